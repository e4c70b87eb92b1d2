package net.velriro.betatest;

import net.minecraft.class_1011;
import net.velriro.TestHost;
import net.velriro.client.betatest.WatermarkStamper;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The beta-test watermark (sent by the dmonbetatest server mod, played with s2c). */
class WatermarkJobsTest {

    @Test
    void watermarkOnHudAndScreensUntilDisabled() {
        List<String> out = TestHost.run("s2c dmonbetatest:watermark true BETA-7F3A", "hud", "key pokepad", "screen", "close");
        assertTrue(out.contains("[hud] BETA-7F3A"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | BETA-7F3A")), "drawn over the open screen: " + out);

        out = TestHost.run("s2c dmonbetatest:watermark false BETA-7F3A", "hud");
        assertFalse(out.contains("[hud] BETA-7F3A"), out.toString());
    }

    @Test
    void screenshotCarriesTheIdInTheBlueLowBits() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_ARGB), "png", png);
        class_1011 image = class_1011.method_4309(new ByteArrayInputStream(png.toByteArray()));
        image.method_4305(0, 0, 0xFFFFFFFF);
        WatermarkStamper.stamp(image, "BETA-7F3A");

        byte[] expected = ("VW\u0009BETA-7F3A").getBytes(StandardCharsets.UTF_8);
        byte[] read = new byte[expected.length];
        for (int bit = 0; bit < read.length * 8; bit++) {
            int blueLow = (image.method_4315(bit % 40, bit / 40) >> 16) & 1;
            read[bit / 8] |= (byte) (blueLow << (7 - bit % 8));
        }
        assertArrayEquals(expected, read);
        assertEquals(0xFFFEFFFF, image.method_4315(0, 0), "only the low blue bit changes ('V' starts with 0)");
    }
}
