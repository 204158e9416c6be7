package unnamed;

import game.logic.data.core.Board;
import game.logic.data.core.Grid;
import game.logic.data.core.TextUtil;
import game.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	/**
 * 游戏主画布
 */
public class GameMain extends Canvas implements Runnable {
    /**
     * Static, so intro time already run carries over to any later instance.
     */
    private static long    real = 0L;          // 开场动画已运行时间
    private static int     runMode = 0;
    public  static int     screenWidth = 0;
    private static boolean needsReset = false;  // 主循环运行标志
    private static long    lastTime = 0L;
    // 当前游戏状态
    public  static byte    gameState = 0;
    public  static int     screenHeight = 0;
    private static long    frameStart = 0L;
    private static byte    fps = 0;             // 帧率
    static Font            font;
    private static byte    frameCount = 0;

    TextPanel dialog;
    boolean   failed;
    private int   frameRate;
    private long  duration;
    private byte  prevState = 2;
    private int   frameIndex;
    private int   tickCount;
    int       selectedIndex;
    Hero      hero;
    public  byte action;          // 每帧最短时间(ms)
    boolean   exitPending;
    Image     footerImage;
    int       dialogY;
    int       dialogX;
    boolean   inMenu;
    int       targetY;
    int       targetX;
    private Thread gameThread;
    Image[]   arrowImages;
    Image     arrowImage;
    Board     renderer;
    byte      mapOffsetX;
    Image     arrowImage2;
    String[]  names;
    int       rowStep;
    int       startY;
    int       startX;
    Image[]   frameImages;
    Image     cursorImage;
    int       columnStep;
    byte[]    slotStates;
    byte      x;
    byte      messageTimer;
    public  int level;
    boolean   confirmShown;
    int[][]   skillSlots;
    int       cursor2;
    byte      fadeLevel;
    boolean   noticeVisible;
    byte      arrowFocus;
    int       textX2;
    boolean   showHealed;
    boolean   confirmed2;
    int       colDiff;
    Map       instance;
    int       rowDiff;
    int       textY2;
    boolean   paused;
    byte      mode;
    int       menuIndex2;
    byte      subState;
    Grid      grid;
    boolean   enabled;
    public  String text;

    /**
     * 游戏线程主循环
     */
    @Override
    public void run() {
        if (runMode < 1) {
            // 开场动画循环
            while (true) {
                if (real >= this.duration) {
                    // finishRun always runs before startMainLoop; an exception from startMainLoop
                    // is swallowed and the thread simply ends.
                    this.finishRun();
                    try {
                        this.startMainLoop();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // While the canvas is hidden this loop spins without sleeping and real does not
                // grow, so the intro waits instead of skipping ahead.
                if (this.isShown()) {
                    long tickStart = System.currentTimeMillis();
                    advanceTicks();  // 更新状态
                    repaint();       // 触发重绘
                    serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - tickStart);
                    if (elapsed < this.frameRate) {
                        try {
							Thread.sleep(this.frameRate - elapsed);
						} catch (Exception e) {}
                        // real grows by a fixed frameRate per tick, not by measured time, so the
                        // intro runs for duration/frameRate ticks however slow painting is; e.g.
                        // 3000 ms at 50 ms per tick is 60 ticks.
                        real += this.frameRate;
                    } else {
                        real += this.frameRate;
                    }
                }
            }
        }
        
        lastTime = System.currentTimeMillis();

        // 主游戏循环
        while (needsReset) {
            frameStart = System.currentTimeMillis();
            switch (gameState) {
                case 0:
                    Updater.update();
                    break;
                case 1:
                	updateFade();
                    Updater.update();
                    break;
                case 2:
                    Updater.update((byte) -1);
                    break;
               case 3:
                    Updater.update((byte) -1);
                    hero.update();
                   // instance.advance runs on every state-3 frame for as long as Map.counter is at
                   // or above instance.limit.
                   if (Map.counter >= instance.limit) {
                	   instance.advance();
                    }
                    break;
                case 6:
                    Updater.update();
                    break;
                // Any other state, including 11 set by restart, updates nothing here and only
                // repaints.
                default:
                   break;
            }
            
            repaint();
            serviceRepaints();
            
            // 帧率控制
            while (System.currentTimeMillis() - frameStart < this.action) {
                Thread.yield();
            }

            // FPS计算
            if (System.currentTimeMillis() - lastTime >= 1000) {
                fps = frameCount;
                frameCount = 0;
                lastTime = System.currentTimeMillis();
            } else {
                frameCount++;
            }
        }
    }

    /**
     * Sets state 11, in which the main loop updates nothing and only repaints; fadeLevel starts
     * again from 0.
     */
    public void restart() {
   	 this.exitPending = true;
        this.fadeLevel = 0;
        gameState = 11;
    }
    
    public void handleKey6(int keyCode) {
        // 53, 52 and 54 equal Canvas.KEY_NUM5, KEY_NUM4 and KEY_NUM6, and 8, 2 and 5 equal the
        // game-action values FIRE, LEFT and RIGHT. Here they are all compared as raw key codes.
        if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
            if (this.arrowFocus == 0) {
                // The 100-coin price is checked before it is taken, so this path never drives
                // coins below zero. Both outcomes close the choice and lock skills.
                if (Board.coins >= 100) {
                    Map.hp = Map.maxHp;
                    Map.mp = Map.maxMp;
                    Board.coins -= 100;
                    this.arrowFocus = 0;
                    hero.canMove = false;
                    hero.canUseSkill = false;
                    this.showHealed = true;
                    hero.skillsLocked = true;
                } else {
                    this.arrowFocus = 0;
                    hero.canMove = false;
                    hero.canUseSkill = false;
                    this.noticeVisible = true;
                    hero.skillsLocked = true;
                }
            } else {
                // With focus on the other button the choice closes without any charge, and
                // skillsLocked is left as it was.
                this.arrowFocus = 0;
                hero.canMove = false;
                hero.canUseSkill = false;
            }
        } else if (keyCode == -7) {
            // Cancel also clears the hero's inPlace and move before closing.
            hero.inPlace = 0;
            hero.move = 0;
            this.arrowFocus = 0;
            hero.canMove = false;
            hero.canUseSkill = false;
        } else if (keyCode == 52 || keyCode == 2) {
            if (this.arrowFocus == 0) {
                this.arrowFocus = (byte) 1;
            } else {
                this.arrowFocus = (byte) 0;
            }
        } else if (keyCode == 54 || keyCode == 5) {
            if (this.arrowFocus == 1) {
                this.arrowFocus = (byte) 0;
            } else {
                this.arrowFocus = (byte) 1;
            }
        }
    }

    public void paintBackground(Graphics g) {
        g.setColor(37, 82, 55);
        g.fillRect(0, 0, screenWidth, screenHeight);
              
        if (screenWidth == 176) {
            // On a 176-wide screen the first panel is screenHeight - 80 high, and the second
            // starts at y 160 and fills what is left above the bottom 16 px.
            this.drawPanel(g, 0, 16, screenWidth - 16, screenHeight - 16 - 16 - 48);
            this.drawPanel(g, 17, 16 + 144, screenWidth - 49, screenHeight - 16 - 160);
        } else {
            // 237 - 34 + 17 gives a panel height of 220.
            this.drawPanel(g, 0, 16, screenWidth - 16, 237 - 34 + 17);
            this.drawPanel(g, 18, 253, 188, screenHeight - 16 - 253);
        }
        
        if (this.level != 0 && this.level != 4) {
            // The left half of footerImage is drawn only when level is neither 0 nor 4.
            g.setClip(0, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
            g.drawImage(this.footerImage, 0, screenHeight - this.footerImage.getHeight(), 0);
        }
        
        // The clip starts half an image in from the right edge while the image is drawn a full
        // width in, so only its right half shows.
        g.setClip(screenWidth - this.footerImage.getWidth() / 2, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth(), this.footerImage.getHeight());
        g.drawImage(this.footerImage, screenWidth - this.footerImage.getWidth(), screenHeight - this.footerImage.getHeight(), 0);
        g.setClip(16, 1, this.arrowImages[2].getWidth(), this.arrowImages[2].getHeight());
        g.drawImage(this.arrowImages[2], 16, 1, 0);
        
        int i;
        if (screenWidth == 176) {
            for (i = 0; i < 8; ++i) {
                // Each copy shows the right half of arrowImages[1], because it is drawn half a
                // width left of its clip. Eight copies step leftward from x 142; e.g. a 24 px wide
                // image steps by 4 px, at 142, 138 … 114.
                g.setClip(142 - this.arrowImages[1].getWidth() / 6 * i, 1, this.arrowImages[1].getWidth() / 2, this.arrowImages[1].getHeight());
                g.drawImage(this.arrowImages[1], 142 - this.arrowImages[1].getWidth() / 6 * i - this.arrowImages[1].getWidth() / 2, 1, 0);
            }
        } else {
            for (i = 0; i < 8; ++i) {
                // Same strip for the wider layout, starting at x 186 and stepping by a quarter of
                // the image width.
                g.setClip(186 - this.arrowImages[1].getWidth() / 4 * i, 1, this.arrowImages[1].getWidth() / 2, this.arrowImages[1].getHeight());
                g.drawImage(this.arrowImages[1], 186 - this.arrowImages[1].getWidth() / 4 * i - this.arrowImages[1].getWidth() / 2, 1, 0);
            }
        }
    }

    /**
     * Clears paused whenever the canvas is shown again.
     */
    protected void showNotify() {
        this.paused = false;
    }

    public void paintBoard(Graphics g) {
        if (screenWidth == 176) {
            // Layout values are reloaded only when the layout changes. The guards test rowStep 30
            // and x 109, which differ between the two sets, and the zero defaults force a load on
            // the first paint.
            if (this.rowStep != 30) {
                this.x = 79;
                this.mapOffsetX = 21;
                this.rowStep = 30;
                this.columnStep = 17;
                this.colDiff = 30;
                this.rowDiff = 17;
                this.targetX = 79;
                this.targetY = 21;
                this.startX = 79;
                this.startY = 21;
            }
        } else if (this.x != 109) {
            this.x = 109;
            this.mapOffsetX = 27;
            this.rowStep = 37;
            this.columnStep = 28;
            this.colDiff = 37;
            this.rowDiff = 28;
            this.targetX = 109;
            this.targetY = 27;
            this.startX = 109;
            this.startY = 27;
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        // 菜单打开时高亮当前选中的空槽
        for (int i = 0; i < 40; ++i) {
            if (this.inMenu && this.cursor2 == i && this.slotStates[this.cursor2] == 0) {
                g.setClip(this.startX - 2, this.startY - 2, this.cursorImage.getWidth(), this.cursorImage.getHeight());
                g.drawImage(this.cursorImage, this.startX - 2, this.startY - 2, 0);
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        // 连接线
        this.drawSpriteFrame(g, this.x, this.mapOffsetX, 1, this.frameImages, 4, 0);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 2, 1, this.frameImages, 4, 0);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 3, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 4, 1, this.frameImages, 4, 0);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 5, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 6, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x - this.rowStep, this.mapOffsetX + this.columnStep, 1, this.frameImages, 4, 1);
        this.drawSpriteFrame(g, this.x + this.rowStep, this.mapOffsetX + this.columnStep, 1, this.frameImages, 4, 2);
        this.drawSpriteFrame(g, this.x - this.rowStep * 2, this.mapOffsetX + this.columnStep, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x + this.rowStep * 2, this.mapOffsetX + this.columnStep, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x - this.rowStep, this.mapOffsetX + this.columnStep * 3, 1, this.frameImages, 4, 1);
        this.drawSpriteFrame(g, this.x + this.rowStep, this.mapOffsetX + this.columnStep * 3, 1, this.frameImages, 4, 2);
        this.drawSpriteFrame(g, this.x - this.rowStep * 2, this.mapOffsetX + this.columnStep * 3, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x + this.rowStep * 2, this.mapOffsetX + this.columnStep * 3, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x - this.rowStep, this.mapOffsetX + this.columnStep * 5, 1, this.frameImages, 4, 1);
        this.drawSpriteFrame(g, this.x + this.rowStep, this.mapOffsetX + this.columnStep * 5, 1, this.frameImages, 4, 2);
        this.drawSpriteFrame(g, this.x - this.rowStep * 2, this.mapOffsetX + this.columnStep * 6, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x + this.rowStep * 2, this.mapOffsetX + this.columnStep * 6, 1, this.frameImages, 4, 3);
        this.drawSpriteFrame(g, this.x, this.mapOffsetX + this.columnStep * 7, 1, this.frameImages, 4, 3);

        // Maps slot index 0..19 to a fixed node position; e.g. on a 176-wide screen slot 1 sits at
        // x 79 - 60 = 19, y 21 + 17 = 38. A slot holding -1 draws nothing.
        for (int i = 0; i < 20; ++i) {
            if (this.skillSlots[0][i] != -1) {
                if (i == 0) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX;
                }

                if (i == 1) {
                    this.targetX = this.x - this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff;
                }

                if (i == 2) {
                    this.targetX = this.x - this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff;
                }

                if (i == 3) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff;
                }

                if (i == 4) {
                    this.targetX = this.x + this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff;
                }

                if (i == 5) {
                    this.targetX = this.x + this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff;
                }

                if (i == 6) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 2;
                }

                if (i == 7) {
                    this.targetX = this.x - this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff * 3;
                }

                if (i == 8) {
                    this.targetX = this.x - this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff * 3;
                }

                if (i == 9) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 3;
                }

                if (i == 10) {
                    this.targetX = this.x + this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff * 3;
                }

                if (i == 11) {
                    this.targetX = this.x + this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff * 3;
                }

                if (i == 12) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 4;
                }

                if (i == 13) {
                    this.targetX = this.x - this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff * 5;
                }

                if (i == 14) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 5;
                }

                if (i == 15) {
                    this.targetX = this.x + this.colDiff;
                    this.targetY = this.mapOffsetX + this.rowDiff * 5;
                }

                if (i == 16) {
                    this.targetX = this.x - this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff * 6;
                }

                if (i == 17) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 6;
                }

                if (i == 18) {
                    this.targetX = this.x + this.colDiff * 2;
                    this.targetY = this.mapOffsetX + this.rowDiff * 6;
                }

                if (i == 19) {
                    this.targetX = this.x;
                    this.targetY = this.mapOffsetX + this.rowDiff * 7;
                }

                int slot = this.skillSlots[0][i];
                // 绘制技能图标
                g.setClip(this.targetX - this.arrowImage2.getWidth() / 60 * TextUtil.getFrame(slot * this.selectedIndex, 4), this.targetY, this.arrowImage2.getWidth() / 60, this.arrowImage2.getHeight());
                // arrowImage2 is a strip of 60 equal frames, and the frame to show comes from
                // TextUtil.getFrame.
                g.drawImage(this.arrowImage2, this.targetX - this.arrowImage2.getWidth() / 60 * TextUtil.getFrame(slot, 4), this.targetY, 0);
            }
        }

        if (this.confirmed2) {
            if (screenWidth == 176) {
                this.drawPanel(g, 0, 0, screenWidth - 16, screenHeight - 16);
            } else {
                this.drawPanel(g, 28, 26, 168, 200);
            }

            g.setClip(0, 0, screenWidth, screenHeight);

            // One bordered row for each renderer row, 20 px apart from y 88. A negative cell
            // leaves its row without name or icon.
            for (int row = 0; row < this.renderer.rows; ++row) {
                for (int column = 0; column < this.renderer.columns; ++column) {
                    int cell = this.renderer.getCell(column, row);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (screenWidth == 176) {
                        this.textX2 = 30 + 30 + 30;
                        this.textY2 = row * 20 + 88;
                        g.setColor(70, 110, 170);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(73, 110, 170);
                        g.drawRect(11, this.textY2 - 5, 150, 21);
                    } else {
                        this.textX2 = 30 + 30 + 30 + 30;
                        this.textY2 = row * 20 + 88;
                        g.setColor(70, 110, 170);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(73, 110, 170);
                        g.drawRect(41, this.textY2 - 5, 150, 21);
                    }

                    if (cell >= 0) {
                        g.setColor(255, 255, 255);
                        g.drawString(TextUtil.getName(cell, 1), this.textX2 + 10, this.textY2 - 2, 17);
                        g.setClip(this.textX2 - 76, this.textY2 - 3, this.arrowImage2.getWidth() / 60, this.arrowImage2.getHeight());
                        g.drawImage(this.arrowImage2, this.textX2 - 76 - TextUtil.getFrame(cell, 4) * (this.arrowImage2.getWidth() / 60), this.textY2 - 3, 0);
                    }

                    // The cursor frame marks the renderer's current cell.
                    if (this.renderer.getCursorColumn() == column && this.renderer.getCursorRow() == row) {
                        g.setClip(this.textX2 - 80 + 2, this.textY2 - 5, this.cursorImage.getWidth(), this.cursorImage.getHeight());
                        g.drawImage(this.cursorImage, this.textX2 - 80 + 2, this.textY2 - 5, 0);
                    }
                }
            }

            if (this.confirmShown) {
                this.drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
                this.drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 5 + 5, 4, 2);
                this.drawButtonStrip(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 5 + 5, 4, 2);
                this.dialogX = screenWidth / 2 - 57 - this.arrowImage.getWidth() / 4;
                this.dialogY = screenHeight / 2 - 9;

                // A menuIndex2 of 0 or 1 puts arrow frames 2 and 3 beside the matching button. Any
                // other value draws no arrows.
                switch (this.menuIndex2) {
                    case 0:
                        g.setClip(this.dialogX + 40 - 7, this.dialogY + 22, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                        g.drawImage(this.arrowImage, this.dialogX + 40 - 7 - this.arrowImage.getWidth() / 4 * 2, this.dialogY + 22, 0);
                        g.setClip(this.dialogX - 7, this.dialogY + 22, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                        g.drawImage(this.arrowImage, this.dialogX - 7 - this.arrowImage.getWidth() / 4 * 3, this.dialogY + 22, 0);
                        break;
                    case 1:
                        g.setClip(this.dialogX + 40 * 3 + 8, this.dialogY + 22, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                        g.drawImage(this.arrowImage, this.dialogX + 40 * 3 + 8 - this.arrowImage.getWidth() / 4 * 2, this.dialogY + 22, 0);
                        g.setClip(this.dialogX + 90, this.dialogY + 22, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                        g.drawImage(this.arrowImage, this.dialogX + 90 - this.arrowImage.getWidth() / 4 * 3, this.dialogY + 22, 0);
                        break;
                    default:
                        break;
                }

                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                // Centred as half the screen width less half the string width in the static font.
                // That font must be set before the first paint.
                g.drawString("C\u00f3\u00a0mu\u1ed1n\u00a0kh\u1ea3m\u00a0ng\u1ecdc\u00a0kh\u00f4ng?", screenWidth / 2 - font.stringWidth("C\u00f3\u00a0mu\u1ed1n\u00a0kh\u1ea3m\u00a0ng\u1ecdc\u00a0kh\u00f4ng?") / 2, screenHeight / 2 - 10, 0);
            }

            if (this.failed) {
                this.drawPanel(g, 0, screenHeight / 2 - 16, screenWidth - 16, 30);

                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0ho\u1eb7c\u00a0c\u1ea5p\u00a0\u0111\u1ed9\u00a0ch\u01b0a\u00a0\u0111\u1ea1t\u00a0y\u00eau\u00a0c\u1ea7u", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0ho\u1eb7c\u00a0c\u1ea5p\u00a0\u0111\u1ed9\u00a0ch\u01b0a\u00a0\u0111\u1ea1t\u00a0y\u00eau\u00a0c\u1ea7u") / 2, screenHeight / 2 - 10, 0);
                // 提示显示若干帧后关闭
                if (this.messageTimer++ > 16) {
                    this.messageTimer = 0;
                    this.failed = false;
                    hero.skillsLocked = false;
                }

                g.setColor(255, 255, 255);
            }
        }

        if (this.inMenu) {
            // Text is loaded only when the panel is empty, so moving cursor2 changes nothing until
            // it empties. 16777215 is 0xFFFFFF, white.
            if (this.dialog.isEmpty()) {
                this.dialog.reset();
                this.dialog.setText(this.names[this.cursor2], screenWidth - 100, 40, false, 40, 16777215);
            }

            g.setClip(0, 0, screenWidth, screenHeight);
            this.dialog.paint(g, 40, 270, -1, 0, true);
        }
    }

    public int getValue(int index) {
   	 return this.grid.get(index, 7);
   }
    
}
