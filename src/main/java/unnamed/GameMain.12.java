package unnamed;

import core.game.data.items.Board;
import core.game.data.items.TextUtil;
import core.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {

    public static int screenWidth = 0;
    public static byte gameState = 0;
    public static int screenHeight = 0;
    static Font font;
    public static int subState = 0;
    Map board3;
    GameState player2;
    Hero player;
    EffectManager camera;
    TextPanel dialog;
    Image[] frameImages;
    Image[] imgList;
    Image imgTimer;
    Image[] imgMenus;
    Image background;
    Image imgSlider;
    Image buttonImage;
    Image[] bannerImages;
    Image backgroundImage;
    Image[] buttonImages;
    Image[] buttonImages4;
    Image[] buttonImages3;
    Image[] iconImages;
    Image imgFrame[];
    Image[] buttonImages2;
    Image[] bsImages;
    Image[] djtImages;
    Image iconSheet;
    Image imgHighlight;
    Image imgBack;
    Image cursorImage;
    Image headerImage;
    Image headerImage2;
    Image arrowImage;
    Image panelImage;
    Image arrowImage2;
    Board board;
    boolean closed2;
    int[][] counts2;
    byte phase;
    byte animFrame3;
    boolean isEvent;
    byte frameCounter;
    byte direction;
    int costA;
    int altCost;
    byte topY;
    byte leftX;
    byte boxY3;
    byte boxX3;
    byte boardCellsX;
    byte boardCellsY;
    short slotCX;
    short slotDX;
    short slotBX;
    int menuIndex2;
    boolean isSelected;
    byte lastKey;
    byte animFrame2;
    boolean noticeVisible;
    short boostValue;
    short row1Y;
    short row2Y;
    int choiceIndex;
    boolean editing;
    int dialogX;
    int dialogY;
    int anchorX;
    int anchorY;
    int confirmIndex;
    byte[] flags;
    static boolean soundOn = false; 


    
    public void keyReleased2(int keyCode) {
    }

    public void applyCommand(int n) {
        switch (n) {
            case 0: {
                player.weaponLevel = 4;
                flags[0] = 1;
                Settings.saveValue(player.weaponLevel);
                Settings.saveFlags(flags, (byte) 2);
                return;
            }

            case 1: {
                player.armorLevel = 4;
                flags[1] = 1;
                Settings.saveValue(player.armorLevel);
                return;
            }

            case 2: {
                board.addItem(6, 99);
                return;
            }

            case 3: {
                board.addItem(16, 1);
                board.addItem(26, 1);
                board.addItem(36, 1);
                board.addItem(46, 1);
                flags[2] = 1;
                break;
            }

            case 4: {
                Board.gold += 10000;
                flags[2] = 1;
                break;
            }
            case 5: {

                player2.bonusUnlocked = true;
                flags[3] = 1;
                break;
            }
            case '\u0006': {

                gameState = 3;
                subState = 0;
                board3.reset(0, false);
                Map.activeIndex = Map.defaultIndex;

                break;
            }

        }

    }

    public void drawMainMenu(Graphics graphics) {
        int r;
        int baseY2;
        int g;
        int b;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 176-pixel-wide screens use a tighter layout
        if (screenWidth == 176) {
            boxX3 = 23;
            boxY3 = 38;
            leftX = 16;
            topY = 39;
            boostValue = 44;
            slotBX = 127;
            slotDX = 149;
            slotCX = 135;
            row1Y = 43;
            row2Y = 62;
            baseY2 = 37;
            r = 33;

        } else {
            boxX3 = 43;
            boxY3 = 58;
            leftX = 45;
            topY = 59;
            boostValue = 64;
            slotBX = 147;
            slotDX = 169;
            slotCX = 155;
            row1Y = 63;
            row2Y = 82;
            baseY2 = 57;
            r = 53;

        }
        graphics.setColor(40, 71, 121);
        graphics.fillRect(boxX3, boxY3, 139, 18);
        graphics.fillRect(boxX3, boxY3 + 19, 139, 18);
        for (int i = 0; i < 2; i++) {
            drawSpriteFrame(graphics, leftX, topY + i * 19, 1, frameImages, 4, 1);
            if (closed2 && menuIndex2 == i) {
                graphics.setClip(leftX - 2, topY - 2 + i * 19, cursorImage.getWidth(), cursorImage.getHeight());
                graphics.drawImage(cursorImage, leftX - 2, topY - 2 + i * 19, 0);
            }

        }
        for (int i1 = 0; i1 < board.rows; i1++) {
            for (int j1 = 0; j1 < board.columns; j1++) {
                int y1 = board.getItem(j1, i1);
                if (screenWidth == 176) {
                    b = 88;
                    g = i1 * 20 + 116;
                } else {
                    b = 116;
                    g = i1 * 20 + 126;
                }
                graphics.setColor(70, 110, 170);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(73, 110, 170);
                graphics.drawRect(b + 20 - 90, g - 5, 135, 21);
                if (y1 >= 0) {
                    graphics.setColor(255, 255, 255);
                    graphics.drawString(TextUtil.getText(y1, 1), b + 10, g - 2, Graphics.TOP | Graphics.HCENTER);
                    graphics.setClip(b - 70, g - 3, arrowImage2.getWidth() / 60, arrowImage2.getHeight());
                    graphics.drawImage(arrowImage2, b - 70 - TextUtil.getAttribute(y1, 4) * (arrowImage2.getWidth() / 60), g - 3, 0);
                }
                if (isSelected) {
                    if (board.getCursorColumn() == j1 && board.getCursorRow() == i1) {
                        graphics.setClip(b - 72, g - 5, cursorImage.getWidth(), cursorImage.getHeight());
                        graphics.drawImage(cursorImage, b - 72, g - 5, 0);
                    }
                    if (dialog.isEmpty() && TextUtil.getText(board.getSelectedItem(), 2) != null && board.getSelectedCount() != 0) {
                        dialog.reset();
                        dialog.setText(TextUtil.getText(board.getSelectedItem(), 2), screenWidth - 100, 50, true, 0, 16777215);
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    if (!dialog.isEmpty() && board.getSelectedCount() != 0) {
                        dialog.draw(graphics, 50, screenHeight - 43);
                    }
                }

            }

        }

        drawFrame(graphics, boostValue, row1Y, 2, 10);
        drawFrame(graphics, boostValue, row2Y, 2, 10);
        drawFrame(graphics, slotBX, row1Y, 1, 10);
        drawFrame(graphics, slotBX, row2Y, 1, 10);
        TextPanel.drawNumber(graphics, buttonImages2[0], costA, slotCX, row1Y, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, buttonImages2[0], altCost, slotCX, row2Y, buttonImages2[0].getWidth() / 12, buttonImages2[0].getHeight(), 2, false);
        drawFrame(graphics, slotDX, row1Y, 0, 11);
        drawFrame(graphics, slotDX, row2Y, 0, 11);

        for (int k1 = 0; k1 < 2; k1++) {

            for (int i2 = 0; i2 < 9; i2++) {
                if (i2 < counts2[k1][1]) {
                    drawSpriteFrame(graphics, i2 * 8 + r + 23, baseY2 + 4 + k1 * 19, 0, frameImages, 2, 1);
                } else {
                    drawSpriteFrame(graphics, i2 * 8 + r + 23, baseY2 + 4 + k1 * 19, 0, frameImages, 2, 0);
                }
            }
        }
        if (counts2[0][0] != -1) {
            graphics.setClip(leftX, topY, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            graphics.drawImage(arrowImage2, leftX - (arrowImage2.getWidth() / 62) * TextUtil.getAttribute(counts2[0][0], 4), topY, 0);
        }
        if (counts2[1][0] != -1) {
            graphics.setClip(leftX, topY + 19, arrowImage2.getWidth() / 62, arrowImage2.getHeight());
            graphics.drawImage(arrowImage2, leftX - (arrowImage2.getWidth() / 62) * TextUtil.getAttribute(counts2[1][0], 4), topY + 19, 0);
        }
        if (isEvent) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - (57 + arrowImage.getWidth() / 4);
            dialogY = screenHeight / 2 - 9;

            switch (confirmIndex) {
                case 0: {
                    graphics.setClip(dialogX + 33, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 33 - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                    graphics.setClip(dialogX - 7, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX - 7 - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                    break;
                }
                case 1: {
                    graphics.setClip(dialogX + 128, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 128 - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                    graphics.setClip(dialogX + 90, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                    graphics.drawImage(arrowImage, dialogX + 90 - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                    break;
                }
            }
        }
    }


    public void drawBoardFrame(Graphics graphics, int x, int y, int width, int height) {

        if (screenWidth == 176) {
            boardCellsX = 8;
            boardCellsY = 3;
        } else {
            boardCellsX = 9;
            boardCellsY = 4;
        }

        graphics.drawImage(imgFrame[0], x, y, 0);

        int i;
        for (i = 0; i < boardCellsX; ++i) {
            graphics.drawImage(imgFrame[2], imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * i, y, 0);
            Assets.drawTransformed(imgFrame[2], graphics, 3, imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * i, imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * boardCellsY);
        }

        for (i = 0; i < 4; ++i) {
            graphics.drawImage(imgFrame[3], x, imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * i, 0);
            Assets.drawTransformed(imgFrame[3], graphics, 2, imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * boardCellsX, imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * i);
        }

        Assets.drawTransformed(imgFrame[0], graphics, 2, imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * boardCellsX, y);
        Assets.drawTransformed(imgFrame[1], graphics, 2, imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * boardCellsX, imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * boardCellsY);
        graphics.drawImage(imgFrame[1], x, imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * boardCellsY, 0);
        graphics.setColor(8, 12, 38);
        graphics.fillRect(imgFrame[0].getWidth() + x, imgFrame[0].getHeight() + y, imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * boardCellsX - (imgFrame[0].getWidth() + x), imgFrame[0].getHeight() + y + imgFrame[3].getHeight() * boardCellsY - (imgFrame[0].getHeight() + y));

        i = (imgFrame[0].getWidth() + x + imgFrame[2].getWidth() * boardCellsX - (imgFrame[0].getWidth() + x)) / 2;
        if (screenWidth == 176) {
            graphics.drawImage(imgFrame[4], screenWidth / 2 - imgFrame[4].getWidth(), imgFrame[0].getHeight() + y - 10, 0);
            Assets.drawTransformed(imgFrame[4], graphics, 2, screenWidth / 2, imgFrame[0].getHeight() + y - 10);
        } else {
            graphics.drawImage(imgFrame[4], 87, imgFrame[0].getHeight() + y, 0);
            Assets.drawTransformed(imgFrame[4], graphics, 2, imgFrame[4].getWidth() + 87, imgFrame[0].getHeight() + y);
        }
    }


    public boolean selectNextMove() {

        if (choiceIndex == 0) {
            if (board3.getAnimation(0) == 9 || board3.getAnimation(0) == 0 || board3.getAnimation(0) == 6 ||
                    board3.getAnimation(0) == 55 || board3.getAnimation(0) == 56 || board3.getAnimation(0) == 57) {
                board3.setAnimation(0, 6, 0);

            } else if (board3.getAnimation(0) == 10 || board3.getAnimation(0) == 1 || board3.getAnimation(0) == 7 ||
                    board3.getAnimation(0) == 58 || board3.getAnimation(0) == 59 || board3.getAnimation(0) == 6) {
                board3.setAnimation(0, 7, 0);

            } else if (board3.getAnimation(0) == 11 || board3.getAnimation(0) == 2 || board3.getAnimation(0) == 8 ||
                    board3.getAnimation(0) == 61 || board3.getAnimation(0) == 62 || board3.getAnimation(0) == 63) {
                board3.setFrame(0, board3.getFrame(0));
                board3.setAnimation(0, 8, 0);
            } else {
                board3.setAnimation(0, 6, 0);
            }
        } else if (choiceIndex == 1) {
            if (board3.getAnimation(0) == 27 || board3.getAnimation(0) == 24 || board3.getAnimation(0) == 0 ||
                    board3.getAnimation(0) == 64 || board3.getAnimation(0) == 65 || board3.getAnimation(0) == 66) {
                board3.setAnimation(0, 24, 0);

            } else if (board3.getAnimation(0) == 28 || board3.getAnimation(0) == 25 || board3.getAnimation(0) == 1 ||
                    board3.getAnimation(0) == 67 || board3.getAnimation(0) == 68 || board3.getAnimation(0) == 69) {
                board3.setAnimation(0, 25, 0);

            } else if (board3.getAnimation(0) == 29 || board3.getAnimation(0) == 26 || board3.getAnimation(0) == 2 ||
                    board3.getAnimation(0) == 70 || board3.getAnimation(0) == 71 || board3.getAnimation(0) == 72) {
                board3.setFrame(0, board3.getFrame(0));
                board3.setAnimation(0, 26, 0);
            } else {
                board3.setAnimation(0, 24, 0);
            }
        } else if (choiceIndex == 2) {
            if (board3.getAnimation(0) == 43 || board3.getAnimation(0) == 40 || board3.getAnimation(0) == 0 ||
                    board3.getAnimation(0) == 73 || board3.getAnimation(0) == 74 || board3.getAnimation(0) == 75) {
                board3.setAnimation(0, 40, 0);

            } else if (board3.getAnimation(0) == 44 || board3.getAnimation(0) == 41 || board3.getAnimation(0) == 1 ||
                    board3.getAnimation(0) == 76 || board3.getAnimation(0) == 77 || board3.getAnimation(0) == 78) {
                board3.setAnimation(0, 41, 0);

            } else if (board3.getAnimation(0) == 45 || board3.getAnimation(0) == 42 || board3.getAnimation(0) == 2 ||
                    board3.getAnimation(0) == 79 || board3.getAnimation(0) == 80 || board3.getAnimation(0) == 81) {
                board3.setFrame(0, board3.getFrame(0));
                board3.setAnimation(0, 42, 0);
            } else {
                board3.setAnimation(0, 40, 0);
            }
        } else {
            if (board3.getAnimation(0) == 0 || board3.getAnimation(0) == 3) {
                board3.setAnimation(0, 0, 0);
            } else if (board3.getAnimation(0) == 1 || board3.getAnimation(0) == 4) {
                board3.setAnimation(0, 1, 0);
            } else if (board3.getAnimation(0) == 2 || board3.getAnimation(0) == 5) {
                board3.setFrame(0, board3.getFrame(0));
                board3.setAnimation(0, 2, 0);
            }
        }
        board3.targetIndex = -1;
        if (camera.activeId == -1) {
            camera.start();
        }
        return true;
    }


    public void freeImages() {
        imgList = null;
        buttonImages = null;
        bsImages = null;
        buttonImages2 = null;
        iconImages = null;
        buttonImages4 = null;
        cursorImage = null;
        headerImage = null;
        headerImage2 = null;
        cursorImage = null;
        imgHighlight = null;
        backgroundImage = null;
        imgBack = null;
        frameImages = null;
        iconSheet = null;
        djtImages = null;
        arrowImage2 = null;
        panelImage = null;
        buttonImages3 = null;
        imgFrame = null;
        bannerImages = null;
    }

    public void handleSoftKey(int keyCode) {
        if (keyCode == -6) {
            animFrame3 = 6;
            phase = 0;
            gameState = 6;
        } else if (keyCode == -7) {
            editing = false;
            subState = 4;
        }
    }

    public void drawNotice(Graphics graphics) {
        if (noticeVisible) {
            drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0v\u00e0ng", screenWidth / 2 - font.stringWidth("Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0v\u00e0ng") / 2, screenHeight / 2 - 5, 0);
            if (frameCounter++ > 16) {
                frameCounter = 0;
                noticeVisible = false;
                player.inputLocked = false;
            }
        }
    }

    public void loadMenuImages() {

        if (soundOn) {
            
            imgMenus = new Image[7];
            imgMenus[0] = Assets.loadImage("Menu0.dat");
            imgMenus[1] = Assets.loadImage("Menu1.dat");
            imgMenus[2] = Assets.loadImage("Menu6.dat");
            imgMenus[3] = Assets.loadImage("Menu2.dat");
            imgMenus[4] = Assets.loadImage("Menu3.dat");
            imgMenus[5] = Assets.loadImage("Menu4.dat");
            imgMenus[6] = Assets.loadImage("Menu5.dat");
        } else {
            imgMenus = new Image[6];
            for (int i = 0; i < imgMenus.length; i++) {
                imgMenus[i] = Assets.loadImage("Menu" + i + ".dat");
            }
        }
        background = Assets.loadImage("tx_true.dat");
        imgSlider = Assets.loadImage("SL0.dat");
        buttonImage = Assets.loadImage("Menu_Back.dat");
        imgTimer = Assets.loadImage("Tm.dat");
    }


    public void drawBackground2(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(39, 39, 39);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {

                graphics.fillRect(i * 24 + 0, j * 32 + 0, anchorX, anchorY);
            }

        }

    }

}
