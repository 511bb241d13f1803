/*
 * Adapts a cooking pot or a crafting bowl block entity to the station framework. The constructor
 * binds an ingredient group and a one-slot result group over the container, and the callbacks
 * decide what may be placed or taken, react to slot changes and run the custom actions: lid, stir,
 * collect, serve, take_liquid and recipe-book fill. A copy of the inputs made by snapshot() is the
 * shared reference. poured() compares the pot's inputs against it to spot new or grown liquid, and
 * the bowl's tick compares against it to restart stirring, so snapshot() must come after each
 * comparison. publish() pushes controls, the broth tank and the book flag into station state, and
 * runs on every tick as well as after most changes.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.state.SlotRef;
import com.pockyl.diegesis.api.state.SlotStorage;
import com.pockyl.diegesis.api.state.TankContents;
import com.pockyl.diegesis.api.station.StationContext;
import com.pockyl.diegesis.api.station.StationLogic;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.CraftingBowlBlockEntity;

import ru.obnevio.stirandcharm.mixin.CookingPotAccess;

/**
 * Station logic for the cooking pot and the crafting bowl.
 *
 * <p>Binds the ingredient and result slots, handles the lid, stirring, collecting, serving and
 * recipe-book fills, and publishes the controls and tank the station shows.</p>
 */
public final class KitchenLogic implements StationLogic {

    /**
     * The block entity, cast to Container. Depending on the mode it is also cast to
     * CookingPotBlockEntity, CraftingBowlBlockEntity, CookingPotAccess, PotStirring, BrothState or
     * MealVessel, so it must implement the ones its mode uses.
     */
    private final Container container;
    /**
     * Selects the slot layout and behaviour. The bowl uses inputs 0–3 and result 4; the pot uses
     * inputs 0–5 and result 7, and slot 6 belongs to neither group.
     */
    private final boolean bowl;

    /**
     * Holds one StirMotion per player. It is created on that player's first stir action and
     * removed in onClose, so each player's strokes are tracked apart.
     */
    private final Map<UUID, StirMotion> motion = new HashMap<>();
    /** Game time of the last whisk impulse given to the bowl. */
    private long lastImpulse = Long.MIN_VALUE;

    /**
     * Copies of the input slots as of the last snapshot(): 4 entries for the bowl, 6 for the pot.
     */
    private ItemStack[] knownInputs;
    /**
     * Game time of the last pot stroke with a positive impulse. Long.MIN_VALUE means never, and
     * publish reads that as not stirring.
     */
    private long lastStir = Long.MIN_VALUE;

    public KitchenLogic(StationContext context, boolean bowl) {
        this.bowl = bowl;
        this.container = (Container) context.blockEntity();

        // For example, the bowl binds ingredients to slots 0–3 and the result to slot 4, while the
        // pot binds slots 0–5 and slot 7.
        int inputs = bowl ? 4 : 6;
        context.state().bindSlots("ingredients", SlotStorage.of(container, 0, inputs));
        context.state().bindSlots("result", SlotStorage.of(container, bowl ? 4 : 7, 1));

        // Taking the first snapshot here means liquid already in the pot is not treated as freshly
        // poured on the first tick.
        snapshot();
    }

    @Override
    public void onOpen(StationContext station, Player player) {
        // The pot records who opened it last; the bowl keeps no owner.
        if (!bowl) ((CookingPotAccess) container).stirandcharm$owner(player.getUUID());

        // Blocks without the OPEN property skip this. UPDATE_ALL sends the new state to neighbours
        // and clients.
        if (station.blockState().hasProperty(RoasterLid.OPEN)
                && !station.blockState().getValue(RoasterLid.OPEN)) {
            // Opening the station also opens a closed lid.
            station.level().setBlock(station.pos(),
                    station.blockState().setValue(RoasterLid.OPEN, true), Block.UPDATE_ALL);
        }
        // Publishing right away lets the opened station show current values without waiting for a
        // tick.
        publish(station);
    }

    @Override
    public void onClose(StationContext station, Player player) {
        // Dropping the tracker makes a reopened station start stroke tracking from nothing.
        motion.remove(player.getUUID());
    }

    @Override
    public boolean mayPlace(StationContext station, Player player, SlotRef slot, ItemStack stack) {
        // Nothing can be placed into a result slot by hand.
        if (slot.group().equals("result")) return false;

        // A closed lid keeps the inputs shut.
        if (slot.group().equals("ingredients")
                && station.blockState().hasProperty(RoasterLid.OPEN)
                && !station.blockState().getValue(RoasterLid.OPEN)) return false;

        // A finished bowl takes nothing more.
        if (bowl && ((CraftingBowlBlockEntity) container).isFinished()) return false;

        // A serving dish goes into the pot only if some recipe also uses it as an ingredient.
        if (!bowl && slot.group().equals("ingredients")) {
            // Example: an item that some recipe names as its serving dish is refused unless at
            // least one recipe's ingredients accept that same stack.
            List<? extends RecipeHolder<?>> recipes = KitchenRecipes.all(station.level(), false);
            boolean servingDish = recipes.stream().map(holder -> KitchenRecipes.dish(holder.value()))
                    .anyMatch(dish -> !dish.isEmpty() && dish.is(stack.getItem()));
            if (servingDish && recipes.stream()
                    .noneMatch(holder -> holder.value().getIngredients().stream().anyMatch(i -> i.test(stack))))
                return false;
        }

        // Any group other than ingredients is refused.
        return slot.group().equals("ingredients");
    }

    @Override
    public boolean mayTake(StationContext station, Player player, SlotRef slot) {
        // The pot's result is never taken by hand; the bowl's only once it can be taken out.
        if (!bowl && slot.group().equals("result")) return false;
        // Once the pot's result case has returned, this allows every non-result slot, and allows
        // the bowl's result only while canTakeOut is true.
        return !bowl || !slot.group().equals("result")
                || ((CraftingBowlBlockEntity) container).canTakeOut(station.level());
    }

    @Override
    public void onSlotChanged(StationContext station, SlotRef slot) {
        // A changed ingredient restarts the bowl's stirring.
        if (bowl && slot.group().equals("ingredients")) {
            ((CraftingBowlBlockEntity) container).resetStirring();
        }
        // Order matters here: poured() must compare against the old snapshot before snapshot()
        // replaces it, or new liquid would never be seen.
        container.setChanged();
        poured(station);
        snapshot();

        // The pot republishes at once; the bowl's values update on its next tick.
        if (!bowl) publish(station);
    }

    @Override
    public void onTaken(StationContext station, Player player, SlotRef slot, ItemStack stack) {
        // Experience drops only on the server, at the block's centre.
        if (!bowl && slot.group().equals("result") && station.level() instanceof ServerLevel level) {
            ((CookingPotBlockEntity) container).dropExperience(level, Vec3.atCenterOf(station.pos()));
        }
        if (!bowl) publish(station);
    }

    @Override
    public void onCustomAction(StationContext station, Player player, String action, CompoundTag data) {
        // Every action runs only on the server.
        if (station.level().isClientSide) return;

        if (action.equals("lid") && station.blockState().hasProperty(RoasterLid.OPEN)) {
            // The sound is chosen from the state before the toggle, so a lid that was open plays
            // the closing sound.
            boolean open = station.blockState().getValue(RoasterLid.OPEN);
            station.level().setBlock(station.pos(),
                    station.blockState().setValue(RoasterLid.OPEN, !open), Block.UPDATE_ALL);
            station.level().playSound(null, station.pos(),
                    open ? SoundEvents.IRON_TRAPDOOR_CLOSE : SoundEvents.IRON_TRAPDOOR_OPEN,
                    SoundSource.BLOCKS, 0.5f, 1.2f);

        } else if (action.equals("stir")) {
            // Stirring is ignored while a lid is closed.
            if (station.blockState().hasProperty(RoasterLid.OPEN)
                    && !station.blockState().getValue(RoasterLid.OPEN)) return;

            // A null sample from accept ends the action and leaves the spoon controls unchanged.
            StirMotion.Sample sample = motion
                    .computeIfAbsent(player.getUUID(), id -> new StirMotion())
                    .accept(station.level().getGameTime(), data.getFloat("x"), data.getFloat("z"));
            if (sample == null) return;

            // The spoon's position is published for display.
            station.state().setControl("spoon_x", sample.x());
            station.state().setControl("spoon_z", sample.z());

            long time = station.level().getGameTime();

            // Each stroke on the pot marks it stirred and raises the mixture.
            if (!bowl && sample.impulse() > 0) {
                ((PotStirring) container).handily$stirred(time);
                // Recording lastStir keeps the stirring control at 1 for the next 12 ticks.
                lastStir = time;
                // Example: an impulse of 2 raises the mixture by 0.6.
                if (container instanceof BrothState mixture)
                    mixture.handily$mixture(mixture.handily$mixture() + sample.impulse() * 0.3f);
            }

            // The bowl takes a whisk impulse at most every two ticks.
            if (bowl && sample.impulse() > 0
                    && (lastImpulse == Long.MIN_VALUE || time - lastImpulse >= 2)) {
                // Example: if lastImpulse is 100, a stroke at tick 101 is skipped and one at 102
                // is applied. lastImpulse moves only when an impulse is actually applied.
                CraftingBowlBlockEntity be = (CraftingBowlBlockEntity) container;
                if (!be.isFinished() && be.hasRecipe()) {
                    be.markStirred(station.level());
                    be.addWhiskImpulse(sample.impulse());
                    lastImpulse = time;
                }
            }

        } else if (action.equals("collect") && bowl) {
            // The bowl's result goes straight into the inventory when it fits.
            CraftingBowlBlockEntity be = (CraftingBowlBlockEntity) container;
            // Slot 4 holds the bowl's result. Whether it fits is checked before anything moves,
            // and the presentation gets a copy taken before removal.
            ItemStack out = container.getItem(4);
            if (be.canTakeOut(station.level()) && !out.isEmpty()
                    && InventoryDelivery.fits(player, List.of(out.copy()))) {
                DeliveryPresentation.before(station, player, List.of(out.copy()), 0.78f);
                // Removes the whole stack in one call.
                ItemStack taken = container.removeItem(4, out.getCount());
                InventoryDelivery.give(player, List.of(taken));
                ServingEffects.served(station, player, taken, ItemStack.EMPTY);
                publish(station);
            }

        } else if (action.equals("collect") && !bowl) {
            // Meal and vessel are copied before collect, so the serving effects see them as they
            // were even if collect empties the slots.
            ItemStack meal = container.getItem(7).copy();
            ItemStack vessel = ((MealVessel) container).handily$vessel().copy();
            int taken = MealServing.collect(player, container, data.getBoolean("one"), data.getBoolean("inventory"),
                    stack -> DeliveryPresentation.before(station, player, List.of(stack), 0.78f));
            if (taken > 0) ServingEffects.served(station, player, meal, vessel);
            // Experience drops only when something was taken. If nothing was taken while a meal
            // remains, the player gets a failure message instead.
            if (taken > 0 && station.level() instanceof ServerLevel level)
                ((CookingPotBlockEntity) container).dropExperience(level, Vec3.atCenterOf(station.pos()));
            else if (taken == 0 && !container.getItem(7).isEmpty())
                player.displayClientMessage(Component.translatable("handson_farm_charm.serving_failed"), true);

        } else if (action.equals("serve") && !bowl) {
            // MealServing.acceptsVessel decides which held stacks count as vessels.
            ServingContainers.place(player, container, data.getBoolean("one"),
                    stack -> MealServing.acceptsVessel(station.level(), stack));

        } else if (action.equals("take_liquid") && !bowl && player.inventoryMenu.getCarried().isEmpty()) {
            // Hands back the last liquid, dissolved or egg input, if the inventory takes it.
            for (int i = 5; i >= 0; i--) {
                // Scanning runs down from slot 5, so the latest-filled matching input comes back
                // first, and only one stack is returned per action. If the inventory refuses it,
                // the slot stays as it was.
                ItemStack stack = container.getItem(i);
                if (!stack.isEmpty() && (KitchenIngredients.liquid(stack)
                        || KitchenIngredients.dissolved(stack) || KitchenIngredients.egg(stack))) {
                    // The slot is emptied only after the give succeeds, so the item is never lost.
                    if (!InventoryDelivery.give(player, List.of(stack.copy()))) return;
                    container.setItem(i, ItemStack.EMPTY);
                    player.getInventory().setChanged();
                    player.inventoryMenu.broadcastChanges();
                    snapshot();
                    container.setChanged();
                    publish(station);
                    return;
                }
            }

        } else if (action.equals("fill") && Settings.BOOK.get()) {
            if (station.blockState().hasProperty(RoasterLid.OPEN)
                    && !station.blockState().getValue(RoasterLid.OPEN)) return;

            // A malformed id parses to null and ends the action.
            ResourceLocation id = ResourceLocation.tryParse(data.getString("recipe"));
            if (id == null) return;
            Optional<? extends RecipeHolder<?>> recipe = KitchenRecipes.all(station.level(), bowl)
                    .stream().filter(holder -> holder.id().equals(id)).findFirst();
            if (recipe.isEmpty()) return;
            Recipe<?> value = recipe.get().value();

            // The plan covers only the first 4 (bowl) or 6 (pot) slots, and takes the recipe's
            // ingredient list.
            Optional<RecipeTransfer.Plan> plan = RecipeTransfer.plan(player.getInventory(),
                    container, bowl ? 4 : 6, bowl, value.getIngredients(), ItemStack.EMPTY);
            // A fill the inventory can't cover is refused before anything moves.
            if (plan.isEmpty()) {
                player.displayClientMessage(Component.translatable("handson_farm_charm.fill_failed"), true);
                return;
            }
            // Items move only here, after the plan has been found.
            plan.get().commit(player.getInventory(), container);

            // The same follow-up as a slot change: reset the bowl's stirring, check for pouring,
            // then refresh the snapshot.
            if (bowl) ((CraftingBowlBlockEntity) container).resetStirring();
            poured(station);
            snapshot();
            player.inventoryMenu.broadcastChanges();
        }
    }

    @Override
    public void tick(StationContext station) {
        // Every tick the pot also catches input changes that came without slot callbacks, and
        // re-snapshots afterwards.
        if (!bowl) {
            poured(station);
            snapshot();
        }

        // An input changed since the last snapshot restarts the bowl's stirring.
        if (bowl) {
            boolean changed = false;
            for (int i = 0; i < 4; i++) {
                // ItemStack.matches compares item, count and components, so a change in count
                // alone also counts as a change.
                if (!ItemStack.matches(knownInputs[i], container.getItem(i))) changed = true;
            }
            if (changed) {
                ((CraftingBowlBlockEntity) container).resetStirring();
                snapshot();
            }
        }

        publish(station);
    }

    /**
     * Marks the pot as poured when a liquid input is new or has grown since the last snapshot.
     */
    private void poured(StationContext station) {
        // Returns early if no snapshot exists yet.
        if (bowl || knownInputs == null) return;
        for (int i = 0; i < 6; i++) {
            ItemStack now = container.getItem(i);
            ItemStack was = knownInputs[i];

            // Example: water in a slot that was empty (different item) or water growing from 1 to
            // 2 (higher count) marks a pour. Only the first such slot counts, because of the
            // break.
            if (KitchenIngredients.liquid(now)
                    && (!ItemStack.isSameItemSameComponents(now, was) || now.getCount() > was.getCount())) {
                ((BrothState) container).handily$poured(station.level().getGameTime());
                break;
            }
        }
    }

    /**
     * Copies are kept so later changes to the live stacks cannot alter the reference.
     */
    private void snapshot() {
        knownInputs = new ItemStack[bowl ? 4 : 6];
        for (int i = 0; i < knownInputs.length; i++) knownInputs[i] = container.getItem(i).copy();
    }

    private void publish(StationContext station) {
        float progress;
        boolean heated = false;
        if (bowl) {
            CraftingBowlBlockEntity be = (CraftingBowlBlockEntity) container;
            // Example: 100 stirs gives 0.5, and a finished bowl always shows 1.
            progress = be.isFinished() ? 1f : be.getStirred() / 200f;
        } else {
            // The pot's progress is its cooking time as a share of the maximum cooking time.
            progress = ((CookingPotAccess) container).stirandcharm$cookingTime()
                    / (float) CookingPotBlockEntity.getMaxCookingTime();
            heated = ((CookingPotBlockEntity) container).isBeingBurned();
        }
        // A block without a lid property always reports lid_open as 1.
        station.state().setControl("lid_open",
                station.blockState().hasProperty(RoasterLid.OPEN)
                && !station.blockState().getValue(RoasterLid.OPEN) ? 0f : 1f);
        // Example: with lastStir at 500, tick 511 reports 1 and tick 512 reports 0.
        station.state().setControl("stirring",
                lastStir != Long.MIN_VALUE && station.level().getGameTime() - lastStir < 12 ? 1f : 0f);
        station.state().setControl("progress", progress);
        station.state().setControl("heated", heated ? 1f : 0f);

        // The mixture resets once the pot holds neither broth nor a result.
        if (!bowl && container instanceof BrothState mixture) {
            // The mixture drops to 0 once the pot holds neither broth nor a result, so the next
            // batch starts from zero.
            if (Broth.contents(container).isEmpty() && container.getItem(7).isEmpty()) mixture.handily$mixture(0f);
            station.state().setControl("mixture", mixture.handily$mixture());
        }

        // The broth tank shows the pot's liquid amount.
        int broth = bowl ? 0 : Broth.amount(container);
        // The tank shows only a positive amount; zero (and the bowl) shows an empty tank.
        station.state().setTank("broth",
                broth > 0 ? TankContents.of(StirAndCharm.id("soup"), broth) : TankContents.EMPTY);

        // The book setting is mirrored into the station data when it changes.
        CompoundTag data = station.state().data();
        // Data is written back only when the flag is missing or differs, which avoids a setData
        // call on every tick.
        if (!data.contains("book") || data.getBoolean("book") != Settings.BOOK.get()) {
            data.putBoolean("book", Settings.BOOK.get());
            station.state().setData(data);
        }

        // Meal-serving state is published only for the pot.
        if (!bowl) MealServing.publish(station);
    }
}
