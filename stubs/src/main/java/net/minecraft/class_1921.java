// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.RenderLayer (class_1921): a named layer with its vertex
// format and draw mode; setting up and clearing its GL state do nothing.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class class_1921 {
    private static final class_1921 CUTOUT = of("cutout", class_290.field_1590);
    private static final class_1921 CUTOUT_MIPPED = of("cutout_mipped", class_290.field_1590);
    /**
     * This layer uses the same vertex format as the cutout layers here, unlike Minecraft, where
     * the GUI overlay layer uses a position-and-colour format and cutout uses the block format.
     */
    private static final class_1921 GUI_OVERLAY = of("gui_overlay", class_290.field_1590);
    private static final Map<String, class_1921> TEXTURED = new ConcurrentHashMap<>();

    private final String name;
    private final class_293 vertexFormat;
    private final class_293.class_5596 drawMode;

    private class_1921(String name, class_293 vertexFormat, class_293.class_5596 drawMode) {
        this.name = name;
        this.vertexFormat = vertexFormat;
        this.drawMode = drawMode;
    }

    private static class_1921 of(String name, class_293 format) {
        return new class_1921(name, format, class_293.class_5596.field_27382) {
        };
    }

    private static class_1921 textured(String kind, class_2960 texture) {
        return TEXTURED.computeIfAbsent(kind + "[" + texture + "]", key -> of(key, class_290.field_1580));
    }

    /** getCutout */
    public static class_1921 method_23581() {
        return CUTOUT;
    }

    /** getCutoutMipped */
    public static class_1921 method_23579() {
        return CUTOUT_MIPPED;
    }

    /** getGuiOverlay */
    public static class_1921 method_51785() {
        return GUI_OVERLAY;
    }

    /** getEyes */
    public static class_1921 method_23026(class_2960 texture) {
        return textured("eyes", texture);
    }

    /** getEntityCutoutNoCull */
    public static class_1921 method_23578(class_2960 texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) {
        return textured("entity_translucent", texture);
    }

    /** getVertexFormat */
    public class_293 method_23031() {
        return vertexFormat;
    }

    /** getDrawMode */
    public class_293.class_5596 method_23033() {
        return drawMode;
    }

    /** startDrawing */
    public void method_23516() {
    }

    /** endDrawing */
    public void method_23518() {
    }

    @Override
    public String toString() {
        return "RenderLayer[" + name + "]";
    }
}
