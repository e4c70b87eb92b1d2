package net.velriro.client.blocks.render;

import java.util.Locale;

import net.velriro.main.blocks.capsule.CapsuleArmorRegistry;
import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Renderiza la cápsula mediante GeckoLib y, sobre ella, la pieza de armadura
 * equipada (posicionada en el locator y con la rotación del bloque), el precio
 * y el logo de monedas.
 */
public class CapsuleGeoRenderer extends GeoBlockRenderer<CapsuleBlockEntity> {

    /**
     * A single shared armor renderer is used for every capsule.
     */
    private static final CapsuleArmorRenderer ARMOR_RENDERER = new CapsuleArmorRenderer();

    // --- Armadura: transform hasta el sistema de coordenadas del locator ---

    /** Locator de la armadura, en px del modelo de la cápsula. */
    private static final float LOCATOR_X_PX = 0f;
    /**
     * 31 px is 1.9375 blocks. Together with ARMOR_OFFSET_Y (-1.4375), the armor origin ends 0.5
     * blocks above the capsule origin.
     */
    private static final float LOCATOR_Y_PX = 31f;
    private static final float LOCATOR_Z_PX = 0f;

    private static final float PIXELS_PER_BLOCK = 16f;

    /** Giro de 180° en Z de la armadura. */
    private static final boolean ARMOR_FLIP = false;

    /** Escala de la armadura. */
    private static final float ARMOR_SCALE = 1.0f;
    /** Desplazamiento de la armadura respecto del locator, en bloques. */
    private static final float ARMOR_OFFSET_X = 0f;
    private static final float ARMOR_OFFSET_Y = -1.4375f;
    private static final float ARMOR_OFFSET_Z = 0f;
    /** Giro extra en torno al eje Y, en grados (0 = tal cual viene del modelo). */
    private static final float ARMOR_ROT_Y_DEG = 0f;

    // --- Precio sobre la cápsula ---
    /** Pivote de la placa del precio, en px. */
    private static final float PRICE_PIVOT_Y_PX = 4.0f;
    private static final float PRICE_PIVOT_Z_PX = -20.25f;
    /** Inclinación de la placa en torno al eje X, en grados. */
    private static final float PRICE_TILT_X_DEG = 22.5f;
    /** Despegue de la cara sobre el pivote (px). */
    private static final float PRICE_FACE_DY_PX = 1.5f;
    private static final float PRICE_FACE_DZ_PX = -1.0f;
    private static final float PRICE_TEXT_MAX_SCALE = 0.028f;
    /** Ancho máximo del texto del precio, en px. */
    private static final float PRICE_MAX_WIDTH_PX = 16f;
    /**
     * -1 has all bits set: opaque white.
     */
    private static final int PRICE_TEXT_COLOR = -1;
    /** Separación extra, en bloques, para evitar z-fighting con la cara. */
    private static final float FACE_EPSILON = 0.004f;

    // --- Logo de monedas sobre el precio ---
    private static final class_2960 COINS_LOGO =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final float LOGO_CENTER_Y_PX = 55.0f;
    private static final float LOGO_FACE_Z_PX = -20.0f;
    private static final float LOGO_SIZE_PX = 12.0f;

    public CapsuleGeoRenderer() {
        super(new CapsuleGeoModel());
    }

    @Override
    public void actuallyRender(class_4587 poseStack, CapsuleBlockEntity animatable, BakedGeoModel bakedModel,
                               class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // 1) Armadura equipada, en el locator y con la rotación del bloque.
        if (!isReRender) {
            // A null, empty or unregistered id skips the armor entirely, with no push or pop.
            String armorId = animatable.getArmorId();
            if (armorId != null && !armorId.isEmpty() && CapsuleArmorRegistry.contains(armorId)) {
                // The push/pop keeps the armor transforms out of the capsule and price passes that
                // follow.
                poseStack.method_22903();
                // The block rotation comes before the locator, so the locator offset turns with
                // the facing.
                rotateBlock(getFacing(animatable), poseStack);
                applyLocatorTransform(poseStack);
                ARMOR_RENDERER.render(armorId, poseStack, bufferSource, partialTick, packedLight);
                poseStack.method_22909();
            }
        }

        // 2) La cápsula.
        super.actuallyRender(poseStack, animatable, bakedModel, renderType, bufferSource,
                bufferSource.getBuffer(renderType), isReRender, partialTick, packedLight, packedOverlay, colour);

        // 3) El precio y el logo, solo si la cápsula tiene precio.
        if (!isReRender && animatable.getPrice() > 0) {
            // Re-render passes skip the armor, price and logo so layers don't draw them twice.
            renderPrice(poseStack, bufferSource, animatable.getPrice(), packedLight);
            renderCoinsLogo(poseStack, bufferSource, packedLight);
        }
    }

    /**
     * Pinta {@code price} centrado sobre la placa inclinada, reduciendo la
     * escala del texto si no cabe en el ancho máximo.
     */
    private static void renderPrice(class_4587 poseStack, class_4597 bufferSource,
                                    long price, int packedLight) {
        // Order matters: move to the pivot, tilt, then apply the face offset, so the offset
        // follows the tilted plate.
        poseStack.method_22903();
        poseStack.method_46416(0f, PRICE_PIVOT_Y_PX / PIXELS_PER_BLOCK, PRICE_PIVOT_Z_PX / PIXELS_PER_BLOCK);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(PRICE_TILT_X_DEG));
        // Subtracting FACE_EPSILON pushes the text slightly further toward -Z than the face to
        // avoid z-fighting.
        poseStack.method_46416(0f, PRICE_FACE_DY_PX / PIXELS_PER_BLOCK, PRICE_FACE_DZ_PX / PIXELS_PER_BLOCK - FACE_EPSILON);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f));
        // Locale.GERMANY groups thousands with dots: 1234567 becomes "1.234.567".
        String text = String.format(Locale.GERMANY, "%,d", price);
        class_327 font = class_310.method_1551().field_1772;
        float scale = PRICE_TEXT_MAX_SCALE;
        float maxWidth = PRICE_MAX_WIDTH_PX / PIXELS_PER_BLOCK;
        int textWidth = font.method_1727(text);
        // The max width is 16 px = 1 block. At 0.028 per font unit, text wider than about 35.7
        // units shrinks; a width of 50 gives a scale of 0.02.
        if (textWidth * scale > maxWidth) {
            scale = maxWidth / textWidth;
        }
        // Y invertida para que el texto se lea derecho.
        poseStack.method_22905(scale, -scale, scale);
        Matrix4f matrix = poseStack.method_23760().method_23761();
        // Half the width to the left and half the line height up centres the text on the origin.
        float textX = -font.method_1727(text) / 2f;
        font.method_27521(text, textX, -font.field_2000 / 2f, PRICE_TEXT_COLOR, false,
                matrix, bufferSource, class_327.class_6415.field_33993, 0, packedLight);
        poseStack.method_22909();
    }

    /**
     * Logo de monedas: un quad texturizado sobre el precio.
     */
    private static void renderCoinsLogo(class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        // 12 px gives a half size of 0.375 blocks. The centre sits 55/16 = 3.4375 blocks up.
        float half = LOGO_SIZE_PX / (2f * PIXELS_PER_BLOCK);
        float cy = LOGO_CENTER_Y_PX / PIXELS_PER_BLOCK;
        float z = LOGO_FACE_Z_PX / PIXELS_PER_BLOCK - FACE_EPSILON;
        class_4588 buffer = bufferSource.getBuffer(class_1921.method_23578(COINS_LOGO));
        class_4587.class_4665 pose = poseStack.method_23760();
        // u=0 is on +X, so the image reads unmirrored from -Z, the side the normal faces.
        logoVertex(buffer, pose, half, cy + half, z, 0f, 0f, packedLight);
        logoVertex(buffer, pose, -half, cy + half, z, 1f, 0f, packedLight);
        logoVertex(buffer, pose, -half, cy - half, z, 1f, 1f, packedLight);
        logoVertex(buffer, pose, half, cy - half, z, 0f, 1f, packedLight);
    }

    /**
     * The normal is (0,0,-1), transformed by the same pose as the position.
     */
    private static void logoVertex(class_4588 buffer, class_4587.class_4665 pose, float x, float y, float z, float u, float v, int packedLight) {
        buffer.method_56824(pose, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, 0f, 0f, -1f);
    }

    /**
     * Lleva el origen al locator de la armadura y aplica el desplazamiento,
     * los giros opcionales y la escala de la armadura.
     */
    private static void applyLocatorTransform(class_4587 poseStack) {
        // Locator px converted to blocks, then the offset in blocks; the order between them
        // doesn't matter because both are translations.
        poseStack.method_46416(LOCATOR_X_PX / PIXELS_PER_BLOCK, LOCATOR_Y_PX / PIXELS_PER_BLOCK,
                LOCATOR_Z_PX / PIXELS_PER_BLOCK);
        poseStack.method_46416(ARMOR_OFFSET_X, ARMOR_OFFSET_Y, ARMOR_OFFSET_Z);
        if (ARMOR_FLIP) {
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(180f));
        }
        // Rotates about the block centre (0.5, 0, 0.5) of the current frame. Skipped at 0 to avoid
        // extra matrix work.
        if (ARMOR_ROT_Y_DEG != 0f) {
            poseStack.method_46416(0.5f, 0f, 0.5f);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(ARMOR_ROT_Y_DEG));
            poseStack.method_46416(-0.5f, 0f, -0.5f);
        }
        // Scale is applied last, so all offsets above are in unscaled blocks.
        poseStack.method_22905(ARMOR_SCALE, ARMOR_SCALE, ARMOR_SCALE);
    }
}
