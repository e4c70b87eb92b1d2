/*
 * Draws a player scan result on top of the Pokédex scanner overlay once PlayerScanState reports a
 * completed scan. Four frames are placed around the screen centre and filled with the player's
 * name, a medal row, the clan tag and the seen/caught counts. The injected tail handler works out
 * every position from the window centre, then hands off to static helpers that each centre their
 * content on one panel's midpoint. The helpers share the global blend and shader colour state, so
 * any helper that tints sets the colour back to opaque white. All data is read again from
 * PlayerScanState's static fields on every frame.
 */
package net.velriro.client.pokedexscan.mixin;

import com.cobblemon.mod.common.client.pokedex.PokedexScannerRenderer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokedexscan.PlayerScanState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = PokedexScannerRenderer.class, remap = false)
public abstract class PokedexScannerRendererMixin {

    /**
     * Frame textures are 92px wide and stack 10 states of 55px each vertically, which gives the
     * 550px texture height.
     */
    @Unique private static final int OUTER_FRAME_WIDTH = 92;
    @Unique private static final int OUTER_FRAME_HEIGHT = 55;
    @Unique private static final int OUTER_FRAME_TEX_HEIGHT = 550;
    @Unique private static final int OUTER_FRAME_STATES = 10;
    @Unique private static final int PANEL_INSET_TOP = 1;
    @Unique private static final int PANEL_INSET_HEIGHT = 16;
    /**
     * Offsets from the screen centre: the left frames span −120 to −28 and the right ones +28 to
     * +120, leaving a 56px gap around the centre.
     */
    @Unique private static final int LEFT_FRAME_X_OFFSET = -120;
    @Unique private static final int RIGHT_FRAME_X_OFFSET = 28;
    /**
     * Top frames span −80 to −25 and bottom frames +25 to +80, so the layout is symmetric
     * vertically.
     */
    @Unique private static final int TOP_FRAME_Y_OFFSET = -80;
    @Unique private static final int BOTTOM_FRAME_Y_OFFSET = 25;
    /**
     * The bottom frames' text panel sits 38px into the frame instead of 1px, which puts its centre
     * 46px below bottomY.
     */
    @Unique private static final int PANEL_INSET_TOP_BOTTOM = 38;

    @Unique private static final class_2960 FRAME_LEFT =
            class_2960.method_60655("cobblemon", "textures/gui/pokedex/scan/scan_info_frame_left_0.png");
    @Unique private static final class_2960 FRAME_RIGHT =
            class_2960.method_60655("cobblemon", "textures/gui/pokedex/scan/scan_info_frame_right_0.png");
    @Unique private static final class_2960 FRAME_LEFT_BOTTOM =
            class_2960.method_60655("cobblemon", "textures/gui/pokedex/scan/scan_info_frame_left_3.png");
    @Unique private static final class_2960 FRAME_RIGHT_BOTTOM =
            class_2960.method_60655("cobblemon", "textures/gui/pokedex/scan/scan_info_frame_right_3.png");

    @Unique private static final class_2960 CAUGHT_SEEN_ICON =
            class_2960.method_60655("cobblemon", "textures/gui/pokedex/caught_seen_icon.png");
    @Unique private static final int CAUGHT_SEEN_TEX_W = 14;
    @Unique private static final int CAUGHT_SEEN_TEX_H = 28;
    @Unique private static final int CAUGHT_SEEN_SUBSPRITE = 14;       // each icon is square (14x14 in a 14x28 sheet)
    @Unique private static final int CAUGHT_SEEN_BALL_V = 14;          // 0 = seen icon, 14 = caught icon
    @Unique private static final int MEDAL_ROW_ICON_SIZE = 8;
    @Unique private static final int MEDAL_ROW_ICON_GAP = 1;

    @Unique private static final int COLOR_VALUE = 0xFFFFFFFF;
    @Unique private static final int COLOR_MUTED = 0xFFCCCCCC;
    /**
     * Unowned medals are drawn at a quarter of their brightness and 70% opacity through the shader
     * colour.
     */
    @Unique private static final float UNOWNED_MEDAL_TINT = 0.25F;
    @Unique private static final float UNOWNED_MEDAL_ALPHA = 0.7F;

    @Unique private static final String LABEL_PLAYER = "Jugador";
    @Unique private static final String LABEL_CLAN = "Clan";
    @Unique private static final String EMPTY_CLAN = "Sin clan";
    @Unique private static final String EMPTY_MEDALS = "Sin medallas";

    @Unique private static final int COUNTS_ICON_SIZE = 8;
    @Unique private static final int COUNTS_ICON_TEXT_GAP = 2;
    @Unique private static final String COUNTS_SEPARATOR = " / ";
    @Unique private static final int FIELD_MAX_WIDTH = 88;    // px available for text inside a panel
    @Unique private static final float LABEL_STACK_SCALE = 0.5F; // escala de la etiqueta pequeña sobre el valor

    /**
     * Runs after the scanner's own overlay, so these frames draw over it, and returns at once
     * until a player scan has completed.
     */
    @Inject(method = "onRenderOverlay", at = @At("TAIL"))
    private void velriro$drawPlayerScanResult(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (!PlayerScanState.completed) return;

        class_310 mc = class_310.method_1551();
        int centerX = mc.method_22683().method_4486() / 2;
        int centerY = mc.method_22683().method_4502() / 2;

        int leftX = centerX + LEFT_FRAME_X_OFFSET;
        int rightX = centerX + RIGHT_FRAME_X_OFFSET;
        int topY = centerY + TOP_FRAME_Y_OFFSET;
        int bottomY = centerY + BOTTOM_FRAME_Y_OFFSET;
        // Selects the last of the ten stacked frame states: 550 * 9 / 10 = 495 = 9 * 55, the top
        // edge of the tenth state.
        int srcY = OUTER_FRAME_TEX_HEIGHT * (OUTER_FRAME_STATES - 1) / OUTER_FRAME_STATES;

        // Blend is enabled so the frame textures' alpha is respected, and the colour is set to
        // opaque white so no earlier tint applies.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        velriro$blitFrame(graphics, FRAME_LEFT, leftX, topY, srcY);
        velriro$blitFrame(graphics, FRAME_RIGHT, rightX, topY, srcY);
        velriro$blitFrame(graphics, FRAME_LEFT_BOTTOM, leftX, bottomY, srcY);
        velriro$blitFrame(graphics, FRAME_RIGHT_BOTTOM, rightX, bottomY, srcY);

        class_327 font = mc.field_1772;

        // With these constants the top panel centre is topY + 1 + 8 = topY + 9 and the bottom one
        // is bottomY + 38 + 8 = bottomY + 46; each horizontal centre is the frame x plus 46.
        int topPanelCenterY = topY + PANEL_INSET_TOP + PANEL_INSET_HEIGHT / 2;
        int bottomPanelCenterY = bottomY + PANEL_INSET_TOP_BOTTOM + PANEL_INSET_HEIGHT / 2;
        int leftCenterX = leftX + OUTER_FRAME_WIDTH / 2;
        int rightCenterX = rightX + OUTER_FRAME_WIDTH / 2;

        // An empty name, which the usage mixin writes when it sends a scan request, is shown as
        // "..." instead of a blank field.
        String displayName = PlayerScanState.playerName.isEmpty() ? "..." : PlayerScanState.playerName;
        velriro$drawTextField(graphics, font, LABEL_PLAYER, class_2561.method_43470(displayName),
                leftCenterX, topPanelCenterY);
        velriro$drawMedalRow(graphics, font, rightCenterX, topPanelCenterY);

        class_2561 clanTag = PlayerScanState.clanTag;
        // An empty clan tag is drawn as one centred placeholder with no "Clan" label, so it skips
        // drawTextField's inline and stacked layouts.
        if (clanTag.getString().isEmpty()) {
            class_2561 empty = class_2561.method_43470(EMPTY_CLAN);
            int textY = bottomPanelCenterY - font.field_2000 / 2;
            int valueX = leftCenterX - font.method_27525(empty) / 2;
            graphics.method_51439(font, empty, valueX, textY, COLOR_VALUE, false);
        } else {
            velriro$drawTextField(graphics, font, LABEL_CLAN, clanTag, leftCenterX, bottomPanelCenterY);
        }

        velriro$drawPokemonCounts(graphics, font, rightCenterX, bottomPanelCenterY);
    }

    /**
     * Draws one icon per medal location in a single centred row. A medal whose owned flag is
     * missing or not TRUE is dimmed, so an owned list shorter than the locations list dims the
     * trailing medals.
     */
    @Unique
    private static void velriro$drawMedalRow(class_332 graphics, class_327 font, int centerX, int panelCenterY) {
        List<class_2960> locations = PlayerScanState.medalLocations;
        List<Boolean> owned = PlayerScanState.medalOwned;
        if (locations.isEmpty()) {
            class_2561 empty = class_2561.method_43470(EMPTY_MEDALS);
            int textY = panelCenterY - font.field_2000 / 2;
            int valueX = centerX - font.method_27525(empty) / 2;
            graphics.method_51439(font, empty, valueX, textY, COLOR_VALUE, false);
            return;
        }
        // The texture is square (16×16) and scaled down to MEDAL_ROW_ICON_SIZE px.
        int count = locations.size();
        // Example: 3 medals give 3*8 + 2*1 = 26px, so the row starts 13px left of centre and the
        // icons sit at offsets 0, 9 and 18; each extra medal widens the row by 9px, with no
        // wrapping.
        int rowWidth = count * MEDAL_ROW_ICON_SIZE + (count - 1) * MEDAL_ROW_ICON_GAP;
        int startX = centerX - rowWidth / 2;
        int iconY = panelCenterY - MEDAL_ROW_ICON_SIZE / 2;
        RenderSystem.enableBlend();
        for (int i = 0; i < count; i++) {
            if (i < owned.size() && Boolean.TRUE.equals(owned.get(i))) {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            } else {
                RenderSystem.setShaderColor(UNOWNED_MEDAL_TINT, UNOWNED_MEDAL_TINT, UNOWNED_MEDAL_TINT, UNOWNED_MEDAL_ALPHA);
            }
            int iconX = startX + i * (MEDAL_ROW_ICON_SIZE + MEDAL_ROW_ICON_GAP);
            graphics.method_25293(locations.get(i),
                    iconX, iconY,
                    MEDAL_ROW_ICON_SIZE, MEDAL_ROW_ICON_SIZE,
                    0f, 0f,
                    16, 16,
                    16, 16);
        }
        // Restores opaque white so the last medal's dim tint does not carry into the clan and
        // count drawing that follows.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Lays out the seen icon and count, a separator, and the caught icon and count as one centred
     * line. The total width is measured first from the same icon sizes, gaps and font widths, then
     * x advances through the pieces in the same order, so the line is centred on centerX.
     */
    @Unique
    private static void velriro$drawPokemonCounts(class_332 graphics, class_327 font,
                                                    int centerX, int panelCenterY) {
        String scannedText = ": " + PlayerScanState.pokemonSeen;
        String capturedText = ": " + PlayerScanState.pokemonCaught;

        int scannedW = font.method_1727(scannedText);
        int capturedW = font.method_1727(capturedText);
        int separatorW = font.method_1727(COUNTS_SEPARATOR);
        int totalW = COUNTS_ICON_SIZE + COUNTS_ICON_TEXT_GAP + scannedW
                   + separatorW
                   + COUNTS_ICON_SIZE + COUNTS_ICON_TEXT_GAP + capturedW;

        int x = centerX - totalW / 2;
        int textY = panelCenterY - font.field_2000 / 2;
        // Icons and text are centred separately on the panel midpoint because the 8px icons and
        // the font line height differ.
        int iconY = panelCenterY - COUNTS_ICON_SIZE / 2;

        // Makes sure both icons are drawn untinted, whatever colour earlier drawing left set.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // seen icon + count, separator, caught icon + count
        graphics.method_25293(CAUGHT_SEEN_ICON,
                x, iconY,
                COUNTS_ICON_SIZE, COUNTS_ICON_SIZE,
                0f, 0f,
                CAUGHT_SEEN_SUBSPRITE, CAUGHT_SEEN_SUBSPRITE,
                CAUGHT_SEEN_TEX_W, CAUGHT_SEEN_TEX_H);
        x += COUNTS_ICON_SIZE + COUNTS_ICON_TEXT_GAP;
        graphics.method_51433(font, scannedText, x, textY, COLOR_VALUE, false);
        x += scannedW;
        graphics.method_51433(font, COUNTS_SEPARATOR, x, textY, COLOR_MUTED, false);
        x += separatorW;
        graphics.method_25293(CAUGHT_SEEN_ICON,
                x, iconY,
                COUNTS_ICON_SIZE, COUNTS_ICON_SIZE,
                0f, (float) CAUGHT_SEEN_BALL_V,
                CAUGHT_SEEN_SUBSPRITE, CAUGHT_SEEN_SUBSPRITE,
                CAUGHT_SEEN_TEX_W, CAUGHT_SEEN_TEX_H);
        x += COUNTS_ICON_SIZE + COUNTS_ICON_TEXT_GAP;
        graphics.method_51433(font, capturedText, x, textY, COLOR_VALUE, false);
    }

    /**
     * Draws a 92x55 region of a frame texture at 1:1 scale, taking the state whose top edge is
     * srcY in the 92x550 texture.
     */
    @Unique
    private static void velriro$blitFrame(class_332 graphics, class_2960 texture, int x, int y, int srcY) {
        graphics.method_25293(texture, x, y,
                OUTER_FRAME_WIDTH, OUTER_FRAME_HEIGHT,
                0F, (float) srcY,
                OUTER_FRAME_WIDTH, OUTER_FRAME_HEIGHT,
                OUTER_FRAME_WIDTH, OUTER_FRAME_TEX_HEIGHT);
    }

    // "label: value" cabe inline => una fila, label como texto añadido en gris.
    // de otro modo => etiqueta chiquita sobre el valor.
    // valor mas ancho que la anchura del panel se trunca con "..." en vez de salirse.
    @Unique
    private static void velriro$drawTextField(class_332 graphics, class_327 font, String label, class_2561 value,
                                        int centerX, int panelCenterY) {
        String inline = label + ": ";
        int inlineW = font.method_1727(inline);
        int valueW = font.method_27525(value);

        // Example: if "Jugador: " measures 40px and the name 45px, 85 <= 88 keeps one row; a 50px
        // name makes 90 and switches to the stacked layout.
        if (inlineW + valueW <= FIELD_MAX_WIDTH) {
            int textY = panelCenterY - font.field_2000 / 2;
            int groupX = centerX - (inlineW + valueW) / 2;
            graphics.method_51433(font, inline, groupX, textY, COLOR_MUTED, false);
            graphics.method_51439(font, value, groupX + inlineW, textY, COLOR_VALUE, false);
            return;
        }

        class_5481 valueSeq;
        int valueDrawW;
        // Only a value wider than the whole panel is cut; a value that fits on its own line keeps
        // its full width under the small label.
        if (valueW > FIELD_MAX_WIDTH) {
            valueSeq = velriro$truncateToWidth(font, value, FIELD_MAX_WIDTH);
            valueDrawW = font.method_30880(valueSeq);
        } else {
            valueSeq = value.method_30937();
            valueDrawW = valueW;
        }

        // With a 9px line height, the half-size label takes Math.round(4.5) = 5px, and the 5 + 9 =
        // 14px pair is centred so its top sits 7px above the panel centre.
        int smallLabelLineH = Math.round(font.field_2000 * LABEL_STACK_SCALE);
        int valueLineH = font.field_2000;
        int top = panelCenterY - (smallLabelLineH + valueLineH) / 2;

        int scaledLabelW = Math.round(font.method_1727(label) * LABEL_STACK_SCALE);
        int labelX = centerX - scaledLabelW / 2;

        // The label is drawn under a LABEL_STACK_SCALE scale between the paired pose-stack calls,
        // so its coordinates are divided by 0.5 (doubled) and land at labelX and top after
        // scaling; the closing call restores the transform before the value line.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22905(LABEL_STACK_SCALE, LABEL_STACK_SCALE, 1.0F);
        graphics.method_51433(font, label,
                Math.round(labelX / LABEL_STACK_SCALE), Math.round(top / LABEL_STACK_SCALE),
                COLOR_MUTED, false);
        graphics.method_51448().method_22909();

        int valueX = centerX - valueDrawW / 2;
        // The value line starts directly below the small label's scaled height.
        int valueY = top + smallLabelLineH;
        graphics.method_51430(font, valueSeq, valueX, valueY, COLOR_VALUE, false);
    }

    /**
     * Returns the value unchanged if it fits. Otherwise it keeps a prefix sized to maxWidth minus
     * the width of "..." and appends "...", so the combined sequence stays within maxWidth. If
     * "..." alone is at least maxWidth wide, only "..." is returned.
     */
    @Unique
    private static class_5481 velriro$truncateToWidth(class_327 font, class_2561 value, int maxWidth) {
        if (font.method_27525(value) <= maxWidth) return value.method_30937();

        String ellipsis = "...";
        int ellipsisW = font.method_1727(ellipsis);
        if (ellipsisW >= maxWidth) return class_5481.method_30747(ellipsis, class_2583.field_24360);

        // The width budget for the prefix leaves exactly enough room for the ellipsis that is
        // joined after it.
        class_5348 prefix = font.method_1714(value, maxWidth - ellipsisW);
        return class_5481.method_30742(
                class_2477.method_10517().method_30934(prefix),
                class_5481.method_30747(ellipsis, class_2583.field_24360)
        );
    }
}
