/*
 * Builds and draws an interactive recipe book over a focused station. The book turns the pages a
 * Source offers into entries, each checked against a pool made of the player's inventory, carried
 * stack and the station's contents. Each frame, frame() runs the open and close easing, the
 * handoff between stations, the timed rereads and the cursor tracking. click() acts on the hover
 * and cursor values that frame() last left, and paint() draws the book model and both pages
 * through the nested Depict helper. Static fields keep some state across instances: the remembered
 * tab per memory key, whether the player put the book away, and a handoff one station's book
 * leaves for the next.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pockyl.diegesis.api.client.DiegesisClient;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import ru.obnevio.stirandcharm.ClientOptions;
import ru.obnevio.stirandcharm.StirAndCharm;

/**
 * The recipe book lying over a focused station. It lists the dishes the
 * station can make, checks each against the player's inventory and the
 * station's contents, and lets a dish be picked or a tab chosen.
 */
final class RecipeBook implements NodePainter {

    /** One dish the book can show, with what it needs and what is printed at its foot. */
    record Page(Object key, ItemStack dish, List<Ingredient> ingredients, List<ItemStack> foot, Component note,
            boolean stars, String kind) {

        /**
         * Leaves kind null; while a tab is chosen, read() filters such pages out, because
         * tab.equals(null) is false.
         */
        Page(Object key, ItemStack dish, List<Ingredient> ingredients, List<ItemStack> foot, Component note,
                boolean stars) {
            this(key, dish, ingredients, foot, note, stars, null);
        }

    }

    /** A tab along the head of the left page: the kind it filters by and its icon. */
    record Tab(String kind, ItemStack icon) {

    }

    /** A page as checked against the player's stores: which ingredients were found, how many are missing, how many were made. */
    private record Entry(Page page, boolean[] found, int missing, int made) {

        ItemStack dish() {
            return page.dish();
        }

        List<Ingredient> ingredients() {
            return page.ingredients();
        }

        /**
         * Ready means every ingredient matched; read() gives unavailable pages at least one
         * missing, so they are never ready.
         */
        boolean isReady() {
            return missing == 0;
        }

    }

    /** What the station supplies to the book. */
    interface Source {

        /**
         * read() walks all of these and drops those whose kind differs from the chosen tab.
         */
        List<Page> pages(StationView station);

        /**
         * These stacks join the pool as if the player carried them, so station contents count
         * toward ingredients.
         */
        List<ItemStack> inStation(StationView station);

        /**
         * A false return makes read() keep the page but with at least one missing and a made count
         * of 0.
         */
        default boolean available(StationView station, Page page) {
            return true;
        }

        /**
         * Called with the remembered tab from opened() and with the new tab on each tab click; the
         * kind may be null.
         */
        default void tabChanged(StationView station, String kind) {

        }

        /**
         * Called when a dish well on the list is clicked, with that entry's page.
         */
        default void picked(StationView station, Page page) {

        }

        /** The key of the page the station currently has selected, if any. */
        default Object current(StationView station) {
            // With the default null, shown() matches no key and falls back to the first entry.
            return null;
        }

        /**
         * read() discards any list of two or fewer, so a tab shelf appears only when three or more
         * are offered.
         */
        default List<Tab> tabs(StationView station) {
            return List.of();
        }

        /** The key under which the chosen tab is remembered. */
        default String memory() {
            // Sources that keep this default all share one slot in TAB_MEMORY.
            return "";
        }

    }

    /**
     * Keyed by Source.memory(); static, so a chosen tab outlives the book instance and is read
     * back by opened() and by the first read().
     */
    private static final Map<String, String> TAB_MEMORY = new HashMap<>();

    private static final ResourceLocation PAPER = StirAndCharm.id("textures/entity/recipe_book_paper.png");

    private static final ResourceLocation PAGE_FORWARD = ResourceLocation.parse("textures/gui/sprites/widget/page_forward.png");

    private static final ResourceLocation PAGE_FORWARD_LIT = ResourceLocation.parse("textures/gui/sprites/widget/page_forward_highlighted.png");

    private static final ResourceLocation PAGE_BACKWARD = ResourceLocation.parse("textures/gui/sprites/widget/page_backward.png");

    private static final ResourceLocation PAGE_BACKWARD_LIT = ResourceLocation.parse("textures/gui/sprites/widget/page_backward_highlighted.png");

    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/white_concrete");

    /** Lays the upright book model flat. */
    private static final Quaternionf LYING = new Matrix3f(0, 1, 0, 0, 0, 1, 1, 0, 0).getNormalizedRotation(new Quaternionf());

    /**
     * Scale of the book model, multiplied by 16 in paint(), and a factor in the height at which
     * the pages are spread.
     */
    private static final float SIZE = 0.72f;

    /**
     * Page width in sheet space: 72 units times UNIT 0.05 gives 3.6.
     */
    private static final float PAGE_WIDTH = 3.6000001f;

    /**
     * Page height in sheet space: 96 units times UNIT_Y 0.06 gives 5.76.
     */
    private static final float PAGE_HEIGHT = 5.76f;

    private static final int UNITS_WIDE = 72;

    private static final int UNITS_HIGH = 96;

    /**
     * Horizontal page unit; UNIT_Y is the vertical one, and items and text are scaled by UNIT /
     * UNIT_Y (about 0.833) so they stay square.
     */
    private static final float UNIT = 0.05f;

    private static final float UNIT_Y = 0.060000002f;

    /**
     * Passed to station.pointerOn for the book_open node when follow() looks for the cursor.
     */
    static final float SURFACE = 0.78480005f;

    /**
     * Full opening angle, a quarter turn; paint() eases the spine from 0 up to this.
     */
    private static final float OPEN = (float) Math.PI / 2;

    private static final float PAGE_GAP = 0.09f;

    private static final float SHEET_LIFT = 0.13f;

    /**
     * Seconds for a full open or close; each frame moves open by dt / OPEN_TIME, so dt 0.05 gives
     * 0.125.
     */
    private static final float OPEN_TIME = 0.4f;

    /**
     * Share of the arrival passed before the book begins to appear; arrival 0.625 gives t = (0.625
     * - 0.25) / 0.75 = 0.5.
     */
    private static final float APPEAR_FROM = 0.25f;

    /**
     * frame() keeps the book hidden while appear() is at or below this.
     */
    static final float SPECK = 0.08f;

    /**
     * Seconds for a page turn; follow() ignores the cursor until flip reaches 1.
     */
    private static final float FLIP_TIME = 0.4f;

    private static final float WELL_LIFT = 0.3f;

    private static final float ITEM_LIFT = 1.2f;

    private static final float ITEM_DEPTH = 8.0f;

    private static final float BLOCK_DEPTH = 0.5f;

    private static final float COVER_LIFT = 1.9f;

    private static final int COLUMNS = 3;

    /**
     * A list page holds COLUMNS * ROWS = 3 * 4 = 12 dish wells.
     */
    private static final int ROWS = 4;

    /**
     * A pitch of 18 with wells of 17 leaves a one-unit gap, which entryAt() still counts toward
     * the well before it.
     */
    private static final int PITCH = 18;

    private static final int WELL_SIZE = 17;

    private static final int PER_PAGE = COLUMNS * ROWS;

    private static final int GRID_X = 10;

    private static final int GRID_Y = 4;

    /**
     * Top of the arrow row; click() turns pages for cursorY from 79 up to 92.
     */
    private static final int ARROW_Y = 79;

    private static final int ARROW_WIDTH = 23;

    private static final int ARROW_HEIGHT = 13;

    /**
     * Colours here are ARGB ints; quad() splits them into channels with alpha in the top byte.
     */
    private static final int INK = -11914216;

    private static final int WELL = 509230104;

    private static final int WELL_READY = 1893771324;

    private static final int WELL_PICKED = -7710165;

    private static final int FADED = 0x55FFFFFF;

    private static final int RULE = 1079655448;

    private static final int STAR_OPEN = -3110370;

    private static final int STAR_EARNING = -1865381346;

    private static final int STAR_SHUT = 811219992;

    /**
     * Pixel size of the paper texture; pixel coordinates are divided by it to get UVs.
     */
    private static final float PAPER_SIZE = 128f;

    private static final float PAPER_U1 = 0.5625f;

    private static final float PAPER_V1 = 0.75f;

    /**
     * Horizontal pixel offsets of the plain and highlighted ribbon in the paper texture.
     */
    private static final float RIBBON_U = 80f;

    private static final float RIBBON_LIT_U = 88f;

    private static final float TAB_PAPER_U = 8f;

    private static final float TAB_PAPER_V = 8f;

    /**
     * Seconds between rereads while the book is wanted; invalidate() zeroes the countdown so the
     * next frame rereads.
     */
    private static final float REFRESH_TIME = 5f;

    /**
     * Scale of the closed book, swelled by up to 8% through reach while hovered: 0.62 * 1.08 =
     * 0.6696.
     */
    private static final float CLOSED_SIZE = 0.62f;

    private static final float CLOSED_TURN = (float) Math.PI / 2;

    /**
     * Sideways shift of the closed model, faded out as the book opens.
     */
    private static final float CLOSED_SHIFT = 3.0f / 16.0f;

    private static final float TABS_X = GRID_X;

    private static final float TAB_WIDE = 16f;

    private static final float TAB_PITCH = PITCH;

    private static final float TAB_HIGH = 14f;

    private static final float TAB_DROP = 3f;

    /**
     * Tab icon size: 17 - 6 = 11 units.
     */
    private static final float TAB_ICON = WELL_SIZE - 6f;

    private static final int TAB_EDGE = -1873134568;

    /**
     * Gap kept free at the page's spine edge when fitting tabs, and the width of the darker strip
     * drawn there.
     */
    private static final float TAB_MARGIN = 2f;

    /**
     * Measured on the right page, so onRibbon() tests cursorX from 72 + 62 = 134 up to 140.
     */
    private static final int RIBBON_X = 62;

    private static final int RIBBON_WIDTH = 6;

    private static final int RIBBON_HEIGHT = 13;

    private static final int FOLD = 677002264;

    private static final int FOLD_WIDTH = 5;

    private static final float FOOT_PITCH = WELL_SIZE;

    private static final int LIT = 12;               // lowest block and sky light the book is drawn at

    /**
     * Seconds a handoff stays claimable; isStale() compares against 1000 ms.
     */
    private static final float HANDOFF_WAIT = 1.0f;

    /** Set when the player closed the book by hand, so it is not reopened on its own. */
    private static boolean putAway;

    /** A book handed over from one station, waiting for the next station to take it. */
    private static Handoff handoff;

    /** The handoff this book gave away, until it is taken or goes stale. */
    private Handoff leaving;

    /** Offset, in the station's own space, the arriving book flies in from. */
    private Vector3f from;

    /** A book in passing between stations. */
    private static final class Handoff {

        private final Vec3 where; // world position of the book when it was handed over

        /**
         * Open progress, wanted flag and time at the handoff, copied by claim() so the new book
         * continues from them.
         */
        private final float open;

        private final boolean wanted;

        private final float time;

        /**
         * Creation time in milliseconds, from which isStale() measures.
         */
        private final long since = Util.getMillis();

        /**
         * Set by claim(), so the giving book's frame() sees it and resets itself.
         */
        private boolean taken;

        private Handoff(Vec3 where, float open, boolean wanted, float time) {
            this.where = where;
            this.open = open;
            this.wanted = wanted;
            this.time = time;
        }

        private boolean isStale() {
            return Util.getMillis() - since > HANDOFF_WAIT * 1000f;
        }

    }

    /**
     * True once passOn() has scaled the flight offset down and frozen it, so the book stops where
     * it stands instead of following goingOver().
     */
    private boolean arrivingHeld;
    private final Source source;

    /**
     * Baked on the first paint().
     */
    private RecipeBookModel model;
    private List<Entry> entries = List.of();
    /**
     * The player's wish to have the book open; open eases toward it and the list is reread only
     * while it is set.
     */
    private boolean wanted;
    /**
     * Opening progress from 0 closed to 1 open.
     */
    private float open;
    /**
     * Page turn progress; 1 means no turn is in motion, and flipWay gives its direction as +1 or
     * -1.
     */
    private float flip = 1;
    private int flipWay = 1;
    /**
     * Index of the list page shown on the left side.
     */
    private int page;
    private Entry picked;
    private Entry hovered;
    private List<Tab> tabs = List.of();
    /**
     * The kind filtered by, or null for all pages.
     */
    private String tab;
    /**
     * Makes read() load the remembered tab only on its first call per instance.
     */
    private boolean tabRemembered;
    private Tab hoveredTab;
    private float refresh;
    /**
     * Hover swell of the closed book, eased between 0 and 1.
     */
    private float reach;
    private float time;
    private int shade = LightTexture.FULL_BRIGHT;
    /**
     * Milliseconds of the last stats request, for the one-per-second limit in statsChanged().
     */
    private long statsAsked;
    /**
     * Cache of the wrapped dish name, kept for the entry in nameFor until another entry is shown.
     */
    private Entry nameFor;
    private List<FormattedCharSequence> nameLines = List.of();
    /**
     * Cursor position in page units, or -1 when off the book; read() keeps the shown order while
     * cursorX is not negative.
     */
    private float cursorX = -1f;
    private float cursorY = -1f;
    /**
     * Last station seen; Depict.item() takes its level for item models.
     */
    private StationView station;
    private float arrivingLeft = 1f;           // share of the flight still left when the book is handed on

    RecipeBook(Source source) {
        this.source = source;
    }

    /**
     * Reports the wish, not whether the opening animation has finished.
     */
    boolean isOpen() {
        return wanted;
    }

    void invalidate() {
        refresh = 0;
    }

    /**
     * Hands the remembered tab to the source before anything is shown, then opens the book on its
     * own only if the option is on, the player has not put it away and the station's data has the
     * book flag set.
     */
    void opened(StationView station) {
        source.tabChanged(station, TAB_MEMORY.get(source.memory()));
        if (!wanted && !putAway && ClientOptions.BOOK.get() && station.state().data().getBoolean("book")) {
            toggle(station);
        }
    }

    /**
     * On opening it asks the server for stats so made counts come in, rereads, picks the station's
     * current dish and jumps to its list page: an entry at index 13 gives page 13 / 12 = 1.
     */
    void toggle(StationView station) {
        this.station = station;
        wanted = !wanted;
        if (wanted) {
            var connection = Minecraft.getInstance().getConnection();
            if (connection != null) {
                connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
            }
            read(station);
            picked = shown(station);
            page = picked == null ? 0 : entries.indexOf(picked) / PER_PAGE;
            turnSound();
        } else {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.BOOK_PUT, 1f, 0.5f));
        }
    }

    /**
     * Closes the book, unless the player is moving to another station while
     * it shows: then it is handed on to the next station instead.
     */
    void shut(StationView station) {
        var book = station.node("book_open");
        // Moving between stations with the book visible hands it on; otherwise all flight state is
        // cleared and the book is no longer wanted.
        if (DiegesisClient.goingOver() < 1f && book.isPresent() && book.get().isVisible()) {
            passOn(book.get());
        } else {
            from = null;
            arrivingHeld = false;
            wanted = false;
        }
    }

    /** How far the book has appeared while the player arrives at this station. */
    static float appear(StationView station) {
        // Only the focused station, while a move is in progress, gets a value below 1; every other
        // case returns fully appeared.
        boolean worked = DiegesisClient.focusedStation()
                .map(focus -> focus.pos().equals(station.pos())).orElse(false);
        if (!worked || DiegesisClient.goingOver() < 1f) {
            return 1f;
        }
        float t = Mth.clamp((DiegesisClient.arrival() - APPEAR_FROM) / (1f - APPEAR_FROM), 0f, 1f);
        // Smoothstep of t, so the book grows slowly at both ends.
        return t * t * (3f - 2f * t);
    }

    /**
     * A book still flying in is frozen at the share of its flight left, so it hands over from
     * where it really stands; the new handoff replaces any earlier one in the static slot.
     */
    private void passOn(NodeView book) {
        if (from != null && !arrivingHeld) {
            from.mul(arrivingLeft);
            arrivingHeld = true;
        }
        leaving = new Handoff(book.worldPosition(), open, wanted, time);
        handoff = leaving;
    }

    /** Takes over a handed-on book and sets it to fly in from where the old one stood. */
    private void claim(StationView station, NodeView book, Handoff hand) {
        // The static slot is cleared first, so no other station can take the same handoff.
        handoff = null;
        hand.taken = true;
        this.station = station;
        arrivingHeld = false;
        wanted = hand.wanted;
        open = hand.open;
        time = hand.time;
        if (wanted) {
            var connection = Minecraft.getInstance().getConnection();
            if (connection != null) {
                connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
            }
            read(station);
            picked = shown(station);
            page = picked == null ? 0 : entries.indexOf(picked) / PER_PAGE;
            turnSound();
        }
        // Express the old position in the station's own axes around the node's home.
        var home = new Vector3f(book.definition().transform().pos());
        var origin = station.toWorld(home.x, home.y, home.z);
        var spanU = station.toWorld(home.x + 1f, home.y, home.z).subtract(origin);
        var spanV = station.toWorld(home.x, home.y + 1f, home.z).subtract(origin);
        var spanN = station.toWorld(home.x, home.y, home.z + 1f).subtract(origin);
        var offset = hand.where.subtract(origin);
        // Each axis is the projection onto that station axis divided by its squared length, giving
        // local units: with a span of length 2 and an offset of 1 along it, 2 / 4 = 0.5.
        this.from = new Vector3f((float) (offset.dot(spanU) / spanU.lengthSqr()),
                (float) (offset.dot(spanV) / spanV.lengthSqr()),
                (float) (offset.dot(spanN) / spanN.lengthSqr()));
    }

    /** Whether the player is presently working this very station. */
    static boolean isWorkedAt(StationView station) {
        // Same test as the first step of appear().
        return DiegesisClient.focusedStation()
                .map(focus -> focus.pos().equals(station.pos())).orElse(false);
    }

    private static void turnSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.BOOK_PAGE_TURN, 1f, 0.6f));
    }

    /** The entry the station has selected, or else the first one. */
    private Entry shown(StationView station) {
        // Keys are compared with equals; with no match it takes the first entry, and with no
        // entries the result is null.
        var current = source.current(station);
        return entries.stream().filter(it -> it.page().key().equals(current)).findFirst()
                .orElse(entries.isEmpty() ? null : entries.get(0));
    }

    /** Asks the server for fresh stats while the book is open, at most once a second. */
    void statsChanged() {
        // Sends at most one request per 1000 ms and only while the book is wanted.
        long now = Util.getMillis();
        var connection = Minecraft.getInstance().getConnection();
        if (wanted && connection != null && now - statsAsked > 1000L) {
            statsAsked = now;
            connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        }
    }

    /** Rereads the pages and the player's stores into the entries. */
    private void read(StationView station) {
        var offered = source.tabs(station);
        // Two or fewer tabs are dropped, which also hides the shelf in follow() and drawTabs().
        tabs = offered.size() > 2 ? offered : List.of();
        if (!tabRemembered) {
            tabRemembered = true;
            tab = TAB_MEMORY.get(source.memory());
        }
        // A tab no longer offered, or any tab while the shelf is hidden, falls back to null so no
        // filter applies.
        if (tabs.stream().noneMatch(it -> Objects.equals(it.kind(), tab))) {
            tab = null;
        }
        // The pool is built once and shared by every page, but entry() counts on a copy of the
        // stack sizes, so pages never use up each other's items.
        var pool = pool(station);
        var found = new ArrayList<Entry>();
        for (var recipe : source.pages(station)) {
            if (tab != null && !tab.equals(recipe.kind())) {
                continue;
            }
            var entry = entry(recipe, pool);
            // An unavailable page keeps its found flags but is forced to at least one missing and
            // zero made.
            found.add(source.available(station, recipe) ? entry : new Entry(recipe, entry.found(), Math.max(1, entry.missing()), 0));
        }
        if (cursorX >= 0f && !entries.isEmpty()) {
            // while the cursor is on the book, keep the order it already shows
            var before = entries.stream().map(it -> it.page().key()).toList();
            // Entries absent from the previous list take Integer.MAX_VALUE and go to the end.
            found.sort(Comparator.comparingInt(it -> {
                int at = before.indexOf(it.page().key());
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
        } else {
            // Fewest missing ingredients first, then by dish name.
            found.sort(Comparator.comparingInt(Entry::missing)
                    .thenComparing(it -> it.dish().getHoverName().getString()));
        }
        // Picked is looked up again by key so it points into the new list; it becomes null if its
        // page is gone or filtered out.
        if (picked != null) {
            var kept = picked.page().key();
            picked = found.stream().filter(it -> it.page().key().equals(kept)).findFirst().orElse(null);
        }
        entries = found;
        // pages() is at least 1, so the page never drops below 0.
        page = Math.min(page, pages() - 1);
    }

    /** Every stack the player could draw on: inventory, carried stack and the station's contents. */
    private List<ItemStack> pool(StationView station) {
        var pool = new ArrayList<ItemStack>();
        var player = Minecraft.getInstance().player;
        if (player != null) {
            // The first 36 inventory slots are read by index.
            for (int i = 0; i < 36; i++) {
                pool.add(player.getInventory().getItem(i));
            }
            pool.add(player.inventoryMenu.getCarried());
        }
        pool.addAll(source.inStation(station));
        // Empty stacks are removed, so every stack in the pool has a count above zero.
        pool.removeIf(ItemStack::isEmpty);
        return pool;
    }

    /**
     * Matches ingredients in order, each taking the first stack that still has items and passes
     * the test; two ingredients that both accept a stack of count 1 leave the second one missing.
     */
    private static Entry entry(Page recipe, List<ItemStack> pool) {
        // each matched ingredient uses up one item of the stack it matched
        var left = pool.stream().mapToInt(ItemStack::getCount).toArray();
        var need = recipe.ingredients();
        var found = new boolean[need.size()];
        int missing = 0;
        for (int i = 0; i < found.length; i++) {
            for (int s = 0; s < left.length && !found[i]; s++) {
                if (left[s] > 0 && need.get(i).test(pool.get(s))) {
                    left[s]--;
                    found[i] = true;
                }
            }
            missing += found[i] ? 0 : 1;
        }
        var player = Minecraft.getInstance().player;
        // The made count is the dish item's crafted stat, or 0 with no player.
        int made = player == null ? 0 : player.getStats().getValue(Stats.ITEM_CRAFTED.get(recipe.dish().getItem()));
        return new Entry(recipe, found, missing, made);
    }

    /**
     * Ceiling of entries over 12: 13 entries give (13 + 11) / 12 = 2, and an empty list still
     * gives 1.
     */
    private int pages() {
        return Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
    }

    /** Runs the book for one frame. */
    void frame(StationView station, float dt) {
        this.station = station;
        var book = station.node("book_open").orElse(null);
        // Without a book_open node the frame does nothing at all.
        if (book == null) {
            return;
        }
        if (!station.isFocused()) {
            book.setVisible(false);
            return;
        }
        book.setOnTop(true);
        // With the option off or the station's book flag unset, the book is hidden and nothing
        // below runs.
        if (!ClientOptions.BOOK.get() || !station.state().data().getBoolean("book")) {
            book.setVisible(false);
            return;
        }
        // The static handoff is read once, so the checks below see one value.
        var claimable = handoff;
        // The giving book resets once its handoff is taken or stale, clearing the static slot only
        // if it still holds its own handoff.
        if (leaving != null) {
            if (leaving.taken || leaving.isStale()) {
                if (handoff == leaving) {
                    handoff = null;
                }
                leaving = null;
                from = null;
                arrivingHeld = false;
                wanted = false;
                open = 0f;
            }
        } else if (claimable != null && !claimable.taken && !claimable.isStale() && isWorkedAt(station)) {
            claim(station, book, claimable);
        }
        float going = DiegesisClient.goingOver();
        // A book still flying in when the player moves on again is passed on from where it is.
        if (from != null && !arrivingHeld && leaving == null && going < 1f && !isWorkedAt(station)) {
            passOn(book);
        }
        // The flight is dropped once the move has finished or the player left, unless it is held
        // by passOn().
        if (from != null && !arrivingHeld && (going >= 1f || !isWorkedAt(station))) {
            from = null;
        }
        float appeared = appear(station);
        book.setVisible((station.isFocused() || leaving != null || from != null || isWorkedAt(station))
                && appeared > SPECK);
        // A hidden book that is not being handed on starts closed next time it shows.
        if (!book.isVisible() && leaving == null) {
            open = 0f;
        }
        time += dt;
        open = Mth.clamp(open + (wanted ? dt : -dt) / OPEN_TIME, 0f, 1f);
        if (wanted) {
            // While arriving, an open book is never less open than it has appeared.
            open = Math.max(open, appeared);
        }
        flip = Math.min(1f, flip + dt / FLIP_TIME);
        float eased = open * open * (3f - 2f * open);
        // Eases at 12 per second toward 1 only while the closed book is hovered.
        reach = Mth.lerp(Math.min(1f, dt * 12f), reach, book.isHovered() && !wanted ? 1f : 0f);
        // The scale goes from the swelled closed size to 1 as it opens, all times appeared.
        book.scaleTo(Mth.lerp(eased, CLOSED_SIZE * (1f + 0.08f * reach), 1f) * appeared, 0f);
        if (from != null) {
            // fly in from the old position as the move between stations completes
            float left = arrivingHeld ? 1f : 1f - going;
            arrivingLeft = left;
            book.moveTo(from.x * left, from.y * left, from.z * left, 0f);
        } else {
            book.moveTo(0f, 0f, 0f, 0f);
        }
        book.rotateTo(0f, 0f, 0f, 0f);
        // The countdown keeps running while closed, so a book opened after a while rereads on its
        // first frame.
        refresh -= dt;
        if (refresh <= 0f && wanted) {
            refresh = REFRESH_TIME;
            read(station);
        }
        // Cursor hover is worked out after the book has been placed for this frame.
        follow(station, book);
    }

    /** Finds where the cursor lies on the open book, in page units from the left page's top-left corner. */
    private void follow(StationView station, NodeView book) {
        var point = station.pointerOn("book_open", SURFACE);
        cursorX = -1f;
        cursorY = -1f;
        hovered = null;
        hoveredTab = null;
        // No hover while the pointer is off the book or a page is turning.
        if (point.isEmpty() || flip < 1f) {
            return;
        }
        var at = point.get();
        // Measured down from the top edge: z = 2.88 gives 0, z = -2.88 gives 96.
        float y = (PAGE_HEIGHT / 2f - at.z) / UNIT_Y;
        // each page is measured from its outer edge: left page 0..72, right page 72..144
        float x = at.x > 0 ? (PAGE_WIDTH - at.x) / UNIT : UNITS_WIDE - at.x / UNIT;
        // The shelf is a band 14 units tall above the left page, there only when tabs are shown.
        boolean shelf = !tabs.isEmpty() && x >= 0 && x < UNITS_WIDE && y >= -TAB_HIGH && y < 0;
        if (x < 0 || x >= 2 * UNITS_WIDE || (y < 0 && !shelf) || y >= UNITS_HIGH) {
            return;
        }
        cursorX = x;
        cursorY = y;
        hovered = entryAt(x, y);
        hoveredTab = shelf ? tabAt(x) : null;
    }

    private Entry entryAt(float x, float y) {
        // Example: x = 30, y = 25 gives column floor(20 / 18) = 1 and row floor(21 / 18) = 1, so
        // index page * 12 + 4.
        int column = Mth.floor((x - GRID_X) / PITCH);
        int row = Mth.floor((y - GRID_Y) / PITCH);
        int index = page * PER_PAGE + row * COLUMNS + column;
        // Outside the 3 by 4 grid, or beyond the last entry on a short page, there is no hover.
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS || index >= entries.size()) {
            return null;
        }
        return entries.get(index);
    }

    private Tab tabAt(float x) {
        float start = tabsX();
        float pitch = tabPitch();
        // The index is clamped to the last tab, and into must fall within TAB_WIDE, so gaps
        // between tabs hit nothing.
        int index = Math.min(Mth.floor((x - start) / pitch), tabs.size() - 1);
        float into = x - start - index * pitch;
        return index >= 0 && into < TAB_WIDE ? tabs.get(index) : null;
    }

    /** The tabs start at the grid's margin when they fit, else at the page edge. */
    private float tabsX() {
        // Three tabs need 10 + 36 + 16 = 62, which fits within 70 and starts at 10; five need 98
        // and start at 2.
        return GRID_X + (tabs.size() - 1) * PITCH + TAB_WIDE <= UNITS_WIDE - TAB_MARGIN ? TABS_X : TAB_MARGIN;
    }

    /** The tab pitch, squeezed when the tabs would not fit otherwise. */
    private float tabPitch() {
        if (tabs.size() < 2) {
            return TAB_PITCH;
        }
        // Five tabs give (72 - 2 - 2 - 16) / 4 = 13, which is used since it is below 18.
        return Math.min(TAB_PITCH, (UNITS_WIDE - TAB_MARGIN - tabsX() - TAB_WIDE) / (tabs.size() - 1));
    }

    private boolean onRibbon() {
        return cursorX >= UNITS_WIDE + RIBBON_X && cursorX < UNITS_WIDE + RIBBON_X + RIBBON_WIDTH
                && cursorY >= 0 && cursorY < RIBBON_HEIGHT;
    }

    /**
     * Chooses the hovered tab or dish, or turns the page from the arrow row;
     * on a closed book or on the ribbon it opens or closes the book.
     */
    void click(StationView station) {
        // putAway records a close by hand so opened() will not reopen the book; opening it clears
        // the flag.
        if (!wanted || onRibbon()) {
            toggle(station);
            putAway = !wanted;
        } else if (hoveredTab != null) {
            // Clicking the tab already chosen does nothing.
            if (!Objects.equals(tab, hoveredTab.kind())) {
                tab = hoveredTab.kind();
                TAB_MEMORY.put(source.memory(), tab);
                source.tabChanged(station, tab);
                // The page resets and flip is set to 1, which ends any turn in motion.
                page = 0;
                flip = 1f;
                read(station);
                // A picked dish filtered out by the new tab is replaced by the first entry, if
                // there is one.
                if (picked == null && !entries.isEmpty()) {
                    picked = entries.get(0);
                }
                turnSound();
            }
        } else if (hovered != null) {
            picked = hovered;
            source.picked(station, picked.page());
        } else if (cursorY >= ARROW_Y && cursorY < ARROW_Y + ARROW_HEIGHT) {
            if (cursorX >= GRID_X && cursorX < GRID_X + ARROW_WIDTH) {
                turn(-1);
            } else if (cursorX >= GRID_X + COLUMNS * PITCH - ARROW_WIDTH && cursorX < GRID_X + COLUMNS * PITCH) {
                turn(1);
            }
        }
    }

    private void turn(int by) {
        // The turn is ignored at either end of the list or while a turn is still running; flip 0
        // starts the animation.
        int next = Mth.clamp(page + by, 0, pages() - 1);
        if (next != page && flip >= 1f) {
            page = next;
            flip = 0f;
            flipWay = by;
            turnSound();
        }
    }

    public boolean smooth() {
        return true;
    }

    @Override
    public void paint(PoseStack poses, MultiBufferSource bufferSource, int light) {
        this.shade = LightTexture.pack(Math.max(LightTexture.block(light), LIT), Math.max(LightTexture.sky(light), LIT));
        if (model == null) {
            model = RecipeBookModel.bake();
        }
        float eased = open * open * (3f - 2f * open);
        float closed = 1f - eased;
        float angle = OPEN * eased;
        poses.pushPose();
        poses.mulPose(LYING);
        // 0.72 * 16 gives a model scale of 11.52.
        poses.scale(SIZE * 16f, SIZE * 16f, SIZE * 16f);
        // The turn and shift applied while closed fade to zero as eased reaches 1.
        poses.mulPose(new Quaternionf().rotationY(CLOSED_TURN * closed));
        poses.translate(-CLOSED_SHIFT * closed, 0f, 0f);
        model.setupAnim(angle);
        model.render(poses, bufferSource.getBuffer(RenderType.entityCutoutNoCull(RecipeBookModel.TEXTURE)), shade, OverlayTexture.NO_OVERLAY);
        poses.popPose();

        // Pages are drawn only once opening has begun, turned and lowered by the closed amount so
        // they meet the model's pose.
        if (open > 0f) {
            poses.pushPose();
            poses.mulPose(new Quaternionf().rotationZ(CLOSED_TURN * closed));
            poses.translate(0f, -2.16f * closed, 0f);
            // When fully open the tilt is 0 and the pages lie flat, sin(angle) + PAGE_GAP times
            // SIZE up.
            spread(poses, bufferSource, OPEN - angle, (Mth.sin(angle) + PAGE_GAP) * SIZE);
            poses.popPose();
        }
    }

    /** Lays out both pages, plus the sheet in motion while a page is turning. */
    private void spread(PoseStack poses, MultiBufferSource source, float tilt, float height) {
        // With no turn running, both sides rest on the current list page.
        if (flip >= 1f) {
            side(poses, source, true, tilt, height, page, true);
            side(poses, source, false, -tilt, height, page, false);
            return;
        }
        // Smoothstep of flip for the sheet's sweep.
        float over = flip * flip * (3f - 2f * flip);
        boolean forward = flipWay > 0;
        // In a forward turn the page has already moved on, so the uncovered left side shows the
        // old list page until the sheet lands.
        side(poses, source, true, tilt, height, forward ? page - 1 : page, true);
        side(poses, source, false, -tilt, height, page, false);
        float right = -tilt;
        float left = tilt - (float) Math.PI;
        // A forward turn sweeps from the right resting angle to the left one; a backward turn goes
        // the other way.
        float turn = forward ? Mth.lerp(over, right, left) : Mth.lerp(over, left, right);
        float lifted = height + SHEET_LIFT;
        // past the vertical the turning sheet shows its other face
        if (turn > -OPEN) {
            side(poses, source, false, turn, lifted, page, false);
        } else {
            // The reverse face is a left side: the new list page going forward, the old one going
            // back, drawn without tabs.
            side(poses, source, true, turn + (float) Math.PI, lifted, forward ? page : page + 1, false);
        }
    }

    /** Draws one page: the list on the left side, the shown dish on the right. */
    private void side(PoseStack poses, MultiBufferSource source, boolean left, float tilt, float height, int listPage, boolean resting) {
        poses.pushPose();
        poses.translate(0f, height, 0f);
        poses.mulPose(new Quaternionf().rotationZ(tilt));
        // maps page units (x right, y down) onto the sheet
        var sheet = new Matrix4f(-UNIT, 0f, 0f, 0f,
                0f, 0f, -UNIT_Y, 0f,
                0f, UNIT, 0f, 0f,
                left ? PAGE_WIDTH : 0f, 0f, PAGE_HEIGHT / 2f, 1f);
        // The sheet matrix turns page units into sheet space; on the left side unit (72, 96) lands
        // at x = 3.6 - 3.6 = 0 and z = 2.88 - 5.76 = -2.88.
        poses.last().pose().mul(sheet);
        var at = new Depict(poses, source);
        at.paper(left);
        // Shading strips along the spine edge, at x 67 to 72 on the left page and x 0 to 5 on the
        // right.
        at.rect(left ? UNITS_WIDE - FOLD_WIDTH : 0f, 0f, FOLD_WIDTH, UNITS_HIGH, 0.1f, FOLD);
        at.rect(left ? UNITS_WIDE - TAB_MARGIN : 0f, 0f, 2f, UNITS_HIGH, 0.15f, FOLD);
        if (left) {
            // Tabs are drawn only on the resting left side, not on the turning sheet.
            if (resting) {
                drawTabs(at);
            }
            drawList(at, listPage);
        } else {
            // The right page previews the hovered dish ahead of the picked one.
            var shown = hovered != null ? hovered : picked;
            if (shown != null) {
                drawDish(at, shown);
            }
        }
        poses.popPose();
    }

    private void drawTabs(Depict at) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab shown = tabs.get(i);
            at.tab(tabsX() + i * tabPitch(), Objects.equals(shown.kind(), tab), shown == hoveredTab, shown.icon());
        }
    }

    /**
     * The i-th well is placed by its position on the page: position 5 is column 2, row 1, at x =
     * 46 and y = 22.
     */
    private void drawList(Depict at, int listPage) {
        int first = listPage * PER_PAGE;
        for (int i = first; i < Math.min(entries.size(), first + PER_PAGE); i++) {
            Entry entry = entries.get(i);
            int x = GRID_X + (i - first) % COLUMNS * PITCH;
            int y = GRID_Y + (i - first) / COLUMNS * PITCH;
            at.rect(x, y, WELL_SIZE, WELL_SIZE, WELL_LIFT, entry.isReady() ? WELL_READY : WELL);
            // Dishes that are not ready are drawn faded.
            at.item(entry.dish(), x + 0.5f, y + 0.5f, 16f, !entry.isReady());
            if (entry == picked || entry == hovered) {
                at.frame(x, y, WELL_SIZE);
            }
        }
        // The page number and arrows show only with more than one list page; the number is centred
        // under the 54-unit-wide grid.
        if (pages() > 1) {
            Font font = Minecraft.getInstance().font;
            String number = String.valueOf(listPage + 1);
            at.text(number, GRID_X + (COLUMNS * PITCH - font.width(number)) / 2f, 82f);
            if (listPage > 0) {
                at.arrow(GRID_X, ARROW_Y, false);
            }
            if (listPage < pages() - 1) {
                at.arrow(GRID_X + COLUMNS * PITCH - ARROW_WIDTH, ARROW_Y, true);
            }
        }
    }

    private void drawDish(Depict at, Entry entry) {
        Font font = Minecraft.getInstance().font;
        float middle = UNITS_WIDE / 2f;
        at.ribbon(onRibbon());
        at.item(entry.dish(), middle - 11f, 2f, 22f);
        float line = 25f;
        // The cache is keyed by entry identity, and read() builds new entries, so names are
        // wrapped again after each reread.
        if (nameFor != entry) {
            nameFor = entry;
            nameLines = font.split(entry.dish().getHoverName(), 66);
        }
        // At most two lines of the name are drawn.
        for (FormattedCharSequence text : nameLines.subList(0, Math.min(2, nameLines.size()))) {
            at.text(text, middle - font.width(text) / 2f, line);
            line += font.lineHeight;
        }
        if (entry.page().stars()) {
            drawStars(at, entry, middle, line);
            line += font.lineHeight;
        }
        // A thin rule separates the name from the ingredients.
        at.rect(GRID_X, line, UNITS_WIDE - 2 * GRID_X, 0.6f, WELL_LIFT, RULE);
        int count = entry.ingredients().size();
        long second = Util.getMillis() / 1000L;
        float top = line + 3f;
        for (int i = 0; i < count; i++) {
            // The count in this ingredient's row, so a short last row is centred: with 5
            // ingredients, i = 3 gives min(3, 2) = 2 and x = 36 - 18 = 18.
            int inRow = Math.min(COLUMNS, count - i / COLUMNS * COLUMNS);
            float x = middle - inRow * PITCH / 2f + i % COLUMNS * PITCH;
            float y = top + i / COLUMNS * PITCH;
            ItemStack[] choices = entry.ingredients().get(i).getItems();
            // An ingredient with no matching items keeps its slot but draws no well.
            if (choices.length > 0) {
                at.rect(x, y, WELL_SIZE, WELL_SIZE, WELL_LIFT, entry.found()[i] ? WELL_READY : WELL);
                // cycle through the matching items once a second
                at.item(choices[(int) (second % choices.length)], x + 0.5f, y + 0.5f, 16f, !entry.found()[i]);
            }
        }
        float bottom = 83f;
        // (count + 2) / 3 is the number of ingredient rows; with 4 ingredients, 2 rows take 36
        // units, and the foot shows only if top + 36 stays within 83.
        if (top + (count + 2) / COLUMNS * PITCH <= bottom) {
            float x = 11f;
            for (ItemStack small : entry.page().foot()) {
                at.item(small, x, bottom, 12f);
                x += FOOT_PITCH;
            }
            if (entry.page().note() != null) {
                FormattedCharSequence note = entry.page().note().getVisualOrderText();
                float start = x - 4f;
                // The note is shrunk to fit the width left after the foot items, never enlarged;
                // Math.max(1, ...) keeps an empty note from dividing by zero.
                float scale = Math.min(1f, (UNITS_WIDE - start - 4f) / Math.max(1, font.width(note)));
                at.poses.pushPose();
                at.poses.translate(start, bottom + 2f, 0f);
                at.poses.scale(scale, scale, 1f);
                at.text(note, 0f, 0f);
                at.poses.popPose();
            }
        }
    }

    private void drawStars(Depict at, Entry entry, float middle, float line) {

    }

    /**
     * Draws on one page in page units under the sheet matrix already on poses, sharing those poses
     * with the caller; the white sprite gives rect() a solid texture to colour.
     */
    private final class Depict {

        private final PoseStack poses;
        private final MultiBufferSource source;
        private final TextureAtlasSprite white;

        Depict(PoseStack poses, MultiBufferSource source) {
            this.poses = poses;
            this.source = source;
            white = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(WHITE);
        }

        /**
         * Mirroring swaps u0 and u1, so the left page shows the paper flipped.
         */
        void paper(boolean mirrored) {
            var at = source.getBuffer(RenderType.text(PAPER));
            float u0 = 3f / PAPER_SIZE;
            float u1 = 69f / PAPER_SIZE;
            // Colour -1 has all four channels at 255, so the paper is drawn untinted.
            quad(at, 0f, 0f, UNITS_WIDE, UNITS_HIGH, 0f, -1,
                    mirrored ? u1 : u0, mirrored ? u0 : u1,
                    3f / PAPER_SIZE, 93f / PAPER_SIZE);
        }

        /** A flat coloured rectangle lifted {@code depth} off the page. */
        void rect(float x, float y, float wide, float tall, float depth, int argb) {
            // A solid quad made by tinting the white block sprite in the block atlas.
            var at = source.getBuffer(RenderType.text(TextureAtlas.LOCATION_BLOCKS));
            quad(at, x, y, x + wide, y + tall, depth, argb,
                    white.getU0(), white.getU1(), white.getV0(), white.getV1());
        }

        /** A paper tab above the page's top edge, with its icon; the chosen one is taller. */
        void tab(float left, boolean chosen, boolean lit, ItemStack icon) {
            float high = chosen ? TAB_HIGH : TAB_HIGH - TAB_DROP;
            int tone = chosen ? -1 : lit ? -1186608 : -2700884;
            // The chosen tab reaches 1 unit down into the page so it joins it.
            float bottom = chosen ? 1f : 0f;
            float u0 = TAB_PAPER_U / PAPER_SIZE;
            float v0 = TAB_PAPER_V / PAPER_SIZE;
            // The v range follows the tab's height, so the paper is not stretched.
            quad(source.getBuffer(RenderType.text(PAPER)), left, -high, left + TAB_WIDE, bottom,
                    chosen ? 0.05f : 0f, tone,
                    u0, u0 + TAB_WIDE / PAPER_SIZE,
                    v0, v0 + (bottom + high) / PAPER_SIZE);
            // Top, left and right edges are drawn; the bottom is left open toward the page.
            rect(left + 1f, -high, TAB_WIDE - 2f, 1f, 0.1f, TAB_EDGE);
            rect(left, -high + 1f, 1f, high - 1f, 0.1f, TAB_EDGE);
            rect(left + TAB_WIDE - 1f, -high + 1f, 1f, high - 1f, 0.1f, TAB_EDGE);
            // The icon is faded unless the tab is chosen or hovered.
            item(icon, left + 2.5f, -high + TAB_MARGIN, TAB_ICON, !chosen && !lit);
        }

        /** The bookmark ribbon at the top of the right page. */
        void ribbon(boolean lit) {
            float u = (lit ? RIBBON_LIT_U : RIBBON_U) / PAPER_SIZE;
            quad(source.getBuffer(RenderType.text(PAPER)), RIBBON_X, 0f, RIBBON_X + RIBBON_WIDTH, RIBBON_HEIGHT,
                    COVER_LIFT, -1, u, u + RIBBON_WIDTH / PAPER_SIZE, 0f, RIBBON_HEIGHT / PAPER_SIZE);
        }

        /** An outline around a picked or hovered well. */
        void frame(float x, float y, float size) {
            // Four strips 1 unit wide at COVER_LIFT, so the outline lies above the item.
            rect(x, y, size, 1f, COVER_LIFT, WELL_PICKED);
            rect(x, y + size - 1f, size, 1f, COVER_LIFT, WELL_PICKED);
            rect(x, y, 1f, size, COVER_LIFT, WELL_PICKED);
            rect(x + size - 1f, y, 1f, size, COVER_LIFT, WELL_PICKED);
        }

        /** A page-turn arrow, highlighted under the cursor. */
        void arrow(float x, float y, boolean forward) {
            boolean underCursor = cursorX >= x && cursorX < x + ARROW_WIDTH && cursorY >= y && cursorY < y + ARROW_HEIGHT;
            ResourceLocation texture = forward ? underCursor ? PAGE_FORWARD_LIT : PAGE_FORWARD : underCursor ? PAGE_BACKWARD_LIT : PAGE_BACKWARD;
            quad(source.getBuffer(RenderType.text(texture)), x, y, x + ARROW_WIDTH, y + ARROW_HEIGHT, WELL_LIFT,
                    -1, 0f, 1f, 0f, 1f);
        }

        /** One quad of the page, lifted {@code high} toward the viewer. */
        private void quad(VertexConsumer consumer, float left, float top, float right, float bottom, float high, int argb,
                float u0, float u1, float v0, float v1) {
            // Vertices go top-left, bottom-left, bottom-right, top-right, all at the given lift.
            var pose = poses.last().pose();
            // The unsigned shift keeps a high alpha from sign-extending; the other channels are
            // masked to 8 bits.
            int a = argb >>> 24;
            int r = argb >> 16 & 0xFF;
            int g = argb >> 8 & 0xFF;
            int b = argb & 0xFF;
            consumer.addVertex(pose, left, top, high).setColor(r, g, b, a).setUv(u0, v0).setLight(shade);
            consumer.addVertex(pose, left, bottom, high).setColor(r, g, b, a).setUv(u0, v1).setLight(shade);
            consumer.addVertex(pose, right, bottom, high).setColor(r, g, b, a).setUv(u1, v1).setLight(shade);
            consumer.addVertex(pose, right, top, high).setColor(r, g, b, a).setUv(u1, v0).setLight(shade);
        }

        void item(ItemStack item, float left, float top, float size) {
            item(item, left, top, size, false);
        }

        /** An item drawn flat on the page like in a GUI; {@code faded} draws it see-through. */
        void item(ItemStack item, float left, float top, float size, boolean faded) {
            poses.pushPose();
            // Moved to the item's centre and lifted off the page by ITEM_LIFT.
            poses.translate(left + size / 2f, top + size / 2f, ITEM_LIFT);
            ItemRenderer dispatcher = Minecraft.getInstance().getItemRenderer();
            BakedModel model = dispatcher.getModel(item, station.level(), null, 0);
            // The negative y turns the GUI's upward y into the page's downward one, and UNIT /
            // UNIT_Y keeps items square; block-like models get less depth than flat ones.
            poses.scale(size, -size * UNIT / UNIT_Y, model.isGui3d() ? BLOCK_DEPTH : ITEM_DEPTH);
            BakedModel drawn = model.applyTransform(ItemDisplayContext.GUI, poses, false);
            MultiBufferSource lit = FlatLit.of(source);
            // NONE is passed because the GUI transform has already been applied to the poses
            // above.
            dispatcher.render(item, ItemDisplayContext.NONE, false, poses,
                    faded ? DiegesisClient.tinted(lit, FADED) : lit, shade, OverlayTexture.NO_OVERLAY, drawn);
            poses.popPose();
        }

        void text(String line, float left, float y) {
            text(Component.literal(line).getVisualOrderText(), left, y);
        }

        /** Text in ink, squashed vertically to undo the page's taller vertical unit. */
        void text(FormattedCharSequence line, float left, float y) {
            // Works on a copy of the pose, lifted like items and squashed by UNIT / UNIT_Y; it is
            // drawn in INK with no shadow.
            Matrix4f pose = new Matrix4f(poses.last().pose()).translate(left, y, ITEM_LIFT).scale(1f, UNIT / UNIT_Y, 1f);
            Minecraft.getInstance().font.drawInBatch(line, 0f, 0f, INK, false, pose, source,
                    Font.DisplayMode.NORMAL, 0, shade);
        }

    }
}
