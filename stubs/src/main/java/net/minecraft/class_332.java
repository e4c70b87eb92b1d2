// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.DrawContext (class_332): drawing is not rebuilt; the context
// records, in order, the text of every string, Text and OrderedText it is asked to draw (tooltips included) with the
// screen position where it starts, so the host can print a frame. Textures, fills and items draw nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import org.joml.Vector3f;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;
    private final List<DrawnText> drawnText = new ArrayList<>();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.vertexConsumers = vertexConsumers;
    }

    /** A string drawn, with the screen position where it starts. */
    public record DrawnText(String text, int x, int y) {
    }

    /** The text drawn through this context so far, in order (read by the host driver). */
    public List<DrawnText> drawnText() {
        return Collections.unmodifiableList(drawnText);
    }

    private void record(String text, float x, float y) {
        if (text != null && !text.isEmpty()) {
            Vector3f at = matrices.method_23760().method_23761().transformPosition(x, y, 0.0F, new Vector3f());
            drawnText.add(new DrawnText(text, Math.round(at.x), Math.round(at.y)));
        }
    }

    private static int end(int x, int width, boolean shadow) {
        return x + width + (shadow ? 1 : 0);
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return client.method_22683().method_4486();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** getVertexConsumers */
    public class_4597.class_4598 method_51450() {
        return vertexConsumers;
    }

    /** draw: flushes buffered drawing (nothing is buffered). */
    public void method_51452() {
        vertexConsumers.method_22993();
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** fill(RenderLayer, ...) */
    public void method_51739(class_1921 layer, int x1, int y1, int x2, int y2, int color) {
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** drawTexture(Identifier, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** drawTexture(Identifier, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** drawGuiTexture */
    public void method_52706(class_2960 texture, int x, int y, int width, int height) {
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** drawItemInSlot */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }

    /** drawCenteredTextWithShadow(String) */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        record(text, centerX - textRenderer.method_1727(text) / 2.0F, y);
    }

    /** drawCenteredTextWithShadow(Text) */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        record(text.getString(), centerX - textRenderer.method_27525(text) / 2.0F, y);
    }

    /** drawCenteredTextWithShadow(OrderedText) */
    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
        record(text.asString(), centerX - textRenderer.method_30880(text) / 2.0F, y);
    }

    /** drawTextWithShadow(String) */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    /** drawText(String) */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        record(text, x, y);
        return end(x, textRenderer.method_1727(text), shadow);
    }

    /** drawText(Text) */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y);
        return end(x, textRenderer.method_27525(text), shadow);
    }

    /** drawText(OrderedText) */
    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        record(text.asString(), x, y);
        return end(x, textRenderer.method_30880(text), shadow);
    }

    /** drawTooltip(Text) */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        record(text.getString(), x, y);
    }

    /** drawTooltip(List<Text>) */
    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        int lineY = y;
        for (class_2561 line : text) {
            record(line.getString(), x, lineY);
            lineY += 10;
        }
    }

    /** drawTooltip(List<Text>, Optional<TooltipData>) */
    public void method_51437(class_327 textRenderer, List<class_2561> text, Optional<?> data, int x, int y) {
        method_51434(textRenderer, text, x, y);
    }

    /** drawOrderedTooltip */
    public void method_51447(class_327 textRenderer, List<? extends class_5481> text, int x, int y) {
        int lineY = y;
        for (class_5481 line : text) {
            record(line.asString(), x, lineY);
            lineY += 10;
        }
    }

    /** drawItemTooltip */
    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        method_51434(textRenderer, class_437.method_25408(client, stack), x, y);
    }
}
