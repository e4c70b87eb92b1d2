package net.velriro.client.pokepad.modules.cazas;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.velriro.client.pokepad.config.ModuleYamlConfig;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

import org.joml.Quaternionf;

/**
 * Cazas module screen: Cazas left panel (countdown), three Cazas side by side
 * under the BLUE rim. Category tabs "Capturas" / "Crianza" switch the active Cazas set.
 */
@Environment(EnvType.CLIENT)
public final class CazasScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS_CAZAS = class_2960.method_60655("pokepad", "textures/gui/pokepad_cazas.png");

    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    // Slot background: empty / hover.
    private static final class_2960 SLOT_BG = sprite("container_cazas");
    private static final class_2960 SLOT_BG_HOVER = sprite("container_cazas_hover");

    // Checkmark overlay drawn on top of a completed slot.
    private static final class_2960 TICK = sprite("tick");

    // Animated clock on the left panel as a spritesheet.
    private static final class_2960 CLOCK = sprite("gts_clock");
    /**
     * With 700 ms per frame and 8 frames, the clock loops every 5.6 s; frame n is read at v = n *
     * 16 from a 16x128 sheet.
     */
    private static final int CLOCK_FRAMES = 8;          // 8 frames of 16x16 stacked vertically
    private static final int CLOCK_FRAME_SIZE = 16;
    private static final long CLOCK_FRAME_MS = 700L;    // ms per frame of the animation

    // Text shown below the countdown in the left panel.
    private static final String EXPLANATION = "Completa las Cazas antes de que roten para ganar recompensas.";
    private static final float EXPLANATION_SCALE = 0.7F;        // small text size
    private static final int EXPLANATION_COLOR = 0xFFCCD6E5;    // light bluish gray

    // Category tabs (no arrows): "Capturas" and "Crianza".
    @Environment(EnvType.CLIENT)
    private record CategoryDef(String label, class_2960 normal, class_2960 hover, class_2960 selected) {}
    private static final CategoryDef[] CATEGORIES = {
            new CategoryDef("Capturas",
                    sprite("cat_capturas"), sprite("cat_capturas_hover"), sprite("cat_capturas_seleccionado")),
            new CategoryDef("Crianza",
                    sprite("cat_crianza"),  sprite("cat_crianza_hover"),  sprite("cat_crianza_seleccionado")),
    };
    private static final int CATEGORY_BUTTON_W = 24;
    private static final int CATEGORY_BUTTON_H = 17;
    private static final int CATEGORY_BUTTON_GAP = 3;  // gap between category buttons
    private static final int CATEGORY_FROM_NAV_GAP = 6; // spacing from the ◀▶ group

    // Always 3 Cazas side by side, filling the whole grid area.
    private static final int SLOT_COUNT = 3;
    private static final int SLOT_GAP = 6;
    // Horizontal span of the BLUE rim in the texture (same as the grid calibration).
    private static final float BLUE_LEFT_FRAC = 0.21449275f;
    /**
     * Both fractions are of frameW: at frameW 345 they give 74 and 338, so the blue rim spans 264
     * px.
     */
    private static final float BLUE_RIGHT_FRAC = 0.97971016f;
    private static final int SLOT_VERTICAL_INSET = 10; // padding above and below the slots

    private final PokePadIconButton[] categoryButtons = new PokePadIconButton[CATEGORIES.length];
    private int activeCategory = 0; // 0 = Capturas, 1 = Crianza
    private int hovered = -1;
    /**
     * Kept across frames only to detect a change of hovered slot; hovered itself is recomputed
     * every frame.
     */
    private int lastHovered = -1; // hovered slot last frame (hover sound when it changes)

    // Renderable Pokémon cache (by species string) and animated state to make it float.
    private final Map<String, RenderablePokemon> renderableCache = new HashMap<>();
    private final Map<String, FloatingState> pokemonStates = new HashMap<>();
    private static final float POKEMON_SCALE_RATIO = 0.75f;
    // Vertical offset of the Pokémon sprite (by slot size): negative pushes it up, positive down.
    // Tweak this value to adjust how high the sprite sits.
    private static final float POKEMON_Y_OFFSET_RATIO = -1.45f;
    private float partialTick;

    // Countdown expiry and whether we already asked the server to refresh the Cazas.
    private long lastSeenExpiry = -1L;
    /**
     * Ensures one snapshot request per expiry value, not one per rendered frame after expiry.
     */
    private boolean expiryRequested = false;
    private boolean openSoundPlayed = false;

    public CazasScreen() {
        super(class_2561.method_43470("Cazas"));
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS_CAZAS;
    }

    @Override
    protected void method_25426() {
        super.method_25426(); // chromeframe + page nav
        // Init can run again on the same screen instance (for example on resize), so the open
        // sound is guarded to play once.
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        // Request the current Cazas snapshot on open.
        CazasClientNetwork.requestData();
    }

    @Override
    public void method_25432() {
        super.method_25432();
        PokePadSounds.playUI(PokePadSounds.CLOSE);
    }

    // ===================================================================
    // Shared chrome
    // ===================================================================

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    // ===================================================================
    // Category tabs (Capturas / Crianza)
    // ===================================================================

    /** The module has a single Cazas page (category tabs switch the sub-list). */
    @Override
    protected int totalPages() {
        return 1;
    }

    @Override
    protected void onPageChanged() {
        hovered = -1;
    }

    @Override
    protected void onLayoutReady() {
        // Keep the category buttons at the same row as the base nav buttons.
        // The category buttons start after the ◀▶ group with a larger gap.
        int cx = navNextEndX + CATEGORY_FROM_NAV_GAP;

        for (int i = 0; i < CATEGORIES.length; i++) {
            // Each tab steps 27 px (24 wide plus a 3 px gap), so the second tab starts at cx + 27.
            final int x = cx + i * (CATEGORY_BUTTON_W + CATEGORY_BUTTON_GAP);
            final int index = i;
            CategoryDef def = CATEGORIES[i];
            categoryButtons[i] = new PokePadIconButton(x, navY, CATEGORY_BUTTON_W, CATEGORY_BUTTON_H,
                    def.normal(), def.hover(),
                    class_2561.method_43470(def.label()),
                    b -> selectCategory(index));
            categoryButtons[i].setClickSound(PokePadSounds.CLICK);
            method_37063(categoryButtons[i]);
        }
        refreshCategoryButtonStates();
    }

    private void selectCategory(int index) {
        // Re-selecting the active tab returns early and keeps the current hover and page state.
        if (activeCategory == index) return;
        activeCategory = index;
        // There is only one page, so any category switch goes back to page 0.
        currentPage = 0;
        hovered = -1;
        refreshCategoryButtonStates();
        updateNavButtonStates(); // single Cazas page under this category
    }

    private void refreshCategoryButtonStates() {
        for (int i = 0; i < categoryButtons.length; i++) {
            PokePadIconButton btn = categoryButtons[i];
            // Buttons are null until onLayoutReady has run, so a refresh before layout skips them.
            if (btn == null) continue;
            CategoryDef def = CATEGORIES[i];
            if (i == activeCategory) {
                // Active category shows the highlighted sprite even when hovered.
                btn.setIconSprites(def.selected(), def.selected());
            } else {
                btn.setIconSprites(def.normal(), def.hover());
            }
        }
    }

    // ===================================================================
    // Left panel: Cazas countdown
    // ===================================================================

    private List<ClientCazasState.CazaCard> currentList() {
        ClientCazasState st = ClientCazasState.get();
        // Any index other than 0 is treated as Crianza.
        return activeCategory == 0 ? st.capturas() : st.crianza();
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        this.partialTick = partialTick;
        ClientCazasState st = ClientCazasState.get();

        // Show the clock and the explanation text vertically stacked and centered over
        // the CHASSIS YELLOW frame, not over the whole panel.
        // We measure the frame's lateral bounds to center.
        float scale = frameW / 345f;
        // The panel is texture columns 13..61 of a 345-wide chassis; at frameW 345 that gives cx
        // 37 and textW 48.
        int panelLeft = Math.round(frameX + 13 * scale);
        int panelRight = Math.round(frameX + 61 * scale);
        int cx = (panelLeft + panelRight) / 2;
        int textW = panelRight - panelLeft;

        // The clock is clamped to 12..18 px; with textW 48 it is 18.
        int clockSize = Math.max(12, Math.min(textW, 18));
        int clockX = cx - clockSize / 2;

        // Small text (scale 0.7): compute wrap and vertically centered stack.
        int wrapW = Math.max(1, Math.round((textW - 2) / EXPLANATION_SCALE)); // wrap in effective px
        // The text is drawn at 0.7, so the wrap width is divided by the scale: (48 - 2) / 0.7
        // rounds to 66.
        List<class_5481> explLines = field_22793.method_1728(class_2561.method_43470(EXPLANATION), wrapW);
        // Scaled line height, at least 1; a 9 px font line gives 6.
        int explLineH = Math.max(1, Math.round(field_22793.field_2000 * EXPLANATION_SCALE));
        int explH = explLines.size() * explLineH;
        // The 4 and 6 px gaps must match the offsets used for the countdown and explanation below,
        // or the stack stops being centered.
        int contentH = clockSize + 4 + field_22793.field_2000 + 6 + explH;
        // Content taller than the frame is pinned to the frame top instead of starting above it.
        int clockY = frameY + Math.max(0, (frameH - contentH) / 2);

        // Animated clock: draw only one frame of the 8-frame spritesheet, advancing by time.
        int frame = (int) ((System.currentTimeMillis() / CLOCK_FRAME_MS) % CLOCK_FRAMES);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Only the current frame's 16x16 region is sampled and scaled to clockSize.
        g.method_25293(CLOCK,
                clockX, clockY,
                clockSize, clockSize,
                0, frame * (float) CLOCK_FRAME_SIZE,                  // u, v of the current frame
                CLOCK_FRAME_SIZE, CLOCK_FRAME_SIZE,                   // source size of a frame
                CLOCK_FRAME_SIZE, CLOCK_FRAME_SIZE * CLOCK_FRAMES);   // total spritesheet size

        String text = countdownText(st);
        g.method_25300(field_22793, text, cx, clockY + clockSize + 4, 0xFFFFFFFF);

        // Small explanation, below the countdown, centered over the frame (scale 0.7, no shadow).
        int explY = clockY + clockSize + 4 + field_22793.field_2000 + 6;
        for (int i = 0; i < explLines.size(); i++) {
            class_5481 line = explLines.get(i);
            int lw = field_22793.method_30880(line); // pixel width at scale 1
            class_4587 pose = g.method_51448();
            // Each line gets its own push/pop so the 0.7 scale does not accumulate across lines.
            pose.method_22903();
            pose.method_46416(cx, explY + i * explLineH, 0.0F);
            pose.method_22905(EXPLANATION_SCALE, EXPLANATION_SCALE, 1.0F);
            // Half the unscaled width is taken inside the scaled pose, so the line ends up
            // centered on cx.
            g.method_51430(field_22793, line, -lw / 2, 0, EXPLANATION_COLOR, false);
            pose.method_22909();
        }

        // When the countdown ends, ask the server for a new snapshot (once per expiry).
        maybeRefreshOnExpiry(st);
    }

    private String countdownText(ClientCazasState st) {
        if (!st.hasData()) return "--";
        long remaining = st.expiresAt() - System.currentTimeMillis();
        if (remaining <= 0) return "Rotando...";
        // Minutes are truncated: 3,723,000 ms is 62 min, giving "1h 2m"; anything under 60,000 ms
        // shows "< 1m".
        long totalMin = remaining / 60_000L;
        long h = totalMin / 60, m = totalMin % 60;
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m";
        return "< 1m";
    }

    private void maybeRefreshOnExpiry(ClientCazasState st) {
        // New expiry -> reset the request flag.
        if (st.expiresAt() != lastSeenExpiry) {
            // A different expiry means a new snapshot arrived, so a new request is allowed.
            lastSeenExpiry = st.expiresAt();
            expiryRequested = false;
        }
        // Expired and not yet asked -> request a fresh snapshot (auto-rotation).
        if (st.hasData() && st.expiresAt() > 0
                && System.currentTimeMillis() >= st.expiresAt()
                && !expiryRequested) {
            // If the server answers with the same expiresAt, no further request is sent until a
            // different value arrives.
            expiryRequested = true;
            CazasClientNetwork.requestData();
        }
    }

    // ===================================================================
    // Center grid: Cazas (three side by side)
    // ===================================================================

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Reset first so a frame with the mouse outside every slot leaves no hover.
        hovered = -1;
        List<ClientCazasState.CazaCard> list = currentList();

        forEachCazaSlot((index, sx, sy, sw, sh) -> {
            // With fewer than three cards the remaining slots show an empty background; cards
            // beyond the third are not drawn.
            if (index < list.size()) {
                ClientCazasState.CazaCard card = list.get(index);
                // Bounds are inclusive; the 6 px gap keeps neighbouring slots from both matching
                // the same point.
                boolean hov = mouseX >= sx && mouseX <= sx + sw
                        && mouseY >= sy && mouseY <= sy + sh;
                if (hov) hovered = index;
                drawCazaSlot(g, card, sx, sy, sw, sh, hov);
            } else {
                drawBackground(g, sx, sy, sw, sh, false, false);
            }
        });

        // Vanilla tooltip on the hovered Caza, with full Pokémon data.
        if (hovered >= 0 && hovered < list.size()) {
            method_47414(buildTooltip(list.get(hovered)));
        }

        // Hover sound when hovering over a different Caza (one click per change).
        if (hovered != -1 && hovered != lastHovered) {
            // Leaving all slots sets lastHovered to -1, so returning to the same slot plays the
            // click again.
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHovered = hovered;
    }

    /** Iterates the three Cazas slots laid out side by side in the blue rim. */
    private void forEachCazaSlot(PokePadChassisScreen.SlotConsumer consumer) {
        int blueLeft = frameX + Math.round(frameW * BLUE_LEFT_FRAC);
        int blueRight = frameX + Math.round(frameW * BLUE_RIGHT_FRAC);
        int blockW = gridAreaW; // gridAreaW is already the full BLUE rim width
        // Centers the block inside the blue span; when gridAreaW equals the span, startX equals
        // blueLeft.
        int startX = blueLeft + (blueRight - blueLeft - blockW) / 2;
        // Integer division drops the remainder: blockW 265 gives slotW 84, and the last slot gets
        // 265 - 180 = 85.
        int slotW = (blockW - SLOT_GAP * (SLOT_COUNT - 1)) / SLOT_COUNT;
        int startY = gridAreaY + SLOT_VERTICAL_INSET;
        int slotH = gridAreaH - SLOT_VERTICAL_INSET * 2;

        for (int i = 0; i < SLOT_COUNT; i++) {
            int sx = startX + i * (slotW + SLOT_GAP);
            // In the last one, absorb the residual so they touch the blue rim's right edge exactly.
            int w = (i == SLOT_COUNT - 1) ? (startX + blockW - sx) : slotW;
            consumer.accept(i, sx, startY, w, slotH);
        }
    }

    /** Background sprite of a Caza slot (empty or hover), fitted to the slot. */
    private void drawBackground(class_332 g, int sx, int sy, int sw, int sh, boolean hovered, boolean dim) {
        RenderSystem.enableBlend();
        if (dim) {
            RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 1f);
        } else {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
        // Draw stretched to the slot size.
        class_2960 bg = hovered ? SLOT_BG_HOVER : SLOT_BG;
        // The source region and texture size both equal the slot size, so the whole sprite is
        // stretched onto the slot.
        g.method_25293(bg, sx, sy, sw, sh,
                0, 0, sw, sh,  // source region with the slot size
                sw, sh);
        // Only the dimmed path changed the shader color, so only it needs restoring to white.
        if (dim) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }

    /** Each Caza slot is a single unit (background, Pokémon model, stars, completion tick). */
    private void drawCazaSlot(class_332 g, ClientCazasState.CazaCard card, int sx, int sy, int sw, int sh, boolean hovered) {
        boolean done = card.completed();
        // Background: hover if hovered; dimmed gray if completed.
        drawBackground(g, sx, sy, sw, sh, hovered, done);

        // Pokémon model, centered, above the stars.
        int iconSize = Math.max(8, Math.min(sw - 6, (int) (sh * 0.6f)));
        // The icon is at most 60% of the slot height and 6 px narrower than the slot, minimum 8;
        // sw 84, sh 100 gives 60.
        int iconX = sx + (sw - iconSize) / 2;
        // Leaves 26 px at the bottom for the star row drawn at sh - 18.
        int iconY = sy + sh - iconSize - 26;
        float tint = done ? 0.35f : 1.0f;
        drawPokemon(g, card.species(), iconX, iconY, iconSize, tint, tint, tint);

        // Stars: gold for pending Cazas, gray once completed.
        int starCol = done ? 0xFF888888 : 0xFFFFD700;
        // Only negative counts are clamped here; the tooltip's starsLine also caps at 5.
        drawCenteredScaled(g, "★".repeat(Math.max(0, card.stars())),
                sx + sw / 2f, sy + sh - 18, 0.9f, starCol);

        // Completed checkmark overlaid on the top-right of the slot (9x9).
        if (card.completed()) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            int t = 9;
            // The 9x9 tick is inset 1 px from the slot's top-right corner.
            g.method_25293(TICK, sx + sw - t - 1, sy + 1, t, t,
                    0, 0, t, t, t, t);
        }
    }

    /** Draws the 3D (animated/floating) Pokémon model in the slot. */
    private void drawPokemon(class_332 g, String species, int x, int y, int size,
                             float red, float green, float blue) {
        RenderablePokemon renderable = renderableFor(species);
        if (renderable == null) return;

        class_4587 pose = g.method_51448();
        pose.method_22903();
        // The offset scales with the icon: size 60 moves the model 87 px up.
        float verticalOffset = size * POKEMON_Y_OFFSET_RATIO;
        // Move the matrix origin to the slot center: drawProfilePokemon places the model at (0,0).
        pose.method_22904(x + size / 2.0, y + size - 2.0 + verticalOffset, 0.0);
        // A fixed 35° turn about the Y axis, so every model is shown from the same angle.
        Quaternionf rotation = new Quaternionf().rotationXYZ(0f, (float) Math.toRadians(35.0), 0f);
        float scale = size * POKEMON_SCALE_RATIO;
        float seedOffset = 0f;
        PokemonGuiUtilsKt.drawProfilePokemon(renderable, pose, rotation, PoseType.PROFILE, stateFor(species),
                partialTick, scale, true, false, red, green, blue, 1.0f, 0f, seedOffset);
        pose.method_22909();
        g.method_51452(); // flush to avoid batching issues
    }

    private FloatingState stateFor(String species) {
        // One floating state per species string, shared by slots with the same species and kept
        // for the screen's lifetime.
        return pokemonStates.computeIfAbsent(species, k -> new FloatingState());
    }

    private RenderablePokemon renderableFor(String species) {
        // containsKey is used instead of a null check so species cached as null are not parsed
        // again.
        if (renderableCache.containsKey(species)) return renderableCache.get(species);
        RenderablePokemon renderable = null;
        try {
            renderable = PokemonProperties.Companion.parse(species).asRenderablePokemon();
        } catch (Throwable ignored) {
            // Invalid species or render data not ready; cached as null below.
        }
        renderableCache.put(species, renderable); // cache null too, to avoid re-parsing every frame
        return renderable;
    }

    /** Draws text centered at (cx, y) with a uniform scale (without altering the position). */
    private void drawCenteredScaled(class_332 g, String text, float cx, int y, float scale, int color) {
        // Zero stars produce an empty string, which draws nothing.
        if (text.isEmpty()) return;
        int width = field_22793.method_1727(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        g.method_51433(field_22793, text, -width / 2, 0, color, true);
        pose.method_22909();
    }

    // ===================================================================
    // Tooltip: texts from tooltip.yml (module Cazas).
    // - In CAPTURE mode: Pokéball, Ability (NO perfect IVs).
    // - In BREEDING mode: IVs, Ability, and Egg group (NO ball).
    // ===================================================================

    private static final ModuleYamlConfig TOOLTIP = ModuleYamlConfig.load("cazas", "tooltip.yml");

    private List<class_5481> buildTooltip(ClientCazasState.CazaCard card) {
        List<class_5481> lines = new ArrayList<>();

        // Pokemon name: white + bold.
        lines.add(class_2561.method_43470(pretty(card.species()))
                .method_27695(class_124.field_1068, class_124.field_1067).method_30937());

        // Stars in gold.
        lines.add(class_2561.method_43470(starsLine(card.stars())).method_27692(class_124.field_1065).method_30937());

        if (card.capture()) {
            // Capture Caza: specific ball + ability (no perfect IVs).
            if (!card.ability().isEmpty()) {
                lines.add(abilityLine(card.ability()));
            }
            // An empty ball id shows the "any ball" text instead.
            String ba = card.ball().isEmpty()
                    ? TOOLTIP.str("pokeball-cualquiera", "Cualquiera") : pretty(card.ball());
            lines.add(gray(format(TOOLTIP.str("pokeball", "Pokeball: {ball}"), "{ball}", ba)));
        } else {
            // Breeding Caza: perfect IVs + ability + Pokemon egg group (no ball).
            lines.add(gray(format(TOOLTIP.str("ivs", "IVs perfectos: {ivs}/6"), "{ivs}", String.valueOf(card.perfectIvs()))));
            if (!card.ability().isEmpty()) lines.add(abilityLine(card.ability()));
            String eg = eggGroupsEs(card.species());
            if (!eg.isEmpty()) lines.add(gray(format(TOOLTIP.str("grupo-huevo", "Grupo huevo: {eggGroups}"), "{eggGroups}", eg)));
        }

        // Rewards, each its own line.
        lines.add(class_2561.method_43470(TOOLTIP.str("recompensas-cabecera", "Recompensas:"))
                .method_27692(class_124.field_1065).method_30937());
        if (card.rewards().isEmpty()) {
            lines.add(gray(TOOLTIP.str("recompensas-vacio", "  (sin definir)")));
        } else {
            for (String r : card.rewards()) {
                // Markup tags are removed before display, e.g. "<gold>100</gold>" becomes "100".
                lines.add(gray(format(TOOLTIP.str("recompensa", "- {reward}"), "{reward}", stripTags(r))));
            }
        }

        // State at the end: green if completed, yellow if pending.
        lines.add(class_2561.method_43470(card.completed() ? TOOLTIP.str("completada", "Completada")
                : TOOLTIP.str("pendiente", "Pendiente"))
                .method_27692(card.completed() ? class_124.field_1060 : class_124.field_1054).method_30937());
        return lines;
    }

    /** Replaces `placeholder` in the YAML template with the given value. */
    private static String format(String template, String placeholder, String value) {
        // A literal replace of every occurrence, not a regex; a template without the placeholder
        // is returned unchanged.
        return template.replace(placeholder, value);
    }

    /** Gray tooltip line. */
    private static class_5481 gray(String s) {
        return class_2561.method_43470(s).method_27692(class_124.field_1080).method_30937();
    }

    /** Ability line (gray). */
    private static class_5481 abilityLine(String abilityId) {
        String an = abilityNameEs(abilityId);
        return gray(format(TOOLTIP.str("habilidad", "Habilidad: {ability}"), "{ability}", an));
    }

    /** Ability name via the translation ({@code cobblemon.ability.<id>}).
     *  Tries the lowercase id and the id without separators. Fallback: capitalized name. */
    private static String abilityNameEs(String abilityId) {
        if (abilityId == null || abilityId.isEmpty()) return "";
        String base = abilityId.toLowerCase(java.util.Locale.ROOT);
        // "Speed_Boost" is tried as "speed_boost", then as "speedboost".
        for (String variant : new String[] { base, base.replaceAll("[^a-z0-9]", "") }) {
            String key = "cobblemon.ability." + variant;
            // The first variant with a translation wins; if neither has one, the id is prettified.
            if (class_1074.method_4663(key)) return class_1074.method_4662(key, new Object[0]);
        }
        return pretty(abilityId);
    }

    // ===================================================================
    // Helpers
    // ===================================================================

    // Translation of Cobblemon egg groups to Spanish.
    private static final Map<String, String> EGG_GROUP_ES = Map.ofEntries(
            Map.entry("MONSTER", "Monstruo"), Map.entry("WATER_1", "Agua 1"), Map.entry("WATER_2", "Agua 2"),
            Map.entry("WATER_3", "Agua 3"), Map.entry("BUG", "Bicho"), Map.entry("FLYING", "Volador"),
            Map.entry("FIELD", "Campo"), Map.entry("FAIRY", "Hada"), Map.entry("GRASS", "Planta"),
            Map.entry("HUMAN_LIKE", "Humanoide"), Map.entry("HUMANOID", "Humanoide"), Map.entry("MINERAL", "Mineral"),
            Map.entry("AMORPHOUS", "Amorfo"), Map.entry("DRAGON", "Dragon"), Map.entry("DITTO", "Ditto"),
            Map.entry("UNDISCOVERED", "Desconocido"));

    /** Returns the Pokemon egg groups in Spanish, i.e.: "Planta / Monstruo". */
    private static String eggGroupsEs(String speciesName) {
        try {
            // An unknown species or any exception yields "", and the tooltip then omits the
            // egg-group line.
            Species sp = PokemonSpecies.INSTANCE.getByName(speciesName);
            if (sp == null) return "";
            List<String> out = new ArrayList<>();
            for (Enum<?> g : sp.getStandardForm().getEggGroups()) {
                String key = g.name();
                // Groups missing from the table are prettified, e.g. "SOME_GROUP" becomes "Some
                // Group".
                out.add(EGG_GROUP_ES.getOrDefault(key, pretty(key)));
            }
            return String.join(" / ", out);
        } catch (Throwable t) {
            return "";
        }
    }

    private static String starsLine(int stars) {
        // Clamped to 0..5: 3 gives "★★★☆☆", 7 gives five filled stars, and -1 gives five empty
        // ones.
        int s = Math.max(0, Math.min(5, stars));
        return "★".repeat(s) + "☆".repeat(5 - s);
    }

    private static String stripTags(String raw) {
        // A null reward becomes an empty line rather than failing.
        return raw == null ? "" : raw.replaceAll("<[^>]*>", "");
    }

    private static String pretty(String id) {
        if (id == null || id.isEmpty()) return "";
        // "MASTER_BALL" becomes "Master Ball"; repeated separators are kept as repeated spaces.
        String s = id.toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
        StringBuilder out = new StringBuilder();
        boolean upper = true;
        for (char c : s.toCharArray()) {
            if (c == ' ') { upper = true; out.append(c); }
            else if (upper) { out.append(Character.toUpperCase(c)); upper = false; }
            else out.append(c);
        }
        return out.toString();
    }
}
