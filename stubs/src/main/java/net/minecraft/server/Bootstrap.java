// Stand-in for Minecraft's Bootstrap (plain: loads the vanilla registries' contents once).
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
  private static volatile boolean done;
  private Bootstrap() { }

  public static synchronized void bootStrap() {
    if (done) return;
    done = true;
    Blocks.init();
    if (Items.AIR == null) throw new IllegalStateException("Items did not load");
  }
}
