/*
 * Runs a running client through a fixed script that builds a flat test world, stages plants, pots,
 * items, screens and creatures, and saves a screenshot of each. The constructor reads the scene
 * filter and calls script(), which only queues Step records. onClientTick later takes them in
 * order: it waits out each step's pause in ticks, or until the step's ready check holds, and stops
 * the client when the queue is empty or a client-side step throws. World changes go through
 * server(), which queues work on the integrated server thread with the first player. origin,
 * subjects and nodeSpots are written there and read by later steps. Positions given to aimNow,
 * studio and eyeFor are relative to origin, which buildStages sets before any scene runs.
 */
package com.melvabex.client.dev;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.alchemy.powder.PowderProjectile;
import com.melvabex.alchemy.table.ResearchTableBlock;
import com.melvabex.balance.BalanceManager;
import com.melvabex.client.ClientHooks;
import com.melvabex.client.entity.DruidModel;
import com.melvabex.client.entity.GnomeModel;
import com.melvabex.client.entity.GnomeQuadModel;
import com.melvabex.client.entity.Idle;
import com.melvabex.client.entity.LeafSentinelModel;
import com.melvabex.client.entity.LeefyModel;
import com.melvabex.client.entity.RootNodeRenderer;
import com.melvabex.client.entity.RootRenderer;
import com.melvabex.client.entity.RootWardenModel;
import com.melvabex.client.journal.JournalScreen;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.creature.druid.DruidDirector;
import com.melvabex.creature.druid.DruidEntity;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.plant.Plants;
import com.melvabex.plant.block.ArcticastiBlock;
import com.melvabex.plant.block.EchoMossBlock;
import com.melvabex.plant.block.NikopopsBlock;
import com.melvabex.plant.block.SnapPhase;
import com.melvabex.plant.block.SnapTrapPlantBlock;
import com.melvabex.plant.block.SymbioticPlantBlock;
import com.melvabex.pot.PotBlock;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.pot.PotColor;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.research.PlantTarget;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.commons.io.FileUtils;
import org.lwjgl.glfw.GLFW;

/**
 * Development-build run that walks a real client through a gallery of scenes and screenshots each.
 */
public final class VisualSmokeTest {

    /**
     * Read with Boolean.getBoolean in installIfRequested, so only the value true, in any letter
     * case, installs the run; any other value, or no property, leaves the event bus untouched.
     */
    public static final String PROPERTY = "melvabex.visualSmokeTest";

    /** Restricts a run to comma-separated scenes; unset shoots everything. */
    public static final String SCENES_PROPERTY = "melvabex.smokeScenes";

    /**
     * Save folder name; createWorld deletes any save of this name before creating the world, so
     * each run starts from a fresh one.
     */
    private static final String WORLD_NAME = "bon_visual_smoke";
    /**
     * Language pinned on the title screen before resources are reloaded, so every screenshot shows
     * the same translations.
     */
    private static final String LANGUAGE = "ru_ru";
    /**
     * Height of a standing player's eyes above their feet; aimNow subtracts it so that the camera,
     * not the feet, lands on the requested eye point.
     */
    private static final double EYE_HEIGHT = 1.62;
    /**
     * Width over height of the frame that eyeFor fits subjects into; eyeFor uses it to derive the
     * horizontal half-angle from HALF_FOV.
     */
    private static final double ASPECT = 16.0 / 9.0;
    /**
     * Half of a 70-degree vertical field of view, the value the scenes set back after narrowing
     * it; eyeFor uses it to work out how far back the camera must stand.
     */
    private static final double HALF_FOV = Math.toRadians(35.0);

    /** Rows of plants by depth (x = position along the row). */
    private static final int WILD_ROW = 6;
    /**
     * Depths, relative to origin, of the state row and the pot row; buildStages puts a quartz
     * backdrop two blocks behind each row, and the shot helpers frame by these same values.
     */
    private static final int STATE_ROW = 22;
    private static final int POT_ROW = 38;

    /** Where the Research Table and other one-off scenes build, away from everything. */
    private static final int STUDIO_Z = -40;

    /**
     * Half the side of the studio square: buildStages lays a 23 by 23 smooth stone floor, from -11
     * to 11 on both axes, and walls its outer ring with quartz nine blocks high.
     */
    private static final int STUDIO_HALF = 11;

    /** Scene names a run can be restricted to. */
    private static final List<String> SCENES = List.of(
        "journal", "plants", "pots", "dyes", "lens", "table", "amulets", "cauldron", "sections",
        "powders", "pouches", "items",  "blows", "idles", "balance", "leefy", "gnomes", "mushroom",
        "druid", "wrath", "moves", "sentinel", "warden", "nodes", "effects", "hud", "advancements");

    /** The creature scenes; "mobs" selects exactly these. */
    private static final List<String> MOBS = List.of(
        "leefy", "gnomes", "mushroom", "druid", "wrath", "sentinel", "warden", "nodes");

    /**
     * Scenes chosen through SCENES_PROPERTY; when it is empty every scene runs, because begin then
     * accepts any name.
     */
    private final Set<String> wanted = new HashSet<>();
    /**
     * Next screenshot number for each scene folder, counted while script() queues shots. File
     * numbers therefore follow script order, even when a scene is begun more than once.
     */
    private final Map<String, Integer> shotsTaken = new HashMap<>();
    /**
     * Scenes whose screenshot folder is already queued for deletion, so a scene begun several
     * times wipes its folder only once, before its first shots.
     */
    private final Set<String> begun = new HashSet<>();
    /**
     * Scene whose folder the next queued shot writes to; shot and shotKeepCursor copy it when they
     * queue, because it changes as script() moves on.
     */
    private String scene = "";

    /**
     * Builds the filter from the comma-separated property, then queues the whole script. An unset
     * property splits into one empty name, which is skipped. 'all' is skipped too, so it leaves
     * the filter empty and every scene runs. For example, 'mobs, table' adds the eight creature
     * scenes plus 'table'. An unknown name is only logged.
     */
    private VisualSmokeTest() {
        for (String name : System.getProperty(SCENES_PROPERTY, "").split(",")) {
            String key = name.trim().toLowerCase(Locale.ROOT);
            if (key.equals("mobs")) {
                wanted.addAll(MOBS);
            } else if (SCENES.contains(key)) {
                wanted.add(key);
            } else if (!key.isEmpty() && !key.equals("all")) {
                MelvaBex.LOGGER.warn("Visual smoke test: no scene '{}'. Scenes: {}, and 'mobs' for all creatures",
                    key, SCENES);
            }
        }
        // Queues every step up front; nothing runs until the first client tick after
        // installIfRequested has registered this object.
        script();
    }

    /** Starts a scene and reports whether it was asked for; unwanted scenes build nothing. */
    private boolean begin(String name) {
        // With a filter in place, an unlisted scene returns false. Its caller then queues none of
        // its steps, and its shots take no numbers.
        if (!wanted.isEmpty() && !wanted.contains(name)) {
            return false;
        }
        scene = name;
        // The delete is queued as a step at this point in the queue, so it runs just before the
        // scene's first steps rather than at construction. Scenes begun again, such as leefy,
        // mushroom and druid, keep the shots already taken.
        if (begun.add(name)) {
            then(0, minecraft -> FileUtils.deleteQuietly(new File(minecraft.gameDirectory, "screenshots/" + name)));
        }
        return true;
    }

    /**
     * One queued unit of work. Once ready holds, action runs on the client thread, and
     * onClientTick then idles for pause ticks before it looks at the next step.
     */
    private record Step(int pause, BooleanSupplier ready, Consumer<Minecraft> action) {}

    /**
     * Places a scene's subject on the server thread; subject() and the idle gestures use it to
     * spawn a creature on the studio floor.
     */
    interface Spawner {
        void spawn(ServerLevel level, ServerPlayer player);
    }

    /**
     * Work handed to server(), run on the integrated server thread with its overworld and first
     * player.
     */
    private interface ServerAction {
        void run(ServerLevel level, ServerPlayer player);
    }

    /**
     * Registers the run only when the property is set; the new instance queues the full script in
     * its constructor.
     */
    public static void installIfRequested() {
        if (Boolean.getBoolean(PROPERTY)) {
            NeoForge.EVENT_BUS.register(new VisualSmokeTest());
        }
    }

    /**
     * Script steps in run order, filled by script() before registration and drained by
     * onClientTick.
     */
    private final Deque<Step> steps = new ArrayDeque<>();
    /**
     * Ticks still to wait before the next step is looked at. After a step with pause p, the next
     * action comes p + 1 ticks later, because the tick that counts wait down to zero also returns.
     * For example, then(4, …) acts at tick T and the next step acts at T + 5.
     */
    private int wait;

    /** The surface at the world's centre; every stage builds relative to it. */
    private BlockPos origin = BlockPos.ZERO;

    /** Creatures and items standing in the studio, removed before each one-off scene. */
    private final List<Entity> subjects = new ArrayList<>();

    /** Where each raised root node stands, relative to the origin. */
    private volatile List<Vec3> nodeSpots = List.of();

    /** The configured node distance, restored after the nodes scene shrinks it. */
    private double savedNodeDistance;

    /** Model geometry is dumped once, on the first tick. */
    private boolean modelsDumped;

    /**
     * Runs once per client tick. The first call writes the model geometry dumps, and every call
     * clears toasts. At most one step then runs, and only when no pause is counting down and that
     * step is ready. An unready step stays at the head of the queue and is checked again on the
     * next tick.
     */
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The flag is set before writing, so a failed dump is logged once and not retried on every
        // tick.
        if (!modelsDumped) {
            modelsDumped = true;
            // Each layer is written to its own JSON file in a models folder under the game
            // directory.
            Path models = minecraft.gameDirectory.toPath().resolve("models");
            try {
                ModelDump.write(LeafSentinelModel.createLayer(), 128, 128, models.resolve("leaf_sentinel.json"));
                ModelDump.write(DruidModel.createLayer(), 128, 128, models.resolve("druid.json"));
                ModelDump.write(LeefyModel.createLayer(), 64, 64, models.resolve("leefy.json"));
                ModelDump.write(GnomeModel.createLayer(), 128, 128, models.resolve("gnome.json"));
                ModelDump.write(GnomeQuadModel.createLayer(), 128, 128, models.resolve("gnome_quad.json"));
                ModelDump.write(RootWardenModel.createLayer(), 64, 64, models.resolve("root_warden.json"));
                ModelDump.write(RootNodeRenderer.createLayer(), 64, 64, models.resolve("root_node.json"));
                ModelDump.write(RootRenderer.createLayer(), 64, 64, models.resolve("roots.json"));
            } catch (java.io.IOException failure) {
                MelvaBex.LOGGER.error("Could not write the model dumps", failure);
            }
        }
        // Toasts would paint over the shots; clear them every tick.
        minecraft.getToasts().clear();

        if (wait > 0) {
            wait--;
            return;
        }

        // peek rather than poll: the step stays queued until it is ready, so a when() condition
        // such as the player having joined is tested again on every tick.
        Step step = steps.peek();
        if (step == null) {
            // An empty queue means the script is done, and stopping the client ends the run.
            minecraft.stop();
        } else if (!step.ready().getAsBoolean()) {
            // Not yet: keep rendering frames until the step is ready.
        } else {
            // The step is removed before its action runs, so a step that throws is not retried.
            steps.poll();
            try {
                step.action().accept(minecraft);
                // The pause starts only after the action returns. Actions that call server() have
                // only queued their work, which runs on the server thread during that pause.
                wait = step.pause();
            } catch (RuntimeException exception) {
                // Only exceptions thrown on the client thread reach this catch; work inside
                // server() actions runs later, on the server thread.
                MelvaBex.LOGGER.error("Visual smoke test failed, {} steps left", steps.size(), exception);
                minecraft.stop();
            }
        }
    }

    /**
     * Queues the run in order: client options and language, world creation, stage building, then
     * each scene whose begin() accepts it. Every call here only adds steps or reserves shot
     * numbers. Values captured now, such as loop variables and scene names, are used when the
     * steps run much later.
     */
    private void script() {
        Minecraft client = Minecraft.getInstance();

        // 1) on the title screen: pin the language and options, then reload resources
        when(() -> client.getOverlay() == null && client.level == null, 20, minecraft -> {
            // Keeps the client from pausing when the window loses focus, so the run keeps ticking
            // in the background.
            minecraft.options.pauseOnLostFocus = false;
            // Skip the accessibility onboarding screen.
            minecraft.options.onboardAccessibility = false;
            // Tutorial hints are turned off along with the onboarding screen.
            minecraft.options.tutorialStep = TutorialSteps.NONE;
            minecraft.options.languageCode = LANGUAGE;
            minecraft.getLanguageManager().setSelected(LANGUAGE);
            // The reload shows a loading overlay. The next step waits for getOverlay() to return
            // null again, so the world is created only after the new language has loaded.
            minecraft.reloadResourcePacks();
        });

        // 2) create a creative world in the flat preset; wait until the player has joined
        when(() -> client.getOverlay() == null, 20, minecraft -> minecraft.tell(() -> createWorld(minecraft)));
        // The action is empty: this step only holds the script until player, level and server all
        // exist, then pauses 60 ticks.
        when(() -> client.player != null && client.level != null && client.getSingleplayerServer() != null, 60, minecraft -> {
        });

        // 3) build the stages
        then(80, minecraft -> {
            // hideGui stays on for most shots; screenMode turns it off for the screens and HUD
            // that need it. The 80-tick pause gives buildStages time to run on the server, and the
            // blocks time to reach the client, before the first scene.
            minecraft.options.hideGui = true;
            server(minecraft, this::buildStages);
        });

        // ===== the journal and its research ================================
        if (begin("journal")) {
            // open the journal
            then(10, minecraft -> {
                // screenMode shows the GUI and empties the chat, which the journal screen shots
                // need.
                screenMode(minecraft);
                ClientHooks.openJournal();
            });
            shot("journal_fully_researched");
            then(5, minecraft -> {
                press(minecraft, GLFW.GLFW_KEY_DOWN, 1);
                press(minecraft, GLFW.GLFW_KEY_RIGHT, 4);
            });
            shot("journal_discovered");
            then(5, minecraft -> {
                press(minecraft, GLFW.GLFW_KEY_DOWN, 1);
                press(minecraft, GLFW.GLFW_KEY_RIGHT, 2);
            });
            shot("journal_unknown");
            then(5, minecraft -> {
                // Closing the screen and hiding the GUI again returns the client to the state the
                // following scenes expect.
                minecraft.setScreen(null);
                minecraft.options.hideGui = true;
            });
        }

        // ===== every section, a locked link ================================
        if (begin("sections")) {
            // mark a few plants, creatures and an amulet fully researched, then open each section
            then(10, minecraft -> {
                screenMode(minecraft);
                server(minecraft, (level, player) -> {
                    // Marks four plants, four creatures and the nikopops amulet fully researched.
                    // sync then sends the progress to the client before the journal opens in a
                    // later step.
                    var progress = ResearchManager.progress(player);
                    var full = com.melvabex.research.ResearchStatus.FULLY_RESEARCHED;
                    for (String plant : java.util.List.of("dewleaf", "moonthread", "riverfan", "nikopops")) {
                        progress.advance(com.melvabex.MelvaBex.id(plant), full, java.util.Optional.empty());
                    }
                    for (String creature : java.util.List.of("leefy", "gnome_mushroom", "leaf_sentinel", "druid")) {
                        progress.advance(com.melvabex.research.CreatureResearch.id(creature), full, java.util.Optional.empty());
                    }
                    progress.advance(com.melvabex.research.AmuletResearch.id(
                        com.melvabex.MelvaBex.id("nikopops")), full, java.util.Optional.empty());
                    ResearchManager.sync(player);
                });
            });
            then(10, minecraft -> minecraft.setScreen(new JournalScreen()));
            then(10, minecraft -> {
                // Each journal call checks the open screen first; if the journal is not open, the
                // step does nothing instead of failing on a cast.
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showSection(JournalScreen.Section.CREATURES);
                }
            });
            shot("journal_creatures");
            then(5, minecraft -> press(minecraft, GLFW.GLFW_KEY_DOWN, 4));
            shot("journal_creature_gnome_mushroom");
            then(5, minecraft -> {
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showSection(JournalScreen.Section.POTIONS);
                }
            });
            shot("journal_potions");
            // the dewleaf page, turned to its recipes and links
            then(5, minecraft -> {
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showLink("plant:melvabex:dewleaf");
                }
                // After the jump to the dewleaf page, five RIGHT presses go to the open journal
                // before the shot.
                press(minecraft, GLFW.GLFW_KEY_RIGHT, 5);
            });
            shot("journal_dewleaf_recipes_links");
            then(5, minecraft -> {
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showLink("brew:melvabex:dew_draught");
                }
            });
            // the followed link turns the page; shoot both the turn and the landing
            then(3, minecraft -> {
            });
            // The empty 3-tick step before this shot places the grab while the page is still
            // turning after the link. The 8-tick step after it lets the turn finish before the
            // landing shot.
            shot("journal_link_followed_page_turning");
            then(8, minecraft -> {
            });
            shot("journal_dew_draught");
            // a locked potion's link shows a notice
            then(5, minecraft -> {
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showLink("brew:melvabex:heartwood_elixir");
                }
            });
            shot("journal_locked_link_notice");
            then(5, minecraft -> {
                if (minecraft.screen instanceof JournalScreen journal) {
                    journal.showSection(JournalScreen.Section.AMULETS);
                }
            });
            shot("journal_amulets");
            // 6) an amulet in the inventory, with the lens carried over it
            then(10, minecraft -> {
                // The screen is closed before the server change, so the inventory opens on the
                // next step with the amulet already in its slot.
                minecraft.setScreen(null);
                server(minecraft, (level, player) -> {
                    // Inventory index 9 is the first main-inventory slot above the nine hotbar
                    // slots (0 to 8); the cursor step below looks up the amulet by that same
                    // container index.
                    player.setGameMode(GameType.SURVIVAL);
                    player.getInventory().clearContent();
                    player.getInventory().setItem(9, ModItems.amulet(ModItems.AMULET.get(),
                        AmuletFrame.VIAL, "moonthread", "riverfan"));
                });
            });
            then(10, minecraft -> {
                if (minecraft.player != null) {
                    minecraft.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(minecraft.player));
                    // Carry the lens on both sides, so the server does not undo the client's stack.
                    minecraft.player.inventoryMenu.setCarried(new ItemStack(ModItems.RESEARCH_LENS.get()));
                    server(minecraft, (level, player) -> player.inventoryMenu.setCarried(
                        new ItemStack(ModItems.RESEARCH_LENS.get())));
                }
            });
            // Move the cursor over the amulet's slot, so the carried lens hovers it.
            then(5, minecraft -> {
                if (minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen screen
                    && minecraft.player != null) {
                    // Finds the menu slot backed by player inventory index 9. Menu slot numbers
                    // differ from inventory indices, so the search matches by container and
                    // container slot.
                    var slot = minecraft.player.inventoryMenu.slots.stream()
                        .filter(s -> s.container == minecraft.player.getInventory()
                            && s.getContainerSlot() == 9)
                        .findFirst().orElse(null);
                    if (slot != null) {
                        // Slot x and y are GUI coordinates measured from the screen's left and
                        // top. Adding 8 reaches the middle of the 16-pixel slot, and the GUI scale
                        // converts to window pixels for GLFW. With scale 3, left 100 and slot x 8,
                        // the cursor goes to (100 + 8 + 8) * 3 = 348.
                        double scale = minecraft.getWindow().getGuiScale();
                        GLFW.glfwSetCursorPos(minecraft.getWindow().getWindow(),
                            (screen.getGuiLeft() + slot.x + 8) * scale,
                            (screen.getGuiTop() + slot.y + 8) * scale);
                    }
                }
            });
            // one shot as the lens arrives over the amulet, one after it has had time to study it
            then(6, minecraft -> {
            });
            // shotKeepCursor is needed here, because shot would park the cursor in the corner and
            // the lens would stop hovering over the amulet.
            shotKeepCursor("inventory_lens_over_amulet");
            // The 40-tick wait between the two grabs gives the hovering lens time to study the
            // amulet before the second shot.
            then(40, minecraft -> {
            });
            shotKeepCursor("inventory_amulet_studied");
            then(5, minecraft -> {
                if (minecraft.player != null) {
                    minecraft.player.inventoryMenu.setCarried(ItemStack.EMPTY);
                }
                minecraft.setScreen(null);
                minecraft.options.hideGui = true;
                // Clear the server's side too, or the client's would be restored.
                server(minecraft, (level, player) -> {
                    player.inventoryMenu.setCarried(ItemStack.EMPTY);
                    // The inventory is cleared and creative mode restored, so later scenes start
                    // as buildStages left the player.
                    player.getInventory().clearContent();
                    player.setGameMode(GameType.CREATIVE);
                });
            });
        }

        // 7) the three rows of plants: wild, in their states, and in pots
        if (begin("plants")) {
            // Frames the whole wild row from its front, with centre x 1.0 and width 13. Width
            // dominates: 6.5 / 1.245 ≈ 5.22, times 1.15 plus 0.6, gives about 6.6 blocks back. At
            // azimuth 180 and elevation 16, the eye sits near x 1.0, y 2.72 and z 0.15, relative
            // to origin.
            row("row_wild", WILD_ROW, 0.5, 13.0);

            // each plant close up
            plant("dewleaf", WILD_ROW, -5, 1.0, 1.4);
            // plant() positions follow buildStages: dewleaf at x -5, moonthread -3, snapleaf -1,
            // echomoss 1, heartwood 3 with its dandelion at 4, and balancebloom 6. The heartwood
            // shot's centre 3.5 and width 2.4 take in both of its blocks.
            plant("moonthread_by_day", WILD_ROW, -3, 1.2, 1.4);
            plant("snapleaf_open", WILD_ROW, -1, 1.0, 1.4);
            plant("echomoss", WILD_ROW, 1, 0.8, 1.4);
            // heartwood beside a dandelion companion, thriving
            plant("heartwood_thriving_with_companion", WILD_ROW, 3.5, 1.1, 2.4);
            plant("balancebloom_in_balance", WILD_ROW, 6, 1.2, 1.4);

            // 8) the state row: snapleaf snapped and recovering, pulsing echomoss, a lone
            //    heartwood, arcticasti frosted and thawed, nikopops closed and popped
            row("row_states", STATE_ROW, -2, 8.0);
            // Positions match the state row in buildStages: the two snapleaf phases at -5 and -3,
            // pulsing echomoss at -1, a lone heartwood at 1, the arcticasti pair at 3 and 4, and
            // the nikopops pair at 6 and 7. Centres of 3.5 and 6.5 with width 2.4 frame each pair
            // in one shot.
            plant("snapleaf_snapped", STATE_ROW, -5, 1.0, 1.4);
            plant("snapleaf_recovering", STATE_ROW, -3, 1.0, 1.4);
            plant("echomoss_pulsing", STATE_ROW, -1, 0.8, 1.4);
            plant("heartwood_alone", STATE_ROW, 1, 1.1, 1.4);
            plant("arcticasti_frosted_and_thawed", STATE_ROW, 3.5, 1.0, 2.4);
            plant("nikopops_and_popped", STATE_ROW, 6.5, 1.0, 2.4);

            // 9) the pots, grown to maturity; the snapleaf sits on the wrong substrate
            row("row_pots", POT_ROW, 0, 12.0);
            plant("pot_dewleaf", POT_ROW, -5, 1.5, 1.5);
            plant("pot_riverfan", POT_ROW, -3, 1.6, 1.5);
            // The two levitating pots get the tallest frames, 2.3 high and 1.6 wide, against about
            // 1.5 to 1.7 for the plain pots.
            plant("pot_levitating_moonthread", POT_ROW, -1, 2.3, 1.6);
            plant("pot_balancebloom", POT_ROW, 1, 1.7, 1.5);
            plant("pot_snapleaf_wrong_substrate", POT_ROW, 3, 1.5, 1.5);
            plant("pot_levitating_heartwood", POT_ROW, 5, 2.3, 1.6);

            // 10) the night-time shots
            then(120, minecraft -> server(minecraft, (level, player) -> level.setDayTime(18000L)));
            // Day time 18000, set by the step above, is midnight. With the daylight cycle off in
            // createWorld, the time stays there until it is set back.
            plant("night_moonthread_open", WILD_ROW, -3, 1.2, 1.4);
            plant("night_heartwood", WILD_ROW, 3.5, 1.1, 2.4);
            plant("night_echomoss_pulsing", STATE_ROW, -1, 0.8, 1.4);
            plant("night_pot_levitating_moonthread", POT_ROW, -1, 2.3, 1.6);
            row("night_row_pots", POT_ROW, 0, 12.0);
            // 6000 is noon, the time every other scene expects.
            then(20, minecraft -> server(minecraft, (level, player) -> level.setDayTime(6000L)));
        }

        // 10a) the Research Lens in the main hand and the journal in the other
        if (begin("lens")) {
            // The lens scene runs at night with a fresh inventory: lens in the main hand, journal
            // in the off hand, and the camera looking down from z 19.5 at the frosted arcticasti
            // at x 3 of the state row.
            then(10, minecraft -> server(minecraft, (level, player) -> {
                level.setDayTime(18000L);
                player.getInventory().clearContent();
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RESEARCH_LENS.get()));
                player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BOTANICAL_JOURNAL.get()));
                aimNow(player, level, new Vec3(3.5, 1.9, 19.5), new Vec3(3.5, 0.4, 22.5));
            }));
            // screenMode shows the held items and HUD; the 60-tick pause gives the teleport and
            // the items time to reach the client.
            then(60, VisualSmokeTest::screenMode);
            shot("lens_and_journal_in_hand");

            // hold use with the lens to study the arcticasti, shooting each stage
            then(10, minecraft -> server(minecraft,
                (level, player) -> player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY)));
            // KeyMapping.set holds the use key down and click counts one press. The key stays held
            // through the next five shots and is released after them.
            then(4, minecraft -> {
                net.minecraft.client.KeyMapping.set(minecraft.options.keyUse.getKey(), true);
                net.minecraft.client.KeyMapping.click(minecraft.options.keyUse.getKey());
            });
            // Each shot() adds two steps, so the grabs follow a fixed rhythm. With the press at
            // tick T, this grab comes at T + 10 and the next at T + 24, because each step acts
            // pause + 1 ticks after the one before.
            shot("lens_raising");
            then(1, minecraft -> {
            });
            shot("lens_at_the_eye");
            then(4, minecraft -> {
            });
            shot("lens_focusing_on_arcticasti");
            then(10, minecraft -> {
            });
            shot("lens_focus_card");
            then(4, minecraft -> {
            });
            shot("lens_studied_seal");
            then(1, minecraft -> net.minecraft.client.KeyMapping
                .set(minecraft.options.keyUse.getKey(), false));

            // third person, the journal in the off hand
            then(10, minecraft -> {
                // Front-facing third person with a narrow 30-degree view. The player stands at the
                // studio centre looking six blocks along +z, so the front camera looks back at
                // them from the +z side.
                minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                minecraft.options.fov().set(30);
                server(minecraft, (level, player) -> {
                    player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BOTANICAL_JOURNAL.get()));
                    aimNow(player, level, studio(0, EYE_HEIGHT, 0), studio(0, EYE_HEIGHT, 6));
                });
            });
            then(20, minecraft -> {
            });
            shot("lens_and_journal_third_person");

            // Swaps in the staff and empties the off hand; the camera is still in front-facing
            // third person for the next shot.
            then(10, minecraft -> server(minecraft, (level, player) -> {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HERBALIST_STAFF.get()));
                player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            }));
            shot("staff_third_person");

            then(10, minecraft -> {
                minecraft.options.setCameraType(CameraType.FIRST_PERSON);
                minecraft.options.fov().set(70);
            });
            shot("staff_first_person");
            then(4, minecraft -> minecraft.options.fov().set(70));
            then(4, minecraft -> minecraft.options.setCameraType(CameraType.FIRST_PERSON));
            // Back to noon and an empty inventory, so the held items do not carry into later
            // scenes.
            then(5, minecraft -> {
                minecraft.options.hideGui = true;
                server(minecraft, (level, player) -> {
                    level.setDayTime(6000L);
                    player.getInventory().clearContent();
                });
            });
        }

        // ===== the Research Table: two crafting tables, the ritual, an amulet ===
        if (begin("table")) {
            // clearStudio removes only recorded entities. The crafting tables are set at studio x
            // 0 and 1, and this scene clears its own blocks at the end.
            then(20, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                level.setDayTime(6000L);
                // study the plants the table will be given
                for (String plant : java.util.List.of("dewleaf", "moonthread", "snapleaf", "echomoss", "heartwood")) {
                    ResearchManager.progress(player).advance(
                        com.melvabex.MelvaBex.id(plant),
                        com.melvabex.research.ResearchStatus.STUDIED, java.util.Optional.empty());
                }
                // two crafting tables side by side
                level.setBlock(origin.offset(0, 0, STUDIO_Z), net.minecraft.world.level.block.Blocks.CRAFTING_TABLE
                    .defaultBlockState(), 3);
                level.setBlock(origin.offset(1, 0, STUDIO_Z), net.minecraft.world.level.block.Blocks.CRAFTING_TABLE
                    .defaultBlockState(), 3);
                aimNow(player, level, studio(0.5, 2.0, 3.2), studio(0.5, 0.60, 0.0));
            }));
            shot("table_two_crafting_tables");

            // the ritual turns the two crafting tables into a Research Table
            then(10, minecraft -> server(minecraft, (level, player) -> {
                // The player is moved to floor level three blocks in front of the tables for the
                // ritual at the first table's position, then flown back to the viewing point.
                Vec3 front = studioFloor().add(0.5, 0.0, 3.0);
                player.teleportTo(front.x, front.y, front.z);
                com.melvabex.alchemy.table.ResearchTableRitual.perform(player,
                    origin.offset(0, 0, STUDIO_Z));
                aimNow(player, level, studio(0.5, 2.0, 3.2), studio(0.5, 0.60, 0.0));
            }));
            // the table from every side
            then(6, minecraft -> {
            });
            shot("table_made");
            // Every table angle frames a 1.4 by 2.4 box around this centre. The distance is
            // max(0.7 / 0.700, 1.2 / 1.245) × 1.15 + 0.6 ≈ 1.75 blocks, at azimuths 0, 40, -50 and
            // 160.
            Vec3 centre = studio(0.5, 0.70, 0.0);
            look(12, eyeFor(centre, 1.4, 2.4, 0, 18), centre);
            shot("table_front");
            look(12, eyeFor(centre, 1.4, 2.4, 40, 22), centre);
            shot("table_three_quarter");
            look(12, eyeFor(centre, 1.4, 2.4, -50, 30), centre);
            shot("table_three_quarter_other");
            look(12, eyeFor(centre, 1.4, 2.4, 160, 15), centre);
            shot("table_back");
            then(10, minecraft -> server(minecraft, (level, player) -> {
                // mainTable searches the 5 by 5 area around the first crafting table for the LEFT
                // part. If none is found, or there is no table entity there, nothing is laid.
                BlockPos main = mainTable(level);
                if (main != null
                    && level.getBlockEntity(main) instanceof com.melvabex.alchemy.table.ResearchTableBlockEntity table) {
                    table.lay(player, new ItemStack(ModItems.VIAL_FRAME.get()));
                    table.lay(player, new ItemStack(ModItems.MOONTHREAD.get()));
                    table.lay(player, new ItemStack(ModItems.ECHOMOSS.get()));
                }
            }));
            Vec3 felt = studio(0.5, 1.0, 0.0);
            look(12, eyeFor(felt, 0.70, 1.1, 10, 40), felt);
            shot("table_items_laid");
            // tryAssemble starts the assembly. The empty steps that follow, of 10, 12, 8 and 30
            // ticks, each followed by a shot, catch it at successive moments.
            then(2, minecraft -> server(minecraft, (level, player) -> {
                BlockPos main = mainTable(level);
                if (main != null
                    && level.getBlockEntity(main) instanceof com.melvabex.alchemy.table.ResearchTableBlockEntity table) {
                    table.tryAssemble(player);
                }
            }));
            // the assembly, caught at several moments
            then(10, minecraft -> {
            });
            shot("table_assembly_rising");
            then(12, minecraft -> {
            });
            shot("table_assembly_circling");
            then(8, minecraft -> {
            });
            shot("table_assembly_merging");
            then(30, minecraft -> {
            });
            shot("table_amulet_made");
            // Clear the floor between scenes.
            then(5, minecraft -> server(minecraft, (level, player) -> {
                // Clears the 5 by 5 floor-level area where the tables stood; flag 32 added to 3
                // stops the removed blocks from dropping as items.
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        level.setBlock(origin.offset(x, 0, STUDIO_Z + z),
                            net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3 | 32);
                    }
                }
            }));
        }

        // ===== amulets worn ====================================================
        if (begin("amulets")) {
            // Every amulet frame, worn on bare skin and then over iron armour.
            String[][] worn = {
                {"twig", "dewleaf", "snapleaf"},
                {"vial", "moonthread", "echomoss"},
                {"leaf", "heartwood"},
                {"drop", "nikopops", "balancebloom"}
            };
            // Each of the four frames is shot twice, on bare skin and then over an iron
            // chestplate, giving eight shots. The frame name is upper-cased to find its
            // AmuletFrame constant, and the rest of the row lists the plants set in the amulet.
            for (String[] amulet : worn) {
                for (boolean armour : new boolean[]{false, true}) {
                    then(15, minecraft -> {
                        minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                        minecraft.options.fov().set(30);
                        server(minecraft, (level, player) -> {
                            clearStudio();
                            player.getInventory().clearContent();
                            // Amulets still equipped from the previous pass are emptied by setting
                            // their count to zero, so only the new one is worn.
                            if (com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()) {
                                com.melvabex.compat.accessories.AccessoriesCompat.equippedAmulets(player)
                                    .forEach(equipped -> equipped.setCount(0));
                            }
                            player.setItemSlot(EquipmentSlot.CHEST,
                                armour ? new ItemStack(Items.IRON_CHESTPLATE) : ItemStack.EMPTY);
                            ItemStack stack = ModItems.amulet(ModItems.AMULET.get(),
                                AmuletFrame.valueOf(amulet[0].toUpperCase(Locale.ROOT)),
                                Arrays.copyOfRange(amulet, 1, amulet.length));
                            // Fall back to the off hand when the amulet cannot be worn as an accessory.
                            if (!com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()
                                || !com.melvabex.compat.accessories.AccessoriesCompat.equip(player, stack)) {
                                player.setItemInHand(InteractionHand.OFF_HAND, stack);
                            }
                            aimNow(player, level, studio(0, EYE_HEIGHT, 0), studio(0, EYE_HEIGHT, 6));
                        });
                    });
                    shot("amulet_" + amulet[0] + (armour ? "_over_armour" : "_on_skin"));
                }
            }
            // Restores the first-person camera and the 70-degree view that eyeFor assumes, and
            // strips the armour and any equipped amulets.
            then(10, minecraft -> {
                minecraft.options.setCameraType(CameraType.FIRST_PERSON);
                minecraft.options.fov().set(70);
                minecraft.options.hideGui = true;
                server(minecraft, (level, player) -> {
                    player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
                    if (com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()) {
                        com.melvabex.compat.accessories.AccessoriesCompat.equippedAmulets(player)
                            .forEach(stack -> stack.setCount(0));
                    }
                    player.getInventory().clearContent();
                });
            });
            // a befriended Leefy wearing a charm
            subject("leefy_with_charm", 1.3, 1.0, 0.8, 0.9, (level, player) -> {
                // This Leefy is built here rather than through pose(), befriended, and given a
                // cord charm before it is added. allRound false gives only the front and
                // three-quarter shots.
                var leefy = ModEntities.LEEFY.get().create(level);
                if (leefy != null) {
                    leefy.moveTo(studioFloor().x, studioFloor().y, studioFloor().z, 0, 0);
                    leefy.setNoAi(true);
                    leefy.befriend(player);
                    leefy.putOnCharm(ModItems.amulet(ModItems.LEEFY_CHARM.get(),
                        com.melvabex.alchemy.amulet.AmuletFrame.CORD, "balancebloom"), player);
                    level.addFreshEntity(leefy);
                }
            }, false);
        }

        // ===== the herbal cauldron, from water to a spoiled brew ===============
        if (begin("cauldron")) {
            // A one-element array lets the server lambdas share the cauldron position. It is
            // assigned inside the first lambda, which a captured local cannot be, and read by the
            // later lambdas on the same server thread.
            BlockPos[] spot = new BlockPos[1];
            then(20, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                level.setDayTime(18000L);
                // The cauldron stands one block up, on a campfire at floor level.
                spot[0] = origin.offset(0, 1, STUDIO_Z);
                // a campfire under a filled cauldron
                level.setBlock(spot[0].below(),
                    net.minecraft.world.level.block.Blocks.CAMPFIRE.defaultBlockState(), 3);
                place(level, spot[0], ModBlocks.HERBAL_CAULDRON.get().defaultBlockState());
                if (level.getBlockEntity(spot[0]) instanceof com.melvabex.alchemy.cauldron
                    .HerbalCauldronBlockEntity cauldron) {
                    cauldron.fill(player);
                }
                // The eye is 2.2 blocks in front and 3 up, looking down at height 1.6 over the
                // cauldron.
                aimNow(player, level, studio(0, 3.0, 2.2), studio(0, 1.6, 0));
            }));
            shot("cauldron_water");
            Vec3 pot = studio(0, 1.5, 0);
            look(10, eyeFor(pot, 1.6, 1.6, 30, 25), pot);
            shot("cauldron_three_quarter");
            // Adds moonthread and glowstone dust, then stirs twice. The later steps add one stir,
            // then two more before the elixir shot, then a sixth before the spoiled shot.
            then(10, minecraft -> server(minecraft, (level, player) -> {
                if (level.getBlockEntity(spot[0]) instanceof com.melvabex.alchemy.cauldron
                    .HerbalCauldronBlockEntity cauldron) {
                    cauldron.add(player, new ItemStack(ModItems.MOONTHREAD.get()));
                    cauldron.add(player, new ItemStack(Items.GLOWSTONE_DUST));
                    cauldron.stir(player, true);
                    cauldron.stir(player, true);
                }
            }));
            // the brew after two stirs
            then(25, minecraft -> {
            });
            shot("cauldron_brewing_two_stirs");
            // Looks almost straight down: elevation 60 on a 1.0 box puts the eye about 1.42 blocks
            // from the point above the cauldron, 1.23 of that upward.
            look(10, eyeFor(studio(0, 1.8, 0), 1.0, 1.0, 20, 60), studio(0, 1.8, 0));
            shot("cauldron_brewing_from_above");
            then(2, minecraft -> server(minecraft, (level, player) -> {
                if (level.getBlockEntity(spot[0]) instanceof com.melvabex.alchemy.cauldron
                    .HerbalCauldronBlockEntity cauldron) {
                    cauldron.stir(player, true);
                }
            }));
            // the third stir, caught while it runs
            then(8, minecraft -> {
            });
            shot("cauldron_stirring");
            // two more stirs finish the elixir
            then(2, minecraft -> server(minecraft, (level, player) -> {
                if (level.getBlockEntity(spot[0]) instanceof com.melvabex.alchemy.cauldron
                    .HerbalCauldronBlockEntity cauldron) {
                    cauldron.stir(player, true);
                    cauldron.stir(player, true);
                }
            }));
            then(30, minecraft -> {
            });
            shot("cauldron_moonlit_elixir_ready");

            // one stir more spoils it
            then(2, minecraft -> server(minecraft, (level, player) -> {
                if (level.getBlockEntity(spot[0]) instanceof com.melvabex.alchemy.cauldron
                    .HerbalCauldronBlockEntity cauldron) {
                    cauldron.stir(player, true);
                }
            }));
            then(30, minecraft -> {
            });
            shot("cauldron_spoiled");
            then(10, minecraft -> server(minecraft, (level, player) -> {
                // The cauldron is removed with drops suppressed before the campfire under it.
                level.setBlock(spot[0], net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3 | 32);
                level.setBlock(spot[0].below(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                level.setDayTime(6000L);
                // every brew in a row, and the murky brew last
                java.util.List<String> brews = java.util.List.of("dew_draught", "moonlit_elixir",
                    "snapping_tonic", "echo_brew", "river_draught", "heartwood_elixir",
                    "balance_tincture", "frost_tonic", "catnap_draught");
                // The loop runs one step past the brew list. Indices 0 to 8 make herbal potions
                // with each brew id, and index 9 makes the murky brew. A spacing of 0.5 from -2.5
                // puts the ten bottles between x -2.5 and 2.0 from the floor centre.
                for (int index = 0; index <= brews.size(); index++) {
                    ItemStack stack;
                    if (index < brews.size()) {
                        stack = new ItemStack(ModItems.HERBAL_POTION.get());
                        stack.set(com.melvabex.registry.ModComponents.BREW.get(),
                            com.melvabex.MelvaBex.id(brews.get(index)));
                    } else {
                        stack = new ItemStack(ModItems.MURKY_BREW.get());
                    }
                    Vec3 at = studioFloor().add(index * 0.5 - 2.5, 0.3, 0);
                    ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, stack, 0, 0, 0);
                    // No gravity, a pickup delay of Short.MAX_VALUE and an unlimited lifetime keep
                    // each display item hovering in place and unpicked until clearStudio discards
                    // it.
                    entity.setNoGravity(true);
                    entity.setPickUpDelay(Short.MAX_VALUE);
                    entity.setUnlimitedLifetime();
                    level.addFreshEntity(entity);
                    subjects.add(entity);
                }
                aimNow(player, level, studio(0, 1.0, 2.4), studio(0, 0.4, 0));
            }));
            shot("bottles_of_all_brews");
        }

        // ===== powders: the bags, the clouds, the thrown pinch ================
        if (begin("powders")) {
            java.util.List<String> powders = java.util.List.of(
                "slowing_powder", "echo_powder", "root_snare",
                "frost_powder", "dew_mist", "cat_dust");
            // a bag of every powder, floating over the floor
            then(20, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                level.setDayTime(6000L);
                for (int index = 0; index < powders.size(); index++) {
                    ItemStack bag = new ItemStack(com.melvabex.registry.ModItems.POWDER.get());
                    bag.set(com.melvabex.registry.ModComponents.POWDER.get(),
                        com.melvabex.MelvaBex.id(powders.get(index)));
                    // Six bags at 0.6 spacing from -1.5 span x -1.5 to 1.5 around the floor
                    // centre.
                    Vec3 at = studioFloor().add(index * 0.6 - 1.5, 0.3, 0);
                    ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, bag, 0, 0, 0);
                    entity.setNoGravity(true);
                    entity.setPickUpDelay(Short.MAX_VALUE);
                    entity.setUnlimitedLifetime();
                    level.addFreshEntity(entity);
                    subjects.add(entity);
                }
                aimNow(player, level, studio(0, 1.0, 2.2), studio(0, 0.35, 0));
            }));
            shot("pouches_of_all_powders");
            // each powder's cloud, beside a pig without AI
            for (String powder : powders) {
                then(20, minecraft -> server(minecraft, (level, player) -> {
                    clearStudio();
                    // orElseThrow throws on the server thread when the powder id has no registered
                    // kind, so that cloud is not spawned.
                    PowderKind kind = PowderKind.get(level.registryAccess(),
                        com.melvabex.MelvaBex.id(powder)).orElseThrow();
                    var cloud = PowderCloud.of(
                        ModEntities.POWDER_CLOUD.get(), level,
                        com.melvabex.MelvaBex.id(powder), kind, player, studioFloor());
                    level.addFreshEntity(cloud);
                    subjects.add(cloud);
                    // A pig with no AI stands 0.8 blocks to the side of the cloud's centre, turned
                    // to yaw 200, and is recorded so the next pass removes it.
                    Pig pig = EntityType.PIG.create(level);
                    if (pig != null) {
                        pig.moveTo(studioFloor().x + 0.8, studioFloor().y, studioFloor().z, 200, 0);
                        pig.setNoAi(true);
                        level.addFreshEntity(pig);
                        subjects.add(pig);
                    }
                    aimNow(player, level, studio(0, 2.6, 5.0), studio(0, 0.5, 0));
                }));
                shot("cloud_" + powder);
            }
            // a pinch dropped onto the floor, shot as it bursts
            for (String powder : java.util.List.of("echo_powder", "cat_dust")) {
                // The pinch starts 1.2 blocks above the floor centre, moving down 0.6 blocks per
                // tick. The grab comes twelve ticks after this step: pause 4, then an empty step
                // with pause 6, then the grab.
                then(4, minecraft -> server(minecraft, (level, player) -> {
                    clearStudio();
                    PowderProjectile pinch = new PowderProjectile(
                        com.melvabex.registry.ModEntities.POWDER.get(), level);
                    ItemStack stack = new ItemStack(com.melvabex.registry.ModItems.POWDER.get());
                    stack.set(com.melvabex.registry.ModComponents.POWDER.get(),
                        com.melvabex.MelvaBex.id(powder));
                    pinch.setItem(stack);
                    pinch.moveTo(studioFloor().x, studioFloor().y + 1.2, studioFloor().z, 0, 0);
                    pinch.setDeltaMovement(0, -0.6, 0);
                    level.addFreshEntity(pinch);
                    aimNow(player, level, studio(0, 2.6, 4.0), studio(0, 0.3, 0));
                }));
                then(6, minecraft -> {
                });
                // shotKeepCursor grabs on its first step, without shot's extra clearing step, so
                // the burst is caught sooner.
                shotKeepCursor("burst_" + powder);
            }
            then(5, minecraft -> server(minecraft, (level, player) -> clearStudio()));
        }

        // ===== the pouches, every grade, on the floor and worn ================
        if (begin("pouches")) {
            // Potion pouches first, then powder pouches, each in the grade order linen, leather,
            // herbalist; the worn loop below relies on this order when it pairs index g with 3 +
            // g.
            java.util.List<java.util.function.Supplier<? extends Item>> all = java.util.List.of(
                ModItems.LINEN_POTION_POUCH, ModItems.LEATHER_POTION_POUCH, ModItems.HERBALIST_POTION_POUCH,
                ModItems.LINEN_POWDER_POUCH, ModItems.LEATHER_POWDER_POUCH, ModItems.HERBALIST_POWDER_POUCH);
            then(20, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                level.setDayTime(6000L);
                for (int index = 0; index < all.size(); index++) {
                    Vec3 at = studioFloor().add(index * 0.6 - 1.5, 0.3, 0);
                    ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z,
                        new ItemStack(all.get(index).get()), 0, 0, 0);
                    entity.setNoGravity(true);
                    entity.setPickUpDelay(Short.MAX_VALUE);
                    entity.setUnlimitedLifetime();
                    level.addFreshEntity(entity);
                    subjects.add(entity);
                }
                aimNow(player, level, studio(0, 1.0, 2.2), studio(0, 0.35, 0));
            }));
            shot("pouches_of_all_grades");

            // Each grade of potion and powder pouch worn; the herbalist grade also over iron armour.
            String[] grades = {"linen", "leather", "herbalist"};
            // Three grades, with the armoured pass taken only for the herbalist grade (g == 2),
            // give four shots.
            for (int grade = 0; grade < 3; grade++) {
                int g = grade;
                for (boolean armour : new boolean[]{false, true}) {
                    if (armour && g != 2) {
                        continue;
                    }
                    then(15, minecraft -> {
                        minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                        minecraft.options.fov().set(30);
                        server(minecraft, (level, player) -> {
                            clearStudio();
                            player.getInventory().clearContent();
                            if (com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()) {
                                com.melvabex.compat.accessories.AccessoriesCompat
                                    .firstEquipped(player, s -> s.getItem() instanceof PouchItem).setCount(0);
                                com.melvabex.compat.accessories.AccessoriesCompat
                                    .firstEquipped(player, s -> s.getItem() instanceof PouchItem).setCount(0);
                            }
                            player.setItemSlot(EquipmentSlot.CHEST,
                                armour ? new ItemStack(Items.IRON_CHESTPLATE) : ItemStack.EMPTY);
                            player.setItemSlot(EquipmentSlot.LEGS,
                                armour ? new ItemStack(Items.IRON_LEGGINGS) : ItemStack.EMPTY);
                            // fill the pouches before they are worn
                            ItemStack potions = new ItemStack(all.get(g).get());
                            // The linen pouch gets 3 bottles, leather 4 and herbalist 5,
                            // alternating dew draught on even counts and frost tonic on odd ones.
                            for (int bottle = 0; bottle < 3 + g; bottle++) {
                                ItemStack brew = new ItemStack(ModItems.HERBAL_POTION.get());
                                brew.set(com.melvabex.registry.ModComponents.BREW.get(),
                                    com.melvabex.MelvaBex.id(bottle % 2 == 0 ? "dew_draught" : "frost_tonic"));
                                ((PouchItem) potions.getItem()).insert(potions, brew);
                            }
                            ItemStack powders = new ItemStack(all.get(3 + g).get());
                            // One stack of eight frost powder goes into the powder pouch of the
                            // same grade.
                            ItemStack pinch = new ItemStack(com.melvabex.registry.ModItems.POWDER.get(), 8);
                            pinch.set(com.melvabex.registry.ModComponents.POWDER.get(),
                                com.melvabex.MelvaBex.id("frost_powder"));
                            ((PouchItem) powders.getItem()).insert(powders, pinch);
                            // A pouch that is not equipped, because accessoriesLoaded() is false
                            // or equip returns false, goes into the inventory instead.
                            for (ItemStack pouch : java.util.List.of(potions, powders)) {
                                if (!com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()
                                    || !com.melvabex.compat.accessories.AccessoriesCompat.equip(player, pouch)) {
                                    player.getInventory().add(pouch);
                                }
                            }
                            aimNow(player, level, studio(0, EYE_HEIGHT, 0), studio(0, EYE_HEIGHT, 6));
                        });
                    });
                    shot("worn_" + grades[g] + (armour ? "_over_armour" : ""));
                }
            }
            // and from the side
            then(10, minecraft -> server(minecraft, (level, player) ->
                aimNow(player, level, studio(0, EYE_HEIGHT, 0), studio(-6, EYE_HEIGHT, 1.5))));
            shot("worn_from_the_side");

            // ===== the two pouch wheels ==============================
            then(10, minecraft -> {
                minecraft.options.setCameraType(CameraType.FIRST_PERSON);
                minecraft.options.fov().set(70);
                // The wheels need the GUI shown; first person and the 70-degree view are restored
                // and the armour is removed first.
                minecraft.options.hideGui = false;
                server(minecraft, (level, player) -> {
                    player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
                    player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
                    aimNow(player, level, studio(0, EYE_HEIGHT, 0), studio(0, 1.0, 6));
                });
            });
            // Holding POTION_KEY down opens the potion wheel for the next two grabs. pointAt
            // steers the selection between them, and the key is released before the drinking shot.
            then(3, minecraft -> com.melvabex.client.PouchRadial.POTION_KEY.setDown(true));
            then(4, minecraft -> com.melvabex.client.PouchRadial.pointAt(0, 0));
            shotKeepCursor("radial_potions_open");
            then(3, minecraft -> com.melvabex.client.PouchRadial.pointAt(30, -6));
            shotKeepCursor("radial_potions_picked");
            then(3, minecraft -> com.melvabex.client.PouchRadial.POTION_KEY.setDown(false));
            then(12, minecraft -> {
            });
            shotKeepCursor("drinking_from_the_pouch");

            // let the drink finish, then open the powder wheel
            then(40, minecraft -> {
            });
            then(3, minecraft -> com.melvabex.client.PouchRadial.POWDER_KEY.setDown(true));
            then(4, minecraft -> com.melvabex.client.PouchRadial.pointAt(-4, -30));
            shotKeepCursor("radial_powders_picked");
            then(3, minecraft -> com.melvabex.client.PouchRadial.POWDER_KEY.setDown(false));
            then(10, minecraft -> server(minecraft, (level, player) -> {
                if (com.melvabex.alchemy.amulet.AmuletWearing.accessoriesLoaded()) {
                    com.melvabex.compat.accessories.AccessoriesCompat
                        .firstEquipped(player, s -> s.getItem() instanceof PouchItem).setCount(0);
                    com.melvabex.compat.accessories.AccessoriesCompat
                        .firstEquipped(player, s -> s.getItem() instanceof PouchItem).setCount(0);
                }
                player.getInventory().clearContent();
                clearStudio();
                // hideGui is changed inside the server lambda, so it takes effect when the server
                // runs the task, not when this step runs.
                minecraft.options.hideGui = true;
            }));
        }

        // ===== every item of the mod, once =====================================
        if (begin("items")) {
            then(10, minecraft -> {
                minecraft.options.hideGui = false;
                // Items with variants show their samples instead of a bare stack.
                java.util.List<ItemStack> stacks = new java.util.ArrayList<>();
                for (var entry : com.melvabex.registry.ModItems.ITEMS.getEntries()) {
                    Item item = entry.get();
                    // These four items with variants are expanded into their ModItems.samples;
                    // every other registered item adds one plain stack.
                    if (item == com.melvabex.registry.ModItems.AMULET.get()
                        || item == com.melvabex.registry.ModItems.LEEFY_CHARM.get()
                        || item == com.melvabex.registry.ModItems.HERBAL_POTION.get()
                        || item == com.melvabex.registry.ModItems.POWDER.get()) {
                        stacks.addAll(com.melvabex.registry.ModItems.samples(item));
                    } else {
                        stacks.add(new ItemStack(item));
                    }
                }
                // An anonymous screen paints the icon sheet every frame from the stacks list,
                // which this step gathers once.
                minecraft.setScreen(new Screen(net.minecraft.network.chat.Component.literal("items")) {
                    @Override
                    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                        graphics.fill(0, 0, width, height, 0xFF8A9088);
                        // Twelve icons per row on a 34-pixel pitch, each drawn at twice its
                        // 16-pixel size in a 32-pixel tile with a one-pixel frame. For index 13,
                        // column 1 and row 1 put the tile at (42, 42).
                        int columns = 12;
                        for (int index = 0; index < stacks.size(); index++) {
                            int x = 8 + (index % columns) * 34;
                            int y = 8 + (index / columns) * 34;
                            graphics.fill(x - 1, y - 1, x + 33, y + 33, 0xFF6E746C);
                            graphics.pose().pushPose();
                            graphics.pose().translate(x, y, 0);
                            graphics.pose().scale(2, 2, 1);
                            graphics.renderItem(stacks.get(index), 0, 0);
                            graphics.pose().popPose();
                        }
                    }
                });
                // a fixed GUI scale for the icon sheet
                minecraft.options.guiScale().set(2);
                // A GUI scale of 2 fixes the sheet's size in window pixels, and resizeDisplay
                // applies it at once; the step after the grab sets 0, automatic scaling, and
                // resizes again.
                minecraft.resizeDisplay();
            });
            // shotKeepCursor leaves the screen open and skips the chat clearing and the cursor
            // parking.
            shotKeepCursor("all_item_icons");
            then(5, minecraft -> {
                minecraft.setScreen(null);
                minecraft.options.guiScale().set(0);
                minecraft.resizeDisplay();
                minecraft.options.hideGui = true;
            });
        }

        // ===== every pot colour, plain and levitating ==========================
        if (begin("dyes")) {
            then(20, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                PotColor[] colors = PotColor.values();
                // The first colour stands alone at z 3, in front. The rest fill rows of eight at x
                // -7, -5, …, 7 and z -2, 0, 2 and so on. For index 9, (9 - 1) % 8 = 0 gives x -7,
                // and (9 - 1) / 8 = 1 gives z 0.
                for (int index = 0; index < colors.length; index++) {
                    // the first colour in front, the rest in rows of eight
                    int x = index == 0 ? 0 : ((index - 1) % 8) * 2 - 7;
                    int z = index == 0 ? 3 : ((index - 1) / 8) * 2 - 2;
                    BlockPos pos = origin.offset(x, 0, STUDIO_Z + z);
                    place(level, pos, ModBlocks.BOTANICAL_POT.get().defaultBlockState()
                        .setValue(PotBlock.COLOR, colors[index]));
                }
                // A high eye, 5 up and 9 back, looks down at the middle of the grid.
                aimNow(player, level, studio(0, 5.0, 9.0), studio(0, 0.3, -1));
            }));
            shot("pots_all_colours");
            // the same in levitating pots
            then(30, minecraft -> server(minecraft, (level, player) -> {
                // Levitating pots replace the plain ones at exactly the same positions, with the
                // same colours.
                PotColor[] colors = PotColor.values();
                for (int index = 0; index < colors.length; index++) {
                    int x = index == 0 ? 0 : ((index - 1) % 8) * 2 - 7;
                    int z = index == 0 ? 3 : ((index - 1) / 8) * 2 - 2;
                    BlockPos pos = origin.offset(x, 0, STUDIO_Z + z);
                    place(level, pos, ModBlocks.LEVITATING_BOTANICAL_POT.get().defaultBlockState()
                        .setValue(PotBlock.COLOR, colors[index]));
                }
            }));
            shot("levitating_pots_all_colours");
            // and a few of them up close
            look(12, new Vec3(-2.5, 2.2, STUDIO_Z + 4.5),
                new Vec3(-4.5, 0.5, STUDIO_Z - 2));
            shot("levitating_pots_close");
            then(5, minecraft -> server(minecraft, (level, player) -> {
                // Clears x -8 to 8 and z -3 to 4 around the studio centre, which covers the front
                // pot and the first four rows of eight.
                for (int x = -8; x <= 8; x++) {
                    for (int z = -3; z <= 4; z++) {
                        place(level, origin.offset(x, 0, STUDIO_Z + z), Blocks.AIR.defaultBlockState());
                    }
                }
            }));
        }

        // ===== pot screens: a mature plant and a wrong substrate ===============
        if (begin("pots")) {
            then(10, minecraft -> server(minecraft, (level, player) -> level.setDayTime(6000L)));
            // potScreen takes the pot's x in the pot row: -5 is the dewleaf pot that buildStages
            // grew, and 3 is the snapleaf on lunar substrate.
            potScreen("pot_mature", -5);
            potScreen("pot_wrong_substrate", 3);
            then(5, minecraft -> {
                if (minecraft.player != null) {
                    minecraft.player.closeContainer();
                }
                minecraft.options.hideGui = true;
            });
        }

        if (begin("balance")) {
            // ===== low balance: the pot screen and the balancebloom ===
            then(40, minecraft -> {
                if (minecraft.player != null) {
                    minecraft.player.closeContainer();
                }
                // BalanceManager.set lowers the player's balance to 30 before the pot screen and
                // balancebloom shots; later steps drop it to 5 and then restore 100.
                server(minecraft, (level, player) -> BalanceManager.set(player, 30));
            });
            potScreen("pot_balance_low", 1);
            then(5, minecraft -> {
                if (minecraft.player != null) {
                    minecraft.player.closeContainer();
                }
                minecraft.options.hideGui = true;
            });
            plant("balance_low_balancebloom", WILD_ROW, 6, 1.2, 1.4);
            plant("balance_low_pot_balancebloom", POT_ROW, 1, 1.7, 1.5);

            // ===== very low balance: the HUD ============================
            then(30, minecraft -> {
                screenMode(minecraft);
                server(minecraft, (level, player) -> BalanceManager.set(player, 5));
            });
            // Aims from above the origin toward the wild row, with a 40-tick wait before the HUD
            // grab.
            look(40, new Vec3(0.5, 2.6, 0.0), new Vec3(0.5, 1.0, 6.0));
            shot("hud_presence_stage_five");
            then(10, minecraft -> {
                minecraft.options.hideGui = true;
                server(minecraft, (level, player) -> BalanceManager.set(player, 100));
            });
        }

        // ===== every creature ================================================
        // Each stands on the same studio floor and is shot from the same angles.
        if (begin("leefy")) {
            // 11) Leefy at rest
            subject("leefy", 1.7, 1.4, 0.75, 1.0, (level, player) -> leefy(level, player, false), true);
        }

        // Leefy with every flower, lined up
        if (begin("leefy")) {
            // Every LeefyFlower value gets its own Leefy, five to a row 1.4 blocks apart, with
            // rows 1.6 apart. Index 7 lands in column 2, row 1, at x 0.0 and z 0.8 from the floor
            // centre.
            then(30, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                com.melvabex.creature.leefy.LeefyFlower[] flowers =
                    com.melvabex.creature.leefy.LeefyFlower.values();
                for (int index = 0; index < flowers.length; index++) {
                    var leefy = ModEntities.LEEFY.get().create(level);
                    if (leefy != null) {
                        leefy.setFlower(flowers[index]);
                        Vec3 at = studioFloor().add((index % 5) * 1.4 - 2.8, 0, (index / 5) * 1.6 - 0.8);
                        leefy.moveTo(at.x, at.y, at.z, 0, 0);
                        leefy.setYHeadRot(0);
                        leefy.setYBodyRot(0);
                        leefy.setNoAi(true);
                        level.addFreshEntity(leefy);
                        subjects.add(leefy);
                    }
                }
                aimNow(player, level, studio(0, 2.6, 5.4), studio(0, 0.6, 0));
            }));
            shot("leefy_all_flowers");
        }

        // begin is called again for the same scene, so these steps join the mushroom folder; begun
        // limits the folder deletion to the first call.
        if (begin("mushroom")) {
            // 12) the mushroom gnome
            subject("gnome_mushroom", 1.3, 1.6, 0.5, 0.9,
                (level, player) -> gnome(level, GnomeEntity.Variant.MUSHROOM), true);
        }

        // each of its preview poses
        for (String move : java.util.List.of("trot", "gallop", "sniff", "shake", "rest", "prank", "giggle")) {
            if (begin("mushroom")) {
                // Sets the static GnomeQuadModel.previewPose on the client thread for each of the
                // seven poses; the step after the loop resets it to null.
                then(2, minecraft -> GnomeQuadModel.previewPose = move);
                Vec3 centre = studio(0, 0.55, 0);
                // Azimuth 50 and elevation 8 on a 1.3 by 1.6 box around the gnome's middle.
                look(10, eyeFor(centre, 1.3, 1.6, 50, 8), centre);
                shot("gnome_mushroom_" + move);
            }
        }
        if (begin("mushroom")) {
            then(2, minecraft -> GnomeQuadModel.previewPose = null);
        }

        // 13) every gnome variant
        for (GnomeEntity.Variant variant : GnomeEntity.Variant.values()) {
            // Every variant, the mushroom included, gets front and three-quarter shots in the
            // gnomes folder.
            if (begin("gnomes")) {
                subject("gnome_" + variant.key(), 1.4, 1.3, 0.7, 0.9,
                    (level, player) -> gnome(level, variant), false);
            }
        }

        // 14) an angry, rallied Leefy
        if (begin("leefy")) {
            subject("leefy_angry", 1.7, 1.4, 0.75, 1.0, (level, player) -> leefy(level, player, true), false);
        }

        // Druid boxes are 5 tall by 3.4 wide. Height wins: 2.5 / 0.700 ≈ 3.57, so eyeFor stands
        // the camera about 4.7 blocks from the centre. The head shot frames a 1.5 box at 3.25 up.
        if (begin("druid")) {
            // 15) the druid
            subject("druid", 5.0, 3.4, 3.25, 1.5, (level, player) -> druid(level, player, DruidEntity.Form.HUNT, false, false), true);
        }
        if (begin("druid")) {
            // and in its second phase
            subject("druid_second_phase", 5.0, 3.4, 3.25, 1.5,
                (level, player) -> druid(level, player, DruidEntity.Form.HUNT, true, false), true);
        }
        // 16) the druid's wrath form
        if (begin("wrath")) {
            subject("wrath", 6.2, 5.6, 4.75, 2.2, (level, player) -> druid(level, player, DruidEntity.Form.WRATH, false, false), true);
        }
        // and its second phase
        if (begin("wrath")) {
            subject("wrath_second_phase", 6.2, 5.6, 4.75, 2.2,
                (level, player) -> druid(level, player, DruidEntity.Form.WRATH, true, false), true);
        }

        // 17) every move of both druid forms
       if (begin("moves")) moves("druid", DruidEntity.Form.HUNT, 5.6, 4.8);
       // moves is queued once per form, and both sets land in the moves folder.
       if (begin("moves")) moves("wrath", DruidEntity.Form.WRATH, 6.6, 6.2);

        // 18) the forest defenders, calm and roused
       if (begin("sentinel")) subject("sentinel", 2.8, 3.4, 2.1, 1.5,
            (level, player) -> defender(level, ModEntities.LEAF_SENTINEL.get(), false), true);
       // The roused shots differ from the calm ones only by setAggressive(true) on the spawned
       // defender.
       if (begin("sentinel")) {
            subject("sentinel_roused", 2.8, 3.4, 2.1, 1.5,
                (level, player) -> defender(level, ModEntities.LEAF_SENTINEL.get(), true), false);
        }
       if (begin("warden")) subject("warden", 2.8, 2.4, 2.1, 1.5,
            (level, player) -> defender(level, ModEntities.ROOT_WARDEN.get(), false), true);
       if (begin("warden")) {
            subject("warden_roused", 2.8, 2.4, 2.1, 1.5,
                (level, player) -> defender(level, ModEntities.ROOT_WARDEN.get(), true), false);
        }

        // 19) each creature caught in each of its idle gestures: the tick count is set so
        //     that a gesture is under way when the shot is taken
       if (begin("idles")) {
            // Each Gesture bundles a name, the box used for framing, a spawner and the numbers
            // that catchGesture needs; gnome variants other than the mushroom are added in a loop.
            java.util.List<Gesture> gestures = new ArrayList<>();
            gestures.add(new Gesture("leefy", 1.3, 1.1, (level, player) -> leefy(level, player, false),
                -1, 260, 55, 2));
            for (GnomeEntity.Variant variant : GnomeEntity.Variant.values()) {
                if (variant != GnomeEntity.Variant.MUSHROOM) {
                    gestures.add(new Gesture("gnome_" + variant.key(), 1.4, 1.3,
                        (level, player) -> gnome(level, variant), -2, 150, 60, 1));
                }
            }
            gestures.add(new Gesture("druid", 4.2, 3.0,
                (level, player) -> druid(level, player, DruidEntity.Form.HUNT, false, false), 7, 240, 100, 3));
            gestures.add(new Gesture("sentinel", 2.8, 3.4,
                (level, player) -> defender(level, ModEntities.LEAF_SENTINEL.get(), false), 5, 170, 60, 2));
            gestures.add(new Gesture("warden", 2.8, 2.6,
                (level, player) -> defender(level, ModEntities.ROOT_WARDEN.get(), false), 3, 220, 90, 3));

            for (Gesture gesture : gestures) {
                // The framing centre sits at 48% of the height, as in subject().
                Vec3 centre = studio(0, gesture.height() * 0.48, 0);
                // The 45 ticks after spawning give the client its copy of the creature before
                // catchGesture looks for it.
                then(45, minecraft -> server(minecraft, (level, player) -> {
                    clearStudio();
                    gesture.spawner().spawn(level, player);
                    aimNow(player, level, eyeFor(centre, gesture.height(), gesture.width(), 30, 5), centre);
                }));
                // One shot per gesture index: each step rewinds the creatures' tick counts so that
                // gesture is just under way, and the shot's grab follows a few ticks later.
                for (int index = 0; index < gesture.count(); index++) {
                    // Copied into an effectively final local so the lambda can capture it.
                    int chosen = index;
                    then(3, minecraft -> catchGesture(minecraft, gesture.salt(), gesture.period(),
                        gesture.length(), gesture.count(), chosen));
                    shot("idle_" + gesture.name() + "_" + chosen);
                }
            }
        }

        // each defender's blows, frame by frame
       if (begin("blows")) {
            // Sentinel first, then warden; each gets a rest shot, six blow frames, one frame from
            // the other side and a guard shot.
            for (boolean warden : new boolean[]{false, true}) {
                String name = warden ? "warden" : "sentinel";
                Vec3 centre = studio(0, 1.4, 0);
                then(40, minecraft -> server(minecraft, (level, player) -> {
                    clearStudio();
                    defender(level,
                        warden ? ModEntities.ROOT_WARDEN.get() : ModEntities.LEAF_SENTINEL.get(), false);
                    aimNow(player, level, eyeFor(centre, 3.0, warden ? 2.6 : 3.4, 50, 6), centre);
                }));
                shot(name + "_rest");
                // blow kind and progress of each frame
                float[][] frames = {{0, 0.36f}, {0, 0.47f}, {0, 0.62f}, {1, 0.36f}, {1, 0.49f}, {1, 0.62f}};
                for (float[] frame : frames) {
                    // showBlow acts on the client level's copies of the defenders, the ones the
                    // renderer draws.
                    then(4, minecraft -> showBlow(minecraft, (int) frame[0], frame[1]));
                    shot(name + "_blow" + (int) frame[0] + "_" + Math.round(frame[1] * 100));
                }
                // one blow from the other side
                look(6, eyeFor(centre, 3.0, warden ? 2.6 : 3.4, -40, 6), centre);
                then(2, minecraft -> showBlow(minecraft, 0, 0.47f));
                shot(name + "_blow0_47_other_side");
                // back from the blow, then roused into guard
                then(2, minecraft -> {
                    // A progress of -1 is passed after the frames; every defender within 8 blocks
                    // of the floor is then made aggressive on the server for the guard shot.
                    showBlow(minecraft, 0, -1);
                    server(minecraft, (level, player) -> level.getEntitiesOfClass(com.melvabex.creature.defender
                            .ForestDefenderEntity.class, new AABB(BlockPos.containing(studioFloor())).inflate(8))
                        .forEach(defender -> defender.setAggressive(true)));
                });
                look(10, eyeFor(centre, 3.0, warden ? 2.6 : 3.4, 30, 6), centre);
                shot(name + "_guard");
            }
        }

        // root nodes around the wrath form, then the first three nodes up close
        if (begin("nodes")) {
            then(70, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                // raise the nodes close to the druid, then restore the configured distance
                savedNodeDistance = com.melvabex.config.BonConfig.COMMON.druidNodeDistance.getAsDouble();
                // The node distance is lowered to 3.6 only while the druid spawns and raises its
                // nodes, and is put back within the same server task.
                com.melvabex.config.BonConfig.COMMON.druidNodeDistance.set(3.6);
                druid(level, player, DruidEntity.Form.WRATH, false, true);
                com.melvabex.config.BonConfig.COMMON.druidNodeDistance.set(savedNodeDistance);
                // record where the nodes stand, relative to the origin
                List<Vec3> spots = new ArrayList<>();
                // subjects.getFirst() is the druid, which pose() added after clearStudio emptied
                // the list; the node search box is its bounds grown by 10 blocks.
                for (var rootNode : level.getEntitiesOfClass(
                    com.melvabex.creature.druid.RootNodeEntity.class,
                    subjects.getFirst().getBoundingBox().inflate(10))) {
                    subjects.add(rootNode);
                    // Positions are stored relative to origin because aim() adds origin back.
                    spots.add(rootNode.position().subtract(origin.getX(), origin.getY(), origin.getZ()));
                }
                // nodeSpots is volatile because it is written here, on the server thread, and read
                // by the close-up steps on the client thread. The 70-tick pause lets this task
                // finish before they run.
                nodeSpots = spots;
            }));
            look(15, studio(0, 5.2, 7.2), studio(0, 1.5, 0));
            shot("wrath_with_nodes");
            look(15, studio(6.5, 2.2, 3), studio(0, 1.2, 0));
            shot("wrath_with_nodes_low");
            // Close-ups of the first three nodes found, at azimuths 20, 35 and 50 around a point
            // 0.7 above each; their order is the order getEntitiesOfClass returned them in.
            for (int index = 0; index < 3; index++) {
                int node = index;
                then(15, minecraft -> {
                    // fewer nodes may have risen
                    if (node < nodeSpots.size()) {
                        Vec3 centre1 = nodeSpots.get(node).add(0, 0.7, 0);
                        aim(minecraft, eyeFor(centre1, 1.7, 1.7, 20 + node * 15, 14), centre1);
                    }
                });
                shot("root_node_" + (index + 1));
            }
        }

        // 20) the ground marks, and roots plain and burning
        if (begin("effects")) {
            then(28, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                Vec3 centre1 = studioFloor();
                // Two ground marks three blocks either side of the floor centre: a seed mark of
                // size 2.2 and a thorn mark of size 1.8.
                com.melvabex.creature.druid.GroundMarkEntity.place(level, centre1.x - 3, centre1.y, centre1.z,
                    2.2f, 50, com.melvabex.creature.druid.GroundMarkEntity.Kind.SEED);
                com.melvabex.creature.druid.GroundMarkEntity.place(level, centre1.x + 3, centre1.y, centre1.z,
                    1.8f, 50, com.melvabex.creature.druid.GroundMarkEntity.Kind.THORN);
                aimNow(player, level, studio(0, 4.0, 4.6), studio(0, 0, 0));
            }));
            shot("ground_marks");
            then(30, minecraft -> server(minecraft, (level, player) -> {
                Vec3 centre1 = studioFloor();
                // Two roots 1.6 blocks either side of the centre; the second passes true and is
                // shot as the burning one.
                com.melvabex.creature.druid.RootEntity.erupt(level, centre1.x - 1.6, centre1.y, centre1.z,
                    false, 1.2f, 400);
                com.melvabex.creature.druid.RootEntity.erupt(level, centre1.x + 1.6, centre1.y, centre1.z,
                    true, 1.2f, 400);
                aimNow(player, level, eyeFor(studio(0, 0.8, 0), 2.4, 5.0, 20, 15), studio(0, 0.8, 0));
            }));
            shot("roots_plain_and_burning");
        }

        // 21) the HUD and the boss-bar for both forms of the druid
        if (begin("hud")) {
            // The inventory is emptied so the hotbar is bare in the boss-bar shots; the camera
            // frames the druid from 12 degrees off its front.
            then(60, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                player.getInventory().clearContent();
                druid(level, player, DruidEntity.Form.HUNT, false, false);
                aimNow(player, level, eyeFor(studio(0, 2.0, 0), 4.6, 3.0, 12, 4), studio(0, 2.0, 0));
            }));
            then(20, VisualSmokeTest::screenMode);
            shot("hud_boss_bar_hunt");
            then(60, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                druid(level, player, DruidEntity.Form.WRATH, true, false);
                aimNow(player, level, eyeFor(studio(0, 2.7, 0), 6.0, 3.8, 12, 4), studio(0, 2.7, 0));
            }));
            shot("hud_boss_bar_wrath_second_phase");
            then(30, minecraft -> server(minecraft, (level, player) -> clearStudio()));
            then(5, minecraft -> minecraft.options.hideGui = true);
        }

        // 22) every advancement of the mod granted, then the advancement screen dragged through
        if (begin("advancements")) {
            // Grants every loaded advancement whose id is in the melvabex namespace, passing its
            // path to BonAdvancements.grant.
            then(30, minecraft -> server(minecraft, (level, player) -> level.getServer().getAdvancements()
                .getAllAdvancements().stream()
                .filter(holder -> holder.id().getNamespace().equals("melvabex"))
                .forEach(holder -> com.melvabex.advancement.BonAdvancements.grant(player,
                    holder.id().getPath()))));
            then(20, minecraft -> {
                screenMode(minecraft);
                if (minecraft.player != null) {
                    // The screen is built from the client's copy of the advancements, which the
                    // 30-tick pause after the grant step gives time to arrive.
                    minecraft.setScreen(new AdvancementsScreen(minecraft.player.connection.getAdvancements(), null));
                }
            });
            // Drag offsets are in screen units from the middle: down 70, then up 95, then left 40
            // and up 95, each followed by a grab.
            then(5, minecraft -> drag(minecraft, 0, 70));
            shot("advancements_upper");
            then(5, minecraft -> drag(minecraft, 0, -95));
            shot("advancements_middle");
            then(5, minecraft -> drag(minecraft, -40, -95));
            shot("advancements_lower");
        }
    }

    /**
     * Queues a step that is ready at once; waitAfter is the pause in ticks after its action.
     */
    private void then(int waitAfter, Consumer<Minecraft> action) {
        steps.add(new Step(waitAfter, () -> true, action));
    }

    /** A step that waits for `ready` to hold before acting, rather than for a fixed few ticks. */
    private void when(BooleanSupplier ready, int waitAfter, Consumer<Minecraft> action) {
        steps.add(new Step(waitAfter, ready, action));
    }

    /**
     * Queues two steps: a clearing step, then the grab 5 ticks later, with 7 ticks before whatever
     * follows. Folder and number are fixed now, so the third shot queued in 'table' becomes
     * table/03_table_front.png under the screenshots folder.
     */
    private void shot(String name) {
        // Clear the chat and park the cursor in the corner, so no widget is hovered.
        then(4, minecraft -> {
            minecraft.gui.getChat().clearMessages(true);
            // (2, 2) in window pixels is the top-left corner.
            GLFW.glfwSetCursorPos(minecraft.getWindow().getWindow(), 2, 2);
            });
        String folder = scene;
        int number = shotsTaken.merge(folder, 1, Integer::sum);
        then(6, minecraft -> {
            new File(minecraft.gameDirectory, "screenshots/" + folder).mkdirs();
            // %02d pads to two digits, so files sort in shot order up to 99 per folder.
            String file = String.format("%s/%02d_%s.png", folder, number, name);
            Consumer<Component> log = message -> MelvaBex.LOGGER.info("Smoke screenshot: {}", message.getString());
            Screenshot.grab(minecraft.gameDirectory, file, minecraft.getMainRenderTarget(), log);
        });
    }

    /** A shot that leaves the cursor and chat as they are, for hover states and open screens. */
    private void shotKeepCursor(String name) {
        // Numbers shots as shot() does, but uses a single step that grabs as soon as it runs, two
        // ticks ahead of the next step.
        String folder = scene;
        int number = shotsTaken.merge(folder, 1, Integer::sum);
        then(2, minecraft -> {
            new File(minecraft.gameDirectory, "screenshots/" + folder).mkdirs();
            String file = String.format("%s/%02d_%s.png", folder, number, name);
            Screenshot.grab(minecraft.gameDirectory, file, minecraft.getMainRenderTarget(),
                message -> MelvaBex.LOGGER.info("Smoke screenshot: {}", message.getString()));
        });
    }

    /**
     * Only queues an aim. aim itself queues aimNow on the server, so the waitAfter ticks cover the
     * teleport reaching the client.
     */
    private void look(int waitAfter, Vec3 eye, Vec3 at) {
        then(waitAfter, minecraft -> aim(minecraft, eye, at));
    }

    /** A whole row of plants, framed to fit its width. */
    private void row(String name, int rowZ, double centreX, double width) {
        // Frames a 2.4-high box at height 0.9 from straight in front of the row, azimuth 180, so
        // the eye stands on the low-z side with the quartz backdrop behind the plants.
        Vec3 centre = new Vec3(centreX + 0.5, 0.90, rowZ + 0.5);
        look(18, eyeFor(centre, 2.4, width, 180, 16), centre);
        shot(name);
    }

    /** One plant close up, seen a little off its row's axis. */
    private void plant(String name, int rowZ, double x, double height, double width) {
        // For dewleaf at x -5 in the wild row, the centre is (-4.5, 0.5, 6.5) and the box 0.8 by
        // 0.84. The distance is 0.4 / 0.700 × 1.15 + 0.6 ≈ 1.26, and azimuth 196 with elevation 14
        // puts the eye near (-4.84, 0.80, 5.33).
        Vec3 centre = new Vec3(x + 0.5, height * 0.5, rowZ + 0.5);
        look(14, eyeFor(centre, height * 0.8, width * 0.6, 196, 14), centre);
        shot(name);
    }

    /**
     * Closes any open container, shows the GUI, stands the player 2.5 blocks in front of the pot
     * at potX, and opens the pot's menu from the server side.
     */
    private void potScreen(String name, int potX) {
        then(20, minecraft -> {
            if (minecraft.player != null) {
                minecraft.player.closeContainer();
            }
            screenMode(minecraft);
            server(minecraft, (level, player) -> {
                // The look point lies far above the eye and toward lower z, so the view tilts
                // steeply upward: 38.3 blocks up over 11.5 across is about 73 degrees.
                aimNow(player, level, new Vec3(potX + 0.5, 1.7, POT_ROW - 2.5), new Vec3(potX + 0.5, 40.0, 24.0));
                // Pot row positions are at y 0 relative to origin; if there is no pot block entity
                // there, no menu opens.
                if (level.getBlockEntity(origin.offset(potX, 0, POT_ROW)) instanceof PotBlockEntity pot) {
                    player.openMenu(pot);
                }
            });
        });
        shot(name);
    }

    /** Clears the studio, stands one creature at its centre and shoots it from the front, or from every side. */
    private void subject(String name, double height, double width,
                         double headHeight, double headSize, Spawner spawner, boolean allRound) {
        // The centre sits at 48% of the height. The spawn step waits 55 ticks, then shoots the
        // front at azimuth 0 and the three-quarter view at 40. When allRound is set, it adds side
        // (90), back (180) and a head close-up on a headSize box at headHeight.
        Vec3 centre = studio(0, height * 0.48, 0);
        then(55, minecraft -> server(minecraft, (level, player) -> {
            clearStudio();
            spawner.spawn(level, player);
            // Azimuth 0 places the eye on the +z side, and pose() turns creatures to yaw 0, which
            // faces +z, so the front shot sees their faces.
            aimNow(player, level, eyeFor(centre, height, width, 0, 3), centre);
        }));
        shot(name + "_front");
        look(12, eyeFor(centre, height, width, 40, 6), centre);
        shot(name + "_three_quarter");
        if (allRound) {
            look(12, eyeFor(centre, height, width, 90, 3), centre);
            shot(name + "_side");
            look(12, eyeFor(centre, height, width, 180, 3), centre);
            shot(name + "_back");
            Vec3 head = studio(0, headHeight, 0);
            look(12, eyeFor(head, headSize, headSize, 14, 3), head);
            shot(name + "_head");
        }
    }

    /** One shot per druid move, held with showAction. */
    private void moves(String name, DruidEntity.Form form, double height, double width) {
        // Skips NONE and BURROW. Every other action gets a fresh druid and one shot named after
        // it; LEAF_STORM in the wrath pass becomes 'wrath_leaf_storm'.
        for (DruidEntity.Action action : DruidEntity.Action.values()) {
            if (action == DruidEntity.Action.NONE || action == DruidEntity.Action.BURROW) {
                continue;
            }
            // The centre sits at 46% of the height, a little lower than subject()'s 48%.
            Vec3 centre = studio(0, height * 0.46, 0);
            then(30, minecraft -> server(minecraft, (level, player) -> {
                clearStudio();
                druid(level, player, form, false, false);
                aimNow(player, level, eyeFor(centre, height, width, 30, 5), centre);
            }));
            // the leaf storm is shot sooner than the other moves
            then(action == DruidEntity.Action.LEAF_STORM ? 8 : 16, minecraft -> server(minecraft, (level, player) ->
                level.getEntitiesOfClass(DruidEntity.class, new AABB(BlockPos.containing(studioFloor())).inflate(8))
                    .forEach(druid -> druid.showAction(action))));
            shot(name + "_" + action.name().toLowerCase(Locale.ROOT));
        }
    }

    /** A point relative to the studio's centre block, before the origin is added. */
    private static Vec3 studio(double x, double y, double z) {
        // Adds 0.5 to x and z to reach the middle of the studio centre block; y is kept as given,
        // 0 being the top of the floor. studio(0, EYE_HEIGHT, 6) gives (0.5, 1.62, -33.5) before
        // origin is added.
        return new Vec3(x + 0.5, y, STUDIO_Z + 0.5 + z);
    }

    /**
     * An eye position far enough from the centre for a box of the given height and width to fit
     * the view, at the given azimuth and elevation in degrees.
     */
    private static Vec3 eyeFor(Vec3 centre, double height, double width, double azimuth, double elevation) {
        // tan(halfWide) equals tan(HALF_FOV) × ASPECT, about 0.700 × 1.778 = 1.245. The distance
        // is the larger of those needed to fit half the height vertically and half the width
        // horizontally, plus 15% and 0.6 blocks. For a 1.7 by 1.4 box, 1.21 beats 0.56, so 1.21 ×
        // 1.15 + 0.6 ≈ 2.0 blocks.
        double halfWide = Math.atan(Math.tan(HALF_FOV) * ASPECT);
        double distance = Math.max(height / 2 / Math.tan(HALF_FOV), width / 2 / Math.tan(halfWide)) * 1.15 + 0.6;
        // Azimuth 0 puts the eye toward +z, 90 toward +x and 180 toward -z; elevation lifts it
        // along the same distance, so the eye stays exactly that far from the centre.
        double turn = Math.toRadians(azimuth);
        double lift = Math.toRadians(elevation);
        return centre.add(Math.sin(turn) * Math.cos(lift) * distance,
            Math.sin(lift) * distance,
            Math.cos(turn) * Math.cos(lift) * distance);
    }

    /**
     * Lets client steps move the camera; the teleport happens when the server runs the queued
     * task.
     */
    private void aim(Minecraft minecraft, Vec3 eye, Vec3 at) {
        server(minecraft, (level, player) -> aimNow(player, level, eye, at));
    }

    /**
     * Flies the player so that their eye is at one point, looking at another; both points are
     * relative to the origin.
     */
    private void aimNow(ServerPlayer player, ServerLevel level, Vec3 eye, Vec3 at) {
        // Both points are shifted from origin-relative to world coordinates first.
        eye = eye.add(origin.getX(), origin.getY(), origin.getZ());
        at = at.add(origin.getX(), origin.getY(), origin.getZ());
        Vec3 line = at.subtract(eye);
        // Yaw 0 looks toward +z, hence the negated x, and pitch is positive when looking down. For
        // the opening view in buildStages, eye (0.5, 2, 0.5) toward (0.5, 1, 6) gives yaw 0 and
        // pitch atan(1 / 5.5) ≈ 10.3 degrees down.
        float yaw = (float) Math.toDegrees(Mth.atan2(-line.x, line.z));
        float pitch = (float) -Math.toDegrees(Mth.atan2(line.y,
            Math.sqrt(line.x * line.x + line.z * line.z)));
        // Flying keeps the player hovering at the eye point instead of falling between steps.
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        // no effects left over from earlier scenes
        player.removeAllEffects();
        player.setDeltaMovement(Vec3.ZERO);
        // The feet go EYE_HEIGHT below the eye, so the camera lands on the requested point.
        player.teleportTo(level, eye.x, eye.y - EYE_HEIGHT, eye.z, yaw, pitch);
    }

    /** Shows the GUI with an empty chat, for shots of screens and the HUD. */
    private static void screenMode(Minecraft minecraft) {
        minecraft.options.hideGui = false;
        minecraft.gui.getChat().clearMessages(true);
    }

    /** Sends a key press to the open screen a number of times. */
    private static void press(Minecraft minecraft, int key, int times) {
        var screen = minecraft.screen;
        // Each press goes straight to keyPressed with no scan code or modifiers; with no screen
        // open, nothing is sent.
        for (int i = 0; screen != null && i < times; i++) {
            screen.keyPressed(key, 0, 0);
        }
    }

    /** Drags from the middle of the open screen by the given amount. */
    private static void drag(Minecraft minecraft, double dx, double dy) {
        var screen = minecraft.screen;
        if (screen != null) {
            double x = screen.width / 2.0;
            double y = screen.height / 2.0;
            // A zero-length drag at the middle with button 0 comes first, then one of the full
            // amount, then the release.
            screen.mouseDragged(x, y, 0, 0, 0);
            screen.mouseDragged(x, y, 0, dx, dy);
            screen.mouseReleased(x, y, 0);
        }
    }

    private static void createWorld(Minecraft minecraft) {
        // Deletes any previous save of the same name, so each run starts from new terrain and
        // state.
        FileUtils.deleteQuietly(new File(minecraft.gameDirectory, "saves/" + WORLD_NAME));
        GameRules rules = new GameRules();
        // With the daylight and weather cycles off, the times the scenes set stay fixed. Mob
        // spawning is off, and advancements are not announced in chat.
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
        rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, null);
        rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);
        rules.getRule(GameRules.RULE_ANNOUNCE_ADVANCEMENTS).set(false, null);
        // Creative, not hardcore, peaceful, with commands allowed.
        LevelSettings settings = new LevelSettings(WORLD_NAME, GameType.CREATIVE, false, Difficulty.PEACEFUL,
                true, rules, WorldDataConfiguration.DEFAULT);
        // A fixed seed and the flat preset, with no structures or bonus chest, give the same flat
        // ground on every run.
        minecraft.createWorldOpenFlows().createFreshLevel(WORLD_NAME, settings, new WorldOptions(20240613L, false, false),
                registries -> registries.registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.FLAT)
                        .value().createWorldDimensions(), minecraft.screen);
    }

    /** Runs an action on the integrated server's thread, with its first player. */
    private static void server(Minecraft minecraft, ServerAction action) {
        // Does nothing while no integrated server exists.
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return;
        }
        // The action is queued on the server thread and runs later. The player check is made
        // there, at run time, so an action is dropped while no player is connected.
        server.execute(() -> {
            if (!server.getPlayerList().getPlayers().isEmpty()) {
                action.run(server.overworld(), server.getPlayerList().getPlayers().getFirst());
            }
        });
    }

    private void buildStages(ServerLevel level, ServerPlayer player) {
        // origin is the first free position above the motion-blocking surface at (0, 0). Every
        // stage below, and every later aim, is relative to it.
        origin = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO);
        level.setDayTime(6_000L);
        player.getInventory().clearContent();
        aimNow(player, level, new Vec3(0.5, 2.0, 0.5), new Vec3(0.5, 1.0, 6));

        // A quartz backdrop behind each of the three rows.
        for (int rowZ : new int[]{WILD_ROW, STATE_ROW, POT_ROW}) {
            // Each backdrop is 19 blocks wide, x -9 to 9, and 4 high, two blocks behind its row.
            for (int x = -9; x <= 9; x++) {
                for (int y = 0; y < 4; y++) {
                    place(level, origin.offset(x, y, rowZ + 2), Blocks.SMOOTH_QUARTZ.defaultBlockState());
                }
            }
        }

        // the wild row; the dandelion is the heartwood's companion
        place(level, origin.offset(-5, 0, WILD_ROW), ModBlocks.DEWLEAF.get().defaultBlockState());
        place(level, origin.offset(-3, 0, WILD_ROW), ModBlocks.MOONTHREAD.get().defaultBlockState());
        place(level, origin.offset(-1, 0, WILD_ROW), ModBlocks.SNAPLEAF.get().defaultBlockState());
        place(level, origin.offset(1, 0, WILD_ROW), ModBlocks.ECHOMOSS.get().defaultBlockState());
        // The heartwood is set THRIVING, with the dandelion placed beside it at x 4.
        place(level, origin.offset(3, 0, WILD_ROW), ModBlocks.HEARTWOOD.get().defaultBlockState()
                .setValue(SymbioticPlantBlock.THRIVING, true));
        place(level, origin.offset(4, 0, WILD_ROW), Blocks.DANDELION.defaultBlockState());
        place(level, origin.offset(6, 0, WILD_ROW), ModBlocks.BALANCEBLOOM.get().defaultBlockState());

        // Both snapleaf states share TIMER 15 and differ only in PHASE.
        BlockState snapTrap = ModBlocks.SNAPLEAF.get().defaultBlockState().setValue(SnapTrapPlantBlock.TIMER, 15);
        place(level, origin.offset(-5, 0, STATE_ROW),
                snapTrap.setValue(SnapTrapPlantBlock.PHASE, SnapPhase.SNAPPED));
        place(level, origin.offset(-3, 0, STATE_ROW),
                snapTrap.setValue(SnapTrapPlantBlock.PHASE, SnapPhase.RECOVERING));
        place(level, origin.offset(-1, 0, STATE_ROW), ModBlocks.ECHOMOSS.get().defaultBlockState()
                .setValue(EchoMossBlock.PULSE, 3));
        place(level, origin.offset(1, 0, STATE_ROW), ModBlocks.HEARTWOOD.get().defaultBlockState());
        // A snow block one below the floor sits under the frosted arcticasti; its default-state
        // twin at x 4 stands on the plain ground.
        place(level, origin.offset(3, -1, STATE_ROW), Blocks.SNOW_BLOCK.defaultBlockState());
        place(level, origin.offset(3, 0, STATE_ROW), ModBlocks.ARCTICASTI.get().defaultBlockState()
                .setValue(ArcticastiBlock.FROSTED, true));
        place(level, origin.offset(4, 0, STATE_ROW), ModBlocks.ARCTICASTI.get().defaultBlockState());
        place(level, origin.offset(6, 0, STATE_ROW), ModBlocks.NIKOPOPS.get().defaultBlockState());
        place(level, origin.offset(7, 0, STATE_ROW), ModBlocks.NIKOPOPS.get().defaultBlockState()
                .setValue(NikopopsBlock.POPPED, true));

        // Six pots in the pot row, at x -5 to 5 in steps of 2; pot() grows each plant for as long
        // as its status allows.
        pot(level, origin.offset(-5, 0, POT_ROW), ModBlocks.BOTANICAL_POT.get(),
                ModItems.DEWLEAF.get(), ModItems.FOREST_SUBSTRATE.get());
        pot(level, origin.offset(-3, 0, POT_ROW), ModBlocks.BOTANICAL_POT.get(),
                ModItems.RIVERFAN.get(), ModItems.AQUATIC_SUBSTRATE.get());
        pot(level, origin.offset(-1, 0, POT_ROW), ModBlocks.LEVITATING_BOTANICAL_POT.get(),
                ModItems.MOONTHREAD.get(), ModItems.LUNAR_SUBSTRATE.get());
        pot(level, origin.offset(1, 0, POT_ROW), ModBlocks.BOTANICAL_POT.get(),
                ModItems.BALANCEBLOOM.get(), ModItems.FOREST_SUBSTRATE.get());
        // The snapleaf pot gets lunar substrate.
        pot(level, origin.offset(3, 0, POT_ROW), ModBlocks.BOTANICAL_POT.get(),
                ModItems.SNAPLEAF.get(), ModItems.LUNAR_SUBSTRATE.get());
        pot(level, origin.offset(5, 0, POT_ROW), ModBlocks.LEVITATING_BOTANICAL_POT.get(),
                ModItems.HEARTWOOD.get(), ModItems.FOREST_SUBSTRATE.get());

        // The studio: a smooth stone floor walled with quartz.
        for (int x = -STUDIO_HALF; x <= STUDIO_HALF; x++) {
            for (int z = -STUDIO_HALF; z <= STUDIO_HALF; z++) {
                // A cell is wall when either coordinate lies on the edge. Interior cells get only
                // the smooth stone at y -1, the top layer of the ground.
                boolean wall = Math.abs(x) == STUDIO_HALF || Math.abs(z) == STUDIO_HALF;
                place(level, origin.offset(x, -1, STUDIO_Z + z), Blocks.SMOOTH_STONE.defaultBlockState());
                for (int y = 0; wall && y < 9; y++) {
                    place(level, origin.offset(x, y, STUDIO_Z + z), Blocks.SMOOTH_QUARTZ.defaultBlockState());
                }
            }
        }

        // dewleaf discovered, moonthread studied
        PlantTarget.find(level, origin.offset(-5, 0, WILD_ROW))
                .ifPresent(target -> ResearchManager.discover(player, target.plant(), origin));
        // PlantTarget.find reads the blocks placed above, so it runs after the rows exist; if no
        // target is found, that research step is skipped.
        PlantTarget.find(level, origin.offset(-3, 0, WILD_ROW))
                .ifPresent(target -> ResearchManager.progress(player)
                        .advance(Plants.id(target.plant()), ResearchStatus.STUDIED, java.util.Optional.empty()));

        // study the moonthread at night
        level.setDayTime(18_000L);
        // The study runs at midnight and is followed by noon again.
        BlockPos flowerPos = origin.offset(-3, 0, WILD_ROW);
        PlantTarget.find(level, flowerPos)
                .ifPresent(target -> ResearchManager.study(player, level, flowerPos, target));
        level.setDayTime(6_000L);
        // reset the moonthread's block state after the study
        place(level, flowerPos, ModBlocks.MOONTHREAD.get().defaultBlockState());

        // One sync after all research changes sends the progress to the client.
        ResearchManager.sync(player);

        // pause the druid director for the rest of the run
        DruidDirector.setPaused(true);

    }

    /**
     * Discards only the entities recorded in subjects; blocks placed in the studio stay until a
     * scene clears them itself.
     */
    private void clearStudio() {
        subjects.forEach(Entity::discard);
        subjects.clear();
    }

    /** Sets each creature's tick count so that it is early in the chosen idle gesture. */
    private void catchGesture(Minecraft minecraft, int salt, float period, float length, int count, int which) {
        // Works on the client level: every non-player living entity within 8 blocks of the floor
        // centre's block. The entity's offset comes from the schedule that its salt selects.
        if (minecraft.level == null) {
            return;
        }
        for (var entity : minecraft.level.getEntitiesOfClass(LivingEntity.class,
                new AABB(BlockPos.containing(studioFloor())).inflate(8),
                living -> !(living instanceof Player))) {
            // salts -1 and -2 are the Leefy and gnome schedules; the rest go through Idle
            float offset = salt == -1 ? (entity.getId() * 37) % 200
                : salt == -2 ? (entity.getId() * 53) % 300
                : Idle.offset(entity, salt);
            // Searches ticks 100 to 39999 for the first one where the age's place in the cycle,
            // into, falls in a one-tick window 30% of the way through the gesture. When count is
            // above 1, Idle.pick must also choose the wanted gesture. With offset 0, period 260
            // and length 55, the window is [16.5, 17.5), so tick 277 (into 17) is the first
            // candidate.
            for (int tick = 100; tick < 40000; tick++) {
                float age = tick + offset;
                float into = age - (float) Math.floor(age / period) * period;
                if (into >= length * 0.3f && into < length * 0.3f + 1
                        && (count == 1 || Idle.pick(age, period, count) == which)) {
                    // Sets the tick count on the client copy and stops at the first match; if no
                    // tick matches, the count is left as it was.
                    entity.tickCount = tick;
                    break;
                }
            }
        }
    }

    private void showBlow(Minecraft minecraft, int kind, float progress) {
        // Uses the client level's defenders near the studio floor; with no level loaded, nothing
        // is shown.
        if (minecraft.level != null) {
            minecraft.level.getEntitiesOfClass(com.melvabex.creature.defender.ForestDefenderEntity.class,
                    new AABB(BlockPos.containing(studioFloor())).inflate(8))
                    .forEach(defender -> defender.showBlow(kind, progress));
        }
    }

    /** The studio's Research Table, found by its left part. */
    @Nullable
    private BlockPos mainTable(ServerLevel level) {
        // Scans the 5 by 5 area at floor level around the first crafting table's position.
        BlockPos base = origin.offset(0, 0, STUDIO_Z);
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-2, 0, -2), base.offset(2, 0, 2))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof ResearchTableBlock
                    && state.getValue(ResearchTableBlock.PART) == ResearchTableBlock.Part.LEFT) {
                // immutable() is needed because betweenClosed reuses one mutable position across
                // iterations.
                return pos.immutable();
            }
        }
        return null;
    }

    private Vec3 studioFloor() {
        // Returns world coordinates with origin included, unlike studio(): the middle of the
        // studio centre block at floor height.
        return new Vec3(origin.getX() + 0.5, origin.getY(), origin.getZ() + STUDIO_Z + 0.5);
    }

    /**
     * Places the mob at the floor centre facing yaw 0, toward the +z side where azimuth-0 cameras
     * stand. It turns off the mob's AI so it holds still, spawns it and records it for
     * clearStudio.
     */
    private void pose(ServerLevel level, Mob mob) {
        Vec3 floor = studioFloor();
        mob.moveTo(floor.x, floor.y, floor.z, 0, 0);
        mob.setYHeadRot(0);
        mob.setYBodyRot(0);
        mob.setNoAi(true);
        level.addFreshEntity(mob);
        subjects.add(mob);
    }

    private void gnome(ServerLevel level, GnomeEntity.Variant variant) {
        var gnome = ModEntities.GNOME.get().create(level);
        if (gnome != null) {
            gnome.setVariant(variant);
            pose(level, gnome);
        }
    }

    /**
     * The Leefy is posed before setOnGround; only the angry shots rally it against the player,
     * passing 100000 to rally.
     */
    private void leefy(ServerLevel level, ServerPlayer player, boolean angry) {
        var leefy = ModEntities.LEEFY.get().create(level);
        if (leefy != null) {
            pose(level, leefy);
            leefy.setOnGround(true);
            if (angry) {
                leefy.rally(player, 100000);
            }
        }
    }

    /**
     * summonFor runs with the druid placed at the floor but not yet added to the level. pose then
     * spawns it, and the second phase and node raising act on the live entity.
     */
    private void druid(ServerLevel level, ServerPlayer player, DruidEntity.Form form,
                       boolean secondPhase, boolean withNodes) {
        var druid = ModEntities.DRUID.get().create(level);
        if (druid != null) {
            Vec3 floor = studioFloor();
            druid.moveTo(floor.x, floor.y, floor.z, 0, 0);
            druid.summonFor(player, form);
            pose(level, druid);
            if (secondPhase) {
                druid.showSecondPhase();
            }
            if (withNodes) {
                druid.raiseNodes(level);
            }
        }
    }

    /**
     * Spawns the defender through pose and sets its aggressive flag from roused; a null create
     * leaves the studio empty.
     */
    private void defender(ServerLevel level, EntityType<ForestDefenderEntity> type, boolean roused) {
        ForestDefenderEntity defender = type.create(level);
        if (defender != null) {
            pose(level, defender);
            defender.setAggressive(roused);
        }
    }

    /**
     * Flag 3 updates neighbours and sends the change to clients.
     */
    private static void place(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }

    /** Fills a pot and grows its plant as far as it will go. */
    private static void pot(ServerLevel level, BlockPos pos, Block block, Item plant, Item substrate) {
        // Slot 0 takes the plant and slot 1 the substrate. Growth ticks repeat while
        // status().canGrow() holds, up to 10000, so a pot that cannot grow from the start gets no
        // ticks.
        place(level, pos, block.defaultBlockState());
        if (!(level.getBlockEntity(pos) instanceof PotBlockEntity pot)) {
            return;
        }
        pot.setItem(0, new ItemStack(plant));
        pot.setItem(1, new ItemStack(substrate));
        for (int i = 0; i < 10000 && pot.status().canGrow(); i++) {
            pot.growthTick(level, level.random);
        }
    }
}
