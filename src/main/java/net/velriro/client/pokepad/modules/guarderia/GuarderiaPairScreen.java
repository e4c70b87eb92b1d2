package net.velriro.client.pokepad.modules.guarderia;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

/**
 * Pantalla de <b>Nueva Crianza</b>: padre macho · slot de cría · madre hembra.
 *
 * <p>Los padres se eligen desde el <b>PC</b>: se pide al servidor, y cuando llega
 * la tienda se abre el selector sobre él. "Volver" o una elección válida regresan
 * a esta pantalla.
 */
public final class GuarderiaPairScreen extends GuarderiaChassisScreen {

    // ---- Estética compartida con el PC / guardería -------------------------
    private static final PokePadDraw.Sprite SLOT_BG       = PokePadSprites.APP_SLOT;
    private static final PokePadDraw.Sprite SLOT_BG_HOVER = PokePadSprites.APP_SLOT_HOVER;
    private static final class_2960 ICON_MALE   = sprite("guarderia_macho");
    private static final class_2960 ICON_FEMALE = sprite("guarderia_hembra");
    private static final int GENDER_TEX_W = 24;
    private static final int GENDER_TEX_H = 25;
    private static final float GENDER_FILL = 0.62f;

    private static final int BOX_GAP = 10;
    private static final int COLOR_MALE     = 0xFF6FB7FF;
    private static final int COLOR_FEMALE   = 0xFFFF8BD0;
    private static final int COLOR_MUTED    = 0xFFB0C4DE;
    private static final int COLOR_BAD      = 0xFFE06C6C;
    private static final int SLOT_FILL       = 0x4925506E;
    private static final int SLOT_FILL_HOVER = 0x7D52748B;
    private static final PokePadDraw.Sprite EGG_SLOT_RANDOM =
            PokePadSprites.APP_SLOT.withPalette(COLOR_MUTED, SLOT_FILL);
    private static final PokePadDraw.Sprite EGG_SLOT_RANDOM_HOVER =
            PokePadSprites.APP_SLOT.withPalette(COLOR_MUTED, SLOT_FILL_HOVER);
    private static final PokePadDraw.Sprite EGG_SLOT_MALE =
            PokePadSprites.APP_SLOT.withPalette(COLOR_MALE, SLOT_FILL);
    private static final PokePadDraw.Sprite EGG_SLOT_MALE_HOVER =
            PokePadSprites.APP_SLOT.withPalette(COLOR_MALE, SLOT_FILL_HOVER);
    private static final PokePadDraw.Sprite EGG_SLOT_FEMALE =
            PokePadSprites.APP_SLOT.withPalette(COLOR_FEMALE, SLOT_FILL);
    private static final PokePadDraw.Sprite EGG_SLOT_FEMALE_HOVER =
            PokePadSprites.APP_SLOT.withPalette(COLOR_FEMALE, SLOT_FILL_HOVER);

    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;
    private static final class_2960 POKEDOLLAR_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");
    private static final long QUOTE_THROTTLE_MS = 400L;
    /** Orden de ciclo del género de la cría. */
    private static final String[] GENDER_CYCLE = {"RANDOM", "MALE", "FEMALE"};

    /**
     * Margen para que la apertura del PC vuelva desde el servidor antes de rendirse.
     */
    private static final long PC_TIMEOUT_MS = 5_000L;

    // ---- Datos -------------------------------------------------------------
    private final Map<UUID, RenderablePokemon> renderableCache = new HashMap<>();
    private final Map<UUID, FloatingState> stateCache = new HashMap<>();

    private Pokemon male;
    private Pokemon female;
    private String gender = "RANDOM";

    private long lastQuoteRequest = 0L;
    private class_2561 message;

    /**
     * Hueco cuyo PC se ha pedido al servidor; {@code null} si no hay apertura pendiente.
     */
    private Boolean pcPendienteMacho;
    /** Instante en que se pidió la apertura del PC; para rendirse por timeout. */
    private long pcPedidoEn = 0L;
    /**
     * {@code true} mientras se cede la pantalla al selector del PC, para que el
     * cierre de esta pantalla no cancele la elección en curso.
     */
    private boolean cediendoAlPc;

    // ---- Geometría de las tres cajas (panel derecho) -----------------------
    private int boxSize;
    private int maleX;
    private int eggX;
    private int femaleX;
    private int boxY;
    /** 0 macho · 1 cría · 2 hembra · -1 ninguna. */
    private int hoveredBox = -1;

    /** Sin parámetro: abre en <i>Nueva crianza</i>. */
    public GuarderiaPairScreen() {
        super(class_2561.method_43470("Guardería"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ClientGuarderiaState.get().clearQuote();
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        // Una sola página: sin flechas de paginación.
        setPageArrowsVisible(false);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Comprueba si ya llegó la tienda del PC pedida al servidor.
        atenderPc();
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void method_25432() {
        if (cediendoAlPc) {
            // El cierre lo provocó la apertura del selector del PC: no se cancela nada.
            cediendoAlPc = false;
        } else {
            // Cierre real: se descarta la apertura pendiente y se cierra el PC.
            pcPendienteMacho = null;
            ClientGuarderiaState.get().consumePcStoreId();
            GuarderiaClientNetwork.closePc();
            GuarderiaPcNotice.clear();
        }
        super.method_25432();
    }

    @Override
    protected int totalPages() {
        return 1;
    }

    /**
     * Pide al servidor el PC del jugador para que envíe su tienda al cliente.
     */
    private void pedirPc(boolean forMale) {
        if (pcPendienteMacho != null) return; // ya hay uno en curso
        pcPendienteMacho = forMale;
        pcPedidoEn = System.currentTimeMillis();
        message = null;
        GuarderiaClientNetwork.requestPc();
    }

    /**
     * Espera la tienda pedida; al llegar, abre el selector sobre el PC.
     */
    private void atenderPc() {
        if (pcPendienteMacho == null) return;
        UUID storeId = ClientGuarderiaState.get().consumePcStoreId();

        if (storeId != null) {
            boolean forMale = pcPendienteMacho;
            pcPendienteMacho = null;
            // Abrir el selector cierra esta pantalla: de eso no hay que cancelar nada.
            cediendoAlPc = true;
            if (!GuarderiaPcPicker.open(storeId, this, forMale)) {
                cediendoAlPc = false;
                message = GuarderiaTooltips.comp("selector-pc-no-disponible",
                        "El PC no está disponible ahora mismo.");
            }
            return;
        }
        // Sin respuesta a tiempo: se abandona la apertura.
        if (System.currentTimeMillis() - pcPedidoEn > PC_TIMEOUT_MS) {
            pcPendienteMacho = null;
            GuarderiaClientNetwork.closePc();
            PokePadSounds.playError();
            message = GuarderiaTooltips.comp("selector-pc-no-disponible",
                    "El PC no está disponible ahora mismo.");
        }
    }

    /**
     * Vuelve del PC a esta pantalla sin elegir: llamado al cerrar el selector.
     */
    void returnFromPc() {
        GuarderiaClientNetwork.closePc();
        GuarderiaPcNotice.clear();
        message = null;
        class_310.method_1551().method_1507(this);
    }

    /**
     * Confirma la elección hecha en el PC, o avisa por qué no cuela.
     */
    void chooseFromPc(Pokemon pokemon, boolean forMale) {
        if (pokemon == null) return;
        class_5250 rejection = GuarderiaCandidates.rejectionReason(pokemon, forMale);
        if (rejection == null && yaEnElOtroHueco(pokemon, forMale)) {
            rejection = GuarderiaTooltips.comp("motivo-ya-elegido", "Ya está en el otro hueco");
        }
        if (rejection != null) {
            // Avisamos y dejamos elegir otro: NO salimos del PC por un error.
            PokePadSounds.playError();
            GuarderiaPcNotice.show(rejection);
            return;
        }
        GuarderiaClientNetwork.closePc();
        GuarderiaPcNotice.clear();
        setParent(pokemon, forMale);
        class_310.method_1551().method_1507(this);
    }

    /**
     * ¿Ya ocupa el otro hueco? Con los dos en uno la cría lo enfrentaría consigo mismo.
     */
    private boolean yaEnElOtroHueco(Pokemon pokemon, boolean forMale) {
        Pokemon otro = forMale ? female : male;
        if (otro == null) return false;
        try {
            return otro.getUuid().equals(pokemon.getUuid());
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        drawTabHead(graphics);
        drawTabInfo(graphics, GuarderiaTooltips.comp("panel-crianza-titulo", "Nueva"), 0xFFFFD75E, 0);
        drawTabInfo(graphics, GuarderiaTooltips.comp("panel-crianza-subtitulo", "crianza"), 0xFFFFD75E, 1);
        drawTabBalances(graphics);
    }

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        layoutBoxes();
        requestQuoteIfStale();

        hoveredBox = -1;
        if (within(mouseX, mouseY, maleX, boxY, boxSize, boxSize)) hoveredBox = 0;
        else if (within(mouseX, mouseY, eggX, boxY, boxSize, boxSize)) hoveredBox = 1;
        else if (within(mouseX, mouseY, femaleX, boxY, boxSize, boxSize)) hoveredBox = 2;

        drawParentBox(graphics, male, maleX, true, hoveredBox == 0);
        drawEggBox(graphics, hoveredBox == 1);
        drawParentBox(graphics, female, femaleX, false, hoveredBox == 2);

        // Flechas en los huecos entre cajas: → del macho a la cría, ← de la hembra a la cría.
        int arrowY = boxY + boxSize / 2 - field_22793.field_2000 / 2;
        class_2561 arrowToEgg = GuarderiaTooltips.comp("flecha-derecha", "→");
        class_2561 arrowToFemale = GuarderiaTooltips.comp("flecha-izquierda", "←");
        graphics.method_51439(field_22793, arrowToEgg,
                maleX + boxSize + (BOX_GAP - field_22793.method_27525(arrowToEgg)) / 2,
                arrowY, COLOR_MUTED, true);
        graphics.method_51439(field_22793, arrowToFemale,
                eggX + boxSize + (BOX_GAP - field_22793.method_27525(arrowToFemale)) / 2,
                arrowY, COLOR_MUTED, true);

        if (pcPendienteMacho != null) {
            drawCenteredScaled(graphics, GuarderiaTooltips.comp("selector-abriendo-pc", "Abriendo el PC..."),
                    gridAreaX + gridAreaW / 2f, boxY + boxSize + 3, 0.8f, COLOR_MUTED);
        } else if (message != null) {
            drawCenteredScaled(graphics, message, gridAreaX + gridAreaW / 2f, boxY + boxSize + 3, 0.8f, COLOR_BAD);
        }

        if (hoveredBox >= 0) {
            List<class_5481> tooltip = buildTooltip(hoveredBox);
            if (!tooltip.isEmpty()) method_47414(tooltip);
        }
    }

    private void layoutBoxes() {
        boxSize = Math.min(gridAreaH - 14, (gridAreaW - 2 * BOX_GAP) / 3);
        int total = boxSize * 3 + 2 * BOX_GAP;
        maleX = gridAreaX + (gridAreaW - total) / 2;
        eggX = maleX + boxSize + BOX_GAP;
        femaleX = eggX + boxSize + BOX_GAP;
        boxY = gridAreaY + (gridAreaH - boxSize) / 2 - 6;
    }

    private void drawParentBox(class_332 graphics, Pokemon pokemon, int x, boolean forMale, boolean hovered) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(graphics, hovered ? SLOT_BG_HOVER : SLOT_BG, x, boxY, boxSize, boxSize);

        if (pokemon == null) {
            int scale = Math.max(1, Math.round(boxSize * GENDER_FILL) / GENDER_TEX_H);
            int out_w = GENDER_TEX_W * scale;
            int out_h = GENDER_TEX_H * scale;
            class_2960 icon = forMale ? ICON_MALE : ICON_FEMALE;
            blitFull(graphics, icon, x + (boxSize - out_w) / 2, boxY + (boxSize - out_h) / 2, out_w, out_h, GENDER_TEX_W, GENDER_TEX_H);
            drawCenteredScaled(graphics, GuarderiaTooltips.comp("padre-vacio-accion-corta", "Elegir"),
                    x + boxSize / 2f, boxY + boxSize - 11, 0.7f,
                    forMale ? COLOR_MALE : COLOR_FEMALE);
            return;
        }

        int modelSize = Math.max(12, Math.round(boxSize * 0.62f));
        drawPokemonModel(graphics, renderableFor(pokemon), stateFor(pokemon),
                x + (boxSize - modelSize) / 2, boxY + (boxSize - modelSize) / 2 + 4, modelSize);
        drawCenteredScaled(graphics, GuarderiaCandidates.displayName(pokemon),
                x + boxSize / 2f, boxY + boxSize - 11, 0.7f, 0xFFFFFFFF);
    }

    private void drawEggBox(class_332 graphics, boolean hovered) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(graphics, eggSlotSprite(hovered), eggX, boxY, boxSize, boxSize);

        int modelSize = Math.max(12, Math.round(boxSize * 0.62f));
        int ex = eggX + (boxSize - modelSize) / 2;
        int ey = boxY + (boxSize - modelSize) / 2 + 4;
        RenderablePokemon egg = eggRenderable();
        if (egg != null) drawPokemonModel(graphics, egg, eggState, ex, ey, modelSize);
        else drawSlotIcon(graphics, ClientGuarderiaState.SlotState.BREEDING, ex, ey, modelSize, true);

        // Pie: la especie si ya hay cría, o por qué no. Los IVs y el tiempo van en
        // el tooltip.
        ClientGuarderiaState.Quote quote = currentQuote();
        class_2561 footer;
        int footerColor;
        if (male == null || female == null) {
            footer = GuarderiaTooltips.comp("cria-vacia-titulo", "Cría");
            footerColor = COLOR_MUTED;
        } else if (quote == null) {
            footer = GuarderiaTooltips.comp("cria-calculando", "Calculando...");
            footerColor = COLOR_MUTED;
        } else if (quote.unavailable() || !quote.compatible()) {
            footer = GuarderiaTooltips.comp("cria-incompatible-titulo", "Incompatibles");
            footerColor = COLOR_BAD;
        } else {
            footer = class_2561.method_43470(GuarderiaTooltips.speciesName(quote.species()));
            footerColor = 0xFFFFD75E;
        }
        drawCenteredScaled(graphics, footer, eggX + boxSize / 2f, boxY + boxSize - 11, 0.7f, footerColor);
    }

    private PokePadDraw.Sprite eggSlotSprite(boolean hovered) {
        return switch (gender) {
            case "MALE" -> hovered ? EGG_SLOT_MALE_HOVER : EGG_SLOT_MALE;
            case "FEMALE" -> hovered ? EGG_SLOT_FEMALE_HOVER : EGG_SLOT_FEMALE;
            default -> hovered ? EGG_SLOT_RANDOM_HOVER : EGG_SLOT_RANDOM;
        };
    }

    // ---- Tooltips con bloques de color -------------------------------------

    private List<class_5481> buildTooltip(int box) {
        if (box == 1) return buildEggTooltip();
        boolean forMale = (box == 0);
        Pokemon pokemon = forMale ? male : female;
        List<class_5481> lines = new ArrayList<>();

        // Lo mismo que el recuadro: cada color por su casilla, si no el hueco vacío
        // se leería como si fuera el del otro sexo.
        if (pokemon == null) {
            lines.add(GuarderiaTooltips.title(
                    forMale ? "padre-macho-vacio-titulo" : "padre-hembra-vacio-titulo",
                    forMale ? "Seleccionar macho" : "Seleccionar hembra",
                    forMale ? class_124.field_1075 : class_124.field_1076));
            GuarderiaTooltips.addLines(lines, "padre-vacio-lineas",
                    List.of("Elige un Pokémon de tu equipo o de tu PC."));
            lines.add(class_5481.field_26385);
            lines.add(GuarderiaTooltips.yellow("padre-vacio-accion", "Clic para elegir"));
            return lines;
        }

        // Cabecera: el nombre en el color de su casilla.
        lines.add(class_2561.method_43470(GuarderiaCandidates.displayName(pokemon))
                .method_27695(forMale ? class_124.field_1075 : class_124.field_1076, class_124.field_1067)
                .method_30937());
        lines.add(GuarderiaTooltips.kv("padre-especie", "Especie: {especie}",
                "{especie}", GuarderiaTooltips.speciesName(GuarderiaCandidates.speciesId(pokemon))));
        // Nivel y naturaleza: se omiten si no se pueden leer.
        try {
            lines.add(GuarderiaTooltips.kv("padre-nivel", "Nivel: {nivel}",
                    "{nivel}", String.valueOf(pokemon.getLevel())));
            lines.add(GuarderiaTooltips.kv("padre-naturaleza", "Naturaleza: {naturaleza}",
                    "{naturaleza}", pokemon.getNature().getName().method_12832()));
        } catch (Throwable ignored) {
        }

        lines.add(class_5481.field_26385);
        lines.add(GuarderiaTooltips.yellow("padre-accion", "Clic para cambiar de elección"));
        return lines;
    }

    private List<class_5481> buildEggTooltip() {
        List<class_5481> lines = new ArrayList<>();
        ClientGuarderiaState.Quote quote = currentQuote();

        if (male == null || female == null) {
            lines.add(GuarderiaTooltips.title("cria-vacia-titulo", "Cría", class_124.field_1054));
            GuarderiaTooltips.addLines(lines, "cria-vacia-lineas",
                    List.of("Elige un macho y una hembra para ver", "la especie resultante."));
            return lines;
        }
        if (quote == null) {
            lines.add(GuarderiaTooltips.gray("cria-calculando", "Calculando..."));
            return lines;
        }
        if (quote.unavailable()) {
            lines.add(GuarderiaTooltips.title("cria-no-disponible-titulo", "No disponible", class_124.field_1061));
            GuarderiaTooltips.addLines(lines, "cria-no-disponible-lineas",
                    List.of("Uno de los progenitores ya no está en tu equipo."));
            return lines;
        }
        if (!quote.compatible()) {
            lines.add(GuarderiaTooltips.title("cria-incompatible-titulo", "Incompatibles", class_124.field_1061));
            GuarderiaTooltips.addLines(lines, "cria-incompatible-lineas",
                    List.of("Estos Pokémon no pueden criar juntos.", "Necesitan compartir un grupo de huevo."));
            return lines;
        }

        // Título con la especie resultante y el género elegido.
        lines.add(GuarderiaTooltips.title("cria-titulo", "★ {especie} ({genero})",
                class_124.field_1054, "{especie}", GuarderiaTooltips.speciesName(quote.species()),
                "{genero}", GuarderiaTooltips.genderLabel(gender)));
        // Cabecera en gris y los dos renglones de IVs en blanco.
        lines.add(GuarderiaTooltips.gray("cria-ivs-cabecera", "IVs heredables:"));
        for (class_5250 line : GuarderiaTooltips.compList("cria-ivs",
                List.of("HP: {iv_hp}   AT: {iv_at}   DF: {iv_df}",
                        "SA: {iv_sa}   SD: {iv_sd}   SP: {iv_sp}"),
                "{iv_hp}", iv(quote, "hp"), "{iv_at}", iv(quote, "attack"), "{iv_df}", iv(quote, "defense"),
                "{iv_sa}", iv(quote, "specialAttack"), "{iv_sd}", iv(quote, "specialDefense"),
                "{iv_sp}", iv(quote, "speed"))) {
            lines.add(line.method_27692(class_124.field_1068).method_30937());
        }
        // Un campo vacío no está fijado: se muestra como aleatorio.
        lines.add(GuarderiaTooltips.kv("cria-naturaleza", "Naturaleza: {naturaleza}",
                "{naturaleza}", alAzarSiVacio(quote.nature())));
        lines.add(GuarderiaTooltips.kv("cria-habilidad", "Habilidad: {habilidad}",
                "{habilidad}", alAzarSiVacio(quote.ability())));

        lines.add(class_5481.field_26385);
        lines.add(GuarderiaTooltips.colored("cria-tiempo", "Tiempo estimado: {tiempo}",
                class_124.field_1054, "{tiempo}", GuarderiaTooltips.duration(quote.duration())));

        // Qué progenitores se pierden y cuánto cuesta, antes de confirmar.
        addConsumoLines(lines);
        addCosteLines(lines, quote);

        lines.add(class_5481.field_26385);
        // Las dos acciones, cada una con su color.
        lines.add(GuarderiaTooltips.colored("cria-accion-confirmar",
                "Clic izq para confirmar la crianza", class_124.field_1077));
        if (quote.genderLocked()) {
            lines.add(GuarderiaTooltips.gray("cria-genero-bloqueado",
                    "Esta especie no permite elegir género."));
        } else {
            lines.add(GuarderiaTooltips.colored("cria-accion-genero",
                    "Clic der para cambiar de género", class_124.field_1065));
        }
        return lines;
    }

    /**
     * Aviso de qué progenitores se conservan según les queden cargas de crianza.
     */
    private void addConsumoLines(List<class_5481> lines) {
        int machoCargas = male == null ? 0 : GuarderiaCandidates.breedCharges(male);
        int hembraCargas = female == null ? 0 : GuarderiaCandidates.breedCharges(female);

        if (machoCargas <= 0 && hembraCargas <= 0) {
            lines.add(GuarderiaTooltips.colored("cria-aviso-consumo",
                    "Los dos progenitores se pierden al recoger el huevo",
                    class_124.field_1061));
            return;
        }
        if (machoCargas > 0 && hembraCargas > 0) {
            lines.add(GuarderiaTooltips.colored("cria-aviso-cargas-ambos",
                    "Los dos vuelven: les quedan cargas de crianza",
                    class_124.field_1060));
            return;
        }
        // Solo uno de los dos vuelve: se dice cuál.
        boolean salvaElMacho = machoCargas > 0;
        lines.add(GuarderiaTooltips.colored("cria-aviso-cargas",
                "{nombre} vuelve por sus cargas; el otro progenitor se pierde",
                class_124.field_1054, "{nombre}",
                GuarderiaCandidates.displayName(salvaElMacho ? male : female)));
    }

    /**
     * Coste de fijar el género, solo si lo hay.
     */
    private void addCosteLines(List<class_5481> lines, ClientGuarderiaState.Quote quote) {
        if (quote.genderCost() <= 0) return;
        lines.add(GuarderiaTooltips.colored("cria-coste-genero",
                "Elegir género: {coste} {moneda}", class_124.field_1060,
                "{coste}", String.valueOf(quote.genderCost()), "{moneda}", monedaDe(quote)));
        if (!puedePagar(quote)) {
            lines.add(GuarderiaTooltips.red("cria-coste-sin-saldo",
                    "No te llegan los {moneda}", "{moneda}", monedaDe(quote)));
        }
    }

    /**
     * ¿Alcanza el saldo visible para fijar el género? Sin saldo disponible se da por bueno.
     */
    private static boolean puedePagar(ClientGuarderiaState.Quote quote) {
        if (quote.genderCost() <= 0) return true;
        PokePadStatusState.Snapshot status = PokePadStatusState.getSnapshot();
        return !status.pokedollarsAvailable() || status.pokedollars() >= quote.genderCost();
    }

    private static String monedaDe(ClientGuarderiaState.Quote quote) {
        String label = quote.currencyLabel();
        return (label == null || label.isEmpty()) ? "PokéDólares" : label;
    }

    private static String iv(ClientGuarderiaState.Quote quote, String stat) {
        return quote.ivs().getOrDefault(stat, GuarderiaTooltips.unknownMarker());
    }

    /**
     * Naturaleza o habilidad vacías se muestran con la marca de aleatorio.
     */
    private static String alAzarSiVacio(String value) {
        return value == null || value.isEmpty() ? GuarderiaTooltips.randomMarker() : value;
    }

    // ---- Input -------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Con el popup abierto, el clic es suyo.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);

        if (hoveredBox < 0) return super.method_25402(mouseX, mouseY, button);
        if (hoveredBox == 1) {
            if (button == 0) { tryConfirm(); return true; }
            if (button == 1) { cycleGender(); return true; }
            return super.method_25402(mouseX, mouseY, button);
        }
        if (button == 0) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            pedirPc(hoveredBox == 0);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Fija el padre elegido en la caja correspondiente. Un padre nuevo invalida la
     * cotización.
     */
    void setParent(Pokemon pokemon, boolean forMale) {
        if (forMale) male = pokemon;
        else female = pokemon;
        message = null;
        ClientGuarderiaState.get().clearQuote();
        lastQuoteRequest = 0L;
    }

    private void cycleGender() {
        ClientGuarderiaState.Quote quote = currentQuote();
        if (male == null || female == null) return;
        if (quote != null && quote.genderLocked()) {
            // La especie fija el género: solo suena el clic.
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return;
        }
        int idx = 0;
        for (int i = 0; i < GENDER_CYCLE.length; i++) if (GENDER_CYCLE[i].equals(gender)) idx = i;
        gender = GENDER_CYCLE[(idx + 1) % GENDER_CYCLE.length];
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        ClientGuarderiaState.get().clearQuote();
        lastQuoteRequest = 0L;
    }

    private void tryConfirm() {
        ClientGuarderiaState.Quote quote = currentQuote();
        if (male == null || female == null) {
            message = GuarderiaTooltips.comp("aviso-elegir-padres", "Elige los dos progenitores.");
            return;
        }
        if (quote == null) { message = GuarderiaTooltips.comp("aviso-calculando", "Calculando..."); return; }
        if (quote.unavailable() || !quote.compatible()) {
            message = GuarderiaTooltips.comp("aviso-incompatibles", "Estos Pokémon no pueden criar juntos.");
            return;
        }
        // Sin saldo para fijar el género no se abre la confirmación.
        if (!puedePagar(quote)) {
            message = GuarderiaTooltips.comp("aviso-sin-saldo", "No tienes {coste} {moneda} para elegir el género.",
                    "{coste}", String.valueOf(quote.genderCost()), "{moneda}", monedaDe(quote));
            return;
        }
        message = null;
        PokePadSounds.playUI(PokePadSounds.CLICK);
        // El popup muestra el coste si lo hay; si no, el tiempo estimado.
        boolean dePago = quote.genderCost() > 0;
        confirmPopup.open(
                GuarderiaTooltips.comp("popup-crianza-titulo", "Confirmar crianza"),
                dePago
                        ? GuarderiaTooltips.comp("popup-crianza-precio",
                        "{coste} {moneda}  ·  Pierdes a los padres",
                        "{coste}", String.valueOf(quote.genderCost()), "{moneda}", monedaDe(quote))
                        : GuarderiaTooltips.comp("popup-crianza-aviso", "Pierdes a los padres  ·  {tiempo}",
                        "{tiempo}", GuarderiaTooltips.duration(quote.duration())),
                dePago ? POKEDOLLAR_ICON : null,
                dePago ? COLOR_POKEDOLARES : COLOR_BAD,
                () -> {
                    ClientGuarderiaState.get().markBreedPending(GuarderiaScreen.occupiedIndices());
                    GuarderiaClientNetwork.breed(male.getUuid(), female.getUuid(), gender);
                });
    }

    @Override
    protected void onActionResult(ClientGuarderiaState.ActionResult r) {
        if (!"breed".equals(r.action())) return;
        if (r.ok()) {
            class_310.method_1551().method_1507(new GuarderiaScreen(false));
        } else {
            ClientGuarderiaState.get().clearBreedPending();
            // La causa del servidor si la hay; si no, el aviso genérico.
            message = r.message() != null
                    ? GuarderiaTooltips.parse(r.message())
                    : GuarderiaTooltips.comp("aviso-crianza-fallida", "No se pudo iniciar la crianza.");
        }
    }

    private ClientGuarderiaState.Quote currentQuote() {
        if (male == null || female == null) return null;
        ClientGuarderiaState.Quote quote = ClientGuarderiaState.get().quote();
        return (quote != null && quote.matches(male.getUuid(), female.getUuid(), gender)) ? quote : null;
    }

    private void requestQuoteIfStale() {
        if (male == null || female == null) return;
        if (currentQuote() != null) return;
        long now = System.currentTimeMillis();
        if (now - lastQuoteRequest < QUOTE_THROTTLE_MS) return;
        lastQuoteRequest = now;
        GuarderiaClientNetwork.requestQuote(male.getUuid(), female.getUuid(), gender);
    }

    // ---- Modelos -----------------------------------------------------------

    private RenderablePokemon renderableFor(Pokemon pokemon) {
        UUID id = pokemon.getUuid();
        if (renderableCache.containsKey(id)) return renderableCache.get(id);
        RenderablePokemon result = null;
        try { result = pokemon.asRenderablePokemon(); } catch (Throwable ignored) { }
        renderableCache.put(id, result);
        return result;
    }

    private FloatingState stateFor(Pokemon pokemon) {
        return stateCache.computeIfAbsent(pokemon.getUuid(), k -> new FloatingState());
    }
}
