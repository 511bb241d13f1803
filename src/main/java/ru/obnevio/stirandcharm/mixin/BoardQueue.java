/*
 * Extends the cutting board block entity with a queued-input refill, a stored recipe id, a cuts
 * tag and an eight-slot output list, all saved with the block entity. Around each chopPending call
 * it snapshots the pending stack and checks whether it can be cut. If the chop consumed it and
 * more than one item had been queued, the rest goes back into pending. The setters push changes to
 * clients through the invoked markUpdated.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.satisfy.farm_and_charm.core.util.Strippables;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.BoardSelection;
import ru.obnevio.stirandcharm.ChopState;

@Mixin(CuttingBoardBlockEntity.class)
public abstract class BoardQueue implements BoardSelection, ChopState {
    @Shadow
    private ItemStack pending;
    @Unique
    private ItemStack handily$queued = ItemStack.EMPTY;
    @Unique
    private boolean handily$valid;
    @Unique
    private ResourceLocation handily$recipe;
    @Unique
    private CompoundTag handily$cuts = new CompoundTag();
    // Kept on one line: a method call on a later line than the declaration gives the implicit
    // constructor's return a line number, and Mixin then skips the initialisers above it.
    @Unique private final NonNullList<ItemStack> handily$outputs = NonNullList.withSize(8, ItemStack.EMPTY);

    @Override
    public NonNullList<ItemStack> handily$outputs() {
        return handily$outputs;
    }

    @Override
    public CompoundTag handily$cuts() {
        // The getter and the setter both copy, so callers never share the stored tag with this
        // entity.
        return handily$cuts.copy();
    }

    @Override
    public void handily$cuts(CompoundTag cuts) {
        handily$cuts = cuts.copy();
        handily$sync();
    }

    @Override
    public ResourceLocation handily$recipe() {
        return handily$recipe;
    }

    @Override
    public void handily$recipe(ResourceLocation id) {
        handily$recipe = id;
        handily$sync();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void handily$save(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // A null recipe is left out of the tag, and loading then reads it back as null.
        if (handily$recipe != null) tag.putString("HandilyRecipe", handily$recipe.toString());
        tag.put("HandilyCuts", handily$cuts);
        CompoundTag outputs = new CompoundTag();
        ContainerHelper.saveAllItems(outputs, handily$outputs, registries);
        tag.put("HandilyLegacyOutputs", outputs);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void handily$load(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // tryParse yields null for a malformed id, and a missing HandilyCuts key gives an empty
        // tag.
        handily$recipe = tag.contains("HandilyRecipe") ? ResourceLocation.tryParse(tag.getString("HandilyRecipe")) : null;
        handily$cuts = tag.getCompound("HandilyCuts").copy();
        // The list is cleared first, so slots absent from the saved tag end up empty instead of
        // keeping old stacks.
        handily$outputs.clear();
        ContainerHelper.loadAllItems(tag.getCompound("HandilyLegacyOutputs"), handily$outputs, registries);
    }

    @Override
    @Invoker("markUpdated")
    public abstract void handily$sync();

    @Override
    @Accessor("pendingChops")
    public abstract void handily$pendingChops(int value);

    @Inject(method = "chopPending", at = @At("HEAD"), remap = false)
    private void handily$before(Level level, CallbackInfo ci) {
        // The snapshot is taken before the original method changes pending.
        handily$queued = pending.copy();
        CuttingBoardBlockEntity board = (CuttingBoardBlockEntity) (Object) this;
        // With an axe, pending is valid if it can be stripped; otherwise it must match a cutting
        // board recipe.
        handily$valid = Strippables.isAxe(board.getKnife())
                ? Strippables.strip(pending).isPresent()
                : level.getRecipeManager().getRecipeFor(RecipeTypeRegistry.CUTTING_BOARD_RECIPE_TYPE.get(),
                new SingleRecipeInput(pending), level).isPresent();
    }

    @Inject(method = "chopPending", at = @At("TAIL"), remap = false)
    private void handily$after(Level level, CallbackInfo ci) {
        // Example: 4 carrots are pending and the chop consumes them, so pending becomes 3 carrots;
        // a single item or an invalid input is not refilled.
        if (handily$valid && pending.isEmpty() && handily$queued.getCount() > 1) {
            pending = handily$queued.copyWithCount(handily$queued.getCount() - 1);
            handily$sync();
        }
    }
}
