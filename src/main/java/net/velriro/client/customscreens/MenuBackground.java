package net.velriro.client.customscreens;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Fondo de la red para los menus sin mundo cargado (titulo, listas, opciones),
 * la pantalla de carga de terreno, la de reconfiguracion, la de desconexion y la
 * de reconexion. Fondo negro y la imagen escalada para cubrir toda la ventana
 * (recortando lo que sobre, centrada).
 */
public final class MenuBackground {

    private static final class_2960 TEXTURE = class_2960.method_60655("velriro-client",
            "textures/gui/menu_background.png");
    private static final int TEXTURE_WIDTH = 1920;
    private static final int TEXTURE_HEIGHT = 1080;

    private MenuBackground() {
    }

    public static void render(class_332 graphics) {
        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        graphics.method_25294(0, 0, width, height, 0xFF000000);

        // Escala "cover": la imagen llena la ventana sin deformarse.
        float scale = Math.max(width / (float) TEXTURE_WIDTH, height / (float) TEXTURE_HEIGHT);
        int drawWidth = Math.round(TEXTURE_WIDTH * scale);
        int drawHeight = Math.round(TEXTURE_HEIGHT * scale);
        int x = (width - drawWidth) / 2;
        int y = (height - drawHeight) / 2;

        graphics.method_25293(TEXTURE, x, y, drawWidth, drawHeight, 0.0F, 0.0F,
                TEXTURE_WIDTH, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
