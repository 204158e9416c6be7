package unnamed;

import engine.data.save.SaveData;
import engine.data.res.file.Board;
import engine.data.res.file.DatFile;
import engine.data.res.file.TextUtil;
import engine.view.Camera;
import engine.view.Layer;
import java.util.Random;

public class GameScreen
        extends Layer {
    GameEngine game;
    Random random;
    int bounceTimer;
    public int[][] extraStats;
    public int[][] entityStates;
    public int[][] enemies;
    boolean exitRequested;
    boolean frenzy;
    public int maxRange;
    public int minRange;
    boolean autoPlay;
    boolean dataLoaded;
    byte counter;
    public static int logHead = 0;
    public static boolean debugView = false;
    public static int[][] history;
    int typeIndex;
    byte cursor;
    int choice;
    public int cooldownTimer;
    byte bonusFactor;
    int shootCooldown;
    byte damage;
    int focusIndex;
    boolean crushed;
    int hoverId;
    public static int hpSlotIndex = 0;
    public static int levelSlotIndex = 0;
    byte difficulty2;

    public boolean updateEnemy2(int enemySlot) {
        switch (this.entityStates[enemySlot][3]) {
            case 0:
                // Post-decrement tests the old value, so the timer runs until it reads -1. A start
                // of 5 gives six ticks in this state before the switch to state 10.
                if (this.entityStates[enemySlot][9]-- < 0) {
                    this.entityStates[enemySlot][2] = 0;
                    this.entityStates[enemySlot][3] = 10;
                    break;
                }
                // Slot 8 latches after one pick, so the enemy keeps one action for the whole timed
                // stretch until state 10 clears it.
                if (this.entityStates[enemySlot][8] == 0) {
                    // nextInt() % 4 keeps the sign of nextInt (-3..3), so abs is needed to get
                    // 0..3.
                    this.choice = Math.abs(this.random.nextInt() % 4);
                    if (this.choice == 0) {
                        setAction(enemySlot, 3, 0);
                    }
                    else if (this.choice == 1) {
                        setAction(enemySlot, 4, 0);
                    }
                    else if (this.choice == 2) {
                        setFlipped(enemySlot, true);
                        setAction(enemySlot, 5, 0);
                    }
                    else if (this.choice == 3) {
                        setFlipped(enemySlot, false);
                        setAction(enemySlot, 5, 0);
                    }
                    this.entityStates[enemySlot][8] = 1;
                }
                break;
            // This is the same as state 0, except that choices 2 and 3 set the opposite facing.
            case 1:
                if (this.entityStates[enemySlot][9]-- < 0) {
                    this.entityStates[enemySlot][2] = 0;
                    this.entityStates[enemySlot][3] = 10;
                    break;
                }
                if (this.entityStates[enemySlot][8] == 0) {
                    this.choice = Math.abs(this.random.nextInt() % 4);
                    if (this.choice == 0) {
                        setAction(enemySlot, 3, 0);
                    }
                    else if (this.choice == 1) {
                        setAction(enemySlot, 4, 0);
                    }
                    else if (this.choice == 2) {
                        setFlipped(enemySlot, false);
                        setAction(enemySlot, 5, 0);
                    }
                    else if (this.choice == 3) {
                        setFlipped(enemySlot, true);
                        setAction(enemySlot, 5, 0);
                    }
                    this.entityStates[enemySlot][8] = 1;
                }
                break;
            case 10: {
                // picks the next state and how long it lasts
                int roll = Math.abs(this.random.nextInt() % 2);
                if (roll == 0) {
                    this.entityStates[enemySlot][9] = Math.abs(this.random.nextInt() % 10) + 5;
                    this.entityStates[enemySlot][8] = 0;
                    this.entityStates[enemySlot][3] = 0;
                }
                else if (roll == 1) {
                    this.entityStates[enemySlot][9] = Math.abs(this.random.nextInt() % 10) + 40;
                    this.entityStates[enemySlot][8] = 0;
                    this.entityStates[enemySlot][3] = 1;
                }
                break;
            }
            default:
                break;
        }
        // && binds tighter than ||, so this tests four pairs: left+right, up+down, left+up and
        // right+down. It runs after the switch, so it overrides any choice made in state 10 this
        // tick.
        if (PlayerStats.blockedLeft(this, enemySlot, this.game.board3.collisionMap) && PlayerStats.blockedRight(this, enemySlot, this.game.board3.collisionMap) || PlayerStats.blockedUp(this, enemySlot, this.game.board3.collisionMap) && PlayerStats.blockedDown(this, enemySlot, this.game.board3.collisionMap) || PlayerStats.blockedLeft(this, enemySlot, this.game.board3.collisionMap) && PlayerStats.blockedUp(this, enemySlot, this.game.board3.collisionMap) || PlayerStats.blockedRight(this, enemySlot, this.game.board3.collisionMap) && PlayerStats.blockedDown(this, enemySlot, this.game.board3.collisionMap)) {
            this.entityStates[enemySlot][9] = Math.abs(this.random.nextInt() % 10) + 5;
            this.entityStates[enemySlot][8] = 0;
            this.entityStates[enemySlot][3] = 0;
        }
        // This always returns true.
        return true;
    }

    public void onKeyPressed(int key) {
        if (key == 53 || key == 8) {
            // A hoverId of -1 means nothing is hovered. Any hovered item sets crushed, whatever
            // its type.
            if (-1 != this.hoverId) {

                if (getType(this.hoverId) == 123) {
                    this.exitRequested = true;
                }
                else if (getType(this.hoverId) == 127) {
                    // This loads at most once per screen. Levels not listed still set dataLoaded
                    // without loading. A failed load is ignored, and grid2 keeps whatever the
                    // constructor assigned.
                    if (!this.dataLoaded) {
                        if (this.game.level == 5 || this.game.level == 10) {
                            try {
                                this.game.grid2 = new DatFile("/ZB_0.dat");
                                this.game.grid2.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        else if (this.game.level == 15 || this.game.level == 18) {
                            try {
                                this.game.grid2 = new DatFile("/ZB_1.dat");
                                this.game.grid2.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        else if (this.game.level == 23 || this.game.level == 26 || this.game.level == 29) {
                            try {
                                this.game.grid2 = new DatFile("/ZB_2.dat");
                                this.game.grid2.load(1, 5, false);
                            }
                            catch (Exception e) {}
                        }
                        this.dataLoaded = true;
                    }
                }
                else if (getType(this.hoverId) == 129) {
                    try {
                        this.game.grid2 = new DatFile("/Wp.dat");
                        this.game.grid2.load(1, 5, false);
                    }
                    catch (Exception e) {}
                    this.autoPlay = true;
                }
                else if (getType(this.hoverId) == 128) {
                    this.frenzy = true;
                }
                this.crushed = true;
            }
        }
    }

    public void dropItem(int itemSlot) {
        this.game.camera.spawn(getX(itemSlot), getY(itemSlot), (short) 211, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        setHidden(itemSlot, true);
        debugView = true;
        // history is a ring buffer. logHead wraps to 0 at history.length.
        history[logHead][0] = itemSlot;
        // Kinds 1..22 map to typeIndex 0..21. Any other kind keeps the previous typeIndex.
        for (int i = 0; i < 22; i++) {
            if (getKind(itemSlot) == i + 1)
                this.typeIndex = i;
        }
        // Evaluated left to right in integers. For scaleValue 15: 1350/100 = 13, times 2 = 26,
        // then times bonusFactor.
        PlayerStats.experience += this.game.scaleValue(this.typeIndex) * 90 / 100 * 2 * this.bonusFactor;
        logHead++;
        logHead = (logHead >= history.length) ? 0 : logHead;
        history[this.cursor][1] = 0;
        int levelStart = this.game.getSlotLevel(itemSlot);
        int dropRoll = Math.abs(this.random.nextInt() % 100);
        // 0..69 gives 1, 71..89 gives 2 and 91..99 gives 3. A roll of exactly 70 or 90 leaves
        // bounceTimer unchanged.
        if (dropRoll < 70) {
            this.bounceTimer = 1;
        }
        else if (dropRoll > 70 && dropRoll < 90) {
            this.bounceTimer = 2;
        }
        else if (dropRoll > 90) {
            this.bounceTimer = 3;
        }
        if (SaveData.getFlag(0) == 0) {
            this.counter = (byte) (this.counter + 1);
        }
        int rand = Math.abs(this.random.nextInt() % 100);
        int cum = 0;
        // Only the first pass for levelStart 0..17 takes entry 0 directly. Later passes overwrite
        // shootCooldown, so the last pass decides it.
        for (int i = 0; i < this.bounceTimer; i++) {
            if (i != 0 || levelStart < 0 || levelStart > 17) {
                for (int s = 0; s < this.game.getValue(levelStart); s++) {
                    cum += this.game.lookupValueAt(levelStart, s);
                    if (rand < cum) {
                        this.shootCooldown = this.game.readSlot(levelStart, s);
                    }
                }
            }
            else {
                this.shootCooldown = this.game.readSlot(levelStart, 0);
            }
        }
        // Kinds 6 and 7 keep the previous damage.
        if (getKind(itemSlot) == 1) {
            this.damage = 10;
        }
        else if (getKind(itemSlot) == 2) {
            this.damage = 13;
        }
        else if (getKind(itemSlot) == 3) {
            this.damage = 15;
        }
        else if (getKind(itemSlot) == 4) {
            this.damage = 15;
        }
        else if (getKind(itemSlot) == 5) {
            this.damage = 15;
        }
        else if (getKind(itemSlot) == 6 || getKind(itemSlot) == 7) {}
        else if (getKind(itemSlot) == 11) {
            this.damage = 20;
        }
        else {
            this.damage = 30;
        }
        // The result is cast to byte and wraps past 127. For example, 30 * 5 = 150 becomes -106.
        this.damage = (byte) (this.damage * this.difficulty2);
        // Points and items are only added while the board holds fewer than 100 entries.
        // SaveData.record runs either way.
        if (this.game.board.getSize() < 100) {
            this.game.buildStatusText();
            Board.points += this.damage;
            // Ids whose field 0 is 5 are added with a count of 2.
            if (TextUtil.getField(this.shootCooldown, 0) == 5) {
                this.game.board.addItem(this.shootCooldown, 2);
            }
            else {
                this.game.board.addItem(this.shootCooldown, 1);
            }
        }
        SaveData.record(this.shootCooldown);
    }

    public void chaseTarget(int enemySlot) {
        // The camera offset cancels in the X difference. Facing changes only when the horizontal
        // gap is strictly between minRange and maxRange.
        if (Math.abs(getX(enemySlot) - Camera.getOffsetX() - (this.game.board3.getX(0) - Camera.getOffsetX())) < this.maxRange && Math.abs(getX(enemySlot) - Camera.getOffsetX() - (this.game.board3.getX(0) - Camera.getOffsetX())) > this.minRange && getY(enemySlot) - Camera.getOffsetY() < this.game.board3.getY(0) - this.game.board3.getHeight(0) - Camera.getOffsetY() && getY(enemySlot) - Camera.getOffsetY() > this.game.board3.getY(0) - Camera.getOffsetY()) {
            // At equal X neither branch runs, and the action is left unchanged.
            if (this.game.board3.getX(0) > getX(enemySlot)) {
                setFlipped(enemySlot, false);
                setAction(enemySlot, 8, 0);
            }
            else if (this.game.board3.getX(0) < getX(enemySlot)) {
                setFlipped(enemySlot, true);
                setAction(enemySlot, 8, 0);
            }
        }
        if (Math.abs(getY(enemySlot) - Camera.getOffsetY() - Math.abs(this.game.board3.getY(0))) < this.maxRange && Math.abs(getY(enemySlot) - Camera.getOffsetY() - (this.game.board3.getY(0) - Camera.getOffsetY())) > this.minRange) {
            if (this.game.board3.getY(0) > getY(enemySlot)) {
                setAction(enemySlot, 6, 0);
            }
            else if (this.game.board3.getY(0) < getY(enemySlot)) {
                setAction(enemySlot, 7, 0);
            }
        }
    }

    /**
     * Rows follow getCount(). entityStates needs at least 12 columns for the slots used here, and
     * hpSlotIndex and levelSlotIndex must stay below 50.
     */
    public void allocateArrays() {
        this.extraStats = new int[getCount()][20];
        this.entityStates = new int[getCount()][50];
        this.enemies = new int[20][30];
    }

    public void updateCooldown() {
        // A value of -1 means the countdown is stopped. Starting from 0, the respawn below fires
        // on the 101st call.
        if (this.cooldownTimer != -1) {
            this.cooldownTimer++;
        }
        if (this.cooldownTimer > 100) {
            setHidden(this.focusIndex, false);
            // Slots 0 and 11 always get the same value. Types not listed are still shown again and
            // get their bounds updated with their current stats.
            if (getType(this.focusIndex) == 101) {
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
            // The timer is stopped before updateBounds so the respawn runs only once.
            this.cooldownTimer = -1;
            updateBounds(this.focusIndex, this.entityStates[this.focusIndex][levelSlotIndex], this.entityStates[this.focusIndex][hpSlotIndex]);
        }
    }
}
