// Stand-in for NeoForge's TagsUpdatedEvent (plain working replacement).
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
  public enum UpdateCause { SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED }

  private final UpdateCause cause;

  /**
   * No registry access and no getter for the cause, unlike NeoForge's event.
   */
  public TagsUpdatedEvent(UpdateCause cause) { this.cause = cause; }
}
