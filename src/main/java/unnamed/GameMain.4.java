package unnamed;

import game.data.board.core.Board;
import game.data.board.core.TextUtil;
import game.data.save.GameData;
import game.data.save.SaveData;
import game.engine.Camera;
import game.engine.Layer;
import game.engine.SoundManager;
import game.ui.dialog.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMain extends Canvas implements Runnable {
    public static int screenWidth = 0;
    static byte fadeTimer = 0;
    private static boolean needsReset = false;
    public static byte gameState = 0;
    public static int screenHeight = 0;
    public static final byte defaultLevel = 4;
    static byte stageA = 0;
    static byte loadStep = 0;
    static byte fadeTotal = 0;
    static boolean dataLoaded = false;
    public static int subState = 0;
    static byte tileSize = 0;
    static byte finalPhase = 0;
    static boolean ready = false;
    public static final byte MODE_NEW_GAME = 20;
    String label;
    int pointerDir;
    boolean flagJ;
    TextPanel dialog;
    byte cursorY;
    byte cursorY2;
    MenuScreen menu;
    int counter2;
    public boolean busy2;
    Image buffer;
    byte direction;
    public byte mode2;
    public short bonusBarX;
    Hero player;
    short[][] itemTable;
    Image iconImage2;
    byte[] equipSlots;
    int choiceIndex;
    byte dialogStep;
    boolean exitPending;
    EventSpawner event;
    public boolean blink;
    byte pointerState;
    Image[] buttonImages;
    byte chapter;
    EffectManager effect;
    Board board;
    boolean isFirstRun;
    int cursorStep;
    boolean paused;
    public boolean hasPendingDraw;
    Stage stage;
    byte[] equipped;
    boolean busy3;
    Layer sound;
    boolean isLooping;
    GameData gameData;
    public short level;
    byte mode3;
    SaveManager saveManager;
    int frame;
    boolean inside;
    boolean cursorHold;
    int anchorX;
    int[][] counts2;
    int anchorY;
    Chars player2;
    byte lastKey;
    byte fadeLevel;
    int lastGain;
    Map board3;
    int lastDifficulty;
    byte level2;
    boolean closed2;
    byte magicPoints;
    boolean changed3;
    public int damageTotal;
    byte pageIndex;
    boolean autoFight;
    boolean debug;
    boolean bossAwake;
    byte subMode;
    boolean inputLocked;

    private void tickFrame() {
        if (GameMain.ready) {
            this.loadGameAssets();
        } else {
            this.drawScene();
        }
    }

    private int computeBarWidth(final byte b) {
        // Sizes scale from heroLevel + 9. At level 1, b 0 gives 10 and b 1 gives 6; at level 5
        // they give 14 and 8. Any other b gives 0.
        int n = 0;
        if (b == 0) {
            n = (Map.heroLevel - 1 + 10) * 10 / 10;
        } else if (b == 1) {
            n = (Map.heroLevel - 1 + 10) * 6 / 10;
        }
        return n;
    }

    private void resetGame() {
        this.board3.moving = false;
        this.stage.running = false;
        this.changed3 = false;
        this.dialogStep = 0;
        this.effect.count = 0;
        this.player.busy = false;
        this.player.locked = false;
        this.choiceIndex = 3;
        this.player.actionTimer = 0;
        this.player2.pendingChoice = 0;
        this.freeImages();
        this.board3.state = 0;
        this.board3.target = 1;
        this.counts2[0][0] = -1;
        this.counts2[1][0] = -1;
        // These are the default equipment slots: 0, 1 and 2 filled and the fourth at -1.
        this.equipped[0] = 0;
        this.equipped[1] = 1;
        this.equipped[2] = 2;
        this.equipped[3] = -1;
        // ready is set before the subsystems reset, so the next tickFrame call goes to
        // loadGameAssets instead of drawScene.
        GameMain.ready = true;
        this.stage.reset();
        this.player.reset();
        this.sound.reset();
        this.board3.reset();
        this.effect.reset();
        this.event.reset();
        Camera.reset(true);
        this.refreshBoards();
        SoundManager.reset(true);
        SaveData.reset();
        TextUtil.reset();
        this.player2.menu.reset();
        this.board.reset();
    }

    private int computeBarHeight(final byte b) {
        // At level 1, b 0 gives 11 and b 1 gives 5. At level 5 they give 15 and 7 after integer
        // division. Any other b gives 0.
        int n = 0;
        if (b == 0) {
            n = (Map.heroLevel - 1 + 10) * 11 / 10;
        } else if (b == 1) {
            n = (Map.heroLevel - 1 + 10) * 5 / 10;
        }
        return n;
    }

    private void drawScene() {
        this.label = "";
        this.player.actionTimer = 0;
        this.isLooping = false;
        this.player.comboState = 0;
        this.dialog.clear();
        if (SaveState.pending) {
            SaveState.pending = false;
            this.saveManager.flush();
        }
        this.effect.reset();
        this.event.reset();
        // advanceIntro runs between setup steps, so adding or removing a step changes how many
        // times it is called per scene setup.
        this.advanceIntro();
        this.menu.reset();
        this.advanceIntro();
        this.refreshBoards();
        this.advanceIntro();
        Camera.loadLevel(this.level, this.mode2);
        this.advanceIntro();
        Camera.attach(this.stage, this.player, this.sound);
        this.advanceIntro();
        this.advanceIntro();
        this.player.initObjects();
        this.advanceIntro();
        this.player.initTriggers();
        this.advanceIntro();
        this.player.initDoors();
        this.advanceIntro();
        this.anchorX = 0;
        this.advanceIntro();
        this.anchorY = 0;
        this.advanceIntro();
        this.hasPendingDraw = false;
        this.advanceIntro();
        // Region-entry placement applies only above level 2, and for levels 6 and 7 it applies
        // even while busy3 is set.
        if ((!this.busy3 || this.level == 6 || this.level == 7) && this.level > 2) {
            final short[] area = Camera.getRegion(this.pointerState);
            this.advanceIntro();
            int offsetY;
            // area[4] is the entry side. 0 puts the hero 36 pixels up, 1 puts it 36 down, 2 puts
            // it 26 left and 15 down, and 3 puts it 26 right and 16 down; any other value gives no
            // offset.
            if (area[4] == 0) {
                offsetY = -36;
            } else {
                offsetY = 0;
            }
            if (area[4] == 1) {
                offsetY = 36;
            }
            int offsetX;
            if (area[4] == 2) {
                offsetY = 15;
                offsetX = -26;
            } else {
                offsetX = 0;
            }
            if (area[4] == 3) {
                offsetX = 26;
                offsetY = 16;
            }
            this.advanceIntro();
            int baseY;
            int baseX;
            // An area[0] of -1 means no region, so the hero is placed relative to 0,0. Otherwise
            // the base is the middle of the region in pixels: with tileSize 16, area[0] 3 and
            // area[2] 4 give baseY 48 + 32 = 80.
            if (area[0] != -1) {
                baseY = area[2] * GameMain.tileSize / 2 + area[0] * GameMain.tileSize;
                baseX = area[1] * GameMain.tileSize + area[3] * GameMain.tileSize / 2;
            } else {
                baseX = 0;
                baseY = 0;
            }
            this.advanceIntro();
            this.board3.setPosition(0, offsetX + baseX, offsetY + baseY);
            // Each choiceIndex has its own animation bank (6-8, 24-26, 40-42, else 0-2). Sides 2
            // and 3 share one animation and differ only by the flip.
            if (this.choiceIndex == 0) {
                if (area[4] == 0) {
                    this.board3.setAnimation(0, 6, 0);
                } else if (area[4] == 1) {
                    this.board3.setAnimation(0, 7, 0);
                } else if (area[4] == 2) {
                    this.board3.setFlip(0, true);
                    this.board3.setAnimation(0, 8, 0);
                } else if (area[4] == 3) {
                    this.board3.setFlip(0, false);
                    this.board3.setAnimation(0, 8, 0);
                }
            } else if (this.choiceIndex == 1) {
                if (area[4] == 0) {
                    this.board3.setAnimation(0, 24, 0);
                } else if (area[4] == 1) {
                    this.board3.setAnimation(0, 25, 0);
                } else if (area[4] == 2) {
                    this.board3.setFlip(0, true);
                    this.board3.setAnimation(0, 26, 0);
                } else if (area[4] == 3) {
                    this.board3.setFlip(0, false);
                    this.board3.setAnimation(0, 26, 0);
                }
            } else if (this.choiceIndex == 2) {
                if (area[4] == 0) {
                    this.board3.setAnimation(0, 40, 0);
                } else if (area[4] == 1) {
                    this.board3.setAnimation(0, 41, 0);
                } else if (area[4] == 2) {
                    this.board3.setFlip(0, true);
                    this.board3.setAnimation(0, 42, 0);
                } else if (area[4] == 3) {
                    this.board3.setFlip(0, false);
                    this.board3.setAnimation(0, 42, 0);
                }
            } else if (area[4] == 0) {
                this.board3.setAnimation(0, 0, 0);
            } else if (area[4] == 1) {
                this.board3.setAnimation(0, 1, 0);
            } else if (area[4] == 2) {
                this.board3.setFlip(0, true);
                this.board3.setAnimation(0, 2, 0);
            } else if (area[4] == 3) {
                this.board3.setFlip(0, false);
                this.board3.setAnimation(0, 2, 0);
            }
        }
        this.advanceIntro();
        this.blink = false;
        this.advanceIntro();
        switch (this.level) {
            case 0:
                this.mode3 = 0;
                this.board3.setPosition(0, 330, 272);
                try {
                    // Script failures are ignored so the rest of the scene setup still runs.
                    this.player2.menu.load("Game_JQ0");
                    this.player2.menu.start("plot_0");
                } catch (Exception ex) {
                }
                Camera.setScroll(210, 0);
                break;
            case 1:
                if (this.mode2 == 0) {
                    this.board3.setVisible(0, false);
                    this.board3.setAnimation(0, 0, 0);
                    this.board3.setPosition(0, 303, 303);
                    Camera.setScroll(200, 0);
                    break;
                }
                // This branch sets the hero's stats to fixed values: 200 HP, 100 MP, every skill
                // at 7 and 5 potions.
                Map.maxHp = 200;
                Map.hp = 200;
                Map.maxMp = 100;
                Map.mp = 100;
                Map.skillLevels[0] = 7;
                Map.skillLevels[1] = 7;
                Map.skillLevels[2] = 7;
                Map.skillLevels[3] = 7;
                Map.potionCount = 5;
                this.board3.setVisible(0, false);
                this.board3.setPosition(0, 313, 207);
                Camera.setScroll(200, 0);
                this.choiceIndex = 3;
                break;
            case 2:
                this.board3.scripted = true;
                // With dialogStep 0 the hero gets a fixed spot. Otherwise objects of type 113 are
                // hidden, and only the animation depends on choiceIndex.
                if (this.dialogStep == 0) {
                    this.board3.setAnimation(0, 1, 0);
                    this.board3.setPosition(0, 117, 554);
                    break;
                }
                for (int i = 0; i < this.player.getCount(); ++i) {
                    if (this.player.getType(i) == 113) {
                        this.player.setVisible(i, false);
                    }
                }
                if (this.choiceIndex == 0) {
                    this.board3.setAnimation(0, 6, 0);
                    this.board3.setPosition(0, 163, 169);
                    break;
                }
                if (this.choiceIndex == 1) {
                    this.board3.setAnimation(0, 24, 0);
                    this.board3.setPosition(0, 163, 169);
                    break;
                }
                if (this.choiceIndex == 2) {
                    this.board3.setAnimation(0, 40, 0);
                    this.board3.setPosition(0, 163, 169);
                    break;
                }
                this.board3.setPosition(0, 163, 169);
                break;
            case 3:
                // lastKey and mode3 make the spawn and the intro script run only on the first
                // setup of level 3. choiceIndex is saved to lastDifficulty before being forced to
                // 3.
                if (this.lastKey == 0) {
                    this.board3.spawn(310, 166, (short) 100, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) (-1));
                    this.lastDifficulty = this.choiceIndex;
                    this.choiceIndex = 3;
                    this.lastKey = 1;
                    this.board3.setAnimation(0, 0, 0);
                }
                if (this.mode3 == 0) {
                    this.isFirstRun = true;
                    this.mode3 = 1;
                    this.player2.runScript("Cmo");
                    this.board3.target = -1;
                    // All four equipment slots are set to -1 for this level; resetGame restores 0,
                    // 1, 2, -1.
                    this.equipped[0] = -1;
                    this.equipped[1] = -1;
                    this.equipped[2] = -1;
                    this.equipped[3] = -1;
                }
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "V\u01b0\u1eddn\u00a0Hoa\u00a0Tr\u00ean\u00a0Kh\u00f4ng";
                break;
            case 4:
                if (this.player2.missionId == 8) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                if (this.mode2 == 0 && (this.player2.missionId != 2 || this.equipSlots[0] != 0)) {
                    this.player.setVisible(this.player.bulletCount, true);
                }
                break;
            case 5:
                if (this.mode2 == 1) {
                    GameMain.subState = 0;
                    if (this.player2.missionId == 7) {
                        this.board3.setPosition(0, 249, 329);
                    }
                }
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "Th\u00e0nh\u00a0Saxon";
                break;
            case 6:
                if (this.player2.missionId == 5) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                if (this.player2.missionId == 6) {
                    try {
                        this.player2.menu.start("Task_6_i");
                    } catch (Exception ex) {
                    }
                }
                break;
            case 7:
                this.board3.scripted = true;
                this.gameData.guideEnabled = true;
                this.bossAwake = true;
                for (int j = 0; j < this.player.getCount(); ++j) {
                    if (this.player.getType(j) == 114 && this.player2.missionId != 6) {
                        this.player.setVisible(j, true);
                    }
                }
                break;
            case 8:
                if (this.player2.pendingChoice == 0) {
                    try {
                        this.player2.menu.start("Task_8_1");
                    } catch (Exception ex) {
                    }
                } else if (this.player2.pendingChoice == 16) {
                    try {
                        this.player2.menu.start("Task_16_2");
                    } catch (Exception ex) {
                    }
                }
                GameMain.subState = 1;
                // actionState moves from 1 to 2 here and from 2 to 3 on level 12, so each of these
                // scripts runs once.
                if (this.player2.actionState == 1) {
                    this.board3.setAnimation(0, 0, 0);
                    this.board3.setPosition(0, 327, 300);
                    this.player2.runScript("lopt");
                    this.player2.actionState = 2;
                }
                // pendingSave is consumed here; when it is not set, the hero is hidden at the same
                // spot instead.
                if (this.player2.pendingSave) {
                    this.board3.setAnimation(0, 0, 0);
                    this.board3.setPosition(0, 327, 300);
                    this.player2.runScript("Task_23_0");
                    this.player2.pendingSave = false;
                } else {
                    this.board3.setVisible(0, false);
                    this.board3.setAnimation(0, 0, 0);
                    this.board3.setPosition(0, 327, 300);
                }
                // The partner is shown whichever branch ran above.
                this.board3.setVisible(this.board3.partnerIndex, true);
                break;
            case 10:
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "Tr\u1ea5n\u00a0G\u00e9pid";
                break;
            case 11:
                // Mission 12 marks the guide done and breaks out; mission 13 clears both the done
                // flag and cursorHold.
                if (this.player2.missionId == 12) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                    break;
                }
                if (this.player2.missionId == 13) {
                    this.gameData.setDone(false);
                    this.cursorHold = false;
                }
                break;
            case 12:
                if (this.mode2 == 1) {
                    if (this.player2.actionState == 2) {
                        this.player.setVisible(this.player.climbTimer, true);
                        this.board3.setAnimation(0, 0, 0);
                        this.board3.setPosition(0, 187, 192);
                        this.board3.spawn(this.board3.getX(0) - 20, this.board3.getY(0), (short) 100, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2, (short) 11);
                        this.player2.runScript("lopt_k");
                        this.player2.actionState = 3;
                    }
                    if (this.player2.missionId != 13) {
                        this.gameData.setDone(true);
                        this.cursorHold = true;
                        this.player.setVisible(this.player.ammoCount, true);
                    }
                    break;
                }
                if (this.player2.missionId == 11 && this.equipSlots[1] == 0) {
                    break;
                }
                this.player.setVisible(this.player.bulletCount, true);
                break;
            case 15:
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "Th\u00e0nh\u00a0Dacia";
                break;
            case 16:
                if (this.mode2 == 0 && (this.player2.missionId != 17 || this.equipSlots[2] != 0)) {
                    this.player.setVisible(this.player.bulletCount, true);
                }
                if (this.player2.missionId == 16) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                break;
            case 18:
                if (this.player2.missionId != 21) {
                    this.player.setVisible(this.player.lastStepId, true);
                }
                this.lastGain = GameMain.screenWidth;
                this.isLooping = true;
                this.label = "Th\u00e0nh\u00a0Gia\u00a0Th\u00e1i";
                break;
            case 23:
                if (this.player2.confirmed) {
                    this.board3.setVisible(0, false);
                    this.board3.setPosition(this.player.lastStepId, this.player.getX(this.player.lastStepId), this.player.getY(this.player.lastStepId) + 20);
                }
                if (this.player2.missionId == 23) {
                    this.board3.setPosition(0, 261, 287);
                }
                this.lastGain = GameMain.screenWidth;
                this.isLooping = true;
                this.label = "Th\u00e0nh\u00a0Gia\u00a0Th\u00e1i";
                break;
            case 25:
                this.board3.scripted = true;
                SoundManager.play((short) 231, "boss_g", 30);
                break;
            case 26:
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "Tr\u1ea5n\u00a0Iliya";
                break;
            case 28:
                if (this.player2.missionId == 34 && this.equipSlots[3] == 0) {
                    break;
                }
                this.player.setVisible(this.player.bulletCount, true);
                break;
            case 29:
                if (!this.isLooping) {
                    this.lastGain = GameMain.screenWidth;
                }
                this.isLooping = true;
                this.label = "Th\u00e0nh\u00a0Gala";
                break;
            default:
                break;
        }
        this.effect.reset();
        this.advanceIntro();
        this.event.reset();
        this.advanceIntro();
        // Level 2 centres the view on the object at index ammoCount rather than on the hero.
        // tileSize must be set before this runs, because at its initial 0 these divisions throw
        // ArithmeticException.
        if (this.level == 2) {
            this.centerViewOn(this.player.getX(this.player.ammoCount) / GameMain.tileSize, this.player.getY(this.player.ammoCount) / GameMain.tileSize, GameMain.tileSize);
        } else {
            this.centerViewOn(this.board3.getX(0) / GameMain.tileSize, this.board3.getY(0) / GameMain.tileSize, GameMain.tileSize);
        }
        this.advanceIntro();
        this.setKeyCode(15);
        // One pixel per 16x16 tile of the level map
        this.buffer = Image.createImage(Camera.getMapWidth() / 16, Camera.getMapHeight() / 16);
        final Graphics graphics = this.buffer.getGraphics();
        // A width that is not a multiple of 16 drops the partial tile; a 400-pixel map gives 25
        // columns.
        for (int k = 0; k < Camera.getMapWidth() / 16; ++k) {
            for (int l = 0; l < Camera.getMapHeight() / 16; ++l) {
                // Only tile values 0 and 1 choose a colour; any other value is drawn in whatever
                // colour the previous cell used.
                if (Camera.getTileAt(k * 16, l * 16) == 1) {
                    graphics.setColor(142, 153, 204);
                } else if (Camera.getTileAt(k * 16, l * 16) == 0) {
                    graphics.setColor(46, 26, 7);
                }
                graphics.fillRect(k, l, 1, 1);
            }
        }
        this.player.targetIndex = -1;
        this.inside = false;
        this.player.offsetX = 0;
        this.player.offsetY = 0;
    }

    // Loads the next state's resources in steps while the progress counter advances
    private void updateFade() {
        if (GameMain.loadStep == 0) {
            Assets.prepare();
            GameMain.loadStep = 1;
        } else if (GameMain.loadStep == 1) {
            this.handleAction(GameMain.stageA);
            // Each heavy load step is followed by a collection request so the next step starts
            // with the previous step's garbage released.
            System.gc();
            GameMain.loadStep = 2;
        } else if (GameMain.loadStep == 2) {
            this.dispatchCommand(GameMain.finalPhase);
            System.gc();
            GameMain.loadStep = 3;
        } else if (GameMain.loadStep == 3) {
            // Each step-3 call adds fadeTotal / 10 here plus one more below. With fadeTotal 50
            // that is 6 per call; with fadeTotal under 10 only the +1 applies.
            GameMain.fadeTimer += GameMain.fadeTotal / 10;
            if (GameMain.fadeTimer >= GameMain.fadeTotal) {
                GameMain.loadStep = 4;
            }
        } else if (GameMain.fadeTimer >= GameMain.fadeTotal && GameMain.loadStep == 4) {
            // The switch to finalPhase happens only after step 3 has filled the timer.
            GameMain.gameState = GameMain.finalPhase;
            this.busy3 = false;
            this.busy2 = true;
            this.chapter = 1;
        }
        // This runs on every call, including loading steps 0 to 2, and the clamp keeps fadeTimer
        // at or below fadeTotal after each call.
        ++GameMain.fadeTimer;
        if (GameMain.fadeTimer > GameMain.fadeTotal) {
            GameMain.fadeTimer = GameMain.fadeTotal;
        }
    }

    private void drawRipple(final Graphics graphics) {
        graphics.setColor(0);
        for (int i = 0; i <= GameMain.screenWidth / 16; ++i) {
            for (int j = 0; j <= GameMain.screenHeight / 16; ++j) {
                // Each 16-pixel cell gets a black square of side fadeLevel centred in the cell.
                // The <= bounds add an extra column and row, so a screen size that is not a
                // multiple of 16 is still covered.
                graphics.fillRect(i * 16 + 8 - this.fadeLevel / 2, j * 16 + 8 - this.fadeLevel / 2, this.fadeLevel, this.fadeLevel);
            }
        }
        // Sizes run 0, 2, ..., 16 over nine frames; at 16 the squares tile the screen solid, and
        // the step to 18 ends the effect and sets gameState to 1.
        this.fadeLevel += 2;
        if (this.fadeLevel > 16) {
            this.fadeLevel = 0;
            this.exitPending = false;
            GameMain.gameState = 1;
        }
    }

    public static void resetFlag() {
        GameMain.needsReset = false;
    }

    private int computeSpacing(final byte b) {
        // At level 1, b 0 gives 60 and b 1 gives 130. Any other b gives 0.
        int n = 0;
        if (b == 0) {
            n = (Map.heroLevel - 1 + 10) * 6;
        } else if (b == 1) {
            n = (Map.heroLevel - 1 + 10) * 13;
        }
        return n;
    }

    private void drawShakeOverlay(final Graphics graphics) {
        if (this.exitPending) {
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            graphics.setColor(0);
            for (int i = 0; i <= GameMain.screenWidth / 16; ++i) {
                for (int j = 0; j <= GameMain.screenHeight / 16; ++j) {
                    graphics.fillRect(i * 16 + 8 - this.fadeLevel / 2, j * 16 + 8 - this.fadeLevel / 2, this.fadeLevel, this.fadeLevel);
                }
            }
            // frame is not reset here, so the squares hold their size only until frame passes 2;
            // after that they shrink by 2 per call.
            if (this.frame > 2) {
                this.fadeLevel -= 2;
            }
            // The clamp after the last shrink leaves fadeLevel at 0 for the next fade.
            if (this.fadeLevel < 0) {
                this.fadeLevel = 0;
                this.exitPending = false;
            }
            ++this.frame;
        }
    }

    private void drawPointer(final Graphics graphics) {
        // cursorHold is set whenever a target is reached and suppresses the arrow until something
        // clears it; level 11 with mission 13 is the one place shown that clears it.
        if (this.gameData.guideEnabled && this.player2.missionId != -1 && GameMain.subState == 0 && !this.player2.musicOn && !this.cursorHold) {
            final int heroX = this.board3.getX(0) / GameMain.tileSize;
            final int heroY = this.board3.getY(0) / GameMain.tileSize;
            final int targetId = this.gameData.getTargetId();
            int targetY;
            int targetX;
            switch (targetId) {
                // Targets -1 and -2 use explicit coordinates instead of a region.
                case -2:
                case -1:
                    targetY = this.gameData.getTargetY();
                    targetX = this.gameData.getTargetX();
                    break;
                default: {
                    final short[] area = Camera.getRegion((byte) targetId);
                    // This is the region centre in tiles, rounding up; area[1] 4 and area[3] 3
                    // give 4 + 2 = 6.
                    targetY = area[1] + (area[3] + 1) / 2;
                    targetX = area[0] + (area[2] + 1) / 2;
                    break;
                }
            }
            final int dir = this.gameData.getDirection(targetY, targetX, heroX, heroY, 3);
            // Reload the arrow image only when the direction changes; 8 means the target is reached
            if (this.pointerDir != dir) {
                if (dir != 8) {
                    // Directions 1 and 3 reuse the images for 7 and 5, and the switch below draws
                    // them flipped.
                    if (dir == 1) {
                        this.iconImage2 = Assets.loadImage("Xl_7.dat");
                    } else if (dir == 3) {
                        this.iconImage2 = Assets.loadImage("Xl_5.dat");
                    } else {
                        this.iconImage2 = Assets.loadImage("Xl_" + dir + ".dat");
                    }
                }
                // pointerDir is also updated for 8, so moving away from the target reloads an
                // arrow image.
                this.pointerDir = (byte) dir;
            }
            final int screenX = this.board3.getX(0) - Camera.getScrollX();
            final int screenY = this.board3.getY(0) - Camera.getScrollY();
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            switch (dir) {
                // Arrows sit 35 pixels from the hero's screen position toward the target. Anchor 0
                // is TOP|LEFT and 36 is BOTTOM|LEFT, so the 36 cases put the arrow's bottom edge
                // at the given y.
                case 0:
                    graphics.drawImage(this.iconImage2, screenX - this.iconImage2.getWidth() / 2, screenY - 35 - 10, 0);
                    break;
                case 1:
                    Assets.drawFlipped(this.iconImage2, graphics, 2, screenX + 35, screenY - 35);
                    break;
                case 2:
                    graphics.drawImage(this.iconImage2, screenX + 35 - this.iconImage2.getWidth(), screenY - this.iconImage2.getHeight() / 2, 0);
                    break;
                case 3:
                    Assets.drawFlipped(this.iconImage2, graphics, 2, screenX + 35, screenY + 35);
                    break;
                case 4:
                    graphics.drawImage(this.iconImage2, screenX - this.iconImage2.getWidth() / 2, screenY + 35, 36);
                    break;
                case 5:
                    graphics.drawImage(this.iconImage2, screenX - 35, screenY + 35, 36);
                    break;
                case 6:
                    graphics.drawImage(this.iconImage2, screenX - 35, screenY - this.iconImage2.getHeight() / 2, 0);
                    break;
                case 7:
                    graphics.drawImage(this.iconImage2, screenX - 35, screenY - 35, 0);
                    break;
                case 8:
                    // Arrival is skipped for missions 2, 5, 8, 11 and 12, and also when save state
                    // 0 is neither 0 nor 3 and the mission is not 6. In every other case arrival
                    // marks the guide done, and cursorHold then stops the guard at the top of this
                    // method from drawing the arrow again.
                    if (SaveData.getState(0) != 0 && SaveData.getState(0) != 3 && this.player2.missionId != 5 && this.player2.missionId != 6 || this.player2.missionId == 11
                            || this.player2.missionId == 2 || this.player2.missionId == 5 || this.player2.missionId == 12 || this.player2.missionId == 8) {
                        break;
                    }
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshBoards() {
        this.player.resetAllSlots();
        this.player.clearSlotInfo();
    }
}
