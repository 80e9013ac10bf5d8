/*
 * Drives the mod from a text script of player actions. boot constructs every @Mod class found
 * under the folder holding META-INF/mods.toml, registers each EventBusSubscriber class on a local
 * mod bus or on the Forge bus, and keeps the key mappings the mod registers; newWorld then builds
 * a fresh server, command dispatcher and client. run parses one script line into a call to an
 * action method, and each action ends in frame(), which drains the network, posts a client tick
 * and turns what see() gathers into a View. Actions that use player() need login first, because
 * play() is what ties the client to a server player. chatShown and the mouse position carry over
 * between frames, so each View reports only chat added since the previous one.
 */
package com.vellavik.example;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.math.Vector3f;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;

/**
 * Plays the host's part: boots the stand-in game as Forge would, logs a player in, then reads the
 * player's actions from standard input, one a line, and prints what the player sees after each.
 */
public final class ExampleHost {
    /**
     * Size of every client that newWorld creates, and so the screen space in which widget
     * positions and mouse coordinates are measured.
     */
    private static final int GUI_WIDTH = 960;
    private static final int GUI_HEIGHT = 540;
    /**
     * Keys known by name; any other key must be a single character, which pressKey turns into its
     * character code.
     */
    private static final Map<String, Integer> KEY_CODES = Map.of(
            "ESCAPE", 256, "RIGHT", 262, "LEFT", 263, "DOWN", 264, "UP", 265);
    /**
     * The one host per JVM, built by the first boot call; later calls reuse it and only replace
     * the world.
     */
    private static ExampleHost shared;

    /**
     * Filled once from the RegisterKeyMappingsEvent posted in boot; newWorld and restart leave it
     * alone, so mappings outlive world changes.
     */
    private final List<KeyMapping> keyMappings;
    private Minecraft client;
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    /**
     * Per player name, how many chat lines have already gone into a View; see() starts reading
     * from this index, and newWorld clears it because the new server's players start with their
     * own chat.
     */
    private final Map<String, Integer> chatShown = new HashMap<>();
    /**
     * Last pointer position given to mouse or scroll, passed to the screen's render in see();
     * stays -1 until one of those is called.
     */
    private int mouseX = -1;
    private int mouseY = -1;

    private ExampleHost(List<KeyMapping> keyMappings) {
        this.keyMappings = keyMappings;
    }

    /**
     * Boots the game once in this JVM: constructs the @Mod class, registers each
     * EventBusSubscriber class on its bus and posts the key mapping registration.
     */
    public static synchronized ExampleHost boot() {
        // Mod construction and subscriber registration run only on the first call; the method is
        // synchronized so two first calls cannot both do them, and any later call skips to
        // newWorld.
        if (shared == null) {
            EventBus modBus = new EventBus();
            List<Class<?>> classes = modClasses();
            try {
                // Every @Mod class is constructed before any subscriber is registered or any event
                // posted, so work done in a constructor, such as VellavikMod registering its
                // network messages, is in place first; each such class needs a no-argument
                // constructor.
                for (Class<?> type : classes) {
                    if (type.isAnnotationPresent(Mod.class)) {
                        type.getDeclaredConstructor().newInstance();
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct the mod", e);
            }
            // The annotation's bus() decides the target: MOD goes to the local modBus, anything
            // else to the global Forge bus, and the class itself, not an instance, is registered.
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            // Posted only after registration so that mod-bus subscribers can add their mappings;
            // the event's mappings list becomes keyMappings.
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);
            shared = new ExampleHost(keys.mappings());
        }
        // Runs on every call, the first included, so the returned host always has a new world with
        // no player logged in.
        shared.newWorld(Map.of());
        return shared;
    }

    /** Every class in the folder that holds the mod's META-INF/mods.toml. */
    private static List<Class<?>> modClasses() {
        try {
            // The root is two levels above the file, the folder that contains META-INF: for
            // .../classes/META-INF/mods.toml it is .../classes; Path.of needs a file-system URI,
            // so the classes must sit in a directory.
            URL modsToml = ExampleHost.class.getClassLoader().getResource("META-INF/mods.toml");
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                // Sorting fixes the order in which mods are constructed and subscribers
                // registered. A class name comes from the path relative to root:
                // com/vellavik/VellavikMod.class becomes com.vellavik.VellavikMod, and loading
                // with initialize false runs no static initializer during the scan.
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ExampleHost.class.getClassLoader()));
                }
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the mod's classes", e);
        }
    }

    /** Starts a server from saved data (none for a new world) with a new client and no player. */
    private void newWorld(Map<String, Map<String, CompoundTag>> saved) {
        // Server, dispatcher and client are all replaced, and RegisterCommandsEvent is posted
        // again into the new dispatcher, so commands are registered anew for every world.
        server = new MinecraftServer(saved);
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        client = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        chatShown.clear();
        NetworkRegistry.drain();
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    /** The player the client plays. */
    public ServerPlayer player() {
        // Follows whichever server player play() last attached to the client's local player.
        return client.f_91074_.serverPlayer();
    }

    public ServerPlayer player(String name) {
        // Unlike login, this never creates a player: a name that is not online is an error.
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Logs the player in if they are not online, and plays them on the client. */
    public View login(String name) {
        // An online player is reused; only a name not yet online makes the server log one in, so
        // calling login twice with one name gives one player.
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            player = server.login(name);
        }
        play(player);
        return frame();
    }

    private void play(ServerPlayer player) {
        // Points the client at the given player and builds its level from the same ResourceKey
        // that walk uses, so later actions and views follow this player.
        client.m_91152_(null);
        client.f_91074_ = new LocalPlayer(player);
        client.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
    }

    public View command(String command) {
        return commandAs(player(), command);
    }

    public View commandAs(ServerPlayer player, String command) {
        // A leading slash is optional: "/claim" and "claim" reach the dispatcher as the same text.
        String typed = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(typed, new CommandSourceStack(player, 0));
        } catch (IllegalArgumentException unknown) {
            player.m_213846_(Component.m_237113_(unknown.getMessage()));
        }
        return frame();
    }

    /** Clicks the last clickable part of the player's chat with this text. */
    public View clickChat(ServerPlayer player, String label) {
        // Searches from the newest line back, and within a line through its siblings in order, so
        // the newest matching part wins; only RUN_COMMAND clicks count, and their command runs as
        // that player through commandAs.
        for (int line = player.chat().size() - 1; line >= 0; line--) {
            for (Component part : player.chat().get(line).getSiblings()) {
                ClickEvent click = part.getStyle().clickEvent();
                if (part.contents().equals(label) && click != null && click.action() == ClickEvent.Action.RUN_COMMAND) {
                    return commandAs(player, click.value());
                }
            }
        }
        throw new IllegalArgumentException("No clickable " + label + " in the chat of " + player.m_36316_().getName());
    }

    /** A key goes to the open screen; with none open, it clicks the key mappings bound to it. */
    public View pressKey(String key) {
        // Names are upper-cased first, so "escape" finds ESCAPE; other one-character names give
        // their character code, "w" becoming "W" and 87, and anything longer that is not in
        // KEY_CODES gives -1.
        String name = key.toUpperCase(Locale.ROOT);
        int code = KEY_CODES.getOrDefault(name, name.length() == 1 ? (int) name.charAt(0) : -1);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown key " + key);
        }
        // While a screen is open it receives every key and no mapping fires; without one, each
        // mapping whose key equals the code is clicked, so two mappings on one key both fire.
        if (client.f_91080_ != null) {
            client.f_91080_.m_7933_(code, 0, 0);
        } else {
            keyMappings.stream().filter(mapping -> mapping.key() == code).forEach(KeyMapping::click);
        }
        return frame();
    }

    /** Clicks the middle of the index-th (from 1) button of the open screen with this label. */
    public View clickButton(String label, int index) {
        // Only Button widgets whose label text equals the argument exactly count, in widget order;
        // index counts from 1, and the error message names the index only when it is above 1.
        List<AbstractWidget> matches = screen().widgets().stream()
                .filter(widget -> widget instanceof Button && widget.message().getString().equals(label)).toList();
        if (matches.size() < index) {
            throw new IllegalArgumentException("No button " + label + (index > 1 ? " #" + index : "") + " on " + screen().title().getString());
        }
        AbstractWidget button = matches.get(index - 1);
        // Clicks the centre: a button at x 100 with width 150 is clicked at x 175, with mouse
        // button 0.
        return mouse(button.f_93620_ + button.width() / 2, button.f_93621_ + button.height() / 2, 0);
    }

    public View mouse(int x, int y, int button) {
        // The position is stored before the click so the frame drawn afterwards renders hover
        // state at this point.
        mouseX = x;
        mouseY = y;
        screen().m_6375_(x, y, button);
        return frame();
    }

    public View scroll(int x, int y, double delta) {
        // As with mouse, the pointer position is kept for the next render.
        mouseX = x;
        mouseY = y;
        screen().m_6050_(x, y, delta);
        return frame();
    }

    /** Types into the index-th (from 1) text box of the open screen; erase empties it first. */
    public View type(int index, String text, boolean erase) {
        // Only EditBox widgets count, in widget order, numbered from 1.
        List<EditBox> boxes = screen().widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        if (boxes.size() < index) {
            throw new IllegalArgumentException("No text box " + index + " on " + screen().title().getString());
        }
        EditBox box = boxes.get(index - 1);
        if (erase) {
            box.m_94144_("");
        }
        box.type(text);
        return frame();
    }

    private Screen screen() {
        // Every action that needs a screen fails here with IllegalStateException when none is
        // open.
        if (client.f_91080_ == null) {
            throw new IllegalStateException("No screen is open");
        }
        return client.f_91080_;
    }

    public View walk(ServerPlayer player, double x, double y, double z, String dimension) {
        // A null dimension keeps the player's current level; "nether" selects Level.NETHER, and
        // any other word selects Level.f_46428_.
        ResourceKey<Level> key = dimension == null ? player.m_9236_().m_46472_()
                : "nether".equals(dimension) ? Level.NETHER : Level.f_46428_;
        ServerLevel level = server.m_129880_(key);
        player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
        // Only a walk by the player the client plays rebuilds the client level; moving another
        // player leaves the client's view as it was.
        if (player == player()) {
            client.f_91073_ = new ClientLevel(key);
        }
        return frame();
    }

    public View give(ServerPlayer player, String itemId, int count) {
        Item item = Items.byId(itemId);
        // An unknown id fails before the inventory is touched.
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + itemId);
        }
        player.m_150109_().m_36054_(new ItemStack(item, count));
        return frame();
    }

    /** Moves items from the player's inventory into the first empty slot of the open chest. */
    public View putInChest(String itemId, int count) {
        // Putting needs the player's open menu to be a ChestMenu; the pattern variable chest gives
        // access to its container.
        if (!(player().f_36096_ instanceof ChestMenu chest)) {
            throw new IllegalStateException("No chest is open");
        }
        Item item = Items.byId(itemId);
        Inventory inventory = player().m_150109_();
        // moved is the smallest of the request, what count() finds in the inventory and
        // ItemStack.MAX_COUNT: asking for 40 while holding 30 moves 30, provided MAX_COUNT is not
        // lower.
        int moved = Math.min(Math.min(count, count(inventory, item)), ItemStack.MAX_COUNT);
        // Removal walks the slots from 0, taking from each matching stack until left reaches zero,
        // so the amount may come from several stacks.
        for (int slot = 0, left = moved; slot < inventory.m_6643_() && left > 0; slot++) {
            ItemStack held = inventory.m_8020_(slot);
            if (held.m_150930_(item)) {
                int taken = Math.min(left, held.m_41613_());
                held.m_41774_(taken);
                left -= taken;
            }
        }
        // All moved items go as one new stack into the first slot found empty; break stops at that
        // slot, and a moved of zero places nothing.
        for (int slot = 0; slot < chest.m_39261_().m_6643_() && moved > 0; slot++) {
            if (chest.m_39261_().m_8020_(slot).m_41619_()) {
                chest.m_39261_().m_6836_(slot, new ItemStack(item, moved));
                break;
            }
        }
        return frame();
    }

    /** How many of the item the inventory holds. */
    public static int count(Inventory inventory, Item item) {
        int total = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            total += inventory.m_8020_(slot).m_150930_(item) ? inventory.m_8020_(slot).m_41613_() : 0;
        }
        return total;
    }

    public View closeMenu() {
        player().m_6915_();
        return frame();
    }

    /** Breaks, places or right-clicks a block in the player's level; says whether it happened. */
    public View block(ServerPlayer player, String action, BlockPos pos) {
        // The action word picks the event: "break" and "place" have their own events, and any
        // other word, "use" from run included, becomes a RightClickBlock; post returns true when a
        // handler cancels it.
        ServerLevel level = player.m_9236_();
        boolean canceled = MinecraftForge.EVENT_BUS.post(switch (action) {
            case "break" -> new BlockEvent.BreakEvent(level, pos, player);
            case "place" -> new BlockEvent.EntityPlaceEvent(player, level, pos);
            default -> new PlayerInteractEvent.RightClickBlock(player, level, pos);
        });
        return frame().withEvent(action + " " + pos + ": " + (canceled ? "cancelled" : "done"));
    }

    /** An explosion at pos whose blast covers the blocks within 2 of it along x and z. */
    public View explode(BlockPos pos) {
        // A 5 by 5 square at the explosion's height, 25 positions; handlers may remove entries
        // from the list, so the count taken before posting lets the report read, for example, "16
        // of 25" after 9 are spared.
        List<BlockPos> blast = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                blast.add(new BlockPos(pos.x() + dx, pos.y(), pos.z() + dz));
            }
        }
        int before = blast.size();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(player().m_9236_(), blast));
        return frame().withEvent("explosion " + pos + ": " + blast.size() + " of " + before + " blocks destroyed");
    }

    public View piston(BlockPos pos, Direction direction) {
        // Reports "cancelled" when a handler cancels the piston's Pre event and "pushed"
        // otherwise.
        boolean canceled = MinecraftForge.EVENT_BUS.post(new PistonEvent.Pre(player().m_9236_(), pos, direction));
        return frame().withEvent("piston " + pos + " " + direction + ": " + (canceled ? "cancelled" : "pushed"));
    }

    public View fluid(BlockPos pos) {
        // Reports "stopped" when a handler cancels the fluid placement and "flows" otherwise.
        boolean canceled = MinecraftForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(player().m_9236_(), pos));
        return frame().withEvent("fluid into " + pos + ": " + (canceled ? "stopped" : "flows"));
    }

    /** Lets ticks pass; the view shows what the last one drew, and every particle added. */
    public View ticks(int count) {
        // Each frame empties the client level's particles, so they are gathered over every tick
        // here; chat is not gathered, so the returned view only holds chat that arrived in the
        // last tick.
        List<String> particles = new ArrayList<>();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = frame();
            particles.addAll(view.particles());
        }
        return view.withParticles(particles);
    }

    /** Saves the world, stops the server and starts a new one from the save; players log back in. */
    public View restart() {
        // The save, the played name and a copy of the online list are taken before newWorld,
        // because newWorld replaces the server these come from.
        Map<String, Map<String, CompoundTag>> saved = server.save();
        String played = player().m_36316_().getName();
        List<ServerPlayer> before = List.copyOf(server.m_6846_().m_11314_());
        newWorld(saved);
        for (ServerPlayer old : before) {
            // Each player is logged in afresh by name, moved to the same level and coordinates on
            // the new server, and given the old player's inventory.
            ServerPlayer player = server.login(old.m_36316_().getName());
            player.m_8999_(server.m_129880_(old.m_9236_().m_46472_()), old.m_20185_(), old.m_20186_(), old.m_20189_(), 0, 0);
            player.setInventory(old.m_150109_());
        }
        // The played player is already online again by now, so login only attaches the client to
        // them.
        return login(played);
    }

    /** One game frame: packets delivered, a client tick, packets again, then the screen drawn. */
    public View frame() {
        // Draining again after the tick delivers packets sent by tick handlers before see() draws
        // the screen.
        NetworkRegistry.drain();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        NetworkRegistry.drain();
        return see();
    }

    /** What the player sees now. */
    private View see() {
        Font font = client.f_91062_;
        // Throws away text drawn before this call, so the later takeDrawn calls only hold what
        // this frame draws.
        font.takeDrawn();
        List<String> chat = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String name = player.m_36316_().getName();
            List<Component> lines = player.chat();
            for (int line = chatShown.getOrDefault(name, 0); line < lines.size(); line++) {
                chat.add((player == player() ? "" : name + " sees: ") + lines.get(line).getString());
            }
            chatShown.put(name, lines.size());
            // Another player's action bar goes into chat once and is then cleared; the played
            // player's action bar becomes the view's own field.
            if (player != player() && player.actionBar() != null) {
                chat.add(name + " sees in the action bar: " + player.actionBar().getString());
                player.clearActionBar();
            }
        }
        Component actionBar = player().actionBar();
        player().clearActionBar();

        Screen screen = client.f_91080_;
        String title = null;
        List<String> buttons = new ArrayList<>();
        List<String> boxes = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        if (screen != null) {
            title = screen.title().getString();
            // Rendering uses the stored mouse position; the text it draws is collected after the
            // widget loop by takeDrawn.
            screen.m_6305_(new PoseStack(), mouseX, mouseY, 0.0F);
            for (AbstractWidget widget : screen.widgets()) {
                if (widget instanceof EditBox box) {
                    boxes.add(box.m_94155_());
                } else {
                    // Every widget that is not an EditBox is listed as a button, marked when its
                    // f_93623_ flag is false.
                    buttons.add(widget.message().getString() + (widget.f_93623_ ? "" : " (inactive)"));
                }
            }
            font.takeDrawn().forEach(drawn -> texts.add(drawn.text()));
        }
        for (VanillaGuiOverlay part : VanillaGuiOverlay.values()) {
            // Each vanilla overlay part gets a Post render event so mod handlers can draw over it;
            // all text they draw is joined into one overlay string.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new PoseStack(), part.type()));
        }
        List<Font.Drawn> overlayParts = font.takeDrawn();
        String overlay = overlayParts.isEmpty() ? null : String.join("", overlayParts.stream().map(Font.Drawn::text).toList());
        // With two or more drawn parts the colour comes from the second part, with one from that
        // part, with none it is 0; three parts use the colour of index 1.
        int overlayColor = overlayParts.size() > 1 ? overlayParts.get(1).color() : overlayParts.isEmpty() ? 0 : overlayParts.get(0).color();

        List<String> particles = new ArrayList<>();
        for (ClientLevel.Particle particle : client.f_91073_.takeParticles()) {
            // Each particle's options must be DustParticleOptions; colour components from 0 to 1
            // are scaled to 0 to 255 and printed as hex, so (1.0, 0.5, 0.0) gives 255, 128 and 0,
            // "#FF8000".
            Vector3f color = ((DustParticleOptions) particle.options()).color();
            particles.add(String.format("#%02X%02X%02X", Math.round(color.x() * 255), Math.round(color.y() * 255), Math.round(color.z() * 255)));
        }

        String menu = null;
        // Only a ChestMenu gives a menu line: its title, slot count, rows and each non-empty slot
        // as "slot=stack".
        if (player().f_36096_ instanceof ChestMenu chest) {
            List<String> contents = new ArrayList<>();
            for (int slot = 0; slot < chest.m_39261_().m_6643_(); slot++) {
                if (!chest.m_39261_().m_8020_(slot).m_41619_()) {
                    contents.add(slot + "=" + chest.m_39261_().m_8020_(slot));
                }
            }
            menu = player().openMenuTitle().getString() + " (" + chest.m_39261_().m_6643_() + " slots, " + chest.rows() + " rows)"
                    + (contents.isEmpty() ? "" : ": " + String.join(", ", contents));
        }
        // Masking keeps the low 24 bits of the colour, which print shows as six hex digits; event
        // starts null and is filled in by withEvent.
        return new View(chat, actionBar == null ? null : actionBar.getString(), title, buttons, boxes, texts,
                overlay, overlayColor & 0xFFFFFF, particles, menu, null);
    }

    /** What the player sees after an action. */
    public record View(List<String> chat, String actionBar, String screenTitle, List<String> buttons,
                       List<String> boxes, List<String> texts, String overlay, int overlayColor,
                       List<String> particles, String menu, String event) {
        /**
         * Records cannot change, so both helpers build a copy that differs in one field.
         */
        View withEvent(String newEvent) {
            return new View(chat, actionBar, screenTitle, buttons, boxes, texts, overlay, overlayColor, particles, menu, newEvent);
        }

        View withParticles(List<String> newParticles) {
            return new View(chat, actionBar, screenTitle, buttons, boxes, texts, overlay, overlayColor, newParticles, menu, event);
        }

        /** True when the screen shows this text, as a drawn text, a button or a box's content. */
        public boolean shows(String text) {
            // Covers drawn texts, button labels with any inactive mark, and box contents, but not
            // the title, chat or overlay.
            return texts.contains(text) || buttons.contains(text) || boxes.contains(text);
        }

        public String print() {
            // Sections come in a fixed order, and each is left out when empty or null, except the
            // buttons line, which is always printed while a screen is open.
            StringBuilder out = new StringBuilder();
            if (event != null) {
                out.append("  ").append(event).append('\n');
            }
            chat.forEach(line -> out.append("  [chat] ").append(line).append('\n'));
            if (actionBar != null) {
                out.append("  [action bar] ").append(actionBar).append('\n');
            }
            if (screenTitle != null) {
                out.append("  [screen] ").append(screenTitle).append('\n');
                texts.forEach(text -> out.append("    | ").append(text).append('\n'));
                if (!boxes.isEmpty()) {
                    out.append("    boxes: ").append(String.join(" | ", boxes.stream().map(box -> "'" + box + "'").toList())).append('\n');
                }
                out.append("    buttons: ").append(String.join(" | ", buttons)).append('\n');
            }
            if (overlay != null) {
                out.append("  [overlay] ").append(overlay).append(String.format(" (name colour #%06X)", overlayColor)).append('\n');
            }
            if (!particles.isEmpty()) {
                // Particles are tallied by colour in a TreeMap, so the tally is sorted: #FF0000,
                // #00FF00 and #FF0000 print as 3 {#00FF00=1, #FF0000=2}.
                Map<String, Integer> byColor = new TreeMap<>();
                particles.forEach(color -> byColor.merge(color, 1, Integer::sum));
                out.append("  [particles] ").append(particles.size()).append(' ').append(byColor).append('\n');
            }
            if (menu != null) {
                out.append("  [menu] ").append(menu).append('\n');
            }
            return out.toString();
        }
    }

    /** Runs one line of the script; see the README for the verbs. */
    public View run(String line) {
        String text = line.trim();
        ServerPlayer actor = player();
        // An "as NAME" prefix changes the actor; a split limit of 3 keeps the remaining text
        // whole, so "as Bob command /tp 1 2 3" runs "command /tp 1 2 3" as Bob. Verbs that use
        // player() directly ignore the actor.
        if (text.startsWith("as ")) {
            String[] parts = text.split("\\s+", 3);
            actor = player(parts[1]);
            text = parts[2];
        }
        String[] words = text.split("\\s+");
        // rest is everything after the verb, with inner spacing kept, for verbs whose argument may
        // contain spaces.
        String rest = text.substring(words[0].length()).trim();
        return switch (words[0]) {
            case "login" -> login(words[1]);
            case "command" -> commandAs(actor, rest);
            case "chatclick" -> clickChat(actor, rest);
            case "key" -> pressKey(words[1]);
            // A trailing " #n" selects the n-th button with that label: "Join #2" clicks the
            // second "Join", while "Join" clicks the first.
            case "click" -> rest.matches(".* #\\d+") ? clickButton(rest.substring(0, rest.lastIndexOf(" #")),
                    Integer.parseInt(rest.substring(rest.lastIndexOf(" #") + 2))) : clickButton(rest, 1);
            // The first word after the verb is the box number and the rest is the text: "retype 2
            // hello world" empties box 2, then types "hello world".
            case "type", "retype" -> type(Integer.parseInt(words[1]), rest.substring(words[1].length()).trim(), words[0].equals("retype"));
            // A fourth word "right" sends mouse button 1; anything else or nothing sends 0.
            case "mouse" -> mouse(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right") ? 1 : 0);
            case "scroll" -> scroll(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Double.parseDouble(words[3]));
            case "walk" -> walk(actor, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    words.length > 4 ? words[4] : null);
            case "give" -> give(actor, words[1], Integer.parseInt(words[2]));
            case "put" -> putInChest(words[1], Integer.parseInt(words[2]));
            case "closemenu" -> closeMenu();
            // The verb itself becomes the action, so "use" reaches block's default case.
            case "break", "place", "use" -> block(actor, words[0], pos(words, 1));
            case "explode" -> explode(pos(words, 1));
            // Words 1 to 3 are the position and word 4 the direction name, upper-cased for
            // Direction.valueOf, so "up" becomes UP.
            case "piston" -> piston(pos(words, 1), Direction.valueOf(words[4].toUpperCase(Locale.ROOT)));
            case "fluid" -> fluid(pos(words, 1));
            case "ticks" -> ticks(Integer.parseInt(words[1]));
            case "show" -> frame();
            case "restart" -> restart();
            default -> throw new IllegalArgumentException("Unknown verb " + words[0]);
        };
    }

    private static BlockPos pos(String[] words, int from) {
        // Reads three whole numbers starting at index from as x, y and z.
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** Logs in the player named by the first argument (Alex by default), then plays standard input. */
    public static void main(String[] args) throws IOException {
        // Each script line is echoed with "> " before its view; blank lines and lines starting
        // with "#" are skipped, and a line that throws prints "  ! " and its message and the
        // script goes on.
        ExampleHost host = boot();
        String name = args.length > 0 ? args[0] : "Alex";
        System.out.println("> login " + name);
        System.out.print(host.login(name).print());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                System.out.print(host.run(line).print());
            } catch (RuntimeException mistake) {
                System.out.println("  ! " + mistake.getMessage());
            }
        }
    }
}
