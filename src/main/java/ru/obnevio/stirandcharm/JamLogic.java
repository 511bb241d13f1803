/*
 * Adapts a Bakery small cooking pot into a station. It exposes the pot's ingredients as a
 * four-slot view that cannot be edited, and turns client "stir", "place", "bottle", "dump" and
 * "fill" actions into calls on the pot. It publishes the pot's progress and status back into the
 * station state. Every custom action handled on the server ends by syncing the player's inventory
 * and calling tick, which rewrites the controls and the data tag. Stir motion is tracked per
 * player until that player closes the station, while the stir cooldown is shared by all players of
 * one station.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.state.SlotRef;
import com.pockyl.diegesis.api.state.SlotStorage;
import com.pockyl.diegesis.api.station.StationContext;
import com.pockyl.diegesis.api.station.StationLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.satisfy.bakery.core.block.SmallCookingPotBlock;
import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;
import net.satisfy.bakery.core.recipe.JamConsistency;
import net.satisfy.bakery.core.recipe.JamRecipe;
import net.satisfy.bakery.core.registry.DataComponentRegistry;
import net.satisfy.bakery.core.registry.ObjectRegistry;
import net.satisfy.bakery.core.registry.RecipeTypeRegistry;

import ru.obnevio.stirandcharm.mixin.JamAccess;

public final class JamLogic implements StationLogic {
    private final SmallCookingPotBlockEntity pot;
    /**
     * Stir trackers keyed by player id; an entry is created on the first stir and dropped in
     * onClose.
     */
    private final Map<UUID, StirMotion> motion = new HashMap<>();
    /**
     * Game time of the last accepted stir; MIN_VALUE means none yet and is checked explicitly, so
     * now - lastStir is never computed against it and cannot overflow.
     */
    private long lastStir = Long.MIN_VALUE;

    public JamLogic(StationContext c) {
        this.pot = (SmallCookingPotBlockEntity) c.blockEntity();
        // Indices past the pot's list read as empty, and set only accepts a stack matching the
        // current one, throwing otherwise, so ingredients can enter only through addIngredient.
        c.state().bindSlots("ingredients", new SlotStorage() {
            public int size() {
                return 4;
            }

            public ItemStack get(int i) {
                return i < pot.getIngredients().size() ? pot.getIngredients().get(i) : ItemStack.EMPTY;
            }

            public void set(int i, ItemStack stack) {
                if (!ItemStack.matches(get(i), stack)) {
                    throw new IllegalStateException("Jam ingredients use Bakery's addIngredient action");
                }
            }
        });
    }

    public static List<RecipeHolder<JamRecipe>> recipes(Level level) {
        return level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.JAM_COOKING_TYPE.get());
    }

    /**
     * Direct slot interaction is refused both ways; items move only through custom actions.
     */
    public boolean mayPlace(StationContext c, Player p, SlotRef r, ItemStack stack) {
        return false;
    }

    public boolean mayTake(StationContext c, Player p, SlotRef r) {
        return false;
    }

    public void onOpen(StationContext c, Player p) {
        tick(c);
    }

    public void onClose(StationContext c, Player p) {
        motion.remove(p.getUUID());
    }

    private ItemStack source(Player p, int from) {
        // -1 selects the cursor stack, 0 to 35 the main inventory and hotbar, and any other index
        // yields EMPTY, so a bad index places nothing.
        return from == -1 ? p.inventoryMenu.getCarried() : from >= 0 && from < 36
                ? p.getInventory().getItem(from) : ItemStack.EMPTY;
    }

    public void onCustomAction(StationContext c, Player p, String action, CompoundTag data) {
        // Only the server changes the pot; clients return before the sync and tick at the end.
        if (c.level().isClientSide) return;
        if (action.equals("stir")) {
            StirMotion.Sample s = motion.computeIfAbsent(p.getUUID(), id -> new StirMotion())
                    .accept(c.level().getGameTime(), data.getFloat("x"), data.getFloat("z"));
            long now = c.level().getGameTime();
            // A stir counts only when the motion sample has positive impulse and at least 4 game
            // ticks have passed, e.g. after an accepted stir at tick 100 a stir at 103 is ignored
            // and one at 104 is accepted.
            if (s != null && s.impulse() > 0 && (lastStir == Long.MIN_VALUE || now - lastStir >= 4)) {
                pot.stir();
                lastStir = now;
            }
        } else if (action.equals("place")) {
            int from = data.contains("from") ? data.getInt("from") : -1;
            ItemStack stack = source(p, from);
            // Jars go to bottling rather than into the pot; any other non-empty stack is offered
            // as an ingredient.
            if (SmallCookingPotBlockEntity.isJar(stack)) bottle(c, p, stack, from);
            else if (!stack.isEmpty()) pot.addIngredient(stack, p);
        } else if (action.equals("bottle")) {
            // Each pass prefers the carried jar, else the first jar in slots 0 to 35; with "all"
            // it repeats up to 64 times while the pot can still bottle, stopping at the first
            // failed bottle.
            int made = 0;
            do {
                ItemStack jar = p.inventoryMenu.getCarried();
                int slot = -1;
                if (!SmallCookingPotBlockEntity.isJar(jar)) {
                    for (int i = 0; i < 36; i++)
                        if (SmallCookingPotBlockEntity.isJar(p.getInventory().getItem(i))) {
                            jar = p.getInventory().getItem(i);
                            slot = i;
                            break;
                        }
                }
                if (!bottle(c, p, jar, slot)) break;
                made++;
            } while (data.getBoolean("all") && made < 64 && pot.canBottle());
        } else if (action.equals("dump") && p.inventoryMenu.getCarried().isEmpty()) {
            pot.dump(p);
        } else if (action.equals("fill") && Settings.BOOK.get()) {
            ResourceLocation id = ResourceLocation.tryParse(data.getString("recipe"));
            Optional<RecipeHolder<JamRecipe>> holder = recipes(c.level()).stream()
                    .filter(h -> h.id().equals(id)).findFirst();
            // Nothing is filled for an unknown recipe id or while the pot is cooking, bottling or
            // burnt.
            if (holder.isEmpty() || pot.isCooking() || pot.isBottling() || pot.isBurnt()) return;
            // Planning runs against a copy of the pot's ingredients so the pot itself is untouched
            // until items are added.
            SimpleContainer canonical = new SimpleContainer(4);
            for (int i = 0; i < pot.getIngredients().size(); i++)
                canonical.setItem(i, pot.getIngredients().get(i).copy());
            Optional<RecipeTransfer.Plan> plan = RecipeTransfer.plan(
                    p.getInventory(), canonical, 4, false, holder.get().value().getIngredients(), ItemStack.EMPTY, true);
            if (plan.isEmpty()) {
                p.displayClientMessage(Component.translatable("handson_farm_charm.fill_failed"), true);
                return;
            }
            List<ItemStack> missing = new ArrayList<>();
            for (int i = 0; i < 36; i++) {
                // The plan's per-slot leftover tells how many items it takes, and each taken item
                // becomes a single copy, e.g. a slot of 5 planned to keep 3 adds two copies.
                int n = p.getInventory().getItem(i).getCount() - plan.get().player()[i].getCount();
                for (int j = 0; j < n; j++) missing.add(p.getInventory().getItem(i).copyWithCount(1));
            }
            List<ItemStack> order = new ArrayList<>();
            // A copy of the pot list is passed so trial additions do not touch the pot; if no safe
            // order exists nothing is added.
            if (!order(c, holder.get(), new ArrayList<>(pot.getIngredients()), missing, new boolean[missing.size()], order))
                return;
            for (ItemStack needed : order)
                for (int i = 0; i < 36; i++)
                    if (ItemStack.isSameItemSameComponents(p.getInventory().getItem(i), needed)) {
                        // Each needed item is added from the first slot holding the same item and
                        // components.
                        pot.addIngredient(p.getInventory().getItem(i), p);
                        break;
                    }
        }
        p.getInventory().setChanged();
        p.inventoryMenu.broadcastChanges();
        tick(c);
    }

    // Searches for an insertion order of the missing items in which no other recipe matches before the wanted one is complete.
    private boolean order(
            StationContext c, RecipeHolder<JamRecipe> wanted, List<ItemStack> prefix,
            List<ItemStack> missing, boolean[] used, List<ItemStack> sorted) {
        if (sorted.size() == missing.size())
            return wanted.value().matches(new JamRecipe.Input(prefix), c.level());
        for (int i = 0; i < missing.size(); i++) {
            if (used[i]) continue;
            prefix.add(missing.get(i));
            used[i] = true;
            sorted.add(missing.get(i));
            // An incomplete list that already matches any recipe could start cooking early, so
            // that branch is pruned; a list as long as the wanted recipe skips this check.
            boolean shorter = prefix.size() < wanted.value().getIngredients().size() && recipes(c.level()).stream()
                    .anyMatch(h -> h.value().matches(new JamRecipe.Input(prefix), c.level()));
            // Branches the wanted recipe cannot accept are cut early; the search can otherwise try
            // every permutation of the missing items.
            if (!shorter && wanted.value().accepts(prefix) && order(c, wanted, prefix, missing, used, sorted)) return true;
            // Undo happens in reverse order so used, sorted and prefix stay aligned for the next
            // candidate.
            used[i] = false;
            sorted.removeLast();
            prefix.removeLast();
        }
        return false;
    }

    /**
     * Builds one item of the pot's result; at perfect consistency it also carries the perfect-jam
     * component from the pot's cook value and a translated name wrapping the result's name.
     */
    public static ItemStack preview(SmallCookingPotBlockEntity pot) {
        ItemStack item = pot.getResult().copyWithCount(1);
        if (!item.isEmpty() && pot.currentConsistency() == JamConsistency.PERFECT) {
            item.set(DataComponentRegistry.PERFECT_JAM.get(), ((JamAccess) pot).handily$cook());
            item.set(DataComponents.ITEM_NAME, Component.translatable(
                    "item.bakery.perfect_jam", pot.getResult().getHoverName()));
        }
        return item;
    }

    private boolean bottle(StationContext c, Player p, ItemStack jar, int from) {
        // Plans on a copy of the inventory first and only then bottles, so a full inventory leaves
        // pot and jar untouched; creative players keep their jar.
        if (!pot.canBottle() || !SmallCookingPotBlockEntity.isJar(jar)) return false;
        ItemStack[] planned = InventoryDelivery.copy(p);
        boolean consume = !p.getAbilities().instabuild;
        // Removing a slot jar in the plan lets its freed space count toward fitting the result.
        if (consume && from >= 0) planned[from].shrink(1);
        if (!InventoryDelivery.insert(planned, preview(pot))) {
            p.displayClientMessage(Component.translatable("handson_farm_charm.serving_failed"), true);
            return false;
        }
        ItemStack jam = pot.bottle();
        // If the pot yields nothing, the planned copy is never committed, so the player keeps the
        // jar.
        if (jam.isEmpty()) return false;
        DeliveryPresentation.before(c, p, List.of(jam), 0.78F);
        // A cursor jar is not in the planned copy, so it is shrunk directly and the cursor cleared
        // once it runs out.
        if (consume && from == -1) {
            jar.shrink(1);
            p.inventoryMenu.setCarried(jar.isEmpty() ? ItemStack.EMPTY : jar);
        }
        InventoryDelivery.commit(p, planned);
        ServingEffects.served(c, p, jam, new ItemStack(ObjectRegistry.JAR.get()));
        return true;
    }

    public void tick(StationContext c) {
        c.state().setControl("progress",
                pot.getCookingTime() > 0 ? Math.min(1, (float) pot.getTimer() / pot.getCookingTime()) : 0);
        c.state().setControl("heated", c.blockState().getValue(SmallCookingPotBlock.LIT) ? 1 : 0);
        c.state().setControl("stir_due", pot.isStirDue() ? 1 : 0);
        c.state().setControl("ready", pot.canBottle() ? 1 : 0);
        CompoundTag tag = c.state().data();
        tag.putBoolean("book", Settings.BOOK.get());
        tag.putBoolean("busy", pot.isCooking() || pot.isBottling() || pot.isBurnt());
        tag.putBoolean("burnt", pot.isBurnt());
        tag.putInt("jars", pot.getJarsLeft());
        tag.putString("vessel", "bakery:jar");
        tag.putBoolean("ready", pot.canBottle());
        // The consistency is left empty when the pot is empty.
        tag.putString("consistency", pot.isEmpty() ? "" : pot.currentConsistency().getSerializedName());
        // The meal entry is removed when there is no result so a stale item is not shown.
        if (pot.getResult().isEmpty()) tag.remove("meal");
        else tag.put("meal", pot.getResult().save(c.level().registryAccess()));
        c.state().setData(tag);
    }
}
