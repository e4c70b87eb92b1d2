package net.velriro.client.pokepad.widget;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Renderizado de gráficos propios de la PokéPad: sprites pixel pintados en tiempo de
 * ejecución y primitivas de formas geométricas.
 *
 * <p>Los gráficos se definen en código como una tabla de rectángulos con paleta indexada
 * (ver {@link Sprite}) en lugar de PNG. Las formas (paneles redondeados, bordes,
 * triángulos, anillos, líneas) también se trazan en código a base de rectángulos.</p>
 */
public final class PokePadDraw {

    private PokePadDraw() {
    }

    /**
     * Sprite definido como una lista de rectángulos de píxel con paleta indexada.
     *
     * <p>{@code rects} va agrupado de cinco en cinco: {@code x, y, width, height, colorIndex}.
     * Cada color indexa el {@code palette} (valores ARGB 0xAARRGGBB). Así no hay que contar
     * coordenadas a ojo: el color va junto a cada rectángulo.</p>
     *
     * @param width  ancho lógico del sprite, en píxeles (sin reescalar)
     * @param height alto lógico del sprite, en píxeles
     */
    public record Sprite(int width, int height, int[] palette, int[] rects) {

        /** Valida una definición y la devuelve como {@link Sprite}. */
        public static Sprite of(int width, int height, int[] palette, int[] rects) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Dimensiones invalidas: " + width + "x" + height);
            }
            if (rects.length % 5 != 0) {
                throw new IllegalArgumentException(
                        "La tabla de rectangulos debe ser multiplo de 5, es " + rects.length);
            }
            // The colour index is every fifth entry, starting at offset 4.
            for (int i = 4; i < rects.length; i += 5) {
                if (rects[i] < 0 || rects[i] >= palette.length) {
                    throw new IllegalArgumentException("Indice de paleta fuera de rango: " + rects[i]);
                }
            }
            return new Sprite(width, height, palette, rects);
        }

        /**
         * Devuelve una copia con la misma geometría pero los colores sustituidos: recolorear
         * un sprite sin duplicar su definición.
         */
        public Sprite withPalette(int... replacement) {
            if (replacement.length != palette.length) {
                throw new IllegalArgumentException("La paleta debe tener " + palette.length
                        + " colores, tiene " + replacement.length);
            }
            // The geometry array is the same one the original uses. Replacement entries must keep
            // the meaning of each index.
            return new Sprite(width, height, replacement, rects);
        }
    }

    /** Pinta un sprite con sus colores originales. */
    public static void draw(class_332 context, Sprite sprite, int x, int y, int width, int height) {
        drawTinted(context, sprite, x, y, width, height, 1f, 1f, 1f, 1f);
    }

    /**
     * Pinta el sprite multiplicando cada píxel por un matiz RGBA.
     *
     * <p>Permite los estados del widget (inactivo/hover) sin dibujar una variante aparte.</p>
     */
    public static void drawTinted(class_332 context, Sprite sprite, int x, int y,
                                  int width, int height, float r, float g, float b, float a) {
        int[] rects = sprite.rects();
        int[] palette = sprite.palette();
        // When every factor is 1, tint would return the colour unchanged, so it is skipped.
        boolean plain = r == 1f && g == 1f && b == 1f && a == 1f;

        class_4587 matrices = context.method_51448();
        // The push here is paired with the pop after the loop. The scale maps logical sprite
        // pixels to the target box. Example: a 16x16 sprite drawn at 32x32 scales by 2.
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        matrices.method_22905((float) width / sprite.width(), (float) height / sprite.height(), 1f);

        for (int i = 0; i < rects.length; i += 5) {
            int color = palette[rects[i + 4]];
            if (!plain) {
                color = tint(color, r, g, b, a);
            }
            // Width and height are turned into end coordinates, since each fill takes two corners.
            context.method_25294(rects[i], rects[i + 1],
                    rects[i] + rects[i + 2], rects[i + 1] + rects[i + 3], color);
        }

        matrices.method_22909();
    }

    // ========================================================================
    //  Formas geométricas dibujadas a mano (todas en píxeles alineados,
    //  sin suavizado).
    // ========================================================================

    /**
     * Panel con esquinas redondeadas píxel a píxel: relleno {@code fill} y borde de
     * 1 px {@code border}. {@code radius} se acota al máximo que quepa en el panel.
     */
    public static void drawRoundedPanel(class_332 context, int x, int y, int w, int h,
                                        int radius, int border, int fill) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is clamped to 0..min(w,h)/2. Example: w=10, h=6, radius 8 gives 3.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        // Cuerpo del relleno, sin las esquinas.
        context.method_25294(x + 1, y + r, x + w - 1, y + h - r, fill);
        // Filas de relleno de las esquinas, recortadas según el radio.
        for (int i = 1; i < r; i++) {
            // The fill narrows towards the outer rows. Example: r=3 gives inset 3 at i=1 and 2 at
            // i=2.
            int inset = r - i + 1;
            context.method_25294(x + inset, y + i, x + w - inset, y + i + 1, fill);
            context.method_25294(x + inset, y + h - 1 - i, x + w - inset, y + h - i, fill);
        }
        // Contorno de las esquinas: la primera fila va a 1 px de grosor y las demás
        // a 2 px para que el contorno no se parta. Las rectas van por los píxeles
        // del borde, encima del relleno.
        for (int i = 0; i < r; i++) {
            // Row 0 starts at column r-1, and row r-1 reaches column 0.
            int inset = r - 1 - i; // columnas hasta las que llega la fila i
            int ancho = (i == 0) ? 1 : 2;
            context.method_25294(x + inset, y + i, x + inset + ancho, y + i + 1, border);
            context.method_25294(x + w - inset - ancho, y + i, x + w - inset, y + i + 1, border);
            context.method_25294(x + inset, y + h - 1 - i, x + inset + ancho, y + h - i, border);
            context.method_25294(x + w - inset - ancho, y + h - 1 - i, x + w - inset, y + h - i, border);
        }
        // The straight edges stop where the corner outlines begin.
        context.method_25294(x + r, y, x + w - r, y + 1, border);         // arista superior
        context.method_25294(x + r, y + h - 1, x + w - r, y + h, border); // arista inferior
        context.method_25294(x, y + r, x + 1, y + h - r, border);         // arista izquierda
        context.method_25294(x + w - 1, y + r, x + w, y + h - r, border); // arista derecha
    }

    /**
     * Rectángulo clásico: borde de {@code thickness} px {@code border} y relleno
     * {@code fill} en el interior.
     */
    public static void drawRectPanel(class_332 context, int x, int y, int w, int h,
                                     int thickness, int border, int fill) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // Clamping to half the smaller side keeps the fill rectangle from inverting.
        int t = Math.max(0, Math.min(thickness, Math.min(w, h) / 2));
        // The border is drawn as a full rectangle first and the fill then covers its interior, so
        // this order matters.
        context.method_25294(x, y, x + w, y + h, border);
        context.method_25294(x + t, y + t, x + w - t, y + h - t, fill);
    }

    /**
     * Anillo circular (círculo hueco): contorno ancho con el centro transparente.
     */
    public static void drawCircleRing(class_332 context, int cx, int cy,
                                      int rOuter, int thickness, int color) {
        // A thickness of rOuter or more makes rIn at most 0, so every row is drawn solid as a
        // disc.
        int rIn = rOuter - thickness;
        for (int j = -rOuter; j < rOuter; j++) {
            // Sampling at the row centre makes the rows above and below cy mirror each other.
            double yc = j + 0.5;
            double outIn = (double) rOuter * rOuter - yc * yc;
            if (outIn <= 0.0) {
                continue;
            }
            int mOut = (int) Math.round(Math.sqrt(outIn));
            double inIn = (double) rIn * rIn - yc * yc;
            if (inIn > 0.0) {
                int mIn = (int) Math.round(Math.sqrt(inIn));
                context.method_25294(cx - mOut, cy + j, cx - mIn, cy + j + 1, color);
                context.method_25294(cx + mIn, cy + j, cx + mOut, cy + j + 1, color);
            } else {
                context.method_25294(cx - mOut, cy + j, cx + mOut, cy + j + 1, color);
            }
        }
    }

    /**
     * Línea gruesa a mano entre dos puntos (algoritmo de Bresenham con grosor de
     * {@code thickness} px). Sin suavizado.
     */
    public static void drawLine(class_332 context, int x1, int y1, int x2, int y2,
                                int thickness, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int x = x1;
        int y = y1;
        // Tope de pasos para no quedar nunca en un bucle sin fin.
        int safety = dx + dy + 4;
        while (safety-- > 0) {
            // Each point draws a square anchored at its top-left, so thick lines grow right and
            // down rather than about the path.
            context.method_25294(x, y, x + thickness, y + thickness, color);
            if (x == x2 && y == y2) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * Triángulo macizo, apuntando arriba ({@code up}) o abajo, de base {@code w}
     * y altura {@code h} con una fila de píxeles por peldaño de altura.
     */
    public static void drawTriangle(class_332 context, int x, int y, int w, int h,
                                    boolean up, int color) {
        if (w <= 0 || h <= 0) {
            return;
        }
        for (int fila = 0; fila < h; fila++) {
            int desdeBase = up ? h - 1 - fila : fila;
            // Width grows linearly from 1 at the tip to w at the base. Example: w=7, h=4 gives
            // rows 1, 3, 5, 7 from the tip.
            int ancho = (h == 1) ? w : 1 + Math.round((w - 1) * ((float) (h - 1 - desdeBase) / (h - 1)));
            // When w-ancho is odd, integer division shifts the row half a pixel left.
            int inicio = x + (w - ancho) / 2;
            context.method_25294(inicio, y + fila, inicio + ancho, y + fila + 1, color);
        }
    }

    /** Multiplica cada canal ARGB por el matiz RGBA. */
    private static int tint(int argb, float r, float g, float b, float a) {
        // >>> reads alpha without sign extension.
        int alpha = Math.round(((argb >>> 24) & 0xFF) * a);
        int red = Math.round(((argb >> 16) & 0xFF) * r);
        int green = Math.round(((argb >> 8) & 0xFF) * g);
        int blue = Math.round((argb & 0xFF) * b);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
