package net.velriro.client.pokepad.modules.rtp;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.pokepad.config.ModuleYamlConfig;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * Pantalla RTP: dos cajas (sprites de 126x125) con título y caracteristicas centradas
 * dentro. Al pasar por encima la caja crece desde el centro y se muestra una ventanita.
 * Solo hay UNA pagina.
 *
 * Clic: /rtp construcciones o /rtp explorar.
 */
public class RtpScreen extends PokePadChassisScreen {

    /**
     * All OPCION_* arrays are indexed in parallel by option, 0 or 1. The draw loop is fixed at 2,
     * so a new option needs every array and that bound extended.
     */
    private static final class_2960[] OPCION_SPRITE = {
            class_2960.method_60655("pokepad", "textures/gui/sprites/rtp_casas.png"),
            class_2960.method_60655("pokepad", "textures/gui/sprites/rtp_explorar.png")
    };
    /**
     * These sizes serve as both the UV region and the texture size, so the whole PNG is drawn.
     * They must match the image file.
     */
    private static final int OPCION_TEX_W = 126;       // ancho/alto real del sprite (para el UV)
    private static final int OPCION_TEX_H = 125;
    /**
     * At 0.5, the title starts halfway down the box, whatever its drawn size.
     */
    private static final float DIBUJO_FRAC = 0.5f;     // el texto empieza a esta fraccion del alto de la caja
    private static final String[] OPCION_TITULO = {"CONSTRUCCIONES", "CAPTURAS"};
    private static final String[] OPCION_COMANDO = {"rtp construcciones", "rtp explorar"};
    // Clave base de cada opcion en rtp:tooltip.yml.
    private static final String[] OPCION_CLAVE = {"construcciones", "explorar"};

    // Texto (titulo + lineas) de la ventanita, editable en el yml de arriba.
    private static final ModuleYamlConfig TOOLTIP = ModuleYamlConfig.load("rtp", "tooltip.yml");
    /**
     * These are used when the yml lacks a key. Keys are built as option key plus suffix, e.g.
     * "explorar-titulo" and "explorar-lineas".
     */
    private static final String[] TOOLTIP_TITULO_DEF = {"Mundos de Construcción", "Mundos de Exploración"};
    /**
     * Entries starting with two spaces are indented continuations of the previous sentence.
     */
    private static final List<List<String>> TOOLTIP_LINEAS_DEF = List.of(
            List.of("Construye y protege tu base sin que nadie la toque.",
                    "Aparecen muchos menos Pokémon salvajes y es muy raro", "  ver un legendario.",
                    "El mundo no se borra nunca."),
            List.of("Aparecen muchos más Pokémon salvajes y hay muchas más",
                    "  probabilidades de que salga un legendario.",
                    "No se pueden poner protecciones.", "El mundo se reinicia cada cierto tiempo."));

    // Colores del texto (ARGB). Verde = positivo, rojo = negativo, el titulo blanco y
    // una linea amarillenta para lo neutro.
    private static final int COLOR_TITULO = 0xFFFFFFFF;
    private static final int COLOR_LINEA_POSITIVA = 0xFF7BE07B;
    private static final int COLOR_LINEA_NEGATIVA = 0xFFE86A6A;
    private static final int COLOR_LINEA_NEUTRA = 0xFFE8C86A;

    // Caracteristicas de cada caja (se pintan centradas bajo el titulo). Color por linea abajo.
    private static final String[][] OPCION_LINEAS = {
            {"Con protecciones", "Muy pocos Pokémon", "Mundo permanente"},
            {"Sin protecciones", "Muchos Pokémon", "Más legendarios"}
    };
    // Color de cada linea (paralelo a OPCION_LINEAS).
    private static final int[][] OPCION_LINEA_COLOR = {
            {COLOR_LINEA_POSITIVA, COLOR_LINEA_NEUTRA, COLOR_LINEA_POSITIVA},   // Construcciones
            {COLOR_LINEA_NEGATIVA, COLOR_LINEA_POSITIVA, COLOR_LINEA_POSITIVA}  // Explorar
    };
    /**
     * Text heights are this times the scale. Example: scale 1.5 gives round(10.5) = 11 px.
     */
    private static final int GLYPH_H = 7;                // altura de glifo usada al escalar
    private static final float LINEA_ESCALA_FRAC = 0.75f;// caracteristicas un poco mas pequenas que el titulo
    /**
     * The *_TEX values are texture pixels and are multiplied by chassisScale() when used.
     */
    private static final float TITULO_BAJADA_TEX = 4.0f;        // bajada extra del titulo (no crece con el hover)
    private static final float SEPARACION_LINEA_TEX = 4.0f;     // aire entre lineas de caracteristicas
    private static final float HOVER_CRECIMIENTO_TEX = 3.0f;    // aumento del sprite al pasar por encima

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    /**
     * The init method runs again on every resize. This flag limits the request to once per screen
     * instance.
     */
    private boolean statusRequested = false;
    private int hovered = -1;
    /**
     * Holds the previous frame's hover, so the hover sound plays on change rather than every
     * frame.
     */
    private int lastHovered = -1;

    public RtpScreen() {
        super(class_2561.method_43470("Explorar"));
    }

    // La pagina pide el status una sola vez.
    @Override
    protected void method_25426() {
        super.method_25426();
        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
    }

    // El layout actual muestra una sola pagina.
    @Override
    protected int totalPages() {
        return 1;
    }

    // Panel izquierdo: cabeza del jugador y saldo de monedas.
    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        drawPlayerHead(graphics, headPreview);
        drawTabCoinBalance(graphics);
    }

    // Sin texto de pagina/botones: solo las dos cajas centradas en el marco.
    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Reset every frame, so clicks act only on the box that was under the cursor in the last
        // frame.
        hovered = -1;
        float escala = chassisScale();
        int gap = Math.max(2, Math.round(6 * escala));

        int anchoW = (gridAreaW - gap) / 2;                 // dos columnas (responsive)
        // Width is limited by both half the area and the height. Example: area 300x100, gap 6:
        // anchoW=147, height limit 100*126/125=100.8 rounds to 101, so w=101 and
        // h=round(100.2)=100.
        int w = Math.min(anchoW, Math.round(gridAreaH * (float) OPCION_TEX_W / OPCION_TEX_H)); // no se sale del alto
        int h = Math.round(w * (float) OPCION_TEX_H / OPCION_TEX_W);     // misma proporcion (dibujo completo)
        int filaW = w * 2 + gap;
        int startX = gridAreaX + (gridAreaW - filaW) / 2;   // centrado horizontal
        int y = gridAreaY + (gridAreaH - h) / 2;            // centrado vertical

        RenderSystem.enableBlend();
        for (int i = 0; i < 2; i++) {
            int x = startX + i * (w + gap);
            // The hit test uses the unenlarged box, so growing on hover never widens the hover
            // area.
            boolean sobre = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
            if (sobre) hovered = i;
            // Hover: el sprite crece HOVER_CRECIMIENTO_TEX px (en textura) desde su centro.
            int crece = sobre ? Math.max(1, Math.round(HOVER_CRECIMIENTO_TEX * escala)) : 0;
            int dx = x - crece, dy = y - crece;
            int dw = w + crece * 2;
            int dh = h + crece * 2;

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Sprite completo; con el hover crece ligeramente.
            graphics.method_25293(OPCION_SPRITE[i], dx, dy, dw, dh,
                    0.0F, 0.0F, OPCION_TEX_W, OPCION_TEX_H, OPCION_TEX_W, OPCION_TEX_H);
            // Titulo + caracteristicas centrados DENTRO de la caja.
            dibujarCaracteristicas(graphics, i, dx, dy, dw, dh, escala);
        }
        // Color is reset after the loop so later drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Plays only when entering a box or switching boxes. Staying on a box, or leaving to -1,
        // is silent.
        if (hovered != -1 && hovered != lastHovered) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHovered = hovered;
        if (hovered >= 0) {
            // Set again every frame while a box is hovered.
            method_47414(construirTooltip(hovered));
        }
    }

    // Ventanita de la caja apuntada: titulo + lineas de rtp:tooltip.yml (o los textos por defecto).
    private List<class_5481> construirTooltip(int i) {
        // i must be 0 or 1, the index shared by all the option arrays.
        String clave = OPCION_CLAVE[i];
        List<class_5481> lineas = new ArrayList<>();
        // Titulo en blanco y negrita.
        lineas.add(class_2561.method_43470(TOOLTIP.str(clave + "-titulo", TOOLTIP_TITULO_DEF[i]))
                .method_27695(class_124.field_1068, class_124.field_1067).method_30937());
        // Lineas en gris.
        for (String s : TOOLTIP.strList(clave + "-lineas", TOOLTIP_LINEAS_DEF.get(i))) {
            lineas.add(class_2561.method_43470(s).method_27692(class_124.field_1080).method_30937());
        }
        return lineas;
    }

    // Titulo + caracteristicas pintados centrados dentro de la caja (x,y,w,h); el texto se
    // escala para caber en el ancho de la caja.
    private void dibujarCaracteristicas(class_332 graphics, int i, int x, int y, int w, int h, float escala) {
        String[] lineas = OPCION_LINEAS[i];
        // El texto va en la parte inferior de la caja.
        int panelY = y + Math.round(h * DIBUJO_FRAC);
        int cx = x + w / 2;
        int margen = Math.round(8 * escala);

        // Escalas limitadas para que el texto quepa en el ancho con margen.
        int anchoTitulo = this.field_22793.method_1727(OPCION_TITULO[i]);
        // Starts at 1 so the division below never divides by zero.
        int anchoLinea = 1;
        for (String l : lineas) anchoLinea = Math.max(anchoLinea, this.field_22793.method_1727(l));
        // The title never exceeds the chassis scale but shrinks to fit. Example: scale 2, w=101,
        // margin 16, title width 80: 85/80 = 1.06.
        float escalaTitulo = Math.min(escala, (float) (w - margen) / anchoTitulo);
        // Feature lines are at most 75% of the title scale and also limited by the widest line.
        float escalaLinea = Math.min(escalaTitulo * LINEA_ESCALA_FRAC, (float) (w - margen) / anchoLinea);
        int alturaTitulo = Math.round(GLYPH_H * escalaTitulo);
        int alturaLinea = Math.round(GLYPH_H * escalaLinea);
        int aireLinea = Math.max(1, Math.round(SEPARACION_LINEA_TEX * escala));

        // Titulo en blanco, algo por debajo del inicio del panel.
        int tituloY = panelY + Math.max(1, Math.round(2 * escala)) + Math.round(TITULO_BAJADA_TEX * escala);
        drawCenteredScaled(graphics, OPCION_TITULO[i], cx, tituloY, escalaTitulo, COLOR_TITULO);

        // Lineas centradas en la zona libre bajo el titulo. Si no caben, arrancan justo
        // bajo el titulo.
        int bloqueTop = tituloY + alturaTitulo;
        int bloqueBottom = y + h;
        int bloqueH = lineas.length * alturaLinea + (lineas.length - 1) * aireLinea;
        int[] colores = OPCION_LINEA_COLOR[i];
        // The clamp keeps negative free space from moving lines above the title. If the block is
        // taller than the space, lines start under the title and can run past the box bottom.
        int ly = bloqueTop + Math.max(0, (bloqueBottom - bloqueTop - bloqueH) / 2);
        for (int j = 0; j < lineas.length; j++) {
            drawCenteredScaled(graphics, lineas[j], cx, ly, escalaLinea, colores[j]);
            ly += alturaLinea + aireLinea;
        }
    }

    // Texto centrado en cx (top y), escalado y con sombra, en color plano.
    private void drawCenteredScaled(class_332 graphics, String text, int cx, int y, float scale, int color) {
        // Width is measured unscaled. Drawing at -w/2 inside the scaled pose centres the text on
        // cx at any scale.
        int w = this.field_22793.method_1727(text);
        class_4587 pose = graphics.method_51448();
        // Push and pop must stay paired, or later drawing inherits this translate and scale.
        pose.method_22903();
        pose.method_46416(cx, y, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        graphics.method_51433(this.field_22793, text, -w / 2, 0, color, true);
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Left button only, and only if the previous frame's draw found a box under the cursor.
        if (button == 0 && hovered >= 0) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            // Sin conexion no se cierra la pantalla ni se envia nada.
            class_310 mc = class_310.method_1551();
            // The click is consumed and the screen stays open, so the click sound still plays with
            // no command sent.
            if (mc.method_1562() == null) return true;
            // The command is sent without a slash, and the PokePad then closes completely.
            mc.method_1562().method_45730(OPCION_COMANDO[hovered]);
            mc.method_1507(null);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void goHome() {
        // Back always opens a new main display, not the previous screen.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
