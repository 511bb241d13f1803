// Stand-in for Minecraft's client entry point (plain): starts a single-player game (a client with its
// integrated server) with the mod through the loader stand-in and plays it from typed commands, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.station.StationType;
import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldStorage;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Main {
  public final MinecraftServer server;
  public final ServerLevel level;
  public final ServerPlayer player;
  public final LocalPlayer local;
  public final ClientLevel clientLevel;
  /** What the last frame drew of the world: each block entity with a renderer, by position. */
  public java.util.Map<BlockPos, net.minecraft.client.renderer.LevelRenderer.BlockEntityDraw> world = java.util.Map.of();
  private BlockPos last;
  private int messagesShown, entitiesShown, soundsShown;

  /** Args: [--gameDir DIR] [--mods bakery,candlelight|none]; by default every outside mod is installed. */
  public static void main(String[] args) throws Exception {
    Path gameDir = Path.of("run");
    Set<String> mods = Set.copyOf(FMLLoader.OPTIONAL);
    // Options are read as name/value pairs, and an unknown name throws here; the game's own entry
    // point parses many more options and skips those it does not recognise.
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
      else if (args[i].equals("--mods")) mods = args[i + 1].equals("none") ? Set.of() : Set.of(args[i + 1].split(","));
      else throw new IllegalArgumentException("Unknown option " + args[i]);
    }
    Main game = start(gameDir, mods);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    // The game's main hands over to the client's render loop; here each line read from standard
    // input is one command, and the loop ends at the end of input or after printing the answer to
    // quit.
    for (String line; (line = in.readLine()) != null; ) {
      String out = game.run(line);
      if (!out.isEmpty()) System.out.println(out);
      if (line.strip().equals("quit")) break;
    }
  }

  /** Loads the mod as the game does, then makes the world, the player and the client view of them. */
  public static Main start(Path gameDir, Set<String> mods) {
    FMLLoader.start(Dist.CLIENT, gameDir, mods);
    Minecraft.getInstance().getModelManager().reload();
    FMLLoader.postModEvent(new ModelEvent.ModifyBakingResult(Minecraft.getInstance().getModelManager().getModels()));
    FMLLoader.postModEvent(new EntityRenderersEvent.RegisterRenderers());
    System.out.println("loaded mods: " + String.join(", ", ModList.get().ids()));
    for (StationType type : Diegesis.types()) System.out.println("station: " + type.id());
    return new Main();
  }

  private Main() {
    server = new MinecraftServer(0L);
    server.reload();
    level = server.overworld();
    // The UUID hashes just the name, while the game's offline UUID for a player hashes
    // "OfflinePlayer:" followed by the name, so the two differ.
    player = server.addPlayer(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)));
    clientLevel = new ClientLevel(level.storage());
    local = new LocalPlayer(clientLevel, player);
    Minecraft.getInstance().install(local, clientLevel);
    stand(0.5, 1, 2.5);
    FMLLoader.postGameEvent(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
    FMLLoader.postGameEvent(new RecipesUpdatedEvent());
  }

  /** Runs one typed command and returns what it printed; a bad line gets a short error. */
  public String run(String line) {
    int hash = line.indexOf('#');
    String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
    if (w[0].isEmpty()) return "";
    try {
      return command(w);
    } catch (RuntimeException e) {
      return "error: " + (e.getMessage() == null ? e.toString() : e.getMessage());
    }
  }

  private String command(String[] w) {
    switch (w[0]) {
      case "place" -> {
        BlockPos pos = pos(w, 2);
        Block block = BuiltInRegistries.BLOCK.get(id(w[1]));
        if (block == Blocks.AIR && !w[1].endsWith("air")) throw new IllegalArgumentException("unknown block " + w[1]);
        BlockState state = block.defaultBlockState();
        for (int i = 5; i < w.length; i++) state = with(state, w[i]);
        level.setBlock(pos, state, Block.UPDATE_ALL);
        last = pos;
        return "placed " + level.getBlockState(pos);
      }
      case "break" -> {
        BlockPos pos = pos(w, 1);
        level.destroyBlock(pos, true, player);
        return "broke " + pos.toShortString();
      }
      case "stand" -> {
        stand(d(w[1]), d(w[2]), d(w[3]));
        return "";
      }
      case "give" -> {
        ItemStack stack = stack(w);
        String text = DiegesisRuntime.stackText(stack);
        player.getInventory().add(stack);
        return "gave " + text + (stack.isEmpty() ? "" : ", " + stack.getCount() + " did not fit");
      }
      case "carry" -> {
        player.containerMenu.setCarried(w[1].equals("none") ? ItemStack.EMPTY : stack(w));
        return "";
      }
      case "select" -> {
        int slot = Integer.parseInt(w[1]);
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("select takes 0-8");
        player.getInventory().selected = slot;
        return "";
      }
      case "sneak" -> {
        boolean on = w[1].equals("on");
        player.setShiftKeyDown(on);
        local.setShiftKeyDown(on);
        Screen.setShiftDown(on);
        return "";
      }
      case "use" -> {
        return use(pos(w, 1));
      }
      case "click" -> {
        List<String> flags = List.of(w).subList(2, w.length);
        return DiegesisRuntime.click(w[1], flags.contains("right"), flags.contains("shift"));
      }
      case "press" -> {
        DiegesisRuntime.press(w[1]);
        return "";
      }
      case "release" -> {
        DiegesisRuntime.release(w[1]);
        return "";
      }
      case "cursor" -> {
        DiegesisRuntime.cursor(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
        return "";
      }
      case "shift" -> {
        return DiegesisRuntime.shiftClick(Integer.parseInt(w[1]));
      }
      case "tick" -> {
        int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
        for (int i = 0; i < n; i++) tick();
        return "";
      }
      case "close" -> {
        DiegesisRuntime.close();
        return "";
      }
      case "reload" -> {
        server.reload();
        FMLLoader.postGameEvent(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        FMLLoader.postGameEvent(new RecipesUpdatedEvent());
        return "reloaded";
      }
      case "show" -> {
        return show();
      }
      case "look" -> {
        return Look.look(clientLevel, w.length > 3 ? pos(w, 1) : DiegesisRuntime.isOpen() ? DiegesisRuntime.openView().pos() : last, world);
      }
      case "quit" -> {
        DiegesisRuntime.close();
        FMLLoader.postGameEvent(new ClientPlayerNetworkEvent.LoggingOut());
        return "bye";
      }
      default -> throw new IllegalArgumentException("unknown command " + w[0]);
    }
  }

  /** Right-click with the main hand: the interact event on both sides, then the station, then the block itself. */
  private String use(BlockPos pos) {
    last = pos;
    for (Player side : List.of(local, player)) {
      PlayerInteractEvent.RightClickBlock event = FMLLoader.postGameEvent(
          new PlayerInteractEvent.RightClickBlock(side, InteractionHand.MAIN_HAND, pos));
      if (event.isCanceled()) return "used: " + event.getCancellationResult();
    }
    if (DiegesisRuntime.use(player, local, pos)) return "opened " + DiegesisRuntime.openView().type().id();
    return "used: " + ServerPlayerGameMode.useItemOn(player, level, player.getMainHandItem(),
        InteractionHand.MAIN_HAND, BlockHitResult.top(pos));
  }

  public void tick() {
    server.tick();
    DiegesisRuntime.tick();
    world = LevelRenderer.renderBlockEntities(clientLevel);
  }

  private String show() {
    StringBuilder b = new StringBuilder(DiegesisRuntime.describe());
    BlockPos pos = DiegesisRuntime.isOpen() ? DiegesisRuntime.openView().pos() : last;
    if (pos != null) b.append("\nblock: ").append(level.getBlockState(pos)).append(" at ").append(pos.toShortString());
    if (pos != null && level.getBlockEntity(pos) instanceof Container c) {
      b.append("\ncontents:");
      for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) b.append(' ').append(i).append('=').append(DiegesisRuntime.stackText(c.getItem(i)));
    }
    b.append("\ninventory (selected ").append(player.getInventory().selected).append("):");
    for (int i = 0; i < 36; i++) {
      ItemStack stack = player.getInventory().getItem(i);
      if (!stack.isEmpty()) b.append(' ').append(i).append('=').append(DiegesisRuntime.stackText(stack));
    }
    b.append("\ncarried: ").append(DiegesisRuntime.stackText(player.containerMenu.getCarried()));
    List<Player.Message> messages = player.messages();
    for (; messagesShown < messages.size(); messagesShown++)
      b.append("\nmessage: ").append(messages.get(messagesShown).text().getString());
    List<WorldStorage.Sound> sounds = level.storage().sounds;
    for (; soundsShown < sounds.size(); soundsShown++) b.append("\nsound: ").append(sounds.get(soundsShown).sound());
    List<Entity> entities = level.entities();
    for (; entitiesShown < entities.size(); entitiesShown++) {
      Entity e = entities.get(entitiesShown);
      if (e instanceof ItemEntity item) b.append("\ndropped: ").append(DiegesisRuntime.stackText(item.getItem()));
      else if (e instanceof ExperienceOrb orb) b.append("\nexperience: ").append(orb.getValue());
    }
    return b.toString();
  }

  private void stand(double x, double y, double z) {
    player.setPos(x, y, z);
    local.setPos(x, y, z);
  }

  private static ItemStack stack(String[] w) {
    Item item = BuiltInRegistries.ITEM.get(id(w[1]));
    if (item == Items.AIR) throw new IllegalArgumentException("unknown item " + w[1]);
    ItemStack stack = item.getDefaultInstance();
    stack.setCount(w.length > 2 ? Integer.parseInt(w[2]) : 1);
    return stack;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static BlockState with(BlockState state, String pair) {
    String[] kv = pair.split("=", 2);
    Property property = state.getBlock().getStateDefinition().getProperty(kv[0]);
    if (property == null || kv.length < 2) throw new IllegalArgumentException("no property " + pair + " on " + state);
    Optional<?> value = property.getValue(kv[1]);
    if (value.isEmpty()) throw new IllegalArgumentException("bad value " + pair);
    return state.setValue(property, (Comparable) value.get());
  }

  private static ResourceLocation id(String text) {
    ResourceLocation id = ResourceLocation.tryParse(text);
    if (id == null) throw new IllegalArgumentException("bad id " + text);
    return id;
  }

  private static BlockPos pos(String[] w, int from) {
    return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
  }

  private static double d(String s) { return Double.parseDouble(s); }
}
