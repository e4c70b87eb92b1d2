/*
 * Shows the job list from ClientTrabajosState as a paged row of five cards, draws the active job
 * (or the player's head) in the left panel, and on a click opens a confirm popup whose callback
 * sends the selection through TrabajosClientNetwork. The job data arrives later from the network
 * receiver, so every draw and click reads the shared state again instead of keeping its own copy.
 * forEachSlot is the single layout source: drawGridContent uses it to draw and to record
 * hoveredIndex, and the click handler then relies on the hoveredIndex left by the last drawn
 * frame.
 */
package net.velriro.client.pokepad.modules.trabajos;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velriro.client.pokepad.modules.trabajos.ClientTrabajosState.JobCard;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * App "Trabajos": carrusel central de 5 cards por página y panel izquierdo
 * con el trabajo activo (o la cabeza del jugador si no hay ninguno).
 *
 * Interacción:
 *   - Click en card inactiva → confirm popup para empezar o cambiar de trabajo.
 *   - Click en card activa → solo sonido.
 */
@Environment(EnvType.CLIENT)
public final class TrabajosScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_trabajos.png");
    
    /**
     * Builds an identifier in the pokepad namespace, e.g. "kits_container" gives
     * pokepad:textures/gui/sprites/kits_container.png.
     */
    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }
    private static final class_2960 SLOT_BG       = sprite("kits_container");
    private static final class_2960 SLOT_BG_HOVER = sprite("kits_container_hover");

    private static final int SLOT_PAD = 4;

    /** Ancho máximo de wrap para la descripción del tooltip. */
    private static final int DESC_WRAP_WIDTH = 170;

    /** Cards por página. */
    private static final int CARDS_PER_PAGE = 5;
    /** Hueco horizontal entre cards. */
    private static final int CARD_GAP_H = 3;
    /** Tamaño de referencia de la card (w x h); escala uniforme. */
    private static final int CARD_W = 48;
    /**
     * Only the 48:124 ratio between CARD_W and CARD_H matters at runtime, because forEachSlot
     * rescales both sides while keeping that proportion.
     */
    private static final int CARD_H = 124;

    /**
     * Filled by stackFor and keyed by the raw item id string, so an id that failed to resolve
     * stays cached as its fallback stack for as long as this screen instance lives.
     */
    private final Map<String, class_1799> stackCache = new HashMap<>();

    /**
     * Absolute job index (page * 5 + position), or -1 when no card is under the pointer; it is
     * recomputed on every frame.
     */
    private int hoveredIndex = -1;
    /**
     * The previous frame's hoveredIndex, compared against the new one so the hover sound plays
     * only when the pointer moves onto a different card.
     */
    private int lastHovered  = -1;
    /** Evita repetir el sonido de apertura si la pantalla se vuelve a inicializar. */
    private boolean openSoundPlayed = false;

    /** Preview de cabeza para el panel izquierdo. */
    private net.velriro.client.pokepad.phone.PlayerHeadPreview headPreview;

    public TrabajosScreen() {
        super(class_2561.method_43470("Trabajos"));
    }

    @Override
    protected void method_25426() {
        // The parent setup runs first. The open sound is guarded by the flag, but requestData runs
        // on every init, so a re-init asks the server for the list again.
        super.method_25426();
        if (!openSoundPlayed) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        // When there is no connection this returns without sending, and the screen keeps showing
        // whatever the state already holds.
        TrabajosClientNetwork.requestData();
    }

    /** Al cerrar la pantalla → sonido de cerrar PokePad. */
    @Override
    public void method_25432() {
        super.method_25432();
        net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                net.velriro.client.pokepad.phone.PokePadSounds.CLOSE);
    }

    @Override protected void goHome() {
        // Replaces this screen with the phone's main display instead of returning to any earlier
        // screen.
        class_310.method_1551().method_1507(new net.velriro.client.pokepad.phone.MainPhoneDisplay());
    }

    @Override protected class_2960 chassisTexture() { return CHASSIS; }

    // ---- Paginación ---------------------------------------------------

    @Override
    protected int totalPages() {
        int count = net.velriro.client.pokepad.modules.trabajos.ClientTrabajosState.get().jobs().size();
        // Ceiling division with a floor of one page, e.g. 11 jobs gives (11 + 4) / 5 = 3 pages,
        // and 0 jobs still gives 1.
        return Math.max(1, (count + CARDS_PER_PAGE - 1) / CARDS_PER_PAGE);
    }

    /**
     * Clears the stale hover so a click that lands before the next draw cannot select a job from
     * the previous page.
     */
    @Override
    protected void onPageChanged() { hoveredIndex = -1; }

    // ---- Cuadrícula ---------------------------------------------------

    @Override
    protected void forEachSlot(SlotConsumer consumer) {
        // The scale is taken against a 345 px reference frame width. Card height is capped by the
        // grid height and width follows the aspect ratio, e.g. frameW 345 and gridAreaH 200 give
        // cardH 124 and cardW 48; with gridAreaW 240, maxCardW is (240 - 12) / 5 = 45, so the card
        // becomes 45 x round(116.25) = 116.
        float scale = frameW / 345.0f;
        int cardH = Math.min(Math.round(CARD_H * scale), gridAreaH);
        int cardW = Math.round(cardH * CARD_W / (float) CARD_H);
        // no más ancho que lo que entran las 5 cards en la banda
        int maxCardW = (gridAreaW - (CARDS_PER_PAGE - 1) * CARD_GAP_H) / CARDS_PER_PAGE;
        if (cardW > maxCardW) { cardW = maxCardW; cardH = Math.round(cardW * CARD_H / (float) CARD_W); }

        // The row is centred in both directions, e.g. cardW 45 gives rowW 5 * 45 + 4 * 3 = 237.
        int rowW = CARDS_PER_PAGE * cardW + (CARDS_PER_PAGE - 1) * CARD_GAP_H;
        int startX = gridAreaX + (gridAreaW - rowW) / 2;
        int rowY   = gridAreaY + (gridAreaH - cardH) / 2;

        // Five slots are always emitted, even on the last page, so indices can run past the job
        // count and every caller must skip them.
        int start = currentPage * CARDS_PER_PAGE;
        for (int pos = 0; pos < CARDS_PER_PAGE; pos++) {
            int sx = startX + pos * (cardW + CARD_GAP_H);
            consumer.accept(start + pos, sx, rowY, cardW, cardH);
        }
    }

    // ---- Panel izquierdo: trabajo activo ------------------------------

    @Override
    protected void drawLeftPanel(class_332 ctx, float delta) {
        JobCard active = ClientTrabajosState.get().activeJob();
        float uiScale = frameW / 345.0f;
        // The panel spans reference x 13 to 61 of the frame, scaled by the same factor as the
        // cards.
        int panelLeft  = Math.round(frameX + 13 * uiScale);
        int panelRight = Math.round(frameX + 61 * uiScale);
        int cx = (panelLeft + panelRight) / 2;
        int textW = panelRight - panelLeft;

        if (active == null) {
            drawPlayerHead(ctx, headPreview());
            drawCenteredScaled(ctx, "Sin trabajo",
                    cx, Math.round(frameY + 112 * uiScale), 0.85f, 0xFFFFD0D0);
            drawCenteredScaled(ctx, "activo",
                    cx, Math.round(frameY + 112 * uiScale) + 9, 0.85f, 0xFFFFD0D0);
            return;
        }

        drawTabItemPreview(ctx, stackFor(active.itemId()));

        int y = Math.round(frameY + 108 * uiScale);
        drawCenteredScaled(ctx, active.name(), cx, y, 0.9f, 0xFF7CFC7C);
        y += 11;
        String nivel = "Nivel " + active.level() + "/" + active.maxLevel();
        drawCenteredScaled(ctx, nivel, cx, y, 0.75f, 0xFF9FE8FF);
        y += 9;
        int barW = Math.max(20, textW);
        int barH = 4;
        int barX = cx - barW / 2;
        // A maxed job or a non-positive threshold shows a full bar and avoids dividing by zero.
        // Otherwise the ratio is capped at 1, e.g. 30 / 120 gives 0.25, which fills round(barW *
        // 0.25) pixels.
        double ratio = active.isMaxLevel() || active.xpForNext() <= 0
                ? 1.0 : Math.min(1.0, active.experience() / (double) active.xpForNext());
        ctx.method_25294(barX, y, barX + barW, y + barH, 0xFF20303F);
        ctx.method_25294(barX, y, barX + (int) Math.round(barW * ratio), y + barH, 0xFF4FC3F7);
        y += barH + 3;
        // The experience value is cast to long so it prints as a whole number.
        String xp = active.isMaxLevel() ? "MAXIMO"
                : (long) active.experience() + "/" + active.xpForNext() + " XP";
        drawCenteredScaled(ctx, xp, cx, y, 0.7f, 0xFFD0D8E0);
    }

    // ---- Cuadrícula de trabajos ---------------------------------------

    @Override
    protected void drawGridContent(class_332 ctx, int mouseX, int mouseY) {
        // Reset at the start of every frame, so moving the pointer off all cards clears the hover.
        hoveredIndex = -1;
        List<JobCard> jobs = ClientTrabajosState.get().jobs();

        forEachSlot((index, sx, sy, sw, sh) -> {
            // Skips the empty slots on a partial last page.
            if (index >= jobs.size()) return;
            JobCard job = jobs.get(index);
            // The bounds are inclusive on all four edges. The 3 px gap keeps adjacent cards from
            // both matching the same point.
            boolean hovered = mouseX >= sx && mouseX <= sx + sw
                    && mouseY >= sy && mouseY <= sy + sh;
            if (hovered) hoveredIndex = index;
            drawCard(ctx, job, sx, sy, sw, sh, hovered);
        });

        if (hoveredIndex >= 0 && hoveredIndex < jobs.size()) {
            this.method_47414(buildTooltip(jobs.get(hoveredIndex)));
        }

        // Moving onto empty space sets lastHovered to -1, so re-entering the same card plays the
        // sound again.
        if (hoveredIndex != -1 && hoveredIndex != lastHovered) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
        }
        lastHovered = hoveredIndex;
    }

    /** Card = fondo + icono del trabajo + nombre + nivel + barra de XP. */
    private void drawCard(class_332 ctx, JobCard job,
                          int sx, int sy, int sw, int sh, boolean hovered) {
        // Blend is enabled and the shader colour reset to opaque white so the sprite's
        // transparency is respected and no earlier tint carries over.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        ctx.method_25293(hovered ? SLOT_BG_HOVER : SLOT_BG, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);

        int cx = sx + sw / 2;
        int contentW = sw - 8;

        // Icono del trabajo centrado arriba, escalado desde 16px.
        int iconSize = Math.max(8, Math.min(contentW, sh / 2));
        // The icon side is kept between 8 and min(contentW, sh / 2), e.g. sw 45 and sh 116 give
        // min(37, 58) = 37, which places iconX at sx + 4.
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + 4;
        // The push, translate, scale and pop sequence draws the 16 px item at iconSize (37 / 16 =
        // 2.3125 in the example) without leaking the transform into later draws.
        class_4587 pose = ctx.method_51448();
        pose.method_22903();
        pose.method_46416(iconX, iconY, 0);
        float s = iconSize / 16.0f;
        pose.method_22905(s, s, 1.0f);
        ctx.method_51427(stackFor(job.itemId()), 0, 0);
        pose.method_22909();

        // Zona debajo del icono, dividida en 4 bandas iguales (una por línea) → espaciado parejo.
        int regionTop = iconY + iconSize;
        // A 4 px bottom margin is left, and the band is at least 1 px. E.g. sy 0, iconY 4 and
        // iconSize 37 give regionTop 41, bottom 112 and band 71 / 4 = 17.
        int regionBottom = sy + sh - 4;
        int band = Math.max(1, (regionBottom - regionTop) / 4);

        // Nombre en la banda 0, resaltado si el trabajo está activo.
        float nameScale = fitScale(job.name(), contentW, 0.80f);
        // The name is highlighted in green when this job is the active one.
        int nameColor = job.active() ? 0xFF7CFC7C : 0xFFFFFFFF;
        drawCenteredScaledInBand(ctx, job.name(), cx, bandCenter(regionTop, band, 0), nameScale, nameColor);

        // Nivel X/Y, banda 1 (centralizado).
        String nivel = "Nivel " + job.level() + "/" + job.maxLevel();
        drawCenteredScaledInBand(ctx, nivel, cx, bandCenter(regionTop, band, 1), 0.70f, 0xFF9FE8FF);

        // Barra XP, centrada verticalmente en la banda 2.
        int barW = Math.max(12, contentW);
        int barH = 4;
        int barX = cx - barW / 2;
        int barY = bandCenter(regionTop, band, 2) - barH / 2;
        double ratio = job.isMaxLevel() || job.xpForNext() <= 0
                ? 1.0
                : Math.min(1.0, job.experience() / (double) job.xpForNext());
        ctx.method_25294(barX, barY, barX + barW, barY + barH, 0xFF20303F);
        ctx.method_25294(barX, barY, barX + (int) Math.round(barW * ratio), barY + barH, 0xFF4FC3F7);

        // XP total textual centrada, banda 3.
        String xp = job.isMaxLevel() ? "MAXIMO"
                : (long) job.experience() + "/" + job.xpForNext() + " XP";
        // fitScale shrinks the text when large numbers would overflow the card's content width.
        drawCenteredScaledInBand(ctx, xp, cx, bandCenter(regionTop, band, 3),
                fitScale(xp, contentW, 0.70f), 0xFFD0D8E0);
    }

    /** Centro vertical de la i-ésima banda de texto. */
    private static int bandCenter(int regionTop, int band, int i) {
        // E.g. regionTop 41, band 17 and i 2 give 41 + 34 + 8 = 83.
        return regionTop + band * i + band / 2;
    }

    /** Dibuja texto centrado verticalmente dentro de una banda (escala respecto a 9px de línea). */
    private void drawCenteredScaledInBand(class_332 ctx, String text,
                                          float cx, int bandCenterY, float scale, int color) {
        // Lifts the text by half the scaled 9 px line height, e.g. scale 0.7 gives round(3.15) =
        // 3.
        int top = bandCenterY - Math.round(9 * scale / 2f);
        drawCenteredScaled(ctx, text, cx, top, scale, color);
    }

    /**
     * Tooltip order: the styled name, the description wrapped at DESC_WRAP_WIDTH, a blank
     * separator, the level and experience rows, then a status line that depends on whether the job
     * is active.
     */
    private List<class_5481> buildTooltip(JobCard job) {
        List<class_5481> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(job.name())
                .method_27695(new class_124[]{class_124.field_1068, class_124.field_1067}).method_30937());
        if (job.description() != null && !job.description().isEmpty()) {
            for (class_5481 wrapped : field_22793.method_1728(
                    class_2561.method_43470(job.description())
                        .method_27692(class_124.field_1080),
                    DESC_WRAP_WIDTH)) {
                lines.add(wrapped);
            }
        }
        lines.add(class_5481.field_26385);
        lines.add(class_2561.method_43470("Nivel: ")
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(job.level() + "/" + job.maxLevel())
                        .method_27692(class_124.field_1068))
                .method_30937());
        // Unlike the card, the tooltip omits the " XP" suffix.
        String xp = job.isMaxLevel()
                ? "MAXIMO"
                : (long) job.experience() + "/" + job.xpForNext();
        lines.add(class_2561.method_43470("Experiencia: ")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(xp).method_27692(class_124.field_1068))
                .method_30937());
        if (job.active()) {
            lines.add(class_2561.method_43470("Trabajo activo")
                    .method_27692(class_124.field_1060).method_30937());
        } else {
            lines.add(class_2561.method_43470("Clic para seleccionar")
                    .method_27692(class_124.field_1054).method_30937());
        }
        return lines;
    }

    // ---- Input --------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it receives every click, so cards below it cannot be chosen.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);

        List<JobCard> jobs = ClientTrabajosState.get().jobs();
        // Only the left button (0) acts, and only on the card recorded during the last draw.
        if (hoveredIndex >= 0 && hoveredIndex < jobs.size() && button == 0) {
            JobCard job = jobs.get(hoveredIndex);
            // Clicking the current job only plays a sound and consumes the click.
            if (job.active()) {
                net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                        net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
                return true;
            }
            // The popup wording depends on whether any job is active. The lambda captures this
            // job, so the request is sent only if the popup runs its confirm callback.
            boolean hasActive = ClientTrabajosState.get().activeJob() != null;
            class_2561 action = class_2561.method_43470(hasActive ? "Cambiar a este trabajo" : "Empezar este trabajo");
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
            confirmPopup.open(
                    class_2561.method_43470(job.name()),
                    action,                       null, -1,
                    () -> TrabajosClientNetwork.selectJob(job.id())
            );
            return true;
        }
        // Clicks that are not on a card fall through to the chassis handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    // ---- Helpers -----------------------------------------------------

    private class_1799 stackFor(String itemId) {
        // An unknown id falls back through orElse, and a malformed id that throws falls back in
        // the catch. Both results are cached, so each id is resolved only once.
        return stackCache.computeIfAbsent(itemId, id -> {
            try {
                class_2960 key = class_2960.method_60654(id);
                class_1792 item = class_7923.field_41178.method_17966(key).orElse(class_1802.field_8407);
                return new class_1799(item, 1);
            } catch (Exception e) {
                return new class_1799(class_1802.field_8407);
            }
        });
    }

    /** Ajusta la escala base a un ancho máximo. */
    private float fitScale(String text, int maxWidth, float base) {
        // E.g. a text width of 100, maxWidth 37 and base 0.8 give 0.37. A zero width keeps the
        // base scale and avoids dividing by zero.
        int w = field_22793.method_1727(text);
        if (w <= 0) return base;
        float scale = (float) maxWidth / (float) w;
        return Math.min(base, scale);
    }

    /** Dibuja texto centrado en X con escala uniforme.
     *  Pivota en el centro X y dibuja desde y (top). */
    private void drawCenteredScaled(class_332 ctx, String text,
                                    float cx, int y, float scale, int color) {
        if (text == null || text.isEmpty()) return;
        int width = field_22793.method_1727(text);
        class_4587 pose = ctx.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0);
        pose.method_22905(scale, scale, 1f);
        // Drawing at -width / 2 in scaled space keeps the text centred on cx at any scale, while y
        // stays the top edge.
        ctx.method_51433(field_22793, text, -width / 2, 0, color, true);
        pose.method_22909();
    }

    /** Preview perezoso de la cabeza del jugador para el panel izquierdo sin trabajo. */
    private net.velriro.client.pokepad.phone.PlayerHeadPreview headPreview() {
        // Created on first use and reused for later frames.
        if (headPreview == null) headPreview = new net.velriro.client.pokepad.phone.PlayerHeadPreview();
        return headPreview;
    }
}
