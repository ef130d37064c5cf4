/*
 * Builds a two-page research journal: the left page lists the rows of one section, drawn from data
 * registries and the client's research state, and the right page shows the selected row as wrapped
 * text below a picture header. Data flows from rebuildEntries, which fills entries for the current
 * section, into applyFilters, which narrows them to visible and fixes the selection, and then into
 * refreshPage, which wraps the text and calls layoutPage to move the tabs and text area. Selection
 * is kept as one id per section, so switching sections and refiltering can restore the page. Text
 * may carry "kind:id" links; linkAt hit-tests them and follow switches section, clears filters,
 * and either opens the target or returns with a notice. Widgets and layout fields are created in
 * init, so the other methods assume init has already run.
 */
package com.melvabex.client.journal;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.alchemy.cauldron.Brew;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.client.ClientAmulets;
import com.melvabex.client.ClientHooks;
import com.melvabex.client.ClientResearchData;
import com.melvabex.client.GuiText;
import com.melvabex.client.JournalHeld;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.plant.HarvestRule;
import com.melvabex.plant.PlantCategory;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.TimeCondition;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModSounds;
import com.melvabex.research.AmuletResearch;
import com.melvabex.research.CreatureResearch;
import com.melvabex.research.ResearchEntry;
import com.melvabex.research.ResearchStatus;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Research journal: a searchable, filterable list of entries on the left page
 * and the selected entry on the right page.
 */
public class JournalScreen extends Screen {

    /**
     * Prefix for every translation key the journal builds; section, tab, filter, entry and link
     * keys are all appended to it.
     */
    private static final String PREFIX = "journal.melvabex.";

    /**
     * Sprite ids in the mod's namespace; BOOK is stretched to the computed book size rather than
     * drawn at a fixed size.
     */
    private static final ResourceLocation BOOK = MelvaBex.id("journal/book");
    private static final ResourceLocation ROW_SELECTED = MelvaBex.id("journal/row_selected");
    private static final ResourceLocation FRAME = MelvaBex.id("journal/frame");
    /**
     * Shown in list rows, the picture frame and recipe slots wherever an entry or ingredient is
     * still locked.
     */
    private static final ResourceLocation UNKNOWN_ICON = MelvaBex.id("journal/unknown");
    private static final ResourceLocation RIBBON = MelvaBex.id("journal/ribbon");
    private static final ResourceLocation FLOURISH = MelvaBex.id("journal/flourish");
    private static final ResourceLocation TAPE_LEFT = MelvaBex.id("journal/tape_left");
    private static final ResourceLocation TAPE_RIGHT = MelvaBex.id("journal/tape_right");

    /** Gap between the two pages. */
    private static final int GUTTER = 10;
    /**
     * Inset of the list and page from the book's edges; the flip sheet uses it too, so the overlay
     * matches the page area.
     */
    private static final int PAGE_INSET = 14;
    /**
     * Pixel pitch of one list row; click hit-testing, scrolling into view, wheel steps and
     * maxListScroll all divide or multiply by it.
     */
    private static final int ROW_HEIGHT = 18;
    /**
     * Side of the square picture frame; header text starts FRAME_SIZE + 6 to its right, and the
     * header is never shorter than this.
     */
    private static final int FRAME_SIZE = 52;
    /** Bookmark tab height. */
    private static final int TAB_HEIGHT = 16;
    private static final int SECTION_HEIGHT = 16;
    /** Vertical offset of the description below the top of the header. */
    private static final int DESCRIPTION_OFFSET = 24;
    /**
     * Wrapped description lines past this count are dropped rather than scrolled, because the
     * description sits in the fixed header.
     */
    private static final int MAX_DESCRIPTION_LINES = 6;

    /** Hand-drawn sketch drawn from a 16×16 texture. */
    private static final int SKETCH_SIZE = 48;
    /**
     * Used as both the source region and the full texture size in blit, so the whole 16-pixel
     * sketch is scaled by 3 to fill SKETCH_SIZE.
     */
    private static final int SKETCH_TEXTURE_SIZE = 16;

    /**
     * Side of the research-status icon, drawn at the right end of each list row and in the page
     * header.
     */
    private static final int STATUS_ICON_SIZE = 9;

    /**
     * Scrollbar width; rows and text wrap narrower by this much so the bar never covers them.
     */
    private static final int SCROLLBAR_WIDTH = 3;
    private static final int SCROLLBAR_TRACK = 0x333A2C1C;
    private static final int SCROLLBAR_THUMB = 0xAA5A3E2B;

    /** UI ticks for the flip animation. */
    private static final int FLIP_TICKS = 7;

    /** Height kept free above the text for a drawn recipe. */
    private static final int RECIPE_HEIGHT = 62;

    /** Journal section, chosen by the bookmarks above the list. */
    public enum Section {
        /**
         * Declaration order sets the bookmark order left to right and the order Tab and Shift+Tab
         * cycle through, since keyPressed steps by ordinal.
         */
        PLANTS("plants"),
        CREATURES("creatures"),
        POTIONS("potions"),
        AMULETS("amulets"),
        SPECIAL("special");

        /**
         * One key feeds the translation key, the tab sprite name and, in renderPage, the
         * "section.<key>.page" heading.
         */
        private final String key;

        Section(String key) {
            this.key = key;
        }

        /** Localized section name. */
        Component title() {
            // For example PLANTS gives the key "journal.melvabex.section.plants".
            return Component.translatable(PREFIX + "section." + key);
        }

        /** Tab icon sprite for every section. */
        ResourceLocation icon() {
            // For example PLANTS gives the sprite "journal/tab_section_plants" in the mod's
            // namespace.
            return MelvaBex.id("journal/tab_section_" + key);
        }
    }

    /** Entry-sheet tab — progressive unlock as the plant is understood. */
    private enum Tab {
        /**
         * Order sets the button order and arrow-key cycling; the status beside each tab gates its
         * text in plantParagraphs, so RECIPES and NOTES show only a locked line until the plant is
         * FULLY_RESEARCHED.
         */
        HABITAT("habitat", ResearchStatus.DISCOVERED),
        SUBSTRATE("substrate", ResearchStatus.STUDIED),
        BEHAVIOR("behavior", ResearchStatus.STUDIED),
        STUDY("study", ResearchStatus.DISCOVERED),
        GROWING("growing", ResearchStatus.STUDIED),
        RECIPES("recipes", ResearchStatus.FULLY_RESEARCHED),
        NOTES("notes", ResearchStatus.FULLY_RESEARCHED);

        private final String key;
        /**
         * Lowest research status at which this tab's content is shown, compared with isAtLeast.
         */
        private final ResearchStatus required;

        Tab(String key, ResearchStatus required) {
            this.key = key;
            this.required = required;
        }

        Component title() {
            // For example HABITAT gives "journal.melvabex.tab.habitat".
            return Component.translatable(PREFIX + "tab." + key);
        }

        /** Tab icon sprite; fixed for each tab. */
        ResourceLocation icon() {
            return MelvaBex.id("journal/tab_" + key);
        }
    }

    /** One list entry in any section. */
    private interface Row {
        /**
         * Stable key of the row: stored per section as the selection, matched against link targets
         * in follow, and used to sort locked rows.
         */
        ResourceLocation id();

        /** Name displayed in the list; placeholder when locked. */
        Component name();

        /** Whether the entry is unlocked. */
        boolean known();

        /** Effective research level. */
        ResearchStatus status();

        /** Icon stack; empty while locked. */
        ItemStack icon();
    }

    /**
     * Plant row whose status comes straight from the stored research entry; it counts as known
     * from DISCOVERED upward.
     */
    private record PlantRow(ResourceLocation id, PlantDefinition definition,
                            ResearchEntry research) implements Row {
        @Override
        public ResearchStatus status() {
            return research.status();
        }

        @Override
        public boolean known() {
            return status().isAtLeast(ResearchStatus.DISCOVERED);
        }

        @Override
        public Component name() {
            // A locked plant shows a shared placeholder, so its real name stays hidden; the search
            // in matches skips such rows for the same reason.
            return known()
                    ? definition.block().getName()
                    : Component.translatable(PREFIX + "unknown.name");
        }

        @Override
        public ItemStack icon() {
            // An empty stack makes renderList draw UNKNOWN_ICON instead of an item.
            return known() ? new ItemStack(definition.block()) : ItemStack.EMPTY;
        }
    }

    /** Creature entry, keyed by its research key. */
    private record CreatureRow(String key, ResearchStatus status) implements Row {
        @Override
        public ResourceLocation id() {
            // The same mapping follow uses for "creature:" targets, so a creature link and its row
            // share one id.
            return CreatureResearch.id(key);
        }

        @Override
        public boolean known() {
            // A creature counts as known only once fully researched, a stricter bar than plants,
            // which open at DISCOVERED.
            return status.isAtLeast(ResearchStatus.FULLY_RESEARCHED);
        }

        @Override
        public Component name() {
            // nameKey turns the key into an entity translation key, for example "leefy" becomes
            // "entity.melvabex.leefy".
            return known()
                    ? Component.translatable(nameKey(key))
                    : Component.translatable(PREFIX + "creature.unknown");
        }

        @Override
        public ItemStack icon() {
            // SpawnEggItem.byId returns null for a type without a spawn egg, so such a creature
            // keeps the unknown icon even when known.
            var egg = SpawnEggItem.byId(type(key));
            return known() && egg != null ? new ItemStack(egg) : ItemStack.EMPTY;
        }
    }

    /** Potion entry: known once its plant is fully researched. */
    private record BrewRow(ResourceLocation id, Brew brew, boolean known) implements Row {
        /**
         * Brews have only two states, so the status icon and status filter see either
         * FULLY_RESEARCHED or UNKNOWN.
         */
        @Override
        public ResearchStatus status() {
            return known ? ResearchStatus.FULLY_RESEARCHED : ResearchStatus.UNKNOWN;
        }

        @Override
        public Component name() {
            // Brew.textKey turns the brew id into the item text key, shared with the ".desc" key
            // used in description.
            return known
                    ? Component.translatable(Brew.textKey(id))
                    : Component.translatable(PREFIX + "potion.unknown");
        }

        @Override
        public ItemStack icon() {
            if (!known) {
                return ItemStack.EMPTY;
            }
            // a potion stack tagged with this brew
            var bottle = new ItemStack(ModItems.HERBAL_POTION.get());
            // A new stack is built on every call, so each frame that draws the row builds one; the
            // BREW component holds the brew id.
            bottle.set(ModComponents.BREW.get(), id);
            return bottle;
        }
    }

    /** Throwing powder entry: known once its plant is studied. */
    private record PowderRow(ResourceLocation id, PowderKind kind, boolean known) implements Row {
        /**
         * The known flag is set at rebuild time from the plant reaching STUDIED, but the row still
         * reports FULLY_RESEARCHED so its icon reads as complete.
         */
        @Override
        public ResearchStatus status() {
            return known ? ResearchStatus.FULLY_RESEARCHED : ResearchStatus.UNKNOWN;
        }

        @Override
        public Component name() {
            return known
                    ? Component.translatable(PowderKind.textKey(id))
                    : Component.translatable(PREFIX + "powder.unknown");
        }

        @Override
        public ItemStack icon() {
            if (!known) {
                return ItemStack.EMPTY;
            }
            // a powder stack tagged with this kind
            var powder = new ItemStack(ModItems.POWDER.get());
            // The POWDER component carries the kind id, mirroring how BrewRow tags its bottle.
            powder.set(ModComponents.POWDER.get(), id);
            return powder;
        }
    }

    /** Amulet entry for a plant that has an amulet. */
    private record AmuletRow(ResourceLocation id, PlantDefinition definition, boolean studied,
                             boolean craftKnown, boolean plantKnown) implements Row {
        @Override
        public boolean known() {
            // Either the amulet itself or its plant being complete opens the entry; status below
            // then ranks studied above craftKnown.
            return studied || craftKnown;
        }

        @Override
        public ResearchStatus status() {
            return studied ? ResearchStatus.FULLY_RESEARCHED
                    : craftKnown ? ResearchStatus.STUDIED : ResearchStatus.UNKNOWN;
        }

        @Override
        public Component name() {
            // The name follows plantKnown, not known, so an amulet for a discovered but unfinished
            // plant shows the plant's name beside a locked icon.
            return plantKnown
                    ? Component.translatable(PREFIX + "amulet.title", definition.block().getName())
                    : Component.translatable(PREFIX + "amulet.unknown");
        }

        @Override
        public ItemStack icon() {
            // The icon is an amulet stack in the DROP frame keyed by the plant id's path, built
            // anew on each call.
            return known()
                    ? ModItems.amulet(ModItems.AMULET.get(), AmuletFrame.DROP, id.getPath())
                    : ItemStack.EMPTY;
        }
    }

    /** Crafted item entry, with an optional ritual recipe and plants it names. */
    private record SpecialRow(String key, ItemStack result,
                              List<ItemStack> ritual, List<ResourceLocation> named) implements Row {
        /**
         * Rows with no named plants, used for the research table and the crafted items.
         */
        SpecialRow(String key, ItemStack result, List<ItemStack> ritual) {
            this(key, result, ritual, List.of());
        }

        @Override
        public ResourceLocation id() {
            // For example the key "research_table" gives an id with the path
            // "special/research_table".
            return MelvaBex.id("special/" + key);
        }

        @Override
        public Component name() {
            return result.getHoverName();
        }

        @Override
        public boolean known() {
            // Special rows are never locked, so they always show their item, always pass the
            // search check, and always draw a full status icon.
            return true;
        }

        @Override
        public ResearchStatus status() {
            return ResearchStatus.FULLY_RESEARCHED;
        }

        @Override
        public ItemStack icon() {
            return result;
        }
    }

    /**
     * Current section; PLANTS on open, changed only through selectSection and follow.
     */
    private Section section = Section.PLANTS;
    /**
     * All rows of the current section, rebuilt by rebuildEntries; visible holds the filtered
     * subset in list order, and a row's index in visible is its slot in the list for drawing,
     * clicks and scrolling.
     */
    private final List<Row> entries = new ArrayList<>();
    private final List<Row> visible = new ArrayList<>();
    /**
     * Whether a sketch texture exists, per texture location, so the resource manager is asked only
     * once for each sketch while the screen lives.
     */
    private final Map<ResourceLocation, Boolean> sketchExists = new HashMap<>();
    /**
     * Preview entities per creature key; computeIfAbsent stores nothing when the factory returns
     * null, so a failed creation is tried again on the next frame.
     */
    private final Map<String, LivingEntity> previews = new HashMap<>();

    /** Wrapped text lines of the right page. */
    private List<FormattedCharSequence> pageLines = List.of();
    /** Clamped description lines — drawn in the header beside the picture. */
    private List<FormattedCharSequence> descriptionLines = List.of();

    /** Selected entry per section, so switching between them keeps the page. */
    private final Map<Section, ResourceLocation> selectedIds = new HashMap<>();
    /**
     * One tab for all plant pages, not one per entry; follow resets it to HABITAT when a link
     * opens a plant.
     */
    private Tab tab = Tab.HABITAT;
    /**
     * Raw search text; matches compares it trimmed and lower-cased, and init passes it back to a
     * new search field so it survives a re-init.
     */
    private String query = "";
    /**
     * Each filter is null for "all"; the filter buttons step it with next.
     */
    private @Nullable String habitatFilter;
    private @Nullable PlantCategory categoryFilter;
    private @Nullable ResearchStatus statusFilter;
    /**
     * Pixel offset of the list, kept between 0 and maxListScroll.
     */
    private double listScroll;
    /**
     * Pixel offset of the page text; refreshPage resets it to 0 whenever the page is rebuilt.
     */
    private double textScroll;
    /**
     * Research data version at the last rebuild; tick rebuilds when ClientResearchData reports a
     * different one.
     */
    private int seenVersion = -1;
    /** Remaining UI ticks of the page-flip animation. */
    private int flipTicks;

    /** Hint shown below the page when a followed link leads to a locked entry. */
    private @Nullable Component notice;

    // --- layout ---
    private int left;
    /**
     * Book rectangle and fixed anchors, all recomputed by init from the screen size.
     */
    private int top;
    private int bookWidth;
    private int bookHeight;
    private int listX;
    private int listWidth;
    /**
     * listTop depends on the section and is set by layoutSection; listBottom is fixed by init.
     */
    private int listTop;
    private int listBottom;
    private int searchY;
    private int filtersY;
    private int pageX;
    private int pageWidth;
    private int headerY;
    /** Heading line, drawn between the tabs and the text. */
    private int tabTitleY;
    /**
     * textTop moves with the header height and is set by layoutPage; textBottom is fixed by init.
     */
    private int textTop;
    private int textBottom;

    /**
     * Created in init; layoutSection, updateFilterLabels, renderBackground and keyPressed read
     * these without null checks, so they rely on init having run.
     */
    private JournalSearchField searchBox;
    /**
     * init clears this list before adding the entry-sheet tabs, so a repeated init does not keep
     * stale buttons.
     */
    private final List<JournalButton> tabButtons = new ArrayList<>();
    private JournalButton habitatButton;
    private JournalButton categoryButton;
    private JournalButton statusButton;

    /** Link to follow once the screen is initialized. */
    private @Nullable String pendingLink;

    public JournalScreen() {
        // The title is the journal's translated name; all layout waits for init, when the screen
        // size is known.
        super(Component.translatable(PREFIX + "title"));
    }

    /** A journal opened directly on the given link target. */
    public static JournalScreen at(String link) {
        // The link is only stored here; init follows it after layout, widgets and entries exist,
        // because follow needs all of them.
        var screen = new JournalScreen();
        screen.pendingLink = link;
        return screen;
    }

    @Override
    protected void init() {
        // The book fills the screen less 8 pixels per side within fixed bounds; for a 480×270
        // screen, width is clamp(464, 260, 420) = 420, height clamp(254, 170, 248) = 248, left 30
        // and top 11.
        bookWidth = Mth.clamp(width - 16, 260, 420);
        bookHeight = Mth.clamp(height - 16, 170, 248);
        left = (width - bookWidth) / 2;
        top = (height - bookHeight) / 2;

        listX = left + PAGE_INSET;
        // A third of the book width within 92..128; 420 / 3 = 140 clamps to 128.
        listWidth = Mth.clamp(bookWidth / 3, 92, 128);
        int y = top + 14;

        // section bookmarks above the list
        var sections = Section.values();
        // Five sections share the list width with 1-pixel gaps: (128 - 4) / 5 = 24 pixels per
        // bookmark, with any leftover pixels unused.
        int tabWidth = (listWidth - (sections.length - 1)) / sections.length;
        for (int i = 0; i < sections.length; i++) {
            var section = sections[i];
            // Each bookmark captures its own section constant; the highlight supplier compares it
            // with the field on every draw, so the active tab follows selectSection.
            var tab = addRenderableWidget(JournalButton.tab(listX + i * (tabWidth + 1), y,
                    tabWidth, TAB_HEIGHT, section.title(), section.icon(),
                    () -> this.section == section, () -> selectSection(section)));
            tab.setTooltip(Tooltip.create(section.title()));
        }
        y += TAB_HEIGHT + 4;

        searchY = y;
        // The responder stores the text and refilters on every edit; the initial value is the
        // current query, so text typed before a resize is kept.
        searchBox = addRenderableWidget(new JournalSearchField(
                font, listX + 2, y, listWidth - 4, 12,
                Component.translatable(PREFIX + "search"),
                Component.translatable(PREFIX + "search.hint"),
                query, value -> {
                    query = value;
                    applyFilters();
                }
        ));
        y += 15;

        filtersY = y;
        // Filter buttons start with empty labels; updateFilterLabels, reached through
        // rebuildEntries and applyFilters, fills them before the first frame.
        habitatButton = addRenderableWidget(JournalButton.text(listX, y, listWidth, 12, Component.empty(),
                () -> {
                    // Options are recomputed on each click from the known plants, so the cycle
                    // grows as plants are discovered.
                    habitatFilter = next(habitatOptions(), habitatFilter);
                    filtersChanged();
                }
        ));
        habitatButton.setTooltip(Tooltip.create(Component.translatable(PREFIX + "filter.habitat.tooltip")));
        y += 13;
        categoryButton = addRenderableWidget(JournalButton.text(listX, y, listWidth, 12, Component.empty(),
                () -> {
                    categoryFilter = next(List.of(PlantCategory.values()), categoryFilter);
                    filtersChanged();
                }
        ));
        categoryButton.setTooltip(Tooltip.create(Component.translatable(PREFIX + "filter.category.tooltip")));
        y += 13;
        statusButton = addRenderableWidget(JournalButton.text(listX, y, listWidth, 12, Component.empty(),
                () -> {
                    statusFilter = next(List.of(ResearchStatus.values()), statusFilter);
                    filtersChanged();
                }
        ));
        statusButton.setTooltip(Tooltip.create(Component.translatable(PREFIX + "filter.status.tooltip")));

        // The list runs to 14 pixels above the book's bottom edge; listTop is set later by
        // layoutSection.
        listBottom = top + bookHeight - 14;

        // right page: entry-sheet tabs and scrollable text
        pageX = listX + listWidth + GUTTER + 2;
        // The page spans from after the list, gutter and spine to the right inset; with the
        // 420-wide book, listX = 44, pageX = 44 + 128 + 10 + 2 = 184 and pageWidth = 30 + 420 - 14
        // - 184 = 252.
        pageWidth = left + bookWidth - PAGE_INSET - pageX;
        headerY = top + 14;
        var tabs = Tab.values();
        // Seven tabs at most 20 wide; 252 / 7 - 1 = 35, so 20 is used.
        int entryTabWidth = Math.min(20, pageWidth / tabs.length - 1);
        tabButtons.clear();
        for (int i = 0; i < tabs.length; i++) {
            var current = tabs[i];
            var button = addRenderableWidget(JournalButton.tab(pageX + i * (entryTabWidth + 1), headerY,
                    entryTabWidth, TAB_HEIGHT, current.title(), current.icon(),
                    () -> tab == current, () -> selectTab(current)));
            button.setTooltip(Tooltip.create(current.title()));
            tabButtons.add(button);
        }
        textBottom = top + bookHeight - 14;

        // layoutSection must run first: it sets button visibility and listTop, which the scroll
        // clamp in applyFilters reads during rebuildEntries.
        layoutSection();
        // no description yet: lay the tabs out for an empty header
        layoutPage(0);

        // Fills entries, which in turn filters, picks a selection and builds the first page
        // through applyFilters.
        rebuildEntries();

        if (pendingLink != null) {
            var link = pendingLink;
            // Clearing the link before following it keeps a later init, such as after a resize,
            // from opening the same page again.
            pendingLink = null;
            // Opening straight onto a page plays no flip or page sound.
            follow(link, false);
        }
    }

    /** Layout that depends on the section: the filter block exists only for plants. */
    private void layoutSection() {
        // The three filter buttons and the entry-sheet tabs apply only to plant pages, so all of
        // them are hidden elsewhere.
        boolean plants = section == Section.PLANTS;
        habitatButton.visible = plants;
        categoryButton.visible = plants;
        statusButton.visible = plants;
        tabButtons.forEach(button -> button.visible = plants);
        // With filters the list starts below three 13-pixel filter rows plus 2 pixels (filtersY +
        // 41); without them it starts 2 pixels below filtersY and takes over their space.
        listTop = plants ? filtersY + 3 * 13 + 2 : filtersY + 2;
    }

    @Override
    public void tick() {
        // A change in research data rebuilds the rows; the selection survives because it is kept
        // by id in selectedIds.
        if (seenVersion != ClientResearchData.version()) {
            rebuildEntries();
        }
        // Counts the flip down once per UI tick; renderFlip interpolates between ticks with
        // partialTick.
        if (flipTicks > 0) {
            flipTicks--;
        }
    }

    /**
     * Fills the current section from data and research state — without touching
     * the layout rectangles.
     */
    private void rebuildEntries() {
        // The version is recorded before the early return, so a screen opened without a level does
        // not rebuild on every tick.
        seenVersion = ClientResearchData.version();
        entries.clear();

        // With no level the section stays empty, but applyFilters still runs so visible, the
        // selection and the page are cleared.
        if (minecraft == null || minecraft.level == null) {
            applyFilters();
            return;
        }
        var access = minecraft.level.registryAccess();

        switch (section) {
            // Plants.registry is an Optional, so a missing registry simply leaves the section
            // empty.
            case PLANTS -> Plants.registry(access).ifPresent(registry ->
                    registry.holders().forEach(holder -> {
                        var id = holder.key().location();
                        entries.add(new PlantRow(id, holder.value(), ClientResearchData.get(id)));
                    }));

            // Creature rows follow the order of CreatureResearch.KEYS, since this section is not
            // sorted below.
            case CREATURES -> CreatureResearch.KEYS.forEach(key ->
                    entries.add(new CreatureRow(key, ClientResearchData.status(CreatureResearch.id(key)))));

            // Brews and powders share the potions section and are sorted together afterwards.
            case POTIONS -> {
                // brews: known once their plant is fully researched
                Brew.registry(access).ifPresent(registry ->
                        registry.holders().forEach(holder -> entries.add(new BrewRow(
                                holder.key().location(), holder.value(),
                                ClientResearchData.status(holder.value().plant())
                                        .isAtLeast(ResearchStatus.FULLY_RESEARCHED)))));
                // powders: known once their plant is studied
                PowderKind.registry(access).ifPresent(registry ->
                        registry.holders().forEach(holder -> entries.add(new PowderRow(
                                holder.key().location(), holder.value(),
                                ClientResearchData.status(holder.value().plant())
                                        .isAtLeast(ResearchStatus.STUDIED)))));
            }

            // Only plants that define an amulet get a row; a row's id is the plant's id.
            case AMULETS -> Plants.registry(access).ifPresent(registry ->
                    registry.holders()
                            .filter(holder -> holder.value().amulet().isPresent())
                            .forEach(holder -> {
                                var id = holder.key().location();
                                // Arguments are studied (amulet research complete), craftKnown
                                // (plant complete) and plantKnown (plant discovered), in record
                                // order.
                                entries.add(new AmuletRow(id, holder.value(),
                                        ClientResearchData.status(AmuletResearch.id(id))
                                                .isAtLeast(ResearchStatus.FULLY_RESEARCHED),
                                        ClientResearchData.status(id)
                                                .isAtLeast(ResearchStatus.FULLY_RESEARCHED),
                                        ClientResearchData.status(id)
                                                .isAtLeast(ResearchStatus.DISCOVERED)));
                            }));

            // Special rows are a fixed list; the cauldron's ritual names dewleaf and echomoss, so
            // its text can show those plant names once they are studied.
            case SPECIAL -> {
                entries.add(new SpecialRow("research_table",
                        new ItemStack(ModItems.RESEARCH_TABLE.get()),
                        List.of(new ItemStack(Items.CRAFTING_TABLE), new ItemStack(Items.CRAFTING_TABLE),
                                new ItemStack(ModItems.RESEARCH_LENS.get()))));
                entries.add(new SpecialRow("herbal_cauldron",
                        new ItemStack(ModItems.HERBAL_CAULDRON.get()),
                        List.of(new ItemStack(Items.CAULDRON), new ItemStack(Items.WATER_BUCKET),
                                new ItemStack(Items.CAMPFIRE), new ItemStack(ModItems.DEWLEAF.get()),
                                new ItemStack(ModItems.ECHOMOSS.get()), new ItemStack(Items.COPPER_INGOT)),
                        List.of(MelvaBex.id("dewleaf"), MelvaBex.id("echomoss"))));
                // crafted items, shown with their crafting recipe
                for (var item : List.of(ModItems.HERBALIST_STAFF, ModItems.BOTANICAL_POT,
                        ModItems.LEVITATING_BOTANICAL_POT, ModItems.LINEN_POTION_POUCH,
                        ModItems.LINEN_POWDER_POUCH)) {
                    // Crafted items use their registry path as key and an empty ritual, which
                    // makes renderRecipe look up a crafting recipe instead.
                    entries.add(new SpecialRow(item.getId().getPath(),
                            new ItemStack(item.get()), List.of()));
                }
            }
        }

        // Creatures and special items keep their fixed order; the other sections are sorted.
        if (section != Section.CREATURES && section != Section.SPECIAL) {
            // known entries first by name, then locked ones by id
            entries.sort(Comparator.comparing((Row row) -> !row.known())
                    .thenComparing(row -> row.known() ? row.name().getString() : row.id().toString()));
        }

        applyFilters();
    }

    /** A filter changed by hand: play the page sound and refilter. */
    private void filtersChanged() {
        // Hand changes get the page sound; changes from typing in the search field call
        // applyFilters directly and stay silent.
        playPageSound();
        applyFilters();
    }

    /** Recomputes {@link #visible}; keeps or picks the selection. */
    private void applyFilters() {
        // A habitat no longer offered is dropped; outside the plants section there are no plant
        // rows, so the options are empty and the filter resets to all.
        if (habitatFilter != null && !habitatOptions().contains(habitatFilter)) {
            habitatFilter = null;
        }
        visible.clear();
        // A blank or whitespace-only query becomes an empty needle, which matches every row.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        for (Row row : entries) {
            if (matches(row, needle)) {
                visible.add(row);
            }
        }

        // When the stored id is missing from the visible list, the first visible row takes over,
        // or null is stored when the list is empty.
        if (selected() == null) {
            Row newSelection = visible.isEmpty() ? null : visible.getFirst();
            selectedIds.put(section, newSelection == null ? null : newSelection.id());
        }
        // Filtering can shorten the list, so the scroll is pulled back into the new range.
        listScroll = Mth.clamp(listScroll, 0, maxListScroll());
        updateFilterLabels();
        // The page is rebuilt on every filter pass, which also resets textScroll to the top.
        refreshPage();
    }

    /** The search applies to all entries; the filters only to plants. */
    private boolean matches(Row row, String needle) {
        // A non-empty search hides locked rows outright, so the placeholder name can never match,
        // and keeps known rows whose lower-cased name contains the needle.
        if (!needle.isEmpty()
                && (!row.known() || !row.name().getString().toLowerCase(Locale.ROOT).contains(needle))) {
            return false;
        }
        if (row instanceof PlantRow plant) {
            // The habitat filter hides unknown plants, whose habitats the player has not learned
            // yet.
            if (habitatFilter != null
                    && (!plant.known() || !plant.definition().habitats().contains(habitatFilter))) {
                return false;
            }
            // The category filter needs STUDIED, the same level at which the behavior tab reveals
            // categories.
            if (categoryFilter != null
                    && (!plant.status().isAtLeast(ResearchStatus.STUDIED)
                    || !plant.definition().categories().contains(categoryFilter))) {
                return false;
            }
            // The status filter matches one exact status rather than a minimum.
            return statusFilter == null || plant.status() == statusFilter;
        }
        // Non-plant rows face only the search; the filter buttons are hidden for them anyway.
        return true;
    }

    /** Habitats of all known plants, sorted. */
    private List<String> habitatOptions() {
        // A TreeSet both removes duplicate habitats shared by several plants and sorts them.
        var habitats = new TreeSet<String>();
        for (Row row : entries) {
            if (row instanceof PlantRow plant && plant.known()) {
                habitats.addAll(plant.definition().habitats());
            }
        }
        return List.copyOf(habitats);
    }

    /** Next value: null (= all) → options in order → null. */
    private static <T> @Nullable T next(List<T> options, @Nullable T current) {
        // With no options the filter always returns to all.
        if (options.isEmpty()) {
            return null;
        }
        // With options [a, b, c]: null gives index -1 and yields a, c gives 2 + 1 >= 3 and yields
        // null; a value missing from the list gives -1, so it restarts at a.
        int index = current == null ? -1 : options.indexOf(current);
        return index + 1 >= options.size() ? null : options.get(index + 1);
    }

    private void updateFilterLabels() {
        // Each button text is a translation taking either the chosen value's name or the shared
        // "all" text as its argument.
        var all = Component.translatable(PREFIX + "filter.all");
        habitatButton.setMessage(Component.translatable(PREFIX + "filter.habitat",
                habitatFilter == null ? all : Component.translatable(Plants.habitatKey(habitatFilter))));
        categoryButton.setMessage(Component.translatable(PREFIX + "filter.category",
                categoryFilter == null ? all : Component.translatable(categoryFilter.translationKey())));
        statusButton.setMessage(Component.translatable(PREFIX + "filter.status",
                statusFilter == null ? all : Component.translatable(statusFilter.translationKey())));
    }

    /** The current section's selected entry. */
    private @Nullable ResourceLocation selectedId() {
        return selectedIds.get(section);
    }

    /** Looks the selected entry up in this section's visible list — stale ids fall away. */
    private @Nullable Row selected() {
        // Returns null when the stored id is filtered out even though selectedIds still holds it;
        // applyFilters then replaces it.
        var id = selectedId();
        if (id == null) {
            return null;
        }
        for (Row row : visible) {
            if (row.id().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** Selects an entry and makes sure it is visible in the list. */
    private void select(Row row) {
        // Only a real change clears the notice, flips and rebuilds the page; reselecting the
        // current row only scrolls it into view.
        if (!row.id().equals(selectedId())) {
            notice = null;
            selectedIds.put(section, row.id());
            turnPage();
            refreshPage();
        }
        // The row must be in visible. Example: index 10 gives rowTop 180; with a view of 100 and
        // scroll 50, 180 + 18 > 150, so scroll becomes 198 - 100 = 98, leaving the row at the
        // bottom edge.
        int index = visible.indexOf(row);
        int rowTop = index * ROW_HEIGHT;
        int viewHeight = listBottom - listTop;
        if (rowTop < listScroll) {
            listScroll = rowTop;
        } else if (rowTop + ROW_HEIGHT > listScroll + viewHeight) {
            listScroll = rowTop + ROW_HEIGHT - viewHeight;
        }
    }

    /** Moves the selection through the visible list; no selection → first entry. */
    private void moveSelection(int delta) {
        if (visible.isEmpty()) {
            return;
        }
        var current = selected();
        // Without a selection any step lands on the first row; otherwise the index is clamped, so
        // the arrows stop at the ends instead of wrapping.
        int index = current == null ? 0
                : Mth.clamp(visible.indexOf(current) + delta, 0, visible.size() - 1);
        select(visible.get(index));
    }

    private void selectTab(Tab newTab) {
        // Clicking or stepping to the current tab neither flips nor resets the text scroll.
        if (tab != newTab) {
            tab = newTab;
            turnPage();
            refreshPage();
        }
    }

    private void selectSection(Section newSection) {
        // Reselecting the active bookmark leaves scroll and page untouched.
        if (section == newSection) {
            return;
        }
        notice = null;
        section = newSection;
        // A new section starts at the top of its list; layoutSection runs before the rebuild so
        // the scroll clamp sees the new listTop.
        listScroll = 0;
        layoutSection();
        turnPage();
        // The rebuild refilters and rebuilds the page for the new section's stored selection, or
        // for its first row.
        rebuildEntries();
    }

    /** Full flip animation plus page sound. */
    private void turnPage() {
        // Restarts the flip from its beginning even if one is running.
        flipTicks = FLIP_TICKS;
        playPageSound();
    }

    private static void playPageSound() {
        // Played at pitch 1 through ClientHooks.playUi.
        ClientHooks.playUi(ModSounds.JOURNAL_PAGE.get(), 1f);
    }

    /**
     * Opens the page behind a "kind:id" link — cross-references between entries
     * (a brew leads to its plant, a plant to its amulet). Entries not unlocked yet
     * answer with a line on why.
     *
     * @param turn whether to play the page-turn animation and sound
     */
    private void follow(String link, boolean turn) {
        // The link is split at the first colon only, so a namespaced target keeps its own colon.
        // For example "brew:melvabex:calm" gives the kind "brew" and the target
        // "melvabex:calm". Creature targets are bare keys and are turned into ids through
        // CreatureResearch.
        int at = link.indexOf(':');
        // A link without a colon names no section, so it is ignored.
        if (at < 0) {
            return;
        }
        var sectionName = link.substring(0, at);
        var target = link.substring(at + 1);
        // Brews and powders both live in the potions section; an unknown kind is ignored.
        Section section = switch (sectionName) {
            case "plant" -> Section.PLANTS;
            case "brew", "powder" -> Section.POTIONS;
            case "amulet" -> Section.AMULETS;
            case "creature" -> Section.CREATURES;
            default -> null;
        };
        if (section == null) {
            return;
        }
        // Creature targets go through CreatureResearch.id; other targets use tryParse, which
        // returns null for a malformed id, so such links do nothing.
        var id = section == Section.CREATURES
                ? CreatureResearch.id(target) : ResourceLocation.tryParse(target);
        if (id == null) {
            return;
        }

        // Kept so a locked or missing target can return to where the reader was.
        var before = this.section;
        this.section = section;
        // Search and all filters are cleared so nothing can hide the target row from the visible
        // list.
        query = "";
        habitatFilter = null;
        categoryFilter = null;
        statusFilter = null;
        if (searchBox != null) {
            searchBox.setValue("");
        }
        // Layout and rows for the target section are needed before the target can be looked up in
        // visible.
        layoutSection();
        rebuildEntries();

        var row = visible.stream().filter(candidate -> candidate.id().equals(id)).findFirst().orElse(null);
        // Only a known row opens; a locked row is treated the same as a missing one.
        if (row != null && row.known()) {
            if (section == Section.PLANTS) {
                tab = Tab.HABITAT; // an incoming link always reads from the top
            }
            notice = null;
            // The id is stored before refreshPage so the page is built for the target; select then
            // finds the same id and only scrolls the list to it.
            selectedIds.put(this.section, id);
            if (turn) {
                turnPage();
            }
            refreshPage();
            select(row);
            return;
        }

        // locked or missing: return to the previous section and say why
        this.section = before;
        layoutSection();
        rebuildEntries();
        // The notice key names the link kind, for example "journal.melvabex.link.locked.brew".
        notice = Component.translatable(PREFIX + "link.locked." + sectionName);
        refreshPage();
        // The notice is the last paragraph, so the text is scrolled to its end to show it.
        textScroll = maxTextScroll();
    }

    /** The cross-reference under the cursor, if any — pages and tooltips ask alike. */
    private @Nullable String linkAt(double mouseX, double mouseY) {
        @Nullable Style style = null;
        // Two hit areas: the scrolling text window and the description beside the frame. In the
        // text window, with line height 9, textTop 100, mouse at 130 and scroll 18, the line is
        // (30 + 18) / 9 = 5.
        if (mouseX >= pageX && mouseX < pageX + pageWidth && mouseY >= textTop && mouseY < textBottom) {
            int line = (int) ((mouseY - textTop + textScroll) / font.lineHeight);
            if (line >= 0 && line < pageLines.size()) {
                // The splitter finds the style at the given pixel offset into the line;
                // GuiText.linkTarget turns that style into the link string, or null when there is
                // none.
                style = font.getSplitter().componentStyleAtWidth(pageLines.get(line), (int) (mouseX - pageX));
            }
        } else if (mouseX >= pageX + FRAME_SIZE + 6 && mouseY >= headerY + DESCRIPTION_OFFSET) {
            int line = (int) ((mouseY - headerY - DESCRIPTION_OFFSET) / font.lineHeight);
            if (line >= 0 && line < descriptionLines.size()) {
                style = font.getSplitter().componentStyleAtWidth(descriptionLines.get(line),
                        (int) (mouseX - pageX - FRAME_SIZE - 6));
            }
        }
        return GuiText.linkTarget(style);
    }

    /**
     * Positions the widgets that hang above the scrolling text.
     *
     * <p>The tabs sit directly under the picture header — but an entry whose
     * description runs long pushes the header taller, so the tabs and the text
     * below follow the <em>actual</em> line count instead of a fixed offset.</p>
     */
    private void layoutPage(int descriptionLineCount) {
        // The header is as tall as the frame or the description, whichever is taller; with a
        // 9-pixel line, 3 lines need 51 and stay at 52, while 4 lines need 60.
        int headerHeight = Math.max(FRAME_SIZE, DESCRIPTION_OFFSET + descriptionLineCount * font.lineHeight);
        // The tabs are moved even when hidden, so their position is right when the plants section
        // shows them again.
        int tabsY = headerY + headerHeight + 4;
        for (var button : tabButtons) {
            button.setY(tabsY);
        }
        // only plant pages have tabs — other entries start right under the header
        tabTitleY = section == Section.PLANTS ? tabsY + TAB_HEIGHT + 4 : tabsY;
        // Text starts 12 pixels below the heading line, which leaves room for the ruled line drawn
        // under it.
        textTop = tabTitleY + 12;
    }

    /** Rebuilds all text lines of the right page for the selected entry. */
    private void refreshPage() {
        // Every rebuilt page opens at its top; follow raises the scroll afterwards when it needs
        // to show the notice.
        textScroll = 0;
        var row = selected();
        // font is null before init, when nothing can be measured; with no selection the page is
        // empty and the header shrinks to the frame.
        if (row == null || font == null) {
            pageLines = List.of();
            descriptionLines = List.of();
            if (font != null) {
                layoutPage(0);
            }
            return;
        }

        // description is split and capped independently
        var descriptionWrapped = font.split(GuiText.markup(description(row)), Math.max(40, pageWidth - FRAME_SIZE - 6));
        // A subList view of the wrapped lines; anything past MAX_DESCRIPTION_LINES is not shown.
        descriptionLines = descriptionWrapped.subList(0, Math.min(descriptionWrapped.size(), MAX_DESCRIPTION_LINES));
        // The tabs and text area must move after the description is known, because its line count
        // sets the header height.
        layoutPage(descriptionLines.size());

        List<FormattedCharSequence> lines = new ArrayList<>();
        // blank lines leave room for the recipe drawn over the text
        if (row instanceof SpecialRow) {
            for (int line = 0; line * font.lineHeight < RECIPE_HEIGHT; line++) {
                lines.add(FormattedCharSequence.EMPTY);
            }
        }
        for (Component paragraph : paragraphs(row)) {
            // Paragraphs are separated by one blank line; after the recipe space a blank line also
            // precedes the first paragraph.
            if (!lines.isEmpty()) {
                lines.add(FormattedCharSequence.EMPTY);
            }
            // Wrapped 3 pixels narrower than the scrollbar column, so text never runs under the
            // bar.
            lines.addAll(font.split(GuiText.markup(paragraph), pageWidth - 3 - SCROLLBAR_WIDTH));
        }
        // the hint stands in its own paragraph
        if (notice != null) {
            lines.add(FormattedCharSequence.EMPTY);
            // The notice is copied before styling, so the stored component keeps its plain style.
            lines.addAll(font.split(notice.copy().withStyle(style -> style.withColor(0x8A3B22).withItalic(true)),
                    pageWidth - 3 - SCROLLBAR_WIDTH));
        }
        pageLines = lines;
    }

    /**
     * Text drawn in the header beside the picture; each row type picks an open or a locked key.
     */
    private Component description(Row row) {
        return switch (row) {
            case PlantRow plant -> plant.known()
                    ? Component.translatable(Plants.textKey(plant.id()) + ".description")
                    : Component.translatable(PREFIX + "unknown.description");
            case CreatureRow creature -> creature.known()
                    ? Component.translatable(PREFIX + "creature." + creature.key() + ".desc")
                    : Component.translatable(PREFIX + "creature.locked");
            case BrewRow brew -> brew.known()
                    ? Component.translatable(Brew.textKey(brew.id()) + ".desc")
                    : Component.translatable(PREFIX + "potion.locked", plantLink(brew.brew().plant()));
            case PowderRow powder -> powder.known()
                    ? Component.translatable(PowderKind.textKey(powder.id()) + ".desc")
                    : Component.translatable(PREFIX + "powder.locked", plantLink(powder.kind().plant()));
            case SpecialRow special -> Component.translatable(PREFIX + "special." + special.key() + ".desc");
            // Amulets have three texts: a named virtue when studied, a hidden virtue when only the
            // plant is complete, and a locked line otherwise.
            case AmuletRow amulet -> amulet.studied()
                    ? Component.translatable(PREFIX + "amulet.named_virtue",
                    ClientAmulets.amuletName(List.of(amulet.id())), Component.translatable(Plants.textKey(amulet.id()) + ".amulet"))
                    : (amulet.craftKnown()
                    ? Component.translatable(PREFIX + "amulet.virtue_hidden")
                    : Component.translatable(PREFIX + "amulet.locked"));
            // Row is not a sealed type, so the pattern switch needs a default.
            default -> Component.empty();
        };
    }

    /** Tab content of the selected entry as text paragraphs. */
    private List<Component> paragraphs(Row row) {
        return switch (row) {
            case PlantRow plant -> plantParagraphs(plant, Plants.textKey(plant.id()));
            // A locked creature page explains how to unlock it instead of its habits.
            case CreatureRow creature -> creature.known()
                    ? List.of(Component.translatable(PREFIX + "creature." + creature.key() + ".habits"))
                    : List.of(Component.translatable(PREFIX + "creature.how"));
            case BrewRow brew -> brewParagraphs(brew);
            case PowderRow powder -> powderParagraphs(powder);
            case AmuletRow amulet -> amuletParagraphs(amulet);
            // The named plant ids become translation arguments in order, each shown as a link or
            // the secret placeholder.
            case SpecialRow special -> List.of(Component.translatable(PREFIX + "special." + special.key() + ".how",
                    special.named().stream().map(this::studiedPlantName).toArray()));
            default -> List.of();
        };
    }

    private List<Component> plantParagraphs(PlantRow row, String key) {
        var status = row.status();
        // A plant below the tab's requirement gets a single line keyed by the required status's
        // serialized name, "locked.<name>" under PREFIX.
        if (!status.isAtLeast(tab.required)) {
            return List.of(Component.translatable(PREFIX + "locked." + tab.required.getSerializedName()));
        }
        var plant = row.definition();

        List<Component> paragraphs = new ArrayList<>();
        switch (tab) {
            case HABITAT -> {
                paragraphs.add(Component.translatable(key + ".habitat"));
                // The biome line appears only when the research entry recorded where the plant was
                // found.
                row.research().discoveryBiome().ifPresent(biome -> paragraphs.add(
                        Component.translatable(PREFIX + "habitat.found_in",
                                Component.translatable(Util.makeDescriptionId("biome", biome)))));
            }
            case SUBSTRATE -> {
                paragraphs.add(Component.translatable(PREFIX + "substrate.preferred",
                        GuiText.itemList(plant.substrates())));
                // The tolerated-substrate line is added only when the plant has any.
                if (!plant.toleratedSubstrates().isEmpty()) {
                    paragraphs.add(Component.translatable(PREFIX + "substrate.tolerated",
                            GuiText.itemList(plant.toleratedSubstrates())));
                }
                paragraphs.add(Component.translatable(PREFIX + "substrate.other"));
            }
            case BEHAVIOR -> {
                // The cast makes the stream a List<Component>, which formatList needs.
                var categories = plant.categories().stream()
                        .map(category -> (Component) Component.translatable(category.translationKey()))
                        .toList();
                paragraphs.add(Component.translatable(PREFIX + "behavior.categories",
                        ComponentUtils.formatList(categories, Component.literal(", "))));
                paragraphs.add(Component.translatable(key + ".behavior"));
            }
            case STUDY -> {
                // STUDY opens at DISCOVERED but shows only the lens hint until STUDIED; at
                // FULLY_RESEARCHED a completion line is added after the plant's study text.
                if (status == ResearchStatus.DISCOVERED) {
                    paragraphs.add(Component.translatable(PREFIX + "study.use_lens"));
                } else {
                    paragraphs.add(Component.translatable(key + ".study"));
                    if (status == ResearchStatus.FULLY_RESEARCHED) {
                        paragraphs.add(Component.translatable(PREFIX + "study.complete"));
                    }
                }
            }
            case GROWING -> {
                paragraphs.add(Component.translatable(key + ".growing"));
                // The pot effect line appears only for plants that define one; the ground line
                // only for plants that grow in the ground.
                if (plant.potEffect().isPresent()) {
                    paragraphs.add(Component.translatable(key + ".pot_effect"));
                }
                paragraphs.add(Component.translatable(PREFIX + "growing.cutting"));
                if (plant.groundGrowth()) {
                    paragraphs.add(Component.translatable(PREFIX + "growing.ground"));
                }
            }
            case RECIPES -> {
                paragraphs.add(Component.translatable(key + ".uses"));
                // the harvest rule is shown once the plant is studied
                plant.harvest().filter(rule -> status.isAtLeast(ResearchStatus.STUDIED)).ifPresent(rule ->
                        paragraphs.add(Component.translatable(PREFIX + "harvest",
                                rule.item().getDescription(), rule.tool().getDescription(),
                                Component.translatable(key + ".harvest"))));
                // The list of linked uses follows the plant's own uses text and the optional
                // harvest line.
                paragraphs.addAll(usesOf(row));
            }
            case NOTES -> paragraphs.add(Component.translatable(key + ".notes"));
        }
        return paragraphs;
    }

    /**
     * Everything that can be made from a plant — brews that use it, powders made
     * from it, its amulet. Each use is a link to its entry.
     */
    private List<Component> usesOf(PlantRow row) {
        List<Component> uses = new ArrayList<>();
        if (minecraft == null || minecraft.level == null) {
            return uses;
        }
        // Without a harvest rule the gathered item is the plant's own block item, so both checks
        // below test the same item.
        Item item = row.definition().block().asItem();
        Item gathered = row.definition().harvest().map(HarvestRule::item).orElse(item);

        List<Component> brews = new ArrayList<>();
        // A brew counts when this plant is its key plant or when its ingredients contain the block
        // item or the harvested item; each becomes a bullet line carrying link markup.
        Brew.registry(minecraft.level.registryAccess()).ifPresent(registry -> registry.holders()
                .filter(holder -> holder.value().plant().equals(row.id())
                        || holder.value().ingredients().contains(item)
                        || holder.value().ingredients().contains(gathered))
                .forEach(holder -> brews.add(Component.literal("• " + linkMarkup("brew:" + holder.key().location(),
                        Component.translatable(Brew.textKey(holder.key().location())))))));
        // Each group gets a heading only when it has at least one entry.
        if (!brews.isEmpty()) {
            uses.add(Component.translatable(PREFIX + "recipes.brews"));
            uses.addAll(brews);
        }

        List<Component> powders = new ArrayList<>();
        PowderKind.registry(minecraft.level.registryAccess()).ifPresent(registry -> registry.holders()
                .filter(holder -> holder.value().plant().equals(row.id()))
                .forEach(holder -> powders.add(Component.literal("• " + linkMarkup("powder:" + holder.key().location(),
                        Component.translatable(PowderKind.textKey(holder.key().location())))))));
        if (!powders.isEmpty()) {
            uses.add(Component.translatable(PREFIX + "recipes.powders"));
            uses.addAll(powders);
        }

        // The amulet line links to the amulet entry, whose row id equals this plant's id.
        if (row.definition().amulet().isPresent()) {
            uses.add(Component.translatable(PREFIX + "recipes.amulet",
                    Component.literal(linkMarkup("amulet:" + row.id(),
                            Component.translatable(PREFIX + "amulet.title", row.definition().block().getName())))));
        }

        // A plant with no brews, powders or amulet still gets one line instead of an empty list.
        if (uses.isEmpty()) {
            uses.add(Component.translatable(PREFIX + "recipes.none_yet"));
        }
        return uses;
    }

    private List<Component> brewParagraphs(BrewRow row) {
        // A locked brew page shows only how to unlock it.
        if (!row.known()) {
            return List.of(Component.translatable(PREFIX + "potion.how"));
        }
        var brew = row.brew();
        List<Component> paragraphs = new ArrayList<>();

        List<Component> ingredients = new ArrayList<>();
        // Each ingredient is shown as a plant link when it is a plant's own item, as "item
        // gathered from plant" when some plant's harvest rule yields it, or as the plain item name
        // otherwise.
        for (var item : brew.ingredients()) {
            // the ingredient's own plant, or the plant it is harvested from, so it can be looked up
            var plant = minecraft != null && minecraft.level != null
                    ? Plants.byItem(minecraft.level.registryAccess(), new ItemStack(item)) : Optional.<Holder.Reference<PlantDefinition>>empty();
            var indirect = minecraft != null && minecraft.level != null
                    ? Plants.registry(minecraft.level.registryAccess())
                    .flatMap(registry -> registry.holders()
                            .filter(holder -> holder.value().harvest().filter(rule -> rule.item() == item).isPresent())
                            .findFirst())
                    : Optional.<Holder.Reference<PlantDefinition>>empty();
            ingredients.add(plant.isPresent()
                    ? plantLink(plant.get().key().location())
                    : (indirect.isPresent()
                    ? Component.translatable(PREFIX + "powder.gathered", item.getDescription(),
                    plantLink(indirect.get().key().location()))
                    : item.getDescription().copy()));
        }
        paragraphs.add(Component.translatable(PREFIX + "potion.ingredients",
                ComponentUtils.formatList(ingredients, Component.literal(", "))));

        // Stirs, and the time line below, are passed as translation arguments; ANY time adds no
        // line.
        paragraphs.add(Component.translatable(PREFIX + "potion.stirs", brew.stirs()));
        if (brew.time() != TimeCondition.ANY) {
            paragraphs.add(Component.translatable(PREFIX + "potion.time",
                    Component.translatable("time.melvabex." + brew.time().getSerializedName())));
        }

        // wording mirrors vanilla potion tooltips
        List<Component> effects = new ArrayList<>();
        for (var effect : brew.effects()) {
            var name = Component.translatable(effect.effect().value().getDescriptionId());
            if (effect.amplifier() > 0) {
                name = Component.translatable("potion.withAmplifier", name,
                        Component.translatable("potion.potency." + effect.amplifier()));
            }
            effects.add(Component.translatable("potion.withDuration", name,
                    StringUtil.formatTickDuration(effect.duration(), 20)));
        }
        // The effects line is left out for a brew without effects.
        if (!effects.isEmpty()) {
            paragraphs.add(Component.translatable(PREFIX + "potion.effects",
                    ComponentUtils.formatList(effects, Component.literal(", "))));
        }
        // The balance line appears only for a positive balance.
        if (brew.balance() > 0) {
            paragraphs.add(Component.translatable("item.melvabex.herbal_potion.balance", brew.balance()));
        }

        // The key-plant and method lines always end the page, whatever came before.
        paragraphs.add(Component.translatable(PREFIX + "potion.key_plant", plantLink(brew.plant())));
        paragraphs.add(Component.translatable(PREFIX + "potion.method"));
        return paragraphs;
    }

    /** A powder reads like a brew: how it is made, how its cloud spreads, what it does. */
    private List<Component> powderParagraphs(PowderRow row) {
        if (!row.known()) {
            return List.of(Component.translatable(PREFIX + "powder.how"));
        }
        var kind = row.kind();
        List<Component> paragraphs = new ArrayList<>();

        // the gathered item with a link to its plant, or just the plant
        var source = kind.ingredient()
                .<Component>map(item -> Component.translatable(PREFIX + "powder.gathered",
                        item.getDescription(), plantLink(kind.plant())))
                .orElseGet(() -> plantLink(kind.plant()));
        // a bomb powder also needs its shell
        var recipe = kind.bomb().isEmpty()
                ? Component.translatable(PREFIX + "powder.recipe",
                source, kind.base().getDescription(), kind.count())
                : Component.translatable(PREFIX + "powder.bomb_recipe",
                source, kind.base().getDescription(),
                kind.bomb().get().shell().getDescription(), kind.count());
        paragraphs.add(recipe);

        // cloud radius and duration in seconds
        paragraphs.add(Component.translatable(PREFIX + "powder.cloud",
                String.format(Locale.ROOT, "%.1f", kind.radius()),
                String.format(Locale.ROOT, "%.0f", kind.duration() / 20f)));
        // The target line key is the target's serialized name under the powder item keys.
        paragraphs.add(Component.translatable("item.melvabex.powder.target." + kind.target().getSerializedName()));

        List<Component> effects = new ArrayList<>();
        // Effects use the same wording as brew effects, amplifier and tick duration included.
        for (var effect : kind.effects()) {
            var name = Component.translatable(effect.effect().value().getDescriptionId());
            if (effect.amplifier() > 0) {
                name = Component.translatable("potion.withAmplifier", name,
                        Component.translatable("potion.potency." + effect.amplifier()));
            }
            effects.add(Component.translatable("potion.withDuration", name,
                    StringUtil.formatTickDuration(effect.duration(), 20)));
        }
        if (!effects.isEmpty()) {
            paragraphs.add(Component.translatable(PREFIX + "potion.effects",
                    ComponentUtils.formatList(effects, Component.literal(", "))));
        }
        // special trait, if any
        kind.trait().ifPresent(trait -> paragraphs.add(
                Component.translatable("item.melvabex.powder.trait." + trait.getSerializedName())));

        // The throwing line always closes the page.
        paragraphs.add(Component.translatable(PREFIX + "powder.throw"));
        return paragraphs;
    }

    /** How amulets are made, with a link to the key plant. */
    private List<Component> amuletParagraphs(AmuletRow row) {
        // A locked amulet page shows only how to unlock it; an open page always links the key
        // plant, which is the row's own id.
        if (!row.known()) {
            return List.of(Component.translatable(PREFIX + "amulet.how"));
        }
        List<Component> paragraphs = new ArrayList<>();
        paragraphs.add(Component.translatable(PREFIX + "amulet.frames"));
        paragraphs.add(Component.translatable(PREFIX + "amulet.combine"));
        paragraphs.add(Component.translatable(PREFIX + "potion.key_plant", plantLink(row.id())));
        return paragraphs;
    }

    /** Plant name as a link into the book — or sealed, until it is known. */
    private Component plantLink(ResourceLocation plant) {
        // A discovered plant becomes link markup around its block name; when the registry lacks
        // the id the raw id is shown, and an undiscovered plant gets the italic placeholder.
        if (minecraft != null && minecraft.level != null
                && ClientResearchData.status(plant).isAtLeast(ResearchStatus.DISCOVERED)) {
            return Plants.registry(minecraft.level.registryAccess())
                    .flatMap(registry -> registry.getOptional(plant))
                    .<Component>map(definition -> Component.literal(linkMarkup("plant:" + plant,
                            definition.block().getName())))
                    .orElse(Component.literal(plant.toString()));
        }
        return Component.translatable(PREFIX + "unknown.name").withStyle(ChatFormatting.ITALIC);
    }

    /** Plant link once the plant is studied, otherwise a secret placeholder. */
    private Component studiedPlantName(ResourceLocation plant) {
        // Stricter than plantLink: the name is hidden until STUDIED, not just DISCOVERED.
        return ClientResearchData.status(plant).isAtLeast(ResearchStatus.STUDIED)
                ? plantLink(plant)
                : Component.translatable(PREFIX + "recipe.secret_plant");
    }

    /** Link markup read by {@link GuiText}. */
    private static String linkMarkup(String link, Component text) {
        // "}" and "|" in the text are replaced so they cannot end or split the markup; link
        // "plant:melvabex:dewleaf" with text "Dewleaf" becomes "{plant:melvabex:dewleaf|Dewleaf}".
        return "{" + link + "|" + text.getString().replace("}", ")").replace("|", "/") + "}";
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Both background and foreground drawing are skipped until JournalHeld reports it is
        // ready, so nothing of the book shows before then.
        if (!JournalHeld.readyToRead()) {
            return;
        }
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        // The spine sits 5 pixels right of the list, inside the gutter.
        int spineX = listX + listWidth + 5;
        // the ribbon runs under the book at the bottom and over it at the top
        graphics.blitSprite(RIBBON, spineX - 2, top + bookHeight - 16, 6, 30);
        graphics.blitSprite(BOOK, left, top, bookWidth, bookHeight);
        graphics.blitSprite(RIBBON, spineX - 2, top + 3, 6, 30);
        int stackTop = top + 6;
        int stackBottom = top + bookHeight - 6;
        int stackDepth = 10;
        // Alpha is 72 × (1 - i / 10)^2.2: column 0 gets 72, column 5 about 15, column 9 almost
        // nothing; the same shade is drawn on both sides of the spine.
        for (int i = 0; i < stackDepth; i++) {
            // the gutter shadow lightens away from the spine
            double pressure = Math.pow(1.0 - (double) i / stackDepth, 2.2);
            int shade = (int) (72 * pressure);
            // The shade goes into the alpha byte, so the brown colour stays the same and only its
            // opacity falls off.
            int column = (shade << 24) | 0x5A4228;
            graphics.fill(spineX - i, stackTop, spineX - i + 1, stackBottom, column);
            graphics.fill(spineX + 1 + i, stackTop, spineX + 2 + i, stackBottom, column);
        }
        // faint highlight lines where the gutter shadow ends
        graphics.fill(spineX - stackDepth - 1, stackTop, spineX - stackDepth + 1, stackBottom, 0x24FFF6DC);
        graphics.fill(spineX + stackDepth + 1, stackTop, spineX + stackDepth + 3, stackBottom, 0x24FFF6DC);
        // the binding line
        graphics.fill(spineX, stackTop, spineX + 2, stackBottom, 0x4A4A3420);

        // the line under the search box
        graphics.fill(listX, searchY + 12, listX + listWidth, searchY + 13,
                searchBox.isFocused() ? GuiText.GREEN_INK : GuiText.FADED_INK);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!JournalHeld.readyToRead()) {
            return;
        }
        // super.render draws the background and the widgets; the list, page, flip and tooltips are
        // drawn over them in that order.
        super.render(graphics, mouseX, mouseY, partialTick);

        renderList(graphics, mouseX, mouseY);
        renderPage(graphics, mouseX, mouseY);
        renderFlip(graphics, partialTick);

        // A link tooltip wins; otherwise a recipe tooltip is shown for special rows from the slot
        // recorded during renderPage this frame, with secret slots showing a hint instead of the
        // item.
        var link = linkAt(mouseX, mouseY);
        if (link != null) {
            graphics.renderTooltip(font, Component.translatable(PREFIX + "link.open"), mouseX, mouseY);
        } else if (hoveredRecipeItem != null && selected() instanceof SpecialRow) {
            if (hoveredSecret) {
                graphics.renderTooltip(font, Component.translatable(PREFIX + "recipe.secret"), mouseX, mouseY);
            } else {
                graphics.renderTooltip(font, hoveredRecipeItem, mouseX, mouseY);
            }
        }
    }

    private void renderList(GuiGraphics graphics, int mouseX, int mouseY) {
        // An empty list shows a wrapped message in place of rows.
        if (visible.isEmpty()) {
            var lines = font.split(Component.translatable(PREFIX + "list.empty"), listWidth - 4);
            for (int i = 0; i < lines.size(); i++) {
                graphics.drawString(font, lines.get(i), listX + 2, listTop + 4 + i * font.lineHeight,
                        GuiText.FADED_INK, false);
            }
            return;
        }

        // A scrollbar takes 5 pixels from each row; at listWidth 128 rows are 123 wide.
        boolean scrolled = maxListScroll() > 0;
        int rowWidth = listWidth - (scrolled ? SCROLLBAR_WIDTH + 2 : 0);

        // The scissor clips rows partly scrolled out of view; rows wholly outside are skipped
        // below.
        graphics.enableScissor(listX, listTop, listX + listWidth, listBottom);
        for (int i = 0; i < visible.size(); i++) {
            var row = visible.get(i);
            int y = listTop + i * ROW_HEIGHT - (int) listScroll;
            if (y + ROW_HEIGHT <= listTop || y >= listBottom) {
                continue;
            }

            // The selected row gets its sprite; another row gets a hover fill only when the cursor
            // lies in the part of the row inside the list area.
            if (row.id().equals(selectedId())) {
                RenderSystem.enableBlend();
                graphics.blitSprite(ROW_SELECTED, listX, y, rowWidth, ROW_HEIGHT);
            } else if (mouseX >= listX && mouseX < listX + rowWidth
                    && mouseY >= Math.max(y, listTop) && mouseY < Math.min(y + ROW_HEIGHT, listBottom)) {
                graphics.fill(listX, y, listX + rowWidth, y + ROW_HEIGHT, 0x183A2C1C);
            }

            var icon = row.icon();
            if (!icon.isEmpty()) {
                graphics.renderItem(icon, listX + 1, y + 1);
            } else {
                graphics.blitSprite(UNKNOWN_ICON, listX + 1, y + 1, 16, 16);
            }

            // The name gets what is left after the 20-pixel icon column, the status icon and 4
            // pixels; a 123-wide row leaves 90.
            int nameWidth = rowWidth - 20 - STATUS_ICON_SIZE - 4;
            GuiText.drawFitted(graphics, font, row.name(), listX + 20, y + 5, nameWidth,
                    row.known() ? GuiText.INK : GuiText.FADED_INK);
            // The status icon sits at the row's right edge, after any scrollbar space is removed.
            graphics.blitSprite(statusIcon(row.status()),
                    listX + rowWidth - STATUS_ICON_SIZE - 2, y + 4, STATUS_ICON_SIZE, STATUS_ICON_SIZE);
        }
        graphics.disableScissor();

        // The scrollbar shows only when rows overflow the list.
        if (scrolled) {
            renderScrollbar(graphics, listX + listWidth - SCROLLBAR_WIDTH, listTop, listBottom,
                    listScroll, maxListScroll());
        }
    }

    private void renderPage(GuiGraphics graphics, int mouseX, int mouseY) {
        var row = selected();
        // With no selection the page shows only a wrapped hint.
        if (row == null) {
            var lines = font.split(Component.translatable(PREFIX + "page.empty"), pageWidth - 8);
            for (int i = 0; i < lines.size(); i++) {
                graphics.drawString(font, lines.get(i), pageX + 4, headerY + 20 + i * font.lineHeight,
                        GuiText.FADED_INK, false);
            }
            return;
        }

        graphics.blitSprite(FRAME, pageX, headerY, FRAME_SIZE, FRAME_SIZE);
        renderPicture(graphics, row, pageX + 2, headerY + 2, mouseX, mouseY);
        // tape pieces over the frame's top corners, drawn above the picture
        graphics.pose().pushPose();
        // Raising the depth by 200 lets the tape cover the picture, which items and entities draw
        // at a raised depth.
        graphics.pose().translate(0, 0, 200);
        RenderSystem.enableBlend();
        graphics.blitSprite(TAPE_LEFT, pageX - 4, headerY - 4, 12, 12);
        graphics.blitSprite(TAPE_RIGHT, pageX + FRAME_SIZE - 10, headerY - 4, 12, 12);
        graphics.pose().popPose();

        int textX = pageX + FRAME_SIZE + 6;
        int textWidth = pageWidth - FRAME_SIZE - 6;
        GuiText.drawFitted(graphics, font, row.name(), textX, headerY + 1, textWidth, GuiText.GREEN_INK);
        graphics.blitSprite(statusIcon(row.status()), textX, headerY + 12, STATUS_ICON_SIZE, STATUS_ICON_SIZE);
        // Plants and creatures show the name of their research status; other rows only say open or
        // closed.
        Component statusText = row instanceof PlantRow || row instanceof CreatureRow
                ? Component.translatable(row.status().translationKey())
                : Component.translatable(PREFIX + (row.known() ? "entry.open" : "entry.closed"));
        GuiText.drawFitted(graphics, font, statusText, textX + STATUS_ICON_SIZE + 3, headerY + 13,
                textWidth - STATUS_ICON_SIZE - 3, GuiText.FADED_INK);
        // description beside the picture
        for (int i = 0; i < descriptionLines.size(); i++) {
            graphics.drawString(font, descriptionLines.get(i),
                    textX, headerY + DESCRIPTION_OFFSET + i * font.lineHeight, GuiText.INK, false);
        }

        // page heading over a ruled line
        Component title = section == Section.PLANTS
                ? tab.title()
                : Component.translatable(PREFIX + "section." + section.key + ".page");
        graphics.drawString(font, title, pageX, tabTitleY, GuiText.GREEN_INK, false);
        // the rule fades out towards the flourish
        int ruleEnd = pageX + pageWidth - 12;
        // The rule is drawn in 4-pixel segments whose alpha falls from 112 to about 45 at the
        // flourish; halfway along it is 112 × 0.7 ≈ 78.
        for (int seg = pageX; seg < ruleEnd; seg += 4) {
            double fade = (double) (seg - pageX) / Math.max(1, ruleEnd - pageX);
            int shade = (int) (112 * (1.0 - 0.6 * fade));
            graphics.fill(seg, tabTitleY + 9, Math.min(ruleEnd, seg + 4), tabTitleY + 10,
                    (shade << 24) | 0x3A2C1C);
        }
        // flourish at the rule's end
        graphics.blitSprite(FLOURISH, ruleEnd, tabTitleY + 6, 11, 7);

        // Clipped to the text window, so scrolled lines and recipe slots never draw over the
        // header.
        graphics.enableScissor(pageX, textTop, pageX + pageWidth, textBottom);
        for (int i = 0; i < pageLines.size(); i++) {
            int y = textTop + i * font.lineHeight - (int) textScroll;
            // Only lines that overlap the window are drawn.
            if (y + font.lineHeight > textTop && y < textBottom) {
                graphics.drawString(font, pageLines.get(i), pageX, y, GuiText.INK, false);
            }
        }
        // the recipe is drawn under the same scissor as the text, so it scrolls with it
        if (row instanceof SpecialRow special) {
            renderRecipe(graphics, special, pageX + 2, textTop + 2 - (int) textScroll, mouseX, mouseY);
        }
        graphics.disableScissor();

        // The text scrollbar shows only when the page is taller than the window.
        if (maxTextScroll() > 0) {
            renderScrollbar(graphics, pageX + pageWidth - SCROLLBAR_WIDTH, textTop, textBottom,
                    textScroll, maxTextScroll());
        }
    }

    /**
     * Page-flip animation: a fading sheet covers the right page and shrinks toward
     * the binding, with a shadowed edge.
     */
    private void renderFlip(GuiGraphics graphics, float partialTick) {
        if (flipTicks <= 0) {
            return;
        }
        // Progress runs from 0 to 1 over FLIP_TICKS: 7 ticks left and partialTick 0 give 0; 4 left
        // and 0.5 give 1 - 3.5 / 7 = 0.5.
        float progress = 1.0f - (flipTicks - partialTick) / FLIP_TICKS;
        progress = Mth.clamp(progress, 0f, 1f);

        int pageLeft = pageX - 6;
        int pageRight = left + bookWidth - PAGE_INSET + 4;
        // The sheet's edge moves from the page's right edge to the binding as progress grows.
        int edge = (int) Mth.lerp(progress, pageRight, pageLeft);
        int top = this.top + PAGE_INSET - 4;
        int bottom = this.top + bookHeight - PAGE_INSET + 4;

        // Sheet alpha falls from 200 to 0, so the sheet fades while it shrinks.
        int sheetAlpha = (int) ((1.0f - progress) * 200);
        graphics.fill(pageLeft, top, edge, bottom, (sheetAlpha << 24) | 0xE8D9B5);
        // shadow along the turning sheet's edge
        graphics.fill(Math.max(pageLeft, edge - 3), top, edge, bottom,
                ((sheetAlpha / 2) << 24) | 0x3A2C1C);
    }

    /** Plant sketch, creature model or enlarged item icon; locked entries show the unknown symbol. */
    private void renderPicture(GuiGraphics graphics, Row row, int x, int y, int mouseX, int mouseY) {
        // Plants handle their own locked state in renderSketch, so this check comes before the
        // known test.
        if (row instanceof PlantRow plant) {
            renderSketch(graphics, plant, x, y);
            return;
        }
        // Locked non-plant rows show a 32-pixel unknown symbol centred in the 48-pixel area.
        if (!row.known()) {
            graphics.blitSprite(UNKNOWN_ICON, x + 8, y + 8, 32, 32);
            return;
        }
        if (row instanceof CreatureRow creature) {
            var preview = preview(creature.key());
            if (preview != null) {
                // scale the model to fit the frame
                float scale = Math.max(preview.getBbHeight(), preview.getBbWidth() * 1.2f);
                int size = (int) (40.0f / Math.max(0.5f, scale));
                InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, x, y,
                        x + SKETCH_SIZE, y + SKETCH_SIZE, size, 0.0625f, mouseX, mouseY, preview);
                return;
            }
        }
        // Without a preview entity the row's item is drawn scaled three times to fill the frame.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(SKETCH_SIZE / 16.0f, SKETCH_SIZE / 16.0f, 1.0f);
        graphics.renderItem(row.icon(), 0, 0);
        graphics.pose().popPose();
    }

    /** Recipe slot size. */
    private static final int SLOT = 18;

    /**
     * Draws one recipe slot. Ingredients from plants not yet studied show the
     * unknown symbol; hovering a slot inside the text area records it for the tooltip.
     */
    private void slot(GuiGraphics graphics, ItemStack stack, int x, int y, int mouseX, int mouseY) {
        // Background, darker top and left edges and a light bottom edge give the slot a sunken
        // look.
        graphics.fill(x, y, x + SLOT, y + SLOT, 0x403A2C1C);
        graphics.fill(x, y, x + SLOT, y + 1, 0x603A2C1C);
        graphics.fill(x, y, x + 1, y + SLOT, 0x603A2C1C);
        graphics.fill(x + 1, y + SLOT - 1, x + SLOT, y + SLOT, 0x50FFFFFF);
        if (!stack.isEmpty()) {
            boolean secret = secret(stack);
            if (secret) {
                RenderSystem.enableBlend();
                graphics.blitSprite(UNKNOWN_ICON, x + 1, y + 1, 16, 16);
            } else {
                graphics.renderItem(stack, x + 1, y + 1);
            }
            // only a slot inside the text window may raise a tooltip
            if (mouseX >= x && mouseX < x + SLOT && mouseY >= y && mouseY < y + SLOT
                    && mouseY >= textTop && mouseY < textBottom) {
                hoveredRecipeItem = stack;
                hoveredSecret = secret;
            }
        }
    }

    /** The stack a slot shows — ingredients with several items cycle once per second. */
    private ItemStack shown(Ingredient ingredient) {
        // An ingredient with no items draws an empty slot.
        var stacks = ingredient.getItems();
        if (stacks.length == 0) {
            return ItemStack.EMPTY;
        }
        // The item changes with the level's game time, one step per 20 ticks: three choices at
        // tick 130 give second 6 and index 0; with no level the first item stays.
        long second = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() / 20L : 0L;
        return stacks[(int) (second % stacks.length)];
    }

    /**
     * Draws a ritual as a row of slots leading to the result, or else the first
     * loaded recipe that produces the result as a 3×3 grid.
     */
    private void renderRecipe(GuiGraphics graphics, SpecialRow row, int x, int y, int mouseX, int mouseY) {
        // Cleared on every draw so a tooltip disappears as soon as no slot is hovered.
        hoveredRecipeItem = null;

        if (!row.ritual().isEmpty()) {
            graphics.drawString(font, Component.translatable(PREFIX + "special.ritual"),
                    x, y, GuiText.FADED_INK, false);
            // Slots per row: (pageWidth - 40) / 24 but at least 3; a 252-wide page fits 8.
            int perRow = Math.max(3, (pageWidth - 40) / (SLOT + 6));
            for (int i = 0; i < row.ritual().size(); i++) {
                int sx = x + (i % perRow) * (SLOT + 6);
                int sy = y + 11 + (i / perRow) * (SLOT + 4);
                slot(graphics, row.ritual().get(i), sx, sy, mouseX, mouseY);
                // A plus sign goes between slots, but not after the last slot or at the end of a
                // row.
                if (i % perRow != perRow - 1 && i < row.ritual().size() - 1) {
                    // '+' in the gap before the next slot
                    graphics.drawString(font, "+", sx + SLOT, sy + 5, GuiText.FADED_INK, false);
                }
            }
            // The arrow and result follow the last row: the six-item cauldron ritual with 8 per
            // row gives 1 row and places the arrow 6 × 24 + 2 pixels right of x.
            int rows = (row.ritual().size() + perRow - 1) / perRow;
            int ty = y + 11 + (rows - 1) * (SLOT + 4);
            int tx = x + Math.min(row.ritual().size(), perRow) * (SLOT + 6) + 2;
            graphics.drawString(font, "\u2192", tx, ty + 5, GuiText.GREEN_INK, false);
            slot(graphics, row.result(), tx + 12, ty, mouseX, mouseY);
            return;
        }

        if (minecraft == null || minecraft.level == null) {
            return;
        }
        var access = minecraft.level.registryAccess();
        // The first loaded recipe whose result is the same item is drawn; which one comes first
        // depends on the recipe manager's order.
        var recipe = minecraft.level.getRecipeManager().getRecipes().stream()
                .filter(candidate -> candidate.value().getResultItem(access).is(row.result().getItem()))
                .findFirst().orElse(null);
        if (recipe == null) {
            return;
        }

        var ingredients = recipe.value().getIngredients();
        // shaped recipes list their ingredients row by row, `patch` per row
        int grid = 3;
        // Shaped recipes are laid out by their width; others fill the grid three per row.
        int patch = recipe.value() instanceof ShapedRecipe shaped
                ? shaped.getWidth() : 3;
        for (int gx = 0; gx < grid; gx++) {
            for (int gy = 0; gy < grid; gy++) {
                // Index is row × width + column: in a width-2 shaped recipe cell (1,1) reads
                // ingredient 3, and columns at or past the width stay empty.
                int indexIn = gy * patch + gx;
                ItemStack stack = gx < patch && indexIn < ingredients.size()
                        ? shown(ingredients.get(indexIn)) : ItemStack.EMPTY;
                slot(graphics, stack, x + gx * SLOT, y + gy * SLOT, mouseX, mouseY);
            }
        }
        // Arrow and result sit beside the middle row of the grid.
        graphics.drawString(font, "\u2192", x + grid * SLOT + 6, y + SLOT + 5, GuiText.GREEN_INK, false);
        slot(graphics, recipe.value().getResultItem(access), x + grid * SLOT + SLOT, y + SLOT, mouseX, mouseY);
    }

    /** Whether the hovered recipe slot holds a secret ingredient. */
    private boolean hoveredSecret;

    /** True when the stack comes from a plant the player has not studied yet. */
    private boolean secret(ItemStack stack) {
        // Empty stacks, and any stack while no level is loaded, are never secret.
        if (stack.isEmpty() || minecraft == null || minecraft.level == null) {
            return false;
        }
        var access = minecraft.level.registryAccess();
        // The stack's plant is its own plant, or else the plant whose harvest rule yields its
        // item; items tied to no plant are never secret.
        var plant = Plants.byItem(access, stack).map(holder -> holder.key().location())
                .or(() -> Plants.registry(access).flatMap(registry -> registry.holders()
                        .filter(holder -> holder.value().harvest()
                                .filter(rule -> rule.item() == stack.getItem()).isPresent())
                        .findFirst().map(holder -> holder.key().location())));
        return plant.isPresent()
                && !ClientResearchData.status(plant.get()).isAtLeast(ResearchStatus.STUDIED);
    }

    /**
     * Written by slot while renderPage draws the recipe, then read later in the same render call
     * for the tooltip.
     */
    private @Nullable ItemStack hoveredRecipeItem;

    /** Preview entity for a creature key, created once and cached. */
    private @Nullable LivingEntity preview(String key) {
        // Without a level no preview can be built, and renderPicture falls back to the item icon.
        if (minecraft == null || minecraft.level == null) {
            return null;
        }
        return previews.computeIfAbsent(key, unused -> {
            var built = type(key).create(minecraft.level);
            // An entity that fails to build or is not living gives null, which the cache does not
            // store.
            if (!(built instanceof LivingEntity living)) {
                return null;
            }
            // gnome keys carry their variant
            if (living instanceof GnomeEntity gnome && key.startsWith("gnome_")) {
                gnome.setVariant(GnomeEntity.Variant.valueOf(key.substring("gnome_".length())
                        .toUpperCase(Locale.ROOT)));
                gnome.showFully();
            }
            return living;
        });
    }

    private static EntityType<?> type(String key) {
        // Every key starting with "gnome_" maps to the one gnome type; the variant is applied
        // later in preview.
        if (key.startsWith("gnome_")) {
            return ModEntities.GNOME.get();
        }
        // Keys matching no listed case fall through to the root warden type.
        return switch (key) {
            case "leefy" -> ModEntities.LEEFY.get();
            case "druid" -> ModEntities.DRUID.get();
            case "leaf_sentinel" -> ModEntities.LEAF_SENTINEL.get();
            default -> ModEntities.ROOT_WARDEN.get();
        };
    }

    /** Translation key of a creature's name. */
    private static String nameKey(String key) {
        // Gnome keys get a nested key per variant, the rest map directly, for example "druid" to
        // "entity.melvabex.druid".
        return key.startsWith("gnome_")
                ? "entity.melvabex.gnome." + key.substring("gnome_".length())
                : "entity.melvabex." + key;
    }

    /** Hand-drawn sketch stretched to frame size, tinted while locked; falls back to the item or unknown icon. */
    private void renderSketch(GuiGraphics graphics, PlantRow row, int x, int y) {
        // The sketch texture is found from the plant id. For example melvabex:dewleaf uses
        // melvabex:textures/gui/journal/sketch/dewleaf.png.
        var sketch = row.id().withPath(path -> "textures/gui/journal/sketch/" + path + ".png");
        // The lookup is cached per location; with no client instance the sketch counts as absent.
        boolean present = minecraft != null && sketchExists.computeIfAbsent(sketch,
                location -> minecraft.getResourceManager().getResource(location).isPresent());

        // Without a sketch a known plant shows its block item scaled three times, and a locked one
        // shows the unknown symbol.
        if (!present) {
            if (row.known()) {
                graphics.pose().pushPose();
                graphics.pose().translate(x, y, 0);
                graphics.pose().scale(SKETCH_SIZE / 16.0f, SKETCH_SIZE / 16.0f, 1.0f);
                graphics.renderItem(new ItemStack(row.definition().block()), 0, 0);
                graphics.pose().popPose();
            } else {
                graphics.blitSprite(UNKNOWN_ICON, x + 8, y + 8, 32, 32);
            }
            return;
        }

        // A locked plant's sketch is drawn dark and translucent; the colour is reset afterwards so
        // later drawing is not tinted.
        if (!row.known()) {
            graphics.setColor(0.2f, 0.16f, 0.11f, 0.55f);
        }
        graphics.blit(sketch, x, y, SKETCH_SIZE, SKETCH_SIZE,
                0, 0, SKETCH_TEXTURE_SIZE, SKETCH_TEXTURE_SIZE, SKETCH_TEXTURE_SIZE, SKETCH_TEXTURE_SIZE);
        graphics.setColor(1, 1, 1, 1);
    }

    /** Thin track and thumb for overflowing lists. */
    private static void renderScrollbar(GuiGraphics graphics, int x, int top, int bottom,
                                        double scroll, double maxScroll) {
        // Thumb height is height² / (height + maxScroll), at least 8: a 100-pixel track with 300
        // of overflow gets 25, then moves over the remaining 75 in proportion to the scroll.
        // Callers draw it only when maxScroll is above 0.
        int height = bottom - top;
        graphics.fill(x, top, x + SCROLLBAR_WIDTH, bottom, SCROLLBAR_TRACK);
        int thumb = Math.max(8, (int) (height * height / (height + maxScroll)));
        int thumbTop = top + (int) ((height - thumb) * (scroll / maxScroll));
        graphics.fill(x, thumbTop, x + SCROLLBAR_WIDTH, thumbTop + thumb, SCROLLBAR_THUMB);
    }

    private static ResourceLocation statusIcon(ResearchStatus status) {
        return MelvaBex.id("journal/status_" + status.getSerializedName());
    }

    private double maxListScroll() {
        // Overflow of the rows past the list area: 20 rows give 360 pixels, and with a 150-pixel
        // view the list scrolls by up to 210.
        return Math.max(0, visible.size() * ROW_HEIGHT - (listBottom - listTop));
    }

    private double maxTextScroll() {
        // Before init there is no font, so the text cannot scroll.
        return font == null ? 0 : Math.max(0, pageLines.size() * font.lineHeight - (textBottom - textTop));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // widgets first; otherwise the search box loses focus
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Any click the widgets did not take removes focus, so typing no longer goes to the search
        // field.
        setFocused(null);
        // a link on the page opens its entry
        if (button == 0) {
            var link = linkAt(mouseX, mouseY);
            if (link != null) {
                follow(link, true);
                return true;
            }
        }
        if (button == 0 && mouseX >= listX && mouseX < listX + listWidth
                && mouseY >= listTop && mouseY < listBottom) {
            // The clicked row index includes the list scroll; clicks below the last row select
            // nothing.
            int index = (int) ((mouseY - listTop + listScroll) / ROW_HEIGHT);
            if (index >= 0 && index < visible.size()) {
                select(visible.get(index));
                return true;
            }
        }
        // Returning false lets the click go unhandled by this screen.
        return false;
    }

    /** Mouse wheel: the cursor picks the page — list and text scroll independently. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The cursor's side of the book picks the target: one row per wheel step on the list, two
        // text lines per step on the page; the event is always consumed.
        if (mouseX < pageX - 6) {
            listScroll = Mth.clamp(listScroll - scrollY * ROW_HEIGHT, 0, maxListScroll());
        } else {
            textScroll = Mth.clamp(textScroll - scrollY * font.lineHeight * 2, 0, maxTextScroll());
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the search field is focused, Tab, Left, Right and the inventory key are left to
        // the field and the default handling.
        boolean searching = searchBox.isFocused();
        switch (keyCode) {
            // Up and Down move the selection even while typing, because the field does not use
            // them.
            case InputConstants.KEY_DOWN -> { moveSelection(1); return true; }
            case InputConstants.KEY_UP -> { moveSelection(-1); return true; }
            // Tab / Shift+Tab cycle the sections; left / right cycle the plant tabs
            case InputConstants.KEY_TAB -> {
                if (!searching) {
                    var sections = Section.values();
                    // floorMod wraps around, so Shift+Tab from PLANTS goes to SPECIAL.
                    selectSection(sections[Math.floorMod(
                            section.ordinal() + (hasShiftDown() ? -1 : 1), sections.length)]);
                    return true;
                }
            }
            // Left and Right change tabs only on plant pages; otherwise they fall through to the
            // default handling.
            case InputConstants.KEY_LEFT, InputConstants.KEY_RIGHT -> {
                if (section == Section.PLANTS && !searching) {
                    var tabs = Tab.values();
                    int step = keyCode == InputConstants.KEY_LEFT ? -1 : 1;
                    selectTab(tabs[Math.floorMod(tab.ordinal() + step, tabs.length)]);
                    return true;
                }
            }
            case InputConstants.KEY_PAGEUP -> {
                // Page Up and Page Down scroll by 80% of the text window, so some lines stay in
                // view across the jump.
                textScroll = Mth.clamp(textScroll - (textBottom - textTop) * 0.8, 0, maxTextScroll());
                return true;
            }
            case InputConstants.KEY_PAGEDOWN -> {
                textScroll = Mth.clamp(textScroll + (textBottom - textTop) * 0.8, 0, maxTextScroll());
                return true;
            }
            default -> { }
        }
        // inventory key closes — but only while not typing in the search field
        if (!searching && minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** The world keeps running behind the journal. */
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the journal is open.
        return false;
    }

    /** Switches to the given section. */
    public void showSection(Section section) {
        // Entry point for other client code; the same as clicking the section's bookmark.
        selectSection(section);
    }

    /** Turns to a cross-referenced page by its link target, e.g. {@code brew:id}. */
    public void showLink(String link) {
        // Entry point for other client code to open a cross-referenced page with the flip
        // animation and sound.
        follow(link, true);
    }
}
