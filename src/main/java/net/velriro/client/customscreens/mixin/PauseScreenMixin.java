/*
 * Rebuilds the pause menu after its vanilla widgets are in place. Once method_25426 returns, it
 * picks one layout scale from the screen size, swaps the vanilla title text for a logo image, and
 * stacks category panels in a right-hand column. Each panel is a header with a coloured underline
 * over a row of item-icon buttons. A button either sends a command and closes the screen, or opens
 * a chat screen with a command already typed. Every position helper reads the shared
 * velriro$uiScale field, so the scale must be computed before any panel is built; the pay panel's
 * bottom edge anchors the shop link button below it.
 */
package net.velriro.client.customscreens.mixin;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.customscreens.widget.ItemIconButton;
import net.velriro.client.customscreens.widget.WideItemButton;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_407;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_746;
import net.minecraft.class_7842;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the network panel to the pause menu.
 *
 * Categories (HOGAR, CLAN, PROTECCIONES, ECONOMIA) stack in a single column on
 * the right, followed by the web shop button. Block categories use rows of three
 * {@link ItemIconButton}s under a centered, underlined header; the pay action
 * uses a {@link WideItemButton}. The vanilla title text is replaced by the
 * network logo.
 */
@Mixin(class_433.class)
public abstract class PauseScreenMixin extends class_437 {

    /**
     * Resource location of the logo image in namespace:path form, parsed once into LOGO_TEXTURE
     * when the class loads.
     */
    @Unique
    private static final String LOGO_TEXTURE_PATH = "velriro-client:textures/gui/title_network.png";
    @Unique
    private static final class_2960 LOGO_TEXTURE = class_2960.method_60654(LOGO_TEXTURE_PATH);
    /** Texture size. */
    @Unique
    private static final int LOGO_TEX_W = 2048;
    /**
     * With LOGO_TEX_W this is a 4:1 image, the same shape as the 160x40 draw size, so the whole
     * texture fits the logo box at one ratio.
     */
    @Unique
    private static final int LOGO_TEX_H = 512;
    /** On-screen logo size. */
    @Unique
    private static final int LOGO_DRAW_W = 160;
    @Unique
    private static final int LOGO_DRAW_H = 40;
    /** Minimum top margin so the logo is never glued to the screen edge. */
    @Unique
    private static final int LOGO_MIN_TOP_MARGIN = 4;

    /** Right hand column, margins from edges (all panels share this X). */
    @Unique
    private static final int PANEL_RIGHT_MARGIN = 8;
    /**
     * Reserved at both the top and the bottom of the screen when computing the height-based scale,
     * and scaled as the top offset of the first header.
     */
    @Unique
    private static final int PANEL_TOP_MARGIN = 8;

    /** Wide text-button dimensions. */
    @Unique
    private static final int CORNER_BUTTON_WIDTH = 120;
    /**
     * CORNER_BUTTON_HEIGHT sets the scaled height of the PAGAR and TIENDA WEB buttons;
     * CORNER_BUTTON_WIDTH only feeds the Pokemon panel's X.
     */
    @Unique
    private static final int CORNER_BUTTON_HEIGHT = 20;
    /**
     * Equal to PANEL_RIGHT_MARGIN, so the shop link button's right edge lines up with the stacked
     * rows above it.
     */
    @Unique
    private static final int CORNER_MARGIN = 8;

    /** Item block button dimensions. */
    @Unique
    private static final int POKEMON_BUTTON_WIDTH = 38;
    /**
     * Height of each icon button; together with the row gap and the title block it sets the
     * vertical pitch between categories.
     */
    @Unique
    private static final int POKEMON_BUTTON_HEIGHT = 42;
    /**
     * Three 38-wide buttons with two 3-pixel gaps make a 120-pixel row at full scale.
     */
    @Unique
    private static final int POKEMON_BUTTON_GAP = 3;
    /**
     * Multiplied by velriro$uiScale when passed to ItemIconButton, so at scale 0.8 the icons draw
     * at 1.2.
     */
    @Unique
    private static final float POKEMON_ICON_SCALE = 1.5F;
    /**
     * Space between the bottom of one row and the next header.
     */
    @Unique
    private static final int POKEMON_ROW_TO_CORNER_GAP = 4;

    /** Section header: font height + 3px gap to its row + 1px underline. */
    @Unique
    private static final int SECTION_TITLE_HEIGHT = 9; // minecraft font is 9 tall
    /**
     * Opaque white; header text is drawn with a shadow.
     */
    @Unique
    private static final int SECTION_TITLE_COLOR = 0xFFFFFFFF;

    /** Category underline colors (ARGB). */
    @Unique
    private static final int COLOR_ECONOMIA = 0xFFFFE085; // dorado
    @Unique
    private static final int COLOR_VIAJE = 0xFFA0CCFF; // azul
    @Unique
    private static final int COLOR_HOGAR = 0xFFA8E6A8; // verde
    @Unique
    private static final int COLOR_CLAN = 0xFFC9A3FF;  // lavanda
    @Unique
    private static final int COLOR_PROTECCIONES = 0xFFFFB680; // naranja
    @Unique
    private static final int COLOR_POKEMON = 0xFFFF9999;

    /** Header height plus its gap to the button row. */
    @Unique
    private static final int SECTION_TITLE_BLOCK_H = SECTION_TITLE_HEIGHT + 3; // 12

    /** Vertical step between consecutive category blocks in the stack. */
    @Unique
    private static final int MODULE_STEP = POKEMON_BUTTON_HEIGHT + POKEMON_ROW_TO_CORNER_GAP
            + SECTION_TITLE_BLOCK_H;

    /**
     * velriro$stackWidth uses this as the number of buttons across a row, so it sets the width of
     * the PAGAR and TIENDA WEB buttons.
     */
    @Unique
    private static final int STACK_SECTION_COUNT = 3; // HOGAR, CLAN, PROTECCIONES

    /**
     * Opened through a confirmation screen by the TIENDA WEB button.
     */
    @Unique
    private static final String SHOP_URL = "https://tienda.example/";

    /**
     * Text placed in the chat input by PAGAR; the placeholders in angle brackets are left for the
     * player to overwrite.
     */
    @Unique
    private static final String PAY_PREFILL = "/pay <usuario> pokedolares <cantidad>";

    /** Block item IDs used for real Minecraft stacks. */
    @Unique
    private static final String ITEM_PC = "cobblemon:pc";
    @Unique
    private static final String ITEM_HEALING_MACHINE = "cobblemon:healing_machine";
    @Unique
    private static final String ITEM_PASTURE = "cobblemon:pasture";
    @Unique
    private static final String ITEM_NUCLEO_AZUL = "velriro-client:nucleo_azul";
    @Unique
    private static final String ITEM_NUCLEO_VERDE = "velriro-client:nucleo_verde";
    @Unique
    private static final String ITEM_NUCLEO_ROJO = "velriro-client:nucleo_rojo";
    @Unique
    private static final String ITEM_CYAN_PLAQUE = "cobblemon:cyan_plaque";
    @Unique
    private static final String ITEM_GREEN_PLAQUE = "cobblemon:green_plaque";
    @Unique
    private static final String ITEM_RED_PLAQUE = "cobblemon:red_plaque";
    @Unique
    private static final String ITEM_BLUE_BED = "minecraft:blue_bed";
    @Unique
    private static final String ITEM_GREEN_BED = "minecraft:green_bed";
    @Unique
    private static final String ITEM_RED_BED = "minecraft:red_bed";
    @Unique
    private static final String ITEM_LODESTONE = "minecraft:lodestone";
    @Unique
    private static final String ITEM_CARTOGRAPHY_TABLE = "minecraft:cartography_table";
    @Unique
    private static final String ITEM_ENDER_PEARL = "minecraft:ender_pearl";
    @Unique
    private static final String ITEM_GIMMIGHOUL_CHEST = "cobblemon:gimmighoul_chest";
    @Unique
    private static final String ITEM_RELIC_COIN = "cobblemon:relic_coin";
    @Unique
    private static final String ITEM_RELIC_COIN_POUCH = "cobblemon:relic_coin_pouch";

    /**
     * Uniform layout scale (1.0 = design size). The panel's buttons, gaps and
     * module pitch are multiplied by this so the whole panel shrinks as a single
     * unit when it no longer fits, instead of one spacing collapsing while
     * another stays fixed. Always in (0, 1].
     */
    @Unique
    private float velriro$uiScale = 1.0F;

    /**
     * Free space kept between the right panel and the centred vanilla buttons; it is counted on
     * both sides in the width requirement.
     */
    @Unique
    private static final int HORIZONTAL_SAFETY_GAP = 16;
    /**
     * Width assumed for the centred vanilla button column when deciding whether the panel fits
     * beside it.
     */
    @Unique
    private static final int VANILLA_BUTTONS_WIDTH = 204;

    /**
     * Picks the largest scale, no larger than 1, at which the panel fits both ways. The height
     * check sets the screen height minus 8 top and 8 bottom against a 230-pixel design. The width
     * check mirrors a 128-pixel panel (a 120 row plus the 8 margin) and a 16 gap on both sides of
     * the 204 vanilla column, needing 492. Example: a 480x200 screen gives hScale 184/230 = 0.8
     * and wScale 480/492 ≈ 0.976, so the scale is 0.8.
     */
    @Unique
    private void velriro$computeUiScale() {
        final int reservedTop = PANEL_TOP_MARGIN;
        final int reservedBottom = PANEL_TOP_MARGIN;
        // Clamped to 1 so a tiny or zero-height screen still yields a positive scale, keeping
        // velriro$uiScale above 0.
        final int availableH = Math.max(1, this.field_22790 - reservedTop - reservedBottom);
        // Design height of the panel at scale 1.0.
        final int requiredH = 230;

        final int rowWidth = POKEMON_BUTTON_WIDTH * 3 + POKEMON_BUTTON_GAP * 2;
        final int rightPanelW = rowWidth + PANEL_RIGHT_MARGIN;
        // The panel width is counted on both sides, so the centred vanilla column keeps clear
        // space on its left as well as on its right.
        final int requiredW = VANILLA_BUTTONS_WIDTH + 2 * (rightPanelW + HORIZONTAL_SAFETY_GAP);
        final int availableW = Math.max(1, this.field_22789);

        final float hScale = (float) availableH / (float) requiredH;
        final float wScale = (float) availableW / (float) requiredW;
        this.velriro$uiScale = Math.min(1.0F, Math.min(hScale, wScale));
    }

    /** Scales a layout dimension uniformly; no-op at scale 1.0. */
    @Unique
    private int velriro$s(final int v) {
        // At full scale values pass through unchanged, avoiding any rounding.
        if (this.velriro$uiScale >= 1.0F) {
            return v;
        }
        // Rounded, then clamped to at least 1, so no scaled gap or size reaches 0. At scale 0.8,
        // 42 becomes 34 and 3 becomes 2.
        return Math.max(1, Math.round(v * this.velriro$uiScale));
    }

    /** padding-bottom:3px between header and item row — scaled uniformly. */
    @Unique
    private int velriro$titleBlockH() {
        // Only the 3-pixel gap is scaled; the 9-pixel font height stays fixed because text is not
        // scaled with the layout, so at 0.8 this is 9 + 2 = 11.
        return SECTION_TITLE_HEIGHT + this.velriro$s(3); // 12
    }

    @Unique
    private int velriro$moduleStep() {
        // Pitch between category levels: 42 + 4 + 12 = 58 at full scale, and 34 + 3 + 11 = 48 at
        // scale 0.8.
        return this.velriro$s(POKEMON_BUTTON_HEIGHT) // 42
                + this.velriro$s(POKEMON_ROW_TO_CORNER_GAP) // 4
                + this.velriro$titleBlockH(); // 12
    }

    protected PauseScreenMixin(final class_2561 title) {
        super(title);
    }

    /**
     * After method_47632 finishes, opens a new class_442 through field_22787.method_1507; nothing
     * happens when field_22787 is null.
     */
    @Inject(method = "method_47632", at = @At("RETURN"))
    private void velriro$redirectToMainMenu(final CallbackInfo ci) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new class_442());
        }
    }

    /**
     * Runs after method_25426 has placed the vanilla widgets, so they can be inspected and
     * removed. When method_53558 is false it returns at once and leaves the screen untouched.
     */
    @Inject(method = "method_25426", at = @At("RETURN"))
    private void velriro$installNetworkPanel(final CallbackInfo ci) {
        if (!((class_433) (Object) this).method_53558()) {
            return;
        }
        // Must come first, because every size and position helper below reads velriro$uiScale.
        this.velriro$computeUiScale();
        // Done before the logo is placed, so the removed title widgets are not counted when
        // finding the topmost widget.
        this.velriro$removeVanillaTitleWidget();
        this.velriro$addLogoRenderable();
        // HOGAR / CLAN / PROTECCIONES / ECONOMIA apiladas en una sola columna
        // (vertical). Servicios aparte: solo Tienda Web.
        this.velriro$addHogarPanel();
        this.velriro$addClanPanel();
        this.velriro$addProteccionesPanel();
        // Levels 0, 1 and 2 are HOGAR, CLAN and PROTECCIONES. The pay panel goes below level 2 and
        // returns its bottom edge for the link button.
        final int stackBottom = this.velriro$addEconomyPanel();
        this.velriro$addStackUrlButton("TIENDA WEB", SHOP_URL, stackBottom);
    }

    /**
     * Removes the vanilla title text widget so our own logo renderable takes
     * its place.
     */
    @Unique
    private void velriro$removeVanillaTitleWidget() {
        // Matches are collected first and removed in a second pass, so the child list is not
        // changed while it is being iterated.
        final List<class_364> toRemove = new ArrayList<>();
        for (final class_364 child : this.method_25396()) {
            if (child instanceof class_7842) {
                toRemove.add(child);
            }
        }
        for (final class_364 widget : toRemove) {
            this.method_37066(widget);
        }
    }

    /**
     * Draws the network logo centered vertically in the space above the
     * topmost widget, never closer than the minimum top margin.
     */
    @Unique
    private void velriro$addLogoRenderable() {
        // The logo is placed from the topmost widget's Y. With the top widget at 64,
        // availableHeight is 64 and logoY is (64 - 40) / 2 = 12. With it at 30, availableHeight is
        // raised to 48 and logoY becomes 4.
        final int topWidgetY = this.velriro$findTopmostWidgetY();
        final int availableHeight = Math.max(LOGO_DRAW_H + 8, topWidgetY);
        final int logoY = Math.max(LOGO_MIN_TOP_MARGIN,
                (availableHeight - LOGO_DRAW_H) / 2);
        final int finalLogoY = logoY;

        // Y is fixed at init time, while X is recomputed each frame from the screen width to
        // centre the 160-pixel logo. The whole 2048x512 texture is drawn scaled into the 160x40
        // box.
        this.method_37060((context, mouseX, mouseY, delta) -> {
            final int x = this.field_22789 / 2 - LOGO_DRAW_W / 2;
            context.method_25293(LOGO_TEXTURE,
                    x, finalLogoY,
                    LOGO_DRAW_W, LOGO_DRAW_H, 0.0F, 0.0F,
                    LOGO_TEX_W, LOGO_TEX_H,
                    LOGO_TEX_W, LOGO_TEX_H);
        });
    }

    @Unique
    private int velriro$findTopmostWidgetY() {
        // Starts at the screen height, so with no widget at y >= 0 the result is the screen
        // height. Widgets with a negative Y are ignored.
        int minY = this.field_22790;
        for (final class_364 child : this.method_25396()) {
            if (child instanceof class_339 widget) {
                final int y = widget.method_46427();
                if (y >= 0 && y < minY) {
                    minY = y;
                }
            }
        }
        return minY;
    }

    /** Builds the real Minecraft item stack a block button shows as its icon. */
    @Unique
    private static class_1799 velriro$resolveStack(final String itemId) {
        // Parses the id with method_60654, looks it up in the item registry and wraps the item in
        // a new stack, so each button gets its own stack.
        final class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        return new class_1799(item);
    }

    /** Y of the button row for the given level of the stack. */
    @Unique
    private int velriro$rowYForLevel(final int level) {
        // At full scale the first row starts at 8 + 12 = 20, so levels 0, 1 and 2 sit at 20, 78
        // and 136.
        final int firstRowY = this.velriro$s(PANEL_TOP_MARGIN) + this.velriro$titleBlockH();
        return firstRowY + level * this.velriro$moduleStep();
    }

    /** X of a right-anchored row of {@code btnCount} block buttons. */
    @Unique
    private int velriro$rowXForButtons(final int btnCount) {
        // Row width is n buttons plus n-1 gaps. For three buttons at full scale that is 120, so on
        // an 854-wide screen the row starts at 854 - 120 - 8 = 726.
        final int rowWidth =
                btnCount * (this.velriro$s(POKEMON_BUTTON_WIDTH)) + (btnCount - 1) * this.velriro$s(POKEMON_BUTTON_GAP);
        // Anchor the whole stack to the right edge of the screen.
        return this.field_22789 - rowWidth - this.velriro$s(PANEL_RIGHT_MARGIN);
    }

    /** Total width of a three-button row in the category stack. */
    @Unique
    private int velriro$stackWidth() {
        // Same formula as velriro$rowXForButtons with STACK_SECTION_COUNT buttons. It gives 120 at
        // full scale, the width of the PAGAR and TIENDA WEB buttons.
        return STACK_SECTION_COUNT * this.velriro$s(POKEMON_BUTTON_WIDTH)
                + (STACK_SECTION_COUNT - 1) * this.velriro$s(POKEMON_BUTTON_GAP);
    }

    /**
     * Draws a centered category header above the button row plus a colored
     * underline that spans exactly the row width.
     */
    @Unique
    private void velriro$addSectionTitle(final String title, final int rowX,
                                           final int rowY, final int btnCount, final int lineColor) {
        final int rowWidth = btnCount * (this.velriro$s(POKEMON_BUTTON_WIDTH))
                + (btnCount - 1) * this.velriro$s(POKEMON_BUTTON_GAP);
        // The header starts one title block above the row. The 1-pixel underline sits at titleY +
        // 10, so with a 12-pixel block at full scale it lies at rowY - 2, one pixel clear of the
        // buttons.
        final int titleY = rowY - this.velriro$titleBlockH();
        final int lineY = titleY + SECTION_TITLE_HEIGHT + 1;
        final int centerX = rowX + rowWidth / 2;
        final int lineLeft = rowX;
        final int lineRght = rowX + rowWidth;
        final class_2561 titleComp = class_2561.method_43470(title)
                .method_27696(class_2583.field_24360.method_10982(true));

        // Text width is measured each frame and halved to centre the header over the row; the
        // final true draws the text with a shadow.
        this.method_37060((context, mouseX, mouseY, delta) -> {
            final int titleW = this.field_22793.method_27525(titleComp);
            context.method_51439(this.field_22793, titleComp,
                    centerX - titleW / 2, titleY, SECTION_TITLE_COLOR, true);
            // Fills from lineLeft to lineRght, one pixel tall, so the underline spans exactly the
            // row width.
            context.method_25294(lineLeft, lineY, lineRght, lineY + 1, lineColor);
        });
    }

    @Deprecated
    @Unique
    private void velriro$addPokemonPanel() {
        // Corner anchor for the right-side panel. This is also the top-left
        // anchor of the first Pokémon row.
        final int rowX = this.field_22789 - this.velriro$s(CORNER_BUTTON_WIDTH) - this.velriro$s(CORNER_MARGIN);
        final int rowY = this.velriro$rowYForLevel(0);
        final int color = COLOR_POKEMON;
        this.velriro$addSectionTitle("POKEMON", rowX, rowY, 3, color);

        // Distance between button left edges is one scaled button width plus one gap, 41 at full
        // scale.
        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        this.velriro$addBlockButton(
                "Abrir PC", "PC", ITEM_PC, "pc",
                rowX, rowY, 0);
        this.velriro$addBlockButton(
                "Curar a tus pokemons", "Curar", ITEM_HEALING_MACHINE, "pokeheal",
                rowX + step, rowY, 0);
        this.velriro$addBlockButton(
                "Abrir Guarderia", "Criar", ITEM_PASTURE, "guarderia",
                rowX + step * 2, rowY, 0);
    }

    @Unique
    private void velriro$addBlockButtonWithAction(final String tooltipText,
                                                   final String shortLabel,
                                                   final String itemId,
                                                   final int x, final int y,
                                                   final int borderColor,
                                                   final Runnable onClick) {
        // Button size and icon scale both follow velriro$uiScale, so the icon and its frame shrink
        // together.
        final class_1799 iconStack = velriro$resolveStack(itemId);
        final ItemIconButton button = new ItemIconButton(
                x, y,
                this.velriro$s(POKEMON_BUTTON_WIDTH),
                this.velriro$s(POKEMON_BUTTON_HEIGHT),
                iconStack,
                POKEMON_ICON_SCALE * this.velriro$uiScale,
                class_2561.method_43470(shortLabel),
                borderColor,
                onClick);
        button.method_47400(class_7919.method_47407(
                class_2561.method_43470(tooltipText)));
        // Registered through method_37063, the same call used for every clickable button on this
        // screen.
        this.method_37063(button);
    }

    @Unique
    private void velriro$addBlockButton(final String tooltipText,
                                          final String shortLabel,
                                          final String itemId,
                                          final String command,
                                          final int x, final int y,
                                          final int borderColor) {
        // The command strings here carry no leading slash (for example "homes"), unlike the chat
        // prefills. The screen closes through method_25419 after every click; when there is no
        // player or no connection, nothing is sent first.
        this.velriro$addBlockButtonWithAction(tooltipText, shortLabel, itemId, x, y, borderColor, () -> {
            final class_746 player = this.field_22787 != null ? this.field_22787.field_1724 : null;
            if (player != null && player.field_3944 != null) {
                player.field_3944.method_45730(command);
            }
            this.method_25419();
        });
    }

    @Unique
    private void velriro$addBlockButtonPrefill(final String tooltipText,
                                                 final String shortLabel,
                                                 final String itemId,
                                                 final String prefill,
                                                 final int x, final int y,
                                                 final int borderColor) {
        // Opens a class_408 screen seeded with the text in place of this screen. The prefills end
        // in a space so the player types the argument straight after.
        this.velriro$addBlockButtonWithAction(tooltipText, shortLabel, itemId, x, y, borderColor, () -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new class_408(prefill));
            }
        });
    }

    @Deprecated
    @Unique
    private void velriro$addEconomiaPanel() {
        // Left-anchored.
        final int rowX = 8;
        // Left-anchored at x 8 on level 4, which is 20 + 4 * 58 = 252 at full scale.
        final int rowY = this.velriro$rowYForLevel(4);
        final int color = COLOR_ECONOMIA;
        this.velriro$addSectionTitle("ECONOMIA", rowX, rowY, 3, color);

        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        this.velriro$addBlockButton(
                "Abre la tienda", "Tienda", ITEM_GIMMIGHOUL_CHEST, "tienda",
                rowX, rowY, 0);
        this.velriro$addBlockButton(
                "Compra/Vende objetos y Pokemon con otros jugadores", "GTS", ITEM_RELIC_COIN, "gts",
                rowX + step, rowY, 0);
        // The "/pay " prefill leaves the name and amount to the player.
        this.velriro$addBlockButtonPrefill(
                "Envia dinero a otro jugador", "Enviar", ITEM_RELIC_COIN_POUCH, "/pay ",
                rowX + step * 2, rowY, 0);
    }

    @Deprecated
    @Unique
    private void velriro$addViajePanel() {
        final int rowX = 8;
        // Level 3 is 194 at full scale, directly above the left ECONOMIA row at level 4.
        final int rowY = this.velriro$rowYForLevel(3);
        final int color = COLOR_VIAJE;
        this.velriro$addSectionTitle("VIAJE", rowX, rowY, 3, color);

        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        this.velriro$addBlockButton(
                "Lista de warps", "Warps", ITEM_LODESTONE, "warps",
                rowX, rowY, 0);
        this.velriro$addBlockButton(
                "Viaja al survival usando /rtp", "Viajar", ITEM_CARTOGRAPHY_TABLE, "rtp",
                rowX + step, rowY, 0);
        this.velriro$addBlockButtonPrefill(
                "Solicita a un jugador que se teletransporte a tu posición", "Traer", ITEM_ENDER_PEARL, "/tpahere ",
                rowX + step * 2, rowY, 0);
    }

    @Unique
    private void velriro$addHogarPanel() {
        // All stacked panels share the right-anchored X of a three-button row and differ only in
        // level.
        final int rowX = this.velriro$rowXForButtons(3);
        final int rowY = this.velriro$rowYForLevel(0);
        final int color = COLOR_HOGAR;
        this.velriro$addSectionTitle("HOGAR", rowX, rowY, 3, color);

        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        // The first button of each stacked panel runs a command directly; the other two open chat
        // with a command already started.
        this.velriro$addBlockButton("Ir a tu home", "Home", ITEM_BLUE_BED, "homes", rowX, rowY, 0);
        this.velriro$addBlockButtonPrefill("Crea un home", "Crear", ITEM_GREEN_BED, "/sethome ", rowX + step, rowY, 0);
        this.velriro$addBlockButtonPrefill("Elimina un home", "Quitar", ITEM_RED_BED, "/delhome ", rowX + step * 2, rowY, 0);
    }

    @Unique
    private void velriro$addClanPanel() {
        final int rowX = this.velriro$rowXForButtons(3);
        final int rowY = this.velriro$rowYForLevel(1);
        final int color = COLOR_CLAN;
        this.velriro$addSectionTitle("CLAN", rowX, rowY, 3, color);

        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        this.velriro$addBlockButton("Menú del clan", "Menú", ITEM_CYAN_PLAQUE, "clan", rowX, rowY, 0);
        this.velriro$addBlockButtonPrefill("Añadir miembro al clan", "Añadir", ITEM_GREEN_PLAQUE, "/clan invite ", rowX + step, rowY, 0);
        this.velriro$addBlockButtonPrefill("Expulsar miembro del clan", "Echar", ITEM_RED_PLAQUE, "/clan kick ", rowX + step * 2, rowY, 0);
    }

    @Unique
    private void velriro$addProteccionesPanel() {
        final int rowX = this.velriro$rowXForButtons(3);
        final int rowY = this.velriro$rowYForLevel(2);
        final int color = COLOR_PROTECCIONES;
        this.velriro$addSectionTitle("PROTECCIONES", rowX, rowY, 3, color);

        final int step = this.velriro$s(POKEMON_BUTTON_WIDTH) + this.velriro$s(POKEMON_BUTTON_GAP);
        // A command with spaces, such as "p settings", is passed as one string with its arguments
        // included.
        this.velriro$addBlockButton("Configuración de la protección", "Reglas", ITEM_NUCLEO_AZUL, "p settings", rowX, rowY, 0);
        this.velriro$addBlockButtonPrefill("Añadir miembro a la protección", "Añadir", ITEM_NUCLEO_VERDE, "/p member add ", rowX + step, rowY, 0);
        this.velriro$addBlockButtonPrefill("Expulsar miembro de la protección", "Echar", ITEM_NUCLEO_ROJO, "/p member remove ", rowX + step * 2, rowY, 0);
    }

    /** Adds the ECONOMIA pay button; returns its bottom Y for the URL button. */
    @Unique
    private int velriro$addEconomyPanel() {
        // ECONOMIA ocupa la misma columna derecha, debajo de PROTECCIONES.
        final int rowX = this.velriro$rowXForButtons(3);
        // Justo debajo del último bloque, dejando hueco para su cabecera.
        final int lastBlockBottom = this.velriro$rowYForLevel(2) + this.velriro$s(POKEMON_BUTTON_HEIGHT);
        // Follows the same pitch as the stacked levels, 136 + 42 + 4 + 12 = 194 at full scale, so
        // ECONOMIA sits like a fourth level but holds a shorter 20-pixel button.
        final int rowY = lastBlockBottom + this.velriro$s(POKEMON_ROW_TO_CORNER_GAP) + this.velriro$titleBlockH();
        final int h = this.velriro$s(CORNER_BUTTON_HEIGHT);
        // The header is sized for a three-button row, so its underline matches the 120-pixel wide
        // button below it.
        this.velriro$addSectionTitle("ECONOMIA", rowX, rowY, 3, COLOR_ECONOMIA);

        // One wide button spans the whole stack width; clicking it opens a class_408 screen seeded
        // with PAY_PREFILL.
        final WideItemButton button = new WideItemButton(
                rowX, rowY,
                this.velriro$stackWidth(),
                h,
                velriro$resolveStack(ITEM_RELIC_COIN_POUCH),
                class_2561.method_43470("PAGAR"),
                () -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new class_408(PAY_PREFILL));
                    }
                });
        button.method_47400(class_7919.method_47407(
                class_2561.method_43470("Envia pokedolares a otro jugador")));
        this.method_37063(button);
        // Bottom edge, 194 + 20 = 214 at full scale, used as the anchor by
        // velriro$addStackUrlButton.
        return rowY + h;
    }

    @Unique
    private void velriro$addStackUrlButton(final String label, final String url,
                                             final int anchorY) {
        final int w = this.velriro$stackWidth();
        final int h = this.velriro$s(CORNER_BUTTON_HEIGHT);
        // CORNER_MARGIN equals PANEL_RIGHT_MARGIN, so this X matches the stacked rows.
        final int x = this.field_22789 - w - this.velriro$s(CORNER_MARGIN);
        // Placed a scaled 4 pixels below the anchor: 218 at full scale, ending at 238.
        final int y = anchorY + this.velriro$s(4);
        final class_4185 button = class_4185
                .method_46430(class_2561.method_43470(label), btn -> {
                    if (this.field_22787 == null) return;
                    final class_437 pauseScreen = this;
                    // Opens a class_407 confirmation screen for the URL, whose callback receives
                    // whether the player accepted. Only on acceptance is the URL passed to
                    // class_156.method_668().method_670. Either way, the same pause screen
                    // instance is shown again.
                    this.field_22787.method_1507(new class_407(opened -> {
                        if (opened) {
                            class_156.method_668().method_670(url);
                        }
                        this.field_22787.method_1507(pauseScreen);
                    }, url, true));
                }).method_46434(x, y, w, h).method_46431();
        this.method_37063(button);
    }
}
