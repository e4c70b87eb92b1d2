package net.velriro.client.customscreens.mixin;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.customscreens.widget.ItemIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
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
 * Convierte el menú de pausa en un panel de accesos rápidos: el logo arriba
 * en lugar del título vanilla, las secciones HOGAR, CLAN y PROTECCIONES
 * apiladas a la derecha y, debajo de ellas, un botón a la tienda web.
 *
 * <p>Cada botón ejecuta un comando y cierra la pausa, o abre el chat con el
 * comando ya escrito para que el jugador lo complete. Si la pantalla es
 * pequeña, los bloques se reducen con {@link #velriro$computeUiScale()}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
public abstract class PauseScreenMixin extends class_437 {

    // ─── Constantes ──────────────────────────────────────────────────────────

    @Unique private static final String LOGO_TEXTURE_PATH =
            "velriro-client:textures/gui/title_network.png";
    @Unique private static final class_2960 LOGO_TEXTURE =
            class_2960.method_60654(LOGO_TEXTURE_PATH);
    // Dimensiones reales del PNG, necesarias para dibujar la textura completa
    // escalada al área del logo.
    @Unique private static final int LOGO_TEX_W = 2048;
    @Unique private static final int LOGO_TEX_H = 512;

    /** Tamaño de dibujo del logo en pantalla. */
    @Unique private static final int LOGO_DRAW_W = 160;
    @Unique private static final int LOGO_DRAW_H = 40;

    /** Espacio mínimo entre el borde superior de la pantalla y el logo. */
    @Unique private static final int LOGO_MIN_TOP_MARGIN = 4;

    /** Distancia entre el borde derecho de la pantalla y las secciones. */
    @Unique private static final int PANEL_RIGHT_MARGIN = 8;

    /** Margen superior de la primera sección. */
    @Unique private static final int PANEL_TOP_MARGIN = 8;

    /** Ancho del botón de la tienda web. */
    @Unique private static final int CORNER_BUTTON_WIDTH = 120;

    /** Alto del botón de la tienda web. */
    @Unique private static final int CORNER_BUTTON_HEIGHT = 20;

    /** Margen entre el panel y el borde de la pantalla. */
    @Unique
    private static final int CORNER_MARGIN = 8;

    /** Ancho de cada botón de bloque. */
    @Unique
    private static final int POKEMON_BUTTON_WIDTH = 38;

    /** Alto de cada botón de bloque. */
    @Unique
    private static final int POKEMON_BUTTON_HEIGHT = 42;

    /** Separación horizontal entre botones de una misma fila. */
    @Unique
    private static final int POKEMON_BUTTON_GAP = 3;

    /** Escala del ItemStack dentro de los botones de bloque. */
    @Unique
    private static final float POKEMON_ICON_SCALE = 1.5F;

    /** Separación vertical entre una fila de bloques y lo que tiene debajo. */
    @Unique
    private static final int POKEMON_ROW_TO_CORNER_GAP = 4;

    /** Alto del texto del título de sección. */
    @Unique
    private static final int SECTION_TITLE_HEIGHT = 9;

    // ─── Colores de título de sección ────

    /** Color del texto de los títulos de sección. */
    @Unique private static final int SECTION_TITLE_COLOR = 0xFFFFFFFF;

    /** Amarillo claro para la sección ECONOMIA. */
    @Unique private static final int COLOR_ECONOMIA = 0xFFFFE085;
    /** Azul claro para la sección VIAJE. */
    @Unique private static final int COLOR_VIAJE = 0xFFA0CCFF;
    /** Verde claro para la sección HOGAR. */
    @Unique private static final int COLOR_HOGAR = 0xFFA8E6A8;
    /** Lila para la sección CLAN. */
    @Unique private static final int COLOR_CLAN = 0xFFC9A3FF;
    /** Naranja claro para la sección PROTECCIONES. */
    @Unique private static final int COLOR_PROTECCIONES = 0xFFFFB680;
    /** Rojo claro para la sección POKEMON. */
    @Unique private static final int COLOR_POKEMON = 0xFFFF9999;

    // ── Medidas de layout sin escalar ────────────────────────────────────────

    @Unique private static final int SECTION_TITLE_BLOCK_H = SECTION_TITLE_HEIGHT + 3;
    /** @see #velriro$moduleStep */
    @Unique private static final int MODULE_STEP = POKEMON_BUTTON_HEIGHT + POKEMON_ROW_TO_CORNER_GAP + SECTION_TITLE_BLOCK_H;
    /** Número de secciones apiladas. */
    @Unique private static final int STACK_SECTION_COUNT = 3;
    /** URL de la tienda web. */
    @Unique
    private static final String SHOP_URL = "https://shop.example/";

    // ── Ids de los ítems usados como icono en los botones ────────────────────
    //
    // Si un id no está registrado, el registro devuelve el ítem por defecto
    // y el botón se dibuja sin icono.

    @Unique private static final String ITEM_PC                 = "cobblemon:pc";
    @Unique private static final String ITEM_HEALING_MACHINE    = "cobblemon:healing_machine";
    @Unique private static final String ITEM_PASTURE            = "cobblemon:pasture";
    @Unique private static final String ITEM_NUCLEO_AZUL         = "velriro-client:nucleo_azul";
    @Unique private static final String ITEM_NUCLEO_VERDE        = "velriro-client:nucleo_verde";
    @Unique private static final String ITEM_NUCLEO_ROJO         = "velriro-client:nucleo_rojo";
    @Unique private static final String ITEM_CYAN_PLAQUE        = "cobblemon:cyan_plaque";
    @Unique private static final String ITEM_GREEN_PLAQUE       = "cobblemon:green_plaque";
    @Unique private static final String ITEM_RED_PLAQUE         = "cobblemon:red_plaque";
    @Unique private static final String ITEM_BLUE_BED           = "minecraft:blue_bed";
    @Unique private static final String ITEM_GREEN_BED          = "minecraft:green_bed";
    @Unique private static final String ITEM_RED_BED            = "minecraft:red_bed";
    @Unique private static final String ITEM_LODESTONE          = "minecraft:lodestone";
    @Unique private static final String ITEM_CARTOGRAPHY_TABLE  = "minecraft:cartography_table";
    @Unique private static final String ITEM_ENDER_PEARL        = "minecraft:ender_pearl";
    @Unique private static final String ITEM_GIMMIGHOUL_CHEST   = "cobblemon:gimmighoul_chest";
    @Unique private static final String ITEM_RELIC_COIN         = "cobblemon:relic_coin";
    @Unique private static final String ITEM_RELIC_COIN_POUCH   = "cobblemon:relic_coin_pouch";

    /** Escala UI dinámica del pause (≤1). Computada en {@link #velriro$computeUiScale}. */
    @Unique private float velriro$uiScale = 1f;

    /** Separación mínima entre el bloque vanilla central y el panel lateral. */
    @Unique private static final int HORIZONTAL_SAFETY_GAP = 16;

    /** Ancho aproximado de los botones vanilla centrados. */
    @Unique private static final int VANILLA_BUTTONS_WIDTH = 204;

    // ── Constructor ──────────────────────────────────────────────────────────

    protected PauseScreenMixin(class_2561 title) {
        super(title);
    }

    // ── Escala ───────────────────────────────────────────────────────────────

    /**
     * Calcula la escala necesaria para que las secciones quepan en alto y,
     * a ambos lados de los botones vanilla, en ancho. Nunca agranda.
     */
    @Unique
    private void velriro$computeUiScale() {
        int reservedTop = PANEL_TOP_MARGIN;
        int reservedBottom = CORNER_MARGIN;
        // Margins are deducted from the screen height before comparing it with the stack; the
        // floor of 1 avoids a zero or negative ratio on tiny windows.
        int availableH = Math.max(1, this.field_22790 - reservedTop - reservedBottom);
        // At scale 1 this is 3 * 58 + 20 = 194 px: three sections plus the shop button.
        int requiredH = STACK_SECTION_COUNT * MODULE_STEP + CORNER_BUTTON_HEIGHT;
        int rowWidth = CORNER_BUTTON_WIDTH;
        int rightPanelW = rowWidth + PANEL_RIGHT_MARGIN;
        // The side panel is reserved on both sides so the centred vanilla buttons stay clear: 204
        // + 2 * (128 + 16) = 492 px.
        int requiredW = VANILLA_BUTTONS_WIDTH + 2 * (rightPanelW + HORIZONTAL_SAFETY_GAP);
        int availableW = Math.max(1, this.field_22789);
        float hScale = (float) availableH / requiredH;
        float wScale = (float) availableW / requiredW;
        // Example: a 427 px wide screen gives 427 / 492 ≈ 0.87. A 240 px height gives 224 / 194 >
        // 1, so width decides. The result is capped at 1.
        this.velriro$uiScale = Math.min(1.0F, Math.min(hScale, wScale));
    }

    /** Aplica la escala UI a una medida, con un mínimo de 1 px. */
    @Unique
    private int velriro$s(int v) {
        if (this.velriro$uiScale >= 1.0F) {
            return v;
        }
        // Each measure is rounded on its own. At 0.87, 42 becomes 37 and 3 stays 3, so sums of
        // scaled parts can differ by a pixel from a scaled sum.
        return Math.max(1, Math.round(v * this.velriro$uiScale));
    }

    // ── init ─────────────────────────────────────────────────────────────────

    @Inject(method = "method_47632", at = @At("RETURN"))
    private void velriro$redirectToMainMenu(CallbackInfo ci) {
        // After the hooked method returns, the current screen is replaced by a new class_442
        // whenever the client reference is set.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new class_442());
        }
    }


    @Inject(method = "method_25426", at = @At("RETURN"))
    private void velriro$installNetworkPanel(CallbackInfo ci) {
        // The panel is only added when method_53558 returns true; otherwise the vanilla screen is
        // left untouched.
        if (!((class_433) (Object) this).method_53558()) return;

        // Must run before any layout helper, since they all read velriro$uiScale through
        // velriro$s.
        this.velriro$computeUiScale();
        // The title goes before the logo is placed, so it is no longer among the children scanned
        // for the topmost Y.
        this.velriro$removeVanillaTitleWidget();
        this.velriro$addLogoRenderable();

        this.velriro$addHogarPanel();
        this.velriro$addClanPanel();
        this.velriro$addProteccionesPanel();

        this.velriro$addStackUrlButton("TIENDA WEB", SHOP_URL);
    }

    /** Quita el título vanilla del menú de pausa. */
    @Unique
    private void velriro$removeVanillaTitleWidget() {
        // Matches are collected first so the children list is not changed while it is being
        // iterated.
        List<class_364> toRemove = new ArrayList<>();
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_7842) toRemove.add(child);
        }
        for (class_364 w : toRemove) {
            this.method_37066(w);
        }
    }

    @Unique
    private void velriro$addLogoRenderable() {
        int topWidgetY = velriro$findTopmostWidgetY();
        // The floor of 48 keeps the logo near the top when a widget sits very high. With 48, (48 -
        // 40) / 2 = 4; with a widget at Y 100, the logo goes at 30.
        int availableH = Math.max(48, topWidgetY);
        // Centra el logo entre el borde superior y el widget más alto, sin
        // bajar de LOGO_MIN_TOP_MARGIN.
        int logoY = Math.max(LOGO_MIN_TOP_MARGIN, (availableH - LOGO_DRAW_H) / 2);
        final int finalLogoY = logoY;
        this.method_37060((drawContext, mouseX, mouseY, tickDelta) -> {
            // X is recomputed on every draw from the current width, while Y was fixed when the
            // renderable was added.
            int x = this.field_22789 / 2 - LOGO_DRAW_W / 2;
            // The whole 2048x512 PNG is drawn into 160x40. Both are 4:1, so the logo keeps its
            // proportions.
            drawContext.method_25293(LOGO_TEXTURE, x, finalLogoY, LOGO_DRAW_W, LOGO_DRAW_H,
                    0f, 0f, LOGO_TEX_W, LOGO_TEX_H, LOGO_TEX_W, LOGO_TEX_H);
        });
    }

    /**
     * Devuelve la Y más pequeña (no negativa) de los widgets actuales, o el
     * alto de la pantalla si no hay ninguno.
     */
    @Unique
    private int velriro$findTopmostWidgetY() {
        int minY = this.field_22790;
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_339 widget) {
                int y = widget.method_46427();
                // Negative Y values are skipped, so widgets placed above the screen do not pull
                // the logo upwards.
                if (y >= 0 && y < minY) {
                    minY = y;
                }
            }
        }
        return minY;
    }

    // ── Helpers de ítem ──────────────────────────────────────────────────────

    /** Crea un ItemStack a partir del id del ítem en el registro. */
    @Unique
    private static class_1799 velriro$resolveStack(String itemId) {
        var item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        return new class_1799(item);
    }

    // ── Helpers de layout ────────────────────────────────────────────────────

    /** Alto del título de sección más su separación con la fila. */
    @Unique
    private int velriro$titleBlockH() { return SECTION_TITLE_HEIGHT + velriro$s(3); }

    /** Alto de una sección completa: fila de bloques, separación y título. */
    @Unique
    private int velriro$moduleStep() {
        // At scale 1: 42 + 4 + 12 = 58 px per section, the same as MODULE_STEP.
        return velriro$s(POKEMON_BUTTON_HEIGHT) + velriro$s(POKEMON_ROW_TO_CORNER_GAP) + velriro$titleBlockH();
    }

    /** Y de la fila de bloques de la sección número {@code level}, contando desde arriba. */
    @Unique private int velriro$rowYForLevel(int level) {
        int firstRowY = this.velriro$s(PANEL_TOP_MARGIN) + velriro$titleBlockH();
        // At scale 1, level 0 gives 8 + 12 = 20, level 1 gives 78 and level 2 gives 136.
        return firstRowY + level * velriro$moduleStep();
    }

    /** X de una fila de {@code btnCount} botones alineada al borde derecho. */
    @Unique
    private int velriro$rowXForButtons(int btnCount) {
        // At scale 1: 3 * 38 + 2 * 3 = 120, the same as CORNER_BUTTON_WIDTH, so the shop button
        // lines up with the rows.
        int rowWidth = btnCount * velriro$s(POKEMON_BUTTON_WIDTH)
                + (btnCount - 1) * velriro$s(POKEMON_BUTTON_GAP);
        // A btnCount of 0 gives a negative width (-3), so callers always pass at least one button.
        return this.field_22789 - rowWidth - velriro$s(PANEL_RIGHT_MARGIN);
    }

    /** Dibuja el título centrado de una sección y una línea de color debajo. */
    @Unique
    private void velriro$addSectionTitle(String title, int rowX, int rowY, int btnCount, int lineColor) {
        int rowWidth = btnCount * velriro$s(POKEMON_BUTTON_WIDTH)
                + (btnCount - 1) * velriro$s(POKEMON_BUTTON_GAP);
        int titleY = rowY - velriro$titleBlockH();
        // The line is drawn one pixel below the 9 px title text and is 1 px tall.
        int lineY = titleY + 9 + 1;
        int centerX = rowX + rowWidth / 2;
        int lineLeft = rowX;
        int lineRght = rowX + rowWidth;
        class_2561 titleComp = class_2561.method_43470(title)
                .method_27696(class_2583.field_24360.method_10982(true));
        this.method_37060((drawContext, mouseX, mouseY, tickDelta) -> {
            // Text width is measured at draw time, with the font the screen holds then.
            int titleW = this.field_22793.method_27525(titleComp);
            drawContext.method_51439(this.field_22793, titleComp,
                    centerX - titleW / 2, titleY, SECTION_TITLE_COLOR, true);
            drawContext.method_25294(lineLeft, lineY, lineRght, lineY + 1, lineColor);
        });
    }

    /** Sección POKEMON: PC, curación y guardería. */
    @Deprecated
    @Unique
    private void velriro$addPokemonPanel() {
        int rowX = this.field_22789 - velriro$s(CORNER_BUTTON_WIDTH) - velriro$s(CORNER_MARGIN);
        int rowY = velriro$rowYForLevel(0);
        int color = COLOR_POKEMON;
        velriro$addSectionTitle("POKEMON", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        velriro$addBlockButton("Abrir PC", "PC", ITEM_PC, "pc", rowX, rowY, 0);
        velriro$addBlockButton("Curar a tus pokemons", "Curar", ITEM_HEALING_MACHINE, "pokeheal", rowX + step, rowY, 0);
        velriro$addBlockButton("Abrir Guarderia", "Criar", ITEM_PASTURE, "guarderia", rowX + 2 * step, rowY, 0);
    }

    /** Añade un botón de bloque con icono, etiqueta y tooltip que ejecuta {@code onClick}. */
    @Unique
    private void velriro$addBlockButtonWithAction(String tooltipText, String shortLabel,
                                                     String itemId,
                                                     int x, int y, int borderColor,
                                                     java.lang.Runnable onClick) {
        // An unregistered id still yields a stack, so building a button never fails on a bad id.
        class_1799 iconStack = velriro$resolveStack(itemId);
        ItemIconButton button = new ItemIconButton(x, y,
                velriro$s(POKEMON_BUTTON_WIDTH), velriro$s(POKEMON_BUTTON_HEIGHT),
                iconStack, POKEMON_ICON_SCALE * velriro$uiScale,
                class_2561.method_43470(shortLabel),
                borderColor, onClick);
        button.method_47400(class_7919.method_47407(class_2561.method_43470(tooltipText)));
        this.method_37063(button);
    }

    /** Botón que envía {@code command} como comando y cierra la pausa. */
    @Unique
    private void velriro$addBlockButton(String tooltipText, String shortLabel, String itemId,
                                           String command, int x, int y, int borderColor) {
        // Commands here are passed without a leading slash, unlike the chat prefills, which
        // include it.
        velriro$addBlockButtonWithAction(tooltipText, shortLabel, itemId, x, y, borderColor, () -> {
            class_746 player = this.field_22787 != null
                    ? this.field_22787.field_1724 : null;
            if (player != null && player.field_3944 != null) {
                player.field_3944.method_45730(command);
            }
            // The pause screen closes even when there is no player or connection and nothing was
            // sent.
            this.method_25419();
        });
    }

    /** Botón que abre el chat con {@code prefill} ya escrito. */
    @Unique
    private void velriro$addBlockButtonPrefill(String tooltipText, String shortLabel,
                                                  String itemId, String prefill, int x, int y, int borderColor) {
        velriro$addBlockButtonWithAction(tooltipText, shortLabel, itemId, x, y, borderColor, () -> {
            if (this.field_22787 != null) {
                // Prefills end with a space so the cursor sits ready for the player name or home
                // name.
                this.field_22787.method_1507(new class_408(prefill));
            }
        });
    }


    /** Sección ECONOMIA: tienda, GTS y envío de dinero. */
    @Deprecated
    @Unique
    private void velriro$addEconomiaPanel() {
        int rowX = CORNER_MARGIN;
        int rowY = velriro$rowYForLevel(4);
        int color = COLOR_ECONOMIA;
        velriro$addSectionTitle("ECONOMIA", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        velriro$addBlockButton("Abre la tienda", "Tienda", ITEM_GIMMIGHOUL_CHEST, "tienda", rowX, rowY, 0);
        velriro$addBlockButton("Compra/Vende objetos y Pokemon con otros jugadores",
                "GTS", ITEM_RELIC_COIN,
                "gts", rowX + step, rowY, 0);
        velriro$addBlockButtonPrefill("Envia dinero a otro jugador", "Enviar",
                ITEM_RELIC_COIN_POUCH, "/pay ", rowX + 2 * step, rowY, 0);
    }

    /** Sección VIAJE: warps, viaje aleatorio y solicitud de teletransporte. */
    @Deprecated
    @Unique
    private void velriro$addViajePanel() {
        int rowX = CORNER_MARGIN;
        int rowY = velriro$rowYForLevel(3);
        int color = COLOR_VIAJE;
        velriro$addSectionTitle("VIAJE", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        velriro$addBlockButton("Lista de warps", "Warps",
                ITEM_LODESTONE,
                "warps", rowX, rowY, 0);
        velriro$addBlockButton("Viaja al survival usando /rtp", "Viajar", ITEM_CARTOGRAPHY_TABLE, "rtp", rowX + step, rowY, 0);
        velriro$addBlockButtonPrefill("Solicita a un jugador que se teletransporte a tu posición",
                "Traer", ITEM_ENDER_PEARL, "/tpahere ", rowX + 2 * step, rowY, 0);
    }


    /** Sección HOGAR, la primera de la pila: ir, crear y eliminar homes. */
    @Unique
    private void velriro$addHogarPanel() {
        // All three sections share this right-aligned X; only the level passed to
        // velriro$rowYForLevel differs.
        int rowX = this.velriro$rowXForButtons(STACK_SECTION_COUNT);
        int rowY = velriro$rowYForLevel(0);
        int color = COLOR_HOGAR;
        velriro$addSectionTitle("HOGAR", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        velriro$addBlockButton("Ir a tu home", "Home", ITEM_BLUE_BED,
                "homes",
                rowX, rowY, 0);
        velriro$addBlockButtonPrefill("Crea un home", "Crear", ITEM_GREEN_BED,
                "/sethome ",
                rowX + step, rowY, 0);
        velriro$addBlockButtonPrefill("Elimina un home", "Quitar", ITEM_RED_BED,
                "/delhome ",
                rowX + 2 * step, rowY, 0);
    }

    /**
     * Sección CLAN, debajo de HOGAR: el menú del clan y el chat preescrito
     * con /clan invite o /clan kick.
     */
    @Unique
    private void velriro$addClanPanel() {
        int rowX = this.velriro$rowXForButtons(STACK_SECTION_COUNT);
        int rowY = velriro$rowYForLevel(1);
        int color = COLOR_CLAN;
        velriro$addSectionTitle("CLAN", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        velriro$addBlockButton("Menú del clan", "Menú", ITEM_CYAN_PLAQUE,
                "clan",
                rowX, rowY, 0);
        velriro$addBlockButtonPrefill("Añadir miembro al clan", "Añadir", ITEM_GREEN_PLAQUE,
                "/clan invite ",
                rowX + step, rowY, 0);
        velriro$addBlockButtonPrefill("Expulsar miembro del clan", "Echar", ITEM_RED_PLAQUE,
                "/clan kick ",
                rowX + 2 * step, rowY, 0);
    }

    /** Sección PROTECCIONES, debajo de CLAN. */
    @Unique
    private void velriro$addProteccionesPanel() {
        int rowX = this.velriro$rowXForButtons(STACK_SECTION_COUNT);
        int rowY = velriro$rowYForLevel(2);
        int color = COLOR_PROTECCIONES;
        velriro$addSectionTitle("PROTECCIONES", rowX, rowY, STACK_SECTION_COUNT, color);
        int step = velriro$s(POKEMON_BUTTON_WIDTH) + velriro$s(POKEMON_BUTTON_GAP);
        // Abre la configuración de la protección.
        velriro$addBlockButton("Configuración de la protección", "Reglas", ITEM_NUCLEO_AZUL,
                "p settings",
                rowX, rowY, 0);
        // Abre el chat con /p member add para escribir el nombre del jugador.
        velriro$addBlockButtonPrefill("Añadir miembro a la protección", "Añadir", ITEM_NUCLEO_VERDE,
                "/p member add ",
                rowX + step, rowY, 0);
        // Abre el chat con /p member remove para escribir el nombre del jugador.
        velriro$addBlockButtonPrefill("Expulsar miembro de la protección", "Echar", ITEM_NUCLEO_ROJO,
                "/p member remove ",
                rowX + 2 * step, rowY, 0);
    }

    /**
     * Botón debajo de la última sección que, tras la confirmación del
     * jugador, abre {@code url} en el navegador y vuelve a la pausa.
     */
    @Unique
    private void velriro$addStackUrlButton(String label, String url) {
        int w = velriro$s(CORNER_BUTTON_WIDTH);
        int h = velriro$s(CORNER_BUTTON_HEIGHT);
        // Alineado al borde derecho, igual que las secciones.
        int x = this.field_22789 - w - velriro$s(PANEL_RIGHT_MARGIN);
        // At scale 1, the last row (level 2) starts at 136 and ends at 178; the button goes at 182
        // and ends at 202, inside the 194 px reserved plus the top margin.
        int lastRowBottom = velriro$rowYForLevel(STACK_SECTION_COUNT - 1) + velriro$s(POKEMON_BUTTON_HEIGHT);
        int y = lastRowBottom + velriro$s(POKEMON_ROW_TO_CORNER_GAP);
        class_4185 button = class_4185.method_46430(class_2561.method_43470(label), btn -> {
            if (this.field_22787 == null) return;
            class_437 pauseScreen = (class_437) (Object) this;
            // Whether the player accepts or declines, the pause screen captured above is shown
            // again afterwards.
            this.field_22787.method_1507(new class_407(opened -> {
                if (opened) {
                    // The URL is only opened when the confirmation returns true.
                    class_156.method_668().method_670(url);
                }
                this.field_22787.method_1507(pauseScreen);
            }, url, true));
        }).method_46434(x, y, w, h).method_46431();
        this.method_37063(button);
    }

}
