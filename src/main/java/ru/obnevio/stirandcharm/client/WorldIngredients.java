/*
 * Registers client-side block entity renderers that show a pot's broth and loose ingredients, and
 * a roaster's or pan's tray food, in the world. The mod-bus event calls register, which adds the
 * base cooking pot and roaster renderers, and adds the Candlelight pan and large pot renderers
 * only when that mod is loaded. Each renderer stops before drawing while the Diegesis station at
 * its position is in use. The pot renderers draw the soup surface through WorldSoup and then place
 * items with the shared item helper, so both use the same broth height.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.pockyl.diegesis.api.client.DiegesisClient;
import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;

import ru.obnevio.stirandcharm.Broth;
import ru.obnevio.stirandcharm.KitchenIngredients;
import ru.obnevio.stirandcharm.RoasterLid;
import ru.obnevio.stirandcharm.RuntimeMode;
import ru.obnevio.stirandcharm.Settings;

@EventBusSubscriber(modid = "handson_farm_charm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WorldIngredients {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers e) {
        // In client-only mode the method returns before registering anything, so none of the
        // renderers below exist.
        if (RuntimeMode.CLIENT_ONLY) return;
        // The Candlelight block entity types are looked up by id inside the helpers, so they are
        // only touched when that mod is present.
        if (ModList.get().isLoaded("candlelight")) {
            registerPan(e);
            registerCandlelightPot(e);
        }
        e.registerBlockEntityRenderer(EntityTypeRegistry.COOKING_POT_BLOCK_ENTITY.get(), ctx -> new BlockEntityRenderer<CookingPotBlockEntity>() {
            public void render(CookingPotBlockEntity be, float pt, PoseStack pose, MultiBufferSource b, int light, int ov) {
                // A station in use skips all drawing; a position with no station maps to false, so
                // ordinary pots still render.
                if (DiegesisClient.station(be.getBlockPos()).map(StationView::isInUse).orElse(false)) return;
                if (!Settings.POT.get()) return;
                // FARM_HEIGHT is not above 8, so WorldSoup takes the small-pot broth height.
                WorldSoup.render(be, pose, b, light, Broth.FARM_HEIGHT);
                // Only slots 0 to 5 are drawn as loose items, in two rows of three.
                for (int i = 0; i < 6; i++) {
                    ItemStack stack = be.getItem(i);
                    // Liquids, dissolved ingredients, eggs and empty containers are skipped, so
                    // only the remaining ingredients float on the broth.
                    if (KitchenIngredients.liquid(stack) || KitchenIngredients.dissolved(stack)
                            || KitchenIngredients.egg(stack) || KitchenIngredients.emptyContainer(stack)) continue;
                    // Columns sit at x = 0.32, 0.50 and 0.68 for i % 3 = 0, 1 and 2, and rows at z
                    // = 0.35 for slots 0 to 2 and 0.65 for slots 3 to 5.
                    float x = 0.32F + (i % 3) * 0.18F;
                    float z = i < 3 ? 0.35F : 0.65F;
                    // The broth height is in sixteenths of a block, so adding 0.22 and dividing by
                    // 16 puts items just above the soup; yaw i * 31 turns each slot differently,
                    // e.g. slot 2 by 62 degrees.
                    item(be, stack, pose, b, light, ov, x, (Broth.height(false, Broth.amount(be)) + 0.22F) / 16F, z, 0.19F, i * 31.0F);
                }
            }
        });
        e.registerBlockEntityRenderer(EntityTypeRegistry.ROASTER_BLOCK_ENTITY.get(), ctx -> new BlockEntityRenderer<RoasterBlockEntity>() {
            public void render(RoasterBlockEntity be, float pt, PoseStack pose, MultiBufferSource b, int light, int ov) {
                // Nothing is drawn while the lid is closed or the station is in use; unlike the
                // pot renderers, this one has no Settings check.
                if (!be.getBlockState().getValue(RoasterLid.OPEN) || DiegesisClient.station(be.getBlockPos()).map(StationView::isInUse).orElse(false)) return;
                // The rotation sits between two translations so the tray turns about the block
                // centre instead of its corner, and the push/pop pair leaves the caller's pose
                // unchanged.
                pose.pushPose();
                pose.translate(0.5D, 0.0D, 0.5D);
                pose.mulPose(Axis.YP.rotationDegrees(180.0F - be.getBlockState().getValue(RoasterBlock.FACING).toYRot()));
                pose.translate(-0.5D, 0.0D, -0.5D);
                // A hanging roaster draws everything 2 units higher: the finished dish at 5.6
                // instead of 3.6, raw slots at 2.2 instead of 0.2.
                float height = be.getBlockState().getValue(RoasterBlock.HANGING) ? 6.5F : 4.5F;
                // A non-empty slot 7 replaces the six raw slots with a single finished dish.
                if (!be.getItem(7).isEmpty()) TrayFood.finished(be.getItem(7), height - 0.9F, pose, b, light);
                else for (int i = 0; i < 6; i++) TrayFood.world(be.getItem(i), i, height - 4.3F, pose, b, light);
                pose.popPose();
            }
        });
    }

    private static void registerPan(EntityRenderersEvent.RegisterRenderers e) {
        // The cast is unchecked, so this renderer relies on the pan's block entities being
        // RoasterBlockEntity instances when it reads slots 0 to 7.
        BlockEntityType<RoasterBlockEntity> type = (BlockEntityType<RoasterBlockEntity>)
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse("candlelight:cooking_pan"));
        e.registerBlockEntityRenderer(type, ctx -> (be, pt, pose, b, light, ov) -> {
            if (!Settings.CANDLELIGHT.get() || DiegesisClient.station(be.getBlockPos()).map(StationView::isInUse).orElse(false)) return;
            pose.pushPose();
            pose.translate(0.5D, 0.0D, 0.5D);
            pose.mulPose(Axis.YP.rotationDegrees(180.0F - be.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()));
            pose.translate(-0.5D, 0.0D, -0.5D);
            // The pan reuses the roaster layout at fixed heights: 2.7 for the finished dish and
            // 1.1 for raw slots.
            if (!be.getItem(7).isEmpty()) TrayFood.finished(be.getItem(7), 2.7F, pose, b, light);
            else for (int i = 0; i < 6; i++) TrayFood.world(be.getItem(i), i, 1.1F, pose, b, light);
            pose.popPose();
        });
    }

    private static void registerCandlelightPot(EntityRenderersEvent.RegisterRenderers e) {
        BlockEntityType<CookingPotBlockEntity> type = (BlockEntityType<CookingPotBlockEntity>)
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse("candlelight:large_cooking_pot"));
        e.registerBlockEntityRenderer(type, ctx -> (be, pt, pose, b, light, ov) -> {
            // Both the Candlelight toggle and the pot toggle must be on, besides the station not
            // being in use.
            if (!Settings.CANDLELIGHT.get() || !Settings.POT.get()
                    || DiegesisClient.station(be.getBlockPos()).map(StationView::isInUse).orElse(false)) return;
            BlockState state = be.getBlockState();
            pose.pushPose();
            pose.translate(0.5D, 0.0D, 0.5D);
            // Unlike the base pot, this pot is rotated to its facing before the soup and items are
            // drawn, so the item grid turns with the block.
            pose.mulPose(Axis.YP.rotationDegrees(180.0F - state.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()));
            pose.translate(-0.5D, 0.0D, -0.5D);
            // CANDLELIGHT_HEIGHT is above 8, so WorldSoup takes the tall-pot broth height, matching
            // Broth.height(true, ...) below.
            WorldSoup.render(be, pose, b, light, Broth.CANDLELIGHT_HEIGHT);
            for (int i = 0; i < 6; i++) {
                ItemStack stack = be.getItem(i);
                if (KitchenIngredients.liquid(stack) || KitchenIngredients.dissolved(stack)
                        || KitchenIngredients.egg(stack) || KitchenIngredients.emptyContainer(stack)) continue;
                item(be, stack, pose, b, light, ov, 0.32F + (i % 3) * 0.18F, (Broth.height(true, Broth.amount(be)) + 0.22F) / 16F, i < 3 ? 0.35F : 0.65F, 0.19F, i * 31.0F);
            }
            // The spoon is lifted 3/16 of a block in the same rotated frame; this translation is
            // undone by the pop that follows.
            pose.translate(0.0F, 3.0F / 16.0F, 0.0F);
            PotModels.draw(pose, b, light, PotModels.farmPot(), PotModels::spoon, false);
            pose.popPose();
        });
    }

    /**
     * Draws one item lying flat at a point given in block units; the push/pop pair leaves the
     * caller's pose as it was.
     */
    public static void item(BlockEntity be, ItemStack stack, PoseStack pose, MultiBufferSource buffers,
                            int light, int overlay, float x, float y, float z, float scale, float yaw) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(x, y, z);
        // Yaw is applied before the 90-degree X tilt, so the item first turns about the vertical
        // axis at its own position and then lies flat.
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        pose.scale(scale, scale, scale);
        Minecraft.getInstance().getItemRenderer()
                .renderStatic(stack, ItemDisplayContext.FIXED, light, overlay, pose, buffers, be.getLevel(), 0);
        pose.popPose();
    }
}
