// Stand-in for Minecraft's FormattedText (plain: text that can be split and drawn).
package net.minecraft.network.chat;

public interface FormattedText {
  FormattedText EMPTY = () -> "";
  String getString();
  static FormattedText of(String text) { return () -> text; }
}
