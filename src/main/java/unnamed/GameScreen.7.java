package unnamed;

import engine.graphics.text.TextPanel;
import engine.scene.Camera;
import engine.scene.Layer;
import javax.microedition.lcdui.Graphics;

// Sprite layer for the combat units: floating damage numbers, health bar, respawn queue
// and the per-type reactions when a sprite's action finishes.
public class GameScreen extends Layer {

    public static int[][] history; // [row][0] = sprite index (-1 when empty), [row][1] = tick counter

    public static int barValueIndex = 0;
    public static int activeFlagIndex = 0;
    public static int hpSlotIndex = 0;
    public static int levelSlotIndex = 0;
    public static int finalScore;

    int ammoCount;
    short ammoSlot;
    int typeIndex;

    int armed, chainCount, burnTimer, colCount, aiState, phase;

    public int[][] enemies;

    public int[][] extraStats;

    public int[][] entityStates;

    int bonusTimer;
    int currentTurn;
    int fireCooldown;
    int sleepPhase;
    int bossPhase;
    boolean bossAlive;
    boolean busy;
    boolean animating;
    boolean counterAttack;
    public boolean enabled;

    GameMain game;

    // Floating numbers: [0] value (-9999 = free), [1] x, [2] y, [3] digit count,
    // [4] age, [5] frame, [6] horizontal drift direction
    int[][] effects;

    int entityCount;

    byte cursor;
    int notInRangeFlag;

    int fireRate;
    int animFrame2;

    // Resets the clip to the full screen except for types 110 to 113.
    public void showModeChoice(Graphics g, int pressedKey) {
        if (pressedKey != 110 && pressedKey != 111 && pressedKey != 112 && pressedKey != 113) {
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        }
    }

    public void renderVignette() {
        // Monsters are initialised only when isKeyBValid is false. Removed sprites are skipped.
        if (!GameMain.isKeyBValid()) {
            for (int i = 0; i < getCount(); i++) {
                if (!isRemoved(i)) {
                    initMonster(i);
                }
            }
        }
    }

    public void updateTargetCounting(int i, int slot0XB) {
        // After the marker is spawned, phase becomes 1. It spawns again only if currentTurn and
        // slot0XB are both 1.
        if (currentTurn == phase && phase == slot0XB) {
            game.camera.addSprite(getX(i) + 13, getY(i) - 29, (short) 18, (byte) 0, (byte) 0, false, "", (byte) 0,
                    (byte) 0, (byte) 1, (short) -1);
            phase = 1;
        }

        // Check overlap between the first board3 sprite and this sprite's collision box
        if (!rectsOverlap(game.board3.getX(0) + game.board3.getBoxX(0), game.board3.getY(0) + game.board3.getBoxY(0),
                game.board3.getBoxWidth(0), game.board3.getBoxHeight(0),
                getX(i) + getBoxX(i), getY(i) + getBoxY(i), getBoxWidth(i), getBoxHeight(i))) {
            // Non-overlapping logic
            if (notInRangeFlag == 0 && phase == 1) {
                game.camera.setAction(game.camera.iconIndex, 1, 0);
                notInRangeFlag = 1;
                fireRate = 0;
            }
        } else {
            // Overlapping logic
            if (fireRate == 0) {
                game.camera.setAction(game.camera.iconIndex, 4, 0);
                fireRate = 1;
                notInRangeFlag = 0;
            }
        }
    }

    public void drawEffects(Graphics g) {
        for (int i = 0; i < effects.length; i++) {
            if (effects[i][0] != -9999) {
                // The digit count is filled in on the first pass and drawing starts on the next
                // one. For example, -250 gives 3 digits and 0 gives 1.
                if (effects[i][3] == 0) {
                    effects[i][3] = Integer.toString(GameSettings.abs(effects[i][0])).length();
                } else {
                    // The clip is reset before each number because other drawing may have narrowed
                    // it.
                    g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    if (effects[i][0] > 0) {
                        // The frame picks the vertical path: 0–4 rise 10 px, 5–9 drop 11 px, 10–14
                        // rise 5 px, 15–19 drop 5 px. After 20 frames the net move is 5 px down.
                        // Frames from 20 on draw nothing.
                        switch (effects[i][5]) { // frame
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // Positions are world coordinates, so the scroll is subtracted.
                                // The number is centred on 11 px digits; 3 digits shift it left by
                                // 16.
                                TextPanel.drawNumber(g, game.imgList[0], effects[i][0],
                                        effects[i][1] - Camera.getScrollX() - effects[i][3] * 11 / 2,
                                        effects[i][2] - Camera.getScrollY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), effects[i][3], false);
                                effects[i][2] = effects[i][2] - 10;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                TextPanel.drawNumber(g, game.imgList[0], effects[i][0],
                                        effects[i][1] - Camera.getScrollX() - effects[i][3] * 11 / 2,
                                        effects[i][2] - Camera.getScrollY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), effects[i][3], false);
                                effects[i][2] = effects[i][2] + 11;
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                TextPanel.drawNumber(g, game.imgList[0], effects[i][0],
                                        effects[i][1] - Camera.getScrollX() - effects[i][3] * 11 / 2,
                                        effects[i][2] - Camera.getScrollY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), effects[i][3], false);
                                effects[i][2] = effects[i][2] - 5;
                                break;
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                TextPanel.drawNumber(g, game.imgList[0], effects[i][0],
                                        effects[i][1] - Camera.getScrollX() - effects[i][3] * 11 / 2,
                                        effects[i][2] - Camera.getScrollY() - 14,
                                        game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), effects[i][3], false);
                                effects[i][2] = effects[i][2] + 5;
                                break;
                            default:
                                break;
                        }
                        // The drift is 2 px per frame, left for 0 and right for 1. Any other value
                        // keeps x fixed.
                        if (effects[i][6] == 0) {
                            effects[i][1] = effects[i][1] - 2;
                        } else if (effects[i][6] == 1) {
                            effects[i][1] = effects[i][1] + 2;
                        }
                    } else if (effects[i][0] < 0) {
                        // Negative values use the second digit image with 18 px digits. For
                        // example, 3 digits shift left by 27. The number rises 2 px per frame.
                        TextPanel.drawNumber(g, game.imgList[1], GameSettings.abs(effects[i][0]),
                                effects[i][1] - Camera.getScrollX() - effects[i][3] * 18 / 2,
                                effects[i][2] - Camera.getScrollY() - 26,
                                game.imgList[1].getWidth() / 10, game.imgList[1].getHeight(), effects[i][3], false);
                        effects[i][2] = effects[i][2] - 2;
                    } else if (effects[i][0] == 0) {
                        // A zero value draws a text label instead of digits.
                        TextPanel.drawString(g, "Chưa trúng",
                                effects[i][1] - Camera.getScrollX(),
                                effects[i][2] - Camera.getScrollY() - 26, 0, 16777215, 17);
                        effects[i][2] = effects[i][2] - 2;
                    }
                    effects[i][4] = effects[i][4] + 1;
                    effects[i][5] = effects[i][5] + 1;
                    // After 21 frames the slot is freed by setting -9999 and its frame is
                    // restarted at 0.
                    if (effects[i][4] > 20) {
                        effects[entityCount][6] = -1;
                        effects[i][5] = 0;
                        effects[i][0] = -9999;
                    }
                }
            }
        }
    }

    public void syncPositions() {
        for (int i = 0; i < getCount(); i++) {
            if (!isRemoved(i)) {
                game.spawnTable[i][0] = getX(i);
                game.spawnTable[i][1] = getY(i);
            }
        }
    }

    public void refreshSlots() {
        for (int i = 0; i < getCount(); i++) {
            if (!isRemoved(i)) {
                resetStats(i);
            }
        }
    }

    // Returns true on the frame the rising bonus animation ends.
    public boolean useSlot0XB4(Graphics g, int idx) {
        // animFrame2 runs from 1 to 30. Only the call that finds it at 30 returns true, and that
        // call resets it.
        if (animating) {
            if (animFrame2 >= 30) {
                animating = false;
                animFrame2 = 0;
                return true;
            } else {
                // While counterAttack is set the frame does not advance. The animation pauses and
                // never reports its end until the flag clears.
                if (!counterAttack) {
                    animFrame2++;
                    // Draw the bonus amount for the current choice, rising one pixel per frame
                    if (game.choiceIndex == 0) {
                        TextPanel.drawNumber(g, game.imgList[0], PlayerStats.bonusAmounts[0],
                                getX(idx), getY(idx) - animFrame2,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    } else if (game.choiceIndex == 1) {
                        TextPanel.drawNumber(g, game.imgList[0], PlayerStats.bonusAmounts[1],
                                getX(idx), getY(idx) - animFrame2,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    } else if (game.choiceIndex == 2) {
                        TextPanel.drawNumber(g, game.imgList[0], PlayerStats.bonusAmounts[2],
                                getX(idx), getY(idx) - animFrame2,
                                game.imgList[0].getWidth() / 10, game.imgList[0].getHeight(), 2, true);
                    }
                }
            }
        }
        return false;
    }

    public void triggerSlot(int i, int slot0XB2, int weaponType, int weaponPower) {
        if (slot0XB2 == 1 && armed == 0) {
            addSprite(getX(i), getY(i), (short) 18, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 1,
                    (short) -1);
            armed = 1;
        }
    }

    public void tryCollectSlot(int i, int weaponType, int weaponPower, int maxWeaponDur, int basePower) {
        // Sprites whose finalScore column is 1 are skipped. onActionEnd sets it back to 0 for
        // types 101–106 and 109 when action 9, 10 or 11 ends.
        if (entityStates[i][finalScore] != 1) {
            // Overlap takes priority; chasePlayer is only tried when there is no overlap.
            if (overlapsPlayer(i, weaponType, weaponPower, maxWeaponDur, basePower)) {
                chasePlayer2(i);
            } else if (chasePlayer(i)) {
                updateEnemy2(i);
            }
        }
    }

    public void drawHealthBar(Graphics g) {
        // -1 means there is no tracked sprite. Clearing it once the sprite is removed stops the
        // bar from being drawn.
        if (ammoSlot != -1) {
            if (isRemoved(ammoSlot)) {
                ammoSlot = -1;
            } else {
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                // Red health bar with proportional width
                g.setColor(210, 36, 8);
                // The bar is drawn at y 60 and is 2 px tall. Its width comes from the
                // barValueIndex column measured against column 0, on a 140 px scale.
                g.fillRect(0, 60,
                        scaleRatio(enemies[ammoSlot][barValueIndex], enemies[ammoSlot][0], 140), 2);
            }
        }
    }

    @Override
    public void onActionEnd(int row) {
        // The base layer handles the end of the action before the per-type reactions below.
        super.onActionEnd(row);
        int j = this.getType(row);
        switch (j) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 109:
                // Only the end of action 9, 10 or 11 releases busy and clears the finalScore
                // column.
                if (getAction(row) == 9
                        || getAction(row) == 10
                        || getAction(row) == 11) {
                    this.busy = false;
                    this.entityStates[row][finalScore] = 0;
                }
                break;
            case 110:
                if (getAction(row) == 2) {
                    this.enemies[row][5] = 0;
                    this.enemies[row][14] = 0;
                } else if (getAction(row) == 3) {
                    this.enemies[row][6] = 0;
                }
                break;

            case 112:
                if (getAction(row) == 4) {
                    this.bossPhase = 0;
                } else if (getAction(row) == 5) {
                    this.bossAlive = true;
                    this.colCount = 0;
                } else if (getAction(row) == 6) {
                    this.bossPhase = 0;
                    game.hud.addSprite(getX(row), getY(row), (short) 112, (byte) 0, (byte) 0, false, "", (byte) 0,
                            (byte) 0, (byte) 9, (short) -1);
                }
                break;

            case 111:
                if (getAction(row) == 2) {
                    this.enemies[row][14] = 0;
                    this.enemies[row][5] = 0;
                } else if (getAction(row) == 3) {
                    this.enemies[row][16] = 0;
                    // The first board3 sprite's position is recorded as it stands when action 3
                    // ends. The HUD sprite is placed at its x and a fixed y of -36.
                    this.chainCount = game.board3.getX(0);
                    this.burnTimer = game.board3.getY(0);
                    game.hud.addSprite(game.board3.getX(0), -36, (short) 231, (byte) 0, (byte) 0, false, "", (byte) 0,
                            (byte) 0, (byte) 5, (short) -1);
                } else if (getAction(row) == 4) {
                    this.enemies[row][15] = 0;
                    this.enemies[row][5] = 0;
                }
                break;
            case 113:
                if (getAction(row) == 4) {
                    this.aiState = 0;
                    this.sleepPhase = 0;
                    this.fireCooldown = 0;
                } else if (getAction(row) == 5) {
                    this.enemies[row][5] = 0;
                    this.enemies[row][15] = 0;
                }
                break;

            case 211:
                if (game.player2.active) {
                    // The row is removed in both cases. The sprite at ammoCount is also removed,
                    // but only while player2 is active.
                    this.setRemoved(ammoCount, true);
                    this.setRemoved(row, true);
                }
                this.setRemoved(row, true);
                break;
            case 215:
                // The sprite indexed by bonusTimer is removed. Then the first board3 sprite is
                // unlocked and set to action 6.
                this.setRemoved(bonusTimer, true);
                game.board3.setLocked(0, false);
                game.board3.setAction(0, 6, 0);
                this.setRemoved(row, true);
                break;
            default:
                break;
        }
    }

    public void resetAllSlots() {
        for (int i = 0; i < entityStates.length; i++) {
            for (int j = 0; j < entityStates[i].length; j++) {
                this.entityStates[i][j] = 0;
            }
        }
        // Every history cell becomes -1, which marks all respawn rows as empty.
        for (int i = 0; i < history.length; i++) {
            for (int j = 0; j < history[i].length; j++) {
                history[i][j] = -1;
            }
        }
    }

    public void clearSlotInfo() {
        for (int i = 0; i < this.enemies.length; i++) {
            for (int j = 0; j < this.enemies[i].length; j++) {
                this.enemies[i][j] = 0;
            }
        }
    }

    // Respawns the sprite queued in the current history row once its counter passes 20,
    // then moves the cursor to the next row, wrapping around.
    public void updateTimerCursor() {
        // A row is empty while column 0 is -1. The cursor visits one row per call, so a queued row
        // only counts up once per full pass over history. With 4 rows, a sprite comes back after
        // 21 visits, which is 84 calls.
        if (history[cursor][0] != -1) {
            history[cursor][1]++;
            if (history[cursor][1] > 20) {
                // The sprite is un-removed first. The stats below are then reset from the slot's
                // stored values.
                setRemoved(history[cursor][0], false);
                extraStats[history[cursor][0]][0] = 0;
                extraStats[history[cursor][0]][1] = 0;
                extraStats[history[cursor][0]][2] = 0;
                extraStats[history[cursor][0]][3] = 0;
                extraStats[history[cursor][0]][4] = 0;
                extraStats[history[cursor][0]][5] = 0;
                extraStats[history[cursor][0]][6] = 0;
                extraStats[history[cursor][0]][7] = 0;
                extraStats[history[cursor][0]][10] = 0;
                entityStates[history[cursor][0]][2] = 0;
                entityStates[history[cursor][0]][3] = 10;
                entityStates[history[cursor][0]][4] = 0;
                entityStates[history[cursor][0]][5] = 0;
                entityStates[history[cursor][0]][6] = 0;
                entityStates[history[cursor][0]][7] = 0;
                entityStates[history[cursor][0]][8] = 0;
                entityStates[history[cursor][0]][9] = 0;
                entityStates[history[cursor][0]][10] = 0;
                // The active-flag slot is written to 1 last. It therefore ends at 1 even if
                // activeFlagIndex equals finalScore or one of the columns cleared above.
                entityStates[history[cursor][0]][activeFlagIndex] = 0;
                entityStates[history[cursor][0]][finalScore] = 0;
                entityStates[history[cursor][0]][activeFlagIndex] = 1;
                // The saved x is read from the levelSlotIndex column and the saved y from the
                // hpSlotIndex column.
                setPosition(history[cursor][0],
                        entityStates[history[cursor][0]][levelSlotIndex],
                        entityStates[history[cursor][0]][hpSlotIndex]);
                int idx = history[cursor][0];
                // typeIndex becomes subtype minus 1 for subtypes 1 to 22. For any other subtype it
                // keeps the value from an earlier call.
                for (int i = 0; i < 22; i++) {
                    if (getSubType(idx) == i + 1) {
                        this.typeIndex = i;
                    }
                }
                // Types 101–106 and 109 refill column 0 from getPrice, column 1 from scaleValue,
                // and copy column 0 into column 11. Other types keep only the resets above.
                if (getType(idx) == 101) {
                    entityStates[idx][0] = game.getPrice(typeIndex);
                    entityStates[idx][1] = game.scaleValue(typeIndex);
                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 102) {
                    entityStates[idx][0] = game.getPrice(typeIndex);

                    entityStates[idx][1] = game.scaleValue(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 103) {
                    entityStates[idx][0] = game.getPrice(typeIndex);

                    entityStates[idx][1] = game.scaleValue(typeIndex);
                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 104) {
                    entityStates[idx][0] = game.getPrice(typeIndex);
                    entityStates[idx][1] = game.scaleValue(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 105) {
                    entityStates[idx][0] = game.getPrice(typeIndex);

                    entityStates[idx][1] = game.scaleValue(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 106) {
                    entityStates[idx][0] = game.getPrice(typeIndex);

                    entityStates[idx][1] = game.scaleValue(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                } else if (getType(idx) == 109) {
                    entityStates[idx][0] = game.getPrice(typeIndex);

                    entityStates[idx][1] = game.scaleValue(typeIndex);

                    entityStates[idx][11] = entityStates[idx][0];
                }
                // Freeing the row stops the same sprite from being respawned on the next pass.
                history[cursor][0] = -1;
            }
        }
        // The cursor moves on every call, whether or not the row is occupied. It is a byte, so
        // history must have at most 127 rows.
        cursor++;
        if (cursor >= history.length) {
            cursor = 0;
        }
    }
}
