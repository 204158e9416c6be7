package unnamed;

import game.data.model.items.Board;
import game.data.model.items.TextUtil;
import game.gfx.Camera;
import game.gfx.SoundManager;
import game.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. drawEquipScreen paints the equipment screen from these fields and also writes the
 * layout fields, animFrame, relX, relY and the dialog text while drawing.
 */
public class GameMain extends Canvas implements Runnable {
    /**
     * Both stay 0 until set, and the layout picks its branch from the exact width 176.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    TextPanel dialog;
    short rightPanelX;
    byte row1Y;
    byte col1X;
    byte cursorY;
    int selectedIndex;
    short panelY2;
    short listX;
    int choiceIndex;
    boolean isCharging;
    byte cursorX;
    int relY;
    int relX;
    Image[] buttonImages;
    Image arrowImage;
    Board board;
    byte listRowCount;
    int animFrame;
    byte row2Y;
    boolean dropItem;
    boolean dragItem;
    int dialogIndex2;
    Image arrowImage2;
    short rightPanelWidth;
    Image[] buttonImages2;
    byte row3Y;
    boolean isGround;
    Image[] frameImages;
    boolean cursor;
    Image cursorImage;
    byte col2X;
    int startY;
    int startX2;
    short panelY;
    short leftPanelX;
    int[][] cardSlots;
    byte[] cooldowns;
    boolean drop;
    byte direction;
    int menuIndex2;
    boolean running;

    /**
     * Paints the screen back to front, so later parts cover earlier ones: panels, stats, equipped
     * icons, preview, item list and comparison, the charge overlay, the description, then the
     * confirm boxes. board, dialog and the images must be non-null; buttonImages and buttonImages2
     * need at least four entries, cardSlots four rows and cooldowns three entries.
     */
    public void drawEquipScreen(Graphics graphics) {
        graphics.setColor(40, 71, 121);
        // Layout for 176-pixel-wide screens, otherwise the larger one
        if (screenWidth == 176) {
            // Only an exact width of 176 takes this branch; every other width, smaller ones too,
            // gets the wider layout. These fields are rewritten on each call, so values set
            // elsewhere do not survive a repaint.
            listRowCount = 2;
            panelY = 33;
            row1Y = 50;
            leftPanelX = 5;
            rightPanelX = 66;
            col1X = 50;
            row3Y = 88;
            col2X = 33;
            row2Y = 69;
            listX = 19;
            cursorX = 41;
            startY = 36;
            startX2 = 66;
            cursorY = 81;
            rightPanelWidth = 103;
            panelY2 = 112;
        } else {
            listRowCount = 6;
            panelY = 33;
            row1Y = 50;
            leftPanelX = 16;
            rightPanelX = 96;
            col1X = 67;
            row3Y = 88;
            col2X = 50;
            row2Y = 69;
            listX = 49;
            cursorX = 46;
            startY = 36;
            startX2 = 99;
            cursorY = 86;
            rightPanelWidth = 126;
            panelY2 = 126;
        }
        graphics.fillRect(leftPanelX, panelY, 68, 73);
        graphics.fillRect(rightPanelX, panelY, rightPanelWidth, 73);
        // listRowCount only sets how many bars are painted. The item rows below follow board.rows
        // on their own.
        for (int row = 0; row < listRowCount; row++) {
            // Bars are 16 high on a 20-pixel pitch, leaving 4-pixel gaps, and use the dark blue
            // set at the top.
            graphics.fillRect(listX, panelY2 + row * 20, 137, 16);
        }
        drawButtonStrip(graphics, 1, 20, 35, 2, 6);
        drawButtonStrip(graphics, 0, startX2, startY, 0, 6);
        drawButtonStrip(graphics, 1, startX2, startY + 17, 0, 6);
        drawButtonStrip(graphics, 3, startX2, startY + 34, 2, 6);
        drawButtonStrip(graphics, 0, startX2, startY + 51, 7, 1);
        drawButtonStrip(graphics, 2, startX2 + 60, startY, 0, 6);
        drawButtonStrip(graphics, 3, startX2 + 60, startY + 17, 0, 6);
        drawButtonStrip(graphics, 4, startX2 + 60, startY + 34, 0, 6);
        graphics.setClip(startX2 + 60, startY + 53, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight());
        // Sheet of 12 equal cells. The clip above is one cell wide and the image is shifted left
        // by 11 cells, so only cell 11 shows. With a 120-pixel sheet each cell is 10 pixels, and
        // the image starts 110 pixels left of the clip.
        graphics.drawImage(buttonImages2[0], startX2 + 60 - buttonImages2[0].getWidth() / 12 * 11, startY + 53, 0);
        drawSpriteFrame(graphics, col1X, row1Y, 1, frameImages, 4, 2);
        drawSpriteFrame(graphics, col1X, row2Y, 1, frameImages, 4, 2);
        drawSpriteFrame(graphics, col1X, row3Y, 1, frameImages, 4, 2);
        drawSpriteFrame(graphics, col2X, row3Y, 1, frameImages, 4, 2);
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.portraitValue, 43, 36, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.leftRow1Value, startX2 + 30, startY + 19, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 3, false);
        // choiceIndex indexes Map.rightRow0Values directly, so it must stay within that array. The
        // preview switch below treats any value other than 0 to 2 as sprite 0.
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.rightRow0Values[choiceIndex], startX2 + 30 + 60, startY + 2, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.leftRow2Value, startX2 + 35, startY + 36, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.rightRow2Value, startX2 + 30 + 60, startY + 36, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, buttonImages2[0], Map.leftRow3Value, startX2 + 43, startY + 53, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        // Icons of the equipped items, 62 icons per sheet
        if (cardSlots[0][0] != -1) {
            // The y values 50, 69 and 88 equal row1Y, row2Y and row3Y in both layouts, but they
            // are written out here. Changing those fields moves the frames and not these icons.
            graphics.setClip(col1X, 50, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            // The icon index is value 4 of the item. With a 620-pixel sheet each icon is 10 pixels
            // wide, so index 5 is drawn 50 pixels left of the slot. Cell width uses integer
            // division, so the sheet width must be a multiple of 62 for the cells to line up.
            graphics.drawImage(arrowImage2, col1X - arrowImage2.getWidth() / 62 * TextUtil.getValue(cardSlots[0][0], 4), 50, 0);
        }
        if (cardSlots[1][0] != -1) {
            graphics.setClip(col1X, 69, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            graphics.drawImage(arrowImage2, col1X - arrowImage2.getWidth() / 62 * TextUtil.getValue(cardSlots[1][0], 4), 69, 0);
        }
        if (cardSlots[2][0] != -1) {
            graphics.setClip(col1X, 88, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            graphics.drawImage(arrowImage2, col1X - arrowImage2.getWidth() / 62 * TextUtil.getValue(cardSlots[2][0], 4), 88, 0);
        }
        if (cardSlots[3][0] != -1) {
            graphics.setClip(col2X, 88, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            graphics.drawImage(arrowImage2, col2X - arrowImage2.getWidth() / 62 * TextUtil.getValue(cardSlots[3][0], 4), 88, 0);
        }
        
        // Character preview, two animation frames shown three ticks each
        switch (animFrame) {
            case 0:
            case 1:
            case 2:
                // Base sprite is 12, 6 or 18 for choiceIndex 1, 0 or 2, else 0. The second half of
                // the cycle uses base + 1.
                if (choiceIndex == 1) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 12, false);
                } else if (choiceIndex == 0) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 6, false);
                } else if (choiceIndex == 2) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 18, false);
                } else {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 0, false);
                }   break;
            case 3:
            case 4:
            case 5:
                if (choiceIndex == 1) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 13, false);
                } else if (choiceIndex == 0) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 7, false);
                } else if (choiceIndex == 2) {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 19, false);
                } else {
                    SoundManager.drawSprite(graphics, Camera.getX() + cursorX, cursorY + Camera.getY(), (short) 0, 1, false);
                }   break;
            default:
                break;
        }
        
        // Advances once per call, so the preview speed follows the repaint rate. The counter runs
        // 0 to 5 and then wraps.
        animFrame++;
        if (animFrame > 5) {
            animFrame = 0;
        }
        
        graphics.setColor(255, 255, 255);
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.columns; col++) {
                int slot = board.getItem(col, row);
                // Reset for each cell, because the icon, digit and cursor clips from the previous
                // cell would otherwise cut off the name.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                int px;
                int py;
                if (screenWidth == 176) {
                    px = 88;
                    // For row 2 on the 176-wide screen, py = 2 * 20 + 116 = 156, and the name is
                    // drawn from y 154.
                    py = row * 20 + 116;
                } else {
                    px = 116;
                    py = row * 20 + 128;
                }
                
                // A negative value marks an empty cell, which gets no name, icon or count. The
                // cursor can still be drawn there.
                if (slot >= 0) {
                    // Anchor 17 is HCENTER | TOP, so px is the horizontal centre of the name.
                    graphics.drawString(TextUtil.getText(slot, 1), px + 1, py - 2, 17);
                    graphics.setClip(px - 67, py - 3, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
                    graphics.drawImage(arrowImage2, px - 67 - arrowImage2.getWidth() / 62 * TextUtil.getValue(slot, 4), py - 3, 0);
                    TextPanel.drawNumber(graphics, buttonImages2[0], board.getCount(col, row), px + 55, py + 1, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
                }
                
                // Highlighted entry: show how its stats differ from the item equipped in the same slot
                if (board.getCursorColumn() == col && board.getCursorRow() == row && cursor) {
                    // Drawn after the item so the cursor frame sits on top of its icon.
                    graphics.setClip(px - 69, py - 5, cursorImage.getWidth(), cursorImage.getHeight());
                    graphics.drawImage(cursorImage, px - 69, py - 5, 0);
                    // Only item types 1 to 4 get a comparison, and type n is matched against
                    // cardSlots[n - 1].
                    if (TextUtil.getValue(board.getSelectedItem(), 0) > 0 && TextUtil.getValue(board.getSelectedItem(), 0) < 5) {
                        if (TextUtil.getValue(board.getSelectedItem(), 0) == 1) {
                            // A zero count on the selection suppresses both the comparison and the
                            // plain values.
                            if (cardSlots[0][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                // An item with the same value 4 as the equipped one (the same
                                // icon) gets no comparison at all.
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(cardSlots[0][0], 4)) {
                                    // The difference is always larger minus smaller, so the number
                                    // is never negative; the sheet carries the sign.
                                    // buttonImages2[2] is used when the equipped item is higher
                                    // and buttonImages2[1] when the highlighted one is. Equipped
                                    // 12 against 9 draws 3 from sheet 2, and equipped 9 against 12
                                    // draws 3 from sheet 1, each after cell 10 of that sheet.
                                    if (TextUtil.getValue(cardSlots[0][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 25 - buttonImages2[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[0][0], 7) - TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(cardSlots[0][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(cardSlots[0][0], 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(cardSlots[0][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 86 - buttonImages2[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[0][0], 8) - TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(cardSlots[0][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(cardSlots[0][0], 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                    graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.getSelectedItem(), 0) == 2) {
                            if (cardSlots[1][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(cardSlots[1][0], 4)) {
                                    if (TextUtil.getValue(cardSlots[1][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 25 - buttonImages2[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[1][0], 7) - TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(cardSlots[1][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(cardSlots[1][0], 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(cardSlots[1][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 86 - buttonImages2[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[1][0], 8) - TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(cardSlots[1][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(cardSlots[1][0], 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                    graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.getSelectedItem(), 0) == 3) {
                            if (cardSlots[2][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(cardSlots[2][0], 4)) {
                                    if (TextUtil.getValue(cardSlots[2][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 25 - buttonImages2[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[2][0], 7) - TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(cardSlots[2][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(cardSlots[2][0], 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(cardSlots[2][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 86 - buttonImages2[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[2][0], 8) - TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(cardSlots[2][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(cardSlots[2][0], 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                    graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.getSelectedItem(), 0) == 4) {
                            if (cardSlots[3][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(cardSlots[3][0], 4)) {
                                    if (TextUtil.getValue(cardSlots[3][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 25 - buttonImages2[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[3][0], 7) - TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(cardSlots[3][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(cardSlots[3][0], 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(cardSlots[3][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight());
                                        graphics.drawImage(buttonImages2[2], startX2 + 86 - buttonImages2[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[2], TextUtil.getValue(cardSlots[3][0], 8) - TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[2].getWidth() / 12, buttonImages2[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(cardSlots[3][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                        graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(cardSlots[3][0], 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(startX2 + 25, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                graphics.drawImage(buttonImages2[1], startX2 + 25 - buttonImages2[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 7), startX2 + 35, startY + 2, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(startX2 + 86, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight());
                                    graphics.drawImage(buttonImages2[1], startX2 + 86 - buttonImages2[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, buttonImages2[1], TextUtil.getValue(slot, 8), startX2 + 94, startY + 19, buttonImages2[1].getWidth() / 12, buttonImages2[1].getHeight(), 2, false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Centres four cells of icon width + 10, though only three are drawn below. A 240-pixel
        // screen with a 28-pixel icon gives (240 - 38 * 4) / 2 = 44.
        int iconStartX = (screenWidth - (buttonImages[3].getWidth() + 10) * 4) / 2;
        
        if (isCharging) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            for (int i = 0; i < 3; i++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Frames step by width + 10, while the icon and label clips below step by a fixed
                // 38. The two line up only when buttonImages[3] is 28 pixels wide.
                Assets.drawImage(buttonImages[3], graphics, 2, iconStartX + 23 + (buttonImages[3].getWidth() + 10) * i, 163);
                // -1 marks an empty entry, which gets its frame but no icon.
                if (cooldowns[i] != -1) {
                    graphics.setClip(iconStartX + 24 + i * 38, 164, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
                    graphics.drawImage(arrowImage2, iconStartX + 24 + i * 38 - arrowImage2.getWidth() / 62 * TextUtil.getValue(cooldowns[i], 4), 164, 0);
                }
                if (selectedIndex == i) {
                    drawImageFrame(graphics, iconStartX + 16 + (buttonImages[3].getWidth() + 10) * i + (buttonImages[3].getWidth() - 6) / 2, 153, arrowImage, 4, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                graphics.setClip(iconStartX + 42 + i * 38, 173, buttonImages2[3].getWidth() / 7, buttonImages2[3].getHeight());
                // Labels come from cells 4, 5 and 6 of a 7-cell sheet, one per entry.
                graphics.drawImage(buttonImages2[3], iconStartX + 42 + i * 38 - buttonImages2[3].getWidth() / 7 * (i + 4), 173, 0);
            }
        }
        
        // Text is set only while the dialog is empty, so it stays fixed until emptied elsewhere.
        // The wrap width is screenWidth - 80 and colour 16777215 is white.
        if (dialog.isEmpty() && TextUtil.getText(board.getSelectedItem(), 2) != null) {
            if (board.getSelectedCount() != 0) {
                dialog.setText(TextUtil.getText(board.getSelectedItem(), 2), screenWidth - 80, 50, true, 0, 16777215);
            }
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Shown only with the cursor on and a non-zero count, even when text is already loaded.
        if (cursor) {
            if (!dialog.isEmpty()) {
                if (board.getSelectedCount() != 0) {
                    dialog.draw(graphics, 50, screenHeight - 53);
                }
            }
        }
        
        // drop, dragItem and dropItem are exclusive, with precedence in that order. isGround below
        // is checked separately and drawn over any of them.
        if (drop) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 3, screenWidth / 2 + 35, screenHeight / 2 - 12, 3, 5);
            // With a 240-pixel screen and a 40-pixel arrowImage, relX = 120 - 57 - 10 = 53. These
            // fields are overwritten on each draw.
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // Each option is bracketed by cell 3 of the 4-cell arrowImage on its left and cell 2
            // on its right. An index outside the cases draws no arrows.
            switch (dialogIndex2) {
                case 0:
                    graphics.setClip(relX + 33, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 33 - arrowImage.getWidth() / 4 * 2, relY, 0);
                    graphics.setClip(relX - 2, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX - 2 - arrowImage.getWidth() / 4 * 3, relY, 0);
                    break;
                case 1:
                    graphics.setClip(relX + 125, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 125 - arrowImage.getWidth() / 4 * 2, relY, 0);
                    graphics.setClip(relX + 90, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 90 - arrowImage.getWidth() / 4 * 3, relY, 0);
                    break;
                default:
                    break;
            }
        } else if (dragItem) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 3, screenWidth / 2 - 12, screenHeight / 2 - 12, 3, 5);
        } else if (dropItem) {
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 5, screenWidth / 2 - 12, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 3, screenWidth / 2 + 35, screenHeight / 2 - 12, 3, 5);
            
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // Three options, 0 to 2, one for each of the three buttons above.
            switch (dialogIndex2) {
                case 0:
                    graphics.setClip(relX + 33, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 33 - arrowImage.getWidth() / 4 * 2, relY, 0);
                    graphics.setClip(relX - 2, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX - 2 - arrowImage.getWidth() / 4 * 3, relY, 0);
                    break;
                case 1:
                    graphics.setClip(relX + 78, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 78 - arrowImage.getWidth() / 4 * 2, relY, 0);
                    graphics.setClip(relX + 44, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 44 - arrowImage.getWidth() / 4 * 3, relY, 0);
                    break;
                case 2:
                    graphics.setClip(relX + 125, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 125 - arrowImage.getWidth() / 4 * 2, relY, 0);
                    graphics.setClip(relX + 90, relY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 90 - arrowImage.getWidth() / 4 * 3, relY, 0);
                    break;
                default:
                    break;
            }
        }
        
        if (isGround) {
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // The same arrow pair, 22 pixels lower, for the two buttons at screenHeight / 2 + 10.
            switch (menuIndex2) {
                case 0:
                    graphics.setClip(relX + 33, relY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 33 - arrowImage.getWidth() / 4 * 2, relY + 22, 0);
                    graphics.setClip(relX - 7, relY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX - 7 - arrowImage.getWidth() / 4 * 3, relY + 22, 0);
                    break;
                case 1:
                    graphics.setClip(relX + 128, relY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 128 - arrowImage.getWidth() / 4 * 2, relY + 22, 0);
                    graphics.setClip(relX + 90, relY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, relX + 90 - arrowImage.getWidth() / 4 * 3, relY + 22, 0);
                    break;
                default:
                    break;
            }
        }
    }

}
