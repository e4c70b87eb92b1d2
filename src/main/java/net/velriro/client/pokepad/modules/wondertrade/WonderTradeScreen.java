/*
 * Drives a client-side trade screen as a five-phase state machine: a party grid, a connecting
 * wait, a three-ball pick, a shaking-ball wait and a result view. Each frame, the grid hook first
 * polls the shared client state for one-shot begin and reveal events, which move the phase
 * forward, and then draws the current phase. Clicks read the hover index and ball positions
 * recorded by the last drawn frame, so input depends on rendering having run first. Network calls
 * go out on popup confirmation, on a ball click, and as cooldown refreshes, and the left panel
 * shows the live cooldown from the same shared state. Closing mid-trade sends a cancel unless a
 * choice was already sent or the trade finished.
 */
package net.velriro.client.pokepad.modules.wondertrade;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5455;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

/**
 * Wonder Trade. Default state: choose which Pokémon to offer from the party (3×2). After clicking
 * one a confirmation popup appears ("¿Intercambiar X?"). Yes → connect, then the mystery phase with
 * the 3 Pokéballs. Click a ball → shake, open and reveal the Pokémon. The cooldown timer is shown in
 * the left panel (under the warning).
 */
@Environment(EnvType.CLIENT)
public final class WonderTradeScreen extends PokePadChassisScreen {

    /** App-mode state machine. */
    @Environment(EnvType.CLIENT)
    private enum Phase { SELECTION, CONNECTING, MYSTERY, REVEALING, REVEALED }

    /** WonderTrade chassis art. */
    private static final class_2960 CHASSIS_WONDERTRADE =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_wondertrade.png");

    /** Slot sprites (normal and hovered). */
    private static final class_2960 SLOT_BG =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot.png");
    private static final class_2960 SLOT_BG_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot_hover.png");

    /** Padlock drawn over slots that cannot be traded. */
    private static final class_2960 LOCK =
            class_2960.method_60655("pokepad", "textures/gui/sprites/lock.png");

    /**
     * Prepended to the call-to-action tooltip line, before the trade label.
     */
    private static final String GLYPH_LEFT_CLICK = "\ue033";
    private static final String EXPLANATION = "Selecciona un Pokémon para intercambiarlo por otro aleatorio.";
    private static final String WARNING = "CUIDADO: Esta acción no se puede deshacer.";

    // ─── layout tunables ───
    /** Explanation/warning text scale. */
    private static final float EXPLANATION_SCALE = 0.65f;
    /** Text colors. */
    private static final int COLOR_MUTED = 0xFFB0C4DE;
    private static final int COLOR_TITLE = 0xFFFFFFFF;
    private static final int COLOR_LOCKED = 0xFFE06C6C;  // warning
    private static final int COLOR_COOLDOWN = 0xFFFFD75E; // timer
    /**
     * Model scale and vertical anchor are fractions of the icon box side; drawPokemonModel applies
     * them.
     */
    private static final float MODEL_SCALE_RATIO = 0.75f;
    private static final float MODEL_Y_OFFSET_RATIO = -1.45f;
    /**
     * Fraction of a slot's side taken by the party model box, with an 8-pixel floor.
     */
    private static final float PARTY_ICON_FILL = 0.6f;

    /**
     * Length of the grow-in animation for the received model; the result labels appear only once
     * it completes.
     */
    private static final long REVEAL_GROW_MS = 450L;

    /**
     * Shared by applyReveal to parse the incoming Pokémon payload.
     */
    private static final Gson GSON = new Gson();

    /**
     * Built once per screen instance; falls back to a fixed item when the registry lookup fails.
     */
    private final class_1799 pokeBallStack = resolvePokeBall();
    /** Cobblemon model resolved from a Pokémon UUID (for slot icons). */
    private final Map<UUID, RenderablePokemon> renderableCache = new HashMap<>();
    /** Separate animation state per Pokémon. */
    private final Map<UUID, FloatingState> stateCache = new HashMap<>();

    /**
     * Starts at SELECTION; only pumpServerEvents, the click handler, beginTrade and
     * resetToSelection change it.
     */
    private Phase phase = Phase.SELECTION;

    /** Current frame's partial tick (saved from drawLeftPanel for the slots). */
    private float partialTick;

    /** Inline server message (brief alerts beneath the grid). */
    private String message = null;
    /** A trade was started from this screen (cancelled on close unless a choice was sent). */
    private boolean everStarted = false;
    /** A choice has been sent (avoids sending the cancel on close). */
    private boolean choiceSent = false;
    /** A trade was finalized (avoids canceling the exchange that is already done on close). */
    private boolean finalized = false;

    // ─── selection state ───
    private final List<SlotRect> partyRects = new ArrayList<>();
    /**
     * Index into partyRects under the mouse during the last drawn frame, or -1; the click handler
     * reads it.
     */
    private int hoveredParty = -1;
    /**
     * Hover index from the previous frame, used only to play the hover sound on change; the ball
     * phase reuses it for ball indices.
     */
    private int lastHoveredParty = -1;
    // ─── mystery / reveal state ───
    private final int[] ballX = new int[3];
    private final int[] ballY = new int[3];
    private int ballSize = 0;
    /**
     * Ball the player picked, 0 to 2, or -1 before a pick.
     */
    private int chosenIndex = -1;
    /** When these states started, for the shake / reveal animations. */
    private long phaseStart = 0L;
    /**
     * Model of the received Pokémon, filled by applyReveal; it stays null when rebuilding fails,
     * and drawRevealed then skips the model.
     */
    private RenderablePokemon revealRenderable = null;
    /**
     * Animation state for the reveal model, kept apart from the per-slot states.
     */
    private final FloatingState revealState = new FloatingState();
    private class_2561 revealName = class_2561.method_43473();
    private int revealLevel = 0;
    private boolean revealShiny = false;

    /** One clickable Pokémon slot in the selection grid. */
    @Environment(EnvType.CLIENT)
    private record SlotRect(UUID uuid, int x, int y, int w, int h, boolean tradeable, Pokemon pokemon) {}
    /**
     * Keeps the open sound to the first run of the init hook on this instance.
     */
    private boolean openSoundPlayed = false;

    public WonderTradeScreen() {
        super(class_2561.method_43470("WonderTrade"));
    }

    @Override
    protected void method_25426() {
        // Each run of the init hook asks the server for fresh cooldown data, which the left panel
        // and canOffer read through the shared client state.
        super.method_25426();
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        WonderTradeClientNetwork.requestCooldown();
    }

    @Override
    public void method_25432() {
        super.method_25432();
        PokePadSounds.playUI(PokePadSounds.CLOSE);
        // Cancels only while a trade is open on the server from this screen: it was begun, no ball
        // was chosen yet, and no result was received. Once a choice is sent, the outcome is left
        // to the server.
        if (everStarted && !choiceSent && !finalized) WonderTradeClientNetwork.sendCancel();
    }

    @Override
    protected class_2960 chassisTexture() { return CHASSIS_WONDERTRADE; }

    @Override
    protected void goHome() {
        // Back to the main phone screen.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    /**
     * A single page, so any base-class paging stays at one.
     */
    @Override protected int totalPages() { return 1; }

    // ─────────────────────────────────────────────────────────────────────
    // Left panel — instructions + warning + cooldown timer
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        // Saved so that drawPokemonModel, called later from the grid pass, uses this frame's
        // partial tick.
        this.partialTick = partialTick;
        // Layout is authored for a 345-wide frame and scaled. With frameW 690, s is 2 and the
        // panel runs from frameX+26 to frameX+122, so it is 96 wide.
        float s = frameW / 345f;
        int panelX = Math.round(frameX + 13f * s);
        int panelR = Math.round(frameX + 61f * s);
        int cx = (panelX + panelR) / 2;
        int contentW = panelR - panelX;
        int top = Math.round(frameY + 58f * s);

        // drawWrapped returns the y below its last line, so each block stacks under the previous
        // one; the gaps are round(9*0.65*0.6)=4 and round(9*0.65*0.8)=5 pixels.
        top = drawWrapped(graphics, EXPLANATION, cx, top, contentW, EXPLANATION_SCALE, COLOR_MUTED);
        top += Math.round(9f * EXPLANATION_SCALE * 0.6f);
        top = drawWrapped(graphics, WARNING, cx, top, contentW, EXPLANATION_SCALE, COLOR_LOCKED);
        top += Math.round(9f * EXPLANATION_SCALE * 0.8f);

        // Cooldown block.
        ClientWonderTradeState st = ClientWonderTradeState.get();
        final String cdText;
        final int cdColor;
        // Single-line label, scaled down to fit the narrow left panel.
        if (!st.cooldownLoaded()) {
            // Before the server answers, an ellipsis shows. When trading is unavailable, a red
            // notice shows. Otherwise the locally ticking remaining time shows, or a ready label
            // once it reaches zero.
            cdText = "...";
            cdColor = 0xFFB0C4DE;
        } else if (!st.cooldownAvailable()) {
            cdText = "No disponible";
            cdColor = 0xFFE06C6C;
        } else {
            // Read every frame, so the label counts down without new packets. A value of 999 ms
            // still shows "Espera 0s" because formatDuration truncates.
            long ms = st.liveRemainingMs();
            cdText = ms <= 0 ? "¡Listo!" : "Espera " + formatDuration(ms);
            cdColor = 0xFFFFD75E;
        }
        float cdMax = 0.85f;
        // Text width is clamped to 1 to avoid dividing by zero. With contentW 48 and a 60-pixel
        // label, the scale is 46/60≈0.77, and it never goes above 0.85.
        int tw = Math.max(1, this.field_22793.method_1727(cdText));
        float cdScale = Math.min(cdMax, (float) (contentW - 2) / tw);
        drawCenteredScaled(graphics, cdText, cx, top, cdScale, cdColor);
    }

    /** Draws text with wrapping + scale; returns the following Y. */
    private int drawWrapped(class_332 graphics, String text, int cx, int top, int maxW, float scale, int color) {
        // Wrap width is in unscaled pixels so that scaled lines fit within maxW-2; maxW 48 at
        // scale 0.65 gives round(46/0.65)=71.
        int wrapW = Math.max(1, Math.round((maxW - 2) / scale));
        List<class_5481> lines =
                this.field_22793.method_1728(class_2561.method_43470(text), wrapW);
        // Line step is the scaled 9-pixel row, at least 1: round(5.85)=6 at scale 0.65.
        int lineH = Math.max(1, Math.round(9f * scale));
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int lw = this.field_22793.method_30880(line);
            class_4587 pose = graphics.method_51448();
            // Each line gets its own pushed pose, translated to its row and scaled, then popped,
            // so the scale never carries into later drawing.
            pose.method_22903();
            pose.method_46416(cx, top + i * lineH, 0f);
            pose.method_22905(scale, scale, 1f);
            // Drawn at -lw/2 in scaled space so the line centers on cx.
            graphics.method_51430(this.field_22793, line, -lw / 2, 0, color, false);
            pose.method_22909();
        }
        return top + lines.size() * lineH;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Grid area — phase dispatch
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Polling before drawing lets an event that arrived since the last frame switch the phase
        // and be drawn in the same frame.
        pumpServerEvents();
        switch (phase) {
            case SELECTION -> drawSelection(graphics, mouseX, mouseY);
            case CONNECTING -> drawCenteredTitle(graphics, "Conectando...", 0xFFB0C4DE);
            case MYSTERY -> drawMystery(graphics, mouseX, mouseY);
            case REVEALING -> drawRevealing(graphics);
            case REVEALED -> drawRevealed(graphics);
        }
        if (message != null) {
            int cx = gridAreaX + gridAreaW / 2;
            // The message sits one font line above the grid bottom and shows over any phase.
            int y = gridAreaY + gridAreaH - this.field_22793.field_2000 - 2;
            graphics.method_25300(this.field_22793, message, cx, y, COLOR_LOCKED);
        }
    }

    // ── selection: party grid ────────────────────────────────────────────

    private void drawSelection(class_332 graphics, int mouseX, int mouseY) {
        // Rects and hover are rebuilt from scratch every frame, so a click between frames uses the
        // party exactly as last drawn.
        partyRects.clear();
        hoveredParty = -1;

        List<Pokemon> party = currentParty();
        // An empty list covers both a missing mod and an empty party; the mod check picks which
        // text to show.
        if (party.isEmpty()) {
            drawCenteredTitle(graphics, FabricLoader.getInstance().isModLoaded("cobblemon")
                    ? "No tienes Pokémon en tu equipo." : "Cobblemon no está disponible.", 0xFFB0C4DE);
            return;
        }
        // While the cooldown blocks trading, slots still draw and show tooltips, but without the
        // hover background.
        boolean canTrade = canOffer();

        final int cols = 3;
        final int rows = 2;
        final int gap = 6;
        // Cells are square and sized by the tighter axis. A 150x100 grid gives slotW
        // (150-12)/3=46, slotH (100-6)/2=47 and cell 46; the 150x98 block is centered, starting 1
        // pixel down.
        int slotW = (gridAreaW - (cols - 1) * gap) / cols;
        int slotH = (gridAreaH - (rows - 1) * gap) / rows;
        int cell = Math.max(8, Math.min(slotW, slotH));
        int totalW = cols * cell + (cols - 1) * gap;
        int totalH = rows * cell + (rows - 1) * gap;
        int startX = gridAreaX + (gridAreaW - totalW) / 2;
        int startY = gridAreaY + (gridAreaH - totalH) / 2;

        // Only the first six non-null party members fill the 3x2 grid, row-major: index 4 lands in
        // column 1, row 1.
        for (int i = 0; i < Math.min(6, party.size()); i++) {
            Pokemon p = party.get(i);
            int col = i % cols;
            int row = i / cols;
            int x = startX + col * (cell + gap);
            int y = startY + row * (cell + gap);
            boolean tradeable = safeTradeable(p);
            boolean hov = within(mouseX, mouseY, x, y, cell, cell);
            // Stores the index the rect is about to get, which equals i because one rect is added
            // per slot.
            if (hov) hoveredParty = partyRects.size();
            drawPartySlot(graphics, p, x, y, cell, tradeable, hov && canTrade);
            partyRects.add(new SlotRect(p.getUuid(), x, y, cell, cell, tradeable, p));
        }

        // The short click sound plays only when the hover moves onto a different slot, not on
        // every frame spent hovering.
        if (hoveredParty != -1 && hoveredParty != lastHoveredParty) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredParty = hoveredParty;

        // Hover on a slot: the stats tooltip (tradeable) or the castrated-only notice.
        if (hoveredParty != -1) {
            SlotRect hs = partyRects.get(hoveredParty);
            if (!hs.tradeable()) {
                // Locked slots get a one-line plain notice; tradeable slots get the multi-line
                // stats tooltip.
                method_47415(class_2561.method_43470("Solo puedes intercambiar Pokémon castrados."));
            } else {
                method_47414(buildTradeableTooltip(hs.pokemon()));
            }
        }
    }

    private void drawPartySlot(class_332 graphics, Pokemon p, int x, int y, int size,
                               boolean tradeable, boolean hovered) {
        RenderSystem.enableBlend();
        // Blend on and a white shader color before the slot art, so it is not tinted by an earlier
        // shader color setting.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_25293(hovered ? SLOT_BG_HOVER : SLOT_BG, x, y, size, size,
                0, 0, size, size, size, size);

        // The model box is 60% of the slot with a floor of 8, centered: a 46 slot gives a 27-pixel
        // box at offset 9.
        int iconSize = Math.max(8, (int) (size * PARTY_ICON_FILL));
        int ix = x + (size - iconSize) / 2;
        int iy = y + (size - iconSize) / 2;
        // Locked slots darken the model to 40% on each channel instead of hiding it.
        float dim = tradeable ? 1f : 0.4f;
        drawPokemonModel(graphics, renderableFor(p), stateFor(p), ix, iy, iconSize, dim, dim, dim);

        String lv = "Lv." + p.getLevel();
        // The level label sits one font line above the slot bottom.
        drawCenteredScaled(graphics, lv, x + size / 2f, y + size - this.field_22793.field_2000, 0.7f, 0xFFFFFFFF);

        if (p.getShiny()) {
            drawCenteredScaled(graphics, "★", x + size - 8, y + 1, 0.8f, 0xFFFFD700);
        }

        if (!tradeable) {
            // The padlock is 45% of the slot, minimum 10, drawn from a 13x13 texture.
            int lock = Math.max(10, (int) (size * 0.45f));
            int lx = x + (size - lock) / 2;
            int ly = y + (size - lock) / 2;
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            graphics.method_51448().method_22903();
            // Pushed forward 200 on z so the padlock is layered in front of the model drawn
            // earlier in this slot.
            graphics.method_51448().method_46416(0f, 0f, 200f);
            graphics.method_25293(LOCK, lx, ly, lock, lock, 0, 0, 13, 13, 13, 13);
            graphics.method_51448().method_22909();
        }
    }

    /** Stats summed for the IV total in the tooltip. */
    private static final Stat[] IV_STATS = {
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED,
    };

    /** Rich tooltip for a tradeable Pokémon. */
    private List<class_5481> buildTradeableTooltip(Pokemon p) {
        // Each optional line sits in its own try block, so a failing accessor drops only that
        // line; name and level are not guarded.
        List<class_5481> lines = new ArrayList<>();

        // Name + gender symbol (colored).
        class_5250 title = class_2561.method_43470(p.getDisplayName(false).getString())
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)));
        // A gender symbol is appended in its own color; any other gender value adds nothing.
        try {
            Gender g = p.getGender();
            if (g == Gender.MALE) {
                title.method_10852(class_2561.method_43470(" ♂").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x6FB7FF))));
            } else if (g == Gender.FEMALE) {
                title.method_10852(class_2561.method_43470(" ♀").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFF8BD0))));
            }
        } catch (Throwable ignored) {}
        try {
            if (p.getShiny())
                title.method_10852(class_2561.method_43470(" ★").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFD700))));
        } catch (Throwable ignored) {}
        // The title, with its appended gender and shiny parts, becomes the first tooltip line.
        lines.add(title.method_30937());

        lines.add(kv("Nv. ", 0xFFFFD75E, String.valueOf(p.getLevel())));

        try {
            // Shows the path part of the nature identifier, with its first letter uppercased.
            String nat = capitalize(p.getNature().getName().method_12832());
            lines.add(kv("Naturaleza: ", 0xFFB0C4DE, nat));
        } catch (Throwable ignored) {}

        try {
            // Underscores become spaces before capitalizing, so swift_swim becomes "Swift swim".
            String abi = capitalize(p.getAbility().getTemplate().getName().replace("_", " "));
            lines.add(kv("Habilidad: ", 0xFFB0C4DE, abi));
        } catch (Throwable ignored) {}

        try {
            var ivs = p.getIvs();
            int sum = 0;
            // Sums all six stats, with a stat lacking an entry counting as its default; 186 is six
            // stats at 31 each.
            for (var s : IV_STATS) sum += ivs.getOrDefault(s);
            lines.add(kv("IVs: ", 0xFFB0C4DE, sum + "/186"));
        } catch (Throwable ignored) {}

        // Spacer between the stats and the call to action.
        lines.add(class_5481.field_26385); // blank line

        // Call to action: left-click trades it.
        lines.add(class_2561.method_43470(GLYPH_LEFT_CLICK + " ")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)))
                .method_10852(class_2561.method_43470("Intercambiar")
                        .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x8BE08B))))
                .method_30937());
        return lines;
    }

    /** Line "label" label-colored + "value" white. */
    private static class_5481 kv(String label, int labelColor, String value) {
        // Alpha is masked off because the text color takes RGB only: 0xFFB0C4DE becomes 0xB0C4DE.
        return class_2561.method_43470(label).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(labelColor & 0xFFFFFF)))
                .method_10852(class_2561.method_43470(value).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF))))
                .method_30937();
    }

    private static String capitalize(String s) {
        // Null gives an empty string and an empty string is returned as is; only the first
        // character ever changes.
        if (s == null || s.isEmpty()) return s == null ? "" : s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ── mystery (the three balls) ────────────────────────────────────────

    private void drawMystery(class_332 graphics, int mouseX, int mouseY) {
        drawCenteredScaled(graphics, "Elige una Pokéball", gridAreaX + gridAreaW / 2f, gridAreaY + 2, 0.9f, 0xFFFFFFFF);
        // Positions are recomputed every frame so they follow the grid size, and the click handler
        // hit-tests against the latest ones.
        layoutBalls();
        int hovered = -1;
        for (int i = 0; i < 3; i++) {
            // If boxes overlapped, the last matching ball would win; the hovered ball draws 12%
            // larger.
            if (within(mouseX, mouseY, ballX[i], ballY[i], ballSize, ballSize)) hovered = i;
        }
        for (int i = 0; i < 3; i++) {
            float s = (i == hovered) ? 1.12f : 1f;
            drawBall(graphics, ballX[i], ballY[i], ballSize, s, 1f);
        }
        // Shares lastHoveredParty with the selection grid, so the sound plays when the ball under
        // the mouse changes.
        if (hovered != -1 && hovered != lastHoveredParty) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredParty = hovered;
    }

    // ── revealing (shake + open) ─────────────────────────────────────────

    private void drawRevealing(class_332 graphics) {
        drawCenteredScaled(graphics, "¡Abriendo...!", gridAreaX + gridAreaW / 2f, gridAreaY + 2, 0.9f, 0xFF8BE08B);
        layoutBalls();
        // Time since the pick; phaseStart is set by the click that entered this phase.
        long t = System.currentTimeMillis() - phaseStart;
        for (int i = 0; i < 3; i++) {
            boolean picked = i == chosenIndex;
            // The chosen one shakes; the others stay still and dimmed.
            float shake = picked ? (float) Math.sin(t / 60.0) * 0.12f : 0f;
            // Unpicked balls are dimmed to 40% brightness.
            drawBall(graphics, ballX[i], ballY[i], ballSize,
                    (picked ? 1f + Math.abs(shake) : 1f), picked ? 1f : 0.4f);
        }
    }

    // ── revealed (the obtained Pokémon) ──────────────────────────────────

    private void drawRevealed(class_332 graphics) {
        layoutBalls();
        // Unpicked balls shrink to 70% and dim to 30%. They keep their slot's top-left corner, so
        // they sit toward that corner rather than centered.
        for (int i = 0; i < 3; i++) if (i != chosenIndex) drawBall(graphics, ballX[i], ballY[i], (int) (ballSize * 0.7f), 1f, 0.3f);

        long t = System.currentTimeMillis() - phaseStart;
        // k runs from 0 to 1 over 450 ms, and ease = 1-(1-k)^2 is a quadratic ease-out. At 225 ms,
        // k is 0.5 and ease is 0.75, so a 100-pixel short side gives a 46-pixel model.
        float k = Math.min(1f, t / (float) REVEAL_GROW_MS); // grow animation
        float ease = 1f - (1f - k) * (1f - k);
        int size = (int) (Math.min(gridAreaW, gridAreaH) * 0.62f * ease);
        // Sizes of 4 or less are skipped at the start of the animation; a null model leaves only
        // the text.
        if (size > 4 && revealRenderable != null) {
            int px = gridAreaX + (gridAreaW - size) / 2;
            int py = gridAreaY + (gridAreaH - size) / 2 - 6;
            drawPokemonModel(graphics, revealRenderable, revealState, px, py, size, 1f, 1f, 1f);
        }

        // The text appears only after the model has fully grown.
        if (k >= 1f) {
            String pkName = revealName.getString() + (revealShiny ? " ★" : "");
            String trLine = "¡Recibiste " + pkName + "!";
            drawCenteredScaled(graphics, trLine, gridAreaX + gridAreaW / 2f, gridAreaY + gridAreaH - this.field_22793.field_2000 * 2, 0.85f, 0xFF8BE08B);
            String lvl = "Lv." + revealLevel;
            drawCenteredScaled(graphics, lvl, gridAreaX + gridAreaW / 2f, gridAreaY + gridAreaH - this.field_22793.field_2000, 0.8f, 0xFFFFFFFF);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Trade balls
    // ─────────────────────────────────────────────────────────────────────

    /** Computes three pokéball positions (top-left). */
    private void layoutBalls() {
        // Ball side is the smaller of half the grid height and a quarter of its width, minimum 16.
        // A 200x100 grid gives side 50, gap 25 and row width 200, starting at gridAreaX with y at
        // gridAreaY+25.
        ballSize = Math.max(16, (int) Math.min(gridAreaH * 0.5f, gridAreaW / 4f));
        int gap = ballSize / 2;
        int totalW = 3 * ballSize + 2 * gap;
        int startX = gridAreaX + (gridAreaW - totalW) / 2;
        int y = gridAreaY + (gridAreaH - ballSize) / 2;
        for (int i = 0; i < 3; i++) {
            ballX[i] = startX + i * (ballSize + gap);
            ballY[i] = y;
        }
    }

    private void drawBall(class_332 graphics, int x, int y, int size, float scale, float alpha) {
        RenderSystem.enableBlend();
        // The shader color scales all three channels, so alpha acts as brightness; the reset at
        // the end keeps later draws untinted.
        RenderSystem.setShaderColor(alpha, alpha, alpha, 1f);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // The item draws at 16 pixels and is scaled by drawn/16, translated so the scaled ball
        // stays centered in its box. Size 40 at scale 1.12 draws 44.8 pixels, shifted 2.4 up and
        // left, with k 2.8.
        float drawn = size * scale;
        pose.method_22904(x + size / 2.0 - drawn / 2.0, y + size / 2.0 - drawn / 2.0, 0.0);
        float k = drawn / 16f;
        pose.method_22905(k, k, 1f);
        graphics.method_51427(pokeBallStack, 0, 0);
        pose.method_22909();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Server events → phase transitions
    // ─────────────────────────────────────────────────────────────────────

    private void pumpServerEvents() {
        // Only the event matching the current phase is consumed; for example, a reveal event
        // arriving while connecting is left unread in that frame.
        ClientWonderTradeState st = ClientWonderTradeState.get();
        if (phase == Phase.CONNECTING) {
            ClientWonderTradeState.BeginEvent ev = st.consumeBegin();
            if (ev != null) {
                if (ev.ok()) {
                    // Success enters the ball pick. Failure returns to the grid with the server's
                    // text, or a default when that text is empty, and refreshes the cooldown.
                    phase = Phase.MYSTERY;
                    message = null;
                } else {
                    phase = Phase.SELECTION;
                    message = ev.error().isEmpty() ? "No se pudo iniciar." : ev.error();
                    WonderTradeClientNetwork.requestCooldown();
                }
            }
        } else if (phase == Phase.REVEALING) {
            ClientWonderTradeState.RevealEvent ev = st.consumeReveal();
            if (ev != null) {
                if (ev.ok()) {
                    // applyReveal runs before the phase switch so drawRevealed has the model on
                    // its first frame; finalized stops the close hook from cancelling a completed
                    // trade.
                    applyReveal(ev.pokemonJson());
                    finalized = true;
                    phase = Phase.REVEALED;
                    // Restarts the clock for the grow animation.
                    phaseStart = System.currentTimeMillis();
                    PokePadSounds.playUI(PokePadSounds.EQUIP_REGISTER);
                    WonderTradeClientNetwork.requestCooldown();
                } else {
                    // Reset state for a new attempt.
                    phase = Phase.SELECTION;
                    // Clearing these flags means closing after a failed reveal sends no cancel.
                    choiceSent = false;
                    everStarted = false;
                    message = ev.error().isEmpty() ? "No se pudo completar." : ev.error();
                    WonderTradeClientNetwork.requestCooldown();
                }
            }
        }
    }

    /** Rebuilds the incoming Cobblemon Pokémon from its JSON into a renderable model. */
    private void applyReveal(String pokemonJson) {
        revealRenderable = null;
        try {
            class_310 mc = class_310.method_1551();
            // Registry access comes from the loaded world when there is one, and otherwise from
            // the network handler; the JSON decode needs it.
            Object registryManager = mc.field_1687 != null
                    ? mc.field_1687.method_30349()
                    : (mc.method_1562() != null ? mc.method_1562().method_29091() : null);
            // Missing registries or an empty payload return early, leaving the model null and the
            // name, level and shiny values unchanged.
            if (registryManager == null || pokemonJson == null || pokemonJson.isEmpty()) return;
            // Any exception from parsing or rebuilding is swallowed, with the same result as the
            // early return.
            JsonObject obj = GSON.fromJson(pokemonJson, JsonObject.class);
            Pokemon p = Pokemon.Companion.loadFromJSON((class_5455) registryManager, obj);
            revealRenderable = p.asRenderablePokemon();
            revealName = p.getDisplayName(false);
            revealLevel = p.getLevel();
            revealShiny = p.getShiny();
        } catch (Throwable ignored) {
            // If it cannot be rebuilt, just don't show the model.
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Input
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The confirmation popup (from the base screen) takes priority.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);
        // Only left clicks drive the phases; other buttons go straight to the base screen.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        switch (phase) {
            case SELECTION -> {
                // hoveredParty comes from the last drawn frame, and the bounds check guards
                // against a rect list rebuilt since then.
                if (hoveredParty >= 0 && hoveredParty < partyRects.size()) {
                    SlotRect rect = partyRects.get(hoveredParty);
                    // Locked slots and an active cooldown both answer with the short click and
                    // consume the event without opening the popup.
                    if (!rect.tradeable()) {
                        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
                        return true;
                    }
                    if (!canOffer()) {
                        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
                        return true;
                    }
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    // Confirmation popup (built into the base).
                    String nombre = rect.pokemon().getDisplayName(false).getString();
                    class_2561 title = class_2561.method_43470("¿Intercambiar a " + nombre + "?");
                    class_2561 line = class_2561.method_43470("Esta acción no se puede deshacer").method_27692(class_124.field_1061);
                    // The trade starts only from the popup's confirm callback, which captures this
                    // slot's UUID.
                    confirmPopup.open(title, line, null, 0xFFE06C6C, () -> beginTrade(rect.uuid()));
                    return true;
                }
            }
            case MYSTERY -> {
                for (int i = 0; i < 3; i++) {
                    // The hit test uses the latest frame's positions. choiceSent is set before the
                    // send, so closing during the wait never cancels.
                    if (within((int) mouseX, (int) mouseY, ballX[i], ballY[i], ballSize, ballSize)) {
                        PokePadSounds.playUI(PokePadSounds.CLICK);
                        chosenIndex = i;
                        choiceSent = true;
                        phase = Phase.REVEALING;
                        phaseStart = System.currentTimeMillis();
                        WonderTradeClientNetwork.sendChoose(i);
                        return true;
                    }
                }
            }
            // Any left click in the result view returns to the grid and refreshes the cooldown.
            case REVEALED -> {
                // Click back to selection (and refresh the cooldown). The user can swap again if it is allowed.
                resetToSelection();
                WonderTradeClientNetwork.requestCooldown();
                return true;
            }
            // Clicks in these phases fall through to the base screen.
            default -> { /* CONNECTING / REVEALING: no input */ }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Runs on popup confirm: it resets the per-trade flags and moves to the waiting phase.
     */
    private void beginTrade(UUID offeredUuid) {
        message = null;
        everStarted = true;
        choiceSent = false;
        finalized = false;
        chosenIndex = -1;
        phase = Phase.CONNECTING;
        // Pending events are cleared before the begin request, so a leftover begin or reveal from
        // an earlier trade cannot advance this one.
        ClientWonderTradeState.get().clearPendingEvents();
        WonderTradeClientNetwork.sendBegin(offeredUuid);
    }

    /**
     * Clears the trade flags so the close hook sends nothing.
     */
    private void resetToSelection() {
        phase = Phase.SELECTION;
        everStarted = false;
        choiceSent = false;
        finalized = false;
        chosenIndex = -1;
        revealRenderable = null;
        message = null;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────

    private boolean canOffer() {
        ClientWonderTradeState st = ClientWonderTradeState.get();
        // Trading needs the server to report the feature as available and the local countdown to
        // have reached zero.
        return st.cooldownAvailable() && st.liveRemainingMs() <= 0;
    }

    private List<Pokemon> currentParty() {
        List<Pokemon> out = new ArrayList<>();
        // Without the mod loaded, the list stays empty and no party lookup is attempted.
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) return out;
        try {
            ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
            if (party == null) return out;
            // Null slots are skipped, so grid indices are compacted and need not match party slot
            // numbers.
            for (Pokemon p : party.getSlots()) {
                if (p != null) out.add(p);
            }
        } catch (Throwable ignored) {
            // Cobblemon not loaded yet / storage not available.
        }
        return out;
    }

    private boolean safeTradeable(Pokemon p) {
        // "Castrated" check: Cobblemon tradeable AND the 'daycareCastrated' tag.
        try {
            // Both the tradeable flag and the boolean persistent tag must hold; any exception
            // counts as not tradeable, which shows the padlock.
            if (!p.getTradeable()) return false;
            return p.getPersistentData().method_10577("daycareCastrated");
        } catch (Throwable t) {
            return false;
        }
    }

    private RenderablePokemon renderableFor(Pokemon p) {
        UUID id = p.getUuid();
        // containsKey is checked because failures are cached as null, so a model that cannot be
        // resolved is not retried every frame.
        if (renderableCache.containsKey(id)) return renderableCache.get(id);
        RenderablePokemon r = null;
        try {
            r = p.asRenderablePokemon();
        } catch (Throwable ignored) {
            // Renders no model if it cannot be resolved.
        }
        renderableCache.put(id, r);
        return r;
    }

    private FloatingState stateFor(Pokemon p) {
        // One FloatingState per UUID keeps each slot's animation independent across frames.
        return stateCache.computeIfAbsent(p.getUuid(), k -> new FloatingState());
    }

    /**
     * Draws a Cobblemon model in the PROFILE pose, rotated 20° on Y, inside the box at
     * ({@code iconX}, {@code iconY}) of side {@code size}. {@code red/green/blue} is the
     * color multiplier (0.4 when it is not selectable).
     */
    private void drawPokemonModel(class_332 graphics, RenderablePokemon r, FloatingState st,
                                  int iconX, int iconY, int size, float red, float green, float blue) {
        if (r == null) return;
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // The anchor is the box bottom minus 2, lifted by 1.45 times the size: a 40 box puts it at
        // iconY+38-58, which is 20 above the box top, with model scale 30.
        float yOffset = size * MODEL_Y_OFFSET_RATIO;
        pose.method_22904(iconX + size / 2.0, iconY + size - 2.0 + yOffset, 0.0);
        Quaternionf rotation = new Quaternionf().rotationXYZ(0f, (float) Math.toRadians(20.0), 0f);
        float scale = size * MODEL_SCALE_RATIO;
        PokemonGuiUtilsKt.drawProfilePokemon(r, pose, rotation, PoseType.PROFILE, st, partialTick,
                scale,
                true,
                false,
                red, green, blue, 1f, // rgba (multiplier)
                0f, 0f, 0f);
        pose.method_22909();
        graphics.method_51452();
    }

    private void drawCenteredTitle(class_332 graphics, String text, int color) {
        int cx = gridAreaX + gridAreaW / 2;
        // Vertically centered by lifting the text half a font line.
        int cy = gridAreaY + gridAreaH / 2 - this.field_22793.field_2000 / 2;
        graphics.method_25300(this.field_22793, text, cx, cy, color);
    }

    private void drawCenteredScaled(class_332 graphics, String text, float cx, int y, float scale, int color) {
        // Empty text returns before any pose change.
        if (text.isEmpty()) return;
        int width = this.field_22793.method_1727(text);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0f);
        pose.method_22905(scale, scale, 1f);
        // Drawn with shadow at -width/2 in scaled space so it centers on cx; y is the top edge.
        graphics.method_51433(this.field_22793, text, -width / 2, 0, color, true);
        pose.method_22909();
    }

    private static String formatDuration(long ms) {
        // Truncates to whole seconds: 125000 ms gives "2m 5s" and 59999 ms gives "59s".
        long totalSec = ms / 1000L;
        long m = totalSec / 60L;
        long s = totalSec % 60L;
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    private static boolean within(int mx, int my, int x, int y, int w, int h) {
        // Edges are inclusive, so a box of width w accepts w+1 pixel columns: x 10 with w 46
        // accepts 10 through 56.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private static class_1799 resolvePokeBall() {
        try {
            // Looks up the Cobblemon poke ball item; a missing entry or a failing lookup falls
            // back to a fixed built-in item.
            class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60655("cobblemon", "poke_ball")).orElse(null);
            if (item != null) return new class_1799(item);
        } catch (Throwable ignored) {}
        return new class_1799(class_1802.field_8803);
    }
}
