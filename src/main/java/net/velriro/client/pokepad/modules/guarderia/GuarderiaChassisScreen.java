package net.velriro.client.pokepad.modules.guarderia;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.minecraft.class_4587;

/**
 * Base del chassis de la Guardería: dibuja el móvil y la banda de espacios consumiendo
 * {@link ClientGuarderiaState}.
 */
abstract class GuarderiaChassisScreen extends PokePadChassisScreen {

    /**
     * Texture returned by chassisTexture for this module.
     */
    private static final net.minecraft.class_2960 CHASSIS = net.minecraft.class_2960.method_60655(
            "pokepad", "textures/gui/pokepad_guarderia.png");
    private static final net.minecraft.class_2960 IC_BACK = sprite("gts_back");

    /** Y de la línea de info bajo la cabecera. */
    private static final float TAB_INFO_TEX_Y = 109f;

    /** Espaciado vertical entre líneas de la línea de info. */
    private static final int TAB_INFO_LINE_H = 8;

    /** Icono de un espacio en su estado natural (libre/huevo/criando...). */
    static final net.minecraft.class_2960 ICON_ESPACIO = sprite("guarderia_espacio");

    /** Icono de un espacio seleccionado. */
    static final net.minecraft.class_2960 ICON_ESPACIO_SEL = sprite("guarderia_espacio_seleccionado");

    /** Tamaño de las texturas del icono de espacio (24×25). */
    static final int ICON_TEX_W = 24;
    static final int ICON_TEX_H = 25;

    /** Insignia de reloj animado (breeding) sobre el icono del espacio. */
    private static final net.minecraft.class_2960 BADGE_CLOCK = sprite("gts_clock");
    /** Insignia de ✓ (egg_ready) sobre el icono del espacio. */
    private static final net.minecraft.class_2960 BADGE_TICK = sprite("tick");
    /** Insignia de candado (locked/buyable) sobre el icono del espacio. */
    private static final net.minecraft.class_2960 BADGE_LOCK = sprite("lock");

    /** Fotogramas del reloj (vertical 16×128). */
    static final int CLOCK_FRAMES = 8;
    /** Alto de cada fotograma del reloj (16 de 128). */
    static final int CLOCK_FRAME_SIZE = 16;

    /** ms por fotograma del reloj. */
    private static final long FRAME_MS = 700L;

    /** Tamaño de la insignia = fracción del icono del espacio (esquina inferior derecha). */
    private static final float BADGE_FILL = 0.45f;

    /**
     * Floor in pixels for the badge side. With 11 px band icons, 11 × 0.45 = 4.95 rounds to 5, so
     * the floor and the fraction agree.
     */
    private static final int BADGE_MIN = 5;

    /** Dorado para precios / CTA destacada (paleta). */
    protected static final int COLOR_GOLD = 0xFFFFD75E;

    /**
     * Model scale and vertical offset are fractions of the draw area's side. For a 40 px area the
     * model is scaled to 30 and shifted up by 58 px.
     */
    private static final float MODEL_SCALE_RATIO = 0.75f;
    private static final float MODEL_Y_OFFSET_RATIO = -1.45f;
    protected static final float MODEL_FILL = 0.62f;

    /** Especie del modelo del huevo de guardería. */
    private static final String EGG_SPECIES = "daycare_egg";

    /**
     * Null both before resolution and after a failed resolution; eggResolved tells the two apart.
     */
    private com.cobblemon.mod.common.pokemon.RenderablePokemon eggRenderable;
    private boolean eggResolved = false;
    protected final com.cobblemon.mod.common.client.render.models.blockbench.FloatingState eggState =
            new com.cobblemon.mod.common.client.render.models.blockbench.FloatingState();

    /** Tamaño de las celdas de la banda. */
    private static final int BAND_CELL = 17;

    /** Hueco entre celdas de la banda. */
    private static final int BAND_GAP = 3;

    /** Tamaño del icono dentro de su celda. */
    private static final int BAND_ICON = 11;

    /** Parcial de tick del frame, para animar el modelo 3D. */
    protected float partialTick;

    /** Índice de la celda de la banda bajo el ratón (-1 si ninguna). */
    private int bandHovered = -1;

    /** Cabeza del jugador (avatar) de la pestaña. */
    private PlayerHeadPreview headPreview;

    protected GuarderiaChassisScreen(net.minecraft.class_2561 title) {
        super(title);
    }

    /** Sprite del módulo `guarderia` ({@code textures/gui/sprites/}). */
    static net.minecraft.class_2960 sprite(String name) {
        // Example: sprite("tick") names pokepad:textures/gui/sprites/tick.png. The .png suffix is
        // added here, so callers pass the bare name.
        return net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Tooltips are requested only while the state holds none, so reopening a screen does not
        // resend the request.
        if (!ClientGuarderiaState.get().hasTooltips()) {
            net.velriro.client.pokepad.modules.guarderia.GuarderiaClientNetwork.requestTooltips();
        }
    }

    @Override
    protected net.minecraft.class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    protected void goHome() {
        net.minecraft.class_310.method_1551().method_1507(new net.velriro.client.pokepad.phone.MainPhoneDisplay());
    }

    @Override
    public void method_25394(net.minecraft.class_332 graphics, int mouseX, int mouseY, float delta) {
        // Stored first so that every model drawn during this frame uses the same partial tick.
        this.partialTick = delta;
        // Consume una vez el resultado de la última acción y lo despacha.
        dispatchActionResult();
        super.method_25394(graphics, mouseX, mouseY, delta);
        // The band is drawn after the superclass call, so its cells and tooltip land over whatever
        // that call paints.
        drawSlotBand(graphics, mouseX, mouseY);
    }

    // --- resultado de acción (árbol compartido) -----------------------------------

    /** Consume el último resultado de acción y lo despacha: {@code collect} se resuelve acá;
     *  el resto se reenvía a {@link #onActionResult}. */
    private void dispatchActionResult() {
        // Each result is handed out once. Null means nothing new, so this check is cheap to run
        // every frame.
        ClientGuarderiaState.ActionResult result = ClientGuarderiaState.get().consumeResult();
        if (result == null) return;
        if ("collect".equals(result.action())) {
            onEggCollected(result);
            return;
        }
        onActionResult(result);
    }

    /** Hook para que las subclases reaccionen al resultado ya consumido. Las acciones resueltas
     *  acá arriba (collect) no llegan. */
    protected void onActionResult(ClientGuarderiaState.ActionResult result) {}

    /**
     * Resultado de recoger un huevo: si falló, aviso de error; si salió bien, aviso y se lleva al
     * usuario a {@link GuarderiaPairScreen}.
     */
    private void onEggCollected(ClientGuarderiaState.ActionResult result) {
        // Cleared on both success and failure, so the slot can be collected again after an error.
        ClientGuarderiaState.get().clearCollectPending();
        if (!result.ok()) {
            // A server message takes priority. The fallback text is used only when message is
            // null.
            net.minecraft.class_2561 aviso = result.message() != null
                    ? net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.parse(result.message())
                    : net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.comp("aviso-huevo-perdido",
                            "Ese huevo ya no está listo.");
            net.velriro.client.pokepad.widget.PokePadNotice.show(aviso, 0xFFE06C6C);
            net.velriro.client.pokepad.phone.PokePadSounds.playError();
            return;
        }
        net.velriro.client.pokepad.widget.PokePadNotice.show(
                net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.comp(
                        "aviso-huevo-recogido", "Huevo recogido"));
        net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                net.velriro.client.pokepad.phone.PokePadSounds.EQUIP_REGISTER);
        // Only a successful collect leaves this screen, and it always goes to the pair screen.
        net.minecraft.class_310.method_1551().method_1507(
                new net.velriro.client.pokepad.modules.guarderia.GuarderiaPairScreen());
    }

    /** Recoge el huevo: marca este slot pendiente y le pide el cobro al server. El resultado lo
     *  procesa {@link #dispatchActionResult}. */
    protected void collectEgg(int index) {
        // The slot is marked pending before the request goes out. A second click during the round
        // trip is then ignored by clickSlot.
        ClientGuarderiaState.get().markCollectPending(index);
        net.velriro.client.pokepad.modules.guarderia.GuarderiaClientNetwork.collectEgg(index);
    }

    /** Abre el popup de confirmación para desbloquear un espacio (título + precio). */
    protected void openBuySlotPopup(net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState.SlotView slot) {
        // buySlot runs only from the confirm callback. Closing the popup without confirming sends
        // nothing.
        confirmPopup.open(net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.comp(
                        "popup-slot-titulo", "Desbloquear slot"),
                precioEspacio(slot), null, COLOR_GOLD, () ->
                net.velriro.client.pokepad.modules.guarderia.GuarderiaClientNetwork.buySlot(slot.index()));
    }

    /** Línea de precio del espacio: coste y nombre de su moneda. */
    protected static net.minecraft.class_5250 precioEspacio(
            net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState.SlotView slot) {
        // Placeholders are filled from the slot. For example, a cost of 500 shows as 500 followed
        // by the currency label.
        return net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.comp(
                "precio-espacio", "{coste} {moneda}",
                "{coste}", String.valueOf(slot.cost()),
                "{moneda}", slot.currencyLabel());
    }

    /** Modelo 3D del huevo de guardería, resuelto una vez. */
    protected com.cobblemon.mod.common.pokemon.RenderablePokemon eggRenderable() {
        if (!eggResolved) {
            // Set before trying, so a failed parse is not retried every frame. The egg then stays
            // null and drawPokemonModel skips it.
            eggResolved = true;
            try {
                eggRenderable = com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion
                        .parse(EGG_SPECIES).asRenderablePokemon();
            } catch (Throwable t) {
                eggRenderable = null;
            }
        }
        return eggRenderable;
    }

    /** Dibuja el modelo 3D de un Pokémon/huevo dentro del área (x,y,size) con su animación.
     *  No-op si el renderable es nulo. */
    protected void drawPokemonModel(net.minecraft.class_332 graphics,
            com.cobblemon.mod.common.pokemon.RenderablePokemon renderable,
            com.cobblemon.mod.common.client.render.models.blockbench.FloatingState state,
            int x, int y, int size) {
        if (renderable == null) return;
        class_4587 pose = graphics.method_51448();
        // Push and pop bracket the translation so it does not leak into later drawing on the same
        // pose stack.
        pose.method_22903();
        // For size 40: dy is -58, so the origin sits at x + 20, y + 40 - 2 - 58 = y - 20, above
        // the area's top edge.
        float dy = MODEL_Y_OFFSET_RATIO * size;
        pose.method_22904(x + size / 2.0, y + size - 2.0 + dy, 0.0);
        // Fixed 20 degree turn around the vertical axis; X and Z stay at zero.
        org.joml.Quaternionf rot = new org.joml.Quaternionf().rotationXYZ(0.0f, (float) Math.toRadians(20.0), 0.0f);
        com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt.drawProfilePokemon(renderable, pose, rot,
                com.cobblemon.mod.common.entity.PoseType.PROFILE, state, partialTick,
                MODEL_SCALE_RATIO * size, true, false, 1f, 1f, 1f, 1f, 0f, 0f);
        pose.method_22909();
        graphics.method_51452();
    }

    /** Botón de retorno en la banda de navegación, a la izquierda del botón home. Las pantallas
     *  lo cablean a su destino. */
    protected net.velriro.client.pokepad.widget.PokePadIconButton addBackButton(
            net.minecraft.class_2561 tooltip, Runnable onBack) {
        // 24 px wide and ending 4 px left of homeX, so x = homeX - 28. Its height of 17 matches
        // BAND_CELL, so bandRightLimit counts it and the band stops before it.
        return method_37063(new net.velriro.client.pokepad.widget.PokePadIconButton(
                homeX - 4 - 24, navY, 24, 17, IC_BACK, IC_BACK, tooltip, b -> onBack.run()));
    }

    // --- banda de iconos de espacios -----------------------------------------------

    /**
     * Dibuja los espacios uno al lado del otro en la banda de navegación. Cada icono refleja su
     * {@link ClientGuarderiaState.SlotState}. Se dibujan tantos espacios como quepan hasta el
     * primer widget de la banda; el resto se omite. Pone {@link #bandHovered} del espacio bajo el
     * ratón y muestra su tooltip.
     */
    private void drawSlotBand(net.minecraft.class_332 graphics, int mouseX, int mouseY) {
        // Reset every frame. A hover left from an earlier frame can then never turn a click into a
        // slot click while the popup is open or there are no slots.
        bandHovered = -1;
        if (confirmPopup.isOpen()) return;
        net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState state =
                net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState.get();
        if (!state.hasSlots()) return;
        List<ClientGuarderiaState.SlotView> slots = state.slots();
        if (slots.isEmpty()) return;

        // Cuántos espacios caben hasta el límite derecho de la banda.
        int avail = bandRightLimit() - 4 - gridX;
        // Example: avail 57 gives (57 + 3) / 20 = 3 cells, filling 3×17 + 2×3 = 57 px exactly. No
        // gap is needed after the last cell.
        if (avail < BAND_CELL) return;
        int byFont = (avail + BAND_GAP) / (BAND_CELL + BAND_GAP);
        // Slots beyond n are not drawn, so they cannot be hovered or clicked from the band.
        int n = Math.min(slots.size(), byFont);
        int selected = state.selectedSlot();

        for (int i = 0; i < n; i++) {
            ClientGuarderiaState.SlotView slot = slots.get(i);
            int cx = gridX + i * (BAND_CELL + BAND_GAP);
            boolean hov = within(mouseX, mouseY, cx, navY, BAND_CELL, BAND_CELL);
            if (hov) bandHovered = i;
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // The highlight compares slot.index(), not the band position i, with the selected
            // slot.
            net.velriro.client.pokepad.widget.PokePadDraw.draw(graphics,
                    (hov || slot.index() == selected)
                            ? net.velriro.client.pokepad.widget.PokePadSprites.APP_SLOT_HOVER
                            : net.velriro.client.pokepad.widget.PokePadSprites.APP_SLOT,
                    cx, navY, BAND_CELL, BAND_CELL);
            drawSlotIcon(graphics, slot.state(), cx + 3, navY + 3, BAND_ICON, slot.index() == selected);
        }

        // Tooltip numbering is 1-based by band position: the first cell shows as 1.
        if (bandHovered >= 0) {
            method_47414(net.velriro.client.pokepad.modules.guarderia.GuarderiaTooltips.slotSummary(
                    slots.get(bandHovered), bandHovered + 1));
        }
    }

    /** X (px de pantalla) donde termina la zona libre de la banda: el borde izquierdo del widget
     *  visible más a la izquierda que se cruza con la banda, o {@code homeX} si no hay ninguno. */
    private int bandRightLimit() {
        // Starts at homeX, so the band never runs under the home button even when no other widget
        // overlaps it.
        int limit = homeX;
        for (net.minecraft.class_364 w : method_25396()) {
            // Only visible widgets count; hidden ones do not shorten the band.
            if (w instanceof net.minecraft.class_339 btn && btn.field_22764) {
                // Overlap test against the rows [navY, navY + 17). A widget whose bottom edge is
                // exactly navY does not count.
                boolean onHeader = btn.method_46427() < navY + BAND_CELL
                        && btn.method_46427() + btn.method_25364() > navY;
                if (onHeader) limit = Math.min(limit, btn.method_46426());
            }
        }
        return limit;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it receives every click, and nothing reaches the band or the
        // superclass.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);
        if (button == 0 && bandHovered >= 0) {
            List<ClientGuarderiaState.SlotView> slots =
                    net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState.get().slots();
            // bandHovered comes from the last drawn frame. The size check covers a slot list that
            // shrank since then.
            if (bandHovered < slots.size()) return clickSlot(slots.get(bandHovered));
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Resuelve el click según el estado del espacio: error / desbloquear / recoger / elegir. */
    private boolean clickSlot(net.velriro.client.pokepad.modules.guarderia.ClientGuarderiaState.SlotView slot) {
        // Every state consumes the click, including LOCKED, which only plays the error sound.
        switch (slot.state()) {
            case LOCKED -> net.velriro.client.pokepad.phone.PokePadSounds
                    .playError();
            case BUYABLE -> {
                net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                        net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
                openBuySlotPopup(slot);
            }
            case EGG_READY -> {
                net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                        net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
                // A slot already waiting for its collect result is neither reselected nor sent
                // again.
                if (!ClientGuarderiaState.get().collectPending(slot.index())) {
                    ClientGuarderiaState.get().selectSlot(slot.index());
                    collectEgg(slot.index());
                }
            }
            default -> {
                net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                        net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
                ClientGuarderiaState.get().selectSlot(slot.index());
                onSlotSelected(slot.index());
            }
        }
        return true;
    }

    /**
     * Se escogió un espacio. Comportamiento por defecto: si está libre, abre la elección de
     * padres; si no, vuelve al listado {@code GuarderiaScreen}.
     */
    protected void onSlotSelected(int index) {
        if (openPairIfFree(index)) return;            // libre → llevar a elegir progenitor
        net.minecraft.class_310.method_1551().method_1507(
                new net.velriro.client.pokepad.modules.guarderia.GuarderiaScreen(false));
    }

    /**
     * Si el espacio {@code index} está libre, abre la pantalla de elección de padres y devuelve
     * {@code true}. Si está ocupado/huevo listo/cerrado o no existe, no hace nada y devuelve
     * {@code false}.
     */
    protected boolean openPairIfFree(int index) {
        // Looks up by slot.index(), not list position. An index that is absent from the list
        // returns false.
        for (ClientGuarderiaState.SlotView slot : ClientGuarderiaState.get().slots()) {
            if (slot.index() == index) {
                if (slot.state() != ClientGuarderiaState.SlotState.FREE) return false;
                net.minecraft.class_310.method_1551().method_1507(
                        new net.velriro.client.pokepad.modules.guarderia.GuarderiaPairScreen());
                return true;
            }
        }
        return false;
    }

    // --- dibujo del icono según estado ---------------------------------------------

    /**
     * Dibuja el icono del espacio ({@code guarderia_espacio} / seleccionado) y superpone la
     * insignia según el estado (escalada proporcionalmente):
     * locked/buyable → candado pequeño, egg_ready → ✓ pequeño, breeding → reloj animado. El resto
     * de estados sale solo con el icono, sin insignia.
     */
    static void drawSlotIcon(net.minecraft.class_332 graphics,
                             ClientGuarderiaState.SlotState state,
                             int x, int y, int size, boolean selected) {
        // Icono con su relación de aspecto real (24×25) escalado al tamaño objetivo.
        int drawW = Math.max(1, Math.round(size * (float) ICON_TEX_W / ICON_TEX_H));
        net.minecraft.class_2960 iconTex = selected ? ICON_ESPACIO_SEL : ICON_ESPACIO;
        // Width keeps the 24:25 ratio and is centered in the square. Size 11 gives round(10.56) =
        // 11. Size 25 gives 24 at offset 0. The max keeps the width at least 1 px.
        blitFull(graphics, iconTex, x + (size - drawW) / 2, y, drawW, size, ICON_TEX_W, ICON_TEX_H);

        // Insignia sobre el icono, esquina inferior derecha, escalada al tamaño del icono.
        switch (state) {
            case LOCKED, BUYABLE -> drawBadge(graphics, BADGE_LOCK, x, y, size);
            case EGG_READY -> drawBadge(graphics, BADGE_TICK, x, y, size);
            // Same corner and size as the static badges, but taken frame by frame from the
            // vertical clock sheet.
            case BREEDING -> blitFrame(graphics, BADGE_CLOCK,
                    badgeX(x, size), badgeY(y, size), badgeSize(size), CLOCK_FRAMES);
            default -> { /* icono solo, nada */ }
        }
    }

    /** Tamaño de la insignia: fracción del icono, con un mínimo para seguir legible. */
    private static int badgeSize(int iconSize) {
        // Size 11 gives round(4.95) = 5; size 20 gives 9.
        return Math.max(BADGE_MIN, Math.round(iconSize * BADGE_FILL));
    }

    /** X de la insignia: alineada al borde derecho del icono. */
    private static int badgeX(int iconX, int iconSize) {
        // Right-aligned: an icon at x with size 11 puts the badge at x + 6.
        return iconX + iconSize - badgeSize(iconSize);
    }

    private static int badgeY(int iconY, int iconSize) {
        // Bottom-aligned the same way badgeX is right-aligned.
        return iconY + iconSize - badgeSize(iconSize);
    }

    /** Dibuja una insignia (estática) en la esquina inferior derecha del icono, escalada. */
    private static void drawBadge(net.minecraft.class_332 graphics, net.minecraft.class_2960 badge,
                                  int iconX, int iconY, int iconSize) {
        int b = badgeSize(iconSize);
        // The whole badge texture is mapped onto the b×b square, whatever its pixel size.
        blitFull(graphics, badge, badgeX(iconX, iconSize), badgeY(iconY, iconSize), b, b, b, b);
    }

    /**
     * Dibuja un sprite vertical animado (fotogramas apilados verticalmente), avanzando el
     * fotograma con el reloj del sistema a {@link #FRAME_MS} ms/frame (loop).
     */
    static void blitFrame(net.minecraft.class_332 graphics, net.minecraft.class_2960 tex,
                          int x, int y, int size, int frames) {
        // The frame comes from wall-clock time, so every clock on screen shows the same frame.
        // Eight frames at 700 ms loop every 5.6 s. frames must be positive.
        int frame = (int) ((System.currentTimeMillis() / FRAME_MS) % frames);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Frame 3 reads from v = 48. The sheet is assumed 16 px wide and 16 × frames tall,
        // whatever texture is passed in.
        float vOffset = frame * (float) CLOCK_FRAME_SIZE;
        graphics.method_25293(tex, x, y, size, size,
                0f, vOffset, CLOCK_FRAME_SIZE, CLOCK_FRAME_SIZE,
                CLOCK_FRAME_SIZE, CLOCK_FRAME_SIZE * frames);
    }

    // --- línea de información (header + dos líneas bajo él) -------------------------

    /** Centro X (px de pantalla) del área del header, donde van la cabecera y la línea de info. */
    private int tabCenterX() {
        float s = chassisScale();
        // At chassis scale 2 the center is frameX + 74.
        return Math.round(frameX + 37f * s);
    }

    /** Pinta la cara del jugador (la base de {@link #drawPlayerHead} con su avatar cacheado). */
    protected void drawTabHead(net.minecraft.class_332 graphics) {
        if (headPreview == null) headPreview = new PlayerHeadPreview();
        drawPlayerHead(graphics, headPreview);
    }

    /** Línea de info centrada ~0,7×, con sombra. {@code line} 0 = primera, 1 = segunda. */
    protected void drawTabInfo(net.minecraft.class_332 graphics, String text, int color, int line) {
        drawTabInfo(graphics, text, color, line, true);
    }

    protected void drawTabInfo(net.minecraft.class_332 graphics, String text, int color,
                               int line, boolean shadow) {
        float s = chassisScale();
        int y = Math.round(frameY + TAB_INFO_TEX_Y * s) + line * TAB_INFO_LINE_H;
        drawCenteredScaled(graphics, text, tabCenterX(), y, 0.7f, color, shadow);
    }

    /** Variante con {@code Component}: respeta el estilo del texto. */
    protected void drawTabInfo(net.minecraft.class_332 graphics, net.minecraft.class_2561 text,
                               int color, int line) {
        drawTabInfo(graphics, text, color, line, true);
    }

    protected void drawTabInfo(net.minecraft.class_332 graphics, net.minecraft.class_2561 text,
                               int color, int line, boolean shadow) {
        float s = chassisScale();
        int y = Math.round(frameY + TAB_INFO_TEX_Y * s) + line * TAB_INFO_LINE_H;
        drawCenteredScaled(graphics, text, tabCenterX(), y, 0.7f, color, shadow);
    }

    /** Dibuja los saldos de la pestaña (Pokédólares y monedas). */
    protected void drawTabBalances(net.minecraft.class_332 graphics) {
        drawTabPokedollarBalance(graphics);
        drawTabCoinBalanceFixedIcon(graphics);
    }

    /** Texto centrado en un punto X, escalado. */
    protected void drawCenteredScaled(net.minecraft.class_332 graphics, String text, float centerX,
                                      int y, float scale, int color) {
        drawCenteredScaled(graphics, text, centerX, y, scale, color, true);
    }

    protected void drawCenteredScaled(net.minecraft.class_332 graphics, String text, float centerX,
                                      int y, float scale, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        // Width is measured before scaling, and the text is drawn at -w/2 after scaling. The text
        // therefore stays centered on centerX at any scale.
        int w = this.field_22793.method_1727(text);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(centerX, y, 0f);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51433(this.field_22793, text, -w / 2, 0, color, shadow);
        pose.method_22909();
    }

    /** Variante de dibujo con {@code Component}: conserva los efectos/colores del estilo. */
    protected void drawCenteredScaled(net.minecraft.class_332 graphics, net.minecraft.class_2561 text,
                                      float centerX, int y, float scale, int color) {
        drawCenteredScaled(graphics, text, centerX, y, scale, color, true);
    }

    protected void drawCenteredScaled(net.minecraft.class_332 graphics, net.minecraft.class_2561 text,
                                      float centerX, int y, float scale, int color, boolean shadow) {
        if (text == null || text.getString().isEmpty()) return;
        // Same centering as the String version. Emptiness is judged on the plain string, so styled
        // empty text draws nothing.
        int w = this.field_22793.method_27525(text);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(centerX, y, 0f);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51439(this.field_22793, text, -w / 2, 0, color, shadow);
        pose.method_22909();
    }

    /** blit de una textura a tamaño completo con blend y tinte blanco. */
    protected static void blitFull(net.minecraft.class_332 graphics, net.minecraft.class_2960 tex,
                                   int x, int y, int w, int h, int texW, int texH) {
        // Blend and a white tint are set before every blit, so a tint left by earlier drawing does
        // not color the texture.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The whole texW×texH texture is stretched to w×h.
        graphics.method_25293(tex, x, y, w, h, 0f, 0f, texW, texH, texW, texH);
    }

    protected static boolean within(int mx, int my, int x, int y, int w, int h) {
        // Both ends are inclusive: with x 10 and w 17, any mx from 10 to 27 counts.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

}
