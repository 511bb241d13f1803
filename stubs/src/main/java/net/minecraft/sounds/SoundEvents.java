// Stand-in for Minecraft's SoundEvents (plain: the vanilla sounds used, with their real ids).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these sounds are present; each field registers itself in BuiltInRegistries.SOUND_EVENT when
 * this class first loads, whereas the game registers every vanilla sound while its registries
 * bootstrap.
 */
public final class SoundEvents {
  private SoundEvents() {}
  public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use");
  public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
  public static final SoundEvent FIRE_AMBIENT = register("block.fire.ambient");
  public static final SoundEvent IRON_TRAPDOOR_CLOSE = register("block.iron_trapdoor.close");
  public static final SoundEvent IRON_TRAPDOOR_OPEN = register("block.iron_trapdoor.open");
  public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
  public static final SoundEvent AXE_STRIP = register("item.axe.strip");
  public static final SoundEvent WOOD_HIT = register("block.wood.hit");
  public static final SoundEvent WOOD_PLACE = register("block.wood.place");
  public static final SoundEvent WOOD_BREAK = register("block.wood.break");
  public static final SoundEvent STONE_PLACE = register("block.stone.place");
  public static final SoundEvent TURTLE_EGG_CRACK = register("entity.turtle.egg_crack");
  public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
  public static final SoundEvent BUCKET_FILL = register("item.bucket.fill");
  public static final SoundEvent BOTTLE_EMPTY = register("item.bottle.empty");
  public static final SoundEvent BOTTLE_FILL = register("item.bottle.fill");
  public static final SoundEvent BRUSH_SAND = register("item.brush.brushing.sand");
  public static final SoundEvent BOOK_PUT = register("item.book.put");
  public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
  public static final SoundEvent CAMPFIRE_CRACKLE = register("block.campfire.crackle");
  public static final SoundEvent FURNACE_FIRE_CRACKLE = register("block.furnace.fire_crackle");
  public static final SoundEvent SMOKER_SMOKE = register("block.smoker.smoke");
  public static final SoundEvent BUBBLE_COLUMN_BUBBLE_POP = register("block.bubble_column.bubble_pop");
  public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
  public static final SoundEvent PLAYER_BURP = register("entity.player.burp");
  public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");

  private static SoundEvent register(String path) {
    ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
    return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
  }
}
