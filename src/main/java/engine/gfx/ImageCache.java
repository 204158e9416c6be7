package engine.gfx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** Loaded images by resource path, and the colour palette (RGB byte triples) sprites are drawn in. */
public class ImageCache {
    static Hashtable images = new Hashtable();
    static int[] palette;

    /** The image at path, loaded once; null when it is missing or not an image. */
    public static Image get(String path) {
        Image img = (Image) images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                images.put(path, img);
            } catch (IOException e) {
                return null;
            }
        }
        return img;
    }

    /** Reads /name; a missing palette leaves the old one. */
    public static void loadPalette(String name) {
        InputStream in = ImageCache.class.getResourceAsStream("/" + name);
        if (in == null) {
            return;
        }
        try {
            byte[] b = new byte[3 * 256];
            int n = 0;
            for (int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0; n += r) {
            }
            in.close();
            palette = new int[n / 3];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = (b[3 * i] & 0xFF) << 16 | (b[3 * i + 1] & 0xFF) << 8 | b[3 * i + 2] & 0xFF;
            }
        } catch (IOException e) {
        }
    }

    /** Colour i of the palette, white without one. */
    public static int color(int i) {
        return palette == null || palette.length == 0 ? 0xFFFFFF : palette[i % palette.length];
    }

    /** Drops the loaded images; the palette stays. */
    public static void clear() {
        images.clear();
    }
}
