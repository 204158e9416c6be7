package unnamed;

import engine.game.logic.core.Board;
import engine.game.logic.core.Grid;
import engine.game.logic.core.TextUtil;
import engine.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that routes key input by gameState and subState and draws short timed notices over the
 * game. Most fields are flags shared between the key handlers and the draw methods, so a change in
 * one handler can change what another one draws.
 */
public class GameMain extends Canvas implements Runnable {

    Map board3;
    public int offsetX;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    MenuState menuState;
    public static byte gameState = 0;
    CMidlet midlet;

    Hero player;
    Grid renderer;
    Board board;
    TextPanel dialog;
    static Font font;
    boolean closed;
    public static int subState = 0;

    byte lineIndex;
    byte currentStage;
    boolean active;
    boolean boardActive;
    int choiceIndex;
    boolean cantSaveShown;
    int counter2;
    byte mapIndex;
    boolean dialogShown;
    boolean editing;
    byte bombCount;

    public byte mode2;
    boolean exitRequested;
    byte messageTick;
    int ammo;
    boolean choosing;
    public short level;
    byte errorTick;
    boolean pendingAction;
    int blinkCount;
    int count2;
    boolean moveRequested;
    int dialogIndex2;
    boolean buyMode;
    boolean buySucceeded;
    short[] costs;
    int arrowCount;
    int maxAmmo;
    boolean maxLevelShown;
    boolean bonusReady;
    boolean isSoundOn2;
    boolean closed2;
    boolean loadPending;
    byte blinkLimit;
    byte shakeStep;
    boolean failed2;
    byte endReason;
    boolean failed3;
    boolean showInvalid;
    int menuIndex2;
    int costA;
    int altCost;
    byte levelCount;
    int[][] counts;
    byte[][] counts2;
    byte fadeLevel;
    boolean ready;
    boolean isSelected;
    boolean isSold;
    boolean confirmed;
    int frame;
    boolean flag2;
    byte selectedSlot;
    boolean drawRequested;
    int noticeMode;
    byte flashTick;
    boolean isLocked;
    byte initFlag;

    protected void keyReleased(int key) {
        // Key code -10 is ignored entirely.
        if (key != -10) {
            int mappedKey = mapKey(key);
            switch (gameState) {
                case 3: {
                    switch (subState) {
                        case 0: {
                            // Key releases reach board3 only in gameState 3, subState 0, while the
                            // player is neither inWater nor crushed. One of these must also hold:
                            // data is not loaded, or autoPlay, frenzy or exitRequested is set. The
                            // notices set player.inWater to true, which blocks input until they
                            // end.
                            if (!player.inWater && (!player.dataLoaded || player.autoPlay || player.frenzy || player.exitRequested) && !player.crushed) {
                                board3.onKeyReleased(mappedKey);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    public void drawMaxPowerNotice(Graphics graphics) {
        if (isSoundOn2) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("MP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y", screenWidth / 2 - font.stringWidth("MP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y") / 2, screenHeight / 2 - 5, 0);

            // Post-increment means tick holds the value from before this call. The notice
            // therefore stays up for 18 calls (ticks 0 to 17), then closes and gives input back by
            // clearing player.inWater.
            byte tick = flashTick++;
            if (tick > 16) {
                flashTick = 0;
                isSoundOn2 = false;
                player.inWater = false;
            }
        }
    }

    /**
     * Returns true only when the key sent the game back to gameState 3. On page 1, key -6 restores
     * lastPage and page 3 select keys call select(), and both return false. Pages other than 1, 3
     * and 5 return false.
     */
    public boolean handleMenuKey2(int key) {
        boolean handled = true;
        switch (menuState.page) {
            case 1:
                if (key == 50
                    || key == 1
                    || key == 56
                    || key == 6
                    || key != -7) {
                    if (key == -6) {
                        menuState.page = menuState.lastPage;
                    } else if (key == -7) {
                        return handled;
                    }
                } else {
                    dialog.close();
                    gameState = 3;
                    return handled;
                }
                break;
            case 3:
                if (key == -6 || key == 8 || key == 53) {
                    menuState.select();
                } else if (key == -7) {
                    gameState = 3;
                    menuState.back();
                    return handled;
                }
                break;
            case 5:
                if (key == -6 || key == 8 || key == 53) {
                    gameState = 3;
                    return handled;
                }
                break;
        }
        handled = false;
        return handled;
    }

    public int scaleValue(int value) {
        return renderer.scale(value, 5);
    }

    public void shakeScreen(Graphics graphics) {
        if (isSold) {
            // Per-frame translation steps of the shake effect
            int[][] offsets = new int[8][];
            offsets[0] = new int[]{-2, 0};
            offsets[1] = new int[]{0, -3};
            offsets[2] = new int[]{2, 0};
            offsets[3] = new int[]{0, 3};
            offsets[4] = new int[]{-1, 0};
            offsets[5] = new int[]{0, -1};
            offsets[6] = new int[]{1, 0};
            offsets[7] = new int[]{0, 1};

            // This local offsetX hides the field of the same name, so the field is left unchanged.
            // Graphics.translate moves relative to the current origin.
            int offsetX = offsets[shakeStep][0] + 0;
            int offsetY = offsets[shakeStep][1] + 0;
            graphics.translate(offsetX, offsetY);

            shakeStep++;

            // Steps per cycle are 9 - arrowCount. For example, arrowCount 1 gives all 8 offsets
            // and arrowCount 3 gives 6. arrowCount must be between 1 and 8 so that shakeStep never
            // reaches 8 and indexes past the table. The shake ends after blinkLimit + 1 full
            // cycles.
            if (shakeStep > offsets.length - arrowCount) {
                blinkCount++;
                shakeStep = 0;
                if (blinkCount > blinkLimit) {
                    blinkCount = 0;
                    player.counterAttack = false;
                    isSold = false;
                }
            }
        }
    }

    /**
     * Handles the list, selection and edit modes. ammo is the list row and stays within 0..1 here.
     * Up stops at 0 and down stops at 1.
     */
    public void handleGameKey(int key) {
        if (key == 50 || key == 1) {
            if (closed2 && !isSelected && !editing) {
                if (ammo == 0) {
                    ammo = 0;
                } else {
                    ammo--;
                    if (board.getAvailable() > 9) {
                        board.setMode(10);
                    }
                }
            } else if (isSelected && !editing) {
                dialog.close();
                board.moveUp(board.cursor);
            }
        } else if (key == 56 || key == 6) {
            if (closed2 && !isSelected && !editing) {
                if (ammo == 1) {
                    ammo = 1;
                } else {
                    ammo++;
                }

            } else if (isSelected && !editing) {
                dialog.close();
                board.moveDown(board.cursor);
            }
        } else if (key == 54 || key == 5) {
            if (closed2) {
                // Right and left step counts[ammo][1] within 0..9 and the matching cost by 10
                // within 0..90. When decreasing, a cost of 10 or less drops straight to 0, for
                // example 10 becomes 0 and 90 becomes 80.
                if (counts[ammo][1] >= 9) {
                    counts[ammo][1] = 9;
                } else {
                    counts[ammo][1]++;
                }
                if (ammo == 0) {
                    if (costA >= 90) {
                        costA = 90;
                    } else {
                        costA += 10;
                    }

                } else if (ammo == 1) {
                    if (altCost >= 90) {
                        altCost = 90;
                    } else {
                        altCost += 10;
                    }
                }
            } else if (editing) {
                if (menuIndex2 == 1) {
                    menuIndex2 = 1;
                } else {
                    menuIndex2++;
                }
            }
        } else if (key == 52 || key == 2) {
            if (closed2) {
                if (counts[ammo][1] <= 0) {
                    counts[ammo][1] = 0;
                } else {
                    counts[ammo][1]--;
                }
                if (ammo == 0) {
                    if (costA <= 10) {
                        costA = 0;
                    } else {
                        costA -= 10;
                    }

                } else if (ammo == 1) {
                    if (altCost <= 10) {
                        altCost = 0;
                    } else {
                        altCost -= 10;
                    }
                }
            } else if (editing) {
                if (menuIndex2 == 0) {
                    menuIndex2 = 0;
                } else {
                    menuIndex2--;
                }
            }

        } else if (key == 53 || key == 8 || key == -6) {
            if (editing) {
                if (menuIndex2 == 0) {

                    // A group-0 item is stored in counts[1][0] and a group-10 item in
                    // counts[0][0]. Any other group is discarded, but editing still ends.
                    if (TextUtil.getGroup(board.getSelectedId(), 0) == 0) {
                        counts[1][0] = board.getSelectedId();
                    } else if (TextUtil.getGroup(board.getSelectedId(), 0) == 10) {
                        counts[0][0] = board.getSelectedId();
                    }
                    editing = false;
                    menuIndex2 = 0;
                } else {
                    menuIndex2 = 0;
                    editing = false;
                }
            } else if (!closed2 && !isSelected) {
                dialog.close();
                closed2 = true;
                boardActive = true;
            } else if (closed2) {

                if (ammo == 0) {

                    if (!isSelected) {
                        if (board.getCount() != 0) {
                            closed2 = false;
                            isSelected = true;
                            board.setMode(10);

                            // If nothing is available in the chosen mode, selection is rolled back
                            // and the list stays open.
                            if (board.getAvailable() <= 0) {
                                isSelected = false;
                                closed2 = true;
                            }
                        } else {
                            closed2 = true;
                        }
                        // The list row goes back to 0 whether or not selection started.
                        ammo = 0;
                    }

                } else if (ammo == 1) {
                    if (!isSelected) {
                        if (board.getCount() != 0) {
                            closed2 = false;
                            isSelected = true;
                            board.setMode(0);

                            if (board.getAvailable() <= 0) {
                                isSelected = false;
                                closed2 = true;
                            }
                        } else {
                            closed2 = true;
                        }
                        ammo = 0;
                    }
                }
            } else if (isSelected) {
                editing = true;

            }
        } else if (key == -7) {
            // Each back branch leaves one level and resets the board mode to -1.
            if (editing) {

                dialog.close();
                editing = false;
                closed2 = true;
                isSelected = false;
                board.setMode(-1);
            } else if (editing && !closed2 && active) {
                dialog.close();
                editing = false;
                board.setMode(-1);
            } else if (closed2 && !isSelected) {
                dialog.close();
                closed2 = false;
                boardActive = false;
                board.setMode(-1);
            } else if (isSelected && !closed2) {
                dialog.close();
                closed2 = true;
                isSelected = false;
                board.setMode(-1);
            }

        }
    }

    /**
     * Shown only on calls where selectNextMove() also returns true, and messageTick advances only
     * on those calls. endReason 3 and 4 use the full-width panel and the others the 70-pixel one.
     * Values other than 0, 1, 3 and 4 draw the panel with no text.
     */
    public void drawErrorNotice(Graphics graphics) {
        if (failed2 && selectNextMove()) {
            if (endReason == 3
                || endReason == 4) {
                drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            } else {
                drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            if (endReason == 0
                || endReason == 3) {
                graphics.drawString("HP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y", screenWidth / 2 - font.stringWidth("HP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y") / 2, screenHeight / 2 - 5, 0);
            } else if (endReason == 1
                || endReason == 4) {
                graphics.drawString("Ma\u00a0L\u1ef1c\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y.", screenWidth / 2 - font.stringWidth("Ma\u00a0L\u1ef1c\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y.") / 2, screenHeight / 2 - 5, 0);
            }
            byte tick = messageTick++;
            if (tick > 16) {
                messageTick = 0;
                failed2 = false;
                player.inWater = false;
            }
        }
    }

    /**
     * Nested purchase flow. choosing leads to buyMode, then dialogShown, then moveRequested, and
     * each confirm goes one level deeper. count2 wraps over 0..2, and noticeMode and dialogIndex2
     * are clamped to 0..1. costs, Map.stats and both rows of counts2 need at least three entries.
     */
    public void handleSubMenuKey(int key) {
        if (key == 54 || key == 5) {
            if (moveRequested) {
                if (noticeMode != 1) {
                    noticeMode++;
                }
            } else if (dialogShown) {
                if (dialogIndex2 != 1) {
                    dialogIndex2++;
                }
            } else if (choosing && !dialogShown) {
                count2++;
                if (count2 > 2) {
                    count2 = 0;
                }
            }
        } else if (key == 52 || key == 2) {
            if (moveRequested) {

                if (noticeMode != 0) {
                    noticeMode--;
                }
            } else if (dialogShown) {
                if (dialogIndex2 != 0) {
                    dialogIndex2--;
                }
            } else if (choosing && !dialogShown) {
                count2--;
                if (count2 < 0) {
                    count2 = 2;
                }
            }

        } else if (key == 53 || key == 8 || key == -6) {
            if (moveRequested) {
                // With dialogIndex2 0 the chosen slot becomes choiceIndex and board3 moves. With
                // dialogIndex2 1 the slot is upgraded. If noticeMode is not 0, the flow just
                // closes.
                if (dialogIndex2 == 0) {

                    if (noticeMode == 0) {
                        if (count2 == 0) {
                            choiceIndex = 0;
                            board3.moveTo(0, 8, 0);
                        } else if (count2 == 1) {
                            choiceIndex = 1;
                            board3.moveTo(0, 26, 0);
                        } else if (count2 == 2) {
                            choiceIndex = 2;
                            board3.moveTo(0, 42, 0);
                        }
                        moveRequested = false;
                        dialogShown = false;
                        noticeMode = 0;
                        dialogIndex2 = 0;

                    } else {
                        moveRequested = false;
                        dialogShown = false;
                        noticeMode = 0;
                        dialogIndex2 = 0;
                    }

                } else {

                    if (noticeMode == 0) {
                        if (counts2[0][count2] <= 8) {
                            // An upgrade is allowed while its level is at most 8, so the highest
                            // level reached is 9. Each purchase raises the next price by 200. For
                            // example, a cost of 500 becomes 700.
                            if (Board.gold >= costs[count2]) {
                                Board.gold -= costs[count2];
                                costs[count2] += 200;

                                buySucceeded = false;
                                counts2[0][count2]++;
                                // The old bonus is taken out of the stat before the bonus grows by
                                // 2 and is added back. For example, a bonus of 4 gives stats -4,
                                // then +6, a net gain of 2.
                                Map.stats[count2] -= counts2[1][count2];
                                bombCount=(byte) count2;
                                counts2[1][count2] += 2;
                                Map.stats[count2] += counts2[1][count2];
                            } else {
                                // Not enough gold: the flag is raised and player.inWater blocks
                                // input until that notice ends.
                                failed3 = true;
                              player.inWater = true;
                            }
                            buySucceeded = false;
                        } else if (counts2[0][count2] >= 8) {
                            maxLevelShown = true;
                            player.inWater = true;
                        }


                        moveRequested = false;
                        dialogShown = false;
                        noticeMode = 0;
                        dialogIndex2 = 0;

                    } else {
                        moveRequested = false;
                        dialogShown = false;
                        noticeMode = 0;
                        dialogIndex2 = 0;
                    }

                }
            } else if (dialogShown) {
                moveRequested = true;
            } else if (buyMode) {
                dialogShown = true;
                dialogIndex2 = 0;
            } else if (!buyMode) {
                choosing = true;
                buyMode = true;
                isLocked = true;
                drawRequested = true;
                boardActive = true;
            } else if (!pendingAction) {
                pendingAction = true;
            }
        } else if (key == -7) {
            // Backing out puts count2 back to the last confirmed choiceIndex. Any value outside
            // 0..2 falls back to 0.
            if (dialogShown) {
                moveRequested = false;
                dialogShown = false;
                if (choiceIndex == 0) {
                    count2 = 0;
                } else if (choiceIndex == 1) {
                    count2 = 1;
                } else if (choiceIndex == 2) {
                    count2 = 2;
                } else {
                    count2 = 0;
                }

            } else if (buyMode) {
                if (choiceIndex == 0) {
                    count2 = 0;
                } else if (choiceIndex == 1) {
                    count2 = 1;
                } else if (choiceIndex == 2) {
                    count2 = 2;
                } else {
                    count2 = 0;
                }
                moveRequested = false;
                boardActive = false;
                buyMode = false;
                choosing = false;
            }
        }
    }

    /**
     * Converts to a zero-based index, so level 1 gives 0.
     */
    public int getLevelIndex(int value) {
        return player.getLevel(value) - 1;
    }

    /**
     * Only tasks 2 and 3 do anything, and other values are ignored.
     */
    public void runTask(byte task) {
        switch (task) {
            case 2:
                clearTask();
                break;
            case 3:
                updateTask();
                break;
        }
    }

    /**
     * Same 18-call timing as the other notices, counted only on calls where selectNextMove()
     * returns true.
     */
    public void drawInvalidNotice(Graphics graphics) {
        if (showInvalid && selectNextMove()) {
            drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Ma\u00a0L\u1ef1c\u00a0kh\u00f4ng\u00a0\u0111\u1ee7.", screenWidth / 2 - font.stringWidth("Ma\u00a0L\u1ef1c\u00a0kh\u00f4ng\u00a0\u0111\u1ee7.") / 2, screenHeight / 2 - 5, 0);
            byte tick = errorTick++;
            if (tick > 16) {
                errorTick = 0;
                showInvalid = false;
                player.inWater = false;
            }
        }
    }

    public void resetState() {
        closed = true;
        fadeLevel = 16;
        frame = 0;
    }

    public void setKeyCode(int keyCode) {
        counter2 = keyCode;
    }

    public void drawCantSaveNotice(Graphics graphics) {
        if (cantSaveShown) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Hi\u1ec7n\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0ho\u1eb7c\u00a0t\u1ea3i\u00a0tr\u00f2\u00a0ch\u01a1i.", screenWidth / 2 - font.stringWidth("Hi\u1ec7n\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0ho\u1eb7c\u00a0t\u1ea3i\u00a0tr\u00f2\u00a0ch\u01a1i.") / 2, screenHeight / 2 - 5, 0);
            // mapIndex serves as this notice's call counter and is reset to 0 when the notice
            // closes.
            byte tick = mapIndex++;
            if (tick > 16) {
                mapIndex = 0;
                cantSaveShown = false;
                player.inWater = false;
            }

        }
    }

    public void handleSoftKey2(int key) {
        if (key == 50 || key == 1) {

            if (lineIndex == 0) {
                lineIndex = 1;
            } else {
                lineIndex--;
            }
        } else if (key == 56 || key == 6) {

            if (lineIndex == 1) {
                lineIndex = 0;
            } else {
                lineIndex++;
            }
        } else if (key == 53 || key == -6 || key == 8) {
            if (lineIndex == 0) {
                if (confirmed) {
                    reset();
                    dialog.close();
                    GameData.continued = true;
                    setState((byte) 3);
                    lineIndex = 0;
                    bonusReady = false;
                    subState = 0;
                } else {
                    exitRequested = true;
                    loadPending = true;
                }

                initFlag = 0;
            } else {
                dialog.close();
                bonusReady = false;
                selectedSlot = 0;
                level = 0;
                mode2 = 0;
                reset();
                setState((byte) 2);
                lineIndex = 0;
                subState = 0;
                initFlag = 0;
            }
        }
    }

    public void drawRecordNotice(Graphics graphics) {
        if (flag2) {
            graphics.setClip(0, 0, screenWidth, screenHeight);

            drawPanel(graphics, 30, screenHeight - 60, screenWidth - 50, 16);

            // maxAmmo serves as a countdown here. Starting from 20, the notice draws 20 times and
            // closes on the 21st call, refilling the counter to 20 for next time.
            int remaining = maxAmmo--;
            if (remaining <= 0) {
                flag2 = false;
                maxAmmo = 20;
            } else {
                if (board.getCount() < 100) {
                    for (int i = 0; i < player.bounceTimer; i++) {
                        graphics.drawString(TextUtil.format(player.shootCooldown, 1), screenWidth / 2 - font.stringWidth(TextUtil.format(player.shootCooldown, 1)) / 2, i * 23 + 50, 17);

                    }
                } else {
                    graphics.drawString("Hi\u1ec7n\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0ho\u1eb7c\u00a0t\u1ea3i\u00a0tr\u00f2\u00a0ch\u01a1i.", 100, 50, 17);
                }
            }
        }

    }

}
