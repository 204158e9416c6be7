package unnamed;

import engine.core.Camera;
import engine.core.Layer;
import javax.microedition.lcdui.Graphics;

/** Effect and projectile layer (layer 114): effects play once, marks (18) stay, fire (20, kind 1) falls to its row. */
public class EffectManager extends Layer {
    /** Slots of the last spawn, of the last mark, and of the hero's skill effect (it can hit monsters). */
    public int lastIndex, markIndex, skillSlot;
    /** Written by callers, read by nothing. */
    public int frame;
    public int activeId = -1;

    public EffectManager(GameMain game) {
        super(true);
    }

    /** p10 is the effect's action. */
    public int spawn(int x, int y, short type, byte b4, byte b5, boolean flip, String text, byte p8, byte p9, byte p10,
            short id) {
        int s = super.spawn(x, y, type, b4, b5, flip, text, p8, p9, p10, id);
        if (s >= 0) {
            setAction(s, p10, 0);
            lastIndex = s;
            if (type == 18) {
                markIndex = s;
            }
        }
        return s;
    }

    /** Falling fire drops 8 pixels a frame to the top of row p9, then bursts (action 0). */
    public void updateSlot(int s) {
        if (falling(s)) {
            setPosition(s, getX(s), Math.min(getY(s) + 8, Camera.tileTop(getP9(s))));
            if (!falling(s)) {
                setAction(s, 0, 0);
            }
        }
    }

    boolean falling(int s) {
        return getType(s) == 20 && getKind(s) == 1 && getY(s) < Camera.tileTop(getP9(s));
    }

    public void onActionEnd(int s) {
        super.onActionEnd(s);
        if (getType(s) != 18 && !falling(s)) {
            setHidden(s, true);
        }
    }

    /** Advances and draws the effects; called once per painted frame. */
    public void draw(Graphics g) {
        refresh();
        draw(g, null, true);
    }
}
