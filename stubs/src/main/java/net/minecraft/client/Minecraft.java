// Stand-in for Minecraft's Minecraft (plain): the client singleton. The start installs the LocalPlayer and ClientLevel
// (public fields, or install(...)), sets the cursor through mouseHandler.setPos and reloads models via getModelManager().reload().
package net.minecraft.client;

import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;

    /**
     * Created on the first call here; in the game the client's constructor sets the instance once
     * at startup, and later calls only read it.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Not in the game: joins the world as {@code player} in {@code level}, with a fresh connection. */
    public void install(LocalPlayer player, ClientLevel level) {
        this.player = player;
        this.level = level;
        this.connection = player == null ? null : new ClientPacketListener();
        if (player != null) mouseHandler.grabMouse(); // in the world with no screen open, the game takes the mouse
    }


    public Window getWindow() { return window; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return modelManager.getAtlas(atlas)::getSprite;
    }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public ModelManager getModelManager() { return modelManager; }

    public ClientPacketListener getConnection() { return connection; }

    public SoundManager getSoundManager() { return soundManager; }

    /**
     * Always true here; the game's check is true only on the client's render thread.
     */
    public boolean isSameThread() { return true; }
}
