package engine.gfx;

import engine.core.Camera;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Animation-set cache and sprite drawer. A set is /anim/NAME.txt: numbers "w h n n0 n1 ...", the
 * frame box size, the frame count of every action, then counts for actions 0, 1, ... that differ.
 * A frame is drawn as a box in the set slot's palette colour, feet at (x, y).
 */
public class SoundManager {
    static short[] ids;
    static int[][] sets;
    static int fixed;

    /** slots sets at most; reset(false) keeps the first fixedSlots. */
    public static void init(int slots, int fixedSlots) {
        ids = new short[slots];
        sets = new int[slots][];
        fixed = fixedSlots;
    }

    /** Puts set name under id into slot; a missing or unreadable file leaves the slot empty. */
    public static void load(short id, String name, int slot) {
        ids[slot] = id;
        sets[slot] = read("/anim/" + name + ".txt");
    }

    /** Empties every slot, or with all false the slots past the fixed ones. */
    public static void reset(boolean all) {
        for (int i = all ? 0 : fixed; i < sets.length; i++) {
            sets[i] = null;
        }
    }

    public static void release() {
        reset(true);
    }

    static int[] read(String path) {
        InputStream in = SoundManager.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        Vector v = new Vector();
        try {
            for (int c, n = -1; ; ) {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    n = Math.max(n, 0) * 10 + c - '0';
                } else {
                    if (n >= 0) {
                        v.addElement(new Integer(n));
                    }
                    n = -1;
                    if (c < 0) {
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            return null;
        }
        if (v.size() < 3) {
            return null;
        }
        int[] set = new int[v.size()];
        for (int i = 0; i < set.length; i++) {
            set[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return set;
    }

    static int slotOf(short set) {
        for (int i = 0; sets != null && i < sets.length; i++) {
            if (sets[i] != null && ids[i] == set) {
                return i;
            }
        }
        return -1;
    }

    /** Frames in action of set; 0 when the set is not loaded. */
    public static int frameCount(short set, int action) {
        int slot = slotOf(set);
        if (slot < 0 || action < 0) {
            return 0;
        }
        int[] s = sets[slot];
        return action + 3 < s.length ? s[action + 3] : s[2];
    }

    /** Draws a frame at screen (x, y); nothing when the set is not loaded. */
    public static void drawActionFrame(Graphics g, int x, int y, short set, int action, int frame, boolean flip) {
        int slot = slotOf(set);
        if (slot < 0) {
            return;
        }
        int w = sets[slot][0], h = sets[slot][1];
        g.setColor(ImageCache.color(slot));
        g.drawRect(x - w / 2, y - h, w - 1, h - 1);
        // A mark on the facing side, moving down with the frame number.
        g.fillRect(flip ? x - w / 2 : x + w / 2 - 3, y - h + frame * 3 % h, 3, 3);
    }

    /** Draws frame 0 of action at world (x, y), taking off the camera scroll. */
    public static void drawSprite(Graphics g, int x, int y, short set, int action, boolean flip) {
        drawActionFrame(g, x - Camera.getX(), y - Camera.getY(), set, action, 0, flip);
    }
}
