package engine.core;

import engine.gfx.SoundManager;
import javax.microedition.lcdui.Graphics;

// A table of entity slots (position, action, frame, flags, boxes, spawn values), updated and drawn each frame.
public class Layer {
    // Columns of a slot row.
    static final int X = 0, Y = 1, TYPE = 2, ACTION = 3, FRAME = 4, NEXT = 5, FLIP = 6, HIDDEN = 7, BX = 8, BY = 9,
            BW = 10, BH = 11, HX = 12, HY = 13, HW = 14, HH = 15, STAGE = 16, MISSION = 17, P9 = 18, KIND = 19, ID = 20;
    int[][] slots;
    /** Slots 0 to count - 1 are in use; a hidden one is free for spawn once the table is full. */
    public int count;

    public Layer(boolean flag) {
    }

    /** id is not kept. */
    public void setup(int capacity, byte id) {
        slots = new int[capacity][21];
        count = 0;
    }

    public void reset() {
        count = 0;
    }

    public void prepare() {
    }

    public void dispose() {
        count = 0;
    }

    /**
     * Per frame, for each shown slot: the update hook, then the next frame; past the last frame of the
     * action the end hook runs, then a queued action starts.
     */
    public void refresh() {
        for (int i = 0; i < count; i++) {
            if (slots[i][HIDDEN] == 0) {
                updateSlot(i);
                int[] s = slots[i];
                if (++s[FRAME] >= SoundManager.frameCount((short) s[TYPE], s[ACTION])) {
                    onActionEnd(i);
                    if (s[NEXT] >= 0) {
                        setAction(i, s[NEXT], 0);
                    }
                }
            }
        }
    }

    /** Draws each shown slot where the view shows it, then the paint hook. */
    public void draw(Graphics g, Camera view, boolean flag) {
        for (int i = 0; i < count; i++) {
            int[] s = slots[i];
            if (s[HIDDEN] == 0) {
                SoundManager.drawActionFrame(g, s[X] - Camera.getX(), s[Y] - Camera.getY(), (short) s[TYPE],
                        s[ACTION], s[FRAME], s[FLIP] != 0);
                paintSlot(g, i);
            }
        }
    }

    public void updateSlot(int slot) {
    }

    public void paintSlot(Graphics g, int slot) {
    }

    /** The action starts again unless a queued one follows. */
    public void onActionEnd(int slot) {
        slots[slot][FRAME] = 0;
    }

    /** Returns the slot, or -1 when every slot is taken and shown. */
    public int spawn(int x, int y, short type, byte stage, byte mission, boolean flip, String text, byte p8, byte p9,
            byte p10, short id) {
        int i = count;
        if (i == slots.length) {
            for (i = 0; i < count && slots[i][HIDDEN] == 0; i++) {
            }
            if (i == count) {
                return -1;
            }
        } else {
            count++;
        }
        int[] s = slots[i] = new int[21];
        s[X] = x;
        s[Y] = y;
        s[TYPE] = type;
        s[NEXT] = -1;
        s[FLIP] = flip ? 1 : 0;
        // A body 16 wide and 24 high standing on the position.
        s[BX] = -8;
        s[BY] = -24;
        s[BW] = 16;
        s[BH] = 24;
        s[STAGE] = stage;
        s[MISSION] = mission;
        s[P9] = p9;
        s[KIND] = p10;
        s[ID] = id;
        return i;
    }

    /** The slot spawned with this id (last spawn value), or -1. */
    public int indexOf(short id) {
        for (int i = 0; i < count; i++) {
            if (slots[i][ID] == id) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return count;
    }

    public int getX(int slot) {
        return slots[slot][X];
    }

    public int getY(int slot) {
        return slots[slot][Y];
    }

    public void setPosition(int slot, int x, int y) {
        slots[slot][X] = x;
        slots[slot][Y] = y;
    }

    public int getAction(int slot) {
        return slots[slot][ACTION];
    }

    /** Also drops the queued action and the attack box, which last one action. */
    public void setAction(int slot, int action, int frame) {
        int[] s = slots[slot];
        s[ACTION] = action;
        s[FRAME] = frame;
        s[NEXT] = -1;
        s[HW] = s[HH] = 0;
    }

    public void queueAction(int slot, byte action) {
        slots[slot][NEXT] = action;
    }

    public int getFrame(int slot) {
        return slots[slot][FRAME];
    }

    public void setFrame(int slot, int frame) {
        slots[slot][FRAME] = frame;
    }

    /** Flipped faces left. */
    public boolean isFlipped(int slot) {
        return slots[slot][FLIP] != 0;
    }

    public void setFlipped(int slot, boolean flip) {
        slots[slot][FLIP] = flip ? 1 : 0;
    }

    /** A slot past the ones in use counts as hidden. */
    public boolean isHidden(int slot) {
        return slot >= count || slots[slot][HIDDEN] != 0;
    }

    /** A hidden slot is neither updated nor drawn. */
    public void setHidden(int slot, boolean hidden) {
        slots[slot][HIDDEN] = hidden ? 1 : 0;
    }

    /** True while the slot is shown and its position inside the view. */
    public boolean isInView(int slot) {
        int x = slots[slot][X] - Camera.getX();
        int y = slots[slot][Y] - Camera.getY();
        return slots[slot][HIDDEN] == 0 && x >= 0 && x < Camera.viewW && y >= 0 && y < Camera.viewH;
    }

    public short getType(int slot) {
        return (short) slots[slot][TYPE];
    }

    public int getKind(int slot) {
        return slots[slot][KIND];
    }

    /** Spawn value stage: mission number + 1 of a placed monster, 0 for none. */
    public int stageOf(int slot) {
        return slots[slot][STAGE];
    }

    /** Spawn value mission: mission id of a placed character. */
    public int missionIdOf(int slot) {
        return slots[slot][MISSION];
    }

    public int getP9(int slot) {
        return slots[slot][P9];
    }

    /** Nothing in the code gives a slot a velocity. */
    public int getVelocityX(int slot) {
        return 0;
    }

    public int getVelocityY(int slot) {
        return 0;
    }

    // Body box, as offsets from the position.
    public int boxX(int slot) {
        return slots[slot][BX];
    }

    public byte boxY(int slot) {
        return (byte) slots[slot][BY];
    }

    public int boxW(int slot) {
        return slots[slot][BW];
    }

    public int boxH(int slot) {
        return slots[slot][BH];
    }

    // Attack box, as offsets from the position.
    public int hitOffsetX(int slot) {
        return slots[slot][HX];
    }

    public int hitOffsetY(int slot) {
        return slots[slot][HY];
    }

    public int hitW(int slot) {
        return slots[slot][HW];
    }

    public int hitH(int slot) {
        return slots[slot][HH];
    }

    /** x and y are world pixels; they are kept as offsets from the slot's position. */
    public void setAttackBox(int slot, int x, int y, int w, int h) {
        int[] s = slots[slot];
        s[HX] = x - s[X];
        s[HY] = y - s[Y];
        s[HW] = w;
        s[HH] = h;
    }
}
