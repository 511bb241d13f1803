// Stand-in for Minecraft's FormattedCharSequence (plain: a drawable line of text; here just its string).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
  FormattedCharSequence EMPTY = () -> "";
  /** Non-vanilla accessor: the plain text of this sequence. */
  String getString();
  /**
   * Vanilla's forward also takes a Style; this one keeps only text.
   */
  static FormattedCharSequence forward(String text) { return () -> text; }
}
