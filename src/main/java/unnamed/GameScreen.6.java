package unnamed;

import a.c.Layer;
import java.util.Random;

/**
 * Layer that reacts to each entity according to its action number. It handles attack boxes, hit
 * exchanges with the player, the camera target and the hud focus, pickup marks, bosses and
 * switches. Per-entity state lives in entityStates and enemies, indexed by key.
 */
public class GameScreen
extends Layer {
    /**
     * Column of each enemies row that holds the bar hits lower; a bar at 0 or below ends a fight.
     * Static, so every screen shares it.
     */
    public static int barValueIndex = 0;
    /**
     * Column of each entityStates row that is set to 1 when the entity is hit. Static and shared.
     */
    public static int hitFlagIndex;
    int animFrame;
    boolean dead;
    /**
     * -1 when no entity overlaps the player. Only the entity that set it clears it.
     */
    int hoverTarget;
    byte clearState;
    boolean active;
    /**
     * Per-entity rows indexed by key. Column 1 is the attack set against the player's defense, and
     * column 11 is the value the player's hits lower.
     */
    public int[][] entityStates;
    int bonusTimer;
    public boolean visible2;
    short lastHitId;
    short ammoSlot;
    boolean inWater;
    int climbTimer;
    boolean counterAttack;
    int bossPhase;
    int attackPower;
    int spawnX;
    int lastTriggerId;
    int touchedItemId;
    GameMain game;
    int deathTimer;
    public int dashSpeed;
    /**
     * Per-entity rows indexed by key for fought enemies. The barValueIndex column is lowered by
     * hits, column 0 sets the 20% threshold, and column 5 is set to -1 on defeat or to 0 when a
     * skill try succeeds.
     */
    public int[][] enemies;
    int lastEvent;
    int aiState;
    boolean busy;
    /**
     * 0 until the first mark has shown. Reset to 0 whenever a death script runs.
     */
    byte firstMarkShown;
    boolean doorOpen;
    int initDone;
    /**
     * 0 until the second mark has shown. Reset to 0 whenever a death script runs.
     */
    byte secondMarkShown;
    int ammoCount;
    int[] markedIds;
    byte markSide;
    Random random;
    boolean animating;
    int hoverId;
    int switchEntityId;
    int lastStepId;
    byte bossPhase2;
    int targetTile;
    /**
     * Set to 1 once the final boss victory has been handled, so it is not handled again.
     */
    int victoryHandled;

    // Updates entity "key" according to its action type: hits, pickups and scripted events.
    @Override
    public void keyPressed(final int key) {
        // Nothing runs, afterKey included, while isKeyBValid holds or inWater is set.
        if (!GameMain.isKeyBValid() && !this.inWater) {
            switch (this.actionOf(key)) {
                case 17: {
                    this.lastTriggerId = key;
                    break;
                }
                case 100: {
                    this.game.board3.pendingKey = key;
                    this.bonusTimer = key;
                    // The burst plays only once: initDone goes to 1 and nothing in this method
                    // resets it. It waits while dialogStep is 0, but pendingKey and bonusTimer
                    // above are updated on every call.
                    if (this.game.dialogStep != 0 && this.initDone == 0) {
                        this.startBurst(key, this.game.board3.originX(0) + 20, this.game.board3.originY(0));
                        this.setLocked(key, true);
                        this.initDone = 1;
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
                    // If the exit is pending or the entity cannot act, this case returns, skipping
                    // lastStepId, the level 2 block and afterKey.
                    if (!this.game.exitPending && this.canAct(key)) {
                        this.targetTile = key;
                        if (!this.inWater && !this.game.exitPending) {
                            if (this.actionOf(key) == 101) {
                                // Each action has its own attack box, shifted left and up from the
                                // origin plus box offset and given a fixed size. For 101, a box
                                // offset of (5, 8) at origin (100, 200) gives a 43 by 40 box at
                                // (95, 188).
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 10, this.originY(key) + this.boxY(key) - 20, 43, 40);
                            }
                            else if (this.actionOf(key) == 102) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 20, this.originY(key) + this.boxY(key) - 16, 76, 60);
                            }
                            else if (this.actionOf(key) == 103) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 13, this.originY(key) + this.boxY(key) - 29, 59, 56);
                            }
                            else if (this.actionOf(key) == 104) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 10, this.originY(key) + this.boxY(key) - 23, 67, 60);
                            }
                            else if (this.actionOf(key) == 105) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 20, this.originY(key) + this.boxY(key) - 39, 93, 79);
                            }
                            else if (this.actionOf(key) == 106) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 13, this.originY(key) + this.boxY(key) - 31, 57, 60);
                            }
                            else if (this.actionOf(key) == 109) {
                                this.setAttackBox(key, this.originX(key) + this.boxX(key) - 17, this.originY(key) + this.boxY(key) - 32, 59, 56);
                            }
                            // The entity's hit rectangle is tested against the player's body box,
                            // so here the entity strikes the player.
                            if (rectsOverlap(this.originX(key) + this.hitOffsetX(key), this.originY(key) + this.hitOffsetY(key), this.hitW(key), this.hitH(key), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                                final int attack = this.entityStates[key][1];
                                // The cast keeps the low 16 bits. A result of 0 or less becomes
                                // 10, so attack 20 against defense 25 costs 10, while attack 30
                                // against defense 25 costs 5.
                                this.ammoSlot = (short)(attack - this.game.board3.defense);
                                if (this.ammoSlot <= 0) {
                                    this.ammoSlot = 10;
                                }
                                this.game.board3.hitPoints -= this.ammoSlot;
                                // nextInt() % 2 can be -1, 0 or 1, so the abs gives 0 or 1.
                                this.spawnEffect(this.ammoSlot, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.game.board3.originX(0);
                                final int originY = this.game.board3.originY(0);
                                final byte boxY = this.game.board3.boxY(0);
                                // (byte)key keeps only the low 8 bits, so keys above 127 arrive as
                                // negative values.
                                camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                            }
                            // While the player's mode is 52, the entity takes damage and the
                            // method returns. The overlap checks below, applyAction, lastHitId,
                            // the refresh marker and afterKey are all skipped for this call.
                            if (this.game.board3.moveMode(0) == 52 && this.canAct(key)) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                // abs(nextInt() % 3) adds 0 to 2, so weaponDamage 15 removes 15 to
                                // 17. The shown figure on the next line draws its own 0..2, so it
                                // need not match.
                                this.entityStates[key][11] = this.entityStates[key][11] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                // At 0 or below, the stage's script, if any, runs with both marks
                                // cleared so they can show again. A failing script is ignored, and
                                // dropItem still runs.
                                if (this.entityStates[key][11] <= 0) {
                                    // indexOf gives a negative value when stageOf(key) - 1 has no
                                    // script; then only dropItem runs.
                                    final int scriptIndex = a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.player2.story.run(a.b.a.SaveData.scriptName(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.dropItem(key);
                                }
                                return;
                            }
                            // The player's hit rectangle is tested against the entity's body box,
                            // so here the player strikes the entity. An entity already at 0 or
                            // below is finished off here instead of taking damage.
                            if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                                if (this.entityStates[key][11] <= 0) {
                                    final int scriptIndex = a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            // The lock slot is locked only when it is not busy; a
                                            // lock already held is left as it is.
                                            if (!this.game.camera.isSlotBusy(this.game.camera.lockSlot)) {
                                                this.game.camera.setLocked(this.game.camera.lockSlot, true);
                                            }
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.player2.story.run(a.b.a.SaveData.scriptName(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.dropItem(key);
                                }
                                else {
                                    // busy, the hit flag and lastHitId are set even for modes 9 to
                                    // 11, which take no damage below.
                                    this.busy = true;
                                    this.entityStates[key][hitFlagIndex] = 1;
                                    // Modes 0 to 8 fall into three groups by mode % 3. Modes 0, 3
                                    // and 6 give state 0. Modes 1, 4 and 7 give state 1. Modes 2,
                                    // 5 and 8 reset the pose and give state 2; mode 4, for
                                    // example, gives state 1. Modes 9, 10 and 11 skip both the
                                    // reaction and the damage. Any other mode takes damage with no
                                    // state change.
                                    if (this.moveMode(key) != 9 && this.moveMode(key) != 10 && this.moveMode(key) != 11) {
                                        if (this.moveMode(key) != 0 && this.moveMode(key) != 3 && this.moveMode(key) != 6) {
                                            if (this.moveMode(key) != 1 && this.moveMode(key) != 4 && this.moveMode(key) != 7) {
                                                if ((this.moveMode(key) == 2 || this.moveMode(key) == 5 || this.moveMode(key) == 8) && this.moveMode(key) != 11) {
                                                    this.setPose(key, this.poseOf(key));
                                                    this.setFieldValue(key, 11, 0);
                                                    this.setState(key, (byte)2);
                                                }
                                            }
                                            else if (this.moveMode(key) != 10) {
                                                this.setFieldValue(key, 10, 0);
                                                this.setState(key, (byte)1);
                                            }
                                        }
                                        else if (this.moveMode(key) != 9) {
                                            this.setFieldValue(key, 9, 0);
                                            this.setState(key, (byte)0);
                                        }
                                        // When an item is equipped, column 2 of its itemTable row
                                        // replaces weaponDamage as the amount removed.
                                        if (this.game.board3.equippedItem != -1) {
                                            this.entityStates[key][11] = this.entityStates[key][11] - this.game.itemTable[this.game.equipped[this.game.board3.equippedItem]][2] - Math.abs(this.random.nextInt() % 3);
                                        }
                                        else {
                                            this.entityStates[key][11] = this.entityStates[key][11] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                        }
                                        this.animating = true;
                                        // The remainder is taken before Math.abs, so the roll
                                        // stays in 0..99 even for Integer.MIN_VALUE. With <=, a
                                        // critChance of 10 passes on 11 of the 100 values, and a
                                        // critChance of 0 still passes on one.
                                        if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                            final EffectSpawner camera = this.game.camera;
                                            final int originX = this.originX(key);
                                            final int originY = this.originY(key);
                                            final byte boxY = this.boxY(key);
                                            final int halfHeight = this.boxH(key) / 2;
                                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            // A critical sets arrowCount to 6 before start2(1).
                                            // The refresh marker further down sets it to 1.
                                            this.game.arrowCount = 6;
                                            this.game.start2(1);
                                            // On a critical only the shown figure doubles; the
                                            // value at index 11 was lowered by the same amount on
                                            // both branches. The figure goes in negated, so
                                            // weaponDamage 15 with a roll of 1 gives -31. The
                                            // normal branch passes it positive.
                                            this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                            this.counterAttack = true;
                                        }
                                        else {
                                            final EffectSpawner camera = this.game.camera;
                                            final int originX = this.originX(key);
                                            final int originY = this.originY(key);
                                            final byte boxY = this.boxY(key);
                                            final int halfHeight = this.boxH(key) / 2;
                                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                            this.counterAttack = false;
                                        }
                                    }
                                }
                                this.lastHitId = (short)key;
                            }
                            // A hit from the camera's target slot gets the same reaction as the
                            // player's hit, but no random 0..2 is added, so weaponDamage 15
                            // removes exactly 15.
                            if (!this.game.camera.isSlotBusy(this.game.camera.targetSlot) && rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                                if (this.entityStates[key][11] <= 0) {
                                    final int scriptIndex = a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                                    if (scriptIndex >= 0) {
                                        try {
                                            if (!this.game.camera.isSlotBusy(this.game.camera.lockSlot)) {
                                                this.game.camera.setLocked(this.game.camera.lockSlot, true);
                                            }
                                            this.firstMarkShown = 0;
                                            this.secondMarkShown = 0;
                                            this.game.player2.story.run(a.b.a.SaveData.scriptName(scriptIndex));
                                        }
                                        catch (Exception ex) {}
                                    }
                                    this.dropItem(key);
                                }
                                else {
                                    if (this.game.board3.equippedItem != -1) {
                                        this.entityStates[key][11] = this.entityStates[key][11] - this.game.itemTable[this.game.equipped[this.game.board3.equippedItem]][2];
                                    }
                                    else {
                                        this.entityStates[key][11] = this.entityStates[key][11] - this.game.board3.weaponDamage[this.game.choiceIndex];
                                    }
                                    if (this.moveMode(key) != 9 || this.moveMode(key) != 10 || this.moveMode(key) != 11) {
                                        if (this.moveMode(key) != 0 && this.moveMode(key) != 3 && this.moveMode(key) != 6) {
                                            if (this.moveMode(key) != 1 && this.moveMode(key) != 4 && this.moveMode(key) != 7) {
                                                if ((this.moveMode(key) == 2 || this.moveMode(key) == 5 || this.moveMode(key) == 8) && this.moveMode(key) != 11) {
                                                    this.setPose(key, this.poseOf(key));
                                                    this.setFieldValue(key, 11, 0);
                                                    this.setState(key, (byte)2);
                                                }
                                            }
                                            else if (this.moveMode(key) != 10) {
                                                this.setFieldValue(key, 10, 0);
                                                this.setState(key, (byte)1);
                                            }
                                        }
                                        else if (this.moveMode(key) != 9) {
                                            this.setFieldValue(key, 9, 0);
                                            this.setState(key, (byte)0);
                                        }
                                        this.lastHitId = (short)key;
                                        this.animating = true;
                                        if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                            final EffectSpawner camera = this.game.camera;
                                            final int originX = this.originX(key);
                                            final int originY = this.originY(key);
                                            final byte boxY = this.boxY(key);
                                            final int halfHeight = this.boxH(key) / 2;
                                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.game.arrowCount = 6;
                                            this.game.start2(1);
                                            this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                            this.counterAttack = true;
                                        }
                                        else {
                                            final EffectSpawner camera = this.game.camera;
                                            final int originX = this.originX(key);
                                            final int originY = this.originY(key);
                                            final byte boxY = this.boxY(key);
                                            final int halfHeight = this.boxH(key) / 2;
                                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                            this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                            this.counterAttack = false;
                                        }
                                    }
                                }
                            }
                            // applyAction runs for every entity that gets this far, hit or not,
                            // using the player's moveFlags.
                            PlayerStats.applyAction(this, key, false, this.game.board3.moveFlags);
                        }
                        this.lastHitId = (short)key;
                        // The marker effect and the markedIds entry need an entity that can still
                        // act. arrowCount and start2 run either way.
                        if (this.game.board3.needsRefresh) {
                            if (this.canAct(key)) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)209, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0, (short)-1);
                                this.markedIds[key] = 1;
                            }
                            this.game.arrowCount = 1;
                            this.game.start2(1);
                        }
                        break;
                    }
                    // Reached only when the exit is pending or the entity cannot act.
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
                    // typeOf decides which mark this entity may show: 0 shows the first, 1 the
                    // second, and any other value neither.
                    this.markSide = a.b.a.SaveData.typeOf(this.itemIdOf(key));
                    if (this.markSide == 0) {
                        // On stages 19, 20 and 36, meeting a side 0 entity also counts the second
                        // mark as shown. A side 1 entity then shows nothing until a death script
                        // clears both flags.
                        if (this.game.player2.stageId == 19 || this.game.player2.stageId == 20 || this.game.player2.stageId == 36) {
                            this.secondMarkShown = 1;
                        }
                        if (this.firstMarkShown == 0) {
                            this.firstMarkShown = 1;
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            // Each mark spawns once per clearing of its flag, 9 to the right of
                            // and 30 above the entity's origin.
                            camera.spawn(originX + 9, originY - 30, (short)18, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)2, (short)-1);
                        }
                    }
                    else if (this.markSide == 1) {
                        // On stages 19 and 20 the reverse also holds: a side 1 entity counts the
                        // first mark as shown.
                        if (this.game.player2.stageId == 19 || this.game.player2.stageId == 20) {
                            this.firstMarkShown = 1;
                        }
                        if (this.secondMarkShown == 0) {
                            this.secondMarkShown = 1;
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            camera.spawn(originX + 9, originY - 30, (short)18, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)6, (short)-1);
                        }
                    }
                    if (this.actionOf(key) == 114) {
                        this.lastEvent = key;
                    }
                    // hoverTarget follows the last overlapping entity. Only that same entity
                    // moving off clears it, so leaving a different entity does not reset it.
                    if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                        this.hoverTarget = key;
                        break;
                    }
                    if (this.hoverTarget == key) {
                        this.hoverTarget = -1;
                    }
                    break;
                }
                case 110: {
                    // An entity that cannot act has field 0 zeroed, and the method returns without
                    // reaching afterKey.
                    if (!this.canAct(key)) {
                        this.setFieldValue(key, 0, 0);
                        return;
                    }
                    // With active false, the entity only gets snapToWall and updateAi at the end
                    // of the case.
                    if (this.active) {
                        this.ammoCount = key;
                        this.climbTimer = key;
                        this.updateEnemy(key);
                        // When the player strikes here, damage goes to
                        // enemies[key][barValueIndex], not to entityStates, and the 212 effect
                        // follows the 210 one.
                        if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.start2(1);
                                this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + -Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = true;
                            }
                            else {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = false;
                            }
                            final int[] array = this.enemies[key];
                            final int index = GameScreen.barValueIndex;
                            // The amount removed draws its own 0..2, separate from the one in the
                            // shown figure.
                            array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        // In player mode 52, this case shows a hit but removes nothing. It then
                        // returns before snapToWall and updateAi at the end of the case.
                        if (this.game.board3.moveMode(0) == 52 && this.canAct(key)) {
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                            return;
                        }
                        // Both this check and the hud focus check below can cost the player
                        // attackPower in the same call. attackPower is a single field of this
                        // screen, shared by every entity.
                        if (rectsOverlap(this.originX(key) + this.hitOffsetX(key), this.originY(key) + this.hitOffsetY(key), this.hitW(key), this.hitH(key), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                            this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                            this.game.board3.hitPoints -= this.attackPower;
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.game.board3.originX(0);
                            final int originY = this.game.board3.originY(0);
                            final byte boxY = this.game.board3.boxY(0);
                            camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                        }
                        if (rectsOverlap(this.game.hud.originX(this.game.hud.focusSlot) + this.hitOffsetX(this.game.hud.focusSlot), this.game.hud.originY(this.game.hud.focusSlot) + this.game.hud.hitOffsetY(this.game.hud.focusSlot), this.game.hud.hitW(this.game.hud.focusSlot), this.game.hud.hitH(this.game.hud.focusSlot), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                            this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                            this.game.board3.hitPoints -= this.attackPower;
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.game.board3.originX(0);
                            final int originY = this.game.board3.originY(0);
                            final byte boxY = this.game.board3.boxY(0);
                            camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                        }
                        this.lastHitId = (short)key;
                        if (rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.start2(1);
                                this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = true;
                            }
                            else {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = false;
                            }
                            final int[] array = this.enemies[key];
                            final int index = GameScreen.barValueIndex;
                            array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        // The steps inside the try only take effect if the script runs: when run
                        // throws, the lines after it are skipped, so active stays true and this
                        // branch runs again on the next call. dead, aiAssist and inCombat change
                        // either way, and also when the stage has no script.
                        if (this.enemies[key][GameScreen.barValueIndex] <= 0) {
                            this.dead = true;
                            this.game.board3.aiAssist = false;
                            final int scriptIndex = a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                            if (scriptIndex >= 0) {
                                try {
                                    this.setFieldValue(key, 0, 0);
                                    this.game.player2.story.run(a.b.a.SaveData.scriptName(scriptIndex));
                                    this.enemies[key][5] = -1;
                                    this.active = false;
                                    GameMain.subState = 1;
                                }
                                catch (Exception ex) {}
                            }
                            this.game.board3.inCombat = false;
                        }
                    }
                    this.snapToWall(key);
                    this.updateAi(key);
                    break;
                }
                case 111: {
                    // Unlike 110, an entity that cannot act returns without touching field 0.
                    if (this.canAct(key)) {
                        if (this.active) {
                            this.ammoCount = key;
                            this.updateEnemy(key);
                            // Movement runs before the hit checks here, so the overlaps use the
                            // updated position. Case 110 moves after its checks.
                            this.snapToWall(key);
                            this.updateAi(key);
                            if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.start2(1);
                                    this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = true;
                                }
                                else {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = false;
                                }
                                final int[] array = this.enemies[key];
                                final int index = GameScreen.barValueIndex;
                                array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            if (this.game.board3.moveMode(0) == 52 && this.canAct(key)) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                return;
                            }
                            if (rectsOverlap(this.originX(key) + this.hitOffsetX(key), this.originY(key) + this.hitOffsetY(key), this.hitW(key), this.hitH(key), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                                this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                                this.game.board3.hitPoints -= this.attackPower;
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.game.board3.originX(0);
                                final int originY = this.game.board3.originY(0);
                                final byte boxY = this.game.board3.boxY(0);
                                camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                            }
                            this.lastHitId = (short)key;
                            if (rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.start2(1);
                                    this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = true;
                                }
                                else {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = false;
                                }
                                final int[] array = this.enemies[key];
                                final int index = GameScreen.barValueIndex;
                                array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            // The script name is fixed here and the call sits outside any try. An
                            // exception from it leaves enemies[key][5] and active unchanged and
                            // escapes keyPressed.
                            if (this.enemies[key][GameScreen.barValueIndex] <= 0) {
                                a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                                this.game.player2.story.run("Task_26_end");
                                this.enemies[key][5] = -1;
                                this.active = false;
                                GameMain.subState = 1;
                                this.game.board3.inCombat = false;
                            }
                        }
                        break;
                    }
                    return;
                }
                case 112: {
                    // This case has no canAct check, so an active boss is updated on every call.
                    if (this.active) {
                        this.ammoCount = key;
                        this.updateBoss(key);
                        this.snapToWall(key);
                        this.updateAi(key);
                        this.snapToFloor(key);
                        this.tryPushLeft(key);
                        PlayerStats.applyAction(this, key, false, this.game.board3.skillSlot);
                        // The four tries run in order and stop at the first that succeeds. Any
                        // success puts bossPhase back to 0.
                        if (PlayerStats.tryAttack(this, key, this.game.board3.skillSlot)) {
                            this.bossPhase = 0;
                        }
                        else if (PlayerStats.tryGuard(this, key, this.game.board3.skillSlot)) {
                            this.bossPhase = 0;
                        }
                        else if (PlayerStats.tryDodge(this, key, this.game.board3.skillSlot)) {
                            this.bossPhase = 0;
                        }
                        else if (PlayerStats.trySpecial(this, key, this.game.board3.skillSlot)) {
                            this.bossPhase = 0;
                        }
                        if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.start2(1);
                                this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = true;
                            }
                            else {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = false;
                            }
                            final int[] array = this.enemies[key];
                            final int index = GameScreen.barValueIndex;
                            array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        if (this.game.board3.moveMode(0) == 52 && this.canAct(key)) {
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                            return;
                        }
                        if (rectsOverlap(this.originX(key) + this.hitOffsetX(key), this.originY(key) + this.hitOffsetY(key), this.hitW(key), this.hitH(key), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                            this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                            this.game.board3.hitPoints -= this.attackPower;
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.game.board3.originX(0);
                            final int originY = this.game.board3.originY(0);
                            final byte boxY = this.game.board3.boxY(0);
                            camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                        }
                        if (rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                            if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.game.arrowCount = 6;
                                this.game.start2(1);
                                this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = true;
                            }
                            else {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                this.counterAttack = false;
                            }
                            final int[] array = this.enemies[key];
                            final int index = GameScreen.barValueIndex;
                            array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                            final EffectSpawner camera = this.game.camera;
                            final int originX = this.originX(key);
                            final int originY = this.originY(key);
                            final byte boxY = this.boxY(key);
                            final int halfHeight = this.boxH(key) / 2;
                            camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        }
                        this.lastHitId = (short)key;
                        if (this.enemies[key][GameScreen.barValueIndex] <= 0) {
                            // Only stage 6 ends the fight with a scene and turns active off.
                            // subState becomes 1 even if loading or running the script throws.
                            if (this.game.player2.stageId == 6) {
                                try {
                                    this.game.player2.story.loadScript("Game_JQx2");
                                    this.game.player2.story.run("plot_02");
                                    this.clearState = 1;
                                    this.bossPhase = -1;
                                    this.active = false;
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            else {
                                // Other stages leave active true. bossPhase is -1 only while
                                // applyStage and the refresh run, and it ends at 0.
                                this.bossPhase = -1;
                                this.game.player2.applyStage(0);
                                this.game.hud.refresh();
                                this.setFieldValue(key, 0, 0);
                                this.bossPhase = 0;
                            }
                            this.game.board3.inCombat = false;
                        }
                    }
                    break;
                }
                case 113: {
                    if (this.canAct(key)) {
                        // ammoCount is set before the active check, so an inactive boss still
                        // records it.
                        this.ammoCount = key;
                        if (this.active) {
                            this.updateFinalBoss(key);
                            PlayerStats.applyAction(this, key, false, this.game.board3.skillSlot);
                            // These are the same ordered tries as in 112, but a success also
                            // resets aiState and enemies[key][5].
                            if (PlayerStats.tryAttack(this, key, this.game.board3.skillSlot)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[key][5] = 0;
                            }
                            else if (PlayerStats.tryGuard(this, key, this.game.board3.skillSlot)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[key][5] = 0;
                            }
                            else if (PlayerStats.tryDodge(this, key, this.game.board3.skillSlot)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[key][5] = 0;
                            }
                            else if (PlayerStats.trySpecial(this, key, this.game.board3.skillSlot)) {
                                this.bossPhase = 0;
                                this.aiState = 0;
                                this.enemies[key][5] = 0;
                            }
                            if (this.game.board3.moveMode(0) == 52 && this.canAct(key)) {
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                return;
                            }
                            // Mode 4 with hitOffsetX 4 adds a column strike: 26 wide and 300 tall,
                            // starting at the origin's y and 12 left of originX. For example,
                            // originX 100 spans x from 88 to 114. The ordinary hit check further
                            // down can cost the player a second attackPower in the same call.
                            if (this.moveMode(key) == 4 && this.hitOffsetX(key) == 4 && rectsOverlap(this.originX(key) - 12, this.originY(key), 26, 300, this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                                this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                                this.game.board3.hitPoints -= this.attackPower;
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.game.board3.originX(0);
                                final int originY = this.game.board3.originY(0);
                                final byte boxY = this.game.board3.boxY(0);
                                camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                            }
                            if (rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.start2(1);
                                    this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = true;
                                }
                                else {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = false;
                                }
                                final int[] array = this.enemies[key];
                                final int index = GameScreen.barValueIndex;
                                array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            // The player's strike is checked after the camera target's here, so
                            // both can land in one call.
                            if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                                if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.game.arrowCount = 6;
                                    this.game.start2(1);
                                    this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = true;
                                }
                                else {
                                    final EffectSpawner camera = this.game.camera;
                                    final int originX = this.originX(key);
                                    final int originY = this.originY(key);
                                    final byte boxY = this.boxY(key);
                                    final int halfHeight = this.boxH(key) / 2;
                                    camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                                    this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                                    this.counterAttack = false;
                                }
                                final int[] array = this.enemies[key];
                                final int index = GameScreen.barValueIndex;
                                array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.originX(key);
                                final int originY = this.originY(key);
                                final byte boxY = this.boxY(key);
                                final int halfHeight = this.boxH(key) / 2;
                                camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                            }
                            if (rectsOverlap(this.originX(key) + this.hitOffsetX(key), this.originY(key) + this.hitOffsetY(key), this.hitW(key), this.hitH(key), this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0))) {
                                this.spawnEffect(this.attackPower, this.game.board3.originX(0), this.game.board3.originY(0), Math.abs(this.random.nextInt() % 2));
                                this.game.board3.hitPoints -= this.attackPower;
                                final EffectSpawner camera = this.game.camera;
                                final int originX = this.game.board3.originX(0);
                                final int originY = this.game.board3.originY(0);
                                final byte boxY = this.game.board3.boxY(0);
                                camera.spawn(originX, originY + boxY, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)key, (byte)0, (short)-1);
                            }
                            this.lastHitId = (short)key;
                            // Victory is handled once, guarded by victoryHandled. The break at the
                            // end of this block leaves the switch every time the bar is at 0 or
                            // below, so the 20% check is never reached then.
                            if (this.enemies[key][GameScreen.barValueIndex] <= 0) {
                                this.game.bonusFlag = true;
                                this.hoverTarget = -1;
                                if (this.victoryHandled == 0) {
                                    this.doorOpen = true;
                                    this.active = false;
                                    // With dialogStep nonzero, the message script runs, and
                                    // subState changes only when such a script exists. With
                                    // dialogStep 0, a fixed scene is loaded and played instead.
                                    if (this.game.dialogStep != 0) {
                                        final int scriptIndex = a.b.a.SaveData.indexOf(this.stageOf(key) - 1);
                                        if (scriptIndex >= 0) {
                                            try {
                                                this.game.player2.story.run(a.b.a.SaveData.messageName(scriptIndex));
                                            }
                                            catch (Exception ex) {}
                                            GameMain.subState = 1;
                                        }
                                    }
                                    if (this.game.dialogStep == 0) {
                                        try {
                                            this.aiState = -1;
                                            this.game.player2.story.loadScript("Game_JQx");
                                            this.game.player2.story.run("plot_001");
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
                                    // hud.refresh runs once more when dialogStep is not 0, after
                                    // dirty has been cleared.
                                    this.victoryHandled = 1;
                                    this.setFieldValue(key, 0, 0);
                                    this.game.hud.refresh();
                                    this.game.hud.dirty = false;
                                    this.animFrame = 1;
                                    if (this.game.dialogStep != 0) {
                                        this.game.hud.refresh();
                                    }
                                }
                                break;
                            }
                            // Read with && binding before ||: the code below runs only on stage 33
                            // or 39, only while bossPhase2 is 0, and only once the bar drops under
                            // enemies[key][0] / 100 * 20. The division truncates first, so 550
                            // gives 5 * 20 = 100 rather than 110, and any value under 100 gives 0.
                            // A bar at or below 0 has already left through the break above, so
                            // with a threshold of 0 this never runs.
                            if (this.game.player2.stageId != 33 && this.game.player2.stageId != 39 || this.bossPhase2 != 0 || this.enemies[key][GameScreen.barValueIndex] >= this.enemies[key][0] / 100 * 20) {
                                break;
                            }
                            // Boss_Dead plays only when dialogStep is 1 or 3. On other steps the
                            // threshold is still marked as passed.
                            if (this.game.dialogStep == 1) {
                                try {
                                    this.game.player2.story.run("Boss_Dead");
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            else if (this.game.dialogStep == 3) {
                                try {
                                    this.game.player2.story.run("Boss_Dead");
                                }
                                catch (Exception ex) {}
                                GameMain.subState = 1;
                            }
                            this.game.hud.refresh();
                            this.bossPhase2 = 1;
                            this.setFieldValue(key, 0, 0);
                            this.game.hud.dirty = true;
                            this.animFrame = 1;
                        }
                        break;
                    }
                    return;
                }
                case 123:
                case 127:
                case 129: {
                    // touchedItemId follows the last overlapping item. Only that same item moving
                    // off clears it.
                    if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.boxX(0), this.game.board3.originY(0) + this.game.board3.boxY(0), this.game.board3.boxW(0), this.game.board3.boxH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                        this.touchedItemId = key;
                        break;
                    }
                    if (this.touchedItemId == key) {
                        this.touchedItemId = -1;
                    }
                    break;
                }
                case 208: {
                    this.switchEntityId = key;
                    // Type 1 shows the status. Type 11 shows the dialog and hides the status.
                    // showDialog is never cleared here.
                    if (this.keyTypeOf(key) == 1) {
                        this.game.player2.showStatus = true;
                        break;
                    }
                    if (this.keyTypeOf(key) == 11) {
                        this.game.player2.showDialog = true;
                        this.game.player2.showStatus = false;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Action 117 also goes through the mark case above, which always breaks, so this line
            // always runs for it.
            if (this.actionOf(key) == 117) {
                this.lastStepId = key;
            }
            // On level 2, every entity that reaches this point can be hit by the camera target and
            // by the player, whatever its action, and each hit lowers enemies[key][barValueIndex].
            // enemies must therefore hold a row for key. Cases 110 to 113 break out to here, so
            // their overlaps are counted a second time in the same call.
            if (this.game.level == 2) {
                if (rectsOverlap(this.game.camera.originX(this.game.camera.targetSlot) + this.game.camera.hitOffsetX(this.game.camera.targetSlot), this.game.camera.originY(this.game.camera.targetSlot) + this.game.camera.hitOffsetY(this.game.camera.targetSlot), this.game.camera.hitW(this.game.camera.targetSlot), this.game.camera.hitH(this.game.camera.targetSlot), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key)) && !this.game.camera.isSlotBusy(this.game.camera.targetSlot)) {
                    if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                        final EffectSpawner camera = this.game.camera;
                        final int originX = this.originX(key);
                        final int originY = this.originY(key);
                        final byte boxY = this.boxY(key);
                        final int halfHeight = this.boxH(key) / 2;
                        camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.game.arrowCount = 6;
                        this.game.start2(1);
                        this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                        this.counterAttack = true;
                    }
                    else {
                        final EffectSpawner camera = this.game.camera;
                        final int originX = this.originX(key);
                        final int originY = this.originY(key);
                        final byte boxY = this.boxY(key);
                        final int halfHeight = this.boxH(key) / 2;
                        camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                        this.counterAttack = false;
                    }
                    final int[] array = this.enemies[key];
                    final int index = GameScreen.barValueIndex;
                    array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                    final EffectSpawner camera = this.game.camera;
                    final int originX = this.originX(key);
                    final int originY = this.originY(key);
                    final byte boxY = this.boxY(key);
                    final int halfHeight = this.boxH(key) / 2;
                    camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                }
                if (rectsOverlap(this.game.board3.originX(0) + this.game.board3.hitOffsetX(0), this.game.board3.originY(0) + this.game.board3.hitOffsetY(0), this.game.board3.hitW(0), this.game.board3.hitH(0), this.originX(key) + this.boxX(key), this.originY(key) + this.boxY(key), this.boxW(key), this.boxH(key))) {
                    if (Math.abs(this.random.nextInt() % 100) <= this.game.board3.critChance) {
                        final EffectSpawner camera = this.game.camera;
                        final int originX = this.originX(key);
                        final int originY = this.originY(key);
                        final byte boxY = this.boxY(key);
                        final int halfHeight = this.boxH(key) / 2;
                        camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.game.arrowCount = 6;
                        this.game.start2(1);
                        this.spawnEffect(-(this.game.board3.weaponDamage[this.game.choiceIndex] * 2 + Math.abs(this.random.nextInt() % 3)), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                        this.counterAttack = true;
                    }
                    else {
                        final EffectSpawner camera = this.game.camera;
                        final int originX = this.originX(key);
                        final int originY = this.originY(key);
                        final byte boxY = this.boxY(key);
                        final int halfHeight = this.boxH(key) / 2;
                        camera.spawn(originX, originY + boxY + halfHeight, (short)210, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                        this.spawnEffect(this.game.board3.weaponDamage[this.game.choiceIndex] + Math.abs(this.random.nextInt() % 3), this.originX(key), this.originY(key), Math.abs(this.random.nextInt() % 2));
                        this.counterAttack = false;
                    }
                    final int[] array = this.enemies[key];
                    final int index = GameScreen.barValueIndex;
                    array[index] = array[index] - this.game.board3.weaponDamage[this.game.choiceIndex] - Math.abs(this.random.nextInt() % 3);
                    final EffectSpawner camera = this.game.camera;
                    final int originX = this.originX(key);
                    final int originY = this.originY(key);
                    final byte boxY = this.boxY(key);
                    final int halfHeight = this.boxH(key) / 2;
                    camera.spawn(originX, originY + boxY + halfHeight, (short)212, (byte)0, (byte)0, false, "", (byte)0, (byte)2, (byte)0, (short)-1);
                }
            }
            // afterKey runs only on paths that break out of the switch. Every return above skips
            // it.
            this.afterKey(key);
        }
    }
}
