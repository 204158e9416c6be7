package unnamed;

import engine.core.Camera;
import engine.core.Layer;

/** The hero layer (layer 5, script group 5): slot 0 is the hero, then the partner and 215 effects; static stats. */
public class Map extends Layer {
    /** Stand actions per weapon game.heldWeapon (3 = none): stand base + facing, walk base + 3 + facing. */
    static final int[] STAND = {6, 24, 40, 0};
    /** First action of skills 0-2 per weapon; a skill takes 3 actions, one per facing. */
    static final int[] SKILL = {12, 30, 46};
    /** Effect type each skill spawns into the effect layer, per weapon and skill 0-3. */
    static final short[][] FX = {{200, 201, 202, 203}, {20, 204, 205, 216}, {206, 207, 230, 232}};

    public static int hp, maxHp, mp, maxMp, level = 1, experience, totalExp = 120;
    /** Attack of weapons 0-2 and of the bare hand (3). */
    public static int[] weaponAttack = new int[4];
    /** defence is taken off a monster's attack; critChance is in percent. */
    public static int defence, accuracy, dodge, critChance;
    /** Written by the new-game reset, read by nothing. */
    public static int stageNumber, kills;

    public GameMain owner;
    /** Tile values that stop a body, one bit per value: 1 and 4. */
    public int wallMask = 1 << 1 | 1 << 4;
    /** Hotkey slot of the skill in progress, -1 for none; its damage then replaces the weapon's. */
    public int skillHotkey = -1;
    public int partnerIndex;
    /** Set for one frame when a hidden skill (the fourth of a weapon) starts: monsters show a mark. */
    public boolean hiddenSkillStarted;
    /** A 215 effect of this layer has ended. */
    public boolean effectFinished;
    /** Keys do not reach the hero. */
    public boolean locked;
    /** Set by the level rules for one visit: the level's exits refuse the hero. */
    public boolean exitsLocked;
    /** An exit refused the hero: he stands while the notice shows (GameMain.drawBlockedMessage clears both). */
    public boolean blocked, showBlockedMessage;
    // Written by callers, read by nothing.
    public boolean moving, stunned, aiAssist, inCombat, autoSave, showHighlight;
    public int lastKey, state, target, targetIndex, pendingKey, xp, itemTable, chargeCount, skillSlots, resetCount;
    /** The weapon form story command 38 (mode 2) gives the hero when its effect ends. */
    public byte form;

    /** The hero's own attack or skill action, -1 when the action came from elsewhere. */
    int act = -1;
    int dir;
    boolean combo;

    public Map(GameMain owner) {
        super(true);
        this.owner = owner;
    }

    /** p10 is the first action; a type 100 is the partner. */
    public int spawn(int x, int y, short type, byte b4, byte b5, boolean flip, String text, byte p8, byte p9, byte p10,
            short id) {
        int s = super.spawn(x, y, type, b4, b5, flip, text, p8, p9, p10, id);
        if (s >= 0) {
            setAction(s, p10, 0);
            if (type == 100) {
                partnerIndex = s;
            }
        }
        return s;
    }

    /** Moves walk (facing 0 up, 1 down, 2 side, flipped = left), FIRE attacks or chains a blow, 1/3/7/9 cast skills. */
    public void handleKey(int key) {
        if (locked || isHidden(0)) {
            return;
        }
        int w = owner.heldWeapon;
        int a = getAction(0);
        int f = key == 1 || key == 50 ? 0 : key == 6 || key == 56 ? 1
                : key == 2 || key == 52 || key == 5 || key == 54 ? 2 : -1;
        int h = key == 49 ? 0 : key == 51 ? 1 : key == 55 ? 2 : key == 57 ? 3 : -1;
        boolean fire = key == 8 || key == 53;
        if (busy(a)) {
            combo |= fire && a == act && a >= 55 && (a - 55) % 3 < 2;
        } else if (f >= 0) {
            if (f == 2) {
                setFlipped(0, key == 2 || key == 52);
            }
            dir = f;
            setAction(0, base() + 3 + f, 0);
        } else if (fire && w < 3) {
            start(55 + 9 * w + 3 * facing());
        } else if (h >= 0) {
            cast(h, owner.skillHotkeys[h], w);
        }
    }

    /** Skill rows 0-3 of the weapon's 7 can be cast once learned (column 1) for their MP (column 3). */
    void cast(int h, int s, int w) {
        int k = s % 7;
        if (s < 0 || s / 7 != w || k > 3 || owner.skillTable[s][1] == 0 || mp < owner.skillTable[s][3]) {
            return;
        }
        mp -= owner.skillTable[s][3];
        skillHotkey = h;
        start(k < 3 ? SKILL[w] + 3 * k + facing() : w == 0 ? 21 + facing() : 52);
        EffectManager fx = owner.effectLayer;
        int e = fx.spawn(getX(0), getY(0), FX[w][k], (byte) 0, (byte) 0, isFlipped(0), "", (byte) act, (byte) 0,
                (byte) 0, (short) -1);
        if (e >= 0) {
            fx.skillSlot = e;
            hit(fx, e, 64);
        }
    }

    void start(int action) {
        setAction(0, action, 0);
        act = action;
        hit(this, 0, 32);
    }

    /** Puts the attack box of slot s of l, n pixels square, in front of the hero. */
    void hit(Layer l, int s, int n) {
        int f = facing();
        int x = getX(0);
        int y = getY(0);
        l.setAttackBox(s, f < 2 ? x - n / 2 : isFlipped(0) ? x - n : x, (f == 0 ? y - 24 : f == 1 ? y : y - 12) - n / 2,
                n, n);
    }

    /** Any key let go stops a walk. */
    public void onKeyReleased(int key) {
        int a = getAction(0) - base();
        if (a >= 3 && a < 6) {
            setAction(0, base() + facing(), 0);
        }
    }

    /**
     * Per frame: animation, then a walk of 4 pixels stopped by walls (only in play, not in scenes). A walk into an
     * exit region loads its level with the hero at its arrival region, unless the level refuses (exitsLocked).
     */
    public void update() {
        if (getCount() == 0) {
            return;
        }
        refresh();
        if (!busy(getAction(0))) {
            skillHotkey = -1;
        }
        hiddenSkillStarted = skillHotkey >= 0 && owner.skillHotkeys[skillHotkey] % 7 == 3 && getFrame(0) == 1;
        int a = getAction(0) - base();
        if (a < 3 || a > 5 || locked || blocked || GameMain.subState != 0) {
            return;
        }
        int x = getX(0);
        int y = getY(0);
        walk(this, 0, a, 4, wallMask);
        short[] exit = Camera.getExit(getX(0), getY(0));
        if (exit == null) {
            return;
        }
        if (exitsLocked) {
            setPosition(0, x, y);
            setAction(0, base() + facing(), 0);
            blocked = showBlockedMessage = owner.monsterLayer.inWater = true;
        } else {
            owner.pointerState = (byte) exit[6];
            owner.level = exit[5];
            GameMain.setState((byte) 3);
        }
    }

    /** Walk a (3 up, 4 down, 5 sideways, flipped = left) moves slot s of l n pixels, one at a time until a wall. */
    static void walk(Layer l, int s, int a, int n, int mask) {
        int dx = a < 5 ? 0 : l.isFlipped(s) ? -1 : 1;
        int dy = a == 3 ? -1 : a == 4 ? 1 : 0;
        for (int i = 0; i < n; i++) {
            if (dy < 0 ? blockedUp(l, s, mask) : dy > 0 ? blockedDown(l, s, mask)
                    : dx < 0 ? blockedLeft(l, s, mask) : blockedRight(l, s, mask)) {
                break;
            }
            l.setPosition(s, l.getX(s) + dx, l.getY(s) + dy);
        }
    }

    /**
     * A 215 effect goes when it ends; one of story command 38 (effectState set) tells the story
     * (effectDone), and in mode 2 the hero stands in form. The hero's blow chains on if FIRE came
     * in time, else the hero stands.
     */
    public void onActionEnd(int s) {
        super.onActionEnd(s);
        if (getType(s) == 215) {
            setHidden(s, true);
            effectFinished = true;
            if (owner.storyScreen.effectState != 0) {
                owner.storyScreen.effectDone = true;
                if (StoryScreen.effectTargetMode == 2) {
                    setAction(0, STAND[form] + facing(), 0);
                }
            }
        } else if (s == 0 && getAction(0) == act) {
            if (combo && act >= 55 && (act - 55) % 3 < 2) {
                start(act + 1);
            } else {
                setAction(0, base() + facing(), 0);
                act = -1;
            }
            combo = false;
        }
    }

    /** Level up: the EXP past the threshold carries over; the next threshold uses the new-game formula. */
    public void levelUp() {
        experience -= totalExp;
        level++;
        totalExp = ((level - 1) * (level - 1) + 60) / 2 * (level - 1) * 2 + 120;
    }

    /** Shows the hero standing again (revive in place); flag is not read. */
    public void reset(int slot, boolean flag) {
        setHidden(slot, false);
        setAction(slot, base() + facing(), 0);
        act = -1;
    }

    /** Keeps the view on the hero; called each frame the camera is not scripted. */
    public void followHero() {
        if (getCount() > 0) {
            Camera.setScroll(getX(0) - GameMain.screenWidth / 2, getY(0) - GameMain.screenHeight / 2);
        }
    }

    /** Set by the scripts (0, 1, 2); nothing depends on it. */
    public void setMode(int mode) {
    }

    int base() {
        return STAND[owner.heldWeapon];
    }

    /** The facing of a stand or walk action, else the last one. */
    int facing() {
        int a = getAction(0) - base();
        if (a >= 0 && a < 6) {
            dir = a % 3;
        }
        return dir;
    }

    /** Attack and skill actions; 0-11, 24-29 and 40-45 stand and walk. */
    static boolean busy(int a) {
        return a >= 12 && (a < 24 || a >= 30) && (a < 40 || a >= 46);
    }

    // Wall tests for any layer's slot: the tile just past the body's edge (sides at a quarter height
    // above the feet, up at half height), blocking if its bit is set in mask.
    public static boolean blockedLeft(Layer l, int s, int mask) {
        return wall(l.getX(s) + l.boxX(s) - 1, l.getY(s) - l.boxH(s) / 4, mask);
    }

    public static boolean blockedRight(Layer l, int s, int mask) {
        return wall(l.getX(s) + l.boxX(s) + l.boxW(s), l.getY(s) - l.boxH(s) / 4, mask);
    }

    public static boolean blockedUp(Layer l, int s, int mask) {
        return wall(l.getX(s), l.getY(s) - l.boxH(s) / 2 - 1, mask);
    }

    public static boolean blockedDown(Layer l, int s, int mask) {
        return wall(l.getX(s), l.getY(s) + 1, mask);
    }

    static boolean wall(int x, int y, int mask) {
        return (mask >> Camera.getTileAt(x, y) & 1) != 0;
    }

    /** Would take back a velocity step that runs into a wall; nothing gives a slot a velocity. */
    public static void applyAction(Layer l, int s, boolean flag, int mask) {
    }
}
