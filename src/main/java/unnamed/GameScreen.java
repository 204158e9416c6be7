/*
 * Runs the entity layer of a level: the slots on this layer hold monsters, bosses, NPCs, shop
 * objects and effects, and updateSlot, paintSlot and onActionEnd, all overrides of Layer, dispatch
 * on getType. Per-slot data sits in three slot-indexed tables built by allocateArrays:
 * entityStates for ordinary monsters, enemies for bosses and extraStats. Many boss timers such as
 * aiState, bossPhase and attackPower are single fields shared by every entity on the screen. An
 * ordinary monster takes hits in updateSlot, then afterUpdate chooses between attackPlayer,
 * chasePlayer and wander; a kill goes through killMonster, which pays out rewards and queues the
 * slot so updateRespawns can restore it at its home position. Types 110 and 111 run updateEnemy,
 * 112 runs updateBoss and 113 runs updateFinalBoss, and onActionEnd closes the phases those
 * machines leave waiting on an animation, while damage figures go from showNumber into a ring that
 * drawNumbers both draws and moves.
 */
package unnamed;

import engine.core.Camera;
import engine.core.Layer;
import engine.data.store.items.Board;
import engine.data.store.items.DatFile;
import engine.data.store.items.TextUtil;
import engine.script.data.SaveData;
import engine.ui.text.TextPanel;
import java.util.Random;
import javax.microedition.lcdui.Graphics;

/**
 * Reads every entity through the per-slot accessors inherited from Layer (getX, getType,
 * getAction, setHidden and so on). Static fields such as respawnQueue are shared by all GameScreen
 * instances. The instance fields hold one value per screen, not per slot, so timers like aiState
 * or bossPhase serve whichever entity happens to update them.
 */
public class GameScreen extends Layer {
    public static int[] sideCounts = new int[4];
    public static boolean paused = false;
    /**
     * Several names share one value: CELL_STAIR, CELL_FLOOR and CELL_BLOCK are all 1, and
     * CELL_PORTAL, CELL_WATER and CELL_COIN_BOX are all 10, so a matched value does not tell which
     * of its names applies. The wall methods below compare getTileAt against the literals 1 and 4,
     * not against these names.
     */
    public static final byte CELL_SAW = 6;
    public static final byte CELL_LAVA = 11;
    public static final byte CELL_STAIR = 1;
    public static final byte CELL_FLOOR = 1;
    public static final byte ACTION_NONE = 0;
    public static int waveIndex = 0;
    public static final byte CELL_SPRING = 4;
    public static final byte CELL_CRATE = 3;
    public static final byte CELL_CANNON = 2;
    public static final byte ACTION_HIT_UP = 18;
    public static final byte ACTION_HIT_DOWN = 17;
    public static final byte ACTION_HIT_LEFT = 16;
    public static final byte ACTION_HIT_RIGHT = 15;
    public static final byte ACTION_PUSH = 14;
    public static final byte CELL_BOMB_BOX = 5;
    public static boolean soundMuted = false;
    public static boolean monsterKilled = false;
    public static final byte CELL_LADDER = 7;
    public static final byte CELL_COIN_BOX = 10;
    public static final byte CELL_GRATE = 4;
    public static final byte CELL_ARROW = 3;
    /**
     * killMonster writes rows at respawnHead and updateRespawns visits them at respawnCursor; the
     * two indexes advance independently and both wrap at respawnQueue.length. Java zero-fills the
     * new array, so column 0 reads 0 until resetAllSlots writes the -1 empty marker everywhere. If
     * more kills arrive than there are rows before the cursor frees them, killMonster overwrites
     * the row at respawnHead and the slot stored there is no longer queued.
     */
    public static int[][] respawnQueue = new int[10][2]; // [row][0] = sprite index (-1 when empty), [row][1] = tick counter
    public static final byte CELL_CHEST = 13;
    public static final byte CELL_KEYHOLE = 2;
    /**
     * The next row killMonster writes. It returns to 0 after the last row, and resetAllSlots
     * leaves it unchanged.
     */
    public static int respawnHead = 0;
    public static final byte CELL_MINE = 9;
    public static final byte CELL_FAN = 8;
    public static final byte CELL_BRIDGE = 7;
    public static final byte CELL_TURRET = 12;
    public static final byte CELL_ROPE = 4;
    /**
     * This is the column of enemies that holds a boss's current bar value; the hero's hits lower
     * it and drawHealthBar draws it against column 0. Column 7 is outside the columns initBoss
     * zeroes (5, 6 and 8 to 17) and the ones updateEnemy uses as counters, so those writes never
     * touch the bar. Because the field is static and not final, a new value moves the bar column
     * for every instance.
     */
    public static int barValueIndex = 7;
    public static final byte CELL_PORTAL = 10;
    public static final byte CELL_WATER = 10;
    public static final byte CELL_ICE = 9;
    public static final byte CELL_HOOK = 8;
    public static final byte CELL_EXIT = 11;
    public static final byte CELL_SPIKE = 6;
    public static final byte CELL_EMPTY = 0;
    public static final byte CELL_TRAP = 9;
    public static final byte CELL_SWITCH = 8;
    /**
     * Column 15 of entityStates. initMonster and updateRespawns leave it at 1. attackPlayer
     * strikes at once while it is 0 and then sets it to 1, after which strikes wait on the column
     * 7 counter.
     */
    public static int activeFlagIndex = 15;
    public static final byte CELL_DOOR = 2;
    public static final byte CELL_VOID = 0;
    public static final byte CELL_FENCE = 6;
    public static final byte CELL_KEYBOX = 5;
    public static final byte CELL_BLOCK = 1;
    public static final byte CELL_PIPE = 3;
    /**
     * Columns 14 and 13 of entityStates hold the home y and x. initMonster copies them from the
     * current position, and updateRespawns and updateCooldown move the slot back there.
     */
    public static int homeYIndex = 14;
    public static int homeXIndex = 13;
    public static final byte CELL_WALL = 5;
    /**
     * Column 16 of entityStates. updateSlot sets it to 1 only when the hero's own attack box lands
     * on a monster that is still above 0; the skill-slot hit path does not set it. pickAction and
     * onActionEnd describe how it gates the monster's behaviour and how it is cleared.
     */
    public static int hitFlagIndex = 16;
    int castBurstDone = 0;
    int comboTimer = 0;
    /**
     * Gates the boss cases of updateSlot: types 110, 111 and 113 update and take hits only while
     * it is set, and type 112 does nothing while it is clear. Boss deaths clear it, and nothing in
     * this class sets it to true.
     */
    boolean active = false;
    int moveStarted = 0;
    int phase5Started = 0;
    int rainHeroY = 0;
    int rageTimer = 0;
    public final int tileCols = 10;
    int dropRolls = 0;
    public int difficulty = 0;
    boolean blocked = false;
    public int startY = 101;
    int ladderDir = 0;
    boolean cooldown = false;
    boolean itemShopOpen = false;
    /**
     * Slot of the NPC (type 108, 114 to 122, 124 or 126) whose box the hero last overlapped, or
     * -1. handleNpcFireKey acts on it, and the type 113 victory clears it.
     */
    int nearNpcSlot = -1;
    boolean musicOn = false;
    /** EXP and gold multipliers of a kill; a bought reward (applyCommand) makes them 4. */
    byte bonusFactor = 1;
    boolean mute = false;
    /**
     * Per-entity rows indexed by slot. Column 1 is the attack set against the player's defense, and
     * column 11 is the value the player's hits lower.
     */
    public int[][] entityStates;
    byte bombs = 0;
    public int score = 0;
    boolean scanning = false;
    public boolean soundOn = false;
    int keyCount = 0;
    public boolean hardMode = false;
    int gravity = 0;
    public boolean visible = false;
    /**
     * Once-flag for the type 100 burst in updateSlot.
     */
    int burstPlayed = 0;
    public boolean continuous = false;
    int delayTimer = 0;
    public boolean debug = false;
    int spawnX = 0;
    short bombFuse = -1;
    public int lives = 0;
    int gemCount = 0;
    int gold = 0;
    public final int MODE_IDLE = 1;
    boolean blink = false;
    boolean doorOpen = false;
    boolean hidden = false;
    short powerTimer = 0;
    public final int MODE_WALK = 2;
    public int energy;
    int fuel = 0;
    boolean jumping = false;
    boolean itemUsed = false;
    /**
     * Slot of the type 100 entity, written by updateSlot on every call. onActionEnd for type 215
     * hides that slot.
     */
    int burstSlot = 0;
    int finalScore = 0;
    int currentIndex = 0;
    boolean healerOpen = false;
    int attackChoice = 0;
    int walkTimer = 0;
    boolean saveScreenOpen = false;
    byte castChoice = 0;
    boolean dead = false;
    /** Frame of the beam drawn for type 30 entities, capped at 4. */
    int beamFrame;
    /**
     * A value of -1 means stopped. Any other value makes updateCooldown count up once per call,
     * and once it passes 100 the slot at focusIndex comes back and the timer returns to -1.
     * Nothing in this class starts it.
     */
    public int cooldownTimer = -1;
    int blinkTimer;
    int shakeX;
    byte weapon = 1;
    int screenX;
    int cameraX = 0;
    public final int MODE_HURT = 5;
    boolean effectsActive = false;
    public int maxEnergy = 0;
    byte armor = 0;
    boolean showMenu = false;
    int burstSpawned = 0;
    int phase6Started = 0;
    int holdTimer = 0;
    int clearState = 0;
    public int scoreMultiplier = 0;
    int maxJump = 0;
    /**
     * updateBoss's phase for type 112: 0 decides, 1 holds action 0, 2 moves, 3 winds up action 4,
     * 4 casts action 5, 5 plays action 6, and 6 plays action 7 and drops a row of effects. Every
     * stopAtWall method and the blocked checks in updateSlot also zero it, whichever type called
     * them.
     */
    int bossPhase = 0;
    /**
     * The damage a boss deals on each call in which one of its boxes overlaps the hero; updateSlot
     * subtracts it from Map.hp for types 110 to 113 with no defence and no minimum. initBoss sets
     * it by type (30, 60, 10 or 200). As one screen-wide field, it holds the value of the boss
     * initialised last.
     */
    int attackPower = 0;
    int attackTimer = 0;
    int hintTimer = 0;
    int graceTimer = 0;
    byte maxHealth = 10;
    int castStarted = 0;
    final int originOffset = 0;
    int animTimer = 0;
    /**
     * The slot updateCooldown shows again and resets; it starts at 0.
     */
    int focusIndex = 0;
    int onLadder = 0;
    boolean swimming = false;
    boolean won = false;
    /**
     * updateFinalBoss's state for type 113: 0 decides, 1 pauses, 2 walks, 3 winds up a close
     * attack, 4 flashes, 5 rains and 6 summons. Like bossPhase, it is zeroed by the stopAtWall
     * methods and the blocked checks in updateSlot, and onActionEnd zeroes it when 113's action 4
     * ends.
     */
    int aiState = 0;
    boolean rainDone = false;
    boolean showHit = false;
    public int maxAmmo = 90;
    byte playerDir = 0;
    int castTimer = 0;
    boolean locked = false;
    public boolean invulnerable = false;
    int pipeTopOffset = 0;
    int closeAttackDone;
    public final int MODE_NONE = 0;
    int pulseTimer = 0;
    int lastTouch = 0;
    int notInRangeTimer = 0;
    int moveChoice = 0;
    int trapTimer;
    int burnRate = 0;
    /**
     * Together with notInRangeFlag, this makes updateMarkIcon send each mark action only once per
     * change of overlap. Entering the hero's box sets this flag to 1 and clears the other, and
     * leaving does the reverse.
     */
    int inRangeFlag = 0;
    int dropDelay;
    int animFrame = 0;
    int selectedSlot = -1;
    GameMain game;
    public boolean waiting = false;
    int slashFrame = 0;
    int animState = 0;
    boolean trapped = false;
    public int volume = 0;
    public boolean fast = false;
    int shakeTimer = 0;
    public int[][] valueTable = {{40, 30}, {30, 40}, {50, 60}, {60, 80}, {50, 60}, {40, 80}, {8000, 100}, {12000, 150},
            {20000, 200}};
    public int[][] gridData;
    byte goldDrop = 1;
    // The last drop's gold before difficulty2, which kinds 6 and 7 keep.
    byte baseGoldDrop = 1;
    public int jumpHeight = 24;
    public int boostLeft = 0;
    public int guard;
    public int bonusScore = 0;
    int pushTimer = 0;
    public int levelScore = 0;
    int pulsePhase = 0;
    public int bestScore = 0;
    int depth = 0;
    int sortCount = 0;
    int selectTimer = 0;
    /**
     * Per-entity rows indexed by slot for fought enemies. The barValueIndex column is lowered by
     * hits, column 0 sets the 20% threshold, and column 5 is set to -1 on defeat or to 0 when a
     * skill try succeeds.
     */
    public int[][] enemies;
    int tempo = 30;
    int level = 0;
    public final int MODE_FALL = 4;
    int starChoice = 0;
    public int startLevel;
    public boolean showStats = false;
    public boolean blinkOn = false;
    int touchY = 0;
    public boolean ready = false;
    byte bonusLevel = 0;
    public boolean skipAnim = false;
    int saveSlot = 0;
    /**
     * The row showNumber writes next. It wraps to 0 after row 19, so the 21st number shown
     * replaces the row written 20 numbers earlier, even if that number is still on screen.
     */
    int nextNumberRow = 0;
    /**
     * chaseTarget reacts only to distances strictly between minRange and maxRange, which is 11 to
     * 39 pixels with the starting values.
     */
    public int minRange = 10;
    boolean hasKey = false;
    int jumpTimer = 30;
    byte grappleState = 0;
    byte springState = 0;
    byte hookState = 0;
    int[] fuelGauge;
    int stateRoll = 0;
    public int maxLives = 10;
    int nearObjectSlot = -1;
    boolean holding = false;
    int type114Slot = -1;
    int lastEventId;
    byte actionState = -1;
    int lastEventTimer = 0;
    byte scrollRow = 0;
    boolean cursorLock = false;
    int laserX = 0;
    int splash;
    int dashCooldown = 0;
    byte scrollColumn = 0;
    boolean shielded = false;
    int turnAngle = 0;
    /**
     * One entry per slot. updateSlot sets an entry to 1 when an in-view monster is caught while
     * hiddenSkillStarted holds. With 20 entries, that path needs slot below 20.
     */
    int[] markedSlots = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public final int MODE_JUMP = 3;
    byte respawnCursor = 0;
    int gateSlot = 0;
    boolean popped = false;
    public int stepSize = 6;
    int grappleRopeLen = 0;
    public int jumpWidth = 24;
    public int rank = 0;
    byte target = 0;
    public int[] slotOrder = {3, 4, 5};
    /**
     * Shared by every roll in the class. nextInt() can be negative, so most rolls take Math.abs of
     * the remainder; the rain and shield spawns keep the sign to spread left and right.
     */
    Random random;
    boolean hintActive = false;
    public int maxRange = 40;
    boolean zoomed = false;
    int waitTimer = 0;
    int lastSeq = -1;
    int points = 0;
    int laserOffset = 0;
    public boolean visibleHud = false;
    int seq = -1;
    int crateCount = 0;
    int strikeX = 0;
    int apples;
    byte entityScale = 0;
    public int scoreBonus = 0;
    int flickerTimer = 0;
    public int timeBonus = 0;
    // Floating numbers: [0] value (-9999 = free), [1] x, [2] y, [3] digit count,
    // [4] age, [5] frame, [6] horizontal drift direction
    int[][] floatingNumbers;
    public int stars = 0;
    /**
     * spawnMarkOnce's once-flag; nothing in this class clears it.
     */
    int armed = 0;
    int comboCounter = 0;
    byte previousDir = 0;
    public boolean finished = false;
    int timerCount = 0;
    int hintShown = 0;
    int saveTimer = 0;
    int keyItem = 0;
    int directionTimer = 0;
    byte difficultyOffset = 0;
    /**
     * Scratch index into GameMain's monster tables. initMonster, initBoss, killMonster and
     * updateRespawns set it to kind minus 1 for kinds 1 to 22. Any other kind leaves the previous
     * value, so the stats of whichever slot was handled last are used.
     */
    int typeIndex = 0;
    byte sprintState = 0;
    public int[] lanes = {0, 1, 2};
    boolean showDialog = false;
    byte brushMode = 0;
    boolean enabled = true;
    int effectTimer = 0;
    int speed = 0;
    int critHits = 0;
    int enemyGen = 0;
    byte bombSpeedOverride = 0;
    int scrollCol = 0;
    public boolean completed = false;
    int pauseTimer;
    int idleTicks;
    int flashTicks;
    int flashWait;
    int actionChoice;
    boolean flashDone;
    int hitTimer;
    int enemyCount;
    /**
     * The wind-up counter for updateFinalBoss state 3. It is zeroed when the attack fires and
     * again by onActionEnd.
     */
    int closeAttackTimer;
    /**
     * getCount() rows of 20 columns. initMonster and updateRespawns clear columns 0 to 7 and 10.
     */
    public int[][] extraStats;
    int specialTimer;
    int specialChoice;
    public boolean visible2;
    int introPlayed;
    int flashPlayed;
    int rainTicks;
    int alertPlayed;
    int cooldown2;
    /**
     * onActionEnd sets this when type 112's action 5 ends; phase 4 spawns its ring only after
     * that.
     */
    boolean spellcasted;
    boolean enemyDone;
    int repeatCount;
    boolean bossAlerted;
    int attackVariant;
    boolean equipmentShopOpen;
    byte counter;
    int choice;
    /**
     * The item killMonster adds and records. It is assigned only when a table entry is chosen, so
     * a roll that matches no entry reuses the item from the previous kill.
     */
    int dropItemId;
    boolean objectInUse;
    /**
     * The gold multiplier killMonster applies. It starts at 1, so gold then equals the base drop.
     */
    byte difficulty2 = 1;
    /**
     * The slot whose bar drawHealthBar shows, or -1 for none. drawHealthBar sets it back to -1
     * once that slot is hidden.
     */
    short lastHitSlot = -1;
    short heroDamage;
    boolean inWater;
    int type110Slot;
    /**
     * Set by the hit code on a critical. While it is true, drawBonusRise holds its count.
     */
    boolean lastHitCritical;
    int deathTimer;
    public int dashSpeed;
    /**
     * Set when the hero's attack box lands on a monster, and cleared by onActionEnd when that
     * monster's hit action ends. It is one flag for the whole screen, not one per slot.
     */
    boolean hitReacting;
    /**
     * Screen-wide once-flags for the two NPC mark effects (side 0 and side 1) that updateSlot
     * spawns. Since they are not per slot, the first NPC to show a side's mark blocks that side
     * for every other NPC. The block lasts until a monster kill with a stage script sets both back
     * to 0.
     */
    byte firstMarkShown;
    byte secondMarkShown;
    /**
     * The boss slot last updated (types 110 to 113). onActionEnd for type 211 hides it while
     * storyScreen.enemyHidden is set.
     */
    int bossSlot;
    byte markSide;
    /**
     * Set by the hit code; drawBonusRise counts bonusRise up while it holds and clears it at the
     * end.
     */
    boolean bonusRising;
    int switchSlot;
    int type117Slot;
    /**
     * Once-flag for the type 113 low-bar event on stages 33 and 39; nothing in this class resets
     * it.
     */
    byte lowBarHandled;
    int lastMonsterSlot;
    /**
     * Once-flag for type 113's victory handling. The death check still breaks out of the case on
     * every call after it is set.
     */
    int victoryHandled;
    /**
     * strikeY, with strikeX, keeps the hero's position from the moment type 111's action 3 ends.
     * phase is updateMarkIcon's state: 0 until its marker spawns, then 1.
     */
    int strikeY, phase;
    int currentTurn;
    int notInRangeFlag;
    int bonusRise;
    /** Set by nothing: no tile is the world map. */
    boolean onMap;
    // Written by GameMain and StoryScreen, read by nothing.
    int actionTimer, comboState, targetIndex, offsetX, offsetY, moveX, moveY, pageIndex, itemIndex;
    int behavior, skillTimer, killCount, hitCount, waveTimer;
    boolean messagePending, controlled, aggressive, enraged, resetPending;

    /**
     * Stores the GameMain through which every method reaches the other layers (heroLayer,
     * effectLayer, bossEffectLayer, storyScreen). The single Random made here feeds every AI and
     * damage roll in the class.
     */
    public GameScreen(GameMain game) {
        super(true);
        this.game = game;
        random = new Random();
        // Twenty rows, so at most 20 numbers are in flight at once. showNumber and drawNumbers use
        // columns 0 to 6 of the nine.
        floatingNumbers = new int[20][9];
        // A value of -9999 marks a slot as unused until showNumber writes to it.
        for (int i = 0; i < floatingNumbers.length; i++) {
            floatingNumbers[i][0] = -9999;
        }
        // The title's reset clears these tables before any level has sized them.
        allocateArrays();
    }

    /**
     * Scales num/denom to factor with three decimal digits of precision, truncating at each step.
     * For a monster bar, num 30, denom 40 and factor 21 give 30000 / 40 = 750, then 750 * 21 =
     * 15750, then 15 pixels. A zero on either side returns 0 rather than dividing by zero. num *
     * 1000 leaves the int range once num exceeds 2147483, and a negative num gives a negative
     * result.
     */
    public static int scaleRatio(int num, int denom, int factor) {
        return (num != 0 && denom != 0) ? (num * 1000 / denom * factor / 1000) : 0;
    }

    /**
     * On each axis, compares the distance between the two centres with half the summed sizes,
     * using >> 1, which truncates odd sizes. With a = (0, 0, 10, 10), a b of the same size at x 9
     * has its centre at 14 against 5, a gap of 9 < 10, so they overlap. At x 10 the gap is 10,
     * which is not less, so rectangles that only touch do not count. A rectangle whose width and
     * height are both 0 never overlaps, but one with only a zero width still can.
     */
    public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        if ((aw != 0 || ah != 0) && (bw != 0 || bh != 0) && Math.abs((aw >> 1) + ax - ((bw >> 1) + bx)) < Math.abs((aw + bw) >> 1) && Math.abs((ah >> 1) + ay - ((bh >> 1) + by)) < Math.abs((ah + bh) >> 1)) {
            return true;
        }
        return false;
    }

    // snaps onto the top of a type-1 cell while moving down
    public void bounceOffWallBelow(int slot) {
        // The probe is the entity origin itself. The snap puts y at 1 + boxH/6 above the tile's
        // top, so a tile top of 160 and a boxH of 24 give y 155. Setting column 8 to 0 and column
        // 3 to 10 makes wander pick a new state and direction on its next call.
        if (Camera.getTileAt(getX(slot), getY(slot)) == 1 && getVelocityY(slot) > 0) {
            setPosition(slot, getX(slot), Camera.tileTop((short) Camera.rowOf(getY(slot))) - 1 - boxH(slot) / 6);
            setAction(slot, 1, 0);
            entityStates[slot][8] = 0;
            entityStates[slot][3] = 10;
        }
    }

    /**
     * Returns true whenever key 53 or 8 arrives while an NPC is near, so every such press is
     * consumed whatever happens below; otherwise returns false.
     */
    public boolean handleNpcFireKey(int key) {
        if (key == 53 || key == 8) {
            if (this.nearNpcSlot == -1) {
                return false;
            }
            if (!game.effectLayer.isHidden(game.effectLayer.skillSlot)) {
                game.effectLayer.setHidden(game.effectLayer.skillSlot, true);
            }
            scrollRow = 0;
            scrollColumn = 0;
            // The effect layer is cleared and the scroll reset before the slot count is checked, so this
            // happens even with no slots.
            game.effectLayer.reset();
            // talkTo runs before the count check, so the conversation starts even when SaveData
            // has no active entries.
            game.storyScreen.talkTo(missionIdOf(this.nearNpcSlot));
            if (SaveData.getActiveCount() > 0) {
                game.showingPrompt = false;
                int missionId = missionIdOf(this.nearNpcSlot);
                // markSeen runs before markOf, so the lookup reads the mission after it has been
                // marked seen.
                SaveData.markSeen(missionId);
                int mark = SaveData.markOf(missionIdOf(this.nearNpcSlot));
                // The test passes only for a mark of exactly 1; every other mark returns true
                // without a reward.
                if (mark >= 0 && mark == 1) {
                    itemUsed = true;
                    // Each listed hero action is swapped for the action three below it: 9 to 6, 10
                    // to 7, 11 to 8, 27 to 24, 28 to 25, 29 to 26, 43 to 40, 44 to 41 and 45 to
                    // 42. Any other action is left as it is.
                    if (game.heroLayer.getAction(0) == 9) {
                        game.heroLayer.setAction(0, 6, 0);
                    } else if (game.heroLayer.getAction(0) == 10) {
                        game.heroLayer.setAction(0, 7, 0);
                    } else if (game.heroLayer.getAction(0) == 11) {
                        game.heroLayer.setAction(0, 8, 0);
                    } else if (game.heroLayer.getAction(0) == 27) {
                        game.heroLayer.setAction(0, 24, 0);
                    } else if (game.heroLayer.getAction(0) == 28) {
                        game.heroLayer.setAction(0, 25, 0);
                    } else if (game.heroLayer.getAction(0) == 29) {
                        game.heroLayer.setAction(0, 26, 0);
                    } else if (game.heroLayer.getAction(0) == 43) {
                        game.heroLayer.setAction(0, 40, 0);
                    } else if (game.heroLayer.getAction(0) == 44) {
                        game.heroLayer.setAction(0, 41, 0);
                    } else if (game.heroLayer.getAction(0) == 45) {
                        game.heroLayer.setAction(0, 42, 0);
                    }
                    // Re-applies the current facing unchanged after the action switch.
                    game.heroLayer.setFlipped(0, game.heroLayer.isFlipped(0));
                    // The reward goes into game.board before the mission check below, whatever the
                    // stage.
                    SaveData.reward(game.board);
                    // Only stages 19, 20 and 36 also advance their own mission. Other stages just
                    // receive the reward in the bag.
                    if (game.storyScreen.missionId == 19 || game.storyScreen.missionId == 20 || game.storyScreen.missionId == 36) {
                        game.storyScreen.completeMission(game.storyScreen.missionId);
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    // snaps below a type-1 cell above the head while moving up
    public void bounceOffWallAbove(int slot) {
        // The probe sits half the box height above the origin, at the head. After the snap that
        // probe lands at tileTop(row + 1) + 1, below the wall row, so the next call no longer
        // finds the type-1 tile there. As in the other bounce methods, zeroing column 8 and
        // setting column 3 to 10 hands the next move back to wander.
        if (Camera.getTileAt(getX(slot), getY(slot) - boxH(slot) / 2) == 1 && getVelocityY(slot) < 0) {
            setPosition(slot, getX(slot), Camera.tileTop((short) (Camera.rowOf(getY(slot) - boxH(slot) / 2) + 1)) + 1 + boxH(slot) / 2);
            setAction(slot, 0, 0);
            entityStates[slot][8] = 0;
            entityStates[slot][3] = 10;
        }
    }

    // on a type-4 cell: snaps onto its top and resets the slide state
    public void stopAtWallBelow(int slot) {
        // There is no velocity test, so an entity whose origin sits on a type-4 cell is lifted out
        // on every call. y goes to the tile top minus 1 minus a quarter of boxH, so a top of 160
        // with boxH 24 gives 153. enemies is indexed by slot too, so the slot must be below its 20
        // rows.
        if (Camera.getTileAt(getX(slot), getY(slot)) == 4) {
            setPosition(slot, getX(slot), Camera.tileTop((short) Camera.rowOf(getY(slot))) - 1 - boxH(slot) / 4);
            setAction(slot, 0, 0);
            // bossPhase and aiState are fields of the screen, not of the entity, so this
            // reset affects every entity that uses them.
            bossPhase = 0;
            aiState = 0;
            enemies[slot][5] = 0;
        }
    }

    // moving left into a type-1 cell: stops at its right edge and turns around
    public void bounceOffWallLeft(int slot) {

        // The push also requires isFlipped(slot) for this entity. Without it nothing moves.
        if (Camera.getTileAt(getX(slot) + boxX(slot), getY(slot) - boxH(slot) / 4) == 1 && getVelocityX(slot) < 0 && isFlipped(slot)) {
            // x + boxX becomes toPixel(column + 1) + 1, one pixel past the start of the column
            // after the wall, so the probe leaves the type-1 cell. The entity is then unflipped
            // and set to action 2, and its wander state is reset through columns 8 and 3.
            setPosition(slot, Camera.toPixel((short) (Camera.columnOf(getX(slot) + boxX(slot)) + 1)) + 1 - boxX(slot), getY(slot));
            setFlipped(slot, false);
            setAction(slot, 2, 0);
            entityStates[slot][8] = 0;
            entityStates[slot][3] = 10;
        }
    }

    // turns toward the hero while near; returns true when the hero is out of range
    public boolean chasePlayer(int slot) {
        // The search area is a 100 by 100 square centred on the entity's origin, tested against
        // the hero's hitbox. Column 5 alternates. A call that finds 0 only picks the axis with the
        // larger distance (1 horizontal, 2 vertical, with a tie picking 2). The next call turns
        // and steps along that axis and sets column 5 back to 0, so a move is issued every second
        // call. For dx 30 and dy 10 the first call stores 1, and the next faces the hero with
        // action 5.
        if (rectsOverlap(getX(slot) - 50, getY(slot) - 50, 100, 100, game.heroLayer.getX(0) + game.heroLayer.boxX(0), game.heroLayer.getY(0) + game.heroLayer.boxY(0), game.heroLayer.boxW(0), game.heroLayer.boxH(0))) {
            int dx = Math.abs(getX(slot) - game.heroLayer.getX(0));
            int dy = Math.abs(getY(slot) - game.heroLayer.getY(0));
            switch (entityStates[slot][5]) {
                case 0:
                    entityStates[slot][5] = dx > dy ? 1 : 2;
                    break;
                case 1:
                    if (getX(slot) > game.heroLayer.getX(0)) {
                        setFlipped(slot, true);
                        if (getAction(slot) != 5) {
                            setAction(slot, 5, 0);
                        }
                    } else if (getX(slot) < game.heroLayer.getX(0)) {
                        setFlipped(slot, false);
                        if (getAction(slot) != 5) {
                            setAction(slot, 5, 0);
                        }
                    }
                    entityStates[slot][5] = 0;
                    break;
                case 2:
                    // Action 3 when the hero is higher (smaller y) and 4 when lower. An equal y
                    // leaves the action but still resets column 5.
                    if (getY(slot) > game.heroLayer.getY(0)) {
                        if (getAction(slot) != 3) {
                            setAction(slot, 3, 0);
                        }
                    } else if (getY(slot) < game.heroLayer.getY(0)) {
                        if (getAction(slot) != 4) {
                            setAction(slot, 4, 0);
                        }
                    }
                    entityStates[slot][5] = 0;
                    break;
            }
            return false;
        }
        return true;
    }

    // runs only once until hintShown is reset
    public void showHint(int slot) {
        if (hintShown == 0) {
            // The entity jumps 16 pixels right and 20 up once, and the effect at camera.markIndex is
            // set to action 1.
            setPosition(slot, getX(slot) + 16, getY(slot) - 20);
            game.effectLayer.setAction(game.effectLayer.markIndex, 1, 0);
            hintShown = 1;
        }
    }

    // on a type-4 cell ahead: stops at its right edge and resets the slide state
    public void stopAtWallLeft(int slot) {
        // Unlike bounceOffWallLeft there is no velocity or isFlipped check, so an entity standing still
        // is also snapped.
        if (Camera.getTileAt(getX(slot) + boxX(slot), getY(slot) - boxH(slot) / 4) == 4) {
            // Same x formula as bounceOffWallLeft, but the facing is left alone.
            setPosition(slot, Camera.toPixel((short) (Camera.columnOf(getX(slot) + boxX(slot)) + 1)) + 1 - boxX(slot), getY(slot));
            setAction(slot, 0, 0);
            // This is the same shared slide reset as in stopAtWallBelow.
            bossPhase = 0;
            aiState = 0;
            enemies[slot][5] = 0;
        }
    }

    // stores an effect in the next slot of the ring buffer
    public void showNumber(int value, int x, int y, int drift) {
        // Overwrites the row at nextNumberRow without checking whether it is still in use. The
        // sign of value picks the look in drawNumbers: positive numbers use the small digit strip
        // and drift sideways, negative ones use the large strip and rise straight up, and 0 draws
        // a fixed text. Column 3 is zeroed so that drawNumbers spends the first call only counting
        // digits. A drift of 0 moves left, 1 moves right, and any other value stays put.
        floatingNumbers[nextNumberRow][0] = value;
        floatingNumbers[nextNumberRow][1] = x;
        floatingNumbers[nextNumberRow][2] = y;
        floatingNumbers[nextNumberRow][3] = 0;
        floatingNumbers[nextNumberRow][4] = 0;
        floatingNumbers[nextNumberRow][5] = 0;
        floatingNumbers[nextNumberRow][6] = drift;
        nextNumberRow++;
        if (nextNumberRow > floatingNumbers.length - 1) {
            nextNumberRow = 0;
        }
    }

    // plays the type-215 effect at (x, y) for the type-100 slot that updateSlot keeps in
    // burstSlot; onActionEnd(215) hides that slot and shows the hero in action 6
    public void startBurst(int slot, int x, int y) {
        // Spawns on this layer itself, so this class's onActionEnd later handles the type 215
        // entity.
        spawn(x, y, (short) 215, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
    }

	/**
	 * slot indexes the rows of entityStates. Every shape is placed at world coordinates minus the
	 * camera position, so it moves with the view.
	 */
	@Override
	public void paintSlot(Graphics g, int slot) {
			// vertical beam below entities in action 4 while game.level is 2; its width depends on the frame (see below)
			if(game.level == 2) {
				// Runs before the type switch for any type, so on level 2 a monster in action 4
				// gets this beam and then its bar drawn over it. The width follows getFrame: 7 px
				// for frames 1 and 9, 13 px for 2 and 8, 21 px for 3 and 6, and 29 px for 4, 5 and
				// 7.
				if(getAction(slot)==4) {
					if(getFrame(slot)==1) {
						// Except in frame 6, each frame is seven columns mirrored around
						// x, dark to red to pink from the outside in, with a light core; a
						// shade change must be made on both sides. Frame 1 uses 1 px columns, 7
						// px in total. Frames outside 1 to 9 draw no beam.
						g.setColor(75,4,14);
						// The top is the entity's screen y, and the height adds y again on
						// top of screenHeight. The bottom therefore lands at screen y
						// 2*(y-camY)+screenHeight, never above screenHeight while the entity
						// is at or below the view top. For example, y 100, camera y 40 and
						// screenHeight 320 give top 60 and height 380; the excess is clipped.
						g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==2){
						// The columns are 3, 2, 1, 1, 1, 2 and 3 px wide, spanning x-6 to
						// x+6 (13 px). Frame 8 draws the same.
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)-Camera.getY(),2,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),2,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+4-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==3){
						// Seven 3 px columns run from x-10 to x+10 (21 px).
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-10-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-7-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+5-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+8-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==4){
						// The columns are 4, 4, 4, 5, 4, 4 and 4 px wide, from x-14 to
						// x+14 (29 px). Frames 5 and 7 draw the same.
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-14-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-10-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)-Camera.getY(),5,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+7-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+11-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==5){
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-14-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-10-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)-Camera.getY(),5,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+7-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+11-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==6){
						// This has the same geometry as frame 3, but the core column takes the
						// pink of its left neighbour and the column right of it a lilac shade, so
						// the colours are not mirrored.
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-10-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-7-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(151,137,200);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+5-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+8-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==7){
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-14-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-10-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)-Camera.getY(),5,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+7-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+11-Camera.getX(),getY(slot)-Camera.getY(),4,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==8) {
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)-Camera.getY(),2,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),2,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+4-Camera.getX(),getY(slot)-Camera.getY(),3,getY(slot)+GameMain.screenHeight-Camera.getY());
					} else if(getFrame(slot)==9){
						// This is the same as frame 1.
						g.setColor(75,4,14);
						g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(225,216,255);
						g.fillRect(getX(slot)-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(250,111,131);
						g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(130,0,17);
						g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
						g.setColor(75,4,14);
						g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)-Camera.getY(),1,getY(slot)+GameMain.screenHeight-Camera.getY());
					}
				}
			}
			
			// Only type 30 and the monster types 101 to 106 and 109 draw anything here. Every
			// other type gets at most the level 2 beam above.
			switch(getType(slot)) {
			// type 30: beam from the top of the view down to the entity, wider from the fourth frame on
			case 30:
				// While markerSet is off, the type 30 beam is not drawn and beamFrame stays where
				// it is.
				if(game.storyScreen.markerSet) {
					switch(beamFrame) {
						// The narrow beam is seven 1 px columns from x-3 to x+3, running
						// from world y 0 down to 30 px above the entity. For example, y 200
						// gives a 170 px tall beam. A y of 30 or less gives zero or negative
						// height, which draws nothing.
						case 0:case 1:case 2:
							g.setColor(72,82,118);
							g.fillRect(getX(slot)-Camera.getX()-3, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(96,176,199);
							g.fillRect(getX(slot)-Camera.getX()-2, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(183,214,228);
							g.fillRect(getX(slot)-Camera.getX()-1, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(255,255,255);
							g.fillRect(getX(slot)-Camera.getX()+0, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(183,214,228);
							g.fillRect(getX(slot)-Camera.getX()+1, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(96,176,199);
							g.fillRect(getX(slot)-Camera.getX()+2, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							g.setColor(72,82,118);
							g.fillRect(getX(slot)-Camera.getX()+3, (0)-Camera.getY(),1, getY(slot)+(0)-30);
							break;
						// The wide beam spans x-3 to x+9 (13 px, white core at +2 to
						// +4), so its centre sits 3 px right of the narrow beam's centre. It also
						// runs the full y height instead of stopping 30 px short.
						case 3:case 4:
							g.setColor(72,82,118);
							g.fillRect(getX(slot)-Camera.getX()-3, (0)-Camera.getY(),2, getY(slot)+(0));
							g.setColor(96,176,199);
							g.fillRect(getX(slot)-Camera.getX()-1, (0)-Camera.getY(),1, getY(slot)+(0));
							g.setColor(183,214,228);
							g.fillRect(getX(slot)-Camera.getX()+0, (0)-Camera.getY(),2, getY(slot)+(0));
							g.setColor(255,255,255);
							g.fillRect(getX(slot)-Camera.getX()+2, (0)-Camera.getY(),3, getY(slot)+(0));
							g.setColor(183,214,228);
							g.fillRect(getX(slot)-Camera.getX()+5, (0)-Camera.getY(),2, getY(slot)+(0));
							g.setColor(96,176,199);
							g.fillRect(getX(slot)-Camera.getX()+7, (0)-Camera.getY(),1, getY(slot)+(0));
							g.setColor(72,82,118);
							g.fillRect(getX(slot)-Camera.getX()+8, (0)-Camera.getY(),2, getY(slot)+(0));
							break;
					}
					// beamFrame is one field for the whole screen, not a column of entityStates.
					// Every type 30 entity painted while markerSet is set advances it, so with two
					// such entities it reaches 4 after two paint rounds instead of four. Nothing
					// here resets it.
					beamFrame++;
					if(beamFrame>4) beamFrame=4;
				}
				break;
			case 101:case 102:case 103:case 104:case 105:case 106:case 109:
				// type 106 also draws beams for actions 6, 7 and 8, depending on the animation frame
				if(getType(slot)==106) {
					if(getAction(slot)==6) {
						switch(getFrame(slot)) {
							// Frames 24 and 29 draw the same thin beam and frames 25 to 28 the
							// wide one; other frames draw nothing. The beam starts 130 px above
							// y+p9 (outer columns up to 2 px higher) and is 88 to 90 px
							// tall, so it ends about 40 px above that point.
							case 24:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)+getP9(slot)-130-1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)+getP9(slot)-130-1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								break;
							case 25:case 26:case 27:case 28:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-9-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),2,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-7-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),3,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),6,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),3,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+5-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+6-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),2,88);
								break;
							case 29:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)+getP9(slot)-130-1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)+getP9(slot)-130-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)+getP9(slot)-130-1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)+getP9(slot)-130-2-Camera.getY(),1,88);
								break;
						}
					} else if(getAction(slot)==7) {
						switch(getFrame(slot)) {
							// These are the same shapes as action 6, on frames 16, 21 and 17 to 20,
							// but they start at y+p9 and run down. The core is 90 px and
							// the outer columns start 1 to 2 px lower and are shorter by the same
							// amount, so all end at y+p9+89.
							case 16:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)+getP9(slot)-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								break;
							case 17:case 18:case 19:case 20:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-9-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),2,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-7-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-6-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),3,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)-Camera.getY(),6,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),3,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+5-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+6-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),2,88);
								break;
							case 21:
								g.setColor(85,69,121);
								g.fillRect(getX(slot)-4-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)-3-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)-2-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),1,89);
								g.setColor(255,255,255);
								g.fillRect(getX(slot)-1-Camera.getX(),getY(slot)+getP9(slot)-Camera.getY(),2,90);
								g.setColor(180,189,230);
								g.fillRect(getX(slot)+1-Camera.getX(),getY(slot)+getP9(slot)+1-Camera.getY(),1,89);
								g.setColor(90,119,204);
								g.fillRect(getX(slot)+2-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								g.setColor(85,69,121);
								g.fillRect(getX(slot)+3-Camera.getX(),getY(slot)+getP9(slot)+2-Camera.getY(),1,88);
								break;
						}
					} else if(getAction(slot)==8) {
						// action 8 draws horizontal beams, to the left when flipped and to the right otherwise
						if(isFlipped(slot)) {
							switch(getFrame(slot)) {
								case 32:
									g.setColor(85,69,121);
									// Flipped rows start together at x-120 and end at
									// x-32, -31 and -30, so here too the longer inner rows
									// reach nearer the entity.
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									break;
								// The middle frames thicken the core. The rows cover
								// y+p9-22 down to -7, instead of -22 down to -9 on
								// frames 32 and 37.
								case 33:case 34:case 35:case 36:
									g.setColor(85,69,121);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-19-Camera.getY(),89,3);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,6);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-13-Camera.getY(),89,3);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-8-Camera.getY(),88,2);
									break;
								case 37:
									g.setColor(85,69,121);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)-120-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									break;
							}
						} else {
							switch(getFrame(slot)) {
								case 32:
									g.setColor(85,69,121);
									// Unflipped rows end together at x+112 (24+88, 23+89,
									// 22+90), so the longer inner rows reach 1 to 2 px nearer the
									// entity.
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)+22-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									break;
								case 33:case 34:case 35:case 36:
									g.setColor(85,69,121);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-19-Camera.getY(),89,3);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)+22-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,6);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-13-Camera.getY(),89,3);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-8-Camera.getY(),88,2);
									break;
								case 37:
									g.setColor(85,69,121);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-22-Camera.getY(),88,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-20-Camera.getY(),88,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-18-Camera.getY(),89,2);
									g.setColor(255,255,255);
									g.fillRect(getX(slot)+22-Camera.getX(),getY(slot)+getP9(slot)-16-Camera.getY(),90,2);
									g.setColor(180,189,230);
									g.fillRect(getX(slot)+23-Camera.getX(),getY(slot)+getP9(slot)-14-Camera.getY(),89,2);
									g.setColor(90,119,204);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-12-Camera.getY(),88,2);
									g.setColor(85,69,121);
									g.fillRect(getX(slot)+24-Camera.getX(),getY(slot)+getP9(slot)-10-Camera.getY(),88,2);
									break;
							}
						}
					}
				}
				// bar above the entity, filled in proportion to columns 11 and 0 of its state row
				if(getType(slot)==101||getType(slot)==102||getType(slot)==106) {
					// drawRect covers one pixel more than its width and height, so the white frame
					// spans 23 by 4 pixels and the fill, one pixel inside it, can reach 21 of
					// them. The fill is scaleRatio(column 11, column 0, 21): 30 of 40 fills 15
					// pixels, and a value at or below 0 fills nothing. The bar sits 25 px above
					// the origin for types 101, 102 and 106, 35 px for 103 and 109, and 45 px for
					// 104 and 105.
					g.setColor(255,255,255);
					g.drawRect(getX(slot)-11-Camera.getX(), getY(slot)-25-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					g.fillRect(getX(slot)-10-Camera.getX(), getY(slot)-24-Camera.getY(), scaleRatio(entityStates[slot][11],entityStates[slot][0],21), 2);
				} else if(getType(slot)==103||getType(slot)==109) {
					g.setColor(255,255,255);
					g.drawRect(getX(slot)-11-Camera.getX(), getY(slot)-35-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					g.fillRect(getX(slot)-10-Camera.getX(), getY(slot)-34-Camera.getY(), scaleRatio(entityStates[slot][11],entityStates[slot][0],21), 2);
				} else {
					g.setColor(255,255,255);
					g.drawRect(getX(slot)-11-Camera.getX(), getY(slot)-45-Camera.getY(), 22, 3);
					g.setColor(72,250,155);
					g.fillRect(getX(slot)-10-Camera.getX(), getY(slot)-44-Camera.getY(), scaleRatio(entityStates[slot][11],entityStates[slot][0],21), 2);
				}
				break;
			}
	}

  /**
   * Tests the given rectangle against the hitbox of heroLayer entity 0, converted to world
   * coordinates by adding its position.
   */
  public boolean overlapsPlayer(int slot, int x, int y, int w, int h) {
    int playerX = game.heroLayer.getX(0);
    int playerY = game.heroLayer.getY(0);
    
    return rectsOverlap(x, y, w, h, 
        playerX + game.heroLayer.boxX(0), 
        playerY + game.heroLayer.boxY(0), 
        game.heroLayer.boxW(0), 
        game.heroLayer.boxH(0));
  }

  /**
   * Advances type 113's behaviour by one step per call, keyed on the screen-wide aiState;
   * updateSlot calls it for an active 113 in view. States 1 and 2 count down and return to 0 by
   * themselves. State 3 waits for onActionEnd on action 4, states 4 and 5 hand back through
   * game.monsterLayer's fields, and state 6 never changes aiState. State 6 therefore ends only
   * through the wall stops, the blocked checks in updateSlot or initBoss.
   */
  public void updateFinalBoss(int slot) {
    // Per-frame behaviour, driven by aiState
    switch (aiState) {
      case 0:
        if (!active) {
          // Math.abs of a remainder by 10 is 0 to 9, so an inactive boss pauses for 30 to 39
          // before deciding again.
          pauseTimer = Math.abs(random.nextInt() % 10) + 30;
          aiState = 1;
          return;
        }
        
        // Checked before the other exits, so on the frame this fires it wins. Fires on the 17th
        // pass since specialTimer was last zeroed.
        if (specialTimer++ > 0xf) {
          // Even for Integer.MIN_VALUE, whose absolute value stays negative, the remainder is 0,
          // so specialChoice is always 0 or 1.
          specialChoice = Math.abs(random.nextInt()) % 2;
          if (specialChoice == 0) {
            game.bossEffectLayer.summonDone = false;
            animFrame = 0;
            introPlayed = 0;
            aiState = 6;
            // summonTick lives on the shared bossEffectLayer, so it is zeroed here before state 6 counts it
            // up.
            game.bossEffectLayer.summonTick = 0;
          } else {
            rainTicks = 0;
            rainDone = false;
            alertPlayed = 0;
            aiState = 5;
          }
          return;
        }

        // flashWait is counted before the range and cooldown checks, so after a reset it sends
        // state 0 to state 4 on the fifth pass that gets this far. Nothing in this method zeroes
        // it except the write through game.monsterLayer in state 4.
        if (flashWait++ > 3) {
          flashDone = false;
          flashTicks = 0;
          flashPlayed = 0;
          aiState = 4;
          return;
        }

        // The hero's origin x must fall strictly inside the boss box, and the top of the hero box
        // must be below the top of the boss box.
        if (game.heroLayer.getX(0) > getX(slot) + boxX(slot) &&
            game.heroLayer.getX(0) < getX(slot) + boxX(slot) + boxW(slot) &&
            game.heroLayer.getY(0) + game.heroLayer.boxY(0) > getY(slot) + boxY(slot)) {
          aiState = 3;
          return;
        }

        if (cooldown2 == 0) {
          // The remainder by 2 is -1, 0 or 1 and abs turns it into 0 or 1, so one of the two
          // branches below is always taken.
          actionChoice = Math.abs(random.nextInt() % 2);
          if (actionChoice == 0) {
            // A pause of 5 to 14, shorter than the 30 to 39 pause of an inactive boss.
            pauseTimer = Math.abs(random.nextInt() % 10) + 5;
            aiState = 1;
          } else if (actionChoice == 1) {
            moveStarted = 0;
            // walkTimer is 10 to 19, and moveStarted 0 makes state 2 pick a direction on its first
            // call.
            walkTimer = Math.abs(random.nextInt() % 10) + 10;
            aiState = 2;
          }
        }
        break;

      case 1:
        // Post-decrement compares the old value. From 30, the values 30 down to 0 hold the idle
        // action for 31 calls, and the 32nd call sees -1 and returns to state 0.
        if (pauseTimer-- < 0) {
          aiState = 0;
          return;
        }
        if (getAction(slot) != 0) {
          setAction(slot, 0, 0);
        }
        break;

      case 2:
        // The same post-decrement test applies, so from 10 the walk lasts 11 calls and ends on the
        // 12th.
        if (walkTimer-- < 0) {
          aiState = 0;
          return;
        }

        if (moveStarted == 0) {
          moveStarted = 1;
          // moveChoice 0 and 1 set actions 1 and 2 without touching the facing; 2 and 3 both set
          // action 3, unflipped or flipped.
          moveChoice = Math.abs(random.nextInt() % 4);
          if (moveChoice == 0) {
            setAction(slot, 1, 0);
          } else if (moveChoice == 1) {
            setAction(slot, 2, 0);
          } else if (moveChoice == 2) {
            setFlipped(slot, false);
            setAction(slot, 3, 0);
          } else {
            setFlipped(slot, true);
            setAction(slot, 3, 0);
          }
        }
        break;

      case 3:
        if (closeAttackDone == 0) {
          // Fires on the 22nd frame. closeAttackDone then stays 1 until initBoss, so this attack
          // happens once.
          if (closeAttackTimer++ > 20) {
            if (getAction(slot) != 4) {
              setAction(slot, 4, 0);
              closeAttackTimer = 0;
              queueAction(slot, (byte)0);
              // onActionEnd also sets this back to 0, together with aiState and closeAttackTimer,
              // when type 113's action 4 ends.
              closeAttackDone = 1;
            }
          }
        }
        break;

      case 4:
        // The two type 113 effects spawn once, at the boss origin and 9 pixels to its right, the
        // second one flipped. After that the state only counts flashTicks.
        if (flashPlayed == 0) {
          setAction(slot, 5, 0);
          queueAction(slot, (byte)0);
          game.bossEffectLayer.spawn(getX(slot), getY(slot), 
              (short)113, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)8, (short)-1);
          game.bossEffectLayer.spawn(getX(slot) + 9, getY(slot), 
              (short)113, (byte)0, (byte)0, true, "", (byte)0, (byte)0, (byte)8, (short)-1);
          flashPlayed = 1;
        }
        if (flashPlayed == 1) {
          // Counting starts on the spawn call, so the exit fires on the 52nd call in this state,
          // when the old value is 51.
          if (flashTicks++ > 50) {
            flashDone = true;
            flashTicks = 0;
            // These writes go to game.monsterLayer's fields, not this instance's.
            game.monsterLayer.flashPlayed = 0;
            game.monsterLayer.flashWait = 0;
            game.monsterLayer.aiState = 0;
          }
        }
        break;

      case 5:
        if (alertPlayed == 0) {
          setAction(slot, 6, 0);
          queueAction(slot, (byte)0);
          // rainHeroY keeps the hero's y from the moment of the cast.
          rainHeroY = game.heroLayer.getY(0);
          for (int n = 0; n < 5; n++) {
            int playerX = game.heroLayer.getX(0);
            // random.nextInt() % 60 keeps its sign, so each drop lands within 59 pixels left or
            // right of the hero and 59 above or below, then starts one screen height higher. The
            // local spawnX hides the field of the same name, which this loop leaves unchanged.
            // (byte)(spawnX / 16) wraps once x reaches 2048.
            int spawnX = random.nextInt() % 60 + playerX;
            int spawnY = game.heroLayer.getY(0) + random.nextInt() % 60;
            game.effectLayer.spawn(spawnX, spawnY - GameMain.screenHeight, (short)0x14, (byte)0, (byte)0, false, "", (byte)(spawnX / 16), (byte)(spawnY / 16), (byte)1, (short)-1);
          }
          alertPlayed = 1;
        }
        // rainTicks counts from the spawn call itself. The 52nd call sets rainDone and zeroes
        // specialTimer, which restarts the 17-pass wait of state 0.
        if (rainTicks++ > 50) {
          rainDone = true;
          specialTimer = 0;
          game.monsterLayer.aiState = 0;
        }
        break;

      case 6:
        if (introPlayed == 0) {
          setAction(slot, 6, 0);
          queueAction(slot, (byte)7);
          introPlayed = 1;
        }
        
        if (animFrame == 0) {
          // summonTick is counted only while animFrame is 0, and animFrame becomes 1 once the tick
          // passes 100. The summon therefore runs for 101 calls and the state then idles.
          game.bossEffectLayer.summonTick++;
          // One spawn at each of ticks 10, 20, 30, 40, 50, 60, 70, 80, 90 and 100.
          if (game.bossEffectLayer.summonTick == 0xa) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x14) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x1e) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x28) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x32) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x3c) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x46) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x50) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x5a) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick == 0x64) {
            game.bossEffectLayer.spawn(getX(slot), getY(slot), (short)113, (byte)0, (byte)0, false, "", (byte)0x7, (byte)0, (byte)9, (short)-1);
          } else if (game.bossEffectLayer.summonTick > 0x64) {
            setAction(slot, 0, 0);
            game.bossEffectLayer.summonDone = true;
            specialTimer = 0;
            animFrame = 1;
          }
        }
        break;
    }
  }

  public void bounceOffWallRight(int slot) {
    // Right edge of the box, probed a quarter of the box height above getY.
    int centerX = getX(slot) + boxX(slot) + boxW(slot);
    int centerY = getY(slot) - boxH(slot) / 4;
    
    // Only an unflipped entity moving right is stopped. It is then flipped and set to action 2,
    // and zeroing column 8 with column 3 at 10 makes wander choose afresh.
    if (Camera.getTileAt(centerX, centerY) == 1 && getVelocityX(slot) > 0 && !isFlipped(slot)) {
      int nextTileX = Camera.columnOf(getX(slot) + boxX(slot) + boxW(slot));
      // After the move, newX + boxX + boxW equals Camera.toPixel(column) - 1.
      int newX = Camera.toPixel((short)nextTileX) - 1 - (boxW(slot) + boxX(slot));
      setPosition(slot, newX, getY(slot));
      setFlipped(slot, true);
      setAction(slot, 2, 0);
      entityStates[slot][8] = 0;
      entityStates[slot][3] = 10;
    }
  }

  /**
   * getAction(0) reads slot 0 of this layer, not the hero layer, so index stays visible only while
   * its kind equals that action number.
   */
  public void refreshDirection(int index) {
    // Nothing is hidden while isKeyAValid() is true.
    if (!GameMain.isKeyAValid() && getKind(index) != getAction(0)) {
      setHidden(index, true);
    }
  }

  /**
   * Makes a monster strike along the axis with the larger distance to the hero, with a tie
   * counting as horizontal, and returns false on every path. The first call with the active column
   * at 0 strikes at once. Later strikes wait on column 7, which is counted on each call and fires
   * when its old value passes 20, so once every 22 calls. Between strikes the monster falls back
   * to the idle action matching the strike (0 for 6, 1 for 7, 2 for 8), which is also what
   * queueAction receives.
   */
  public boolean attackPlayer(int slot) {
    if (GameMain.isKeyCValid()) {
      return false;
    }
    
    int deltaX = getX(slot) - game.heroLayer.getX(0);
    int deltaY = getY(slot) - game.heroLayer.getY(0);
    
    // Vertical strikes: a monster below the hero (larger y) uses action 6 and one above uses 7.
    // This branch needs |dy| above |dx|, so dy is never 0 here.
    if (Math.abs(deltaX) < Math.abs(deltaY)) {
      if (getY(slot) > game.heroLayer.getY(0)) {
        if (entityStates[slot][activeFlagIndex] == 0) {
          entityStates[slot][activeFlagIndex] = 1;
          setAction(slot, 6, 0);
          queueAction(slot, (byte)0);
        } else {
          if (entityStates[slot][7]++ > 0x14) {
            entityStates[slot][7] = 0;
            setAction(slot, 6, 0);
            queueAction(slot, (byte)0);
            entityStates[slot][7] = 0;
          } else if (getAction(slot) != 0 && getAction(slot) != 6) {
            setAction(slot, 0, 0);
          }
        }
      } else if (getY(slot) < game.heroLayer.getY(0)) {
        if (entityStates[slot][activeFlagIndex] == 0) {
          entityStates[slot][activeFlagIndex] = 1;
          setAction(slot, 7, 0);
          queueAction(slot, (byte)1);
        } else {
          if (entityStates[slot][7]++ > 0x14) {
            entityStates[slot][7] = 0;
            setAction(slot, 7, 0);
            queueAction(slot, (byte)1);
            entityStates[slot][7] = 0;
          } else if (getAction(slot) != 1 && getAction(slot) != 7) {
            setAction(slot, 1, 0);
          }
        }
      }
    } else if (getX(slot) > game.heroLayer.getX(0)) {
      if (entityStates[slot][activeFlagIndex] == 0) {
        entityStates[slot][activeFlagIndex] = 1;
        setFlipped(slot, true);
        setAction(slot, 8, 0);
        queueAction(slot, (byte)2);
      } else {
        if (entityStates[slot][7]++ > 0x14) {
          entityStates[slot][7] = 0;
          setFlipped(slot, true);
          setAction(slot, 8, 0);
          queueAction(slot, (byte)2);
        } else if (getAction(slot) != 2 && getAction(slot) != 8) {
          setFlipped(slot, true);
          setAction(slot, 2, 0);
        }
      }
    } else if (getX(slot) < game.heroLayer.getX(0)) {
      if (entityStates[slot][activeFlagIndex] == 0) {
        entityStates[slot][activeFlagIndex] = 1;
        setFlipped(slot, false);
        setAction(slot, 8, 0);
        queueAction(slot, (byte)2);
      } else {
        if (entityStates[slot][7]++ > 0x14) {
          entityStates[slot][7] = 0;
          setFlipped(slot, false);
          setAction(slot, 8, 0);
          queueAction(slot, (byte)2);
        } else if (getAction(slot) != 2 && getAction(slot) != 8) {
          setFlipped(slot, false);
          setAction(slot, 2, 0);
        }
      }
    }
    return false;
  }

  /**
   * Resets a boss slot's enemies counters and every screen-wide timer of updateBoss and
   * updateFinalBoss, then loads stats by type. Columns 7 (barValueIndex) and 18 are not cleared
   * here. stateRoll ends at -1 rather than 0.
   */
  public void initBoss(int slot) {
    enemies[slot][5] = 0;
    enemies[slot][6] = 0;
    enemies[slot][8] = 0;
    enemies[slot][9] = 0;
    enemies[slot][10] = 0;
    enemies[slot][11] = 0;
    enemies[slot][12] = 0;
    enemies[slot][13] = 0;
    enemies[slot][14] = 0;
    enemies[slot][15] = 0;
    enemies[slot][16] = 0;
    enemies[slot][17] = 0;
    aiState = 0;
    bossPhase = 0;
    holdTimer = 0;
    attackTimer = 0;
    animTimer = 0;
    castStarted = 0;
    castBurstDone = 0;
    phase5Started = 0;
    phase6Started = 0;
    burstSpawned = 0;
    idleTicks = 0;
    castTimer = 0;
    closeAttackDone = 0;
    moveStarted = 0;
    flashPlayed = 0;
    alertPlayed = 0;
    introPlayed = 0;
    animFrame = 0;
    hitTimer = 0;
    rainTicks = 0;
    moveChoice = 0;
    actionChoice = 0;
    aiState = 0;
    pauseTimer = 0;
    walkTimer = 0;
    cooldown2 = 0;
    specialTimer = 0;
    specialChoice = 0;
    flashWait = 0;
    flashTicks = 0;
    stateRoll = -1;

    // Type 110 gets 0x4e20 = 20000, type 111 gets 0x7530 = 30000. The bar slot starts equal to
    // slot 0. Other types leave the stats as they were. Column 1 comes from the row of the boss's
    // kind, as for monsters.
    for (int k = 0; k < 22; k++) {
      // Kind 1 maps to row 0 and kind 22 to row 21; for any other kind, typeIndex keeps its
      // previous value.
      if (getKind(slot) == k + 1) {
        typeIndex = k;
      }
    }
    int monsterType = getType(slot);
    if (monsterType == 110) {
      enemies[slot][0] = 0x4e20;
      enemies[slot][1] = game.monsterAttack(typeIndex);
      enemies[slot][barValueIndex] = enemies[slot][0];
      // attackPower, crateCount and enemyCount are single screen fields, so initialising another
      // boss overwrites them; gemCount is set only for types 112 and 113.
      attackPower = 30;
      crateCount = 50;
      enemyCount = 30;
    } else if (monsterType == 111) {
      enemies[slot][0] = 0x7530;
      enemies[slot][1] = game.monsterAttack(typeIndex);
      enemies[slot][barValueIndex] = enemies[slot][0];
      attackPower = 60;
      crateCount = 50;
      enemyCount = 30;
    } else if (monsterType == 112) {
      // Type 112 starts with 3000 in column 0 and the same value in the bar column.
      enemies[slot][0] = 3000;
      enemies[slot][1] = game.monsterAttack(typeIndex);
      enemies[slot][barValueIndex] = enemies[slot][0];
      attackPower = 10;
      crateCount = 20;
      enemyCount = 10;
      gemCount = 10;
    } else if (monsterType == 113) {
      enemies[slot][0] = 0x4e20;
      enemies[slot][1] = game.monsterAttack(typeIndex);
      
      // Either branch stores 20000, since column 0 was just set to that value.
      if (game.dialogStep != 0) {
        enemies[slot][barValueIndex] = enemies[slot][0];
      } else {
        enemies[slot][barValueIndex] = 0x4e20;
      }
      
      attackPower = 200;
      crateCount = 300;
      enemyCount = 500;
      gemCount = 100;
    }
  }

  public void stopAtWallRight(int slot) {
    // The probe is the right edge of the box, a quarter of the box height above the origin,
    // mirroring stopAtWallLeft's probe on the left edge.
    int centerX = getX(slot) + boxX(slot) + boxW(slot);
    int centerY = getY(slot) - boxH(slot) / 4;
    
    if (Camera.getTileAt(centerX, centerY) == 4) {
      int nextTileX = Camera.columnOf(getX(slot) + boxX(slot) + boxW(slot));
      // After the move, x + boxX + boxW equals toPixel(column) - 1, one pixel left of the wall
      // column. The shared bossPhase and aiState then go back to 0 for whichever boss uses them.
      int newX = Camera.toPixel((short)nextTileX) - 1 - (boxW(slot) + boxX(slot));
      setPosition(slot, newX, getY(slot));
      
      setAction(slot, 0, 0);
      bossPhase = 0;
      aiState = 0;
      enemies[slot][5] = 0;
    }
  }

  public void stopAtWallAbove(int slot) {
    int tileY = Camera.getTileAt(getX(slot), getY(slot) - boxH(slot) / 2);
    if (tileY == 4) {
      // The probe point is half the box height above getY. It is moved to tileTop(row + 1) + 1, one
      // pixel into the next row.
      long wallY = Camera.rowOf(getY(slot) - boxH(slot) / 2);
      int targetY = Camera.tileTop((short)(wallY + 1));
      setPosition(slot, getX(slot), targetY + 1 + boxH(slot) / 2);
      setAction(slot, 0, 0);
      bossPhase = 0;
      aiState = 0;
      enemies[slot][5] = 0;
    }
  }

  /**
   * Prepares a monster slot: it clears the extraStats and entityStates counters, records the
   * current position as home, and loads hit points and attack for types 101 to 106 and 109. Column
   * 3 at 10 makes wander pick its first state on the next call, and hitFlag 0 lets pickAction act
   * at once. The home columns must be set before any kill, because updateRespawns and
   * updateCooldown move the slot back there.
   */
  public void initMonster(int slot) {
    extraStats[slot][0] = 0;
    extraStats[slot][1] = 0;
    extraStats[slot][2] = 0;
    extraStats[slot][3] = 0;
    extraStats[slot][4] = 0;
    extraStats[slot][5] = 0;
    extraStats[slot][6] = 0;
    extraStats[slot][7] = 0;
    extraStats[slot][10] = 0;
    entityStates[slot][2] = 0;
    entityStates[slot][3] = 10;
    entityStates[slot][4] = 0;
    entityStates[slot][5] = 0;
    entityStates[slot][6] = 0;
    entityStates[slot][7] = 0;
    entityStates[slot][8] = 0;
    entityStates[slot][9] = 0;
    entityStates[slot][10] = 0;
    entityStates[slot][homeXIndex] = getX(slot);
    entityStates[slot][homeYIndex] = getY(slot);
    // activeFlagIndex is written 0 and then 1, so it ends at 1. attackPlayer's first call then
    // waits on column 7 instead of striking at once.
    entityStates[slot][activeFlagIndex] = 0;
    entityStates[slot][hitFlagIndex] = 0;
    entityStates[slot][activeFlagIndex] = 1;

    for (int k = 0; k < 22; k++) {
      if (getKind(slot) == k + 1) {
        typeIndex = k;
      }
    }

    int monsterType = getType(slot);
    // Every listed type loads the same way; other types keep their previous columns 0, 1 and 11.
    if (monsterType == 101) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 102) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 103) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 104) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 105) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 106) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    } else if (monsterType == 109) {
      entityStates[slot][0] = game.monsterHp(typeIndex);
      entityStates[slot][1] = game.monsterAttack(typeIndex);
      entityStates[slot][11] = entityStates[slot][0];
    }
  }

	/**
	 * Advances type 112's bossPhase machine by one step per call; updateSlot calls it while active
	 * is set. Phases 1, 2 and 6 return to 0 by themselves, and 3 and 5 return through onActionEnd
	 * when actions 4 and 6 end. Phase 4 has no exit of its own and relies on the wall stops and
	 * blocked checks that zero bossPhase.
	 */
	public void updateBoss(int slot) {
		int heroX = game.heroLayer.getX(0);

		switch(bossPhase) {
			//idle
			case 0:
				idleTicks++;
				// Idle runs for at most 27 ticks. idleTicks is reset only when phase 6 finishes,
				// so the 28th idle tick always goes to phase 6.
				if(idleTicks <= 27) {

					// castTimer counts only the idle ticks that get this far. Its 12th tick rolls
					// the cast choice in place of the melee and cooldown checks.
					castTimer++;
					if(castTimer > 11) {
						castTimer=0;
						//check if cast is possible
						castChoice = (byte)Math.abs(random.nextInt()%2);

						if (castChoice==0) {

							// Clears the cast flags, including the shared
							// bossEffectLayer.castState, so phase 4 starts its action 5 afresh and
							// waits for onActionEnd to set spellcasted.
							castStarted = 0;
							castBurstDone = 0;
							game.bossEffectLayer.castState = 0;
							spellcasted=false;
							bossPhase = 4;
						} else {
							phase5Started = 0;
							bossPhase = 5;
						}

					} else {
						//check if boss can melee attack player
						if (heroX+game.heroLayer.boxX(0) > getX(slot)+boxX(slot)) {
							if (heroX+game.heroLayer.boxX(0) + game.heroLayer.boxW(0) < getX(slot)+boxX(slot)+boxW(slot)) {
								bossPhase=3;
								break;
							}
						}

						if (cooldown2 == 0) {
							//determine what attack to use
							attackChoice=Math.abs(random.nextInt() % 2);
							if (attackChoice == 0) {
								// holdTimer is 5 to 14. From 5, phase 1 holds action 0 for 5 calls
								// (4 down to 0) and returns on the 6th, when it reaches -1.
								holdTimer=Math.abs(random.nextInt() % 10)+5;
								enemies[slot][13] = 0;
								bossPhase=1;
							} else if (attackChoice == 1) {
								// attackTimer is 10 to 19. Phase 2 accepts values down to -1, so
								// from 10 it runs 11 calls and leaves on the 12th.
								attackTimer = Math.abs(random.nextInt() % 10)+10;
								enemies[slot][13] = 0;
								bossPhase=2;
							}
						}
					}
				}else {
					phase6Started=0;
					burstSpawned=0;
					bossPhase=6;
				}
				break;
			case 1:
				holdTimer--;
				if (holdTimer >= 0) {
					if (getAction(slot) != 0) {
						setAction(slot,0,0);
					}
				}else {
					bossPhase=0;
				}
				break;
			case 2:
				attackTimer--;
				if (attackTimer >= -1) {
					// A new move is picked only when the boss is not already in move action 1, 2
					// or 3, so a move already under way is kept.
					if (getAction(slot) != 2 && getAction(slot) != 1 && getAction(slot) != 3) {
						//choose what attack variant to use
						attackVariant=Math.abs(random.nextInt() % 4);
						if (attackVariant == 0) {
							setAction(slot,1,0);
						} else if (attackVariant == 1) {
							setAction(slot,2,0);
						}else if (attackVariant == 2) {
							setFlipped(slot,false);
							setAction(slot,3,0);
						} else if (attackVariant == 3) {
							setFlipped(slot,true);
							setAction(slot,3,0);
						}
					}
				}else {
					bossPhase=0;
				}
				break;

			case 3:
				// animTimer reaches 24 on the 24th call, which starts action 4 and zeroes the
				// timer. The phase itself ends when onActionEnd sees action 4 finish.
				animTimer++;
				if (animTimer < 24) {

				}else{
					animTimer=0;
					setAction(slot,4,0);
					setFrame(slot,0);
				}
				break;
			case 4:
				if (castStarted == 0) {
					castStarted = 1;
					setAction(slot,5,0);
					setFrame(slot,0);
				}

				// spellcasted is cleared on entry from phase 0, so the ring of spawns waits until
				// it is set elsewhere. castBurstDone keeps it to one burst.
				if (spellcasted) {
					if (castBurstDone == 0) {
						castBurstDone=1;
						// Eight type 112 effects surround the boss: one at y + boxH - boxY/2, one
						// at each side edge at y + boxH/2, one 15 px beyond each side at the box
						// top, one 30 px beyond each side at the origin's y, and one 16 px below
						// the box top.
						game.bossEffectLayer.spawn(getX(slot),getY(slot)+boxH(slot)-boxY(slot)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.bossEffectLayer.spawn(getX(slot)+boxX(slot),getY(slot)+boxH(slot)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.bossEffectLayer.spawn(getX(slot)+boxX(slot)+boxW(slot),getY(slot)+boxH(slot)/2,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.bossEffectLayer.spawn(getX(slot)+boxX(slot)-15,getY(slot)+boxY(slot),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.bossEffectLayer.spawn(getX(slot)+boxX(slot)+boxW(slot)+15,getY(slot)+boxY(slot),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.bossEffectLayer.spawn(getX(slot)+boxX(slot)-30,getY(slot),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
						game.bossEffectLayer.spawn(getX(slot)+boxX(slot)+boxW(slot)+30,getY(slot),(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);

						game.bossEffectLayer.spawn(getX(slot),getY(slot)+boxY(slot)+16,(short)112,(byte)0,(byte)0,false,"",(byte)5,(byte)0,(byte)8,(short)-1);
					}
				}
				break;

			case 5:
				if (phase5Started == 0) {
					phase5Started = 1;
					// Sets game.arrowCount to 1 and starts a shake, once per entry. onActionEnd
					// ends the phase when action 6 finishes and spawns one more effect then.
					game.arrowCount=1;

					game.startShake(1);
					if (getAction(slot) != 6) {
						setAction(slot,6,0);
						setFrame(slot,0);
					}
				}
				break;
			case 6:
				// phase6Started and burstSpawned were zeroed on leaving phase 0. They make the setup and the
				// spawn burst each run once.
				if (phase6Started == 0) {
					phase6Started=1;
					game.arrowCount=1;

					game.startShake(1);
					setAction(slot,7,0);
					effectsActive=true;
					setFrame(slot,0);
				}

				if (effectsActive) {
					if (burstSpawned == 0) {
						burstSpawned=1;

						// Six effects start along the top of the view in 40 px steps from camera x
						// + 20 to + 220. Each is raised by a random 0 to 9 px plus its own offset
						// (10, 30, 5, 20, 60 or 0).
						game.bossEffectLayer.spawn(Camera.getX()+20,Camera.getY()-(Math.abs(random.nextInt()%10)+10),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.bossEffectLayer.spawn(Camera.getX()+60,Camera.getY()-(Math.abs(random.nextInt()%10)+30),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.bossEffectLayer.spawn(Camera.getX()+100,Camera.getY()-(Math.abs(random.nextInt()%10)+5),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);

						game.bossEffectLayer.spawn(Camera.getX()+140,Camera.getY()-(Math.abs(random.nextInt()%10)+20),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						game.bossEffectLayer.spawn(Camera.getX()+180,Camera.getY()-(Math.abs(random.nextInt()%10)+60),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);

						game.bossEffectLayer.spawn(Camera.getX()+220,Camera.getY()-(Math.abs(random.nextInt()%10)),(short)112,(byte)0,(byte)0,false,"",(byte)3,(byte)0,(byte)10,(short)-1);
						// Clearing effectsActive sends the next call to the else branch, so phase
						// 6 lasts two calls in all before idleTicks restarts.
						effectsActive=false;
					}
				} else {
					if (effectsActive == false) {
						idleTicks = 0;
						bossPhase=0;
					}
				}
				break;
		}
	}

	/**
	 * Advances types 110 and 111 by one step per call. The state is kept in enemies[slot][5] and
	 * the counters in the same row: 6 is the idle count, 10 the hold, 11 the walk, 12 must be 0
	 * for the hold-or-walk choice, 13 flags walking, 14 to 16 are per-state counters or
	 * once-flags, 17 is a spawn once-flag and 18 a special duration. currentIndex records the slot
	 * for any type. A -1 in column 5, set on defeat, matches no case, so the slot stops acting.
	 */
	public void updateEnemy(int slot) {
		int heroX = game.heroLayer.getX(0);
		int heroY = game.heroLayer.getY(0);
		currentIndex = slot;
		if (getType(slot) == 110) {
			switch(enemies[slot][5]) {
				//idle
				case 0:
					enemies[slot][6]++;
					// From 0 the 16th call reaches 16 and picks state 4 or state 5 with even odds.
					if (enemies[slot][6] >= 16) {
						stateRoll = Math.abs(random.nextInt()%2);

						if (stateRoll == 0) {
							enemyDone = false;
							// Slot 18 counts this enemy's ticks in state 4 or 5.
							enemies[slot][18]=0;
							enemies[slot][15]=0;
							enemies[slot][5] = 4;
						} else {
							enemyDone = false;
							enemies[slot][18]=0;
							enemies[slot][16]=0;
							enemies[slot][5] = 5;
						}
					} else {
						//check if enemy can melee attack player
						if (heroX+game.heroLayer.boxX(0) > getX(slot)+boxX(slot)) {
							if (heroX+game.heroLayer.boxX(0) + game.heroLayer.boxW(0) < getX(slot)+boxX(slot)+boxW(slot)) {
								enemies[slot][14]=0;
								enemies[slot][5] = 3;
								break;
							}
						}

						if (enemies[slot][12] == 0) {
							//determine what attack to use
							int choice = Math.abs(random.nextInt() % 2);
							if (choice  == 0) {
								// A hold lasts 10 to 19 and a walk 16 to 25. Both use columns 10
								// and 11 of this boss row as countdowns.
								enemies[slot][10]=Math.abs(random.nextInt() % 10)+10;
								enemies[slot][13] = 0;
								enemies[slot][5] = 1;
							} else if (choice  == 1) {
								enemies[slot][11]=Math.abs(random.nextInt() % 10)+16;
								enemies[slot][13] = 0;
								enemies[slot][5] = 2;
							}
						}
					}
					break;
				case 1:
					enemies[slot][10]--;
					if (enemies[slot][10] >= 0) {
						if (getAction(slot) != 0) {
							setAction(slot,0,0);
						}
					}else {
						enemies[slot][5] = 0;
					}
					break;
				case 2:
					enemies[slot][11]--;
					// From 16 the walk runs 17 calls, down to -1, and leaves on the 18th. The
					// facing is picked only when action 1 is not already running, so it is chosen
					// once per walk.
					if (enemies[slot][11] >= -1) {
						if (getAction(slot) != 1) {
							//choose which way to face
							attackVariant=Math.abs(random.nextInt() % 2);
							if (attackVariant == 0) {
								setFlipped(slot,false);
							} else if (attackVariant == 1) {
								setFlipped(slot,true);
							}
							setAction(slot,1,0);
							enemies[slot][13] = 1;
						}
					}else {
						enemies[slot][5] = 0;
					}
					break;
				case 3:
					enemies[slot][14]++;
					// The 14th call after entry starts action 2 with a type 230 effect, and
					// onActionEnd returns to state 0 when action 2 ends. Until then the boss waits
					// in action 0.
					if (enemies[slot][14] > 13) {

						if (getAction(slot) != 2) {
							setAction(slot,2,0);
							game.bossEffectLayer.spawn(getX(slot),getY(slot),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
							setFrame(slot,0);
						}
					}else if (getAction(slot) != 0) {
						setAction(slot,0,0);
					}
					break;
				//shield
				case 4:
					// Column 15 makes the shield setup run once per entry. The five type 20
					// effects land within 59 px of the hero and start one screen height above, as
					// in updateFinalBoss's rain.
					if (enemies[slot][15] == 0) {
						setAction(slot,3,0);

						int shieldX = 0;
						int shieldY = 0;
						//spawn shield blocks around the player
						for (int i = 0; i < 5; i++) {
							shieldX = game.heroLayer.getX(0) + (random.nextInt()%60);
							shieldY = game.heroLayer.getY(0) + (random.nextInt()%60);
							game.bossEffectLayer.spawn(shieldX,shieldY-GameMain.screenHeight,(short)20,(byte)0,(byte)0,false,"",(byte)(shieldX/16),(byte)(shieldY/16),(byte)1,(short)-1);
						}
						setFrame(slot,0);
						shielded=true;
						enemies[slot][15] = 1;
					}

					// Column 18 was zeroed on entry, so the 62nd call returns to idle; zeroing
					// column 6 restarts the idle count.
					enemies[slot][18]++;
					if (enemies[slot][18] > 61) {
						enemies[slot][6] = 0;
						enemies[slot][5] = 0;
						enemyDone = true;
					}
					break;
				case 5:
					if (enemies[slot][16] == 0) {
						enemies[slot][16] = 1;
						setAction(slot,4,0);
						bossAlerted=true;
						game.bossEffectLayer.spawn(getX(slot),getY(slot),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
						setFrame(slot,0);
					}
					//spawn blocks once
					if (game.bossEffectLayer.spawnReady) {
						// Slot 17 is never cleared here, so this enemy spawns its three blocks
						// only once. That waits until bossEffectLayer.spawnReady is true.
						if (enemies[slot][17] == 0) {
							enemies[slot][17] = 1;

							// The three blocks spawn at the boss's x and at y + boxY, y + 2*boxY -
							// 10 and y + 3*boxY - 12.
							game.bossEffectLayer.spawn(getX(slot),getY(slot)+boxY(slot),(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
							game.bossEffectLayer.spawn(getX(slot),getY(slot)+boxY(slot)*2-10,(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
							game.bossEffectLayer.spawn(getX(slot),getY(slot)+boxY(slot)*3-12,(short)20,(byte)0,(byte)0,false,"",(byte)52,(byte)0,(byte)2,(short)-1);
						}
					}

					enemies[slot][18]++;
					// Column 18 was zeroed on entry, so the 102nd call returns to idle.
					if (enemies[slot][18] > 101) {
						enemies[slot][6] = 0;
						enemies[slot][5] = 0;
						enemyDone = true;
					}
					break;
			}
		}else if (getType(slot) == 111) {
			switch(enemies[slot][5]) {
				//idle
				case 0:
					enemies[slot][6]++;
					// Type 111 leaves idle for state 5 on the 12th call, when the pre-incremented
					// count passes 11.
					if (enemies[slot][6] > 11) {
						repeatCount = 0;

						enemies[slot][16] = 0;
						enemies[slot][5] = 5;
					} else {
						//player overlaps horizontally and is close vertically
						if (heroX+game.heroLayer.boxX(0) > getX(slot)+boxX(slot)) {
							if (heroX+game.heroLayer.boxX(0) + game.heroLayer.boxW(0) < getX(slot)+boxX(slot)+boxW(slot)) {
								// A hero horizontally inside the boss box whose origin is less
								// than 50 px below the boss origin, or anywhere above it, gives
								// state 3. A hero horizontally inside but lower gives state 4.
								if (heroY < getY(slot)+50) {
									if (enemies[slot][5] != 4) {
										enemies[slot][14]=0;
										enemies[slot][5] = 3;
									}
									break;
								}
							}
						}
						//player overlaps horizontally
						if (heroX+game.heroLayer.boxX(0) > getX(slot)+boxX(slot)) {
							if (heroX+game.heroLayer.boxX(0) + game.heroLayer.boxW(0) < getX(slot)+boxX(slot)+boxW(slot)) {
								if (enemies[slot][5] != 3) {
									enemies[slot][15]=0;
									enemies[slot][5] = 4;
								}
								break;
							}
						}

						if (enemies[slot][12] == 0) {
							//determine what attack to use
							int choice = Math.abs(random.nextInt() % 2);
							if (choice == 0) {
								// For type 111, holds and walks both last 30 to 39.
								enemies[slot][10]=Math.abs(random.nextInt() % 10)+30;
								enemies[slot][13] = 0;
								enemies[slot][5] = 1;
							} else if (choice == 1) {
								enemies[slot][11]=Math.abs(random.nextInt() % 10)+30;
								enemies[slot][13] = 0;
								enemies[slot][5] = 2;
							}
						}
					}
					break;
				case 1:
					enemies[slot][10]--;
					if (enemies[slot][10] >= 0) {
						if (getAction(slot) != 0) {
							setAction(slot,0,0);
						}
					}else {
						enemies[slot][5] = 0;
					}
					break;
				case 2:
					enemies[slot][11]--;
					if (enemies[slot][11] >= -1) {
						if (getAction(slot) != 1) {
							//choose which way to face
							attackVariant=Math.abs(random.nextInt() % 2);

							if (attackVariant == 0) {
								setFlipped(slot,false);
							} else if (attackVariant == 1) {
								setFlipped(slot,true);
							}
							setAction(slot,1,0);
							enemies[slot][13] = 1;
						}
					}else {
						enemies[slot][5] = 0;
					}
					break;
				case 3:
					enemies[slot][14]++;
					// The 14th call starts action 2. Unlike type 110, no effect spawns and action
					// 0 is not forced while waiting; onActionEnd returns to state 0.
					if (enemies[slot][14] > 13) {
						if (getAction(slot) != 2) {
							setAction(slot,2,0);
						}
					}
					break;
				case 4:
					enemies[slot][15]++;
					// The 14th call starts action 4 with a type 230 effect, and onActionEnd
					// returns to state 0 when action 4 ends.
					if (enemies[slot][15] > 13) {
						if (getAction(slot) != 4) {
							setAction(slot,4,0);
							game.bossEffectLayer.spawn(getX(slot),getY(slot),(short)230,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0,(short)-1);
							setFrame(slot,0);
						}
					}else if (getAction(slot) != 0) {
						setAction(slot,0,0);
					}
					break;
				case 5:
					//back to idle once repeated more than 10 times
					if (repeatCount > 10) {
						enemies[slot][16] = 0;
						enemies[slot][6] = 0;
						enemies[slot][5] = 0;
						break;
					}

					enemies[slot][16]++;
					if (enemies[slot][16] > 17) {
						if (getAction(slot) != 3) {
							setAction(slot,3,0);
							setFrame(slot,0);
							enemies[slot][16] = 0;
							repeatCount++;
						}
					}
					break;
			}
		}
	}

    /**
     * Random roaming for ordinary monsters, driven by entityStates column 3 (0 short roam, 1 long
     * roam, 10 choose), column 9 (calls left) and column 8 (direction already chosen). It returns
     * true on every path.
     */
    public boolean wander(int slot) {
        switch (this.entityStates[slot][3]) {
            case 0:
                // Post-decrement: a roam set to 5 keeps its direction for 6 calls (5 down to 0)
                // and hands back to case 10 on the 7th.
                if (this.entityStates[slot][9]-- < 0) {
                    this.entityStates[slot][2] = 0;
                    this.entityStates[slot][3] = 10;
                    break;
                }
                if (this.entityStates[slot][8] == 0) {
                    // One direction is drawn per roam: action 3 or 4 vertically, or action 5
                    // sideways. State 0 flips for choice 2, while state 1 flips for choice 3.
                    this.choice = Math.abs(this.random.nextInt() % 4);
                    if (this.choice == 0) {
                        setAction(slot, 3, 0);
                    }
                    else if (this.choice == 1) {
                        setAction(slot, 4, 0);
                    }
                    else if (this.choice == 2) {
                        setFlipped(slot, true);
                        setAction(slot, 5, 0);
                    }
                    else if (this.choice == 3) {
                        setFlipped(slot, false);
                        setAction(slot, 5, 0);
                    }
                    this.entityStates[slot][8] = 1;
                }
                break;
            case 1:
                if (this.entityStates[slot][9]-- < 0) {
                    this.entityStates[slot][2] = 0;
                    this.entityStates[slot][3] = 10;
                    break;
                }
                if (this.entityStates[slot][8] == 0) {
                    this.choice = Math.abs(this.random.nextInt() % 4);
                    if (this.choice == 0) {
                        setAction(slot, 3, 0);
                    }
                    else if (this.choice == 1) {
                        setAction(slot, 4, 0);
                    }
                    else if (this.choice == 2) {
                        setFlipped(slot, false);
                        setAction(slot, 5, 0);
                    }
                    else if (this.choice == 3) {
                        setFlipped(slot, true);
                        setAction(slot, 5, 0);
                    }
                    this.entityStates[slot][8] = 1;
                }
                break;
            case 10: {
                // picks the next state and how long it lasts
                int roll = Math.abs(this.random.nextInt() % 2);
                if (roll == 0) {
                    this.entityStates[slot][9] = Math.abs(this.random.nextInt() % 10) + 5;
                    this.entityStates[slot][8] = 0;
                    this.entityStates[slot][3] = 0;
                }
                else if (roll == 1) {
                    this.entityStates[slot][9] = Math.abs(this.random.nextInt() % 10) + 40;
                    this.entityStates[slot][8] = 0;
                    this.entityStates[slot][3] = 1;
                }
                break;
            }
            default:
                break;
        }
        // A slot blocked on left and right, on up and down, on left and up, or on right and down
        // gets a fresh short roam, with a new direction on the next call. The left-with-down and
        // right-with-up pairs are not in this test.
        if (Map.blockedLeft(this, slot, this.game.heroLayer.wallMask) && Map.blockedRight(this, slot, this.game.heroLayer.wallMask) || Map.blockedUp(this, slot, this.game.heroLayer.wallMask) && Map.blockedDown(this, slot, this.game.heroLayer.wallMask) || Map.blockedLeft(this, slot, this.game.heroLayer.wallMask) && Map.blockedUp(this, slot, this.game.heroLayer.wallMask) || Map.blockedRight(this, slot, this.game.heroLayer.wallMask) && Map.blockedDown(this, slot, this.game.heroLayer.wallMask)) {
            this.entityStates[slot][9] = Math.abs(this.random.nextInt() % 10) + 5;
            this.entityStates[slot][8] = 0;
            this.entityStates[slot][3] = 0;
        }
        return true;
    }

    public void handleObjectFireKey(int key) {
        if (key == 53 || key == 8) {
            // A nearObjectSlot of -1 means nothing is hovered. Any hovered item sets objectInUse, whatever
            // its type.
            if (-1 != this.nearObjectSlot) {

                // Only the flag for the hovered type is set. Nothing in this class clears
                // healerOpen, equipmentShopOpen, itemShopOpen, saveScreenOpen or objectInUse.
                if (getType(this.nearObjectSlot) == 123) {
                    this.healerOpen = true;
                }
                else if (getType(this.nearObjectSlot) == 127) {
                    // This loads at most once per screen. Levels not listed still set equipmentShopOpen
                    // without loading. A failed load is ignored, and shopStock keeps whatever the
                    // constructor assigned.
                    if (!this.equipmentShopOpen) {
                        if (this.game.level == 5 || this.game.level == 10) {
                            try {
                                this.game.shopStock = new DatFile("/ZB_0.dat");
                                this.game.shopStock.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        else if (this.game.level == 15 || this.game.level == 18) {
                            try {
                                this.game.shopStock = new DatFile("/ZB_1.dat");
                                this.game.shopStock.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        else if (this.game.level == 23 || this.game.level == 26 || this.game.level == 29) {
                            try {
                                this.game.shopStock = new DatFile("/ZB_2.dat");
                                this.game.shopStock.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        this.equipmentShopOpen = true;
                    }
                }
                else if (getType(this.nearObjectSlot) == 129) {
                    try {
                        this.game.shopStock = new DatFile("/Wp.dat");
                        this.game.shopStock.load(1, 5, false);
                    }
                    catch (Exception e) {}
                    this.itemShopOpen = true;
                }
                else if (getType(this.nearObjectSlot) == 128) {
                    this.saveScreenOpen = true;
                }
                this.objectInUse = true;
            }
        }
    }

    /**
     * Handles an ordinary monster's death: it hides the monster, queues it for updateRespawns,
     * adds experience, and rolls gold and one item drop into game.board. updateSlot calls it after
     * trying the stage's kill script, whether or not that script ran.
     */
    public void killMonster(int slot) {
        this.game.effectLayer.spawn(getX(slot), getY(slot), (short) 211, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        setHidden(slot, true);
        monsterKilled = true;
        // respawnQueue is a ring buffer. respawnHead wraps to 0 at respawnQueue.length.
        respawnQueue[respawnHead][0] = slot;
        respawnQueue[respawnHead][1] = 0;
        for (int i = 0; i < 22; i++) {
            if (getKind(slot) == i + 1)
                this.typeIndex = i;
        }
        // Evaluated left to right in integers. For monsterAttack 15: 1350/100 = 13, times 2 = 26,
        // then times bonusFactor.
        Map.experience += this.game.monsterAttack(this.typeIndex) * 90 / 100 * 2 * this.bonusFactor;
        respawnHead++;
        respawnHead = (respawnHead >= respawnQueue.length) ? 0 : respawnHead;
        // The drop table is the monster's own row of the table.
        int levelStart = this.game.getRecordField(this.typeIndex);
        int dropRoll = Math.abs(this.random.nextInt() % 100);
        // 0..69 gives 1, 70..89 gives 2 and 90..99 gives 3.
        if (dropRoll < 70) {
            this.dropRolls = 1;
        }
        else if (dropRoll < 90) {
            this.dropRolls = 2;
        }
        else {
            this.dropRolls = 3;
        }
        if (SaveData.getSeenFlag(0) == 0) {
            // counter is a byte, so after 127 increments it wraps to -128.
            this.counter = (byte) (this.counter + 1);
        }
        // rand is drawn once for all passes, so each weighted pass stops at the same entry. With
        // weights 50, 30 and 20 and rand 65, the sums 50 and 80 select entry 1 every time. When
        // the weights add up to rand or less, no entry is chosen and dropItemId keeps its earlier
        // value.
        int rand = Math.abs(this.random.nextInt() % 100);
        // Only the first pass for levelStart 0..17 takes entry 0 directly. The other passes take
        // the first entry whose summed weights pass the roll, so the last pass decides it.
        for (int i = 0; i < this.dropRolls; i++) {
            if (i != 0 || levelStart < 0 || levelStart > 17) {
                int cum = 0;
                for (int s = 0; s < this.game.getValue(levelStart); s++) {
                    cum += this.game.lookupValueAt(levelStart, s);
                    if (rand < cum) {
                        this.dropItemId = this.game.getRecordSlot(levelStart, s);
                        break;
                    }
                }
            }
            else {
                this.dropItemId = this.game.getRecordSlot(levelStart, 0);
            }
        }
        // Kinds 6 and 7 keep the previous drop's gold, taken before difficulty2.
        if (getKind(slot) == 1) {
            this.goldDrop = 10;
        }
        else if (getKind(slot) == 2) {
            this.goldDrop = 13;
        }
        else if (getKind(slot) == 3) {
            this.goldDrop = 15;
        }
        else if (getKind(slot) == 4) {
            this.goldDrop = 15;
        }
        else if (getKind(slot) == 5) {
            this.goldDrop = 15;
        }
        else if (getKind(slot) == 6 || getKind(slot) == 7) {
            this.goldDrop = this.baseGoldDrop;
        }
        else if (getKind(slot) == 11) {
            this.goldDrop = 20;
        }
        else {
            this.goldDrop = 30;
        }
        this.baseGoldDrop = this.goldDrop;
        // (byte) keeps the low 8 bits, so a product above 127 wraps: 30 gold with difficulty2 5
        // gives 150, stored as -106.
        this.goldDrop = (byte) (this.goldDrop * this.difficulty2);
        // With 100 or more items the kill pays neither gold nor item, though SaveData.record still
        // runs below. buildStatusText runs before Board.gold changes.
        if (this.game.board.itemCount() < 100) {
            this.game.buildStatusText();
            Board.gold += this.goldDrop;
            // An item whose TextUtil value at index 0 is 5 is added with 2 rather than 1.
            if (TextUtil.getValue(this.dropItemId, 0) == 5) {
                this.game.board.add(this.dropItemId, 2);
            }
            else {
                this.game.board.add(this.dropItemId, 1);
            }
        }
        SaveData.record(this.dropItemId);
    }

    /**
     * Both sides of each distance subtract the camera position, so these are plain world
     * distances. The horizontal test needs |dx| strictly between minRange and maxRange and the
     * entity above heroY by less than the hero's boxH; the vertical test needs only |dy| in the
     * same range. The vertical test runs second, so when both pass, action 6 or 7 replaces action
     * 8. For example, dx 25 and dy 20 with a box height of 30 end in action 6.
     */
    public void chaseTarget(int slot) {
        if (Math.abs(getX(slot) - Camera.getX() - (this.game.heroLayer.getX(0) - Camera.getX())) < this.maxRange && Math.abs(getX(slot) - Camera.getX() - (this.game.heroLayer.getX(0) - Camera.getX())) > this.minRange && getY(slot) - Camera.getY() > this.game.heroLayer.getY(0) - this.game.heroLayer.boxH(0) - Camera.getY() && getY(slot) - Camera.getY() < this.game.heroLayer.getY(0) - Camera.getY()) {
            if (this.game.heroLayer.getX(0) > getX(slot)) {
                setFlipped(slot, false);
                setAction(slot, 8, 0);
            }
            else if (this.game.heroLayer.getX(0) < getX(slot)) {
                setFlipped(slot, true);
                setAction(slot, 8, 0);
            }
        }
        if (Math.abs(getY(slot) - Camera.getY() - (this.game.heroLayer.getY(0) - Camera.getY())) < this.maxRange && Math.abs(getY(slot) - Camera.getY() - (this.game.heroLayer.getY(0) - Camera.getY())) > this.minRange) {
            if (this.game.heroLayer.getY(0) > getY(slot)) {
                setAction(slot, 6, 0);
            }
            else if (this.game.heroLayer.getY(0) < getY(slot)) {
                setAction(slot, 7, 0);
            }
        }
    }

    /**
     * Rows follow getCount(). entityStates needs at least 12 columns for the slots used here, and
     * homeYIndex and homeXIndex must stay below 50.
     */
    public void allocateArrays() {
        this.extraStats = new int[getCount()][20];
        this.entityStates = new int[getCount()][50];
        // enemies is fixed at 20 rows of 30 whatever getCount() returns. Every path that indexes
        // it by slot (the stopAtWall methods, initBoss, updateEnemy, the boss and level 2 hit
        // code, drawHealthBar) therefore needs slot below 20. Each call replaces all three tables
        // and discards their contents.
        this.enemies = new int[20][30];
    }

    public void updateCooldown() {
        if (this.cooldownTimer != -1) {
            // From 0, the timer passes 100 on the 101st call.
            this.cooldownTimer++;
        }
        if (this.cooldownTimer > 100) {
            setHidden(this.focusIndex, false);
            // Slots 0 and 11 always get the same value. Types not listed are still shown again and
            // moved back to their saved position, with their current stats.
            if (getType(this.focusIndex) == 101) {
                // These are fixed numbers, not the monsterHp and monsterAttack tables that
                // initMonster and updateRespawns read.
                this.entityStates[this.focusIndex][0] = 40;
                this.entityStates[this.focusIndex][1] = 30;
                this.entityStates[this.focusIndex][11] = 40;
            }
            else if (getType(this.focusIndex) == 102) {
                this.entityStates[this.focusIndex][0] = 30;
                this.entityStates[this.focusIndex][1] = 40;
                this.entityStates[this.focusIndex][11] = 30;
            }
            else if (getType(this.focusIndex) == 103) {
                this.entityStates[this.focusIndex][0] = 50;
                this.entityStates[this.focusIndex][1] = 60;
                this.entityStates[this.focusIndex][11] = 50;
            }
            else if (getType(this.focusIndex) == 104) {
                this.entityStates[this.focusIndex][0] = 80;
                this.entityStates[this.focusIndex][1] = 70;
                this.entityStates[this.focusIndex][11] = 80;
            }
            else if (getType(this.focusIndex) == 105) {
                this.entityStates[this.focusIndex][0] = 60;
                this.entityStates[this.focusIndex][1] = 80;
                this.entityStates[this.focusIndex][11] = 60;
            }
            else if (getType(this.focusIndex) == 106) {
                this.entityStates[this.focusIndex][0] = 70;
                this.entityStates[this.focusIndex][1] = 80;
                this.entityStates[this.focusIndex][11] = 70;
            }
            else if (getType(this.focusIndex) == 109) {
                this.entityStates[this.focusIndex][0] = 50;
                this.entityStates[this.focusIndex][1] = 60;
                this.entityStates[this.focusIndex][11] = 50;
            }
            // The timer is stopped before setPosition so the respawn runs only once.
            this.cooldownTimer = -1;
            setPosition(this.focusIndex, this.entityStates[this.focusIndex][homeXIndex], this.entityStates[this.focusIndex][homeYIndex]);
        }
    }

    // Updates entity "slot" according to its action type: hits, pickups and scripted events.
    @Override
    public void updateSlot(final int slot) {
        // Nothing runs, afterUpdate included, while isKeyBValid holds or inWater is set.
        if (!GameMain.isKeyBValid() && !this.inWater) {
            switch (this.getType(slot)) {
                case 17: {
                    // Type 17 only records its slot, then continues to the level 2 block like any
                    // other case that breaks.
                    this.gateSlot = slot;
                    break;
                }
                case 100: {
                    this.game.heroLayer.pendingKey = slot;
                    this.burstSlot = slot;
                    // The burst plays only once: burstPlayed goes to 1 and nothing in this method
                    // resets it. It waits while dialogStep is 0, but pendingKey and burstSlot
                    // above are updated on every call.
                    if (this.game.dialogStep != 0 && this.burstPlayed == 0) {
                        this.startBurst(slot, this.game.heroLayer.getX(0) + 20, this.game.heroLayer.getY(0));
                        this.setHidden(slot, true);
                        this.burstPlayed = 1;
                    }
                    break;
                }
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 109: {
                    // If the exit is pending or the entity is out of view, this case returns, skipping
                    // type117Slot, the level 2 block and afterUpdate.
                    if (!this.game.transitionRunning && this.isInView(slot)) {
                        // Records the last monster in view that was updated.
                        this.lastMonsterSlot = slot;
                        if (!this.inWater && !this.game.transitionRunning) {
                            if (this.getType(slot) == 101) {
                                // Offsets and sizes are fixed per type. Only the listed types get
                                // a new attack box on each call.
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 10, this.getY(slot) + this.boxY(slot) - 20, 43, 40);
                            }
                            else if (this.getType(slot) == 102) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 20, this.getY(slot) + this.boxY(slot) - 16, 76, 60);
                            }
                            else if (this.getType(slot) == 103) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 13, this.getY(slot) + this.boxY(slot) - 29, 59, 56);
                            }
                            else if (this.getType(slot) == 104) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 10, this.getY(slot) + this.boxY(slot) - 23, 67, 60);
                            }
                            else if (this.getType(slot) == 105) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 20, this.getY(slot) + this.boxY(slot) - 39, 93, 79);
                            }
                            else if (this.getType(slot) == 106) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 13, this.getY(slot) + this.boxY(slot) - 31, 57, 60);
                            }
                            else if (this.getType(slot) == 109) {
                                this.setAttackBox(slot, this.getX(slot) + this.boxX(slot) - 17, this.getY(slot) + this.boxY(slot) - 32, 59, 56);
                            }
                            // A monster's attack box on the hero's body costs attack minus
                            // Map.defence on every call it overlaps, with no cooldown, and a
                            // result of 0 or less becomes 10. For example, attack 30 against
                            // defence 12 costs 18, while attack 10 costs 10.
                            if (rectsOverlap(this.getX(slot) + this.hitOffsetX(slot), this.getY(slot) + this.hitOffsetY(slot), this.hitW(slot), this.hitH(slot), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                                final int attack = this.entityStates[slot][1];
                                this.heroDamage = (short)(attack - Map.defence);
                                if (this.heroDamage <= 0) {
                                    this.heroDamage = 10;
                                }
                                Map.hp -= this.heroDamage;
                                this.showNumber(this.heroDamage, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                                // (byte)slot keeps only the low 8 bits, so slots above 127 arrive as
                                // negative values.
                                this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                            }
                            // While the player's mode is 52, the entity takes damage and the
                            // method returns. The overlap checks below, applyAction, lastHitSlot,
                            // the refresh marker and afterUpdate are all skipped for this call.
                            if (this.game.heroLayer.getAction(0) == 52 && this.isInView(slot)) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                // abs(nextInt() % 3) adds 0 to 2, so Map.weaponAttack 15 removes 15 to
                                // 17. The shown figure on the next line draws its own 0..2, so it
                                // need not match.
                                this.entityStates[slot][11] = this.entityStates[slot][11] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                // At 0 or below, the stage's script, if any, runs with both marks
                                // cleared so they can show again. A failing script is ignored, and
                                // killMonster still runs.
                                if (this.entityStates[slot][11] <= 0) {
                                    // indexOf gives a negative value when stageOf(slot) - 1 has no
                                    // script; then only killMonster runs.
                                    final int scriptIndex = SaveData.indexOf(this.stageOf(slot) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.storyScreen.scriptBox.run(SaveData.killLabel(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.killMonster(slot);
                                }
                                return;
                            }
                            // Tests the hero's attack box against the monster body. A monster
                            // already at 0 or below dies here. Otherwise the hit lowers column 11,
                            // but the kill waits for a later overlapping call, because this branch
                            // does not check the value again after subtracting.
                            if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                                if (this.entityStates[slot][11] <= 0) {
                                    final int scriptIndex = SaveData.indexOf(this.stageOf(slot) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            if (!this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                                                this.game.effectLayer.setHidden(this.game.effectLayer.skillSlot, true);
                                            }
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.storyScreen.scriptBox.run(SaveData.killLabel(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.killMonster(slot);
                                }
                                else {
                                    // hitReacting, the hit flag and lastHitSlot are set even for modes 9 to
                                    // 11, which take no damage below.
                                    this.hitReacting = true;
                                    this.entityStates[slot][hitFlagIndex] = 1;
                                    // Hit reactions: actions 0, 3 and 6 become 9 with queue 0,
                                    // actions 1, 4 and 7 become 10 with queue 1, and actions 2, 5
                                    // and 8 become 11 with queue 2. Any other action outside 9 to
                                    // 11 keeps its action but still takes the damage below.
                                    if (this.getAction(slot) != 9 && this.getAction(slot) != 10 && this.getAction(slot) != 11) {
                                        if (this.getAction(slot) != 0 && this.getAction(slot) != 3 && this.getAction(slot) != 6) {
                                            if (this.getAction(slot) != 1 && this.getAction(slot) != 4 && this.getAction(slot) != 7) {
                                                if ((this.getAction(slot) == 2 || this.getAction(slot) == 5 || this.getAction(slot) == 8) && this.getAction(slot) != 11) {
                                                    this.setFlipped(slot, this.isFlipped(slot));
                                                    this.setAction(slot, 11, 0);
                                                    this.queueAction(slot, (byte)2);
                                                }
                                            }
                                            else if (this.getAction(slot) != 10) {
                                                this.setAction(slot, 10, 0);
                                                this.queueAction(slot, (byte)1);
                                            }
                                        }
                                        else if (this.getAction(slot) != 9) {
                                            this.setAction(slot, 9, 0);
                                            this.queueAction(slot, (byte)0);
                                        }
                                        // When an item is equipped, column 2 of its skillTable row
                                        // replaces Map.weaponAttack as the amount removed.
                                        if (this.game.heroLayer.skillHotkey != -1) {
                                            this.entityStates[slot][11] = this.entityStates[slot][11] - this.game.skillTable[this.game.skillHotkeys[this.game.heroLayer.skillHotkey]][2] - Math.abs(this.random.nextInt() % 3);
                                        }
                                        else {
                                            this.entityStates[slot][11] = this.entityStates[slot][11] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                        }
                                        this.bonusRising = true;
                                        // abs(nextInt % 100) is 0 to 99 and the test is <=, so a
                                        // critChance of 0 still crits once in 100 and a critChance
                                        // of 99 or more always crits.
                                        if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            // A critical sets arrowCount to 6 before startShake(1).
                                            // The refresh marker further down sets it to 1.
                                            this.game.arrowCount = 6;
                                            this.game.startShake(1);
                                            // On a critical only the shown figure doubles; the
                                            // value at index 11 was lowered by the same amount on
                                            // both branches. The figure goes in negated, so
                                            // Map.weaponAttack 15 with a roll of 1 gives -31. The
                                            // normal branch passes it positive.
                                            this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                            this.lastHitCritical = true;
                                        }
                                        else {
                                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                            this.lastHitCritical = false;
                                        }
                                    }
                                }
                                this.lastHitSlot = (short)slot;
                            }
                            // A hit from the camera's target slot gets the same reaction as the
                            // player's hit, but no random 0..2 is added, so Map.weaponAttack 15
                            // removes exactly 15.
                            if (!this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot) && rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                                // Unlike the hero's own hit, this path sets neither hitReacting
                                // nor the hitFlagIndex column, so pickAction keeps acting for the
                                // slot. lastHitSlot is set only when the damage branch runs.
                                if (this.entityStates[slot][11] <= 0) {
                                    final int scriptIndex = SaveData.indexOf(this.stageOf(slot) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            if (!this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                                                this.game.effectLayer.setHidden(this.game.effectLayer.skillSlot, true);
                                            }
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.storyScreen.scriptBox.run(SaveData.killLabel(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.killMonster(slot);
                                }
                                else {
                                    if (this.game.heroLayer.skillHotkey != -1) {
                                        this.entityStates[slot][11] = this.entityStates[slot][11] - this.game.skillTable[this.game.skillHotkeys[this.game.heroLayer.skillHotkey]][2];
                                    }
                                    else {
                                        this.entityStates[slot][11] = this.entityStates[slot][11] - Map.weaponAttack[this.game.heldWeapon];
                                    }
                                    if (this.getAction(slot) != 9 && this.getAction(slot) != 10 && this.getAction(slot) != 11) {
                                        if (this.getAction(slot) != 0 && this.getAction(slot) != 3 && this.getAction(slot) != 6) {
                                            if (this.getAction(slot) != 1 && this.getAction(slot) != 4 && this.getAction(slot) != 7) {
                                                if ((this.getAction(slot) == 2 || this.getAction(slot) == 5 || this.getAction(slot) == 8) && this.getAction(slot) != 11) {
                                                    this.setFlipped(slot, this.isFlipped(slot));
                                                    this.setAction(slot, 11, 0);
                                                    this.queueAction(slot, (byte)2);
                                                }
                                            }
                                            else if (this.getAction(slot) != 10) {
                                                this.setAction(slot, 10, 0);
                                                this.queueAction(slot, (byte)1);
                                            }
                                        }
                                        else if (this.getAction(slot) != 9) {
                                            this.setAction(slot, 9, 0);
                                            this.queueAction(slot, (byte)0);
                                        }
                                        this.lastHitSlot = (short)slot;
                                        this.bonusRising = true;
                                        if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.game.arrowCount = 6;
                                            this.game.startShake(1);
                                            this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                            this.lastHitCritical = true;
                                        }
                                        else {
                                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                            this.lastHitCritical = false;
                                        }
                                    }
                                }
                            }
                            // applyAction runs for every entity that gets this far, hit or not,
                            // using the hero layer's wallMask.
                            Map.applyAction(this, slot, false, this.game.heroLayer.wallMask);
                        }
                        // lastHitSlot ends as the last in-view monster updated, whether or not it
                        // was hit. drawHealthBar reads enemies for it, not entityStates.
                        this.lastHitSlot = (short)slot;
                        // The marker effect and the markedSlots entry need an entity that is still
                        // in view. arrowCount and startShake run either way.
                        if (this.game.heroLayer.hiddenSkillStarted) {
                            if (this.isInView(slot)) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)209, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0, (short)-1);
                                this.markedSlots[slot] = 1;
                            }
                            this.game.arrowCount = 1;
                            this.game.startShake(1);
                        }
                        break;
                    }
                    // Reached only when the exit is pending or the entity is out of view.
                    return;
                }
                case 108:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 119:
                case 120:
                case 121:
                case 122:
                case 124:
                case 126: {
                    // markOf decides which mark this entity may show: 0 shows the first, 1 the
                    // second, and any other value neither.
                    this.markSide = SaveData.markOf(this.missionIdOf(slot));
                    if (this.markSide == 0) {
                        // On missions 19, 20 and 36, a side-0 NPC also marks the second mark as
                        // shown, so no side-1 mark appears. Side 1 does the same to the first
                        // mark, but only on missions 19 and 20.
                        if (this.game.storyScreen.missionId == 19 || this.game.storyScreen.missionId == 20 || this.game.storyScreen.missionId == 36) {
                            this.secondMarkShown = 1;
                        }
                        if (this.firstMarkShown == 0) {
                            this.firstMarkShown = 1;
                            // Both marks spawn on the effect layer 9 px right of and 30 px above
                            // the NPC origin; only the last argument differs (2 for side 0, 6 for
                            // side 1).
                            this.game.effectLayer.spawn(this.getX(slot) + 9, this.getY(slot) - 30, (short)18, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)2, (short)-1);
                        }
                    }
                    else if (this.markSide == 1) {
                        if (this.game.storyScreen.missionId == 19 || this.game.storyScreen.missionId == 20) {
                            this.firstMarkShown = 1;
                        }
                        if (this.secondMarkShown == 0) {
                            this.secondMarkShown = 1;
                            this.game.effectLayer.spawn(this.getX(slot) + 9, this.getY(slot) - 30, (short)18, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)6, (short)-1);
                        }
                    }
                    if (this.getType(slot) == 114) {
                        this.type114Slot = slot;
                    }
                    // nearNpcSlot follows the last overlapping entity. Only that same entity
                    // moving off clears it, so leaving a different entity does not reset it.
                    if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                        this.nearNpcSlot = slot;
                        break;
                    }
                    if (this.nearNpcSlot == slot) {
                        this.nearNpcSlot = -1;
                    }
                    break;
                }
                case 110: {
                    // An entity out of view is set to action 0, and the method returns without
                    // reaching afterUpdate.
                    if (!this.isInView(slot)) {
                        this.setAction(slot, 0, 0);
                        return;
                    }
                    // With active false, the entity only gets stopAtWallRight and stopAtWallLeft at the end
                    // of the case.
                    if (this.active) {
                        // bossSlot and type110Slot both record this slot, and onActionEnd for type
                        // 211 hides bossSlot.
                        this.bossSlot = slot;
                        this.type110Slot = slot;
                        this.updateEnemy(slot);
                        // When the player strikes here, damage goes to
                        // enemies[slot][barValueIndex], not to entityStates, and the 212 effect
                        // follows the 210 one.
                        if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                            // The critical roll changes only the shown figure, the shake and
                            // arrowCount. The amount taken from the bar is rolled separately
                            // below.
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.startShake(1);
                                this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = true;
                            }
                            else {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = false;
                            }
                            this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        // In player mode 52, this case shows a hit but removes nothing. It then
                        // returns before stopAtWallRight and stopAtWallLeft at the end of the case.
                        if (this.game.heroLayer.getAction(0) == 52 && this.isInView(slot)) {
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                            return;
                        }
                        // Both this check and the bossEffectLayer focus check below can cost the player
                        // attackPower in the same call. attackPower is a single field of this
                        // screen, shared by every entity.
                        if (rectsOverlap(this.getX(slot) + this.hitOffsetX(slot), this.getY(slot) + this.hitOffsetY(slot), this.hitW(slot), this.hitH(slot), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                            this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                            Map.hp -= this.attackPower;
                            this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                        }
                        // The bossEffectLayer entity at lastIndex is tested without an isHidden
                        // check, so its box costs the hero attackPower whenever it overlaps.
                        if (rectsOverlap(this.game.bossEffectLayer.getX(this.game.bossEffectLayer.lastIndex) + this.game.bossEffectLayer.hitOffsetX(this.game.bossEffectLayer.lastIndex), this.game.bossEffectLayer.getY(this.game.bossEffectLayer.lastIndex) + this.game.bossEffectLayer.hitOffsetY(this.game.bossEffectLayer.lastIndex), this.game.bossEffectLayer.hitW(this.game.bossEffectLayer.lastIndex), this.game.bossEffectLayer.hitH(this.game.bossEffectLayer.lastIndex), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                            this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                            Map.hp -= this.attackPower;
                            this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                        }
                        this.lastHitSlot = (short)slot;
                        if (rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.startShake(1);
                                this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = true;
                            }
                            else {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = false;
                            }
                            this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        // A bar at 0 or below marks the boss dead on every call while it stays
                        // there. If the script throws, the rest of the try is skipped, so column
                        // 5, active and subState keep their values and this block runs again on
                        // the next call. inCombat is cleared either way.
                        if (this.enemies[slot][GameScreen.barValueIndex] <= 0) {
                            this.dead = true;
                            this.game.heroLayer.aiAssist = false;
                            final int scriptIndex = SaveData.indexOf(this.stageOf(slot) - 1);
                            if (scriptIndex >= 0) {
                                try {
                                    this.setAction(slot, 0, 0);
                                    this.game.storyScreen.scriptBox.run(SaveData.killLabel(scriptIndex));
                                    this.enemies[slot][5] = -1;
                                    this.active = false;
                                    GameMain.subState = 1;
                                }
                                catch (Exception ex) {}
                            }
                            this.game.heroLayer.inCombat = false;
                        }
                    }
                    // These wall stops run even while active is false.
                    this.stopAtWallRight(slot);
                    this.stopAtWallLeft(slot);
                    break;
                }
                case 111: {
                    // Unlike 110, an entity out of view returns without touching its action.
                    if (this.isInView(slot)) {
                        // Here the wall stops run before the hit checks, and no bossEffectLayer
                        // box is tested against the hero.
                        if (this.active) {
                            this.bossSlot = slot;
                            this.updateEnemy(slot);
                            this.stopAtWallRight(slot);
                            this.stopAtWallLeft(slot);
                            if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.startShake(1);
                                    this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = true;
                                }
                                else {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = false;
                                }
                                this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            if (this.game.heroLayer.getAction(0) == 52 && this.isInView(slot)) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                return;
                            }
                            if (rectsOverlap(this.getX(slot) + this.hitOffsetX(slot), this.getY(slot) + this.hitOffsetY(slot), this.hitW(slot), this.hitH(slot), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                                this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                                Map.hp -= this.attackPower;
                                this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                            }
                            this.lastHitSlot = (short)slot;
                            if (rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.startShake(1);
                                    this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = true;
                                }
                                else {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = false;
                                }
                                this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            // The script name is fixed here and the call sits outside any try. An
                            // exception from it leaves enemies[slot][5] and active unchanged and
                            // escapes updateSlot.
                            if (this.enemies[slot][GameScreen.barValueIndex] <= 0) {
                                SaveData.indexOf(this.stageOf(slot) - 1);
                                this.game.storyScreen.scriptBox.run("Task_26_end");
                                this.enemies[slot][5] = -1;
                                this.active = false;
                                GameMain.subState = 1;
                                this.game.heroLayer.inCombat = false;
                            }
                        }
                        break;
                    }
                    return;
                }
                case 112: {
                    // This case has no isInView check, so an active boss is updated on every call.
                    if (this.active) {
                        this.bossSlot = slot;
                        this.updateBoss(slot);
                        this.stopAtWallRight(slot);
                        this.stopAtWallLeft(slot);
                        this.stopAtWallAbove(slot);
                        this.stopAtWallBelow(slot);
                        // applyAction moves the boss before the blocked checks. The else-if chain
                        // stops at the first blocked side, and any of them sends bossPhase back to
                        // 0.
                        Map.applyAction(this, slot, false, this.game.heroLayer.wallMask);
                        if (Map.blockedLeft(this, slot, this.game.heroLayer.wallMask)) {
                            this.bossPhase = 0;
                        }
                        else if (Map.blockedRight(this, slot, this.game.heroLayer.wallMask)) {
                            this.bossPhase = 0;
                        }
                        else if (Map.blockedUp(this, slot, this.game.heroLayer.wallMask)) {
                            this.bossPhase = 0;
                        }
                        else if (Map.blockedDown(this, slot, this.game.heroLayer.wallMask)) {
                            this.bossPhase = 0;
                        }
                        if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.startShake(1);
                                this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = true;
                            }
                            else {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = false;
                            }
                            this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        if (this.game.heroLayer.getAction(0) == 52 && this.isInView(slot)) {
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                            return;
                        }
                        if (rectsOverlap(this.getX(slot) + this.hitOffsetX(slot), this.getY(slot) + this.hitOffsetY(slot), this.hitW(slot), this.hitH(slot), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                            this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                            Map.hp -= this.attackPower;
                            this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                        }
                        if (rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.startShake(1);
                                this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = true;
                            }
                            else {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                this.lastHitCritical = false;
                            }
                            this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                            this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        this.lastHitSlot = (short)slot;
                        // On mission 6 the defeat loads and runs a plot script and clears active.
                        // A throw skips the rest of the try, but subState is set after it anyway.
                        if (this.enemies[slot][GameScreen.barValueIndex] <= 0) {
                            if (this.game.storyScreen.missionId == 6) {
                                try {
                                    this.game.storyScreen.scriptBox.load("Game_JQx2");
                                    this.game.storyScreen.scriptBox.run("plot_02");
                                    this.clearState = 1;
                                    this.bossPhase = -1;
                                    this.active = false;
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            else {
                                // Other stages leave active true. bossPhase is -1 only while
                                // markMissionState and the refresh run, and it ends at 0.
                                this.bossPhase = -1;
                                this.game.storyScreen.markMissionState(0);
                                this.game.bossEffectLayer.refresh();
                                this.setAction(slot, 0, 0);
                                this.bossPhase = 0;
                            }
                            this.game.heroLayer.inCombat = false;
                        }
                    }
                    break;
                }
                case 113: {
                    if (this.isInView(slot)) {
                        // bossSlot is set before the active check, so an inactive boss still
                        // records it.
                        this.bossSlot = slot;
                        if (this.active) {
                            this.updateFinalBoss(slot);
                            Map.applyAction(this, slot, false, this.game.heroLayer.wallMask);
                            // These are the same ordered tries as in 112, but a success also
                            // resets aiState and enemies[slot][5].
                            if (Map.blockedLeft(this, slot, this.game.heroLayer.wallMask)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[slot][5] = 0;
                            }
                            else if (Map.blockedRight(this, slot, this.game.heroLayer.wallMask)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[slot][5] = 0;
                            }
                            else if (Map.blockedUp(this, slot, this.game.heroLayer.wallMask)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[slot][5] = 0;
                            }
                            else if (Map.blockedDown(this, slot, this.game.heroLayer.wallMask)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[slot][5] = 0;
                            }
                            if (this.game.heroLayer.getAction(0) == 52 && this.isInView(slot)) {
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                return;
                            }
                            // Mode 4 with hitOffsetX 4 adds a column strike: 26 wide and 300 tall,
                            // starting at the origin's y and 12 left of its x. For example,
                            // an x of 100 spans x from 88 to 114. The ordinary hit check further
                            // down can cost the player a second attackPower in the same call.
                            if (this.getAction(slot) == 4 && this.hitOffsetX(slot) == 4 && rectsOverlap(this.getX(slot) - 12, this.getY(slot), 26, 300, this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                                this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                                Map.hp -= this.attackPower;
                                this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                            }
                            if (rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.startShake(1);
                                    this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = true;
                                }
                                else {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = false;
                                }
                                this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            // The hero's own attack is tested after the skill slot, so both may
                            // lower the bar in the same call.
                            if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.startShake(1);
                                    this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = true;
                                }
                                else {
                                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                                    this.lastHitCritical = false;
                                }
                                this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                                this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            if (rectsOverlap(this.getX(slot) + this.hitOffsetX(slot), this.getY(slot) + this.hitOffsetY(slot), this.hitW(slot), this.hitH(slot), this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0))) {
                                this.showNumber(this.attackPower, this.game.heroLayer.getX(0), this.game.heroLayer.getY(0), Math.abs(this.random.nextInt() % 2));
                                Map.hp -= this.attackPower;
                                this.game.effectLayer.spawn(this.game.heroLayer.getX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)slot, (byte)0, (short)-1);
                            }
                            this.lastHitSlot = (short)slot;
                            if (this.enemies[slot][GameScreen.barValueIndex] <= 0) {
                                // bonusFlag and nearNpcSlot are set on every call while the bar
                                // stays at 0 or below; the block inside runs only once, through
                                // victoryHandled.
                                this.game.bonusFlag = true;
                                this.nearNpcSlot = -1;
                                if (this.victoryHandled == 0) {
                                    this.doorOpen = true;
                                    this.active = false;
                                    // With dialogStep not 0, the stage's victory script runs; when
                                    // there is no script index, subState is left to the checks
                                    // below.
                                    if (this.game.dialogStep != 0) {
                                        final int scriptIndex = SaveData.indexOf(this.stageOf(slot) - 1);
                                        if (scriptIndex >= 0) {
                                            try {
                                                this.game.storyScreen.scriptBox.run(SaveData.victoryLabel(scriptIndex));
                                            }
                                            catch (Exception ex) {}
                                            GameMain.subState = 1;
                                        }
                                    }
                                    // dialogStep 0 loads and runs a plot script. Steps 1, 2 and 3
                                    // only set subState, which the script branch above may already
                                    // have set.
                                    if (this.game.dialogStep == 0) {
                                        try {
                                            // An aiState of -1 matches no case of updateFinalBoss,
                                            // so that machine stays idle until something zeroes
                                            // it.
                                            this.aiState = -1;
                                            this.game.storyScreen.scriptBox.load("Game_JQx");
                                            this.game.storyScreen.scriptBox.run("plot_001");
                                            this.active = false;
                                        }
                                        catch (Exception ex) {}
                                        GameMain.subState = 1;
                                    }
                                    else if (this.game.dialogStep == 1) {
                                        GameMain.subState = 1;
                                    }
                                    else if (this.game.dialogStep == 2) {
                                        GameMain.subState = 1;
                                    }
                                    else if (this.game.dialogStep == 3) {
                                        GameMain.subState = 1;
                                    }
                                    // bossEffectLayer.refresh runs once more when dialogStep is not 0, after
                                    // dirty has been cleared.
                                    this.victoryHandled = 1;
                                    this.setAction(slot, 0, 0);
                                    this.game.bossEffectLayer.refresh();
                                    this.game.bossEffectLayer.dirty = false;
                                    this.animFrame = 1;
                                    if (this.game.dialogStep != 0) {
                                        this.game.bossEffectLayer.refresh();
                                    }
                                }
                                break;
                            }
                            // Read with && binding before ||: the code below runs only on stage 33
                            // or 39, only while lowBarHandled is 0, and only once the bar drops under
                            // enemies[slot][0] / 100 * 20. The division truncates first, so 550
                            // gives 5 * 20 = 100 rather than 110, and any value under 100 gives 0.
                            // A bar at or below 0 has already left through the break above, so
                            // with a threshold of 0 this never runs.
                            if (this.game.storyScreen.missionId != 33 && this.game.storyScreen.missionId != 39 || this.lowBarHandled != 0 || this.enemies[slot][GameScreen.barValueIndex] >= this.enemies[slot][0] / 100 * 20) {
                                break;
                            }
                            if (this.game.dialogStep == 1) {
                                try {
                                    this.game.storyScreen.scriptBox.run("Boss_Dead");
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            else if (this.game.dialogStep == 3) {
                                try {
                                    this.game.storyScreen.scriptBox.run("Boss_Dead");
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            // On stages 33 and 39 the low-bar event runs once: the named script
                            // runs on dialogStep 1 or 3, then bossEffectLayer refreshes and its
                            // dirty flag is set to true, the reverse of what the victory path
                            // leaves.
                            this.game.bossEffectLayer.refresh();
                            this.lowBarHandled = 1;
                            this.setAction(slot, 0, 0);
                            this.game.bossEffectLayer.dirty = true;
                            this.animFrame = 1;
                        }
                        break;
                    }
                    return;
                }
                case 123:
                case 127:
                case 128:
                case 129: {
                    // nearObjectSlot follows the last overlapping item. Only that same item moving
                    // off clears it.
                    if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.boxX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.boxY(0), this.game.heroLayer.boxW(0), this.game.heroLayer.boxH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                        this.nearObjectSlot = slot;
                        break;
                    }
                    if (this.nearObjectSlot == slot) {
                        this.nearObjectSlot = -1;
                    }
                    break;
                }
                case 208: {
                    // Kind 1 sets spareEnabled, and kind 11 sets spareSwitch and clears
                    // spareEnabled. Any other kind only records switchSlot.
                    this.switchSlot = slot;
                    if (this.getKind(slot) == 1) {
                        this.game.storyScreen.spareEnabled = true;
                        break;
                    }
                    if (this.getKind(slot) == 11) {
                        this.game.storyScreen.spareSwitch = true;
                        this.game.storyScreen.spareEnabled = false;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Type 117 has already passed through the NPC case; this records its slot on every
            // path that breaks out of the switch.
            if (this.getType(slot) == 117) {
                this.type117Slot = slot;
            }
            // On level 2, every entity that reaches this point can be hit by the camera target and
            // by the player, whatever its action, and each hit lowers enemies[slot][barValueIndex].
            // enemies must therefore hold a row for slot. Cases 110 to 113 break out to here, so
            // their overlaps are counted a second time in the same call.
            if (this.game.level == 2) {
                if (rectsOverlap(this.game.effectLayer.getX(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetX(this.game.effectLayer.skillSlot), this.game.effectLayer.getY(this.game.effectLayer.skillSlot) + this.game.effectLayer.hitOffsetY(this.game.effectLayer.skillSlot), this.game.effectLayer.hitW(this.game.effectLayer.skillSlot), this.game.effectLayer.hitH(this.game.effectLayer.skillSlot), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot)) && !this.game.effectLayer.isHidden(this.game.effectLayer.skillSlot)) {
                    if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                        this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.game.arrowCount = 6;
                        this.game.startShake(1);
                        this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                        this.lastHitCritical = true;
                    }
                    else {
                        this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                        this.lastHitCritical = false;
                    }
                    this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                }
                if (rectsOverlap(this.game.heroLayer.getX(0) + this.game.heroLayer.hitOffsetX(0), this.game.heroLayer.getY(0) + this.game.heroLayer.hitOffsetY(0), this.game.heroLayer.hitW(0), this.game.heroLayer.hitH(0), this.getX(slot) + this.boxX(slot), this.getY(slot) + this.boxY(slot), this.boxW(slot), this.boxH(slot))) {
                    if (Math.abs(this.random.nextInt() % 100) <= this.game.heroLayer.critChance) {
                        this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.game.arrowCount = 6;
                        this.game.startShake(1);
                        this.showNumber(-(Map.weaponAttack[this.game.heldWeapon] * 2 + Math.abs(this.random.nextInt() % 3)), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                        this.lastHitCritical = true;
                    }
                    else {
                        this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.showNumber(Map.weaponAttack[this.game.heldWeapon] + Math.abs(this.random.nextInt() % 3), this.getX(slot), this.getY(slot), Math.abs(this.random.nextInt() % 2));
                        this.lastHitCritical = false;
                    }
                    this.enemies[slot][barValueIndex] = this.enemies[slot][barValueIndex] - Map.weaponAttack[this.game.heldWeapon] - Math.abs(this.random.nextInt() % 3);
                    this.game.effectLayer.spawn(this.getX(slot), this.getY(slot) + this.boxY(slot) + this.boxH(slot) / 2, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                }
            }
            // afterUpdate runs only on paths that break out of the switch. Every return above skips
            // it.
            this.afterUpdate(slot);
        }
    }

    // Resets the clip to the full screen except for types 110 to 113.
    public void resetClip(Graphics g, int type) {
        if (type != 110 && type != 111 && type != 112 && type != 113) {
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        }
    }

    public void initMonsters() {
        // Only visible slots are prepared, so a slot hidden now keeps whatever state it had. This
        // must follow allocateArrays and the placement of the slots, because initMonster saves the
        // current position as home.
        if (!GameMain.isKeyBValid()) {
            for (int i = 0; i < getCount(); i++) {
                if (!isHidden(i)) {
                    initMonster(i);
                }
            }
        }
    }

    public void updateMarkIcon(int slot, int turn) {
        // After the marker is spawned, phase becomes 1. It spawns again only if currentTurn and
        // turn are both 1.
        if (currentTurn == phase && phase == turn) {
            game.effectLayer.spawn(getX(slot) + 13, getY(slot) - 29, (short) 18, (byte) 0, (byte) 0, false, "", (byte) 0,
                    (byte) 0, (byte) 1, (short) -1);
            phase = 1;
        }

        // Check overlap between the first heroLayer sprite and this sprite's collision box
        if (!rectsOverlap(game.heroLayer.getX(0) + game.heroLayer.boxX(0), game.heroLayer.getY(0) + game.heroLayer.boxY(0),
                game.heroLayer.boxW(0), game.heroLayer.boxH(0),
                getX(slot) + boxX(slot), getY(slot) + boxY(slot), boxW(slot), boxH(slot))) {
            // Leaving the hero's box sets markIndex to action 1 once, but only after the marker
            // has spawned (phase 1). Entering sets action 4 once, whatever the phase. The two
            // flags swap, so each change fires a single time.
            if (notInRangeFlag == 0 && phase == 1) {
                game.effectLayer.setAction(game.effectLayer.markIndex, 1, 0);
                notInRangeFlag = 1;
                inRangeFlag = 0;
            }
        } else {
            if (inRangeFlag == 0) {
                game.effectLayer.setAction(game.effectLayer.markIndex, 4, 0);
                inRangeFlag = 1;
                notInRangeFlag = 0;
            }
        }
    }

    /**
     * Draws and also moves every live number, so calling it twice in a frame doubles the motion
     * and the ageing. A row's first call after showNumber only stores its digit count in column 3
     * and draws nothing.
     */
    public void drawNumbers(Graphics g) {
        for (int i = 0; i < floatingNumbers.length; i++) {
            if (floatingNumbers[i][0] != -9999) {
                if (floatingNumbers[i][3] == 0) {
                    floatingNumbers[i][3] = Integer.toString(Assets.abs(floatingNumbers[i][0])).length();
                } else {
                    g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    if (floatingNumbers[i][0] > 0) {
                        // Positive numbers rise 10 px a frame for frames 0 to 4, fall 11 px for
                        // frames 5 to 9, rise 5 px for 10 to 14 and fall 5 px for 15 to 19, ending
                        // 5 px lower overall; frame 20 draws nothing. Each is centred by its digit
                        // count times 11 / 2 and drawn 14 px above its point, each digit a tenth
                        // of the strip image's width.
                        switch (floatingNumbers[i][5]) { // frame
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                TextPanel.drawNumber(g, game.imgList[0], floatingNumbers[i][0],
                                        floatingNumbers[i][1] - Camera.getX() - floatingNumbers[i][3] * 11 / 2,
                                        floatingNumbers[i][2] - Camera.getY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), floatingNumbers[i][3], false);
                                floatingNumbers[i][2] = floatingNumbers[i][2] - 10;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                TextPanel.drawNumber(g, game.imgList[0], floatingNumbers[i][0],
                                        floatingNumbers[i][1] - Camera.getX() - floatingNumbers[i][3] * 11 / 2,
                                        floatingNumbers[i][2] - Camera.getY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), floatingNumbers[i][3], false);
                                floatingNumbers[i][2] = floatingNumbers[i][2] + 11;
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                TextPanel.drawNumber(g, game.imgList[0], floatingNumbers[i][0],
                                        floatingNumbers[i][1] - Camera.getX() - floatingNumbers[i][3] * 11 / 2,
                                        floatingNumbers[i][2] - Camera.getY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), floatingNumbers[i][3], false);
                                floatingNumbers[i][2] = floatingNumbers[i][2] - 5;
                                break;
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                TextPanel.drawNumber(g, game.imgList[0], floatingNumbers[i][0],
                                        floatingNumbers[i][1] - Camera.getX() - floatingNumbers[i][3] * 11 / 2,
                                        floatingNumbers[i][2] - Camera.getY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), floatingNumbers[i][3], false);
                                floatingNumbers[i][2] = floatingNumbers[i][2] + 5;
                                break;
                            default:
                                break;
                        }
                        // Only drifts 0 and 1 move sideways, 2 px a frame.
                        if (floatingNumbers[i][6] == 0) {
                            floatingNumbers[i][1] = floatingNumbers[i][1] - 2;
                        } else if (floatingNumbers[i][6] == 1) {
                            floatingNumbers[i][1] = floatingNumbers[i][1] + 2;
                        }
                    } else if (floatingNumbers[i][0] < 0) {
                        // Negative values use the second digit strip, centred by digit count times
                        // 18 / 2, drawn 26 px up and rising 2 px a frame with no sideways drift.
                        TextPanel.drawNumber(g, game.imgList[1], Assets.abs(floatingNumbers[i][0]),
                                floatingNumbers[i][1] - Camera.getX() - floatingNumbers[i][3] * 18 / 2,
                                floatingNumbers[i][2] - Camera.getY() - 26,
                                game.imgList[1].getWidth() / 10, game.imgList[1].getHeight(), floatingNumbers[i][3], false);
                        floatingNumbers[i][2] = floatingNumbers[i][2] - 2;
                    } else if (floatingNumbers[i][0] == 0) {
                        // A value of 0 draws a fixed string with TextPanel.drawString instead of
                        // digits, rising 2 px a frame.
                        TextPanel.drawString(g, "Chưa trúng",
                                floatingNumbers[i][1] - Camera.getX(),
                                floatingNumbers[i][2] - Camera.getY() - 26, 0, 16777215, 17);
                        floatingNumbers[i][2] = floatingNumbers[i][2] - 2;
                    }
                    floatingNumbers[i][4] = floatingNumbers[i][4] + 1;
                    floatingNumbers[i][5] = floatingNumbers[i][5] + 1;
                    // After 21 drawn frames the row is freed: -9999 marks it empty and column 6
                    // becomes -1.
                    if (floatingNumbers[i][4] > 20) {
                        floatingNumbers[i][6] = -1;
                        floatingNumbers[i][5] = 0;
                        floatingNumbers[i][0] = -9999;
                    }
                }
            }
        }
    }

    /**
     * Copies the positions of visible slots into game.particles by slot, so game.particles needs
     * getCount() rows. Hidden slots keep their last copied position.
     */
    public void syncPositions() {
        for (int i = 0; i < getCount(); i++) {
            if (!isHidden(i)) {
                game.particles[i][0] = getX(i);
                game.particles[i][1] = getY(i);
            }
        }
    }

    /**
     * Calls initBoss for every visible slot, so with several bosses the screen-wide timers and
     * attackPower end up set by the last visible slot of types 110 to 113.
     */
    public void initBosses() {
        for (int i = 0; i < getCount(); i++) {
            if (!isHidden(i)) {
                initBoss(i);
            }
        }
    }

    // Returns true on the frame the rising bonus animation ends.
    public boolean drawBonusRise(Graphics g, int slot) {
        // bonusRise runs from 1 to 30. Only the call that finds it at 30 returns true, and that
        // call resets it.
        if (bonusRising) {
            if (bonusRise >= 30) {
                bonusRising = false;
                bonusRise = 0;
                return true;
            } else {
                // While lastHitCritical is set the frame does not advance. The animation pauses and
                // never reports its end until the flag clears.
                if (!lastHitCritical) {
                    bonusRise++;
                    // Draw the bonus amount for the current choice, rising one pixel per frame
                    if (game.heldWeapon == 0) {
                        TextPanel.drawNumber(g, game.imgList[0], Map.weaponAttack[0],
                                getX(slot), getY(slot) - bonusRise,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    } else if (game.heldWeapon == 1) {
                        TextPanel.drawNumber(g, game.imgList[0], Map.weaponAttack[1],
                                getX(slot), getY(slot) - bonusRise,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    } else if (game.heldWeapon == 2) {
                        TextPanel.drawNumber(g, game.imgList[0], Map.weaponAttack[2],
                                getX(slot), getY(slot) - bonusRise,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Spawns a type 18 marker on this layer the first time show is 1. armed is screen-wide and
     * never cleared here, so this happens once per screen.
     */
    public void spawnMarkOnce(int slot, int show, int weaponType, int weaponPower) {
        if (show == 1 && armed == 0) {
            spawn(getX(slot), getY(slot), (short) 18, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1,
                    (short) -1);
            armed = 1;
        }
    }

    public void pickAction(int slot, int x, int y, int w, int h) {
        // Sprites whose hitFlagIndex column is 1 are skipped. onActionEnd sets it back to 0 for
        // types 101–106 and 109 when action 9, 10 or 11 ends.
        if (entityStates[slot][hitFlagIndex] != 1) {
            // Attack takes priority when the given box (the monster's attack box, passed in by
            // afterUpdate) overlaps the hero. Otherwise chasePlayer turns toward a hero whose box
            // touches its 100 px square, and wander runs only when the hero is outside that
            // square.
            if (overlapsPlayer(slot, x, y, w, h)) {
                attackPlayer(slot);
            } else if (chasePlayer(slot)) {
                wander(slot);
            }
        }
    }

    /**
     * After its hit checks a monster (101-106, 109) in view picks its action, the hero in its attack
     * box first; a walk (3 up, 4 down, 5 sideways) moves it 2 pixels, up to a wall.
     */
    public void afterUpdate(int slot) {
        int t = getType(slot);
        if (t > 100 && t < 107 || t == 109) {
            pickAction(slot, getX(slot) + hitOffsetX(slot), getY(slot) + hitOffsetY(slot), hitW(slot), hitH(slot));
            // The walk runs after pickAction in the same call, so a move just chosen by wander or
            // chasePlayer takes effect at once.
            if (getAction(slot) >= 3 && getAction(slot) <= 5) {
                Map.walk(this, slot, getAction(slot), 2, game.heroLayer.wallMask);
            }
        }
    }

    public void drawHealthBar(Graphics g) {
        // Shows lastHitSlot's bar from enemies, the barValueIndex column over column 0, up to 140
        // px wide and 2 px high at y 60. A boss at 10000 of 20000 gets 70 px. Nothing in this
        // class sets column 0 for types outside 110 to 113, so for those scaleRatio returns 0 and
        // nothing is filled.
        if (lastHitSlot != -1) {
            if (isHidden(lastHitSlot)) {
                lastHitSlot = -1;
            } else {
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                // Red health bar with proportional width
                g.setColor(210, 36, 8);
                g.fillRect(0, 60,
                        scaleRatio(enemies[lastHitSlot][barValueIndex], enemies[lastHitSlot][0], 140), 2);
            }
        }
    }

    @Override
    public void onActionEnd(int slot) {
        // The base class handler runs first; then each type closes whatever phase its update left
        // waiting on the action that just ended.
        super.onActionEnd(slot);
        switch (this.getType(slot)) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 109:
                // Only the end of action 9, 10 or 11 releases hitReacting and clears the hitFlagIndex
                // column.
                if (getAction(slot) == 9
                        || getAction(slot) == 10
                        || getAction(slot) == 11) {
                    this.hitReacting = false;
                    this.entityStates[slot][hitFlagIndex] = 0;
                }
                break;
            case 110:
                // Type 110: the end of action 2 (melee) returns to idle, and the end of action 3
                // (the shield) restarts the idle count.
                if (getAction(slot) == 2) {
                    this.enemies[slot][5] = 0;
                    this.enemies[slot][14] = 0;
                } else if (getAction(slot) == 3) {
                    this.enemies[slot][6] = 0;
                }
                break;

            case 112:
                // Type 112: action 4 ends phase 3; action 5 sets spellcasted, so phase 4 spawns
                // its ring, and restarts castTimer; action 6 ends phase 5 with one more effect.
                if (getAction(slot) == 4) {
                    this.bossPhase = 0;
                } else if (getAction(slot) == 5) {
                    this.spellcasted = true;
                    this.castTimer = 0;
                } else if (getAction(slot) == 6) {
                    this.bossPhase = 0;
                    game.bossEffectLayer.spawn(getX(slot), getY(slot), (short) 112, (byte) 0, (byte) 0, false, "", (byte) 0,
                            (byte) 0, (byte) 9, (short) -1);
                }
                break;

            case 111:
                // Type 111: actions 2 and 4 return to idle, and action 3 restarts the count that
                // state 5 waits on between casts.
                if (getAction(slot) == 2) {
                    this.enemies[slot][14] = 0;
                    this.enemies[slot][5] = 0;
                } else if (getAction(slot) == 3) {
                    this.enemies[slot][16] = 0;
                    // The first heroLayer sprite's position is recorded as it stands when action 3
                    // ends. The HUD sprite is placed at its x and a fixed y of -36.
                    this.strikeX = game.heroLayer.getX(0);
                    this.strikeY = game.heroLayer.getY(0);
                    game.bossEffectLayer.spawn(game.heroLayer.getX(0), -36, (short) 231, (byte) 0, (byte) 0, false, "", (byte) 0,
                            (byte) 0, (byte) 5, (short) -1);
                } else if (getAction(slot) == 4) {
                    this.enemies[slot][15] = 0;
                    this.enemies[slot][5] = 0;
                }
                break;
            case 113:
                // Type 113: the end of action 4 re-arms state 3's close attack and returns to
                // state 0. The end of action 5 touches only enemies columns 5 and 15, not aiState.
                if (getAction(slot) == 4) {
                    this.aiState = 0;
                    this.closeAttackDone = 0;
                    this.closeAttackTimer = 0;
                } else if (getAction(slot) == 5) {
                    this.enemies[slot][5] = 0;
                    this.enemies[slot][15] = 0;
                }
                break;

            case 211:
                if (game.storyScreen.enemyHidden) {
                    // The slot is removed in both cases. The sprite at bossSlot is also removed,
                    // but only while storyScreen is active.
                    this.setHidden(bossSlot, true);
                    this.setHidden(slot, true);
                }
                this.setHidden(slot, true);
                break;
            case 215:
                // The sprite indexed by burstSlot is removed. Then the first heroLayer sprite is
                // unlocked and set to action 6.
                this.setHidden(burstSlot, true);
                game.heroLayer.setHidden(0, false);
                game.heroLayer.setAction(0, 6, 0);
                this.setHidden(slot, true);
                break;
            default:
                break;
        }
    }

    public void resetAllSlots() {
        // Zeroes every entityStates cell, home positions and flags included, so initMonsters must
        // run again before respawns or updateCooldown use those columns. respawnHead and
        // respawnCursor keep their values.
        for (int i = 0; i < entityStates.length; i++) {
            for (int j = 0; j < entityStates[i].length; j++) {
                this.entityStates[i][j] = 0;
            }
        }
        // Every respawnQueue cell becomes -1, which marks all respawn rows as empty.
        for (int i = 0; i < respawnQueue.length; i++) {
            for (int j = 0; j < respawnQueue[i].length; j++) {
                respawnQueue[i][j] = -1;
            }
        }
    }

    public void clearSlotInfo() {
        // Zeroes every enemies cell. With column 0 at 0, drawHealthBar fills nothing until
        // initBoss loads a boss again.
        for (int i = 0; i < this.enemies.length; i++) {
            for (int j = 0; j < this.enemies[i].length; j++) {
                this.enemies[i][j] = 0;
            }
        }
    }

    // Respawns the sprite queued in the current respawnQueue row once its counter passes 20,
    // then moves the cursor to the next row, wrapping around.
    public void updateRespawns() {
        // A row is empty while column 0 is -1. The cursor visits one row per call, so a queued row
        // only counts up once per full pass over respawnQueue. With its 10 rows, a sprite comes back
        // after 21 visits, which is 201 to 210 calls.
        if (respawnQueue[respawnCursor][0] != -1) {
            respawnQueue[respawnCursor][1]++;
            if (respawnQueue[respawnCursor][1] > 20) {
                setHidden(respawnQueue[respawnCursor][0], false);
                // These resets mirror initMonster, except that the position comes from the stored
                // home columns instead of being recorded again.
                extraStats[respawnQueue[respawnCursor][0]][0] = 0;
                extraStats[respawnQueue[respawnCursor][0]][1] = 0;
                extraStats[respawnQueue[respawnCursor][0]][2] = 0;
                extraStats[respawnQueue[respawnCursor][0]][3] = 0;
                extraStats[respawnQueue[respawnCursor][0]][4] = 0;
                extraStats[respawnQueue[respawnCursor][0]][5] = 0;
                extraStats[respawnQueue[respawnCursor][0]][6] = 0;
                extraStats[respawnQueue[respawnCursor][0]][7] = 0;
                extraStats[respawnQueue[respawnCursor][0]][10] = 0;
                entityStates[respawnQueue[respawnCursor][0]][2] = 0;
                entityStates[respawnQueue[respawnCursor][0]][3] = 10;
                entityStates[respawnQueue[respawnCursor][0]][4] = 0;
                entityStates[respawnQueue[respawnCursor][0]][5] = 0;
                entityStates[respawnQueue[respawnCursor][0]][6] = 0;
                entityStates[respawnQueue[respawnCursor][0]][7] = 0;
                entityStates[respawnQueue[respawnCursor][0]][8] = 0;
                entityStates[respawnQueue[respawnCursor][0]][9] = 0;
                entityStates[respawnQueue[respawnCursor][0]][10] = 0;
                // The active-flag slot is written to 1 last. It therefore ends at 1 even if
                // activeFlagIndex equals hitFlagIndex or one of the columns cleared above.
                entityStates[respawnQueue[respawnCursor][0]][activeFlagIndex] = 0;
                entityStates[respawnQueue[respawnCursor][0]][hitFlagIndex] = 0;
                entityStates[respawnQueue[respawnCursor][0]][activeFlagIndex] = 1;
                // The saved x is read from the homeXIndex column and the saved y from the
                // homeYIndex column.
                setPosition(respawnQueue[respawnCursor][0],
                        entityStates[respawnQueue[respawnCursor][0]][homeXIndex],
                        entityStates[respawnQueue[respawnCursor][0]][homeYIndex]);
                int idx = respawnQueue[respawnCursor][0];
                for (int i = 0; i < 22; i++) {
                    if (getKind(idx) == i + 1) {
                        this.typeIndex = i;
                    }
                }
                // Types 101–106 and 109 refill column 0 from monsterHp, column 1 from monsterAttack,
                // and copy column 0 into column 11. Other types keep only the resets above.
                if (getType(idx) == 101) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);
                    entityStates[idx][1] = game.monsterAttack(typeIndex);
                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 102) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);

                    entityStates[idx][1] = game.monsterAttack(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 103) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);

                    entityStates[idx][1] = game.monsterAttack(typeIndex);
                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 104) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);
                    entityStates[idx][1] = game.monsterAttack(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 105) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);

                    entityStates[idx][1] = game.monsterAttack(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 106) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);

                    entityStates[idx][1] = game.monsterAttack(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 109) {
                    entityStates[idx][0] = game.monsterHp(typeIndex);

                    entityStates[idx][1] = game.monsterAttack(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                }
                // The row is emptied only after a respawn; until then column 1 keeps counting on
                // each visit.
                respawnQueue[respawnCursor][0] = -1;
            }
        }
        // The cursor moves on every call, whether or not the row is occupied. It is a byte, so
        // respawnQueue must have at most 127 rows.
        respawnCursor++;
        if (respawnCursor >= respawnQueue.length) {
            respawnCursor = 0;
        }
    }
}
