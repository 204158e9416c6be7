/*
 * Checks Assets image loading and drawing helpers, plus AnimationLoader's frame timeline, inside
 * the headless emulator. Strip images must split evenly into their cell counts, and a missing file
 * gives null. Translucent fills must blend and clamp alpha, and a mirrored draw must swap sides.
 * The timeline must run to an end and reset, and a missing timeline file must throw IOException.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class AssetsTest {
    @Before
    public void setUp() {
        EmulatorSupport.boot();
    }

    @Test
    public void stripsSplitIntoTheirCells() {
        String[] names = {"Goods", "NUM0", "NUM3", "Sz0", "Sz1", "JT0", "KX0", "JN1", "TB1", "WZ3", "WZ0", "QR"};
        // Paired by index with names: the width of each strip must be a whole multiple of its cell
        // count.
        int[] cells = {62, 12, 7, 10, 10, 4, 4, 4, 60, 5, 6, 2};
        for (int i = 0; i < names.length; i++) {
            Image img = Assets.loadImage(names[i] + ".dat");
            assertEquals(names[i], 0, img.getWidth() % cells[i]);
        }
        // JNS0 is split by height rather than width, into 18 * 19 cells.
        assertEquals(0, Assets.loadImage("JNS0.dat").getHeight() % (18 * 19));
    }

    @Test
    public void missingImageIsNull() {
        assertNull(Assets.loadImage("none.dat"));
    }

    @Test
    public void translucentFillBlendsAndClampsAlpha() {
        Image img = Image.createImage(2, 1);
        img.getGraphics().setColor(0);
        // Black at alpha 128 over the white new image gives a red of about 255 - 128, about 127,
        // inside the 100 to 160 window.
        Assets.fillTranslucentRect(img.getGraphics(), 0, 0, 1, 1, 128);
        // Alpha 260 is clamped to 255, so the pixel becomes fully black.
        Assets.fillTranslucentRect(img.getGraphics(), 1, 0, 1, 1, 260);
        int[] px = new int[2];
        img.getRGB(px, 0, 2, 0, 0, 2, 1);
        int red = px[0] >> 16 & 0xFF;
        assertTrue(red > 100 && red < 160);
        assertEquals(0, px[1] & 0xFFFFFF);
    }

    @Test
    public void mirroredDrawSwapsSides() {
        Image src = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF0000FF}, 2, 1, false);
        Image out = Image.createImage(2, 1);
        // Transform 2 mirrors the red-then-blue source, so the blue pixel ends up at x 0.
        Assets.drawTransformed(src, out.getGraphics(), 2, 0, 0);
        int[] px = new int[2];
        out.getRGB(px, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF, px[0] & 0xFF);
    }

    @Test
    public void introTimelinePlaysToItsEnd() throws IOException {
        AnimationLoader loader = new AnimationLoader();
        loader.loadFrames("/flash/m", 15);
        loader.loadData("/flash/fz.dat");
        int steps = 1;
        // advance returns true once the timeline ends; steps counts the calls, at least 50 for
        // this data.
        while (!loader.advance()) {
            steps++;
        }
        assertTrue(steps >= 50);
        loader.reset();
        assertEquals(0, loader.step);
    }

    @Test(expected = IOException.class)
    public void missingTimelineThrows() throws IOException {
        new AnimationLoader().loadData("/flash/none.dat");
    }
}
