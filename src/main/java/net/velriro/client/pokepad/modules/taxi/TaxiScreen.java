/*
 * Shows a taxi destination picker on the client: a pannable, zoomable map with clickable markers,
 * a scrollable destination list and a travel button, all laid out over one chassis texture. Layout
 * is worked out in texture texels and converted to GUI pixels each time the screen is set up,
 * while the map view state (zoom and pan) is kept across those setups. Points are read from
 * ClientTaxiState on every frame and every click. Choosing a point only stores its id. Travel
 * happens on a double click, or on a press and release over the button; either way the id is sent
 * through TaxiClientNetwork and the screen closes.
 */
package net.velriro.client.pokepad.modules.taxi;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Taxi window: the city map with pan & zoom and destination markers, the
 * interactive destination list (single click selects, double click selects
 * and travels) and the VIAJAR button, all framed by the PokePad chassis
 * texture (346x262 px).
 */
@Environment(EnvType.CLIENT)
public class TaxiScreen extends class_437 {
    private static final class_2960 CHASSIS_BG = class_2960.method_60655(
            "pokepad", "textures/gui/taxi_menu.png");
    private static final class_2960 MAP_TEXTURE = class_2960.method_60655(
            "pokepad", "textures/gui/taxi_map.png");
    /**
     * The marker sprites are sampled as MARKER_SIZE-square textures and the VIAJAR sheet with the
     * chassis dimensions, so those files must have those sizes for the UVs to line up.
     */
    private static final class_2960 POINT_SPRITE = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/taxi_point.png");
    private static final class_2960 POINT_SPRITE_HOVER = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/taxi_point_hover.png");
    private static final class_2960 HOME_ICON = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/home.png");
    private static final class_2960 HOME_ICON_HOVER = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/home_hover.png");
    /** VIAJAR button face: one 49x18 texel slice per state. */
    private static final class_2960 TRAVEL_BTN = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/viajar_button.png");

    /** Chassis texture size in texels. */
    private static final int CHASSIS_TEX_W = 346;
    private static final int CHASSIS_TEX_H = 262;
    /** Reference device height in texels and the maximum frame height it may
     *  be scaled to. */
    private static final int DEVICE_REF_TEX_H = 207;
    private static final int DEVICE_REF_MAX_FRAME_H = 220;
    /**
     * These are the top and bottom texel rows of the device inside the chassis texture;
     * recalcLayout centers their midpoint (135.5) on the screen rather than the texture's own
     * middle (131).
     */
    private static final float DEVICE_TOP_TEX = 36f;
    private static final float DEVICE_BOTTOM_TEX = 235f;

    /** Map viewport (monitor) rect in texture px. */
    private static final float VIEW_LEFT_TEX = 74f;
    private static final float VIEW_RIGHT_TEX = 338f;
    private static final float VIEW_TOP_TEX = 59f;
    private static final float VIEW_BOTTOM_TEX = 216f;
    /** Left panel rect in texture px: "DESTINOS" label up top, the
     *  destination list below it. */
    private static final float PANEL_LEFT_TEX = 12f;
    private static final float PANEL_RIGHT_TEX = 63f;
    private static final float PANEL_TITLE_TEX = 77f;
    private static final float LIST_TOP_TEX = 89f;
    private static final float LIST_BOTTOM_TEX = 156f;
    /** VIAJAR button rect in texture px, and the source row of each state's
     *  slice: normal y=178, hover y=140, click y=159. */
    private static final int TRAVEL_TEX_X = 13;
    private static final int TRAVEL_TEX_Y = 160;
    private static final int TRAVEL_TEX_W = 49;
    private static final int TRAVEL_TEX_H = 18;
    /**
     * The source x of the slice is fixed at 13 in drawTravelButton, matching TRAVEL_TEX_X; only
     * the row changes with the state.
     */
    private static final int TRAVEL_SRC_NORMAL_Y = 178;
    private static final int TRAVEL_SRC_HOVER_Y = 140;
    private static final int TRAVEL_SRC_CLICK_Y = 159;

    /** Max zoom: each map texel becomes 4 GUI px. */
    private static final double MAX_ZOOM = 4.0;
    /** The "whole map fits" zoom is multiplied by this and by one zoom step
     *  (net ×1.5×1.15): the map opens zoomed past "whole map fits". */
    private static final double MIN_ZOOM_FILL = 1.5;
    /**
     * One wheel notch multiplies or divides the zoom by this factor.
     */
    private static final double ZOOM_STEP = 1.15;
    /**
     * Marker sprites are drawn at this fixed GUI size whatever the zoom.
     */
    private static final int MARKER_SIZE = 10;
    /**
     * Two select() calls on the same id closer together than this count as a double click and
     * travel.
     */
    private static final long DOUBLE_CLICK_MS = 250L;

    private static final int COLOR_GOLD = 0xFFE7B416;
    private static final int COLOR_ROW_HOVER = 0x33FFFFFF;
    private static final int COLOR_ROW_SELECT = 0x44E7B416;
    /**
     * Each destination row is this many GUI px tall; scroll offsets, row hit tests and the
     * overflow hints all use it.
     */
    private static final int ROW_HEIGHT = 11;

    // Frame layout (GUI px), relative to the device frame.
    private int frameX, frameY, frameW, frameH;
    private int viewX, viewY, viewW, viewH;
    private int listX, listY, listW, listH;
    private int titleY;
    /**
     * All of these are recomputed by recalcLayout on each setup, so values taken from an earlier
     * layout go stale after a resize.
     */
    private int travelX, travelY, travelW, travelH;

    // Map texture dimensions (probed once).
    private int mapW = 1024;
    private int mapH = 1024;
    /**
     * Set after the first attempt, whether it succeeded or not, so a missing texture is not read
     * again on each setup.
     */
    private boolean mapDimsLoaded = false;

    // View state.
    private double zoom;
    /**
     * zoom is GUI px per map texel; panX/panY is the map texel at the viewport's top-left corner,
     * which goes negative when an axis fits entirely.
     */
    private double panX, panY;
    /**
     * Stays true across later setups, so a resize keeps the user's zoom and pan instead of
     * resetting them.
     */
    private boolean viewInitialized = false;
    /**
     * Set only by a left press inside the viewport that hits no marker; cleared on any left
     * release.
     */
    private boolean dragging = false;

    // Selection / double-click travel.
    private String selectedId = null;
    /**
     * The last clicked id and its time serve double-click detection only; selectedId alone drives
     * highlighting and the travel button.
     */
    private String lastClickId = null;
    private long lastClickMillis = 0L;

    // Destination list interaction.
    private float listScroll = 0f;

    // VIAJAR button interaction: press on it and release on it to travel.
    private boolean travelPressed = false;

    public TaxiScreen() {
        super(class_2561.method_43470("Taxi"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The map size must be known before minZoom and the centered pan are computed; later calls
        // return at once.
        loadMapDimensions();
        recalcLayout();
        // The first setup opens at the zoom floor, centered. Example with a 256x152 viewport and a
        // 1024x1024 map: minZoom = 152/1024 × 1.5 × 1.15 ≈ 0.256, so about 1000x594 texels are
        // visible and the pan starts near (12, 215).
        if (!viewInitialized) {
            zoom = minZoom();
            panX = (mapW - viewW / zoom) / 2.0;
            panY = (mapH - viewH / zoom) / 2.0;
            viewInitialized = true;
        } else {
            // A new viewport size moves the zoom floor, so the kept zoom is clamped back into
            // range before the pan is clamped.
            zoom = class_3532.method_15350(zoom, minZoom(), MAX_ZOOM);
        }
        clampPan();

        // The home button uses the same texel-to-GUI scale as the frame: 24x17 texels, inset 3
        // texels into the viewport's top-right corner, drawn at half alpha.
        float scale = (float) frameW / CHASSIS_TEX_W;
        int homeSize = Math.round(24 * scale);
        int homeHeight = Math.round(17 * scale);
        int homeInset = Math.round(3 * scale);
        PokePadIconButton home = new PokePadIconButton(
                viewX + viewW - homeInset - homeSize, viewY + homeInset,
                homeSize, homeHeight, HOME_ICON, HOME_ICON_HOVER,
                class_2561.method_43470("Volver al PokePad"), b -> goBack());
        home.setIconAlpha(0.5f);
        // Registered as a child widget; the render and click handlers call the superclass last and
        // first respectively, so it is drawn on top and gets its clicks before the map does.
        method_37063(home);
    }

    private void recalcLayout() {
        // One uniform scale is taken as the smallest of three bounds: the 207-texel device fits
        // the screen height minus 40 (capped at 220 px), the whole chassis fits the width minus
        // 20, and the farther end of the chassis from the device center fits within half the
        // screen height minus 4. Example at 480x270 GUI: the bounds are 1.063, 1.329 and 131/135.5
        // ≈ 0.967, giving a 335x253 frame at (72, 4).
        float scale = Math.min(this.field_22790 - 40, 220) / (float) DEVICE_REF_TEX_H;
        scale = Math.min(scale, (this.field_22789 - 20) / (float) CHASSIS_TEX_W);
        // The device's vertical center (in texels) is kept at the screen center.
        float distToReference = (DEVICE_TOP_TEX + DEVICE_BOTTOM_TEX) / 2f;
        // The chassis reaches 135.5 texels above the device center and 126.5 below it, so the
        // larger half limits how far it may be scaled.
        float maxHalfSpan = Math.max(distToReference, CHASSIS_TEX_H - distToReference);
        scale = Math.min(scale, (this.field_22790 / 2f - 4f) / maxHalfSpan);
        frameW = Math.round(CHASSIS_TEX_W * scale);
        frameH = Math.round(CHASSIS_TEX_H * scale);
        frameX = (this.field_22789 - frameW) / 2;
        // frameY puts the device center at mid-height, not the frame center, so the chassis can
        // overhang more on one side than the other.
        frameY = Math.round(this.field_22790 / 2f - distToReference * scale);

        float texToGui = (float) frameW / CHASSIS_TEX_W;
        viewX = Math.round(frameX + VIEW_LEFT_TEX * texToGui);
        viewY = Math.round(frameY + VIEW_TOP_TEX * texToGui);
        viewW = Math.round((VIEW_RIGHT_TEX - VIEW_LEFT_TEX) * texToGui);
        viewH = Math.round((VIEW_BOTTOM_TEX - VIEW_TOP_TEX) * texToGui);

        listX = Math.round(frameX + PANEL_LEFT_TEX * texToGui);
        listY = Math.round(frameY + LIST_TOP_TEX * texToGui);
        listW = Math.round((PANEL_RIGHT_TEX - PANEL_LEFT_TEX) * texToGui);
        listH = Math.round((LIST_BOTTOM_TEX - LIST_TOP_TEX) * texToGui);
        titleY = Math.round(frameY + PANEL_TITLE_TEX * texToGui);

        travelX = Math.round(frameX + TRAVEL_TEX_X * texToGui);
        travelY = Math.round(frameY + TRAVEL_TEX_Y * texToGui);
        travelW = Math.round(TRAVEL_TEX_W * texToGui);
        travelH = Math.round(TRAVEL_TEX_H * texToGui);
    }

    /** Reads the PNG's real dimensions once so pan/zoom math works in true
     *  texel units; falls back to 1024x1024 if it cannot be read. */
    private void loadMapDimensions() {
        if (mapDimsLoaded) {
            return;
        }
        try {
            // The PNG is read through the resource manager only to take its width and height;
            // try-with-resources closes the image and the stream.
            Optional<class_3298> resource = class_310.method_1551()
                    .method_1478().method_14486(MAP_TEXTURE);
            if (resource.isPresent()) {
                try (InputStream in = resource.get().method_14482();
                     class_1011 image = class_1011.method_4309(in)) {
                    mapW = image.method_4307();
                    mapH = image.method_4323();
                }
            } else {
                VelriroClientMod.LOGGER.warn("[Taxi] No se encontr\u00f3 {}; se asume 1024x1024.", MAP_TEXTURE);
            }
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Taxi] No se pudo leer el tama\u00f1o del mapa; se asume 1024x1024.", e);
        }
        mapDimsLoaded = true;
    }

    /** Zoom floor: the "whole map fits" scale times MIN_ZOOM_FILL and one
     *  zoom step. */
    private double minZoom() {
        // The tighter axis is used, so at this floor that axis shows 1/1.725 of the map; on a very
        // wide viewport the other axis can still exceed the map, and clampPan then centers it.
        return Math.min((double) viewW / mapW, (double) viewH / mapH)
                * MIN_ZOOM_FILL * ZOOM_STEP;
    }

    /** Keeps the panned view inside the map instead of sliding empty space
     *  into view; centers whichever axis fits entirely. */
    private void clampPan() {
        // This is the visible map extent in texels. When it is at least the map size the axis is
        // centered, with a negative pan (1100 visible on 1024 gives -38); otherwise the pan is
        // clamped to [0, map size minus visible].
        double visW = viewW / zoom;
        double visH = viewH / zoom;
        panX = visW >= mapW
                ? (mapW - visW) / 2.0
                : class_3532.method_15350(panX, 0, mapW - visW);
        panY = visH >= mapH
                ? (mapH - visH) / 2.0
                : class_3532.method_15350(panY, 0, mapH - visH);
    }

    /** Zooms by one notch keeping the map point under the cursor fixed. */
    private void zoomAt(double mouseX, double mouseY, double wheelDy) {
        // Takes the texel under the cursor before zooming, then solves the pan so that texel stays
        // put. Example: zoom 1, panX 100 and the cursor 40 px into the view give anchor 140;
        // zooming to 1.15 gives panX = 140 - 40/1.15 ≈ 105.2. clampPan can still shift it near the
        // edges.
        double anchorMapX = panX + (mouseX - viewX) / zoom;
        double anchorMapY = panY + (mouseY - viewY) / zoom;
        // A positive wheel delta zooms in; its size is ignored, so each event is one notch.
        zoom = class_3532.method_15350(zoom * (wheelDy > 0 ? ZOOM_STEP : 1 / ZOOM_STEP),
                minZoom(), MAX_ZOOM);
        panX = anchorMapX - (mouseX - viewX) / zoom;
        panY = anchorMapY - (mouseY - viewY) / zoom;
        clampPan();
    }

    private boolean inViewport(double mouseX, double mouseY) {
        return mouseX >= viewX && mouseX < viewX + viewW
                && mouseY >= viewY && mouseY < viewY + viewH;
    }

    private boolean inList(double mouseX, double mouseY) {
        return mouseX >= listX && mouseX < listX + listW
                && mouseY >= listY && mouseY < listY + listH;
    }

    private int markerScreenX(ClientTaxiState.TaxiPoint point) {
        // Texel (x, y) lands at viewX + (x - panX) × zoom, the same transform drawMap applies to
        // the map texture, so markers line up with it.
        return (int) Math.round(viewX + (point.x() - panX) * zoom);
    }

    private int markerScreenY(ClientTaxiState.TaxiPoint point) {
        return (int) Math.round(viewY + (point.y() - panY) * zoom);
    }

    /** Marker under the cursor, if any. Walks the list in reverse so the
     *  last-drawn (topmost) marker wins when two overlap. */
    private ClientTaxiState.TaxiPoint markerAt(double mouseX, double mouseY) {
        if (!inViewport(mouseX, mouseY)) {
            return null;
        }
        List<ClientTaxiState.TaxiPoint> points = ClientTaxiState.getPoints();
        // The hit box is one pixel wider than the sprite on each side: |dx| and |dy| up to 6, a
        // 13x13 square around the marker center.
        int half = MARKER_SIZE / 2 + 1;
        for (int i = points.size() - 1; i >= 0; i--) {
            ClientTaxiState.TaxiPoint p = points.get(i);
            if (Math.abs(mouseX - markerScreenX(p)) <= half
                    && Math.abs(mouseY - markerScreenY(p)) <= half) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing goes back to front: chassis, clipped map with markers, list, button, and last
        // the superclass with child widgets such as the home button.
        drawFrame(guiGraphics);
        drawMap(guiGraphics, mouseX, mouseY);
        drawDestinations(guiGraphics, mouseX, mouseY);
        drawTravelButton(guiGraphics, mouseX, mouseY);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Draws the VIAJAR face for the current state (dimmed while no
     *  destination is selected) with the label centered on top. */
    private void drawTravelButton(class_332 guiGraphics, int mouseX, int mouseY) {
        boolean enabled = travelEnabled();
        boolean hovered = enabled && inTravel(mouseX, mouseY);
        // The click face shows only while the button is pressed and the cursor is still over it;
        // dragging off shows the normal face, and a disabled button never shows hover.
        int spriteY = travelPressed && hovered ? TRAVEL_SRC_CLICK_Y
                : (hovered ? TRAVEL_SRC_HOVER_Y : TRAVEL_SRC_NORMAL_Y);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, enabled ? 1f : 0.5f);
        // Source x 13 and the row for the state pick one 49x18 slice, and the sheet is addressed
        // with the chassis texture size.
        guiGraphics.method_25293(TRAVEL_BTN, travelX, travelY, travelW, travelH, 13, spriteY,
                TRAVEL_TEX_W, TRAVEL_TEX_H,
                CHASSIS_TEX_W, CHASSIS_TEX_H);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        String label = "VIAJAR";
        float labelScale = 0.8f;
        int labelWidth = this.field_22793.method_1727(label);
        // Shrinks the label to leave 2 px on each side; a 36 px label on a 30 px button gets scale
        // 26/36 ≈ 0.72 instead of 0.8.
        if (labelWidth * labelScale > travelW - 4) {
            labelScale = (travelW - 4) / (float) labelWidth;
        }
        int labelColor = enabled ? 0xFFFFFFFF : 0x80FFFFFF;
        drawScaled(guiGraphics, label,
                travelX + travelW / 2f,
                travelY + (travelH - this.field_22793.field_2000 * labelScale) / 2f,
                labelScale, labelColor, true);
    }

    private boolean travelEnabled() {
        // Enabled only while the selected id still resolves to a current point, so a selection
        // that drops out of ClientTaxiState disables the button.
        return ClientTaxiState.byId(selectedId) != null;
    }

    private boolean inTravel(double mouseX, double mouseY) {
        return mouseX >= travelX && mouseX < travelX + travelW
                && mouseY >= travelY && mouseY < travelY + travelH;
    }

    /** The chassis texture, stretched to the frame rect. */
    private void drawFrame(class_332 guiGraphics) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The region and the texture size are equal, so the whole texture is scaled into the frame
        // rather than tiled.
        guiGraphics.method_25293(CHASSIS_BG, frameX, frameY, frameW, frameH, 0f, 0f,
                CHASSIS_TEX_W, CHASSIS_TEX_H, CHASSIS_TEX_W, CHASSIS_TEX_H);
    }

    private void drawMap(class_332 guiGraphics, int mouseX, int mouseY) {
        // Clips to the viewport; everything up to the matching disable at the end is clipped,
        // including the names and the coordinate readout.
        guiGraphics.method_44379(viewX, viewY, viewX + viewW, viewY + viewH);

        class_4587 matrices = guiGraphics.method_51448();
        matrices.method_22903();
        // Translating, then scaling, puts map texel (u, v) at viewX + (u - panX) × zoom; the
        // texture is drawn at its native size and the matrix does the zoom.
        matrices.method_22904(viewX - panX * zoom, viewY - panY * zoom, 0.0);
        matrices.method_22905((float) zoom, (float) zoom, 1f);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        guiGraphics.method_25293(MAP_TEXTURE, 0, 0, mapW, mapH, 0f, 0f,
                mapW, mapH, mapW, mapH);
        // Popped before the markers so they keep a fixed size in screen space.
        matrices.method_22909();

        // Markers are drawn in screen space at a fixed size, positioned from
        // their map coordinates.
        ClientTaxiState.TaxiPoint hovered = markerAt(mouseX, mouseY);
        // hovered comes from the same reverse-order hit test that clicks use, so the emphasized
        // marker is the one a click would select.
        int half = MARKER_SIZE / 2;
        for (ClientTaxiState.TaxiPoint point : ClientTaxiState.getPoints()) {
            int sx = markerScreenX(point);
            int sy = markerScreenY(point);
            // Skip markers well outside the viewport.
            if (sx < viewX - MARKER_SIZE || sx > viewX + viewW + MARKER_SIZE
                    || sy < viewY - MARKER_SIZE || sy > viewY + viewH + MARKER_SIZE) {
                continue;
            }
            // A marker gets the hover sprite when under the cursor or when it is the selection, so
            // the selection stays visible on the map.
            boolean emphasized = (point == hovered) || point.id().equals(selectedId);
            class_2960 sprite = emphasized ? POINT_SPRITE_HOVER : POINT_SPRITE;
            guiGraphics.method_25293(sprite,
                    sx - half, sy - half, MARKER_SIZE, MARKER_SIZE,
                    0f, 0f, MARKER_SIZE, MARKER_SIZE, MARKER_SIZE, MARKER_SIZE);
        }

        // Name of the marker under the cursor, next to it.
        if (hovered != null) {
            // The label sits 3 px right of the sprite edge and 2 px above its top; the backing box
            // adds a 2 px margin around the scaled text.
            int textX = markerScreenX(hovered) + half + 3;
            int textY = markerScreenY(hovered) - half - 2;
            float nameScale = 0.7f;
            int nameWidth = Math.round(this.field_22793.method_1727(hovered.name()) * nameScale);
            guiGraphics.method_25294(textX - 2, textY - 2,
                    textX + nameWidth + 2, textY + Math.round(this.field_22793.field_2000 * nameScale) + 1,
                    0xB0000000);
            drawScaled(guiGraphics, hovered.name(), textX, textY, nameScale, 0xFFFFFFFF, false);
        }

        // Map pixel under the cursor, in the viewport's bottom-right corner.
        if (inViewport(mouseX, mouseY)) {
            // Floor, not a cast, so a cursor just left of or above a centered map reports -1
            // rather than 0.
            int mapRelativeX = (int) Math.floor(panX + (mouseX - viewX) / zoom);
            int mapRelativeY = (int) Math.floor(panY + (mouseY - viewY) / zoom);
            String coords = "px: " + mapRelativeX + ", " + mapRelativeY;
            float coordsScale = 0.5f;
            float coordsX = viewX + viewW - this.field_22793.method_1727(coords) * coordsScale - 3;
            float coordsY = viewY + viewH - this.field_22793.field_2000 * coordsScale - 2;
            drawScaled(guiGraphics, coords, coordsX, coordsY, coordsScale,
                    0x80FFFFFF, false);
        }

        guiGraphics.method_44380();
    }

    private void drawDestinations(class_332 guiGraphics, int mouseX, int mouseY) {
        // Panel title above the list.
        drawScaled(guiGraphics, "DESTINOS",
                listX + listW / 2f, titleY, 0.75f, COLOR_GOLD, true);

        List<ClientTaxiState.TaxiPoint> points = ClientTaxiState.getPoints();
        // With no points the placeholder replaces the list, and no scissor is set.
        if (points.isEmpty()) {
            drawScaled(guiGraphics, "Sin destinos",
                    listX + listW / 2f, listY + listH / 2f - 3, 0.6f, 0xFF888888, true);
            return;
        }

        // Clamped on every frame because the point list can shrink between frames.
        clampListScroll();
        guiGraphics.method_44379(listX, listY, listX + listW, listY + listH);
        for (int i = 0; i < points.size(); i++) {
            ClientTaxiState.TaxiPoint point = points.get(i);
            // Row i starts i × 11 px below the list top, moved up by the rounded scroll; rows
            // wholly outside the list are skipped, and the scissor trims the partial ones.
            int rowY = listY + i * ROW_HEIGHT - Math.round(listScroll);
            if (rowY + ROW_HEIGHT < listY || rowY > listY + listH) {
                continue;
            }
            // inList is also required so a partly clipped row does not highlight while the cursor
            // is over its hidden part.
            boolean hovered = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT
                    && inList(mouseX, mouseY);
            boolean selected = point.id().equals(selectedId);
            if (selected) {
                guiGraphics.method_25294(listX, rowY, listX + listW, rowY + ROW_HEIGHT, COLOR_ROW_SELECT);
            } else if (hovered) {
                guiGraphics.method_25294(listX, rowY, listX + listW, rowY + ROW_HEIGHT, COLOR_ROW_HOVER);
            }

            float scale = 0.7f;
            int nameWidth = this.field_22793.method_1727(point.name());
            // Long names are scaled down to fit 2 px inside each edge instead of being cut off.
            if (nameWidth * scale > listW - 4) {
                scale = (listW - 4) / (float) nameWidth;
            }
            int color = selected ? COLOR_GOLD : (hovered ? 0xFFFFFFFF : 0xFFCCCCCC);
            drawScaled(guiGraphics, point.name(), listX + 2,
                    rowY + (ROW_HEIGHT - this.field_22793.field_2000 * scale) / 2f, scale, color, false);
        }
        guiGraphics.method_44380();

        // Thin overflow hints when the list scrolls.
        int contentHeight = points.size() * ROW_HEIGHT;
        if (listScroll > 0) {
            drawScaled(guiGraphics, "\u25B2", listX + listW / 2f, listY - 1, 0.5f, 0x90FFFFFF, true);
        }
        // The down arrow shows while content runs past the bottom: 10 rows = 110 px with scroll 20
        // in a 65 px list gives 90 > 65.
        if (contentHeight - listScroll > listH) {
            drawScaled(guiGraphics, "\u25BC", listX + listW / 2f, listY + listH - 4, 0.5f, 0x90FFFFFF, true);
        }
    }

    /** Draws text at a GUI-space position and scale via a pushed matrix. */
    private void drawScaled(class_332 guiGraphics, String text, float x, float y,
                            float scale, int color, boolean centered) {
        // The text is drawn at the origin after the translate and scale, so x and y are GUI px,
        // while the centering offset is in unscaled font units and shrinks with the scale.
        class_4587 matrices = guiGraphics.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0f);
        matrices.method_22905(scale, scale, 1f);
        guiGraphics.method_51433(this.field_22793, text,
                centered ? -this.field_22793.method_1727(text) / 2 : 0, 0, color, false);
        matrices.method_22909();
    }

    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No background.
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Child widgets such as the home button, which sits over the viewport, get the click
        // first.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        // Only the left button works the map, the list and the travel button.
        if (button != 0) {
            return false;
        }
        // Checked first; a left press on the button rect is consumed even while the button is
        // disabled, so nothing else reacts to it.
        if (inTravel(mouseX, mouseY)) {
            // Press arms the travel gesture; the actual travel fires on
            // release over the button.
            if (travelEnabled()) {
                travelPressed = true;
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            }
            return true;
        }
        // Markers come before dragging: a press on one selects it and starts no drag.
        ClientTaxiState.TaxiPoint marker = markerAt(mouseX, mouseY);
        if (marker != null) {
            select(marker.id());
            return true;
        }
        if (inViewport(mouseX, mouseY)) {
            dragging = true;
            return true;
        }
        if (inList(mouseX, mouseY)) {
            // The row comes from the cursor offset plus the scroll: 25 px below the list top with
            // scroll 11 gives 36/11 = 3, the fourth point. The bounds check ignores clicks below
            // the last row.
            int index = (int) ((mouseY - listY + listScroll) / ROW_HEIGHT);
            List<ClientTaxiState.TaxiPoint> points = ClientTaxiState.getPoints();
            if (index >= 0 && index < points.size()) {
                select(points.get(index).id());
            }
            return true;
        }
        return false;
    }

    private void select(String pointId) {
        long now = class_156.method_658();
        // A double click needs the same id as the previous select within 250 ms, from the map or
        // the list, so a marker click followed by its list row also counts.
        boolean isDoubleClick = pointId.equals(lastClickId)
                && now - lastClickMillis < DOUBLE_CLICK_MS;
        lastClickId = pointId;
        lastClickMillis = now;
        selectedId = pointId;
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        // Double click selects AND travels in one motion.
        if (isDoubleClick) {
            travelToSelected();
        }
    }

    /** Sends the selected destination to the server and closes the screen. */
    private void travelToSelected() {
        // Looked up again by id, so a selection whose point has disappeared does nothing.
        ClientTaxiState.TaxiPoint point = ClientTaxiState.byId(selectedId);
        if (point == null) {
            return;
        }
        PokePadSounds.playUI(PokePadSounds.CLICK);
        TaxiClientNetwork.sendTravel(point.id());
        // Setting no screen closes the taxi window and returns to gameplay, as ESC does.
        class_310.method_1551().method_1507(null);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double dragX, double dragY) {
        if (dragging && button == 0) {
            // The map content follows the cursor.
            panX -= dragX / zoom;
            // Drag deltas are GUI px, so dividing by zoom turns them into map texels; a 10 px drag
            // at zoom 2 moves the pan by 5 texels, and clampPan keeps the view on the map.
            panY -= dragY / zoom;
            clampPan();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // dragging is cleared on any left release, wherever it happens.
        if (button == 0) {
            dragging = false;
            if (travelPressed) {
                // The armed state is cleared even on a release elsewhere, so dragging off the
                // button cancels the travel.
                travelPressed = false;
                // Travel only if released over the button it started on.
                if (inTravel(mouseX, mouseY) && travelEnabled()) {
                    travelToSelected();
                    return true;
                }
            }
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double scrollX, double scrollY) {
        if (super.method_25401(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // The viewport is checked before the list; only the vertical wheel axis is used.
        if (scrollY != 0 && inViewport(mouseX, mouseY)) {
            zoomAt(mouseX, mouseY, scrollY);
            return true;
        }
        if (scrollY != 0 && inList(mouseX, mouseY)) {
            // One notch scrolls one row; wheel up (positive) moves toward the top, and the clamp
            // stops at 0.
            listScroll -= (float) (scrollY * ROW_HEIGHT);
            clampListScroll();
            return true;
        }
        return false;
    }

    private void clampListScroll() {
        int contentHeight = ClientTaxiState.getPoints().size() * ROW_HEIGHT;
        // The range runs from 0 to content height minus list height, or is just 0 when everything
        // fits; 10 rows (110 px) in a 65 px list allow up to 45.
        listScroll = class_3532.method_15363(listScroll, 0f, Math.max(0, contentHeight - listH));
    }

    @Override
    public void method_25419() {
        // ESC returns to the gameplay view, not to the phone menu.
        class_310.method_1551().method_1507(null);
    }

    private void goBack() {
        // The home button opens a new phone main display, while ESC closes to gameplay.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
