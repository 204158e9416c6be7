package unnamed;

import game.data.store.item.Board;
import game.data.store.item.TextUtil;
import game.engine.Camera;
import game.engine.MapManager;
import game.engine.SpriteRenderer;
import game.ui.text.TextPanel;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas. The static gameState picks which screen paint() draws, and subState picks a
 * sub-screen while gameState is 3. Screen size, font and these states are static, so every
 * instance shares them. Most of the per-screen counters are instance fields that paint() itself
 * advances.
 */
public class GameMain extends Canvas implements Runnable {
    private static String[] splashTexts;
    private static int hideState = 0;
    public static int screenWidth = 0;
    public static byte gameState = 0;
    public static int screenHeight = 0;
    public static final byte defaultLevel = 4;
    static Font font;
    static boolean dataLoaded = false;
    public static int subState = 0;
    String message;
    byte mode;
    boolean loadRequested;
    TextPanel dialog;
    String[] menuItems;
    private int splashIndex = 0;
    private Image frameImage;
    private long splashTime;
    byte itemSlot;
    Viewport viewport;
    String[] itemNames;
    byte cursorIndex;
    boolean boardActive;
    int offsetX;
    Image[] iconImages;
    public boolean active;
    public int count;
    Image buttonImage;
    public byte selection;
    Player player;
    int offsetY;
    byte dialogStep;
    Image footerImage;
    byte initFlag;
    public String[] mainMenu;
    Hud hud;
    byte lineIndex;
    StoryText storyText;
    int scrollY;
    Image[] tabImages;
    Image arrowImage;
    byte loadStage;
    Effects effects;
    Board board;
    short tickCount;
    byte storyMode;
    byte confirmStep;
    int timer;
    boolean dirty;
    public boolean hasPendingDraw;
    GameMap map;
    String[] lines;
    byte choiceIndex;
    MapManager mapManager;
    boolean hintVisible;
    int saveResult;
    byte animFrame2;
    byte effectFrame;
    public short level;
    short gemValue;
    public int coinBonus;
    Image[] arrowImages;
    int[][] counts2;
    public short flagH;
    Overlay overlay;
    byte iconScale;
    byte blinkTimer2;
    int altCost;
    public String[] tips;
    public String[] optionLabels;
    public int animFrame3;
    byte phase;
    boolean bonusFlag;
    byte[] cooldowns;
    byte selectedIndex;
    public int menuItem;
    Hero hero;
    byte baseY2;
    byte stage;
    int costA;
    Cutscene cutscene;
    public int score;
    Image[] spriteImages;
    boolean loadPending;
    public int gold;
    boolean running;
    boolean started;
    public String statusText;
    boolean ready;
    boolean updateCamera;
    boolean visible;
    byte direction;

    /**
     * Besides drawing, this method changes game state every frame: it decodes splash text, uses
     * quick-slot items, clears empty slots, runs message timers and advances animation counters.
     * So how often the platform calls paint() sets how fast those things happen, and a frame that
     * is never painted does none of them.
     */
    protected void paint(Graphics graphics) {
        // Splash phase. It lasts while hideState is below 1, and nothing here changes hideState,
        // so leaving the splash is decided elsewhere.
        if (GameMain.hideState < 1) {
            // Decode one splash string per frame
            if (this.splashIndex < 20) {
                // splashTexts must hold at least 20 entries. Each entry is replaced in place by
                // its decrypted form exactly once, one per paint, so all 20 are decoded after 20
                // splash frames. After that splashIndex stays at 20 and no more decoding happens.
                GameMain.splashTexts[this.splashIndex] = decrypt(GameMain.splashTexts[this.splashIndex]);
                this.splashIndex++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(16777215);
            if (this.frameImage != null) {
                graphics.drawImage(this.frameImage, this.getWidth() / -2, this.getHeight() / -2, 3);
            }
        } else {
            graphics.setFont(GameMain.font);
            graphics.translate(0, 0);
            // Handled top-level states are 0, 1, 2, 3, 6, 7, 8, 11 and 12. Any other value draws
            // nothing here, but the overlays at the end still run for it.
            switch (GameMain.gameState) {
                case 0:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    graphics.setColor(1048575);
                    // Text is centred by starting at half the screen width minus half the string
                    // width. Anchor 0 is treated by MIDP as TOP|LEFT, so the y value is the top of
                    // the text.
                    graphics.drawString("T\u1ea1m\u00a0d\u1eebng\u00a0tr\u00f2\u00a0ch\u01a1i",
                            GameMain.screenWidth / 2 - GameMain.font.stringWidth("T\u1ea1m\u00a0d\u1eebng\u00a0tr\u00f2\u00a0ch\u01a1i") / 2, GameMain.screenHeight / 4,
                            0);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("Nh\u1ea5n\u00a0ph\u00edm\u00a0b\u1ea5t\u00a0k\u1ef3",
                            GameMain.screenWidth / 2 - GameMain.font.stringWidth("Nh\u1ea5n\u00a0ph\u00edm\u00a0b\u1ea5t\u00a0k\u1ef3") / 2, GameMain.screenHeight - 25,
                            0);
                    break;
                case 1:
                    // While loadStage is 0 nothing is drawn in state 1, and the previous frame's
                    // pixels are left as they were.
                    if (this.loadStage != 0) {
                        this.drawLoading(graphics);
                    }
                    break;
                case 2:
                    this.shakeScreen(graphics);
                    this.cutscene.draw(graphics);
                    break;
                case 3:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    graphics.setColor(16777215);
                    this.shakeScreen(graphics);
                    // Known sub-screens of state 3 are 0, 1, 2, 3, 4 and 50. Each one clears or
                    // covers the screen itself before drawing.
                    switch (GameMain.subState) {
                        case 0: {
                            // Draw order is paint order. The map layer comes first, then hero and
                            // player sprites, then viewport, HUD, effects and overlays, so each
                            // later call covers the ones before it. Moving a call earlier can hide
                            // it behind the map.
                            Camera.prepare(graphics);
                            this.map.drawLayer(graphics, this.viewport, false);
                            this.hero.draw(graphics, this.viewport, true);
                            this.player.draw(graphics, this.viewport, true);
                            this.viewport.draw(graphics);
                            this.viewport.drawOverlay(graphics);
                            this.hud.draw(graphics);
                            this.effects.draw(graphics);
                            this.mapManager.draw(graphics);
                            this.overlay.drawBase(graphics);
                            this.drawBackground(graphics);
                            this.drawScene(graphics);
                            this.paintFadeMessage(graphics);
                            this.drawInvalidNotice(graphics);
                            this.drawErrorNotice(graphics);
                            if (this.level == 3) {
                                this.drawDialog(graphics);
                            }
                            // && short-circuits, so selectNextMove() is called only for a popup
                            // whose player flag is set. If several flags are set, it may be called
                            // once per popup in the same frame.
                            if (this.player.showPurchase && this.selectNextMove()) {
                                this.drawPurchaseDialog(graphics);
                            }
                            if (this.player.showState && this.selectNextMove()) {
                                this.paintState(graphics);
                            }
                            if (this.player.showScreen && this.selectNextMove()) {
                                this.drawScreen(graphics);
                            }
                            if (this.player.showSave && this.selectNextMove()) {
                                this.drawSaveScreen(graphics);
                            }
                            // On level 0 the camera is updated; on any other level
                            // hero.loadImages() is called instead. Only one of the two runs per
                            // frame.
                            if (this.level != 0) {
                                this.hero.loadImages();
                            } else {
                                Camera.update();
                            }
                            this.paintFadeMessage(graphics);
                            this.drawBlockedMessage(graphics);
                            this.drawNotice(graphics);
                            this.paintHealed(graphics);
                            // Auto-use the quick HP item when HP drops below the set percentage
                            if (this.counts2[0][0] != -1) {
                                if (this.costA > 0) {
                                    // Quick HP items whose stat 4 equals 6 also add stat 8 to MP.
                                    // Other HP items only add stat 7 to HP.
                                    if (TextUtil.getStat(this.counts2[0][0], 4) == 6) {
                                        // Threshold is maxHp - maxHp * (100 - costA) / 100, which
                                        // is costA percent of maxHp with integer truncation.
                                        // Example: maxHp 200, costA 30 gives 200 - 140 = 60, so
                                        // the item fires when HP is below 60. Example: maxHp 150,
                                        // costA 33 gives 150 - 10050/100 = 150 - 100 = 50.
                                        if (Hero.hp < Hero.maxHp - Hero.maxHp * (100 - this.costA) / 100) {
                                            // Restored amounts are added first and clamped
                                            // afterwards, so an item larger than the missing HP or
                                            // MP still leaves the value at its maximum.
                                            Hero.hp += TextUtil.getStat(this.counts2[0][0], 7);
                                            Hero.mp += TextUtil.getStat(this.counts2[0][0], 8);
                                            // At most one item is used per frame. If HP is still
                                            // under the threshold on the next paint, another one
                                            // is used then.
                                            this.board.adjustCount(this.counts2[0][0], 1);
                                        }
                                        // This clamp runs every frame for this item type, whether
                                        // or not an item was used this frame.
                                        if (Hero.mp > Hero.maxMp) {
                                            Hero.mp = Hero.maxMp;
                                        }
                                        if (Hero.hp > Hero.maxHp) {
                                            Hero.hp = Hero.maxHp;
                                        }
                                        // -1 marks an empty quick slot. When the board count for
                                        // the item reaches 0 or less, the slot is emptied so later
                                        // frames stop trying to use it.
                                        if (this.board.countOf(this.counts2[0][0]) <= 0) {
                                            this.counts2[0][0] = -1;
                                        }
                                    } else if (Hero.hp < Hero.maxHp - Hero.maxHp * (100 - this.costA) / 100) {
                                        Hero.hp += TextUtil.getStat(this.counts2[0][0], 7);
                                        this.board.adjustCount(this.counts2[0][0], 1);
                                        if (Hero.hp > Hero.maxHp) {
                                            Hero.hp = Hero.maxHp;
                                        }
                                    }
                                }
                                // Checked again outside the costA test, so a slot whose item count
                                // has run out is emptied even when the auto-use percentage is 0 or
                                // less.
                                if (this.board.countOf(this.counts2[0][0]) <= 0) {
                                    this.counts2[0][0] = -1;
                                }
                            }
                            // Auto-use the quick MP item when MP drops below the set percentage
                            if (this.counts2[1][0] != -1) {
                                // Same rule for MP using altCost. Example: maxMp 80, altCost 25
                                // gives 80 - 80 * 75 / 100 = 80 - 60 = 20, so the item is used
                                // when MP is below 20. Only stat 7 is added, and it goes to MP.
                                if (this.altCost > 0 && Hero.mp < Hero.maxMp - Hero.maxMp * (100 - this.altCost) / 100) {
                                    Hero.mp += TextUtil.getStat(this.counts2[1][0], 7);
                                    this.board.adjustCount(this.counts2[1][0], 1);
                                    if (Hero.mp > Hero.maxMp) {
                                        Hero.mp = Hero.maxMp;
                                    }
                                }
                                if (this.board.countOf(this.counts2[1][0]) <= 0) {
                                    this.counts2[1][0] = -1;
                                }
                            }
                            // cooldowns holds three item ids, with -1 meaning empty. A slot is
                            // cleared once the board count for its item reaches 0 or less. This
                            // keeps the quick bar from showing items that have run out.
                            for (int i = 0; i < 3; i++) {
                                if (this.cooldowns[i] != -1 && this.board.countOf(this.cooldowns[i]) <= 0) {
                                    this.cooldowns[i] = -1;
                                }
                            }
                            // Overlay layers, extra screens and the fade are drawn after the
                            // world, so they sit on top of it. drawFade comes last so the fade
                            // covers everything else.
                            this.overlay.drawPreview(graphics);
                            this.overlay.drawOverlay(graphics);
                            this.overlay.drawIntroOverlay(graphics);
                            this.overlay.menu.refresh();
                            this.overlay.drawScene(graphics);
                            this.drawScreen2(graphics);
                            this.drawSaveSuccess(graphics);
                            this.drawCantSaveNotice(graphics);
                            this.overlay.drawFade(graphics);
                            break;
                        }
                        // Variant of sub-screen 0 without popups or auto-use. The camera or hero
                        // images are refreshed only while updateCamera is set. Here the HUD is
                        // drawn before the viewport, the reverse of sub-screen 0.
                        case 1: {
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            Camera.prepare(graphics);
                            this.map.drawLayer(graphics, this.viewport, false);
                            this.hero.draw(graphics, this.viewport, true);
                            this.player.draw(graphics, this.viewport, true);
                            this.hud.draw(graphics);
                            this.viewport.draw(graphics);
                            this.viewport.drawOverlay(graphics);
                            this.effects.draw(graphics);
                            this.mapManager.draw(graphics);
                            this.overlay.drawBase(graphics);
                            if (this.level == 3) {
                                this.drawDialog(graphics);
                            }
                            if (this.updateCamera) {
                                if (this.level != 0) {
                                    this.hero.loadImages();
                                } else {
                                    Camera.update();
                                }
                            }
                            this.drawBackground(graphics);
                            this.drawScene(graphics);
                            this.overlay.drawSubtitle(graphics);
                            this.overlay.drawPreview(graphics);
                            this.overlay.drawScene(graphics);
                            this.overlay.drawOverlay(graphics);
                            this.overlay.drawIntroOverlay(graphics);
                            this.overlay.drawHint(graphics);
                            this.overlay.menu.refresh();
                            this.drawScreen2(graphics);
                            this.overlay.drawFade(graphics);
                            break;
                        }
                        case 2:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            this.paintBackground(graphics);
                            // Layout values depend on the screen width. A 176-pixel-wide screen
                            // uses tab origin 150 and step divisor 6; any other width uses 194 and
                            // 4. The tab cases below read gemValue and iconScale, so these
                            // assignments must happen before the switch on coinBonus.
                            if (GameMain.screenWidth == 176) {
                                this.gemValue = 150;
                                this.iconScale = 6;
                                // The clip shows half of the tab strip starting at the current
                                // tab. Example: a tab image 120 wide on a 176 screen gives a step
                                // of 120 / 6 = 20; with animFrame3 2 the strip is drawn at x = 142
                                // - 40 = 102, and only a 60-pixel-wide window is visible.
                                graphics.setClip(142 - this.tabImages[1].getWidth() / 6 * this.animFrame3, 1, this.tabImages[1].getWidth() / 2,
                                        this.tabImages[1].getHeight());
                                graphics.drawImage(this.tabImages[1], 142 - this.tabImages[1].getWidth() / 6 * this.animFrame3, 1, 0);
                            } else {
                                this.gemValue = 194;
                                this.iconScale = 4;
                                graphics.setClip(186 - this.tabImages[1].getWidth() / 4 * this.animFrame3, 1, this.tabImages[1].getWidth() / 2,
                                        this.tabImages[1].getHeight());
                                graphics.drawImage(this.tabImages[1], 186 - this.tabImages[1].getWidth() / 4 * this.animFrame3, 1, 0);
                            }
                            // The item name hint is hidden while overlay.returnFlag or boardActive
                            // is set.
                            if (!this.overlay.returnFlag && !this.boardActive) {
                                graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                // Text is laid out only while the panel reports empty; later
                                // frames just draw what is already there. Changing coinBonus does
                                // not re-lay the text unless the panel is emptied first.
                                if (this.dialog.isEmpty()) {
                                    this.dialog.clear();
                                    if (this.coinBonus != 4) {
                                        // itemNames is indexed by coinBonus. Tab 4 has no name
                                        // shown, so itemNames needs an entry for every other tab
                                        // value that can reach this line.
                                        this.dialog.showText(this.itemNames[this.coinBonus], GameMain.screenWidth - 100, 40, false, 40, 16777215);
                                    }
                                }
                                if (this.coinBonus != 4 && this.hintVisible) {
                                    this.dialog.drawText(graphics, 40, 270, -1, 0, true);
                                }
                            }
                            for (int i = 0; i < 3; i++) {
                                if (this.cooldowns[i] != -1 && this.board.countOf(this.cooldowns[i]) <= 0) {
                                    this.cooldowns[i] = -1;
                                }
                            }
                            // coinBonus picks the tab page, 0 to 7. Each case draws its tab icon,
                            // a button strip and that page's content. Any other value draws only
                            // the shared notices after the switch.
                            switch (this.coinBonus) {
                                case 0:
                                    // Tab 0 uses the whole of iconImages[0], clipped to its own
                                    // size, at y -2.
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -2, this.iconImages[0].getWidth(),
                                            this.iconImages[0].getHeight());
                                    graphics.drawImage(this.iconImages[0], this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -2, 0);
                                    this.drawButtonStrip(graphics, 1, 27, 3, 1, 6);
                                    this.drawScreenPart(graphics);
                                    break;
                                case 1:
                                    // iconImages[1] is a strip of five equal frames. The clip is
                                    // one frame wide, and shifting the image left by k frame
                                    // widths shows frame k. Tabs 1 to 5 use k = 0 to 4.
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1], this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, 0);
                                    this.drawButtonStrip(graphics, 2, 27, 3, 1, 6);
                                    this.drawPanelPart(graphics);
                                    break;
                                case 2:
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    // Example: iconImages[1] 100 wide gives 20-pixel frames. Tab 2
                                    // draws the strip 20 pixels left of the clip so its second
                                    // frame shows; tab 3 shifts 40, tab 4 shifts 60, tab 5 shifts
                                    // 80.
                                    graphics.drawImage(this.iconImages[1], this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3 - this.iconImages[1].getWidth() / 5,
                                            -1, 0);
                                    this.drawButtonStrip(graphics, 3, 27, 3, 1, 6);
                                    this.paintScreen2(graphics);
                                    break;
                                case 3:
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3 - this.iconImages[1].getWidth() / 5 * 2, -1, 0);
                                    this.drawButtonStrip(graphics, 4, 27, 3, 1, 6);
                                    // The clip is reset to the full screen so the page content is
                                    // not cut down to the icon's small clip window.
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    this.drawFrame2(graphics);
                                    break;
                                case 4:
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3 - this.iconImages[1].getWidth() / 5 * 3, -1, 0);
                                    this.drawButtonStrip(graphics, 5, 27, 3, 1, 6);
                                    this.drawStatus(graphics);
                                    break;
                                case 5:
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3 - this.iconImages[1].getWidth() / 5 * 4, -1, 0);
                                    this.drawButtonStrip(graphics, 0, 27, 3, 2, 6);
                                    this.drawMainMenu(graphics);
                                    break;
                                case 6:
                                    graphics.setClip(this.gemValue - 2 - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, 0, this.iconImages[2].getWidth(),
                                            this.iconImages[2].getHeight());
                                    graphics.drawImage(this.iconImages[2], this.gemValue - 2 - this.tabImages[2].getWidth() / this.iconScale * this.animFrame3, 0, 0);
                                    this.drawButtonStrip(graphics, 3, 27, 3, 6, 5);
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    this.drawScreen2Part(graphics);
                                    break;
                                case 7:
                                    graphics.setClip(this.gemValue - this.tabImages[1].getWidth() / this.iconScale * this.animFrame3, -2, this.iconImages[3].getWidth(),
                                            this.iconImages[3].getHeight());
                                    graphics.drawImage(this.iconImages[3], this.gemValue - this.tabImages[3].getWidth() / this.iconScale * this.animFrame3, -2, 0);
                                    this.drawButtonStrip(graphics, 4, 27, 3, 6, 5);
                                    this.drawOptionsPage(graphics);
                                    break;
                                default:
                                    break;
                            }
                            this.drawInvalidNotice(graphics);
                            this.drawErrorNotice(graphics);
                            this.paintFadeMessage(graphics);
                            this.overlay.menu.refresh();
                            break;
                        case 3:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            graphics.setColor(37, 49, 82);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // menuItem selects the menu page: -1 main list, 1 save/load, 2 text
                            // pages, 3 music, 5 option list, 7 exit confirm. Other values show
                            // only the background fill.
                            switch (this.menuItem) {
                                case -1:
                                    graphics.setColor(37, 49, 82);
                                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    // Row gap is 2 on a 176-wide screen and 8 otherwise. Only the
                                    // wider screen gets the background panel.
                                    if (GameMain.screenWidth == 176) {
                                        this.baseY2 = 3;
                                        this.mode = 2;
                                    } else {
                                        this.baseY2 = 37;
                                        this.mode = 8;
                                        this.drawPanel(graphics, 17, 10, 190, 280);
                                    }
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    if (GameMain.dataLoaded) {
                                        // With data loaded there are six rows from mainMenu,
                                        // otherwise five from optionLabels. mainMenu must have at
                                        // least 6 entries and optionLabels at least 5. Example:
                                        // button height 30, mode 8 and baseY2 37 put the first
                                        // loaded button at y 17 and the second at y 56.
                                        for (int i = 0; i < 6; i++) {
                                            graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2,
                                                    this.baseY2 - 20 + (this.buttonImage.getHeight() + this.mode + 1) * i, 0);
                                            graphics.drawString(this.mainMenu[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.mainMenu[i]) / 2,
                                                    this.baseY2 - 10 + (this.buttonImage.getHeight() + this.mode + 1) * i, 0);
                                        }
                                        // The arrow's y follows cursorIndex. cursorIndex is
                                        // expected to stay within the rows drawn.
                                        graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                this.baseY2 - 8 + this.cursorIndex * (this.buttonImage.getHeight() + this.mode + 2), 0);
                                    } else {
                                        for (int i = 0; i < 5; i++) {
                                            graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2,
                                                    this.baseY2 + (this.buttonImage.getHeight() + this.mode) * i, 0);
                                            graphics.drawString(this.optionLabels[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.optionLabels[i]) / 2,
                                                    this.baseY2 + 10 + (this.buttonImage.getHeight() + this.mode) * i, 0);
                                        }
                                        graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                this.baseY2 + 12 + this.cursorIndex * (this.buttonImage.getHeight() + this.mode + 1), 0);
                                    }
                                    // The footer image holds two halves. The left half is clipped
                                    // at the bottom-left corner, and the image is then drawn again
                                    // so its right half lands at the bottom-right. Example: footer
                                    // 60 wide on a 240 screen: the left half covers x 0 to 29; the
                                    // second copy is drawn at x 180 and clipped to x 210 to 239,
                                    // which shows its right half.
                                    graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2,
                                            this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    break;
                                case 1:
                                    if (GameMain.screenWidth == 176) {
                                        this.drawPanel(graphics, 17, 10, GameMain.screenWidth - 50, GameMain.screenHeight - 27);
                                    } else {
                                        this.drawPanel(graphics, 10, 10, 203, 260);
                                    }
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    // Both labels are drawn only when saveResult is non-zero; the
                                    // arrows below are drawn either way.
                                    if (this.saveResult != 0) {
                                        graphics.setColor(255, 255, 255);
                                        graphics.drawString("\u0110\u1ecdc\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u",
                                                GameMain.screenWidth / 2
                                                - GameMain.font.stringWidth("\u0110\u1ecdc\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                                / 2, GameMain.screenHeight / 2 - 26, 0);
                                        graphics.drawString("L\u01b0u\u00a0tr\u00f2\u00a0ch\u01a1i",
                                                GameMain.screenWidth / 2 - GameMain.font.stringWidth("L\u01b0u\u00a0tr\u00f2\u00a0ch\u01a1i") / 2,
                                                GameMain.screenHeight / 2 - 50, 0);
                                    }
                                    // confirmStep 0 puts the arrows on the upper row (height/2 -
                                    // 43), 1 on the lower row (height/2 - 18). Any other value
                                    // shows no arrows. Both rows are sized by the same label
                                    // width.
                                    switch (this.confirmStep) {
                                        case 0:
                                            this.drawArrows(graphics,
                                                    GameMain.screenWidth / 2
                                                    - GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                                    / 2, GameMain.screenHeight / 2 - 43,
                                                    GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u"));
                                            break;
                                        case 1:
                                            this.drawArrows(graphics,
                                                    GameMain.screenWidth / 2
                                                    - GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                                    / 2, GameMain.screenHeight / 2 - 18,
                                                    GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u"));
                                            break;
                                        default:
                                            break;
                                    }
                                    graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2,
                                            this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    if (this.loadPending) {
                                        this.drawPanel(graphics, GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 20, 70, 30);
                                        graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                        graphics.setColor(255, 255, 255);
                                        graphics.drawString("Ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u",
                                                GameMain.screenWidth / 2
                                                - GameMain.font.stringWidth("Ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                                / 2, GameMain.screenHeight / 2 - 5, 0);
                                        // The timer compares its value from before the increment.
                                        // Starting at 0, the message stays up for 18 paints: old
                                        // values 0 to 17. On the last of those the timer resets
                                        // and loadPending and player.dialogShown are cleared.
                                        final byte blinkTimer2 = this.blinkTimer2;
                                        ++this.blinkTimer2;
                                        if (blinkTimer2 > 16) {
                                            this.blinkTimer2 = 0;
                                            this.loadPending = false;
                                            this.player.dialogShown = false;
                                        }
                                    }
                                    break;
                                case 2:
                                    // Pages 1 to 6 all draw the dialog panel on black with only
                                    // the right footer half. Which text appears depends on what
                                    // was loaded into dialog. Page 7 is a six-row list.
                                    switch (this.count) {
                                        case 1:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 2:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 3:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 4:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 5:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 6:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.drawAt(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 7:
                                            this.drawPanel(graphics, 10, 10, 203, 260);
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(255, 255, 255);
                                            // tips must hold at least 6 entries. The rows step by
                                            // button height plus 6, starting at y 17.
                                            for (int i = 0; i < 6; i++) {
                                                graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2,
                                                        (this.buttonImage.getHeight() + 6) * i + 17, 0);
                                                graphics.drawString(this.tips[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.tips[i]) / 2,
                                                        (this.buttonImage.getHeight() + 6) * i + 27, 0);
                                            }
                                            graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            // lineIndex picks the highlighted tip row, using the
                                            // same row step as the buttons.
                                            graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                    this.lineIndex * (this.buttonImage.getHeight() + 6) + 31, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 3:
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawString("\u00c2m\u00a0nh\u1ea1c\uff1a",
                                            GameMain.screenWidth / 2 - GameMain.font.stringWidth("\u00c2m\u00a0nh\u1ea1c\uff1a"), GameMain.screenHeight / 2 - 10, 0);
                                    // Shows the state of Assets.musicOn to the right of the label.
                                    // The label is right-aligned to the screen centre.
                                    if (Assets.musicOn) {
                                        graphics.drawString("M\u1edf", GameMain.screenWidth / 2 + 3, GameMain.screenHeight / 2 - 10, 0);
                                    } else {
                                        graphics.drawString("T\u1eaft", GameMain.screenWidth / 2 + 3, GameMain.screenHeight / 2 - 10, 0);
                                    }
                                    graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2,
                                            this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    break;
                                case 5:
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(118, 171, 236);
                                    // Every box uses the width of menuItems[2], so all boxes are
                                    // the same size. menuItems must have at least 3 entries. Rows
                                    // are 50 pixels apart starting at y 28.
                                    for (int i = 0; i < this.menuItems.length; i++) {
                                        graphics.drawRect(GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.menuItems[2]) / 2 - 2, i * 50 + 28,
                                                GameMain.font.stringWidth(this.menuItems[2]) + 4, 20);
                                    }
                                    graphics.setColor(255, 255, 255);
                                    for (int i = 0; i < this.menuItems.length; i++) {
                                        graphics.drawString(this.menuItems[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.menuItems[i]) / 2, i * 50 + 30, 0);
                                    }
                                    graphics.setClip(GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.menuItems[2]) / 2 - 2 - this.arrowImage.getWidth() / 4 - 2,
                                            this.selectedIndex * 50 + 32, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                                    // arrowImage is a strip of four frames. Drawing it 3 frame
                                    // widths left of the one-frame clip shows the fourth frame
                                    // beside the selected row.
                                    graphics.drawImage(this.arrowImage,
                                            GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.menuItems[2]) / 2 - 2 - this.arrowImage.getWidth() / 4 - 2
                                            - this.arrowImage.getWidth() / 4 * 3, this.selectedIndex * 50 + 32, 0);
                                    graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2,
                                            this.footerImage.getHeight());
                                    graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                    break;
                                case 7:
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(16777215);
                                    // Anchor 17 is HCENTER|TOP, so the title is centred on the
                                    // screen's middle column.
                                    graphics.drawString("X\u00e1c\u00a0nh\u1eadn\u00a0tho\u00e1t", GameMain.screenWidth / 2, GameMain.screenHeight / 2, 17);
                                    graphics.drawString("X\u00e1c\u00a0nh\u1eadn", 2, GameMain.screenHeight - 30, 0);
                                    graphics.drawString("Quay\u00a0l\u1ea1i",
                                            GameMain.screenWidth - 2 - graphics.getFont().stringWidth("Quay\u00a0l\u1ea1i"), GameMain.screenHeight - 30, 0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // initFlag makes the dialog clear only on the first frame of this
                            // screen. The flag stays at 1 until something else resets it.
                            if (this.initFlag == 0) {
                                this.dialog.clear();
                                this.initFlag = 1;
                            }
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(1048575);
                            this.drawPanel(graphics, 0, 0, GameMain.screenWidth - 16, 60);
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // The story text is laid out into the panel only while it reports
                            // empty, then drawn every frame at (10, 5).
                            if (this.dialog.isEmpty()) {
                                this.dialog.clear();
                                if (this.dialogStep != 0 && this.bonusFlag) {
                                    this.dialog.showText("Tr\u1eadn\u00a0chi\u1ebfn\u00a0cu\u1ed1i\u00a0c\u00f9ng\u00a0c\u1ee7a\u00a0th\u1ebf\u00a0gi\u1edbi,\u00a0Natelrod\u00a0ng\u00e3\u00a0xu\u1ed1ng,\u00a0th\u1ea7n\u00a0ki\u1ebfm\u00a0b\u1eaft\u00a0\u0111\u1ea7u\u00a0ng\u1ee7\u00a0y\u00ean,\u00a0t\u00ecnh\u00a0y\u00eau\u00a0\u1edf\u00a0l\u1ea1i\u00a0n\u0103m\u00a0tr\u01b0\u1edbc\u00a0C\u00f4ng\u00a0nguy\u00ean...",
                                            GameMain.screenWidth - 20, 80, false, 0, 16777215);
                                } else {
                                    this.dialog.showText("Tr\u1eadn\u00a0chi\u1ebfn\u00a0cu\u1ed1i\u00a0c\u00f9ng\u00a0c\u1ee7a\u00a0th\u1ebf\u00a0gi\u1edbi,\u00a0Natelrod\u00a0ng\u00e3\u00a0xu\u1ed1ng,\u00a0th\u1ea7n\u00a0ki\u1ebfm\u00a0b\u1eaft\u00a0\u0111\u1ea7u\u00a0ng\u1ee7\u00a0y\u00ean,\u00a0t\u00ecnh\u00a0y\u00eau\u00a0\u1edf\u00a0l\u1ea1i\u00a0n\u0103m\u00a0tr\u01b0\u1edbc\u00a0C\u00f4ng\u00a0nguy\u00ean...",
                                            GameMain.screenWidth - 20, 80, false, 0, 16777215);
                                }
                            }
                            if (!this.dialog.isEmpty()) {
                                this.dialog.drawAt(graphics, 10, 5);
                            }
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // lines must have at least 2 entries for the two choice buttons
                            // starting at y 210. choiceIndex moves the arrow between them.
                            for (int i = 0; i < 2; i++) {
                                graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2, (this.buttonImage.getHeight() + 8) * i + 210, 0);
                                graphics.drawString(this.lines[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.lines[i]) / 2,
                                        (this.buttonImage.getHeight() + 8) * i + 220, 0);
                            }
                            graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                    (this.buttonImage.getHeight() + 7) * this.choiceIndex + 224, 0);
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // animFrame2 cycles 0 to 15, one step per paint. Values 0 to 3 show
                            // sprite frame 1 and 4 to 15 show frame 2. Values outside 0 to 15 draw
                            // nothing.
                            switch (this.animFrame2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    // The sprite is placed relative to the camera position, 5
                                    // pixels left of the screen centre and 150 down.
                                    SpriteRenderer.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 1,
                                            false);
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6:
                                case 7: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SpriteRenderer.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 2,
                                            false);
                                    break;
                                }
                                case 8:
                                case 9:
                                case 10:
                                case 11: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SpriteRenderer.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 2,
                                            false);
                                    break;
                                }
                                case 12:
                                case 13:
                                case 14:
                                case 15: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SpriteRenderer.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 2,
                                            false);
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Wraps after 15, giving a 16-paint cycle.
                            this.animFrame2++;
                            if (this.animFrame2 > 15) {
                                this.animFrame2 = 0;
                            }
                            graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                            graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                            if (this.loadPending) {
                                this.drawPanel(graphics, 0, GameMain.screenHeight / 2 - 20, GameMain.screenWidth - 16, 30);
                                graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                graphics.setColor(255, 255, 255);
                                graphics.drawString("Hi\u1ec7n\u00a0t\u1ea1i\u00a0ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u",
                                        GameMain.screenWidth / 2
                                        - GameMain.font.stringWidth("Hi\u1ec7n\u00a0t\u1ea1i\u00a0ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                        / 2, GameMain.screenHeight / 2 - 5, 0);
                                // Same 18-paint timer as the save menu. Here expiry clears
                                // loadPending and loadRequested.
                                final byte blinkTimer2 = this.blinkTimer2;
                                ++this.blinkTimer2;
                                if (blinkTimer2 > 16) {
                                    this.blinkTimer2 = 0;
                                    this.loadPending = false;
                                    this.loadRequested = false;
                                }
                            }
                            break;
                        case 50:
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            break;
                        default:
                            break;
                    }
                    // Drawn after whichever sub-screen ran, so it covers all of them.
                    if (this.hasPendingDraw) {
                        this.drawBackground2(graphics);
                    }
                    break;
                case 6:
                    // storyMode 0 shows a page of story text with both footer halves. Mode 1 runs
                    // the scrolling text. Other values draw nothing.
                    switch (this.storyMode) {
                        case 0:
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(255, 255, 255);
                            if (this.dialog.isEmpty()) {
                                this.dialog.clear();
                                // The page is chosen by selectedIndex and laid out only while the
                                // panel is empty. Changing selectedIndex alone does not replace
                                // text that is already laid out.
                                this.dialog.showText(this.storyText.getPage(this.selectedIndex), GameMain.screenWidth - 20, 80, false, 0, 16777215);
                            }
                            if (!this.dialog.isEmpty()) {
                                this.dialog.drawAt(graphics, 10, 20);
                            }
                            graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                            graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2,
                                    this.footerImage.getHeight());
                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                            break;
                        case 1:
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            this.storyText.setColor(16777215);
                            this.storyText.draw(graphics);
                            // Scrolling text reached its end: rewind and move on
                            if (this.storyText.position == this.storyText.endPosition) {
                                // The position is reset before startScene runs, so the text begins
                                // from startPosition when it is shown again. The check needs exact
                                // equality with endPosition.
                                this.storyText.position = this.storyText.startPosition;
                                this.startScene(this.storyText.nextScene);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    this.drawFullscreenText(graphics);
                    break;
                case 8:
                    this.drawResult(graphics);
                    break;
                case 11:
                    this.drawSummary(graphics);
                    break;
                case 12:
                    this.drawTransition(graphics);
                    break;
                default:
                    break;
            }
            // Shake and foreground overlays are drawn over every state except loading.
            if (GameMain.gameState != 1) {
                this.drawShakeOverlay(graphics);
                this.drawForeground(graphics);
            }
        }
    }
}
