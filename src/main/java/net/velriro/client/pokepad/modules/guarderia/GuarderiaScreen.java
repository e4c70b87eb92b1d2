/*
 * Shows the selected breeding slot's detail plus one context button whose label and click action
 * follow that slot's state, all read from the shared ClientGuarderiaState. Init requests the slot
 * list from the server, and each grid draw re-requests it every five seconds, adopts a freshly
 * started breeding slot, then draws a notice, the detail, or detours once to the pairing screen.
 * Between pulls, remaining time and progress are extrapolated locally from lastRefresh. The button
 * is built hidden in onLayoutReady, and syncActionButton relabels, shows or disables it on every
 * draw.
 */
package net.velriro.client.pokepad.modules.guarderia;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashSet;
import java.util.Set;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * The Guardería: detail of the selected breeding slot plus its contextual
 * action (start a breeding, collect the egg, unlock the slot). Everything is
 * server-driven via {@link ClientGuarderiaState}.
 */
public final class GuarderiaScreen extends GuarderiaChassisScreen {

    private static final PokePadDraw.Sprite SLOT_BG = PokePadSprites.APP_SLOT;

    /**
     * Package-private ARGB color, fully opaque, used for secondary lines, the loading notice and
     * the busy counter.
     */
    static final int COLOR_MUTED = 0xFFB0C4DE;
    private static final int COLOR_READY = 0xFF7CFC7C;

    private static final int COLOR_LOCKED = 0xFFE06C6C;

    /** Detail icon fills ~62% of its slot panel. */
    private static final float ICON_FILL = 0.62f;
    /**
     * DETAIL_GAP separates the art box from the text column; BAR_H is the progress bar's height in
     * pixels.
     */
    private static final int DETAIL_GAP = 10;
    private static final int BAR_H = 5;

    private static final int ACTION_BUTTON_W = 92;
    private static final int ACTION_BUTTON_H = 12;

    /**
     * Minimum gap between slot pulls; the live counters cover the time in between.
     */
    private static final long REFRESH_MS = 5_000;

    /**
     * Guards init so the open sound plays only on this instance's first init, not on later
     * re-inits.
     */
    private boolean openSoundPlayed = false;
    /**
     * Time of the last requestSlots call, not of its reply; liveRemaining and liveProgress measure
     * elapsed seconds from it.
     */
    private long lastRefresh = 0;
    /**
     * Consumed on the first draw that has a selected slot, whether or not that slot turns out
     * free.
     */
    private boolean autoOpenFreeSlot;
    private PokePadTextButton actionButton;

    public GuarderiaScreen() { this(true); }

    /**
     * @param autoOpenFreeSlot when true, the screen detours straight to the
     * pairing screen if the selected slot is free, instead of making the
     * player press the "Empezar una crianza" button.
     */
    public GuarderiaScreen(boolean autoOpenFreeSlot) {
        super(class_2561.method_43470("Guardería"));
        this.autoOpenFreeSlot = autoOpenFreeSlot;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!this.openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            this.openSoundPlayed = true;
        }
        // Each init pulls fresh slots and restarts the refresh clock, so refreshIfStale waits a
        // full interval before pulling again.
        GuarderiaClientNetwork.requestSlots();
        this.lastRefresh = System.currentTimeMillis();
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        setPageArrowsVisible(false);
        // Centered horizontally in the grid area, 2px above its bottom edge; starts with an empty
        // label and hidden until syncActionButton assigns one.
        this.actionButton = method_37063(new PokePadTextButton(
                this.gridAreaX + (this.gridAreaW - ACTION_BUTTON_W) / 2,
                this.gridAreaY + this.gridAreaH - ACTION_BUTTON_H - 2,
                ACTION_BUTTON_W, ACTION_BUTTON_H, "", null, btn -> runAction()));
        this.actionButton.field_22764 = false;
    }

    @Override
    public void method_25432() {
        super.method_25432();
        PokePadSounds.playUI(PokePadSounds.CLOSE);
    }

    @Override
    protected int totalPages() {
        // Only one page, matching the page arrows hidden in onLayoutReady.
        return 1;
    }

    /**
     * The boolean from openPairIfFree is ignored here; a non-free slot simply stays selected and
     * its detail is drawn on the next frame.
     */
    @Override
    protected void onSlotSelected(int index) {
        // A free slot goes straight to the pairing screen.
        openPairIfFree(index);
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawTabHead(g);
        ClientGuarderiaState state = ClientGuarderiaState.get();
        if (state.hasSlots()) {
            // FREE counts as free, BREEDING and EGG_READY as busy; BUYABLE and LOCKED slots appear
            // in neither count. Both lines wait for slots to arrive, while balances always draw.
            long free = state.slots().stream()
                    .filter(s -> s.state() == ClientGuarderiaState.SlotState.FREE).count();
            long busy = state.slots().stream()
                    .filter(s -> s.state() == ClientGuarderiaState.SlotState.BREEDING
                            || s.state() == ClientGuarderiaState.SlotState.EGG_READY)
                    .count();
            drawTabInfo(g,
                    GuarderiaTooltips.comp("panel-libres", "{n} libres", "{n}", String.valueOf(free)),
                    COLOR_READY, 0);
            drawTabInfo(g,
                    GuarderiaTooltips.comp("panel-criando", "{n} criando", "{n}", String.valueOf(busy)),
                    COLOR_MUTED, 1);
        }

        drawTabBalances(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Refresh and adoption run before the selection is read, so a newly adopted slot is the
        // one drawn this same frame.
        refreshIfStale();
        adoptNewBreeding();
        ClientGuarderiaState state = ClientGuarderiaState.get();

        // Unavailability wins over loading; the button is hidden so the previous slot's action is
        // not offered.
        if (!state.available()) {
            hideAction();
            drawCentered(g,
                    GuarderiaTooltips.comp("aviso-no-disponible",
                            "La guardería no está disponible ahora mismo."),
                    COLOR_LOCKED);
            return;
        }
        ClientGuarderiaState.SlotView slot = state.selectedSlotView();
        // A missing selection is treated as the slot list still loading.
        if (slot == null) {
            hideAction();
            drawCentered(g,
                    GuarderiaTooltips.comp("aviso-cargando", "Cargando..."),
                    COLOR_MUTED);
            return;
        }

        // First draw: head straight to pairing. openPairIfFree only navigates
        // for a FREE slot; for any other selection fall through and draw the
        // detail.
        if (this.autoOpenFreeSlot) {
            // Cleared before the check so the detour is attempted on one draw only; the return
            // skips drawing after navigating away.
            this.autoOpenFreeSlot = false;
            if (openPairIfFree(slot.index()))
                return;
        }

        // Synced every frame so the label and enabled state follow each server update.
        syncActionButton(slot);
        drawDetail(g, slot);
    }

    /** Art + title + status lines of the selected slot. */
    private void drawDetail(class_332 g, ClientGuarderiaState.SlotView slot) {
        int topY = this.gridAreaY;
        // Reserves the button height plus an 8px margin. Example: gridAreaH 120 and gridAreaW 240
        // give usableH 100, box min(100, 80) = 80 and boxY topY + 10.
        int usableH = this.gridAreaH - ACTION_BUTTON_H - 8;

        int box = Math.min(usableH, this.gridAreaW / 3);
        int boxX = this.gridAreaX + 6;
        int boxY = topY + (usableH - box) / 2;

        // Slot panel background, then the art on top.
        RenderSystem.enableBlend();
        // Resets the shader tint to opaque white so the slot sprite is drawn with its own colors.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, SLOT_BG, boxX, boxY, box, box);
        drawSlotArt(g, slot, boxX, boxY, box);

        int tx = boxX + box + DETAIL_GAP;
        // Runs from the text column to 6px before the right edge, mirroring the box's 6px left
        // inset; it is also the progress bar width.
        int textW = this.gridAreaX + this.gridAreaW - 6 - tx;
        // Each line call returns the next y, so the chained assignments stack lines downward; the
        // last call in each branch needs no result.
        int y = boxY + 2;
        switch (slot.state()) {
            case FREE -> {
                y = line(g, tx, y, GuarderiaTooltips.comp("slot-libre-titulo", "Slot libre"), COLOR_READY);
                line(g, tx, y,
                        GuarderiaTooltips.comp("ficha-libre-pie", "Listo para una nueva crianza."),
                        COLOR_MUTED);
            }
            case BREEDING -> {
                y = line(g, tx, y, GuarderiaTooltips.comp("slot-criando-titulo", "Criando..."), 0xFFFFD75E);
                y = line(g, tx, y,
                        GuarderiaTooltips.comp("slot-criando-padres", "{padre1} × {padre2}",
                                "{padre1}", slot.parent1(), "{padre2}", slot.parent2()),
                        0xFFFFFFFF);
                // Computed once so the bar and the percentage text show the same value.
                double prog = liveProgress(slot);
                y = drawProgressBar(g, tx, y + 2, textW, prog);
                line(g, tx, y + 2,
                        GuarderiaTooltips.comp("ficha-progreso", "{progreso}%  ·  faltan {tiempo}",
                                "{progreso}", String.valueOf(Math.round(prog * 100)),
                                "{tiempo}", GuarderiaTooltips.duration(liveRemaining(slot))),
                        COLOR_MUTED);
            }
            case EGG_READY -> {
                y = line(g, tx, y, GuarderiaTooltips.comp("slot-huevo-titulo", "¡Huevo listo!"), COLOR_READY);
                y = line(g, tx, y,
                        GuarderiaTooltips.comp("slot-huevo-padres", "{padre1} × {padre2}",
                                "{padre1}", slot.parent1(), "{padre2}", slot.parent2()),
                        0xFFFFFFFF);
                line(g, tx, y,
                        GuarderiaTooltips.comp("ficha-especie", "Especie: {especie}",
                                "{especie}", GuarderiaTooltips.speciesName(slot.species())),
                        COLOR_MUTED);
            }
            case BUYABLE -> {
                y = line(g, tx, y, GuarderiaTooltips.comp("slot-comprable-titulo", "Slot bloqueado"), COLOR_LOCKED);
                y = line(g, tx, y,
                        GuarderiaTooltips.comp("ficha-comprable-pie", "Puedes desbloquearlo para siempre."),
                        COLOR_MUTED);
                line(g, tx, y, precioEspacio(slot), 0xFFFFD75E);
            }
            case LOCKED -> {
                y = line(g, tx, y, GuarderiaTooltips.comp("slot-bloqueado-titulo", "Slot bloqueado"), COLOR_LOCKED);
                // Either a single rank-specific line or the generic requirement lines, as chosen
                // by bloqueoPorRango.
                for (class_2561 reqLine : GuarderiaTooltips.bloqueoPorRango(slot))
                    y = line(g, tx, y, reqLine, COLOR_MUTED);
            }
        }
    }

    /** The detail panel art: an egg model when ready, otherwise the state icon. */
    private void drawSlotArt(class_332 g, ClientGuarderiaState.SlotView slot,
                             int boxX, int boxY, int box) {
        // The egg model is used only when eggRenderable returns one; otherwise drawing falls
        // through to the plain state icon.
        if (slot.state() == ClientGuarderiaState.SlotState.EGG_READY) {
            RenderablePokemon eggRP = eggRenderable();
            if (eggRP != null) {
                // Floor of 12px for the model (8px for the icon). Example: box 80 gives
                // round(49.6) = 50, centered with a 15px inset and nudged 4px lower.
                int modelSize = Math.max(12, Math.round(box * ICON_FILL));
                drawPokemonModel(g, eggRP, this.eggState,
                        boxX + (box - modelSize) / 2, boxY + (box - modelSize) / 2 + 4,
                        modelSize);
                return;
            }
        }
        int iconSize = Math.max(8, Math.round(box * ICON_FILL));
        drawSlotIcon(g, slot.state(), boxX + (box - iconSize) / 2,
                boxY + (box - iconSize) / 2, iconSize, true);
    }

    private int line(class_332 g, int x, int y, String text, int color) {
        // Null or empty text returns y unchanged, so absent lines take no vertical space.
        if (text != null && !text.isEmpty())
            return line(g, x, y, class_2561.method_43470(text), color);
        return y;
    }

    /** Draws one shadowed text line at 80% scale; returns the y of the next line. */
    private int line(class_332 g, int x, int y, class_2561 text, int color) {
        // Translates to (x, y) and scales to 80% inside a push/pop so the transform doesn't leak;
        // the 9px advance is in unscaled units, leaving a small gap under the shrunken text.
        if (text != null && !text.getString().isEmpty()) {
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(x, y, 0f);
            pose.method_22905(0.8f, 0.8f, 1f);
            g.method_51439(this.field_22793, text, 0, 0, color, true);
            pose.method_22909();
            return y + 9;
        }
        return y;
    }

    /** Progress bar; returns the y after the bar. */
    private int drawProgressBar(class_332 g, int x, int y, int w, double progress) {
        // Progress is clamped to 0..1 before scaling. Example: 0.375 on a 100px bar rounds 37.5 to
        // 38 filled pixels; zero fill skips the second rectangle.
        int filled = (int) Math.round(Math.max(0, Math.min(1, progress)) * w);
        g.method_25294(x, y, x + w, y + BAR_H, 0xFF1B2838);
        if (filled > 0)
            g.method_25294(x, y, x + filled, y + BAR_H, 0xFFFFD75E);
        return y + BAR_H + 2;
    }

    /** Shows/hides/relabels the action button per the selected slot's state. */
    private void syncActionButton(ClientGuarderiaState.SlotView slot) {
        if (this.actionButton == null)
            return;
        // BREEDING and LOCKED map to null, which hides the button below.
        class_2561 label = switch (slot.state()) {
            case FREE -> GuarderiaTooltips.comp("accion-criar", "Empezar una crianza");
            case EGG_READY -> GuarderiaTooltips.comp("accion-recoger", "Recoger el huevo");
            case BUYABLE -> GuarderiaTooltips.comp("accion-desbloquear", "Desbloquear");
            default -> null;
        };
        this.actionButton.field_22764 = label != null;
        // Also disabled while ClientGuarderiaState reports a pending collect for this slot.
        this.actionButton.field_22763 =
                label != null && !ClientGuarderiaState.get().collectPending(slot.index());
        // An empty component replaces a null label.
        this.actionButton.setLabel(label != null ? label : class_2561.method_43473());
    }

    private void hideAction() {
        if (this.actionButton == null) return;
        this.actionButton.field_22764 = false;
    }

    private void runAction() {
        // Re-reads the selection at click time rather than reusing the drawn slot; with no
        // selection the click does nothing.
        ClientGuarderiaState.SlotView slot = ClientGuarderiaState.get().selectedSlotView();
        if (slot == null) return;
        switch (slot.state()) {
            case FREE -> class_310.method_1551()
                    .method_1507(new GuarderiaPairScreen());
            case EGG_READY -> collectEgg(slot.index());
            case BUYABLE -> openBuySlotPopup(slot);
            case BREEDING, LOCKED -> { }
        }
    }

    // ---- Refresh ----------------------------------------------------------

    /** Re-pulls the slot list every {@link #REFRESH_MS} so progress stays fresh. */
    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        // Example: with lastRefresh at 10,000 ms, draws at 14,999 ms are skipped and the one at
        // 15,000 ms pulls again.
        if (now - this.lastRefresh < REFRESH_MS)
            return;
        this.lastRefresh = now;
        GuarderiaClientNetwork.requestSlots();
    }

    /**
     * Selects the first breeding/egg slot that wasn't occupied when the
     * pending breed request was made, then clears the pending marker.
     */
    private void adoptNewBreeding() {
        ClientGuarderiaState state = ClientGuarderiaState.get();
        // A null set means no breed request is outstanding; otherwise it holds the indices that
        // were occupied when the request was made.
        Set<Integer> before = state.breedPending();
        if (before == null)
            return;

        for (ClientGuarderiaState.SlotView slot : state.slots()) {
            if (slot.state() != ClientGuarderiaState.SlotState.BREEDING
                    && slot.state() != ClientGuarderiaState.SlotState.EGG_READY)
                continue;
            if (before.contains(slot.index()))
                continue;
            // Only the first new BREEDING or EGG_READY slot is adopted; if none has appeared yet,
            // the marker stays and later draws keep checking.
            state.selectSlot(slot.index());
            state.clearBreedPending();
            return;
        }
    }

    /** Indices of the breeding/egg slots. */
    static Set<Integer> occupiedIndices() {
        Set<Integer> out = new HashSet<>();
        for (ClientGuarderiaState.SlotView slot : ClientGuarderiaState.get().slots()) {
            if (slot.state() == ClientGuarderiaState.SlotState.BREEDING
                    || slot.state() == ClientGuarderiaState.SlotState.EGG_READY)
                out.add(slot.index());
        }
        return out;
    }

    // ---- Live counters -----------------------------------------------------

    /** Seconds left on a breeding slot, anchored to the last server refresh. */
    private long liveRemaining(ClientGuarderiaState.SlotView slot) {
        // Whole seconds since the last pull, subtracted from the server's remaining value and
        // clamped at zero. Example: remaining 120 and 3.7s elapsed give 117.
        long elapsed = (System.currentTimeMillis() - this.lastRefresh) / 1000L;
        return Math.max(0, slot.remaining() - elapsed);
    }

    private double liveProgress(ClientGuarderiaState.SlotView slot) {
        // Estimates total duration as remaining / (1 - progress). Example: progress 0.25 with
        // remaining 90 gives 120s, so after 6s the result is 0.25 + 6/120 = 0.30. The 1e-6 floor
        // keeps the divisor non-zero when progress is 1.
        long total = slot.remaining() <= 0
                ? 0 : Math.round(slot.remaining()
                        / Math.max(1e-6, 1.0 - slot.progress()));
        // No remaining time means no usable total, so the server's progress is returned unchanged.
        if (total <= 0)
            return slot.progress();
        long elapsed = (System.currentTimeMillis() - this.lastRefresh) / 1000L;
        return Math.min(1.0, slot.progress() + (double) elapsed / total);
    }

    private void drawCentered(class_332 g, class_2561 text, int color) {
        // Centers on the grid area, shifting up by half the font height so the line sits
        // vertically centered.
        g.method_27534(this.field_22793, text,
                this.gridAreaX + this.gridAreaW / 2,
                this.gridAreaY + this.gridAreaH / 2 - this.field_22793.field_2000 / 2, color);
    }
}
