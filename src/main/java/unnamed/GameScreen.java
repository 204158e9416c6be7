package unnamed;

import engine.storage.records.SaveData;
import engine.tiles.Camera;
import engine.tiles.Layer;
import java.util.Random;

public class GameScreen extends Layer {
    public static int[] sideCounts = new int[4];
    public static boolean paused = false;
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
    public static boolean debugView = false;
    public static final byte CELL_LADDER = 7;
    public static final byte CELL_COIN_BOX = 10;
    public static final byte CELL_GRATE = 4;
    public static final byte CELL_ARROW = 3;
    public static int[][] tileTable = new int[10][2];
    public static final byte CELL_CHEST = 13;
    public static final byte CELL_KEYHOLE = 2;
    public static int logHead = 0;
    public static final byte CELL_MINE = 9;
    public static final byte CELL_FAN = 8;
    public static final byte CELL_BRIDGE = 7;
    public static final byte CELL_TURRET = 12;
    public static final byte CELL_ROPE = 4;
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
    public static int activeFlagIndex = 15;
    public static final byte CELL_DOOR = 2;
    public static final byte CELL_VOID = 0;
    public static final byte CELL_FENCE = 6;
    public static final byte CELL_KEYBOX = 5;
    public static final byte CELL_BLOCK = 1;
    public static final byte CELL_PIPE = 3;
    public static int hpSlotIndex = 14;
    public static int levelSlotIndex = 13;
    public static final byte CELL_WALL = 5;
    public static int scoreSlotIndex = 16;
    int comboStep = 0;
    int comboTimer = 0;
    boolean active = false;
    int moveStarted = 0;
    int moveTimer = 0;
    int homeX = 0;
    int rageTimer = 0;
    public final int tileCols = 10;
    int bounceTimer = 0;
    public int difficulty = 0;
    boolean blocked = false;
    public int startY = 101;
    int ladderDir = 0;
    boolean cooldown = false;
    boolean autoPlay = false;
    int hoverTarget = -1;
    boolean musicOn = false;
    byte bonusFactor = 0;
    boolean mute = false;
    public int[][] entityStates;
    byte bombs = 0;
    public int score = 0;
    boolean scanning = false;
    public boolean soundOn = false;
    int keyCount = 0;
    public boolean hardMode = false;
    int gravity = 0;
    public boolean visible = false;
    int initDone = 0;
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
    int exitX;
    boolean itemUsed = false;
    int bonusTimer = 0;
    int finalScore = 0;
    int currentIndex = 0;
    boolean exitRequested = false;
    int attackChoice = 0;
    int chargeTimer = 0;
    boolean frenzy = false;
    byte powerLevel = 0;
    boolean dead = false;
    int blinkFrame;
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
    int screenY = 0;
    int cameraY = 0;
    int cameraSpeed = 0;
    int clearState = 0;
    public int scoreMultiplier = 0;
    int maxJump = 0;
    int slideTimer = 0;
    int attackPower = 0;
    int attackTimer = 0;
    int hintTimer = 0;
    int graceTimer = 0;
    byte maxHealth = 10;
    int dropTimer = 0;
    final int originOffset = 0;
    int animTimer = 0;
    int focusIndex = 0;
    int onLadder = 0;
    boolean swimming = false;
    boolean won = false;
    int aiState = 0;
    boolean hopping = false;
    boolean showHit = false;
    public int maxAmmo = 90;
    byte playerDir = 0;
    int colCount = 0;
    boolean locked = false;
    public boolean invulnerable = false;
    int pipeTopOffset = 0;
    int sleepPhase;
    public final int MODE_NONE = 0;
    int pulseTimer = 0;
    int lastTouch = 0;
    int notInRangeTimer = 0;
    int moveChoice = 0;
    int trapTimer;
    int burnRate = 0;
    int fireRate = 0;
    int dropDelay;
    int animFrame = 0;
    int selectedSlot = -1;
    GameEngine game;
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
    byte damage = 1;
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
    public int[][] actorStates;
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
    int slideOffset = 0;
    int saveSlot = 0;
    int entityCount = 0;
    public int minRange = 10;
    boolean hasKey = false;
    int jumpTimer = 30;
    byte grappleState = 0;
    byte springState = 0;
    byte hookState = 0;
    int[] fuelGauge;
    int deathVariant = 0;
    public int maxLives = 10;
    int hoverId = 0;
    boolean holding = false;
    int lastEvent = -1;
    int lastEventId;
    byte actionState = -1;
    int lastEventTimer = 0;
    byte scrollRow = 0;
    boolean cursorLock = false;
    int laserX = 0;
    int splash;
    byte ammoSlot = 0;
    int dashCooldown = 0;
    byte scrollColumn = 0;
    boolean shielded = false;
    int turnAngle = 0;
    int[] markedIds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public final int MODE_JUMP = 3;
    byte cursor = 0;
    int bulletCount = 0;
    boolean popped = false;
    public int stepSize = 6;
    int grappleRopeLen = 0;
    public int jumpWidth = 24;
    public int rank = 0;
    byte target = 0;
    public int[] slotOrder = {3, 4, 5};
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
    int chainCount = 0;
    int apples;
    byte entityScale = 0;
    public int scoreBonus = 0;
    int flickerTimer = 0;
    public int timeBonus = 0;
    int[][] effects;
    public int stars = 0;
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

    public GameScreen(GameEngine game) {
        super(true);
        this.game = game;
        random = new Random();
        effects = new int[20][9];
        // An x of -9999 marks a slot as unused until spawnEffect writes to it.
        for (int i = 0; i < effects.length; i++) {
            effects[i][0] = -9999;  // disabled
        }
    }

    public static int scaleRatio(int num, int denom, int factor) {
        // The result is num/denom scaled by factor, kept to three decimals before the final
        // multiply. For example, scaleRatio(3, 4, 200) gives 3000 / 4 = 750, 750 * 200 = 150000,
        // and 150000 / 1000 = 150. It returns 0 when num or denom is zero, so a zero denominator
        // never divides. num * 1000 and the quotient times factor must both fit in an int.
        return (num != 0 && denom != 0) ? (num * 1000 / denom * factor / 1000) : 0;
    }

    public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // This compares the distance between centres with half the summed sizes on each axis.
        // Halves are taken with >> 1, so odd sizes round down. A rectangle of zero width and zero
        // height never overlaps anything. The test is strict, so edges that only touch do not
        // count. For example, (0,0,10,10) and (10,0,10,10) have centres 5 and 15, a distance of
        // 10, which is not below 10, so the result is false.
        if ((aw != 0 || ah != 0) && (bw != 0 || bh != 0) && Math.abs((aw >> 1) + ax - ((bw >> 1) + bx)) < Math.abs((aw + bw) >> 1) && Math.abs((ah >> 1) + ay - ((bh >> 1) + by)) < Math.abs((ah + bh) >> 1)) {
            return true;
        }
        return false;
    }

    // snaps onto the top of a type-1 cell while moving down
    public void tryClimbUp(int id) {
        if (Camera.cellAt(getX(id), getY(id)) == 1 && getVelocityY(id) > 0) {
            // y is set 1 pixel above the cell's top, minus a sixth of the box height.
            setPosition(id, getX(id), Camera.tileTop((short) Camera.rowOf((long) getY(id))) - 1 - getBoxHeight(id) / 6);
            setState(id, 1, 0);
            entityStates[id][7 + 1] = 0;
            entityStates[id][3] = 10;
        }
    }

    public boolean handleFireKey(int key) {
        boolean handled = true;

        if (key == 53 || key == 8) {
            // Without a hovered target the key is reported as not handled. Past this point both
            // fire keys always return true, even when no save slot exists.
            if (this.hoverTarget == -1) {
                return false;
            }
            if (!game.menu.isEnabled(game.menu.selectedItem)) {
                game.menu.setEnabled(game.menu.selectedItem, true);
            }
            scrollRow = 0;
            scrollColumn = 0;
            // The menu is cleared and the scroll reset before the slot count is checked, so this
            // happens even with no slots.
            game.menu.clear();
            if (SaveData.getSlotCount() > 0) {
                game.showingPrompt = false;
                int lbIndex = slotOf(this.hoverTarget);
                SaveData.select(lbIndex);
                int scoreIndex = SaveData.findIndex(game.items, slotOf(this.hoverTarget));
                if (scoreIndex >= 0 && scoreIndex == 1 && SaveData.getSlot(SaveData.slotIds[0]) != null) {
                    itemUsed = true;
                    // Each listed hero state moves 3 lower: 9 to 11 become 6 to 8, 27 to 29 become
                    // 24 to 26, and 43 to 45 become 40 to 42. Any other state is left unchanged.
                    if (game.hero.getState(0) == 9) {
                        game.hero.setState(0, 6, 0);
                    } else if (game.hero.getState(0) == 10) {
                        game.hero.setState(0, 7, 0);
                    } else if (game.hero.getState(0) == 11) {
                        game.hero.setState(0, 8, 0);
                    } else if (game.hero.getState(0) == 27) {
                        game.hero.setState(0, 24, 0);
                    } else if (game.hero.getState(0) == 28) {
                        game.hero.setState(0, 25, 0);
                    } else if (game.hero.getState(0) == 29) {
                        game.hero.setState(0, 26, 0);
                    } else if (game.hero.getState(0) == 43) {
                        game.hero.setState(0, 40, 0);
                    } else if (game.hero.getState(0) == 44) {
                        game.hero.setState(0, 41, 0);
                    } else if (game.hero.getState(0) == 45) {
                        game.hero.setState(0, 42, 0);
                    }
                    game.hero.setFacing(0, canStep(0));
                    game.stage.inventory.add(SaveData.getItemName(SaveData.slotIds[0]));
                    // Only stages 19, 20 and 36 advance when the item is used. Other stages just
                    // receive the item in their inventory.
                    if (game.stage.stageId == 19 || game.stage.stageId == 20 || game.stage.stageId == 36) {
                        game.stage.advance();
                    }
                }
                return handled;
            }
            return handled;
        }
        return false;
    }

    // snaps below a type-1 cell above the head while moving up
    public void tryClimbDown(int id) {
        // The probe point is half a box height above y, near the head.
        if (Camera.cellAt(getX(id), getY(id) - getBoxHeight(id) / 2) == 1 && getVelocityY(id) < 0) {
            // The top of the next row down is the bottom of the blocking cell. Adding 1 plus half
            // the box height puts the head just under it.
            setPosition(id, getX(id), Camera.tileTop((short) (Camera.rowOf((long) (getY(id) - getBoxHeight(id) / 2)) + 1)) + 1 + getBoxHeight(id) / 2);
            setState(id, 0, 0);
            entityStates[id][7 + 1] = 0;
            entityStates[id][3] = 10;
        }
    }

    // on a type-4 cell: snaps onto its top and resets the slide state
    public void tryPushLeft(int id) {
        if (Camera.cellAt(getX(id), getY(id)) == 4) {
            setPosition(id, getX(id), Camera.tileTop((short) Camera.rowOf((long) getY(id))) - 1 - getBoxHeight(id) / 4);
            setState(id, 0, 0);
            // slideTimer and slideOffset are fields of the screen, not of the entity, so this
            // reset affects every entity that uses them.
            slideTimer = 0;
            slideOffset = 0;
            actorStates[id][7 - 2] = 0;
        }
    }

    // moving left into a type-1 cell: stops at its right edge and turns around
    public void tryPushRight(int id) {

        // The push also requires canStep(id) for this entity. Without it nothing moves.
        if (Camera.cellAt(getX(id) + getLeftOffset(id), getY(id) - getBoxHeight(id) / 4) == 1 && getVelocityX(id) < 0 && canStep(id)) {
            // toPixel of the next column is the cell's right edge. Adding 1 and subtracting the
            // left offset puts the box's left side one pixel past it.
            setPosition(id, Camera.toPixel((short) (Camera.tileOf(getX(id) + getLeftOffset(id)) + 1)) + 1 - getLeftOffset(id), getY(id));
            setFacing(id, true);
            setState(id, 2, 0);
            entityStates[id][7 + 1] = 0;
            entityStates[id][3] = 10;
        }
    }

    // turns toward the hero while near; returns true when the hero is out of range
    public boolean chasePlayer(int id) {
        // The hero's hit box is tested against a 100 by 100 square centred on this entity.
        if (rectsOverlap(getX(id) - 50, getY(id) - 50, 100, 100, game.hero.getX(0) + game.hero.getLeftOffset(0), game.hero.getY(0) + game.hero.getTopOffset(0), game.hero.getBoxWidth(0), game.hero.getBoxHeight(0))) {
            int dx = Math.abs(getX(id) - game.hero.getX(0));
            int dy = Math.abs(getY(id) - game.hero.getY(0));
            // Slot 5 cycles between 0, then 1 or 2, then back to 0. Each call turns along at most
            // one axis, and the axis is picked again on the next call.
            switch (entityStates[id][7 - 2]) {
                case 0:
                    // The larger gap picks the axis. On a tie the vertical branch is chosen.
                    entityStates[id][7 - 2] = dx > dy ? 1 : 2;
                    break;
                case 1:
                    if (getX(id) > game.hero.getX(0)) {
                        setFacing(id, true);
                        // The state is set only when it differs, so repeated calls leave an
                        // unchanged state alone.
                        if (getState(id) != 5) {
                            setState(id, 5, 0);
                        }
                    } else if (getX(id) < game.hero.getX(0)) {
                        setFacing(id, false);
                        if (getState(id) != 5) {
                            setState(id, 5, 0);
                        }
                    }
                    entityStates[id][7 - 2] = 0;
                    break;
                case 2:
                    // When both y values are equal, the state stays as it was.
                    if (getY(id) > game.hero.getY(0)) {
                        if (getState(id) != 3) {
                            setState(id, 3, 0);
                        }
                    } else if (getY(id) < game.hero.getY(0)) {
                        if (getState(id) != 4) {
                            setState(id, 4, 0);
                        }
                    }
                    entityStates[id][7 - 2] = 0;
                    break;
            }
            return false;
        }
        return true;
    }

    // runs only once until hintShown is reset
    public void showHint(int id) {
        if (hintShown == 0) {
            // The entity jumps 16 pixels right and 20 up once, and the menu cursor is set to state
            // 1.
            setPosition(id, getX(id) + 16, getY(id) - 20);
            game.menu.setState(game.menu.cursor, 1, 0);
            hintShown = 1;
        }
    }

    // on a type-4 cell ahead: stops at its right edge and resets the slide state
    public void tryFallLeft(int id) {
        // Unlike tryPushRight there is no velocity or canStep check, so an entity standing still
        // is also snapped.
        if (Camera.cellAt(getX(id) + getLeftOffset(id), getY(id) - getBoxHeight(id) / 4) == 4) {
            setPosition(id, Camera.toPixel((short) (Camera.tileOf(getX(id) + getLeftOffset(id)) + 1)) + 1 - getLeftOffset(id), getY(id));
            setState(id, 0, 0);
            // This is the same shared slide reset as in tryPushLeft.
            slideTimer = 0;
            slideOffset = 0;
            actorStates[id][7 - 2] = 0;
        }
    }

    // stores an effect in the next slot of the ring buffer
    public void spawnEffect(int x, int y, int type, int duration) {
        effects[entityCount][0] = x;
        effects[entityCount][1] = y;
        effects[entityCount][2] = type;
        effects[entityCount][3] = 0;
        effects[entityCount][4] = 0;
        effects[entityCount][5] = 0;
        effects[entityCount][6] = duration;
        // Once all 20 slots are used, the index wraps to 0 and the oldest effect is overwritten.
        // Slots 7 and 8 of a reused row keep their old values.
        entityCount++;
        if (entityCount > effects.length - 1) {
            entityCount = 0;
        }
    }

}
