/*
 * Turns food item stacks into voxel meshes and draws them. build converts a stack through
 * ItemVoxels into a mesh plus sprite and caches the result by item and component hash. frame
 * assigns those meshes to the ingredient and cooked_food nodes, falling back to the item's flat
 * visual when no mesh can be built. world and finished draw the same meshes directly into a pose
 * stack. The cache is static and shared by all callers; it is cleared when the missing-model
 * instance changes or when it holds more than 256 entries.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.pockyl.diegesis.api.client.MeshShape;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.scene.Visual;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class TrayFood {
    /**
     * Each row holds x, y and z in pixels and a yaw in degrees for one slot. world indexes it by
     * slot, so the slot must be between 0 and 5.
     */
    static final float[][] AT = {
            {5.2f, 1.1f, 6.2f, -24}, {9.8f, 1.2f, 8.4f, 19}, {6.9f, 1.5f, 10.1f, 66},
            {10.1f, 1.8f, 5.8f, -48}, {4.9f, 2f, 9.9f, 32}, {8, 2.25f, 7.6f, -12}
    };

    record Built(MeshShape shape, ResourceLocation texture) {}

    /**
     * Stacks whose components differ but hash equally share one cache entry.
     */
    private record Key(Item item, int components) {}

    private static final Map<Key, Built> CACHE = new HashMap<>();
    /**
     * The missing model seen by the last build; a different instance signals that models were
     * reloaded.
     */
    private static Object model;

    static void frame(
            StationView view
    ) {
        ItemStack[] items = view.state().getItems("ingredients");
        ItemStack meal = view.state().getItems("result")[0];
        for (int i = 0; i < items.length; i++ ) {
            ItemStack stack = items[i];
            view.node("ingredient_" + i).ifPresent(node -> {
                // A built mesh is shown at scale 1. Otherwise the item's own visual is anchored at
                // its centre (8,8,8) and shown at scale 0.28.
                Built built = build(stack);
                if (built != null) {
                    node.setShape(built.shape(), built.texture());
                } else if (!stack.isEmpty()) {
                    node.setVisual(Visual.ofItem(stack.getItem())
                                            .withAnchor(new org.joml.Vector3f(8, 8, 8)));
                    node.scaleTo(.28f,
                                 0
                    );
                }
                if (built != null) {
                    node.scaleTo(1,
                                 0
                    );
                }
                // Ingredients are hidden once a meal is in the result slot.
                node.setVisible(meal.isEmpty() && !stack.isEmpty());
            });
        }
        view.node("cooked_food").ifPresent(node -> {
            Built built = build(meal);
            // The cooked food is shown only while the station is in use, and only a built mesh is
            // turned by ContentFacing.
            node.setVisible(view.isInUse() && !meal.isEmpty());
            if (built != null) {
                node.setShape(built.shape(), built.texture());
                ContentFacing.turn(view, node);
            } else if (!meal.isEmpty()) {
                node.setVisual(Visual.ofItem(meal.getItem())
                                        .withAnchor(new org.joml.Vector3f(8, 8, 8)));
                node.scaleTo(.28f,
                             0
                );
            }
            if (built != null) {
                node.scaleTo(1,
                             0
                );
            }
        });
    }

    static Built build(
            ItemStack item
    ) {
        if (item.isEmpty()) {
            return null;
        }
        var current = net.minecraft.client.Minecraft.getInstance().getModelManager().getMissingModel();
        // Clearing on a model change stops meshes built from old sprites from being reused.
        if (model != current || CACHE.size() > 256) {
            CACHE.clear();
            model = current;
        }
        // When ItemVoxels yields no icon the mapping returns null, and computeIfAbsent stores
        // nothing, so that item is retried on each call.
        return CACHE.computeIfAbsent(new Key(item.getItem(),
                                             item.getComponents().hashCode()
                     ),
                                     k -> ItemVoxels.icon(item)
                                                    .map(
                                                         it -> new Built(
                                                                 ItemVoxels.build(it,
                                                                                  4.5f,
                                                                                  java.util.List.of(),
                                                                                  0
                                                                 ),
                                                                 it.sprite()
                                                         )
                                                     )
                                                    .orElse(null));
    }

    static void world(
            ItemStack item,
            int slot,
            float top,
            PoseStack pose,
            net.minecraft.client.renderer.MultiBufferSource buffers,
            int light
    ) {
        Built built = build(item);
        if (built == null) return;
        float[] at = AT[slot];
        pose.pushPose();
        // Pixel offsets are divided by 16 into block units, with top added to the height. The 1/16
        // scale then lets the mesh be drawn in pixels, and the yaw is applied last.
        pose.translate(at[0] / 16f,
                       (top + at[1]) / 16f,
                       at[2] / 16f
        );
        pose.scale(.0625f,
                   .0625f,
                   .0625f
        );
        pose.mulPose(Axis.YP.rotationDegrees(at[3]));
        var sprite = net.minecraft.client.Minecraft.getInstance()
                                                    .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                                                    .apply(built.texture());
        built.shape()
             .mesh()
             .draw(pose.last(),
                   buffers.getBuffer(RenderType.cutout()),
                   sprite,
                   light
             );
        pose.popPose();
    }

    // Draws the finished item centred on the block at the given height.
    static void finished(
            ItemStack item,
            float top,
            PoseStack pose,
            net.minecraft.client.renderer.MultiBufferSource buffers,
            int light
    ) {
        Built built = build(item);
        if (built == null) {
            return;
        }
        pose.pushPose();
        pose.translate(.5,
                       top / 16f,
                       .5
        );
        pose.scale(.0625f,
                   .0625f,
                   .0625f
        );
        // The sprite is looked up in the block atlas on each draw, using the texture kept with the
        // mesh.
        var sprite = net.minecraft.client.Minecraft.getInstance()
                                                    .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                                                    .apply(built.texture());
        built.shape()
             .mesh()
             .draw(pose.last(),
                   buffers.getBuffer(RenderType.cutout()),
                   sprite,
                   light
             );
        pose.popPose();
    }

    private TrayFood() {}
}
