// Stand-in for Diegesis' Visual (an item model shown at a node).
package com.pockyl.diegesis.api.scene;

import net.minecraft.world.item.Item;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public record Visual(Item item, Vector3fc anchor) {
  public static Visual ofItem(Item item) { return new Visual(item, new Vector3f(8, 8, 8)); }
  public Visual withAnchor(Vector3f anchor) { return new Visual(item, new Vector3f(anchor)); }
}
