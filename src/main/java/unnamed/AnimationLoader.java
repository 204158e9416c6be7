package unnamed;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Intro player: frame images PREFIXn.png and a timeline file of one byte per step, the frame it shows (255 none). */
public class AnimationLoader {
    public Image[] frames;
    public int step;
    byte[] steps = new byte[0];

    public void loadFrames(String prefix, int count) throws IOException {
        frames = new Image[count];
        for (int i = 0; i < count; i++) {
            frames[i] = Image.createImage(prefix + i + ".png");
        }
    }

    public void loadData(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        byte[] b = new byte[256];
        int n = 0;
        for (int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0; n += r) {
        }
        in.close();
        steps = new byte[n];
        System.arraycopy(b, 0, steps, 0, n);
    }

    /** Back to the first step. */
    public void reset() {
        step = 0;
    }

    /** Draws the frame of the current step centred on (cx, cy). */
    public void draw(Graphics g, int cx, int cy) {
        int f = step < steps.length ? steps[step] & 0xFF : 255;
        if (f < frames.length && frames[f] != null) {
            g.drawImage(frames[f], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** Moves to the next step; true once past the last. */
    public boolean advance() {
        return ++step >= steps.length;
    }
}
