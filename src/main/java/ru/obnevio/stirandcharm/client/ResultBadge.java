/*
 * Shows a station's dish as a floating badge: the item, its name, a caption and a progress bar.
 * refresh reads the station state into shown, ready and boardDish and sets the result node's
 * tooltip; paint only draws from those fields, so refresh must run again whenever the state
 * changes. refresh first checks whether the station type's path is cutting_board, then the jam
 * flag, and otherwise reads the result slot or asks a cookbook for the matching recipe. The
 * constructors call refresh once.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.BoardAssembly;
import ru.obnevio.stirandcharm.BoardRecipes;
import ru.obnevio.stirandcharm.KitchenRecipes;
import ru.obnevio.stirandcharm.RoasterLid;

/**
 * A floating badge over a station showing the dish it makes, its name, a caption and a progress
 * bar.
 */
final class ResultBadge implements NodePainter {

    private final StationView view;
    private final boolean bowl;
    /** The appliance this badge belongs to, if any. */
    private Appliance kind;
    /**
     * When null, FarmCookbook.matching with the bowl flag supplies the recipe preview instead.
     */
    private ApplianceCookbook applianceSource;
    /**
     * An empty stack here makes paint draw nothing and hasMeal return false.
     */
    private ItemStack shown = ItemStack.EMPTY;
    private boolean ready;
    /** Whether this badge belongs to a jam pot. */
    private boolean jam;
    /** For the cutting board, the dish the stacked layers make. */
    private BoardAssembly.Dish boardDish;

    /** Whether there is anything to show. */
    boolean hasMeal() {
        return !shown.isEmpty();
    }

    /**
     * Sets jam, so refresh reads the meal from data and readiness from the ready control, unless
     * the station is a cutting board, which is checked first.
     */
    ResultBadge(StationView view) {
        this.view = view;
        bowl = false;
        jam = true;
        refresh();
    }

    /**
     * The bowl flag goes to FarmCookbook.matching and picks the mixing caption.
     */
    ResultBadge(StationView view, boolean bowl) {
        this.view = view;
        this.bowl = bowl;
        refresh();
    }

    ResultBadge(StationView view, Appliance appliance, ApplianceCookbook source) {
        this.view = view;
        bowl = false;
        kind = appliance;
        applianceSource = source;
        refresh();
    }

    void refresh() {
        if (view.type().id().getPath().equals("cutting_board")) {
            // A pending item takes priority: its cutting recipe's result is shown; otherwise the
            // preview of the stacked layers is shown.
            ItemStack pending = view.state().getItems("pending")[0];
            List<ItemStack> layered = java.util.Arrays.stream(view.state().getItems("ingredients"))
                    .filter(stack -> !stack.isEmpty()).toList();
            // the selected recipe, if any, steers the preview
            boardDish = BoardAssembly.preview(view.level(), layered,
                    ResourceLocation.tryParse(view.state().data().getString("selected_recipe"))).orElse(null);
            shown = !pending.isEmpty()
                    ? BoardRecipes.cut(view.level(), pending)
                            .map(holder -> KitchenRecipes.result(view.level(), holder.value())).orElse(ItemStack.EMPTY)
                    : boardDish == null ? ItemStack.EMPTY
                            : KitchenRecipes.result(view.level(), boardDish.holder().value());
            // Ready once finish_ready is set or a dish id has been stored.
            ready = view.state().data().getBoolean("finish_ready") || !view.state().data().getString("dish").isEmpty();
            return;
        }

        if (jam) {
            CompoundTag data = view.state().data();
            shown = data.contains("meal")
                    ? ItemStack.parseOptional(view.level().registryAccess(), data.getCompound("meal")) : ItemStack.EMPTY;
            // For this branch the tooltip is fixed and ready comes from the ready control being
            // above 0.5.
            ready = view.state().getControl("ready") > 0.5F;
            view.node("result").ifPresent(result -> result.setTooltip(Component.translatable("handson_farm_charm.jam.bottle")));
            return;
        }

        // Ready exactly when the result slot holds something; then that stack is shown instead of
        // a preview.
        ItemStack finished = view.state().getItems("result")[0];
        ready = !finished.isEmpty();

        shown = ready ? finished.copy()
                : (applianceSource == null ? FarmCookbook.matching(view, bowl) : applianceSource.matching(view))
                        .map(holder -> KitchenRecipes.result(view.level(), holder.value())).orElse(ItemStack.EMPTY);

        Component tip = shown.isEmpty() ? Component.translatable("handson_farm_charm.result") : shown.getHoverName();
        // Only a ready dish with unserved portions and a vessel id that parses gets the serve-with
        // tooltip; an unparsable vessel keeps the dish name.
        if (ready && view.state().data().getInt("unserved") > 0) {
            ResourceLocation vessel = ResourceLocation.tryParse(view.state().data().getString("vessel"));
            if (vessel != null) {
                tip = Component.translatable("handson_farm_charm.serve_with", shown.getHoverName(),
                        new ItemStack(BuiltInRegistries.ITEM.get(vessel)).getHoverName());
            }
        }
        // An effectively final copy, needed because tip is reassigned above and the lambda
        // captures it.
        Component farmTip = tip;
        view.node("result").ifPresent(result -> result.setTooltip(farmTip));
    }

    public boolean smooth() {
        return true;
    }

    @Override
    public void paint(PoseStack pose, MultiBufferSource buffers, int light) {
        // Nothing is drawn for an empty result or while the station is not focused.
        if (shown.isEmpty() || !view.isFocused()) return;

        Minecraft mc = Minecraft.getInstance();
        pose.pushPose();
        float x0 = -15F, y0 = -15F, w = 30F;
        // The item square spans -15 to 15, so text starts just below it, and each name row moves y
        // down 10.
        float y = 21F; // top of the name, below the item
        // stand the badge upright and scale it down
        pose.last().pose().mul(new Matrix4f(
                -0.09F, 0F, 0F, 0F,
                0F, 0F, -0.09F, 0F,
                0F, 0.09F, 0F, 0F,
                0F, 0F, 0F, 1F));

        int brightness = LightTexture.FULL_BRIGHT;

        // outline while hovered
        if (view.node("result").map(NodeView::isHovered).orElse(false)) {
            // Four thin strips of 0.6 form a frame around the 30-unit square.
            float frame = 0.6F;
            rect(pose, buffers, x0, y0, w, frame, 0xFFFFE8C0);
            rect(pose, buffers, x0, y0 + w - frame, w, frame, 0xFFFFE8C0);
            rect(pose, buffers, x0, y0, frame, w, 0xFFFFE8C0);
            rect(pose, buffers, x0 + w - frame, y0, frame, w, 0xFFFFE8C0);
        }

        pose.pushPose();
        // Scales the unit-sized item up to about the square's size, flipping y so it is not drawn
        // upside down in the badge's y-down space.
        pose.scale(34F, -34F, 2F);
        ItemRenderer items = mc.getItemRenderer();
        BakedModel model = items.getModel(shown, view.level(), null, 0);
        model = model.applyTransform(ItemDisplayContext.GUI, pose, false);
        items.render(shown, ItemDisplayContext.NONE, false, pose, FlatLit.of(buffers), brightness, OverlayTexture.NO_OVERLAY, model);
        pose.popPose();

        // the dish's name, up to two lines
        var lines = mc.font.split(shown.getHoverName(), 78);

        // Names wrapped at 78 units are cut to at most two rows.
        for (var row : lines.subList(0, Math.min(2, lines.size()))) {
            mc.font.drawInBatch(row, -mc.font.width(row) / 2F, y, 0xFFFFE8C0, true, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, brightness);
            y += 10F;
        }

        // the mincer works in batches, so its progress runs on while the result waits
        boolean batch = kind == Appliance.MINCER && !view.state().getItems("ingredients")[0].isEmpty();
        boolean board = view.type().id().getPath().equals("cutting_board");
        // A ready result shows 100 unless the station batches or is a jam pot; otherwise the
        // progress control is used, e.g. 0.426 gives 43.
        int percent = ready && !batch && !jam
                ? 100 : Math.round(view.state().getControl("progress") * 100F);
        // the board counts the stacked layers against the full recipe
        if (board && view.state().getItems("pending")[0].isEmpty()) {
            List<ItemStack> layered = java.util.Arrays.stream(view.state().getItems("ingredients"))
                    .filter(stack -> !stack.isEmpty()).toList();
            // With no pending cut, percent is layers over recipe ingredients, e.g. 2 of 5 gives
            // 40; no previewed dish gives 0.
            percent = boardDish == null ? 0 : Math.round(100F * layered.size() / boardDish.ingredients().size());
        }

        // The first matching case wins: jam, board, ready batch, ready, roaster lid open, then a
        // working caption carrying the percent.
        Component label = jam ? jamCaption(percent)
                : board ? Component.translatable(ready
                        ? "handson_farm_charm.board.ready" : "handson_farm_charm.board.progress", percent)
                : ready && batch ? Component.translatable("handson_farm_charm.badge.batch", shown.getCount(), percent)
                : ready ? Component.translatable("handson_farm_charm.badge.ready", shown.getCount())
                // only a roaster block with a lid can be asked to close it
                : kind == Appliance.ROASTER && view.level().getBlockState(view.pos()).hasProperty(RoasterLid.OPEN)
                        && view.state().getControl("lid_open") > 0F
                        ? Component.translatable("handson_farm_charm.close_lid")
                : Component.translatable(kind == Appliance.MINCER ? "handson_farm_charm.mincing"
                        : bowl ? "handson_farm_charm.mixing"
                        : view.state().getControl("heated") > 0F ? "handson_farm_charm.cooking" : "handson_farm_charm.no_heat", percent);
        String text = label.getString();
        // Green text when ready, amber otherwise; drawn one unit below the name rows.
        mc.font.drawInBatch(text, -mc.font.width(text) / 2F, y + 1, ready ? 0xFFB7E79C : 0xFFF4D5A1, true, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, brightness);

        // A 64-wide track centred on x; the fill is 0.64 per percent, so 50 gives 32 and 0 gives
        // nothing because rect skips non-positive widths.
        rect(pose, buffers, -32F, y + 13F, 64F, 2F, 0x88352B1D);
        rect(pose, buffers, -32F, y + 13F, 0.64F * percent, 2F, ready ? 0xFF9ACA77 : 0xFFE0B266);

        pose.popPose();
    }

    /**
     * Burnt takes priority over a due stir, which takes priority over progress; at 100 or more the
     * count comes from the jars value rather than a stack.
     */
    private Component jamCaption(int percent) {
        if (view.state().data().getBoolean("burnt")) {
            return Component.translatable("handson_farm_charm.jam.burnt");
        }

        if (view.state().getControl("stir_due") > 0.5F) {
            return Component.translatable("handson_farm_charm.jam.stir_due");
        }

        return percent >= 100
                ? Component.translatable("handson_farm_charm.badge.ready", view.state().data().getInt("jars"))
                : Component.translatable("handson_farm_charm.jam.cooking", percent);
    }

    /**
     * Draws a full-bright quad tinted by color, using the white concrete sprite from the block
     * atlas through the text render type, at a small depth of 0.3 so it sits apart from the item
     * and text.
     */
    private static void rect(PoseStack pose, MultiBufferSource buffers, float x, float y, float w, float h, int color) {
        if (w <= 0F) return;
        var sprite = Minecraft.getInstance().getTextureAtlas(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS)
                .apply(ResourceLocation.withDefaultNamespace("block/white_concrete"));
        VertexConsumer out = buffers.getBuffer(RenderType.text(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS));

        Matrix4f m = pose.last().pose();
        out.addVertex(m, x, y + h, 0.3F).setColor(color).setUv(sprite.getU0(), sprite.getV1()).setLight(LightTexture.FULL_BRIGHT);
        out.addVertex(m, x + w, y + h, 0.3F).setColor(color).setUv(sprite.getU1(), sprite.getV1()).setLight(LightTexture.FULL_BRIGHT);
        out.addVertex(m, x + w, y, 0.3F).setColor(color).setUv(sprite.getU1(), sprite.getV0()).setLight(LightTexture.FULL_BRIGHT);
        out.addVertex(m, x, y, 0.3F).setColor(color).setUv(sprite.getU0(), sprite.getV0()).setLight(LightTexture.FULL_BRIGHT);
    }
}
