package unnamed;

import engine.game.data.model.Board;
import engine.game.data.model.DatFile;
import engine.game.data.model.TextUtil;
import engine.ui.widget.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. Here it handles keys and painting for a screen with three states. State 0 is a
 * two-way choice, tracked by arrowSide. State 1 is a list in grid2 and state 2 is a list in board.
 * Both lists use isHit for a pending confirmation and arrowFocus for which confirm option is
 * highlighted.
 */
public class GameMain extends Canvas implements Runnable {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    static Font font;
    boolean choiceVisible;
    boolean blocked;
    TextPanel dialog;
    Image panelImage;
    boolean active2;
    boolean isHit;
    Image iconSheet;
    int selectedIndex;
    Hero player;
    short[][] itemTable;
    int screenState;
    short barX4;
    int dialogY;
    int dialogX;
    byte fadeTimer2;
    Image[] buttonImages;
    short textX;
    short textY;
    Image arrowImage;
    Board board;
    boolean confirmVisible;
    boolean isFading;
    short boxX2;
    int dialogIndex2;
    int portraitId;
    byte cursorSlot;
    Image[] buttonImages2;
    int enemyDefeated;
    int eventTimer;
    byte[] equipped;
    int hpRegen;
    int listLeft;
    int itemWidth;
    Image[] frameImages;
    int iconSize;
    Image cursorImage;
    byte fleeLevel;
    byte arrowSide;
    boolean isRecording;
    boolean failed3;
    byte headerX;
    int headerXThree;
    int headerXTwo;
    int headerXOne;
    boolean maxLevelShown;
    byte arrowFocus;
    byte barY3;
    byte barX5;
    byte subState;
    DatFile grid2;
    Image headerImage2;
    String[] itemNames2;
    int menuIndex2;
    public int stage;
    boolean running;

    /**
     * Accepts both raw key codes (KEY_NUM*, -6, -7) and game-action constants in one switch. Those
     * two value sets do not overlap.
     */
    public void handleKeyAction2(int key) {
        switch (key) {
            case Canvas.KEY_NUM2:
            case Canvas.UP:
                if (screenState == 1) {
                    // Moving through the list is ignored while a confirmation is pending, so the
                    // item being confirmed cannot change underneath it.
                    if (!isHit) {
                        dialog.clear();
                        grid2.selectPrevious(grid2.cursor);
                    }
                } else if (screenState == 2 && !isHit) {
                    dialog.clear();
                    board.selectPrevious(board.cursor);
                }
                break;
            case Canvas.KEY_NUM8:
            case Canvas.DOWN:
                if (screenState == 1) {
                    if (!isHit) {
                        dialog.clear();
                        grid2.selectNext(grid2.cursor);
                    }
                } else if (screenState == 2 && !isHit) {
                    dialog.clear();
                    board.selectNext(board.cursor);
                }
                break;
            case Canvas.KEY_NUM4:
            case Canvas.LEFT:
                if (screenState == 0) {
                    // Only two options exist, so LEFT and RIGHT both simply flip the value.
                    if (arrowSide == 0) {
                        arrowSide = 1;
                    } else {
                        arrowSide = 0;
                    }
                } else if (screenState == 1) {
                    if (arrowFocus == 0) {
                        arrowFocus = 1;
                    } else {
                        arrowFocus = 0;
                    }
                } else if (screenState == 2) {
                    if (arrowFocus == 0) {
                        arrowFocus = 1;
                    } else {
                        arrowFocus = 0;
                    }
                }
                dialog.clear();
                break;
            case Canvas.KEY_NUM6:
            case Canvas.RIGHT:
                if (screenState == 0) {
                    if (arrowSide == 1) {
                        arrowSide = 0;
                    } else {
                        arrowSide = 1;
                    }
                } else if (screenState == 1) {
                    if (arrowFocus == 1) {
                        arrowFocus = 0;
                    } else {
                        arrowFocus = 1;
                    }
                } else if (screenState == 2) {
                    if (arrowFocus == 0) {
                        arrowFocus = 1;
                    } else {
                        arrowFocus = 0;
                    }
                }
                dialog.clear();
                break;
            case -6:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                if (screenState == 0) {
                    if (arrowSide == 0) {
                        screenState = 1;
                    } else {
                        screenState = 2;
                    }
                    dialog.clear();
                } else if (screenState == 1) {
                    // The first press only opens the confirmation. The second press acts on
                    // arrowFocus, where 0 is the accepting option.
                    if (!isHit) {
                        dialog.clear();
                        isHit = true;
                    } else if (arrowFocus == 0) {
                        if (grid2.canTake(board, 1)) {
                            // If canTake passes but hasSpace fails, failed3 is raised and
                            // player.inWater is set instead of taking.
                            if (grid2.hasSpace(1, 100)) {
                                grid2.take(board, 1, 100);
                                isHit = false;
                                // Every outcome resets arrowFocus to 0, so the next confirmation
                                // always starts on the accepting option.
                                arrowFocus = 0;
                            } else {
                                failed3 = true;
                                isHit = false;
                                arrowFocus = 0;
                                player.inWater = true;
                            }
                        } else {
                            isHit = false;
                            arrowFocus = 0;
                        }
                    } else {
                        isHit = false;
                        arrowFocus = 0;
                    }
                } else if (screenState == 2) {
                    if (!isHit) {
                        dialog.clear();
                        isHit = true;
                    } else if (arrowFocus == 0) {
                        if (board.itemCount() > 0) {
                            // Items whose lookup field 0 is 5, 6, 7, 8 or 9 are refused. They
                            // raise blocked and player.inWater instead of being put into grid2.
                            if (TextUtil.lookup(board.selectedItem(), 0) != 5
                                    && TextUtil.lookup(board.selectedItem(), 0) != 6
                                    && TextUtil.lookup(board.selectedItem(), 0) != 7
                                    && TextUtil.lookup(board.selectedItem(), 0) != 8
                                    && TextUtil.lookup(board.selectedItem(), 0) != 9) {
                                grid2.put(board, 1, 10);
                            } else {
                                blocked = true;
                                player.inWater = true;
                            }
                        }
                        // The put may have used up the last of the selected item.
                        if (board.quantityOf(board.selectedItem()) <= 0) {
                            dialog.clear();
                        }
                        isHit = false;
                        arrowFocus = 0;
                    } else {
                        isHit = false;
                        arrowFocus = 0;
                    }
                    dialog.clear();
                }
                break;
            case -7:
                // In state 0, -7 closes the whole menu and resets the player's menu page, cursor
                // and lock. In states 1 and 2 it first cancels a pending confirmation, and only a
                // second press returns to state 0.
                if (screenState == 0) {
                    player.menuPage = 0;
                    player.menuCursor = 0;
                    player.menuLocked = false;
                    arrowSide = 0;
                    player.menuOpen = false;
                } else if (screenState == 1) {
                    if (!isHit) {
                        screenState = 0;
                    } else {
                        isHit = false;
                        arrowFocus = 0;
                    }
                } else if (screenState == 2) {
                    if (!isHit) {
                        screenState = 0;
                    } else {
                        isHit = false;
                        arrowFocus = 0;
                    }
                }
                dialog.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Paints the screen for the flags set by the key handler and by other code. Layout numbers are
     * picked per screen width on every call.
     */
    public void paintScreen2(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 176-pixel-wide screens get a compact layout. textY and barX4 are assigned only in the
        // other branch, so here they keep whatever value they last had.
        if (screenWidth == 176) {
            listLeft = 7;
            hpRegen = 65;
            itemWidth = 50;
            iconSize = 18;
            headerX = 7;
            barX5 = 28;
            barY3 = 23;
            boxX2 = 110;
            textX = 29;
            eventTimer = 0;
            enemyDefeated = 0;
            headerXOne = 28;
            headerXTwo = 88;
            headerXThree = 147;
            portraitId = 45;
        } else {
            headerX = 34;
            boxX2 = 139;
            textY = 157;
            textX = 40;
            barX5 = 66;
            barY3 = 36;
            barX4 = 3;
            headerXOne = 58;
            headerXTwo = 118;
            headerXThree = 177;
            portraitId = 62;
            listLeft = 30;
            hpRegen = 80;
            itemWidth = 56;
            iconSize = 19;
            eventTimer = 0;
            enemyDefeated = 0;
        }

        graphics.setColor(40, 71, 121);
        graphics.fillRect(barX5, barY3, 116, 19);
        drawButtonStrip(graphics, 0, barX5 + 1, barY3 + 3, 1, 6);
        drawTiledImage(graphics, headerX, portraitId, headerImage2, 3, 0);
        drawTiledImage(graphics, headerX + 60, portraitId, headerImage2, 3, 1);
        drawTiledImage(graphics, headerX + 120, portraitId, headerImage2, 3, 2);
        TextPanel.drawNumber(graphics, buttonImages2[0], Board.gold,
                boxX2, textX,
                buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(),
                5, false);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(73, 110, 170);
        // Rows are laid out in three columns of 7: indices 0–6, 7–13 and 14 onward. Each row is
        // iconSize + 4 pixels apart. For example, at width 176, i = 9 is in column 1 at x = 7 + 50
        // + 5 = 62, y = 65 + 2 * 22 = 109.
        for (int i = 0; i < itemTable.length; i++) {
            if (i > 13) {
                eventTimer = listLeft + (itemWidth << 1) + 10;
                enemyDefeated = hpRegen + (i - 14) * iconSize + (i - 14) * 4;
            } else if (i > 6) {
                eventTimer = listLeft + itemWidth + 5;
                enemyDefeated = hpRegen + (i - 7) * iconSize + (i - 7) * 4;
            } else {
                eventTimer = listLeft;
                enemyDefeated = hpRegen + iconSize * i + i * 4;
            }
            graphics.drawRect(eventTimer, enemyDefeated, itemWidth, iconSize);
            // once the first three entries of a column reach level 5, the fourth gets icon 13
            if (itemTable[0][1] == 5
                    && itemTable[1][1] == 5
                    && itemTable[2][1] == 5) {
                itemTable[3][0] = 13;
            }
            if (itemTable[7][1] == 5
                    && itemTable[8][1] == 5
                    && itemTable[9][1] == 5) {
                itemTable[10][0] = 13;
            }
            if (itemTable[14][1] == 5
                    && itemTable[15][1] == 5
                    && itemTable[16][1] == 5) {
                itemTable[17][0] = 13;
            }
            drawTiledImage(graphics, eventTimer + 3, enemyDefeated + 2, iconSheet, 18,
                    itemTable[i][0]);
            // Five level pips. The first itemTable[i][1] of them use frame 1 and the rest frame 0,
            // each 5 pixels apart; level 3 shows three frame-1 pips.
            for (int j = 0; j < 5; j++) {
                if (j < itemTable[i][1]) {
                    drawSpriteFrame(graphics, eventTimer + j * 5 + 23, enemyDefeated + 4, 0, frameImages, 2, 1);
                } else {
                    drawSpriteFrame(graphics, eventTimer + j * 5 + 23, enemyDefeated + 4, 0, frameImages, 2, 0);
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (active2 && cursorSlot == i) {
                graphics.drawImage(cursorImage, eventTimer + 1, enemyDefeated, 0);
            }
        }
        drawButtonStrip(graphics, 0, headerXOne, portraitId, 3, 5);
        drawButtonStrip(graphics, 1, headerXTwo, portraitId, 3, 5);
        drawButtonStrip(graphics, 2, headerXThree, portraitId, 3, 5);
        if (isFading) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(panelImage, screenWidth / 2 - 15, screenHeight / 2 - 12, 0);
        }
        if (confirmVisible) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(panelImage, screenWidth / 2 - 57, screenHeight / 2 - 12,
                    0);
            drawButtonStrip(graphics, 5, screenWidth / 2 + 35, screenHeight / 2 - 12, 2, 6);
            // dialogIndex2 selects which of the two buttons gets the pair of arrows.
            switch (dialogIndex2) {
                case 0:
                    // arrowImage holds 4 equal frames side by side. Clipping to one frame width
                    // and shifting the image left by frame * width shows only that frame; frame 2
                    // is drawn on the right and frame 3 on the left.
                    graphics.setClip(dialogX + 33, dialogY, arrowImage.getWidth() / 4,
                            arrowImage.getHeight());
                    graphics.drawImage(arrowImage,
                            dialogX + 33 - arrowImage.getWidth() / 4 * 2, dialogY, 0);
                    graphics.setClip(dialogX - 2, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage,
                            dialogX - 2 - arrowImage.getWidth() / 4 * 3, dialogY, 0);
                    break;
                case 1:
                    graphics.setClip(dialogX + 125, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 125
                            - arrowImage.getWidth() / 4 * 2, dialogY, 0);
                    graphics.setClip(dialogX + 90, dialogY, arrowImage.getWidth() / 4,
                            arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 90 - arrowImage.getWidth() / 4 * 3,
                            dialogY, 0);
                    break;

                default:
                    break;
            }
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
        }
        if (choiceVisible) {
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            // Same arrow pair as the confirm panel, 22 pixels lower, chosen by menuIndex2.
            switch (menuIndex2) {
                case 0:
                    graphics.setClip(dialogX + 33, dialogY + 22, arrowImage.getWidth() / 4,
                            arrowImage.getHeight());
                    graphics.drawImage(arrowImage,
                            dialogX + 33 - arrowImage.getWidth() / 4 * 2,
                            dialogY + 22, 0);
                    graphics.setClip(dialogX - 7,
                            dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage,
                            dialogX - 7 - arrowImage.getWidth() / 4 * 3,
                            dialogY + 22, 0);
                    break;
                case 1:
                    graphics.setClip(dialogX + 128, dialogY + 22, arrowImage.getWidth() / 4,
                            arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 128
                            - arrowImage.getWidth() / 4 * 2, dialogY + 22, 0);
                    graphics.setClip(dialogX + 90, dialogY + 22, arrowImage.getWidth() / 4,
                            arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 90
                            - arrowImage.getWidth() / 4 * 3, dialogY + 22, 0);
                    break;

                default:
                    break;
            }
        }
        // Centres four slots, each a button width plus 10 pixels of gap. On a 240-wide screen with
        // 40-pixel buttons this gives x = (240 - 200) / 2 = 20.
        int x = (screenWidth - (buttonImages[3].getWidth() + 10) * 4) / 2;
        if (running) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            for (int i = 0; i < 4; i++) {
                if (i < 2) {
                    graphics.drawImage(buttonImages[3],
                            (buttonImages[3].getWidth() + 10) * i + x, 163, 0);
                    // -1 marks an empty slot. Any other value is a row index into itemTable.
                    if (equipped[i] != -1) {
                        drawTiledImage(graphics, x + 11 + (buttonImages[3].getWidth() + 10) * i,
                                163, iconSheet, 19, itemTable[equipped[i]][0]);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                } else {
                    // Slots 2 and 3 reuse the same button image drawn through a transform.
                    Assets.drawTransformed(buttonImages[3], graphics, 2,
                            (buttonImages[3].getWidth() + 10) * i + x, 163);
                    if (equipped[i] != -1) {
                        drawTiledImage(graphics, x + 2 + (buttonImages[3].getWidth() + 9) * i, 163, iconSheet,
                                19, itemTable[equipped[i]][0]);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                }
                // The selection marker is frame 1 of arrowImage, centred above the selected slot.
                if (selectedIndex == i) {
                    drawImageFrame(graphics,
                            (buttonImages[3].getWidth() + 10) * i + x + (buttonImages[3].getWidth() - 6) / 2, 153,
                            arrowImage, 4, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            }
            drawSpriteFrame(graphics, 44, 172, 3, buttonImages2, 7, 0);
            drawSpriteFrame(graphics, 83, 172, 3, buttonImages2, 7, 1);
            drawSpriteFrame(graphics, 140, 172, 3, buttonImages2, 7, 2);
            drawSpriteFrame(graphics, 176, 172, 3, buttonImages2, 7, 3);
        }
        // Skill-locked notice
        if (isRecording) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("K\u1ef9\u00a0n\u0103ng\u00a0ch\u01b0a\u00a0\u0111\u01b0\u1ee3c\u00a0m\u1edf.", screenWidth / 2
                    - font.stringWidth("K\u1ef9\u00a0n\u0103ng\u00a0ch\u01b0a\u00a0\u0111\u01b0\u1ee3c\u00a0m\u1edf.") / 2,
                    screenHeight / 2 - 5, 0);
            // Post-increment compares the old value, so the notice stays up for 18 paints: the
            // checks see 0 to 16, then 17 hides it. The counter is reset to 0 at that point, so
            // the byte never gets near overflow.
            if (this.fleeLevel++ > 16) {
                this.fleeLevel = 0;
                player.inWater = false;
                isRecording = false;
                player.inWater = false;
            }
        }
        if (active2) {
            // The key handler clears the dialog on almost every key, so the description is rebuilt
            // here on the next paint. That keeps it in step with cursorSlot without rebuilding it
            // every frame. Column 4 of the item row is appended after the label.
            if (dialog.isCleared()) {
                dialog.clear();
                dialog.setText(itemNames2[cursorSlot] + "N\u00e2ng\u00a0c\u1ea5p\u00a0c\u1ea7n\u00a0v\u00e0ng\uff1a" + itemTable[cursorSlot][4],
                        screenWidth - 80, 40, false, 40, 0xFFFFFF
                );
            }
            // The arrow frames above leave a narrow clip, so the full-screen clip is restored
            // before the dialog draws.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            dialog.draw(graphics, 40, 270, -1, 0, true);
        }

        // Max-level notice
        if (maxLevelShown) {
            drawPanel(graphics, 0, screenHeight / 2 - 16, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a", screenWidth / 2
                    - font.stringWidth("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a") / 2,
                    screenHeight / 2 - 5, 0);
            // Same timing as the notice above: 18 paints, then the counter returns to 0 and the
            // flag clears.
            if (fadeTimer2++ > 16) {
                fadeTimer2 = 0;
                maxLevelShown = false;
                player.inWater = false;
            }
        }
    }
}
