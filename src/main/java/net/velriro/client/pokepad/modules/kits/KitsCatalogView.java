package net.velriro.client.pokepad.modules.kits;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.phone.StoreLink;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * Render de la grilla de kits y su vista de detalle (sin la barra de pestañas).
 * Es stateful porque necesita recordar el kit abierto, el giro 360 y el scroll
 * del contenido.
 */
public final class KitsCatalogView {

	private static class_2960 sprite(String name) {
		return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
	}

	private static final PokePadDraw.Sprite CARD_BG = PokePadSprites.KITS_CONTAINER;

	private static final PokePadDraw.Sprite CARD_BG_HOVER = PokePadSprites.KITS_CONTAINER_HOVER;

	private static final PokePadDraw.Sprite PREVIEW_PANEL = PokePadSprites.KITS_PREVIEW;

	private static final PokePadDraw.Sprite PREVIEW_PANEL_BIG = PokePadSprites.KITS_PREVIEW_BIG;

	private static final PokePadDraw.Sprite DETAIL_BTN = PokePadSprites.KITS_BUTTON;

	private static final PokePadDraw.Sprite DETAIL_BTN_HOVER = PokePadSprites.KITS_BUTTON_HOVER;

	private static final PokePadDraw.Sprite BTN_360 = PokePadSprites.S_360_BUTTON;

	private static final PokePadDraw.Sprite BTN_360_HOVER = PokePadSprites.S_360_BUTTON_HOVER;

	private static final PokePadDraw.Sprite COMPRAR_BTN = PokePadSprites.COMPRAR_BUTTON;

	private static final PokePadDraw.Sprite COMPRAR_BTN_HOVER = PokePadSprites.COMPRAR_BUTTON_HOVER;

	private static final PokePadDraw.Sprite COMPRAR_BTN_ROJO = PokePadSprites.COMPRAR_BUTTON_ROJO;

	private static final PokePadDraw.Sprite COMPRAR_BTN_ROJO_HOVER = PokePadSprites.COMPRAR_BUTTON_ROJO_HOVER;

	private static final class_2960 DIOSESCOINS_ICON = sprite("diosescoins");

	private static final PokePadDraw.Sprite SLOT_BG = PokePadSprites.APP_SLOT;

	private static final PokePadDraw.Sprite SLOT_BG_HOVER = PokePadSprites.APP_SLOT_HOVER;

	/** Estructura estándar de carta del documento de diseño. */
	private static final int CARD_W = 48;
	private static final int CARD_H = 124;
	private static final int CARD_GAP = 3;
	/** Estructura estándar de slot del documento de diseño. */
	private static final int SLOT = 28;
	private static final int SLOT_GAP = 3;
	public static final int CARDS_PER_PAGE = 5;

	private static final int COLOR_SUBTITLE = 0xFFB0C4DE;
	private static final int COLOR_TITLE = 0xFFFFFFFF;
	private static final int COLOR_PRICE = 0xFFFFFFFF;
	private static final int COLOR_FREE = 0xFFFFFFFF;
	private static final int COLOR_SECTION = 0xFF6FE3FF;
	private static final int COLOR_BTN_TEXT = 0xFFFFFFFF;

	/** Pestaña Kits de Rango: sin subtítulo. */
	private static final String RANK_SUBTITLE = "";
	private String selectedKitId;

	private boolean rotating360 = false;
	private final KitArmorPlayerPreview preview = new KitArmorPlayerPreview();

	// Hitboxes recalculadas cada frame desde mouseX/mouseY.
	private int hoveredCard = -1; // índice global del kit bajo el cursor (-1 ninguno)
	private boolean hoveredCardButton = false; // el cursor cae sobre el botón de la carta
	private boolean hoveredDetailButton = false;
	private boolean hovered360 = false;
	private int v360X, v360Y, v360W, v360H;
	private int detailsX, detailsY, detailsW, detailsH; // viewport de contenido (scroll)
	private int detailsContentH;
	private float detailsScroll;
	private class_327 font;
	private Layout layout;
	private PurchaseConfirmer purchaseConfirmer;

	public void setPurchaseConfirmer(PurchaseConfirmer confirmer) {
		this.purchaseConfirmer = confirmer;
	}

	public boolean inDetails() {
		return this.selectedKitId != null;
	}

	public void exitDetails() {
		this.selectedKitId = null;
		this.rotating360 = false;
		this.detailsScroll = 0;
	}

	public void openDetails(String kitId) {
		this.selectedKitId = kitId;
		this.rotating360 = false;
		this.detailsScroll = 0;
	}

	public static int pageCount(ClientKitsState.KitTab tab, int perPage) {
		int total = ClientKitsState.getKits(tab).size();
		// Ceiling division that never returns less than one page. For example, 11 kits at 5 per
		// page gives 3 pages, and 0 kits still gives 1.
		return Math.max(1, (total + perPage - 1) / perPage);
	}

	/**
	 * Resets every hover flag before drawing, since mouseClicked acts on the flags left by the
	 * last render. A click is only handled correctly if render has run with the current cursor
	 * position.
	 */
	public void render(class_332 g, class_327 font, Layout l, ClientKitsState.KitTab tab, int mouseX, int mouseY) {
		this.font = font;
		this.layout = l;
		this.hoveredCard = -1;
		this.hoveredCardButton = false;
		this.hoveredDetailButton = false;
		this.hovered360 = false;

		// If the open kit id no longer resolves, for example because it left the kit list, the
		// view drops back to the grid in this same frame rather than drawing a missing entry.
		ClientKitsState.KitEntry selected = this.selectedKitId == null ? null : ClientKitsState.byId(this.selectedKitId);
		if (this.selectedKitId != null && selected == null) {
			exitDetails();
		}

		if (selected != null) {
			drawDetailsView(g, selected, mouseX, mouseY);
		} else {
			drawGridView(g, tab, mouseX, mouseY);
		}
	}

	private static String subtitleFor(ClientKitsState.KitTab tab) {
		return switch (tab) {
			case RANGOS -> RANK_SUBTITLE;
			case ROTACION -> {
				long endsAt = ClientKitsState.rotationEndsAt();
				// Whole seconds left, truncated. Once the end time is reached or passed, only the
				// plain subtitle is shown, without a countdown.
				long secondsLeft = (endsAt - System.currentTimeMillis()) / 1000;
				yield secondsLeft > 0
						? EXCLUSIVE_SUBTITLE + " Cambian en " + formatRemaining(secondsLeft) + "."
						: EXCLUSIVE_SUBTITLE;
			}
			case MIS_KITS -> MY_KITS_SUBTITLE;
		};
	}

	private static final String EXCLUSIVE_SUBTITLE = "Kits exclusivos con objetos únicos.";
	private static final String MY_KITS_SUBTITLE = "Kits que ya has comprado.";

	private static String emptyMessageFor(ClientKitsState.KitTab tab) {
		return switch (tab) {
			case RANGOS -> "No hay kits disponibles.";
			case ROTACION -> ROTATION_EMPTY;
			case MIS_KITS -> MY_KITS_EMPTY;
		};
	}

	private static final String MY_KITS_EMPTY = "Aún no tienes ningún kit exclusivo.";
	private static final String ROTATION_EMPTY = "Esta semana no hay kits exclusivos.";

	// ─── Vista de grilla ────────────────────
	private static final float SUBTITLE_SCALE = 0.65f;

	private void drawGridView(class_332 g, ClientKitsState.KitTab tab, int mouseX, int mouseY) {
		Layout l = this.layout;
		List<ClientKitsState.KitEntry> kits = ClientKitsState.getKits(tab);

		String subtitle = subtitleFor(tab);
		// An empty subtitle is neither drawn nor given reserved height, so the cards start right
		// at gridAreaY.
		if (!subtitle.isEmpty()) {
			drawScaledText(g, subtitle, l.gridAreaX() + l.gridAreaW() / 2, l.gridAreaY(),
					SUBTITLE_SCALE, COLOR_SUBTITLE, true);
		}

		if (kits.isEmpty()) {
			drawScaledText(g, emptyMessageFor(tab), l.gridAreaX() + l.gridAreaW() / 2,
					l.gridAreaY() + l.gridAreaH() / 2, 0.8f, COLOR_SUBTITLE, true);
			return;
		}

		// Reservar arriba el espacio del subtítulo (más 3px de margen): las cartas
		// quedan DEBAJO, nunca pisándolo.
		int subtitleH = subtitle.isEmpty() ? 0 : Math.round(9 * SUBTITLE_SCALE) + 3;
		int cardsTop = l.gridAreaY() + subtitleH;
		int availH = (l.gridAreaY() + l.gridAreaH()) - cardsTop;
		// ESCALA PROPORCIONAL del documento de diseño: se mide la carta a 345px de ancho
		// de frame (cartas de 48×124) y se escala con el ancho real del frame. El alto
		// queda clavado a la proporción de la carta (124/48 ≈ 2.58).
		final float D_FRAME_W = 345f; // ancho de pantalla del frame en el documento
		// These locals shadow the class fields with the same values. The page offset and the row
		// fitting below use the local CARDS_PER_PAGE.
		final int D_CARD_W = 48, D_CARD_H = 124, CARDS_PER_PAGE = 5;
		float frameScale = l.frameW() / D_FRAME_W;
		// Example: a frameW of 345 gives scale 1 and cardH 124, so cardW is 48. With a gridAreaW
		// of 250, maxCardW is (250-12)/5 = 47, so cardW becomes 47 and cardH becomes round(121.4)
		// = 121. The recalculation can only shrink cardH, so it stays within availH.
		int cardH = Math.min(Math.round(D_CARD_H * frameScale), availH);
		// El alto se fija a la proporción de la carta y el ancho se DERIVA de él; si no
		// entran 5 por fila se limita el ancho y se recalcula el alto.
		int cardW = Math.round(cardH * (float) D_CARD_W / D_CARD_H);
		int maxCardW = (l.gridAreaW() - (CARDS_PER_PAGE - 1) * CARD_GAP) / CARDS_PER_PAGE;
		if (cardW > maxCardW) {
			cardW = maxCardW;
			cardH = Math.round(cardW * (float) D_CARD_H / D_CARD_W);
		}

		// Solo los kits de ESTA página.
		int start = l.currentPage() * CARDS_PER_PAGE;
		// A page past the end of the list gives a count of zero or less, and then no cards are
		// drawn.
		int count = Math.min(CARDS_PER_PAGE, kits.size() - start);
		if (count <= 0) return;
		int rowW = count * cardW + (count - 1) * CARD_GAP;
		int rowX = l.gridAreaX() + (l.gridAreaW() - rowW) / 2;
		// Centers the row vertically in the space left under the subtitle.
		int rowY = cardsTop + (availH - cardH) / 2;
		ClientKitsState.KitEntry hoveredKit = null;
		for (int i = 0; i < count; i++) {
			ClientKitsState.KitEntry k = kits.get(start + i);
			int x = rowX + i * (cardW + CARD_GAP);
			boolean hovered = mouseX >= x && mouseX <= x + cardW
					&& mouseY >= rowY && mouseY <= rowY + cardH;
			if (hovered) {
				// Global index into getKits(tab), not into the page. mouseClicked looks the kit up
				// again in the full list.
				this.hoveredCard = start + i;
				hoveredKit = k;
			}
			drawKitCard(g, k, x, rowY, cardW, cardH, hovered, mouseX, mouseY);
		}
		// Tooltip con los beneficios del kit bajo el cursor. Se omite si el cursor está
		// sobre el botón de la carta (COMPRAR/RECLAMAR).
		if (hoveredKit != null && !this.hoveredCardButton) {
			List<class_2561> tooltip = benefitsTooltip(hoveredKit);
			if (!tooltip.isEmpty()) g.method_51434(this.font, tooltip, mouseX, mouseY);
		}
	}

	/**
	 * Líneas del tooltip de beneficios: el NOMBRE, la DESCRIPCIÓN en gris y cada
	 * beneficio en blanco con una viñeta gris oscura. Vacío si el kit no tiene ni
	 * descripción ni beneficios.
	 */
	private List<class_2561> benefitsTooltip(ClientKitsState.KitEntry k) {
		// Both the emptiness test and the description line check the plain string, so a
		// description component with no text counts as absent.
		if (k.benefits().isEmpty() && k.description().getString().isEmpty()) return List.of();
		List<class_2561> lineas = new ArrayList<>();
		lineas.add(k.name());
		if (!k.description().getString().isEmpty()) {
			lineas.add(class_2561.method_43473().method_10852(k.description())
					.method_27692(class_124.field_1080));
		}
		for (class_2561 beneficio : k.benefits()) {
			lineas.add(class_2561.method_43470("• ").method_27692(class_124.field_1063)
					.method_10852(class_2561.method_43473().method_10852(beneficio)
							.method_27692(class_124.field_1068)));
		}
		return lineas;
	}

	private void drawKitCard(class_332 g, ClientKitsState.KitEntry k,
			int x, int y, int w, int h, boolean hovered, int mouseX, int mouseY) {
		// Blend and a white shader color are set before each sprite so that a tint left by earlier
		// drawing does not carry over.
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 1);
		PokePadDraw.draw(g, hovered ? CARD_BG_HOVER : CARD_BG, x, y, w, h);

		// Nombre: blanco, con tamaño acotado para que un nombre largo no desborde la carta.
		drawFittedComp(g, k.name(), x + w / 2, y + Math.round(h * 0.04f), w - 6, COLOR_TITLE);

		// Preview de la armadura.
		int prevX = x + Math.round(w * 0.10f), prevY = y + Math.round(h * 0.13f);
		int prevW = Math.round(w * 0.80f), prevH = Math.round(h * 0.50f);
		preview.render(g, prevX, prevY, prevW, prevH, k, false);

		// Precio: texto blanco con icono de diosescoins.
		int priceY = y + Math.round(h * 0.68f);
		drawPriceRow(g, k, x + w / 2, priceY, w);

		// Botón de acción abajo.
		int btnW = Math.round(w * 0.90f);
		// Example: with h = 124, btnH is round(22.32) - 4 = 18, the bottom margin is max(2, 6) =
		// 6, and btnY is y + 100. The minimum of 11 keeps the label readable on small cards.
		int btnH = Math.max(11, Math.round(h * 0.18f) - 4);
		int btnX = x + (w - btnW) / 2;
		int btnY = y + h - btnH - Math.max(2, Math.round(h * 0.05f));
		boolean overButton = (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH);
		// The button only counts as hovered while its own card is hovered. The flag is cleared at
		// the start of each render.
		if (hovered && overButton) this.hoveredCardButton = true;
		drawActionButton(g, k, btnX, btnY, btnW, btnH, hovered && overButton);
	}

	// ─── Vista de detalle del kit ───────────
	private void drawDetailsView(class_332 g, ClientKitsState.KitEntry k, int mouseX, int mouseY) {
		Layout l = this.layout;

		// Nombre en la banda, entre el back frame y el home frame (deja huecos, no topa
		// los botones). Si es muy largo se reduce un poco para encajar sin solaparlos.
		int nameLeft = l.gridX() + l.navBtnW() + 4;
		int nameRight = l.homeX() - 4;
		// The scale is capped at 0.85 and reduced to fit between the back and home buttons. The
		// max(1, …) avoids dividing by zero for a name with zero width.
		float nameScale = Math.min(0.85f, (nameRight - nameLeft) / (float) Math.max(1, this.font.method_27525(k.name())));
		drawScaledComp(g, k.name(), (nameLeft + nameRight) / 2,
				Math.round(l.navY() + (l.navBtnH() - 7 * nameScale) / 2f), nameScale, COLOR_TITLE, true);

		// Descripción del kit, al tope del área (debajo de la banda), centrada. Si no
		// tiene, el área entera queda para el contenido.
		int headerH = 0;
		if (!k.description().getString().isEmpty()) {
			drawScaledComp(g, k.description(), l.gridAreaX() + l.gridAreaW() / 2, l.gridAreaY(),
					SUBTITLE_SCALE, COLOR_SUBTITLE, true);
			headerH = Math.round(9 * SUBTITLE_SCALE) + 2;
		}
		int contentTop = l.gridAreaY() + headerH;
		int contentH = (l.gridAreaY() + l.gridAreaH()) - contentTop;

		// --- Panel izquierdo: frame PLANO con la proporción del PNG (65×115). Se fija el
		// ALTO al hueco disponible y el ancho se deriva de ahí, así queda con la misma
		// altura que el panel de contenido de la derecha.
		int panelX = l.gridAreaX(), panelY = contentTop, panelH = contentH;
		// Keeps the 65:115 ratio. For example, a panelH of 92 gives a width of round(52.0) = 52.
		int panelW = Math.round(panelH * 65f / 115f);
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 1);
		PokePadDraw.draw(g, PREVIEW_PANEL, panelX, panelY, panelW, panelH);
		// The 3 px inset keeps the model inside the frame border. The extra 22 px at the bottom
		// leaves room for the 14 px 360 button and its margin.
		preview.render(g, panelX + 3, panelY + 3, panelW - 6, panelH - 22, k, this.rotating360);
		// Botón 360 dentro del borde inferior del panel. Se resalta mientras gira en
		// 360° o con hover.
		this.v360W = panelW - 10;
		this.v360H = 14;
		this.v360X = panelX + 5;
		this.v360Y = panelY + panelH - this.v360H - 3;
		this.hovered360 = (mouseX >= this.v360X && mouseX <= this.v360X + this.v360W
				&& mouseY >= this.v360Y && mouseY <= this.v360Y + this.v360H);
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 1);
		PokePadDraw.draw(g, (this.rotating360 || this.hovered360) ? BTN_360_HOVER : BTN_360,
				this.v360X, this.v360Y, this.v360W, this.v360H);
		drawScaledText(g, "VISTA 360", this.v360X + this.v360W / 2,
				this.v360Y + Math.round((this.v360H - 7 * 0.6f) / 2f), 0.6f, 0xFFFFFFFF, true);

		// --- Panel derecho: "big frame" PLANO que llena el resto del ancho, con el ALTO
		// dejando lugar al botón COMPRAR/RECLAMAR de abajo.
		int bigX = panelX + panelW + 4;
		int bigW = (l.gridAreaX() + l.gridAreaW()) - bigX;
		// Alto del botón según el frame plano del documento (172×21 → razón 21/172).
		int btnH = Math.round(bigW * 21f / 172f);
		// Together with btnY = panelY + bigH + 3 further down, the action button's bottom edge
		// lands exactly at the bottom of the content area.
		int bigH = contentH - btnH - 3;
		PokePadDraw.draw(g, PREVIEW_PANEL_BIG, bigX, panelY, bigW, bigH);

		// Contenido scrolleable: encabezado + grilla de ítems. Tantas columnas de slots
		// (mínimo SLOT px) como entren en el ancho; scroll con la rueda.
		this.detailsX = bigX + 6;
		this.detailsY = panelY + 5;
		this.detailsW = bigW - 12;
		this.detailsH = (panelY + bigH - 4) - this.detailsY;

		final float HEADER_SCALE = 0.7f;
		int sectionHeaderH = Math.round(9 * HEADER_SCALE) + 2;
		// At least one column, sized so each slot is at least SLOT px wide. Example: detailsW 150
		// gives 153/31 = 4 columns, and itemSize is (150 - 9)/4 = 35.
		int detCols = Math.max(1, (this.detailsW + SLOT_GAP) / (SLOT + SLOT_GAP));
		int itemSize = Math.max(SLOT, (this.detailsW - (detCols - 1) * SLOT_GAP) / detCols);
		// Ceiling division. With no items there are 0 rows and the slot block has no height.
		int detRows = (k.items().size() + detCols - 1) / detCols;
		int slotsBlockH = detRows > 0 ? detRows * itemSize + (detRows - 1) * SLOT_GAP : 0;
		this.detailsContentH = sectionHeaderH + slotsBlockH;
		// Clamped after the content height is recomputed, because the height can shrink between
		// frames and leave an old scroll value out of range.
		clampDetailsScroll();

		// Example: itemSize 35 gives slotPad round(3.5) = 4, iconSize 27, and iconScale 27/16 =
		// 1.6875, scaling the 16 px item render up to fill the slot.
		int slotPad = Math.max(2, Math.round(itemSize * 0.10f));
		int iconSize = itemSize - slotPad * 2;
		float iconScale = iconSize / 16f;
		class_1799 hoveredStack = null;

		// Scissor stays active until the disable call after the loop, so the header and slots are
		// clipped to the viewport. The two calls must stay paired.
		g.method_44379(this.detailsX, this.detailsY, this.detailsX + this.detailsW,
				this.detailsY + this.detailsH);
		// Content scrolls upward as detailsScroll grows.
		int flowY = this.detailsY - Math.round(this.detailsScroll);

		drawScaledText(g, "CONTENIDO DEL KIT", this.detailsX, flowY, HEADER_SCALE, COLOR_SECTION, false);
		flowY += sectionHeaderH;

		for (int i = 0; i < k.items().size(); i++) {
			int sx = this.detailsX + (i % detCols) * (itemSize + SLOT_GAP);
			int sy = flowY + (i / detCols) * (itemSize + SLOT_GAP);
			// Saltear los slots fuera del viewport (el scissor igual recorta el resto).
			if (sy + itemSize < this.detailsY || sy > this.detailsY + this.detailsH) continue;
			// Hover also requires the cursor to be inside the viewport, so the clipped part of a
			// partly visible slot never shows a tooltip.
			boolean slotHovered = (mouseX >= sx && mouseX < sx + itemSize
					&& mouseY >= sy && mouseY < sy + itemSize
					&& mouseY >= this.detailsY && mouseY < this.detailsY + this.detailsH);
			RenderSystem.enableBlend();
			RenderSystem.setShaderColor(1, 1, 1, 1);
			PokePadDraw.draw(g, slotHovered ? SLOT_BG_HOVER : SLOT_BG, sx, sy, itemSize, itemSize);
			class_1799 stack = KitArmorPlayerPreview.buildStack(k.items().get(i));
			class_4587 pose = g.method_51448();
			// Each slot pushes its own matrix and pops it after drawing, so the translate and
			// scale apply only to this item and its overlay.
			pose.method_22903();
			pose.method_46416(sx + slotPad, sy + slotPad, 0.0f);
			pose.method_22905(iconScale, iconScale, 1.0f);
			g.method_51427(stack, 0, 0);
			// Drawn at the same scaled origin, so the count and durability overlay scale together
			// with the icon.
			g.method_51431(this.font, stack, 0, 0);
			pose.method_22909();
			if (slotHovered) hoveredStack = stack;
		}
		g.method_44380();

		// Arrows appear only when there is content above or below the visible area.
		if (this.detailsScroll > 0) {
			drawScaledText(g, "▲", bigX + bigW - 8, this.detailsY, 0.5f, 0x90FFFFFF, true);
		}
		if (this.detailsContentH - this.detailsScroll > this.detailsH) {
			drawScaledText(g, "▼", bigX + bigW - 8, this.detailsY + this.detailsH - 4, 0.5f, 0x90FFFFFF, true);
		}

		// Botón de acción (COMPRAR / RECLAMAR / tiempo restante), debajo del big frame y
		// alineado a su ancho.
		int btnY = panelY + bigH + 3;
		this.hoveredDetailButton = (mouseX >= bigX && mouseX <= bigX + bigW
				&& mouseY >= btnY && mouseY <= btnY + btnH);
		drawDetailActionButton(g, k, bigX, btnY, bigW, btnH, this.hoveredDetailButton);

		// El tooltip del ítem va AL FINAL para quedar encima del resto del render. Si no
		// hay ítem bajo el cursor, se muestra el tooltip de beneficios sobre el preview
		// 3D, salvo que el cursor esté sobre el botón 360.
		if (hoveredStack != null) {
			// The item tooltip takes priority over the benefits tooltip.
			g.method_51446(this.font, hoveredStack, mouseX, mouseY);
		} else {
			boolean sobrePreview = mouseX >= panelX && mouseX < panelX + panelW
					&& mouseY >= panelY && mouseY < panelY + panelH
					&& !this.hovered360;
			if (sobrePreview) {
				List<class_2561> tooltip = benefitsTooltip(k);
				if (!tooltip.isEmpty()) g.method_51434(this.font, tooltip, mouseX, mouseY);
			}
		}
	}

	/**
	 * Fila de precio en la carta (debajo del preview): "DESBLOQUEADO" si ya lo tiene,
	 * o el precio con icono de diosescoins si se paga.
	 */
	private void drawPriceRow(class_332 g, ClientKitsState.KitEntry k, int centerX, int y, int availW) {
		// Owned kits return here, so the price is only shown for kits the player does not own.
		if (k.hasPermission()) {
			// Achica solo si "DESBLOQUEADO" no entra en la carta a escala normal.
			float maxW = availW * 0.80f, baseScale = 0.75f;
			int textW = this.font.method_1727("DESBLOQUEADO");
			// Example: if "DESBLOQUEADO" measured 72 px on a 48 px card, maxW would be 38.4 and 54
			// > 38.4, so the scale would be 38.4/72 ≈ 0.53.
			float scale = textW * baseScale > maxW ? maxW / textW : baseScale;
			drawScaledText(g, "DESBLOQUEADO", centerX, y + 1, scale, COLOR_FREE, true);
			return;
		}
		if (k.price() > 0) {
			// The German locale groups thousands with dots, so 12500 prints as "12.500".
			String text = String.format(Locale.GERMANY, "%,d", k.price());
			int textW = Math.round(this.font.method_1727(text) * 0.75f);
			int iconSize = 8;
			// The icon, the 2 px gap and the scaled price are centered together as one row.
			int rowW = iconSize + 2 + textW;
			int x = centerX - rowW / 2;
			RenderSystem.enableBlend();
			RenderSystem.setShaderColor(1, 1, 1, 1);
			g.method_25293(DIOSESCOINS_ICON, x, y, iconSize, iconSize, 0.0f, 0.0f, 8, 8, 8, 8);
			drawScaledText(g, text, x + iconSize + 2 + textW / 2, y + 1, 0.75f, COLOR_PRICE, true);
		} else if (k.hasPermission()) {
			drawScaledText(g, "GRATIS", centerX, y + 1, 0.75f, 0xFFFFFFFF, true);
		}
	}

	/** Botón de acción de la carta: sprite normal si hay acción disponible, rojo si no. */
	private void drawActionButton(class_332 g, ClientKitsState.KitEntry k, int x, int y, int w, int h, boolean hovered) {
		String label = actionLabel(k, false);
		boolean enabled = actionEnabled(k);
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 1);
		PokePadDraw.Sprite bg = enabled
				? (hovered ? COMPRAR_BTN_HOVER : COMPRAR_BTN)
				: (hovered ? COMPRAR_BTN_ROJO_HOVER : COMPRAR_BTN_ROJO);
		PokePadDraw.draw(g, bg, x, y, w, h);
		// Acorta el texto solo si no entra del todo.
		float scale = Math.min(0.70f, (w - 6) / (float) Math.max(1, this.font.method_1727(label)));
		int textY = y + Math.round((h - 7 * scale) / 2f);
		drawScaledText(g, label, x + w / 2, textY, scale, COLOR_BTN_TEXT, true);
	}

	/**
	 * Botón de la vista de detalle: el TEXTO siempre blanco y, SOLO si se compra, el
	 * icono de diosescoins y el precio al costado. Se achica si el grupo no entra.
	 */
	private void drawDetailActionButton(class_332 g, ClientKitsState.KitEntry k, int x, int y, int w, int h, boolean hovered) {
		String label = actionLabel(k, true);
		// Rank-locked kits still count as actionable, because the detail button opens the store
		// for them.
		boolean actionable = actionEnabled(k) || isRankLocked(k);
		boolean withPrice = k.purchasable();
		// Apagado (gris) cuando no hay acción disponible (bloqueado, reclamado, en
		// espera); activo si podés reclamar, comprar o ir a la tienda por el rango.
		// Mismo sprite, solo cambia el tint.
		float tint = actionable ? 1f : 0.55f;
		float tintA = actionable ? 1f : 0.90f;
		PokePadDraw.drawTinted(g, (actionable && hovered) ? DETAIL_BTN_HOVER : DETAIL_BTN,
				x, y, w, h, tint, tint, tint, tintA);
		float centerY = y + h / 2f;
		if (!withPrice) {
			float scale = Math.min(0.75f, (w - 8) / (float) Math.max(1, this.font.method_1727(label)));
			drawScaledText(g, label, x + w / 2, Math.round(centerY - 7 * scale / 2f), scale, 0xFFFFFFFF, true);
			return;
		}
		// COMPRAR: texto + icono + precio, centrados como un grupo.
		String price = String.format(Locale.GERMANY, "%,d", k.price());
		int iconSize = 8, gap = 3;
		float scale = 0.75f;
		int textsW = this.font.method_1727(label) + this.font.method_1727(price);
		int groupW = Math.round(textsW * scale) + gap * 2 + iconSize;
		// Only the two texts are scaled down to fit. The icon and both gaps keep their fixed pixel
		// size.
		if (groupW > w - 8) { scale = scale * (w - 8) / groupW; groupW = Math.round(textsW * scale) + gap * 2 + iconSize; }
		int gx = x + (w - groupW) / 2;
		int textY = Math.round(centerY - 7 * scale / 2f), iconY = Math.round(centerY - iconSize / 2f);
		drawScaledText(g, label, gx, textY, scale, 0xFFFFFFFF, false);
		// The icon follows the label's scaled width plus the gap, and the price follows the icon.
		int iconX = gx + Math.round(this.font.method_1727(label) * scale) + gap;
		g.method_25293(DIOSESCOINS_ICON, iconX, iconY, iconSize, iconSize, 0.0f, 0.0f,
				iconSize, iconSize, iconSize, iconSize);
		drawScaledText(g, price, iconX + iconSize + gap, textY, scale, 0xFFFFFFFF, false);
	}

	private static String actionLabel(ClientKitsState.KitEntry k, boolean detail) {
		if (k.hasPermission()) {
			// For an owned kit, a negative remaining value means claimed, a positive value is the
			// seconds left, and zero means it can be claimed now.
			if (k.remaining() < 0) return "RECLAMADO";
			if (k.remaining() > 0) return formatRemaining(k.remaining());
			return "RECLAMAR";
		}
		if (k.purchasable()) return "COMPRAR";
		// The rank hint appears only in the detail view. Cards show BLOQUEADO.
		if (detail && k.rankCategory()) return "NECESITAS EL RANGO " + rankName(k);
		return "BLOQUEADO";
	}

	/** Nombre del rango que pide el kit, listo para "NECESITAS EL RANGO X". */
	private static String rankName(ClientKitsState.KitEntry k) {
		String name = k.name().getString().trim().toUpperCase(Locale.ROOT);
		// Example: "Kit Vip" becomes "KIT VIP" and then "VIP".
		return name.startsWith("KIT ") ? name.substring(4).trim() : name;
	}

	/** Kit de rango sin permiso y sin precio: no se compra por acá. */
	private static boolean isRankLocked(ClientKitsState.KitEntry k) {
		return !k.hasPermission() && k.price() <= 0 && k.rankCategory();
	}

	private static boolean actionEnabled(ClientKitsState.KitEntry k) {
		return k.claimable() || k.purchasable();
	}

	private static String formatRemaining(long s) {
		// Examples: 90061 s gives "1d 1h", 3700 s gives "1h 1m", 125 s gives "2m", and 59 s gives
		// "59s".
		if (s >= 86400) return (s / 86400) + "d " + ((s % 86400) / 3600) + "h";
		if (s >= 3600) return (s / 3600) + "h " + ((s % 3600) / 60) + "m";
		if (s >= 60) return (s / 60) + "m";
		return s + "s";
	}

	/**
	 * Reclama un kit o, si se puede comprar, pide confirmación (vía el
	 * {@link PurchaseConfirmer}) antes de enviar la compra; sin confirmer compra
	 * directo. Con {@code fromDetail} además abre la tienda para los kits de rango.
	 */
	private void runAction(ClientKitsState.KitEntry k, boolean fromDetail) {
		// Claiming is checked before purchasing, so a kit that is both claimable and purchasable
		// is claimed.
		if (k.claimable()) {
			// Reclamar es instantáneo (sin popup).
			PokePadSounds.playUI(PokePadSounds.CLICK);
			KitsClientNetwork.sendClaim(k.id());
		} else if (k.purchasable()) {
			// Compras CON precio: se compra recién si se confirma.
			PokePadSounds.playUI(PokePadSounds.CLICK);
			Runnable buy = () -> KitsClientNetwork.sendPurchase(k.id());
			// Without a confirmer, the purchase request is sent immediately.
			if (purchaseConfirmer != null) purchaseConfirmer.confirm(k, buy);
			else buy.run();
		} else if (fromDetail && !k.hasPermission() && k.rankCategory()) {
			PokePadSounds.playUI(PokePadSounds.CLICK);
			// Opens the store from the screen currently shown.
			StoreLink.open(class_310.method_1551().field_1755);
		}
	}

	private void drawScaledText(class_332 g, String text, int x, int y, float scale, int color, boolean centered) {
		int textW = this.font.method_1727(text);
		class_4587 pose = g.method_51448();
		pose.method_22903();
		pose.method_46416(x, y, 0.0f);
		pose.method_22905(scale, scale, 1.0f);
		// After the translate and scale, offsetting by half the unscaled width centers the text on
		// x at any scale.
		g.method_51433(this.font, text, centered ? -textW / 2 : 0, 0, color, true);
		pose.method_22909();
	}

	/** Como {@link #drawScaledText} pero con un componente de texto: respeta su color. */
	private void drawScaledComp(class_332 g, class_2561 text, int x, int y, float scale, int color, boolean centered) {
		int textW = this.font.method_27525(text);
		class_4587 pose = g.method_51448();
		pose.method_22903();
		pose.method_46416(x, y, 0.0f);
		pose.method_22905(scale, scale, 1.0f);
		g.method_51439(this.font, text, centered ? -textW / 2 : 0, 0, color, true);
		pose.method_22909();
	}

	/** Dibuja el componente a escala 0.75 como máximo, achicándolo hasta caber en
	 *  {@code maxW}. Centrado en {@code centerX}. */
	private void drawFittedComp(class_332 g, class_2561 text, int centerX, int y, int maxW, int color) {
		float scale = Math.min(0.75f, (float) maxW / Math.max(1, this.font.method_27525(text)));
		drawScaledComp(g, text, centerX, y, scale, color, true);
	}

	private void clampDetailsScroll() {
		// When the content fits, the upper bound is 0 and the scroll is forced to 0.
		this.detailsScroll = class_3532.method_15363(this.detailsScroll, 0.0f, Math.max(0, this.detailsContentH - this.detailsH));
	}

	/**
	 * Scrollea el listado de ítems. Devuelve true si hizo scroll, false si el cursor no
	 * está sobre el contenido o no hay nada que scrollear.
	 */
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaY) {
		// Scrolling only applies in the detail view, and only to the content viewport.
		if (this.selectedKitId == null || deltaY == 0) return false;
		if (mouseX < this.detailsX || mouseX >= this.detailsX + this.detailsW
				|| mouseY < this.detailsY || mouseY >= this.detailsY + this.detailsH) return false;
		if (this.detailsContentH <= this.detailsH) return false;
		// Each wheel notch moves 10 px. A positive deltaY scrolls back toward the top.
		this.detailsScroll -= (float) (deltaY * 10);
		clampDetailsScroll();
		return true;
	}

	public boolean mouseClicked(int button, ClientKitsState.KitTab tab) {
		if (button != 0) return false;
		if (this.selectedKitId != null) {
			ClientKitsState.KitEntry k = ClientKitsState.byId(this.selectedKitId);
			// The kit may have vanished since the last render, and then the click is not consumed.
			if (k == null) return false;
			if (this.hovered360) {
				PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
				this.rotating360 = !this.rotating360;
				return true;
			}
			if (this.hoveredDetailButton) {
				runAction(k, true);
				return true;
			}
			return false;
		}
		if (this.hoveredCard >= 0) {
			List<ClientKitsState.KitEntry> kits = ClientKitsState.getKits(tab);
			// Bounds check, because the list can change between the render and the click.
			if (this.hoveredCard < kits.size()) {
				ClientKitsState.KitEntry k = kits.get(this.hoveredCard);
				if (this.hoveredCardButton) {
					runAction(k, false);
				} else {
					// Click fuera del botón: abre la vista de detalle.
					PokePadSounds.playUI(PokePadSounds.CLICK);
					// Same reset as openDetails, with an added click sound.
					this.selectedKitId = k.id();
					this.rotating360 = false;
					this.detailsScroll = 0;
				}
				return true;
			}
		}
		return false;
	}

	public record Layout(int gridAreaX, int gridAreaY, int gridAreaW, int gridAreaH, int navY, int gridX, int homeX,
			int navBtnW, int navBtnH, int frameX, int frameW, int currentPage) {}

	/** Confirma una compra antes de enviarla. */
	public interface PurchaseConfirmer {
		/** Pide la confirmación y, si se acepta, corre {@code onConfirm}. */
		void confirm(ClientKitsState.KitEntry kit, Runnable onConfirm);
	}
}
