// Stand-in for Minecraft's chat Component (plain working replacement: literal or translatable text with value equality).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
  String getString();
  List<Component> getSiblings();
  MutableComponent copy();

  /**
   * Carries only the plain string; the game's sequence also keeps each character's style.
   */
  default FormattedCharSequence getVisualOrderText() {
    String s = getString();
    return () -> s;
  }

  static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
  static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
  static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }
  static MutableComponent empty() { return literal(""); }
}
