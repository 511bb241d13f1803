/*
 * Connects a station to an appliance block entity: the constructor binds slot groups over the
 * entity's container, the may-methods gate player slot moves, and custom actions from the client
 * drive cranking, fire, the roaster lid, serving and recipe filling. Tick reads the entity's
 * timers and publishes progress, heat, lid and book values into the station state. For the
 * roaster, ingredients can be placed or taken only while the lid is open, or when the block has no
 * lid property. Crank sampling is kept per player and dropped when that player closes the station.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.state.SlotRef;
import com.pockyl.diegesis.api.state.SlotStorage;
import com.pockyl.diegesis.api.station.StationContext;
import com.pockyl.diegesis.api.station.StationLogic;

import dev.architectury.registry.fuel.FuelRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.satisfy.farm_and_charm.core.block.entity.MincerBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;

import ru.obnevio.stirandcharm.mixin.RoasterAccess;
import ru.obnevio.stirandcharm.mixin.StoveAccess;

public final class ApplianceLogic implements StationLogic {
    private final Appliance kind;
    private final Container container;
    /**
     * Made on a player's first crank and removed in onClose, so one player's samples never mix
     * with another's.
     */
    private final Map<UUID, CrankMotion> motion = new HashMap<>();

    public ApplianceLogic(StationContext ctx, Appliance kind) {
        this.kind = kind;
        container = (Container) ctx.blockEntity();
        // For the stove this binds slots 1 to 3 as ingredients and slot 0 as result; for the
        // roaster, slots 0 to 5 and slot 7.
        ctx.state().bindSlots("ingredients", SlotStorage.of(container, kind.start, kind.inputs));
        ctx.state().bindSlots("result", SlotStorage.of(container, kind.output, 1));
        if (kind == Appliance.STOVE) {
            // Slot 4 is bound as fuel only for the stove.
            ctx.state().bindSlots("fuel", SlotStorage.of(container, 4, 1));
        }
    }

    @Override
    public void onOpen(StationContext ctx, Player player) {
        if (kind == Appliance.ROASTER) {
            ((RoasterAccess) container).handily$owner(player.getUUID());
        }
        if (kind == Appliance.STOVE) {
            ((StoveBlockEntity) container).setOwner(player.getUUID());
        }
        // Ticking right away publishes the controls before the station's first regular tick.
        tick(ctx);
    }

    @Override
    public void onClose(StationContext ctx, Player player) {
        motion.remove(player.getUUID());
    }

    @Override
    public boolean mayPlace(StationContext ctx, Player player, SlotRef ref, ItemStack stack) {
        return switch (ref.group()) {
            // A stack is accepted if any ingredient of any recipe of this kind accepts it; its
            // slot position is not checked against any recipe.
            case "ingredients" ->
                    (kind != Appliance.ROASTER || accessible(ctx)) && kind.recipes(ctx.level()).stream()
                            .anyMatch(holder -> holder.value().getIngredients().stream().anyMatch(ingredient -> ingredient.test(stack)));
            case "fuel" -> FuelRegistry.get(stack) > 0;
            // The result group and any other group refuse placement.
            default -> false;
        };
    }

    @Override
    public boolean mayTake(StationContext ctx, Player player, SlotRef ref) {
        if (kind == Appliance.ROASTER) {
            // The roaster's result can never be taken by slot and leaves through the collect
            // action; mincer and stove allow every take.
            return !ref.group().equals("result") && (!ref.group().equals("ingredients") || accessible(ctx));
        }
        return true;
    }

    @Override
    public void onSlotChanged(StationContext ctx, SlotRef ref) {
        // Marks the block entity changed so a slot edit made through the station is saved.
        container.setChanged();
    }

    @Override
    public void onTaken(StationContext ctx, Player player, SlotRef ref, ItemStack stack) {
        // Experience is dropped only on the server and only when a result is taken; the mincer
        // drops none.
        if (!(ctx.level() instanceof ServerLevel level)) return;
        if (ref.group().equals("result")) {
            if (kind == Appliance.ROASTER) {
                ((RoasterBlockEntity) container).dropExperience(level, Vec3.atCenterOf(ctx.pos()));
            }
            if (kind == Appliance.STOVE) {
                ((StoveBlockEntity) container).dropExperience(level, Vec3.atCenterOf(ctx.pos()));
            }
        }
    }

    @Override
    public void onCustomAction(StationContext ctx, Player player, String action, CompoundTag data) {
        // Every action below runs only on the server.
        if (ctx.level().isClientSide) return;
        if (action.equals("crank") && kind == Appliance.MINCER) {
            CrankMotion.Sample sample = motion.computeIfAbsent(player.getUUID(), k -> new CrankMotion())
                    .accept(ctx.level().getGameTime(), data.getFloat("x"), data.getFloat("z"));
            // The mincer advances one crank only when the motion sample counts as a crank; a null
            // sample does nothing.
            if (sample == null || !sample.crank()) return;
            ((MincerBlockEntity) container).crank();
        } else if (kind == Appliance.STOVE && action.equals("ignite")) {
            StoveBlockEntity stove = (StoveBlockEntity) container;
            // Reading the lit state first makes the sound play only when this call turned the
            // stove from unlit to lit.
            boolean was = stove.isLit();
            stove.ignite();
            if (!was && stove.isLit()) {
                ctx.level().playSound(null, ctx.pos(), SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1F, 1F);
            }
        } else if (kind == Appliance.STOVE && action.equals("extinguish")) {
            StoveBlockEntity stove = (StoveBlockEntity) container;
            boolean was = stove.isLit();
            stove.extinguish();
            if (was) {
                ctx.level().playSound(null, ctx.pos(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.7F, 1F);
            }
        } else if (kind == Appliance.ROASTER && action.equals("lid")) {
            BlockState state = ctx.blockState();
            // A block without the lid property ignores the action.
            if (!state.hasProperty(RoasterLid.OPEN)) return;
            ctx.level().setBlock(ctx.pos(), state.cycle(RoasterLid.OPEN), Block.UPDATE_ALL);
            // state still holds the old value, so a lid that was open plays the closing sound.
            ctx.level().playSound(null, ctx.pos(), state.getValue(RoasterLid.OPEN) ? SoundEvents.IRON_TRAPDOOR_CLOSE : SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.45F, 1.3F);
            container.setChanged();
            // Ticks again so lid_open reflects the new lid state at once.
            tick(ctx);
        } else if (kind == Appliance.ROASTER && action.equals("collect")) {
            if (!accessible(ctx)) return;
            // Meal and vessel are copied before collecting, because collecting can change slot 7
            // and the vessel.
            ItemStack meal = container.getItem(7).copy();
            ItemStack vessel = ((MealVessel) container).handily$vessel().copy();
            int taken = MealServing.collect(player, container, data.getBoolean("one"), data.getBoolean("inventory"), candidate ->
                    DeliveryPresentation.before(ctx, player, List.of(candidate), 0.78F));
            if (taken > 0) ServingEffects.served(ctx, player, meal, vessel);
            // Experience follows a successful collect; if nothing was taken while slot 7 still
            // holds a meal, the player is told serving failed, and an empty slot 7 stays silent.
            if (taken > 0 && ctx.level() instanceof ServerLevel level) ((RoasterBlockEntity) container).dropExperience(level, Vec3.atCenterOf(ctx.pos()));
            else if (taken == 0 && !container.getItem(7).isEmpty()) player.displayClientMessage(Component.translatable("handson_farm_charm.serving_failed"), true);
        } else if (action.equals("serve") && kind == Appliance.ROASTER) {
            // A candidate is placed only if its item equals a non-empty dish container of some
            // roaster recipe.
            ServingContainers.place(player, container, data.getBoolean("one"), candidate -> kind.recipes(ctx.level()).stream()
                    .map(holder -> kind.dish(holder.value())).anyMatch(stack -> !stack.isEmpty() && stack.is(candidate.getItem())));
        } else if (action.equals("fill") && Settings.BOOK.get()) {
            if (kind == Appliance.ROASTER && !accessible(ctx)) return;
            ResourceLocation id = ResourceLocation.tryParse(data.getString("recipe"));
            if (id == null) return;
            Optional<? extends RecipeHolder<?>> recipe = kind.recipes(ctx.level()).stream()
                    .filter(candidate -> candidate.id().equals(id)).findFirst();
            if (recipe.isEmpty()) return;
            // Inputs are copied into slots from 0 up whatever their real start, so stove slots 1
            // to 3 become 0 to 2; working on copies leaves the block untouched when planning
            // fails.
            SimpleContainer canonical = new SimpleContainer(8);
            for (int i = 0; i < kind.inputs; i++) canonical.setItem(i, container.getItem(kind.start + i).copy());
            if (kind == Appliance.ROASTER) canonical.setItem(6, container.getItem(6).copy());
            // The last argument is true only for the stove.
            Optional<RecipeTransfer.Plan> plan = RecipeTransfer.plan(player.getInventory(), canonical, kind.inputs, false,
                    recipe.get().value().getIngredients(), ItemStack.EMPTY, kind == Appliance.STOVE);
            // With no plan nothing moves and the player sees a fill failure message.
            if (plan.isEmpty()) {
                player.displayClientMessage(Component.translatable("handson_farm_charm.fill_failed"), true);
                return;
            }
            plan.get().commit(player.getInventory(), canonical);
            if (kind == Appliance.MINCER && data.getBoolean("batch")) {
                ItemStack queued = canonical.getItem(0);
                // Tops up slot 0 from the first 36 inventory slots with matching stacks: with 1
                // queued, a stack limit of 64 and 40 in a slot, n is min(40, 63) = 40, leaving 41
                // queued.
                for (int i = 0; i < 36 && queued.getCount() < queued.getMaxStackSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (ItemStack.isSameItemSameComponents(stack, queued)) {
                        int n = Math.min(stack.getCount(), queued.getMaxStackSize() - queued.getCount());
                        queued.grow(n);
                        stack.shrink(n);
                    }
                }
            }
            // The copies are written back to the real slots, reversing the index shift made above.
            for (int i = 0; i < kind.inputs; i++) container.setItem(kind.start + i, canonical.getItem(i));
            if (kind == Appliance.ROASTER) container.setItem(6, canonical.getItem(6));
            container.setChanged();
            // Syncs the player's inventory, which the plan and the batch top-up changed on the
            // server.
            player.inventoryMenu.broadcastChanges();
        }
    }

    private static boolean accessible(StationContext ctx) {
        // Blocks without the lid property count as accessible, so the mincer and stove always
        // pass.
        return !ctx.blockState().hasProperty(RoasterLid.OPEN) || ctx.blockState().getValue(RoasterLid.OPEN);
    }

    @Override
    public void tick(StationContext ctx) {
        float progress = 0F;
        boolean heated = true;
        if (kind == Appliance.ROASTER) {
            progress = (float) ((RoasterAccess) container).handily$time() / RoasterBlockEntity.getMaxRoastingTime();
            heated = ((RoasterBlockEntity) container).isBeingBurned();
            ctx.state().setControl("lid_open", accessible(ctx) ? 1F : 0F);
        } else if (kind == Appliance.STOVE) {
            // Progress is the timer over its span: a stove time of 120 gives 0.5, and the mincer
            // divides its crank count by 80.
            progress = ((StoveAccess) container).handily$time() / 240F;
            heated = ((StoveBlockEntity) container).isLit();
        } else {
            progress = ((MincerBlockEntity) container).getCranked() / 80F;
        }
        ctx.state().setControl("progress", progress);
        ctx.state().setControl("heated", heated ? 1F : 0F);
        CompoundTag data = ctx.state().data();
        // The book flag is rewritten only when it is missing or differs from the setting, so
        // unchanged data is not set again each tick.
        if (!data.contains("book") || data.getBoolean("book") != Settings.BOOK.get()) {
            data.putBoolean("book", Settings.BOOK.get());
            ctx.state().setData(data);
        }
        // Serving state is published for the roaster on every tick.
        if (kind == Appliance.ROASTER) MealServing.publish(ctx);
    }
}
