package unnamed;

import app.logic.game.core.Board;
import app.logic.game.core.GridLogic;
import app.logic.game.core.TextUtil;
import app.ui.widget.TextPanel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas screen holding the state for an upgradable item list, its purchase prompts and equip
 * slots, plus a second list drawn from board2.
 */
public class GameMain extends Canvas implements Runnable {

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    static Font font;
    byte cursor;
    byte cursorSlot;
    boolean running;
    Hero player;
    byte blinkTick;
    // itemTable rows: [1] level (max 5), [2] bonus value, [4] upgrade cost, [5] non-zero while locked
    short[][] itemTable;
    boolean exitRequested2;
    byte direction;
    int enemyCount;
    Image cursorImage;
    boolean active;
    byte equipSlot;
    Image[] frameImages;
    byte[] equipped;
    boolean active2;
    byte blinkTick2;
    boolean isRecording;
    byte scrollOffset;
    boolean changed;
    int killCount;
    int menuIndex2;
    boolean failed4;
    boolean closed;
    Image arrowImage;
    boolean dirty;
    byte pageSize;
    byte itemCount2;
    byte submenuState;
    Image arrowImage2;
    int dialogIndex2;
    int selectedIndex;
    int dialogX;
    TextPanel dialog;
    boolean showSuccess;
    byte visibleRows;
    GridLogic board2;
    boolean boardActive;
    int dialogY;
    Image[] buttonImages2;
    boolean maxLevelShown;
    boolean failed3;
    boolean isHit;
    boolean isBoss;
    boolean active4;
    boolean isFading;
    public short bonusBarX;

    /**
     * Handles one key press. Up and down step through itemTable with wraparound. Left and right
     * move by a column of seven or adjust the open two-option choice. Confirm acts on the
     * innermost open layer, and -7 closes it.
     */
    public void handleKey3(int key) {
        // 50, 56, 52, 54 and 53 are Canvas.KEY_NUM2, KEY_NUM8, KEY_NUM4, KEY_NUM6 and KEY_NUM5, so
        // the keypad digits work alongside the other listed keys.
        if (key == 50 || key == Canvas.UP) {
            // The cursor only moves on the item list itself. While any sub-dialog is open, up and
            // down do nothing but clear the dialog.
            if (!isHit && !running && !isFading && boardActive) {
                cursorSlot--;
                if (cursorSlot < 0) {
                    // Wraps from the first row to the last.
                    cursorSlot = ((byte) (itemTable.length - 1));
                }
            }
            // The dialog is cleared on every navigation press, even one that moves nothing.
            dialog.clear();
            return;
        } else if (key == 56 || key == Canvas.DOWN) {
            if (!isHit && !running && !isFading && boardActive) {
                cursorSlot++;
                if (cursorSlot > itemTable.length - 1) {
                    cursorSlot = 0;
                }
            }
            dialog.clear();
            return;
        } else if (key == 52 || key == Canvas.LEFT) {
            if (boardActive) {
                if (running) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                } else if (isFading) {
                    // Two-option choices: menuIndex2 and dialogIndex2 stay within 0..1 and do not
                    // wrap.
                    if (menuIndex2 == 0) {
                        menuIndex2 = 0;
                    } else {
                        menuIndex2--;
                    }
                } else if (!isHit && !running && !isFading) {
                    // Moves one column left, seven slots per column. On underflow, adding length +
                    // 1 lands on the previous column one row lower. If that overshoots the table,
                    // it jumps to length - 7. With 21 rows, slot 2 goes to -5 and then 17, and
                    // slot 6 goes to -1 and then 21, which is clamped to 14.
                    cursorSlot -= 7;
                    if (cursorSlot < 0) {
                        cursorSlot += itemTable.length + 1;
                        if (cursorSlot >= itemTable.length) {
                            cursorSlot = (byte) (itemTable.length - 7);
                        }
                    }
                } else if (isHit) {
                    if (active) {
                        if (menuIndex2 == 0) {
                            menuIndex2 = 0;
                        } else {
                            menuIndex2--;
                        }
                    } else if (dialogIndex2 == 0) {
                        dialogIndex2 = 0;
                    } else {
                        dialogIndex2--;
                    }
                }
            }
            dialog.clear();
            return;
        } else if (key == 54 || key == Canvas.RIGHT) {
            if (boardActive) {
                if (running) {
                    selectedIndex++;
                    if (selectedIndex > 3) {
                        selectedIndex = 3;
                    }
                } else if (isFading) {
                    if (menuIndex2 == 1) {
                        menuIndex2 = 1;
                    } else {
                        menuIndex2++;
                    }
                } else if (!isHit && !running && !isFading) {
                    // Mirror of the left move. With 21 rows, slot 15 goes to 22, and subtracting
                    // 22 gives 0. Slot 14 goes to 21, which equals the length, and 21 - 15 gives
                    // 6.
                    cursorSlot += 7;
                    if (cursorSlot > itemTable.length) {
                        cursorSlot -= itemTable.length + 1;
                    } else if (cursorSlot == itemTable.length) {
                        cursorSlot -= itemTable.length - 6;
                    }
                } else if (isHit) {
                    if (active) {
                        if (menuIndex2 == 1) {
                            menuIndex2 = 1;
                        } else {
                            menuIndex2++;
                        }
                    } else if (dialogIndex2 == 1) {
                        dialogIndex2 = 1;
                    } else {
                        dialogIndex2++;
                    }
                }
            }
            dialog.clear();
            return;
        } else if (key == 53 || key == -6 || key == 8) {
            // The first confirm press only opens the board; later presses act on it.
            if (!boardActive) {
                dialog.clear();
                boardActive = true;
                active2 = true;
            } else if (active2) {
                if (running) {
                    dirty = true;
                    // Stores the highlighted row in the chosen equip position. selectedIndex is
                    // clamped to 0..3, so equipped needs at least four entries.
                    equipped[selectedIndex] = cursorSlot;
                } else if (isFading) {
                    if (menuIndex2 == 0) {
                        // A maxed row raises maxLevelShown but falls through. The level check
                        // below then skips the purchase.
                        if (itemTable[cursorSlot][1] == 5) {
                            maxLevelShown = true;
                            player.paused = true;
                        }
                        // A locked row never reaches the money check. It pauses the player, raises
                        // isRecording and closes the prompt.
                        if (itemTable[cursorSlot][5] != 0) {
                            player.paused = true;
                            isRecording = true;
                            isFading = false;
                            active = false;
                            menuIndex2 = 0;
                        } else {
                            if (itemTable[cursorSlot][1] != 5) {
                                if (Board.money >= itemTable[cursorSlot][4]) {
                                    // Slots 3, 10 and 17 only level up when column 0 of their row
                                    // holds 13. Otherwise no level is gained and no money is
                                    // taken, but the prompt still closes below.
                                    if (cursorSlot == 3) {
                                        if (itemTable[3][0] == 13) {
                                            itemTable[cursorSlot][1]++;
                                            itemTable[cursorSlot][2] += 3;
                                            Board.money -= itemTable[cursorSlot][4];
                                        }
                                    } else if (cursorSlot == 10) {
                                        if (itemTable[10][0] == 13) {
                                            itemTable[cursorSlot][1]++;
                                            itemTable[cursorSlot][2] += 3;
                                            Board.money -= itemTable[cursorSlot][4];
                                        }
                                    } else if (cursorSlot == 17) {
                                        if (itemTable[17][0] == 13) {
                                            itemTable[cursorSlot][1]++;
                                            itemTable[cursorSlot][2] += 3;
                                            Board.money -= itemTable[cursorSlot][4];
                                        }
                                    } else if (cursorSlot == 4) {
                                        // Slots 4 and 11 raise the bonus value of the three rows
                                        // above them (0–2 and 7–9) by 3 per level, not their own.
                                        itemTable[cursorSlot][1]++;
                                        itemTable[0][2] += 3;
                                        itemTable[1][2] += 3;
                                        itemTable[2][2] += 3;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 5) {
                                        itemTable[cursorSlot][1]++;
                                        // These slots add to static totals in Map instead of to
                                        // their own row. Only column 1 of the selected row changes
                                        // here.
                                        Map.healthBonus += 30;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 6) {
                                        itemTable[cursorSlot][1]++;
                                        Map.critBonus++;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 11) {
                                        itemTable[cursorSlot][1]++;
                                        itemTable[7][2] += 3;
                                        itemTable[8][2] += 3;
                                        itemTable[9][2] += 3;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 12) {
                                        itemTable[cursorSlot][1]++;
                                        Map.manaBonus += 20;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 13) {
                                        itemTable[cursorSlot][1]++;
                                        Map.speedBonus += 2;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 18) {
                                        itemTable[cursorSlot][1]++;
                                        itemTable[15][2] += 3;
                                        itemTable[16][2] += 3;
                                        itemTable[17][2] += 3;
                                        Board.money -= itemTable[cursorSlot][4];
                                    } else if (cursorSlot == 19) {
                                        itemTable[cursorSlot][1]++;
                                        Map.rangeBonus++;
                                        Board.money -= itemTable[cursorSlot][4];
                                    }
                                    dialog.clear();
                                } else {
                                    failed3 = true;
                                    player.paused = true;
                                }
                                if (Board.money > itemTable[cursorSlot][4]) {
                                    itemTable[cursorSlot][4] += 300;
                                } else {
                                    failed3 = true;
                                    player.paused = true;
                                }
                            }
                            isFading = false;
                            active = false;
                            menuIndex2 = 0;
                        }
                    } else {
                        isFading = false;
                        active = false;
                        menuIndex2 = 0;
                    }
                } else if (isHit) {
                    if (active) {
                        if (dialogIndex2 == 0) {
                            if (menuIndex2 == 0) {
                                // A maxed row sets the notice flags but still falls through. The
                                // level check below then skips the purchase.
                                if (itemTable[cursorSlot][1] == 5) {
                                    maxLevelShown = true;
                                    player.paused = true;
                                    isFading = false;
                                    active = false;
                                    menuIndex2 = 0;
                                }
                                // isHit is cleared before the purchase check, so this dialog
                                // closes whether or not the buy succeeds.
                                isHit = false;
                                if (itemTable[cursorSlot][5] == 0) {
                                    if (itemTable[cursorSlot][1] != 5) {
                                        if (Board.money >= itemTable[cursorSlot][4]) {
                                            itemTable[cursorSlot][1]++;
                                            // Any row bought through this dialog raises all three
                                            // Map.attackBonus entries by 3, whichever row is
                                            // selected. It then raises its own cost by 300.
                                            Map.attackBonus[0] += 3;
                                            Map.attackBonus[1] += 3;
                                            Map.attackBonus[2] += 3;
                                            Board.money -= itemTable[cursorSlot][4];
                                            dialog.clear();
                                            itemTable[cursorSlot][4] += 300;
                                        } else {
                                            failed3 = true;
                                            player.paused = true;
                                        }
                                    }
                                    // Unlock chain, run after the purchase so a row that has just
                                    // reached level 5 opens its successor on the same press. Row 1
                                    // opens when row 0 is maxed and row 2 when row 1 is, and
                                    // likewise 7→8→9 and 14→15→16. Rows 3, 10 and 17 open only
                                    // when all three rows of their group are at level 5. The same
                                    // block is repeated under dialogIndex2 == 1, so keep both
                                    // copies identical.
                                    if (itemTable[0][1] == 5) {
                                        itemTable[1][5] = 0;
                                    }
                                    if (itemTable[1][1] == 5) {
                                        itemTable[2][5] = 0;
                                    }
                                    if (itemTable[7][1] == 5) {
                                        itemTable[8][5] = 0;
                                    }
                                    if (itemTable[8][1] == 5) {
                                        itemTable[9][5] = 0;
                                    }
                                    if (itemTable[14][1] == 5) {
                                        itemTable[15][5] = 0;
                                    }
                                    if (itemTable[15][1] == 5) {
                                        itemTable[16][5] = 0;
                                    }
                                    if (itemTable[0][1] == 5 && itemTable[1][1] == 5 && itemTable[2][1] == 5) {
                                        itemTable[3][5] = 0;
                                    }
                                    if (itemTable[7][1] == 5 && itemTable[8][1] == 5 && itemTable[9][1] == 5) {
                                        itemTable[10][5] = 0;
                                    }
                                    if (itemTable[14][1] == 5 && itemTable[15][1] == 5 && itemTable[16][1] == 5) {
                                        itemTable[17][5] = 0;
                                    }
                                    menuIndex2 = 0;
                                    changed = true;
                                    active = false;
                                } else {
                                    active = false;
                                    player.paused = true;
                                    isRecording = true;
                                }
                            } else if (menuIndex2 == 1) {
                                active = false;
                                isHit = false;
                                menuIndex2 = 0;
                            }
                        } else if (dialogIndex2 == 1) {
                            if (menuIndex2 == 0) {
                                // Choosing the second option on an unlocked row first re-runs the
                                // unlock chain. It then enters equip mode (running), where left
                                // and right pick one of four equip positions.
                                if (itemTable[cursorSlot][5] == 0) {
                                    if (itemTable[0][1] == 5) {
                                        itemTable[1][5] = 0;
                                    }
                                    if (itemTable[1][1] == 5) {
                                        itemTable[2][5] = 0;
                                    }
                                    if (itemTable[7][1] == 5) {
                                        itemTable[8][5] = 0;
                                    }
                                    if (itemTable[8][1] == 5) {
                                        itemTable[9][5] = 0;
                                    }
                                    if (itemTable[14][1] == 5) {
                                        itemTable[15][5] = 0;
                                    }
                                    if (itemTable[15][1] == 5) {
                                        itemTable[16][5] = 0;
                                    }
                                    if (itemTable[0][1] == 5 && itemTable[1][1] == 5 && itemTable[2][1] == 5) {
                                        itemTable[3][5] = 0;
                                    }
                                    if (itemTable[7][1] == 5 && itemTable[8][1] == 5 && itemTable[9][1] == 5) {
                                        itemTable[10][5] = 0;
                                    }
                                    if (itemTable[14][1] == 5 && itemTable[15][1] == 5 && itemTable[16][1] == 5) {
                                        itemTable[17][5] = 0;
                                    }
                                    isHit = false;
                                    running = true;
                                    exitRequested2 = true;
                                    active = false;
                                    menuIndex2 = 0;
                                    changed = true;
                                } else {
                                    player.paused = true;
                                    active = false;
                                    isHit = false;
                                    menuIndex2 = 0;
                                    changed = true;
                                    isRecording = true;
                                }
                            } else if (menuIndex2 == 1) {
                                active = false;
                                isHit = false;
                                menuIndex2 = 0;
                                changed = true;
                            }
                        }
                    } else if (dialogIndex2 == 0) {
                        active = true;
                    } else if (dialogIndex2 == 1) {
                        active = true;
                    }
                } else if (!isHit) {
                    // Slots 0–2, 7–9 and 14–16 open the two-choice isHit dialog. The other slots
                    // open the upgrade prompt (isFading with active) unless the last condition
                    // also holds.
                    if (cursorSlot < 3 || (cursorSlot > 6 && cursorSlot < 10) || (cursorSlot > 13 && cursorSlot < 17) || itemTable[3][0] == 13) {
                        isHit = true;
                    } else {
                        isFading = true;
                        active = true;
                    }
                }
            }
        } else if (key == -7) {
            // The back key unwinds one layer per press, innermost first. Equip mode returns to the
            // isHit dialog, then come the upgrade prompt, the isHit dialog, the active menu and
            // finally the board itself. Keep the checks in this order, because several flags can
            // be set at once.
            if (running) {
                running = false;
                isHit = true;
                menuIndex2 = 0;
                dialogIndex2 = 0;
            } else if (isFading) {
                isFading = false;
                active = false;
                menuIndex2 = 0;
                dialogIndex2 = 0;
            } else if (isHit && !active) {
                isHit = false;
                dialogIndex2 = 0;
            } else if (isHit && active) {
                isHit = false;
                active = false;
                menuIndex2 = 0;
            } else if (active) {
                active = false;
                boardActive = false;
                isHit = false;
                menuIndex2 = 0;
            } else if (active2) {
                dialog.clear();
                active2 = false;
                boardActive = false;
                isHit = false;
                cursorSlot = 0;
                enemyCount = 0;
                killCount = 0;
                menuIndex2 = 0;
            }
        }
    }

    /**
     * Draws up to ten rows of board2, 22 px apart, each with its main icon and per-entry icons and
     * counts. The confirmation and message overlays are drawn on top.
     */
    public void drawScreen2(Graphics g) {
        g.setColor(40, 71, 121);
        // Ten background bars, one per visible row, each starting one pixel above its row's y.
        for (int i = 0; i < 10; i++) {
            g.fillRect(30, i * 22 + 29, 176, 16);
        }
        drawSpriteFrame(g, 30, 30, 1, frameImages, 4, 0);
        drawSpriteFrame(g, 30, 52, 1, frameImages, 4, 1);
        drawSpriteFrame(g, 30, 74, 1, frameImages, 4, 2);
        drawSpriteFrame(g, 30, 96, 1, frameImages, 4, 0);
        drawSpriteFrame(g, 30, 118, 1, frameImages, 4, 1);
        drawSpriteFrame(g, 30, 140, 1, frameImages, 4, 2);
        drawSpriteFrame(g, 30, 162, 1, frameImages, 4, 0);
        drawSpriteFrame(g, 30, 184, 1, frameImages, 4, 1);
        drawSpriteFrame(g, 30, 206, 1, frameImages, 4, 2);
        drawSpriteFrame(g, 30, 228, 1, frameImages, 4, 0);
        itemCount2 = (byte) board2.size();
        pageSize = (byte) 4;
        visibleRows = (byte) 9;
        for (int index = scrollOffset; index < board2.size(); index++) {
            // The first visible row always sits at y = 30 whatever scrollOffset is. With
            // scrollOffset 3, index 3 is drawn at y 30 and index 4 at y 52.
            int y = 30 + (22 * index) - (scrollOffset * 22);
            int element = board2.get(index, 1);
            // arrowImage2 is used as a strip of 62 equal cells. The clip is set to one cell, and
            // the image is shifted left by cell index × cell width so only that cell shows. With
            // 10 px cells, cell 5 is drawn from x = 30 - 50 = -20.
            g.setClip(30, y, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            int rowX = 30;
            Image arrowImage = this.arrowImage2;
            g.drawImage(arrowImage, rowX - TextUtil.iconIndex(element, 4) * (arrowImage.getWidth() / 62), y, 0);
            for (int j = 0; j < board2.get(index, 5); j++) {
                if (index == 3 || index == 7 || index == 11 || index == 12) {
                    drawFrame(g, j * 50 + 76, y + 3, 1, 11);
                    // The digit strip is passed as twelve equal cells.
                    TextPanel.drawNumber(g, buttonImages2[0], board2.getCount(index, j), j * 50 + 83, y + 3, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
                    g.setClip(rowX + 30 + (50 * j), y, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
                    g.drawImage(arrowImage2, rowX + 30 + (50 * j) - (arrowImage2.getWidth() / 62 * board2.getIcon(index, j)), y, 0);
                } else {
                    drawFrame(g, j * 50 + 176, y + 3, 1, 11);
                    TextPanel.drawNumber(g, buttonImages2[0], board2.getCount(index, j), j * 50 + 183, y + 3, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
                    g.setClip(160, y, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
                    g.drawImage(arrowImage2, 160 - (arrowImage2.getWidth() / 62 * board2.getIcon(index, j)), y, 0);
                }
            }
            if (cursor == index && active4) {
                g.setClip(28, y - 2, cursorImage.getWidth(), cursorImage.getHeight());
                g.drawImage(cursorImage, 28, y - 2, 0);
                if (dialog.isFinished()) {
                    dialog.clear();
                    dialog.setText("H\u1ee3p\u00a0Th\u00e0nh\uff1a" + TextUtil.nameOf(board2.get(cursor, 1), 1), screenWidth - 100, 40, false, 40, 0xFFFFFF);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                dialog.draw(g, 40, 270, -1, 0, true);
            }
            // Resets the clip after every row, so later drawing is not cut to the last icon cell.
            g.setClip(0, 0, screenWidth, screenHeight);
            // Stops after the row at y = 228, the tenth visible one, which matches the ten
            // background bars.
            if (y >= 228) {
                break;
            }
        }
        if (closed) {
            drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawOptionButton(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawOptionButton(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch (menuIndex2) {
                case 0:
                    // arrowImage is a four-cell strip. Cells 2 and 3 are drawn on either side of
                    // the highlighted button: the left button for menuIndex2 0 and the right for
                    // 1.
                    g.setClip(dialogX + 33, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    g.drawImage(arrowImage, dialogX + 33 - arrowImage.getWidth() / 4 * 2, dialogY + 22, 0);
                    g.setClip(dialogX - 7, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    g.drawImage(arrowImage, dialogX - 7 - arrowImage.getWidth() / 4 * 3, dialogY + 22, 0);
                    break;
                case 1:
                    g.setClip(dialogX + 128, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    g.drawImage(arrowImage, dialogX + 128 - arrowImage.getWidth() / 4 * 2, dialogY + 22, 0);
                    g.setClip(dialogX + 90, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    g.drawImage(arrowImage, dialogX + 90 - arrowImage.getWidth() / 4 * 3, dialogY + 22, 0);
                    break;
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("C\u00f3\u00a0mu\u1ed1n\u00a0h\u1ee3p\u00a0th\u00e0nh\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0kh\u00f4ng?", screenWidth / 2 - 30, screenHeight / 2 - 10, 0);
        }
        // This message has no timer, unlike the two below.
        if (isBoss) {
            drawPanel(g, screenWidth / 2 - 30, screenHeight / 2 - 16, 64, 36);
            g.setColor(255, 255, 255);
            g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0c\u1ee7a\u00a0b\u1ea1n\u00a0kh\u00f4ng\u00a0\u0111\u1ee7", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0c\u1ee7a\u00a0b\u1ea1n\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2, 0);
        }
        if (showSuccess) {
            drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("H\u1ee3p\u00a0Th\u00e0nh\u00a0th\u00e0nh\u00a0c\u00f4ng", screenWidth / 2 - font.stringWidth("H\u1ee3p\u00a0Th\u00e0nh\u00a0th\u00e0nh\u00a0c\u00f4ng") / 2, screenHeight / 2, 0);
            // Post-increment: the message shows while the old tick is 0..16 and clears on the draw
            // where it is 17. It therefore stays for 18 frames, and the byte never overflows. The
            // player is unpaused when it ends.
            int tick = blinkTick;
            blinkTick = (byte) (tick + 1);
            if (tick > 16) {
                blinkTick = 0;
                showSuccess = false;
                player.paused = false;
            }
        }
        if (failed4) {
            drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0kh\u00f4ng\u00a0\u0111\u1ee7", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2 - 5, 0);
            int tick = blinkTick2;
            blinkTick2 = (byte) (tick + 1);
            if (tick > 16) {
                blinkTick2 = 0;
                failed4 = false;
                player.paused = false;
            }
        }
    }
}
