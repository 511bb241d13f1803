// Stand-in for Minecraft's StringRepresentable (plain: a serialized name).
package net.minecraft.util;

public interface StringRepresentable {
  String getSerializedName();
}
