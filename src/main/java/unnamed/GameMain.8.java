package unnamed;

import engine.core.Camera;
import engine.core.ImageCache;
import engine.core.Layer;
import engine.core.SoundManager;
import engine.data.res.strings.Board;
import engine.data.res.strings.TextTable;
import engine.data.res.strings.TextUtil;
import engine.text.ui.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the pause menu and the save, help, purchase and message screens. menuState -1 is the
 * pause list, 1 the save/load confirmation, 2 help and 3 sound. 5 and 7 are further screens
 * reached from the list.
 */
public class GameMain
extends Canvas
implements Runnable {
    public static int screenWidth = 0;
    PlayerStats board3;
    Board board;
    Layer sound;
    Stage map;
    GameScreen player;
    World world;
    public short level;
    public byte mode2;
    public short bonusBarX;
    public static byte gameState = 0;
    byte cursorIndex;
    public int menuState;
    byte arrowFocus;
    int[] focusValues;
    int choiceIndex;
    MenuScreen2 upgradeDialog;
    String statusLine;
    byte action;
    byte phase;
    byte mode;
    public int count;
    boolean confirmed;
    Image background;
    public static int screenHeight = 0;
    Image imgSlider;
    Image[] imgMenus;
    static Font font;
    static boolean dataLoaded = false;
    public static int subState = 0;
    boolean debug;
    byte hintLevel;
    String message;
    TextPanel dialog;
    MenuScreen menu;
    boolean loadPending;
    boolean flag2;
    byte dialogIndex;
    boolean saveDone;
    int centerX;
    int popupX;
    int popupY;
    Image footerImage;
    byte animFrame3;
    TextTable renderer;
    byte confirmStep;
    boolean cantSaveShown;
    boolean messageShown;
    byte talkIndex;
    Image[] buttonImages2;
    Image[] buttonImages4;
    byte fadeTick;
    Camera camera;

    // Key handling for the pause menu and its sub-screens
    public void handleKey(int key) {
        // 50, 56, 53, 52 and 54 are Canvas.KEY_NUM2/8/5/4/6. 1, 6, 8, 2 and 5 are the game actions
        // UP, DOWN, FIRE, LEFT and RIGHT as produced by mapKey. -6 and -7 are device key codes
        // that mapKey passes through unchanged.
        if (key == -7) {
            // Back from the quit confirmation returns to the list with the cursor on entry 4, the
            // entry that opened it.
            if (this.menuState == (byte)7) {
                this.menuState = (byte)-1;
                this.cursorIndex = 4;
            } else if (this.menuState == (byte)-1) {
                this.menuState = (byte)-1;
                this.cursorIndex = 0;
                this.player.hintShown = 0;
                this.player.springState = 0;
                GameMain.subState = 0;
            } else if (this.menuState == (byte)1) {
                this.menuState = (byte)-1;
            }  
            else if (this.menuState == (byte)2) {
                // In help, back first returns from a page to the topic list (count 7). Back on the
                // list closes help.
                if (this.count != 7) {
                    this.count = 7;
                } else {
                    this.menuState = (byte)-1;
                }
            } else if (this.menuState == 3) {
                this.menuState = (byte)-1;
            } else if (this.menuState == 4) {
                this.menuState = 0;
            } else if (this.menuState == 5) {
                this.menuState = (byte)-1;
            }   
            else if (this.menuState == (byte)6) {
                this.menuState = (byte)5;
            } else if (this.menuState == (byte)7) {
                this.menuState = (byte)5;
            }
        } else if (key == 50 || key == 1) {
            // The list wraps over six entries (0..5) when dataLoaded and over five (0..4)
            // otherwise. Help topics always wrap over 0..5 and state 5 over 0..4.
            if (GameMain.dataLoaded) {
                if (this.menuState == (byte)-1) {
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = 5;
                    }
                } else if (this.menuState == (byte)2) {
                    --this.dialogIndex;
                    if (this.dialogIndex < 0) {
                        this.dialogIndex = 5;
                    }
                } else if (this.menuState == (byte)1) {
                    if (this.confirmStep == (byte)1) {
                        this.confirmStep = 0;
                    }
                } else if (this.menuState == (byte)5) {
                    if (this.animFrame3 <= 0) {
                        this.animFrame3 = 4;
                    } else {
                        --this.animFrame3;
                    }
                }
            } else if (this.menuState == (byte)-1) {
                --this.cursorIndex;
                if (this.cursorIndex < 0) {
                    this.cursorIndex = 4;
                }
            } else if (this.menuState == (byte)2) {
                --this.dialogIndex;
                if (this.dialogIndex < 0) {
                    this.dialogIndex = 5;
                }
            } else if (this.menuState == (byte)1 && this.confirmStep == (byte)1) {
                this.confirmStep = 0;
            }
        } else if (key == 56 || key == 6) {
            if (this.menuState == (byte)-1) {
                ++this.cursorIndex;
                if (GameMain.dataLoaded) {
                    if (this.cursorIndex > 5) {
                        this.cursorIndex = 0;
                    }
                } else if (this.cursorIndex > 4) {
                    this.cursorIndex = 0;
                }
            } else if (this.menuState == (byte)2) {
                ++this.dialogIndex;
                if (this.dialogIndex > 5) {
                    this.dialogIndex = 0;
                }
            } else if (this.menuState == (byte)1) {
                if (this.confirmStep == 0) {
                    this.confirmStep = 1;
                }
            } else if (this.menuState == (byte)5) {
                if (this.animFrame3 >= 4) {
                    this.animFrame3 = 0;
                } else {
                    ++this.animFrame3;
                }
            }
        } else if (key == 53 || key == -6 || key == 8) {
            // The entry order depends on dataLoaded. When loaded: 0 opens state 5, 1 resumes, 2
            // saves, 3 opens help, 4 opens sound and 5 quits at once. When not loaded: 0 resumes,
            // 1 saves, 2 opens help, 3 opens sound and 4 asks for quit confirmation in state 7.
            if (this.menuState == -1) {
                if (GameMain.dataLoaded) {
                    if (this.cursorIndex == 1) {
                        this.menuState = -1;
                        this.cursorIndex = 0;
                        GameMain.subState = 0;
                        this.player.hintShown = 0;
                        this.player.springState = 0;
                    } else if (this.cursorIndex == 2) {
                        // && binds tighter than ||, so mode2 == 1 only matters for level 12.
                        // Levels 25, 7 and 2 refuse saving in any mode. A refusal closes the menu
                        // and raises cantSaveShown instead of opening the confirmation.
                        if (this.level == 25 || this.level == 7 || this.level == 2 || this.level == 12 && this.mode2 == 1) {
                            this.cantSaveShown = true;
                            this.player.inWater = true;
                            GameMain.subState = 0;
                            this.player.hintShown = 0;
                            this.player.springState = 0;
                        } else if (!this.player.active) {
                            this.menuState = 1;
                        }
                    } else if (this.cursorIndex == 3) {
                        this.menuState = 2;
                    } else if (this.cursorIndex == 4) {
                        this.menuState = 3;
                    } else if (this.cursorIndex == 5) {
                        // Quitting clears level, mode2, subState, flag2 and message and calls
                        // reset() before switching to state 2, so a new game starts from level 0.
                        this.level = 0;
                        this.mode2 = 0;
                        GameMain.subState = 0;
                        this.flag2 = false;
                        this.message = "";
                        this.cursorIndex = 0;
                        this.reset();
                        this.menu.screenState = 0;
                        GameMain.setState((byte)2);
                    } else if (this.cursorIndex == 0) {
                        this.menuState = 5;
                    }
                } else if (this.cursorIndex == 0) {
                    this.menuState = -1;
                    this.cursorIndex = 0;
                    GameMain.subState = 0;
                    this.player.hintShown = 0;
                    this.player.springState = 0;
                } else if (this.cursorIndex == 1) {
                    if (this.level == 25 || this.level == 7 || this.level == 2|| this.level == 12 && this.mode2 == 1) {
                            this.cantSaveShown = true;
                            this.player.inWater = true;
                            GameMain.subState = 0;
                            this.player.hintShown = 0;
                            this.player.springState = 0;
                    } else if (!this.player.active) {
                        this.menuState = 1;
                    }
                } else if (this.cursorIndex == 2) {
                    this.menuState = 2;
                } else if (this.cursorIndex == 3) {
                    this.menuState = 3;
                } else if (this.cursorIndex == 4) {
                    this.menuState = 7;
                } else if (this.cursorIndex == 5) {
                    this.menuState = 5;
                }
            } else if (this.menuState == 7) {
                this.level = 0;
                this.mode2 = 0;
                GameMain.subState = 0;
                this.flag2 = false;
                this.message = "";
                this.cursorIndex = 0;
                this.reset();
                this.menu.screenState = 0;
                GameMain.setState((byte)2);
            } else if (this.menuState == (byte)1) {
                // confirmStep 0 is the save choice. debug turns on the banner in drawSaveSuccess,
                // which clears inWater again once its frames run out. Setting confirmed is what
                // later allows loading.
                if (this.confirmStep == (byte)0) {
                	this.confirmed = true;
                    this.upgradeDialog.save();
                    this.upgradeDialog.commit();
                	this.debug = true;
                	this.player.inWater = true;
                	this.menuState = -1;
                	GameMain.subState = 0;
                	this.player.hintShown = 0;
                    this.player.springState = 0;
                	this.confirmStep = 0;
                }
            	else if(this.confirmed) {
            		this.upgradeDialog.load();
            		this.upgradeDialog.apply();
                	this.menuState = -1;
                	this.confirmStep = 0;
                    GameMain.subState = 0;
                    GameMain.setState((byte)3);
                }
            	else
                    this.loadPending = true;
            } else if (this.menuState == 2) {
                // count 7 means the topic list is showing. Picking topic dialogIndex 0..5 opens
                // page count 1..6.
                if (this.count == 7) {
                    this.dialog.clear();
                    this.count = this.dialogIndex + 1;
                    if (this.count == 1) {
                        this.dialog.setText(this.menu.controlHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.count == 2) {
                        this.dialog.setText(this.menu.weaponGrowthHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.count == 3) {
                        this.dialog.setText(this.menu.weaponHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.count == 4) {
                        this.dialog.setText(this.menu.fusionHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.count == 5) {
                        this.dialog.setText(this.menu.inspectHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.count == 6) {
                        this.dialog.setText(this.menu.healHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    }
                }
            } else if (this.menuState == 3) {
                // Turning music on also sets musicFile. Turning it off leaves the file name as it
                // was.
                if (GameSettings.musicOn) {
                    GameSettings.musicOn = false;
                } else if (!GameSettings.musicOn) {
                    GameSettings.musicOn = true;
                    GameSettings.musicFile = "Fz_.mid";
                }
            } else if (this.menuState == (byte)5) {
                this.phase = 0;
                GameMain.gameState = 6;
            }
        }
    }

    public void drawPurchaseDialog(Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        this.drawPanel(g, GameMain.screenWidth / 2 - 83, GameMain.screenHeight / 2 - 16, 144, 60);
        this.drawButtonStrip(g, 0, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 32, 4, 2);
        this.drawButtonStrip(g, 1, GameMain.screenWidth / 2 + 42, GameMain.screenHeight / 2 + 32, 4, 2);
        this.popupX = GameMain.screenWidth / 2 - 60;
        this.popupY = GameMain.screenHeight / 2 - 6;
        switch (this.arrowFocus) {
            case 0: {
                this.drawArrows(g, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 37, this.buttonImages4[4].getWidth() / 2);
                break;
            }
            case 1: {
                this.drawArrows(g, GameMain.screenWidth / 2 + 42, GameMain.screenHeight / 2 + 37, this.buttonImages4[4].getWidth() / 2);
                break;
            }
        }
        // The helpers above can leave a narrower clip (drawFrame clips to one frame), so the full
        // screen is restored before the text is drawn.
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("H\u1ed3i\u00a0ph\u1ee5c\u00a0Sinh\u00a0L\u1ef1c\u00a0v\u00e0\u00a0Ma\u00a0L\u1ef1c", GameMain.screenWidth / 2 - 65, GameMain.screenHeight / 2 - 6, 0);
        g.drawString("Vui\u00a0l\u00f2ng\u00a0thanh\u00a0to\u00e1n\u00a0100G.", GameMain.screenWidth / 2 - 65, GameMain.screenHeight / 2 + 16, 0);
    }

    /**
     * centerX is captured only on the first call after flag2 is cleared, and quitting clears it.
     * Each call appends to message rather than replacing it, and the result is always true.
     */
    public boolean buildStatusText() {
        if (!this.flag2) {
            this.centerX = GameMain.screenWidth / 2;
        }
        this.flag2 = true;
        this.message = this.message + "Nh\u1eadn\u00a0v\u00a0ph\u1ea9m\uff1a" + TextUtil.format(this.player.shootCooldown, 1) + "\u3002" + "Nh\u1eadn\u00a0v\u00e0ng\uff1a" + this.player.damage;
        return true;
    }

    /**
     * Every field is dereferenced before it is nulled, so this runs once per load. A second call
     * before the fields are set again throws NullPointerException on board3.
     */
    public void release() {
        this.board3.dispose();
        this.sound.dispose();
        this.map.dispose();
        this.player.dispose();
        this.world.unload();
        ImageCache.clear();
        this.board3 = null;
        this.sound = null;
        this.map = null;
        this.player = null;
        this.world = null;
        this.camera = null;
        Camera.reset();
        SoundManager.release();
    }

    /**
     * Up cycles 0 -> 2 -> 1 -> 0 and down cycles 0 -> 1 -> 2 -> 0, so focusValues needs at least
     * three entries. A choiceIndex outside 0..2 leaves the focus unchanged.
     */
    public void changeFocus(int key) {
        if (key == 1 || key == 50) {
            if (this.choiceIndex == 0) {
                this.choiceIndex = 2;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            } else if (this.choiceIndex == 2) {
                this.choiceIndex = 1;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            } else if (this.choiceIndex == 1) {
                this.choiceIndex = 0;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            }
        }
        if (key == 6 || key == 56) {
            if (this.choiceIndex == 0) {
                this.choiceIndex = 1;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            } else if (this.choiceIndex == 2) {
                this.choiceIndex = 0;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            } else if (this.choiceIndex == 1) {
                this.choiceIndex = 2;
                this.board3.setFocus(0, this.focusValues[this.choiceIndex], 0);
            }
        }
    }

    public void drawSaveSuccess(Graphics g) {
        if (this.debug) {
            this.drawPanel(g, GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 20, 70, 30);
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng", GameMain.screenWidth / 2 - font.stringWidth("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng") / 2, GameMain.screenHeight / 2 - 5, 0);
            byte b = this.fadeTick;
            // Post-increment means the test sees the old count, so the banner is drawn for 18
            // frames (counts 0..17) before it resets.
            this.fadeTick = (byte)(b + 1);
            if (b > 16) {
                this.fadeTick = 0;
                this.debug = false;
                this.player.inWater = false;
            }
        }
    }

    /**
     * Digits (48..57), '#' (35), '*' (42), -6 and -7 come back unchanged; any other code becomes a
     * game action. getGameAction throws IllegalArgumentException for a code the device does not
     * know. The two ranges never overlap, so handlers test both forms, for example 50 or UP = 1.
     */
    public int mapKey(int code) {
        switch (code) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56: 
            case 57: 
            case 35: 
            case 42: 
            case -7: 
            case -6: {
                return code;
            }
        }
        return this.getGameAction(code);
    }

    public void clearImages() {
        this.imgMenus = null;
        this.imgSlider = null;
    }

    public void drawMessage(Graphics g) {
        this.messageShown = true;
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // The text is laid out only when the panel is empty, so later frames reuse the same layout
        // instead of wrapping statusLine again.
        if (this.dialog.isEmpty()) {
            this.dialog.clear();
            this.dialog.setText(this.statusLine, GameMain.screenWidth - 20, GameMain.screenHeight - 20, false, 0, 0xFFFFFF);
        }
        this.dialog.paint(g, 10, 10);
    }

    public String getText(int type) {
        return this.renderer.get(type, 0);
    }

    /**
     * This draws only while counterAttack is set. The image goes at all four corners, and the
     * three drawTransformed copies are anchored so their far edges meet the screen edges.
     */
    public void drawBackground(Graphics g) {
        if (this.player.counterAttack) {
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.drawImage(this.background, 0, 0, 0);
            GameSettings.drawTransformed(this.background, g, 2, GameMain.screenWidth - this.background.getWidth(), 0);
            GameSettings.drawTransformed(this.background, g, 3, GameMain.screenWidth - this.background.getWidth(), GameMain.screenHeight - this.background.getHeight());
            GameSettings.drawTransformed(this.background, g, 1, 0, GameMain.screenHeight - this.background.getHeight());
        }
    }

    public void handleKeyAction(int key) {
        if (key == 52 || key == 2) {
            if (this.hintLevel == 1) {
                this.hintLevel = 0;
            }
        } else if (key == 54 || key == 5) {
            if (this.hintLevel == 0) {
                this.hintLevel = 1;
            }
        } else if (key == 53 || key == -6 || key == 8) {
            // Choice 0 saves and shows the banner through saveDone. Setting confirmed here lets
            // the pause menu load afterwards. Choice 1 just closes the screen.
            if (this.hintLevel == 0) {
                this.saveDone = true;
                this.player.crushed = false;
                if (!this.confirmed) this.confirmed = true;
                this.upgradeDialog.save();
            } else {
                this.hintLevel = 0;
                this.player.crushed = false;
                this.player.frenzy = false;
            }
        } else if (key == -7) {
            this.player.hintShown = 0;
            this.player.springState = 0;
            this.hintLevel = 0;
            this.player.crushed = false;
            this.player.frenzy = false;
        }
    }

    public void drawSaveScreen(Graphics g) {
        if (this.saveDone) {
            this.drawPanel(g, GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 20, 70, 30);
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng", GameMain.screenWidth / 2 - font.stringWidth("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng") / 2, GameMain.screenHeight / 2 - 5, 0);
            byte b = this.talkIndex;
            this.talkIndex = (byte)(b + 1);
            if (b > 16) {
                this.talkIndex = 0;
                this.saveDone = false;
                this.player.frenzy = false;
            }
        } else {
            this.drawPanel(g, GameMain.screenWidth / 2 - 79, GameMain.screenHeight / 2 - 70, 143, 120);
            this.drawButtonStrip(g, 0, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 10, 4, 2);
            this.drawButtonStrip(g, 1, GameMain.screenWidth / 2 + 46, GameMain.screenHeight / 2 + 10, 4, 2);
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", GameMain.screenWidth / 2 - font.stringWidth("L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i") / 2, GameMain.screenHeight / 2 - 30, 0);
            switch (this.hintLevel) {
                case 0: {
                    this.drawArrows(g, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 16, this.buttonImages4[4].getWidth() / 2);
                    break;
                }
                case 1: {
                    this.drawArrows(g, GameMain.screenWidth / 2 + 46, GameMain.screenHeight / 2 + 16, this.buttonImages4[4].getWidth() / 2);
                    break;
                }
            }
            // Each clip is half the footer's width. The left copy shows its left half; the right
            // copy is shifted left by half a width, so only its right half shows. With a 40 px
            // footer, pixels 0..19 appear on the left and 20..39 on the right.
            g.setClip(GameMain.screenWidth / 2 - 79 - 16, GameMain.screenHeight / 2 + 50, this.footerImage.getWidth() / 2, this.footerImage.getHeight());
            g.drawImage(this.footerImage, GameMain.screenWidth / 2 - 79 - 16, GameMain.screenHeight / 2 + 50, 0);
            g.setClip(GameMain.screenWidth / 2 + 79, GameMain.screenHeight / 2 + 49, this.footerImage.getWidth() / 2, this.footerImage.getHeight());
            g.drawImage(this.footerImage, GameMain.screenWidth / 2 + 79 - this.footerImage.getWidth() / 2, GameMain.screenHeight / 2 + 49, 0);
        }
    }

    /**
     * buttonImages2[id] is a horizontal strip of 12 equal frames. Frame n is shown by shifting the
     * image left n frame widths under a one-frame clip. A 240 px strip gives 20 px frames, and n =
     * 3 is drawn at sx - 60. n must be 0..11.
     */
    public void drawFrame(Graphics g, int sx, int sy, int id, int n) {
        g.setClip(sx, sy, this.buttonImages2[id].getWidth() / 12, this.buttonImages2[id].getHeight());
        g.drawImage(this.buttonImages2[id], sx - this.buttonImages2[id].getWidth() / 12 * n, sy, 0);
    }

    // (value + 1)^4 - value^4
    public int fourthPowerStep(int value) {
        return (value + 1) * (value + 1) * (value + 1) * (value + 1) - value * value * value * value;
    }

}
