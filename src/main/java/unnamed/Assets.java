package unnamed;

import engine.gfx.ImageCache;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Static image and drawing helpers: the .dat images under /img/, flipped draws, translucent fills, the music. */
public class Assets {
    public static boolean musicOn;
    public static String musicFile;
    static Player music;
    /** Credits entries: [2] publisher, [3] support phone, [8] support email. */
    public static String[] credits = {"", "", "Sample Media#r", "000-0000000", "", "", "", "", "support@publisher.example"};

    /** Plays musicFile over and over while musicOn; stops it otherwise. */
    public static void playMusic() {
        if (music != null) {
            music.close();
            music = null;
        }
        if (musicOn && musicFile != null) {
            try {
                music = Manager.createPlayer(GameMain.openResource("".getClass(), "/" + musicFile), "audio/midi");
                music.setLoopCount(-1);
                music.start();
            } catch (Exception e) {
            }
        }
    }

    /** Frees the images of the last screen before the next one loads its own. */
    public static void prepare() {
        ImageCache.clear();
    }

    /** The image /img/name (PNG bytes); null when it is missing. */
    public static Image loadImage(String name) {
        return ImageCache.get("/img/" + name);
    }

    /** Draws img with its top-left at (x, y): t 1 flipped top to bottom, 2 mirrored, 3 turned half round. */
    public static void drawTransformed(Image img, Graphics g, int t, int x, int y) {
        int[] transforms = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180};
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transforms[t], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Fills the rectangle in the current colour at opacity alpha (0..255, more counts as 255). */
    public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int alpha) {
        int[] row = new int[w];
        int argb = Math.min(alpha, 255) << 24 | g.getColor() & 0xFFFFFF;
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        // An RGB image rather than drawRGB, whose alpha MicroEmulator does not blend.
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) {
            g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }
}
