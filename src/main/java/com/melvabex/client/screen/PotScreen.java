/*
 * Draws the pot container screen: a background, growth segments, a compatibility icon, an effect
 * icon and a scaled item preview of the potted plant, then the label texts and the hover tooltips.
 * Every frame re-reads growth, status, plant, substrate and companion from the menu, and reads
 * research and balance data from the client-side stores. plant() resolves the plant stack to its
 * registered definition, and hint, effectState and effectDescription build their text and icon
 * from that definition plus the research status. render first runs the base screen, which draws
 * the background, slots and labels, then the item tooltip, then the row tooltips.
 */
package com.melvabex.client.screen;

import com.melvabex.MelvaBex;
import com.melvabex.client.ClientBalanceData;
import com.melvabex.client.ClientResearchData;
import com.melvabex.client.GuiText;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.PotEffect;
import com.melvabex.plant.block.BalanceIndicator;
import com.melvabex.pot.PotMenu;
import com.melvabex.pot.PotStatus;
import com.melvabex.research.ResearchStatus;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Der Topf: Kompatibilität als Ampel, Wachstum als Segmentbalken,
 * ein Effekt-Indikator und die Pflanze als mitwachsende Vorschau;
 * Details per Hover.
 */
public class PotScreen extends AbstractContainerScreen<PotMenu> {
	/**
	 * One 256×256 sheet holds the background at u 0 and the sprites from u 176 onward: segments at
	 * v 0, compatibility icons at v 8, effect icons at v 18.
	 */
	private static final ResourceLocation TEXTURE =
			MelvaBex.id("textures/gui/container/pot.png");
	private static final int TEXTURE_SIZE = 256;

	private static final String PREFIX = "pot.melvabex.";
	private static final String BALANCE_MOOD_PREFIX = "balance.melvabex.mood.";

	/**
	 * Caps the segment count, the preview scale and the number in the growth label, so any growth
	 * above 3 is shown as 3.
	 */
	private static final int MAX_GROWTH = 3;

	/**
	 * The preview item's bottom centre sits at this point, relative to the screen's top-left
	 * corner.
	 */
	private static final int PREVIEW_CENTER_X = 52;
	private static final int PREVIEW_SOIL_Y = 55;

	private static final int COLUMN_X = 76;
	private static final int COLUMN_WIDTH = 92;
	private static final int GROWTH_LABEL_Y = 20;
	private static final int GROWTH_BAR_Y = 30;
	private static final int SEGMENT_WIDTH = 20;
	private static final int SEGMENT_HEIGHT = 5;
	private static final int SEGMENT_GAP = 2;
	private static final int COMPAT_ROW_Y = 40;
	private static final int EFFECT_ROW_Y = 54;
	private static final int ROW_HEIGHT = 11;
	private static final int ICON_SIZE = 9;

	private static final int HINT_X = 11;
	private static final int HINT_Y = 78;
	private static final int HINT_WIDTH = 154;
	private static final int HINT_LINES = 4;

	/**
	 * ARGB colours with full alpha.
	 */
	private static final int INK = 0xFF3A2C1C;
	private static final int JADE_INK = 0xFF2F5A32;
	private static final int MUTED_INK = 0xFF7A6A50;
	private static final int BAD_INK = 0xFF8A3B22;
	private static final int AMBER_INK = 0xFF8A6A1E; // gedämpftes Ocker

	public PotScreen(PotMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// Matches the background region blitted from the sheet; the player inventory label sits at
		// y 117.
		this.imageWidth = 176;
		this.imageHeight = 210;
		this.inventoryLabelY = 117;
	}

	/** Hover-Regeln: zuerst der Item-Tooltip, dann die eigenen Zeilen-Hovertexte. */
	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Tooltips come after super.render so they are drawn on top of slots and labels.
		super.render(graphics, mouseX, mouseY, partialTick);
		this.renderTooltip(graphics, mouseX, mouseY);
		this.renderRowTooltips(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0,
				this.imageWidth, this.imageHeight, TEXTURE_SIZE, TEXTURE_SIZE);

		int growth = this.menu.getGrowth();

		// Wachstumssegmente: gefüllte Reihe bis zur erreichten Stufe.
		for (int stage = 0; stage < Math.min(growth, MAX_GROWTH); stage++) {
			// Segments step 22 pixels apart; at growth 2 they start at x 76 and 98.
			int sx = this.leftPos + COLUMN_X + stage * (SEGMENT_WIDTH + SEGMENT_GAP);
			graphics.blit(TEXTURE, sx, this.topPos + GROWTH_BAR_Y, 176, 0,
					SEGMENT_WIDTH, SEGMENT_HEIGHT, TEXTURE_SIZE, TEXTURE_SIZE);
		}

		// Kompatibilitäts-Ampel
		PotStatus status = this.menu.status();
		// The icon's u is 176 plus its column times 9; TOLERATED, for example, gives column 1 and
		// u 185.
		graphics.blit(TEXTURE, this.leftPos + COLUMN_X, this.topPos + COMPAT_ROW_Y,
				176 + compatIcon(status) * ICON_SIZE, 8, ICON_SIZE, ICON_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);

		// Effekt-Indikator
		EffectState effect = effectState();
		graphics.blit(TEXTURE, this.leftPos + COLUMN_X, this.topPos + EFFECT_ROW_Y,
				176 + effect.icon * ICON_SIZE, 18, ICON_SIZE, ICON_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);

		// Vorschau: die Pflanze selbst, mit dem Wachstum skaliert.
		this.renderPlantPreview(graphics, growth);
	}

	private void renderPlantPreview(GuiGraphics graphics, int growth) {
		ItemStack plant = this.menu.getPlant();
		if (plant.isEmpty()) {
			return;
		}
		// Scale is 1.0, 1.25, 1.5 or 1.75 for growth 0 to 3.
		float scale = 1.0F + 0.25F * Math.min(growth, MAX_GROWTH);
		graphics.pose().pushPose();
		// The item is 16 pixels wide, so the shift of 8×scale centres it and 16×scale puts its
		// bottom on the soil line; at scale 1.5 it lands at (40, 31) on the screen.
		graphics.pose().translate(
				this.leftPos + PREVIEW_CENTER_X - 8.0F * scale,
				this.topPos + PREVIEW_SOIL_Y - 16.0F * scale, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.renderItem(plant, 0, 0);
		graphics.pose().popPose();
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// The base screen has already shifted the pose by leftPos/topPos, so label positions are
		// screen-relative.
		graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, INK, false);
		graphics.drawString(this.font, this.playerInventoryTitle,
				this.inventoryLabelX, this.inventoryLabelY, INK, false);

		PotStatus status = this.menu.status();
		int growth = Math.min(this.menu.getGrowth(), MAX_GROWTH);
		// An empty pot shows a no-growth text in place of the "growth of 3" count.
		Component growthLabel = status == PotStatus.EMPTY
				? Component.translatable(PREFIX + "growth.none")
				: Component.translatable(PREFIX + "growth", growth, MAX_GROWTH);
		GuiText.drawFitted(graphics, this.font, growthLabel,
				COLUMN_X, GROWTH_LABEL_Y, COLUMN_WIDTH, INK);

		// Zustandstext als Detail zur Ampel-Zeile
		int textX = COLUMN_X + ICON_SIZE + 3;
		int textWidth = COLUMN_WIDTH - ICON_SIZE - 3;
		GuiText.drawFitted(graphics, this.font,
				Component.translatable(status.translationKey()),
				textX, COMPAT_ROW_Y + 1, textWidth, compatColor(status));
		EffectState effect = effectState();
		GuiText.drawFitted(graphics, this.font,
				Component.translatable(PREFIX + "effect." + effect.key),
				textX, EFFECT_ROW_Y + 1, textWidth,
				effect == EffectState.ACTIVE || effect == EffectState.INDICATOR
						? JADE_INK : MUTED_INK);

		// Hinweistext in voller Breite, höchstens HINT_LINES Zeilen
		List<FormattedCharSequence> lines = this.font.split(hint(status), HINT_WIDTH);
		for (int line = 0; line < Math.min(lines.size(), HINT_LINES); line++) {
			graphics.drawString(this.font, lines.get(line), HINT_X,
					HINT_Y + line * this.font.lineHeight, INK, false);
		}
	}

	/**
	 * Zeilen-Tooltips: was hinter Balken, Ampel und Symbol steckt; der
	 * Hinweistext nur, wenn er abgeschnitten ist. Nur ohne getragenes Item.
	 */
	private void renderRowTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
		// Row tooltips are skipped while an item is held on the cursor.
		if (!this.menu.getCarried().isEmpty()) {
			return;
		}
		int x = mouseX - this.leftPos;
		int y = mouseY - this.topPos;
		// The hint area is checked first, and its tooltip appears only when the text needs more
		// than 4 lines; the tooltip rewraps the hint at 200 pixels.
		if (x >= HINT_X && x < HINT_X + HINT_WIDTH
				&& y >= HINT_Y && y < HINT_Y + HINT_LINES * this.font.lineHeight
				&& this.font.split(hint(this.menu.status()), HINT_WIDTH).size() > HINT_LINES) {
			graphics.renderTooltip(this.font,
					this.font.split(hint(this.menu.status()), 200), mouseX, mouseY);
		} else if (x >= COLUMN_X && x < COLUMN_X + COLUMN_WIDTH) {
			if (y >= COMPAT_ROW_Y && y < COMPAT_ROW_Y + ROW_HEIGHT) {
				// Hovering the compatibility row shows the full hint wrapped at 180 pixels, even
				// when it fits on screen.
				graphics.renderTooltip(this.font,
						this.font.split(hint(this.menu.status()), 180), mouseX, mouseY);
			} else if (y >= EFFECT_ROW_Y && y < EFFECT_ROW_Y + ROW_HEIGHT) {
				graphics.renderTooltip(this.font,
						this.font.split(Component.literal(GuiText.plain(effectDescription())), 180),
						mouseX, mouseY);
			}
		}
	}

	private Optional<Holder.Reference<PlantDefinition>> plant() {
		// Returns empty when there is no client level, or when Plants.byItem finds no definition
		// for the stack.
		return this.minecraft != null && this.minecraft.level != null
				? Plants.byItem(this.minecraft.level.registryAccess(), this.menu.getPlant())
				: Optional.empty();
	}

	private boolean isStudied(Holder.Reference<PlantDefinition> plant) {
		// True for STUDIED and any status ranked above it.
		return ClientResearchData.status(Plants.id(plant)).isAtLeast(ResearchStatus.STUDIED);
	}

	/**
	 * Bodenbedarf und Symbiose werden erst genannt, wenn die Pflanze
	 * erforscht ist.
	 */
	private Component hint(PotStatus status) {
		// A pot without a resolvable plant always gets the empty hint, whatever its status.
		Optional<Holder.Reference<PlantDefinition>> plant = plant();
		if (plant.isEmpty()) {
			return Component.translatable(PREFIX + "hint.empty");
		}
		Component needs = isStudied(plant.get())
				? Component.translatable(PREFIX + "hint.needs",
						GuiText.itemList(plant.get().value().substrates()))
				: Component.translatable(PREFIX + "hint.needs_unknown");
		// The switch covers every status, so adding a PotStatus value means adding a case here.
		MutableComponent text = switch (status) {
			case NO_SUBSTRATE -> Component.translatable(PREFIX + "hint.no_substrate");
			case INCOMPATIBLE -> Component.translatable(PREFIX + "hint.incompatible",
					this.menu.getSubstrate().getHoverName(), this.menu.getPlant().getHoverName());
			case TOLERATED -> Component.translatable(PREFIX + "hint.tolerated",
					this.menu.getSubstrate().getHoverName());
			case LONELY -> Component.translatable(PREFIX + "hint.lonely");
			case GROWING -> Component.translatable(PREFIX + "hint.growing");
			case MATURE -> isIndicator(plant.get())
					? Component.translatable(BALANCE_MOOD_PREFIX + ClientBalanceData.mood())
					: Component.translatable(PREFIX + "hint.mature");
			case EMPTY -> Component.translatable(PREFIX + "hint.empty");
		};
		// The substrate needs are appended only when the substrate is the problem: missing,
		// incompatible or merely tolerated.
		if (status == PotStatus.NO_SUBSTRATE || status == PotStatus.INCOMPATIBLE
				|| status == PotStatus.TOLERATED) {
			text.append(" ").append(needs);
		}
		// The companion note needs a growable status, a plant with a symbiosis, and research at
		// STUDIED or above.
		if (status.canGrow() && plant.get().value().symbiosis().isPresent() && isStudied(plant.get())) {
			text.append(" ").append(Component.translatable(
					PREFIX + (this.menu.hasCompanion() ? "hint.companion" : "hint.no_companion")));
		}
		return text;
	}

	private static boolean isIndicator(Holder.Reference<PlantDefinition> plant) {
		return plant.value().block() instanceof BalanceIndicator;
	}

	/**
	 * The checks run in order: indicator plants first, then no plant or no pot effect, then
	 * unstudied plants, and only then the plant's own key, its text key followed by ".pot_effect".
	 */
	private Component effectDescription() {
		Optional<Holder.Reference<PlantDefinition>> plant = plant();
		if (plant.isPresent() && isIndicator(plant.get())) {
			return Component.translatable(PREFIX + "effect.indicator.description");
		}
		if (plant.isEmpty() || plant.get().value().potEffect().isEmpty()) {
			return Component.translatable(PREFIX + "effect.none.description");
		}
		if (!isStudied(plant.get())) {
			return Component.translatable(PREFIX + "effect.unknown.description");
		}
		return Component.translatable(Plants.textKey(Plants.id(plant.get())) + ".pot_effect");
	}

	/** Zustand des Effekt-Indikators mit Übersetzungsschlüssel und Icon-Spalte. */
	private enum EffectState {
		/**
		 * The number is the icon column in the v 18 row: 0 for active or indicator, 1 for immature
		 * or dormant, 2 for none.
		 */
		NONE("none", 2), INDICATOR("indicator", 0), IMMATURE("immature", 1),
		DORMANT("dormant", 1), ACTIVE("active", 0);
		private final String key;
		private final int icon;

		EffectState(String key, int icon) {
			this.key = key;
			this.icon = icon;
		}
	}

	private EffectState effectState() {
		// An indicator plant shows INDICATOR only once mature and IMMATURE before that, and it
		// never reaches the pot-effect checks.
		if (plant().map(PotScreen::isIndicator).orElse(false)) {
			return this.menu.status() == PotStatus.MATURE
					? EffectState.INDICATOR : EffectState.IMMATURE;
		}
		Optional<PotEffect> effect = plant().flatMap(p -> p.value().potEffect());
		if (effect.isEmpty()) {
			return EffectState.NONE;
		}
		if (this.menu.status() != PotStatus.MATURE) {
			return EffectState.IMMATURE;
		}
		// Whether the effect is active depends on its condition, tested against the client's own
		// level; with no level it counts as dormant.
		boolean active = this.minecraft != null && this.minecraft.level != null
				&& effect.get().condition().test(this.minecraft.level);
		return active ? EffectState.ACTIVE : EffectState.DORMANT;
	}

	/** Icon-Spalte 0 = grün, 1 = amber, 2 = rot, 3 = gräulich. */
	private static int compatIcon(PotStatus status) {
		return switch (status) {
			case GROWING, MATURE -> 0;
			case TOLERATED -> 1;
			case NO_SUBSTRATE, INCOMPATIBLE, LONELY -> 2;
			case EMPTY -> 3;
		};
	}

	/** Textfarbe der Zeile passend zur Ampel. */
	private static int compatColor(PotStatus status) {
		return switch (status) {
			case GROWING, MATURE -> JADE_INK;
			case TOLERATED -> AMBER_INK;
			case NO_SUBSTRATE, INCOMPATIBLE, LONELY -> BAD_INK;
			case EMPTY -> MUTED_INK;
		};
	}
}
