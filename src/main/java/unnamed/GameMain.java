package unnamed;

import engine.core.Camera;
import engine.core.Layer;
import engine.data.store.items.Board;
import engine.data.store.items.DatFile;
import engine.data.store.items.Grid;
import engine.data.store.items.GridLogic;
import engine.data.store.items.TextUtil;
import engine.game.monster.MonsterData;
import engine.gfx.ImageCache;
import engine.gfx.SoundManager;
import engine.script.data.SaveData;
import engine.ui.text.TextPanel;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen MIDP canvas that also implements Runnable. Most settings and loaded data are static,
 * so every instance shares them.
 */
public class GameMain extends Canvas implements Runnable {
   private static String[] splashTexts;
   /**
    * These seed fields are set in the static initializer, not here. The zero initializers run
    * first because they come earlier in the source, and the static block then overwrites them.
    */
   private static int seed0 = 0;
   private static long seed1 = 0L;
   private static int seed10 = 0;
   private static long seed11 = 0L;
   private static int seed12 = 0;
   private static long seed13 = 0L;
   private static int seed14 = 0;
   private static long seed15 = 0L;
   private static int seed16 = 0;
   private static long seed17 = 0L;
   private static int seed18 = 0;
   private static long seed19 = 0L;
   private static int seed2 = 0;
   private static long seed3 = 0L;
   private static int seed4 = 0;
   private static long seed5 = 0L;
   private static int seed6 = 0;
   private static long seed7 = 0L;
   private static int seed8 = 0;
   private static long seed9 = 0L;
    /**
     * Static, so intro time already run carries over to any later instance.
     */
   private static long elapsedTime = 0L;
   static CMidlet midlet;
   private static int hideState = 0;
   /**
    * Stays 0 only until the static initializer sets it to 240; screenHeight likewise becomes 320.
    * Both sizes are static, so every instance shares them, and the most recently constructed
    * GameMain decides their values.
    * A width of exactly 176 selects the compact layout in drawStatusTab; every other width gets the
    * larger layout.
    */
   public static int screenWidth = 0;
   static byte loadProgress = 0;
   public static final byte LEVEL_LIMIT = 12;
   private static boolean needsReset = false;
   public static final byte SAVE_INTERVAL = 5;
   private static long lastTime = 0L;
    // 当前游戏状态
   public static byte gameState = 0;
   public static final byte rowLimit = 5;
   public static boolean isPaused = false;
   public static final byte MAX_SKILL = 30;
   public static int screenHeight = 0;
   public static final byte MODE_4 = 4;
   public static final byte MODE_7 = 7;
   private static long frameStart = 0L;
   static byte stageA = 0;
   public static final byte GRID_WIDTH = 10;
   private static byte[] data;
   public static final byte MODE_50 = 50;
   private static byte fps = 0;
   static byte loadStep = 0;
   public static final byte MODE_SPLASH = 1;
   static boolean soundOn = false;
   public static final byte MODE_11 = 11;
   public static byte nextState = 0;
   static Font font;
   static byte loadProgressMax = 0;
   public static final byte MODE_8 = 8;
   static boolean dataLoaded = false;
   public static final byte MODE_STAGE_LOAD = 2;
   static byte language = 0;
   public static final int NO_CELL = 0;
   public static int subState = 0;
   public static final byte MODE_6 = 6;
   private static byte frameCount = 0;
   static byte tileSize = 0;
   public static final byte MODE_GLOBAL_MESSAGE = 3;
   public static final byte MODE_21 = 21;
   static byte finalPhase = 0;
   public static final byte MODE_MENU = 0;
   static boolean ready = false;
   public static final byte MODE_NEW_GAME = 20;
   String creditText;
   boolean bonusFlag;
   public short labelX2;
   public int score;
   int fadeTimer3;
   boolean saveSuccessShown;
   byte errorTick;
   boolean synthesisDoneShown;
   Image arrowImage;
   boolean areaBannerShown;
   TextPanel dialog;
   Image iconImage;
   short maxHp2;
   byte hasRevive;
   public short hpBarX;
   Image imgTimer;
   byte rowIndex;
   boolean resetPending;
   String[] items;
   String goalText;
   int skillGridTop;
   byte notForSaleTicks;
   private int splashIndex = 0;
   private int frameDelay;
   private long checkInterval;
   private Image frameImage;
   byte pendingState = 2;
   /**
    * With 256 entries, any value from 0 to 255 is a valid index.
    */
   private final byte[] rc4State = new byte[256];
   private int rc4I;
   private int rc4J;
   private int digest0;
   private int digest1;
   private int digest2;
   private int digest3;
   private int digest4;
   private long byteCount;
   private int bufferPos;
   private byte[] buffer;
   private int[] words;
   boolean isBought;
   int killCount;
   byte goldShortTicks;
   byte dirCode;
   byte mineLevel;
   String confirmText;
   byte difficulty;
   byte topY;
   short questBoxX;
   short tabOriginX;
   public short barX2;
   MenuState mapLoader;
   boolean notForSaleShown;
   boolean endingReached;
   public short goalX;
   Image djtBg2;
   boolean skillListFocused;
   short infoY;
   Image footerImage;
   String[] chars;
   int autoHpPercent;
   boolean fading;
   public byte entryPoint;
   public short boyY2;
   boolean changed;
   byte pauseMenuCursor;
   boolean isInvincible;
   byte bgmMode;
   boolean isAnimating;
   int counter;
   int arrowCount;
   public short mpBarX2;
   public short iconX22;
   int recordNoticeTicksLeft;
   String[] helpTexts;
   Image[] bannerImages;
   byte cursorStep;
   public short textY;
   int fireRate;
   byte lastAction;
   byte flashTick;
   int lastTick;
   int ticksPending;
   public boolean loadCompleted;
   public int ownedItems;
   Layer objectLayer;
   Image bgImage;
   short listY;
   Image background;
   short mpBarX;
   int squaresOpeningFrame;
   byte effectFlag;
   short row1Y;
   int ticksLeft;
   short slotBX;
   public byte selectedColor;
   int text2Y;
   public short countX;
   byte boxWidth;
   byte flag;
   byte pointerState;
   public String statusText;
   public int totalScore;
   byte boardCellsX;
   int[] slotOrder;
   int gemCount;
   Image[] djImages;
   short[][] valueTable;
   byte[] flags;
   int savedHeldWeapon;
   Image bossImage;
   public byte colorIndex2;
   public String[] menuItems2;
   short[] weaponUpgradeCosts;
   int selectedSlot2;
   public short boxY2;
   public short goldBarX;
   public short skillGoldX;
   byte[] counts;
   int blinkPhase;
   public short flagH;
   public short panelX;
   Image cursorImage;
   byte pageSize;
   byte gridRow;
   public short countY;
   int routeIndex;
   int centerX;
   boolean isPlayingScene;
   boolean pendingEnd;
   int heldWeapon;
   int pageIndex;
   int ticksPerFrame;
   boolean exitRequested;
   byte fadeCounter;
   boolean soundOn2;
   boolean changed2;
   public int spawnDelay;
   Image minimapFrameImage;
   int gapX;
   boolean skillLockedShown;
   short itemIndex;
   boolean messageBarShown;
   Image iconImage3;
   short menuX;
   byte bgmLevel;
   short questBoxY;
   public String[] topScores;
   SaveManager saveManager;
   byte synthesisDoneTimer;
   byte shakeStep;
   int goldCount;
   public int inventoryHeroX;
   public byte colorIndex;
   int rightButtonX;
   Image[] imgSolid;
   byte comboTick;
   int statusHeroY;
   Stage companionLayer;
   boolean drawRequested;
   boolean shopConfirmOpen;
   public boolean restoredFromSave;
   int cost;
   Image previewImage;
   short sellPrice;
   byte elseIndex;
   int weaponHeroX;
   int blinkTimer;
   int focusedId;
   private Thread thread;
   Image imgBack;
   Image[] djtImages2;
   int[] weaponSwitchActions;
   byte[][] weaponUpgrades;
   short skillGoldY;
   short expBarX;
   boolean wasPressed;
   int rowSpacing;
   public short iconY;
   Image backgroundImage;
   byte[][] tileData;
   public byte nameColor2;
   boolean bossAwake;
   int[][] slots2;
   Board board;
   boolean savePointSavedShown;
   byte savePointBannerTicks;
   byte shakeCycles;
   boolean weaponConfirmOpen;
   boolean autoHealRowsFocused;
   public int coinCount;
   short hudY;
   byte boxVisibility;
   int gemTextX;
   boolean confirmingAutoHealItem;
   GridLogic gridLogic;
   byte tileVariant;
   int blackFadeFrames;
   byte buySellChoice;
   int enemyCount;
   byte gapSize;
   int highlightedWeapon;
   int listLeft;
   Image footerImage2;
   byte titleX;
   byte keyState;
   byte dialogStep2;
   public byte level3IntroShown;
   boolean exitRequested2;
   public short bonusBarX;
   byte lastMode;
   boolean paused;
   // Cleared by '0' in play and by opening a menu from play, read by nothing.
   boolean hintVisible;
   byte layout;
   boolean dropped;
   boolean inventoryFocused;
   boolean inlayFailedShown;
   int zoomLevel;
   boolean dirty2;
   Image backImage;
   public boolean dither;
   byte synthesisFailedTimer;
   public short flagG;
   public int timeLeft;
   byte buttonY;
   int buttonRowY;
   byte savedColor3;
   Image iconSheet;
   public int gameVersion;
   public int potionCount;
   short leftPanelX;
   int loopCount;
   String[] lines;
   byte buttonColor;
   byte tileMap;
   Image[] djImages2;
   int trapCount;
   Scroller scroller;
   int colSpacing;
   String[] help;
   byte mapIndex;
   short iconX;
   int rowY;
   short infoX;
   byte[] equipSlots;
   byte visibleRows;
   int skillCellX;
   boolean mpShortShown;
   int selectedSlot;
   int lineCount;
   int pageSize2;
   byte direction;
   int fadeTimer2b;
   byte bgmOn;
   boolean isBusy;
   boolean wasSwitched;
   public byte tabStripIndex;
   int saveIndex;
   Image[] virtualArrows;
   int maxHealth;
   EffectManager effectLayer;
   int lives;
   boolean isReady;
   Image[] folderImages;
   boolean transitionRunning;
   int row2;
   int scrollDelta;
   byte endScreenChoice;
   int slotPickerCursor;
   int annWidth;
   int posInFile;
   GameData gameData;
   public byte inventoryHeroY;
   public byte chapter;
   int listRowCount;
   byte limit;
   byte questTitleY;
   byte pageCount;
   int regionCount;
   boolean wasHit;
   public boolean isPromptShown;
   byte gameOverAnimFrame;
   Image iconImage22;
   Image[] bgImages;
   int barX;
   byte footerTick;
   boolean consumableMenuOpen;
   int gapY;
   public int pointsTotal;
   byte cooldown2;
   public int zoomLevel2;
   boolean dirty;
   public short textY22;
   byte ydir;
   boolean goldShortShown;
   public short hudX;
   byte synthesisRecipeCount;
   public short autoHealRowsX;
   byte xdir;
   byte dropRate;
   byte step;
   int gemRowY;
   public boolean hasPendingDraw;
   int maxEnergy;
   boolean shaking;
   int headerXTwo;
   public int pauseMenuPage;
   byte bonusLevel;
   boolean intro;
   byte driver;
   boolean tabContentFocused;
   MenuScreen menu;
   byte[] tiles;
   byte actionFrame;
   int cameraTargetY;
   int mapRows;
   Image[] buttonImages;
   byte shapeId;
   int inlayStepX;
   public byte textColor;
   byte equipIconX;
   String statusLine;
   int[][] slots3;
   byte bottomOffset2;
   public short hudY2;
   boolean showHealed;
   byte inlaySlot;
   boolean inputLocked;
   boolean exitRequested3;
   byte flashTick2;
   int afterX;
   byte shopStep;
   byte tradeLevel;
   public int characterTab;
   Image[] arrowImages2;
   int menuIndex3;
   boolean paused2;
   int menuY;
   int slotE;
   boolean cursorHold;
   int bonusScore;
   boolean loaded;
	/**
	 * Counts 0..5 and wraps. 0-2 show the first icon frame and 3-5 the second.
	 */
   byte animFrame;
   short skillBarX;
   short questTextY;
   boolean changed3;
    /**
     * Row i holds the item equipped for type i + 1 in element 0, or -1.
     */
   int[][] equippedItems;
   boolean choosingSkillHotkey;
   public int offsetX;
   boolean flagJ;
   boolean cantSaveShown;
   int headerXThree;
   int menuIndex;
   int[][] cards;
   public short iconX2;
   byte col2X;
   int slotD;
   int slotB;
   int[][] gridCells;
   int killTotal;
   boolean changed4;
   String optionText0;
   int category;
   public int screenShots;
   byte foundX;
   public int helpPageNumber;
   byte fadeTick;
   int cardCount;
   public short infoY22;
   byte leftX;
   boolean synthesisListFocused;
   Image slideBar;
   byte stepCounter;
   byte hitsLeft;
   boolean flag4;
   byte slotA;
   int baseX;
   public String[] optionLabels;
   public String[] tips;
   String hintText;
   public String statusText2;
   int attackPower2;
   public int pointsAdded;
   byte column;
   public byte rowGap;
   boolean ending;
   boolean isDefeated;
   Random random;
   byte allowedStat;
   int totalScore2;
   Image[] frameImages;
   short levelBarX;
   short maxHp;
   short boyX;
   byte savePointChoice;
   boolean synthesisConfirmOpen;
   boolean synthesisFailedShown;
   boolean visible;
   public short imgX;
   byte arrowDir;
   int questTextX;
   public int gold;
   int layout2;
   boolean isAnimating2;
   boolean success;
   int hintIndex;
   boolean equipMenuOpen;
   public static byte defaultLevel = 4;
   int questTimer;
   boolean noSaveNoticeShown;
   byte[] dirs;
   boolean saving;
   public String warningText;
   byte footerTick2;
   boolean exitPending2;
   String versionText;
   byte spawnWeight;
   public int areaBannerX;
   Image[] imgFrame;
   boolean hide;
   int freeze;
   short alignX;
   byte buttonX;
   public String[] footerText;
   int costD;
   int[] valuesInt;
   public int damageTotal;
   boolean hasSaveData;
   byte highlightedSkill;
   byte bagSlot;
   int totalTime;
   byte scrollOffset;
   int column2;
   int anchorX;
   int cameraTargetX;
   int optionY;
   public boolean skillYesNoOpen;
   byte speed;
   byte instruction;
   short slotEX;
   DatFile shopStock;
   short slotCX;
   byte bossHp;
   int highScore;
   public byte nameColor;
   int shakeCycleCount;
   boolean inside;
   Image logoImage;
   int listWidth;
   String[] names;
   boolean showStar;
   public short labelX;
   boolean isFlipped;
   int shopScreen;
   public int levelLine;
   int actionMenuChoice;
   public int menuIndex5;
   Image[] walkSprites;
   boolean showInvalid2;
   CMidlet midlet2;
   byte trackLine;
   byte hintDuration;
   boolean fullNoticeShown;
   boolean isLocked;
   public int ticksPerFrame2;
   public int ticksPerFrame3;
   Grid grid;
   boolean failed3;
   boolean isVibrating;
   public String titleText;
   boolean choosingAutoHealItem;
   boolean bossDefeated;
   byte soundVolume;
   boolean cursorToggle;
   boolean success2;
   boolean drawable;
   byte skillHeaderX;
   byte selCount;
    String inputText;
    boolean skillMenuOpen;
    public short state216;
    byte dialogPage;
    boolean attackPressed;
    int effectX;
    int selectedTarget;
    int effectY;
    byte comboStep;
    boolean levelUpShown;
    boolean reviveBought;
    short expGain;
    public short state230;
    byte gemSlot;
    boolean questDone;
    String[] shopItemNames;
    String messageText;
    int panelBottom;
    byte speedLevel;
    boolean mapLoaded;
    int shakeX;
    byte potionLimit;
    byte weaponSlot;
    byte armorSlot;
    String unlockPrompt;
    byte tutorialStep;
    byte ringSlot;
    short damageShown;
    short healShown;
    public short state20;
    boolean bossActive;
    boolean cheatEnabled;
    public short state231;
    boolean saveExists;
    short bossTimer;
    String[] menuHelpTexts;
    boolean keyRepeat;
    byte menuCursor;
    public short state10;
    boolean gameOver;
    byte buyIndex;
    boolean showHud;
    byte gemColor;
    boolean autoPotion;
    public short state30;
    public short state211;
    int panelRight;
    String[] confirmTexts;
    byte itemRows;
    public short state215;
    byte npcIndex;
    byte fadeStep;
    int bonusExp;
    public boolean doubleExp;
    int targetY;
    int targetX;
    int respawnTimer;
    byte zoneIndex;
    short cameraY;
    short cameraX;
    public byte currentScreen;
    int comboTimer;
    public short state201;
    byte comboCount;
    String reviveQuestion;
    byte hotkeySlot;
    byte level3Entered;
    // skillTable rows: [1] level (max 5), [2] bonus value, [4] upgrade cost, [5] non-zero while locked
    short[][] skillTable;
    public String[] infoLines;
    int gemCursor;
    public short state232;
    public short state207;
    public short state206;
    public short state205;
    public short state204;
    public short state203;
    byte weatherType;
    public short state202;
    int listScroll;
    int lineHeight;
    boolean npcTalking;
    boolean portalOpen;
    int flashTimer;
    int goldEarned;
    int panelWidth;
    boolean vibrationOn;
    byte critFlag;
    boolean invincible;
    boolean mapChanged;
    public int chargeMode;
    int expEarned;
    boolean loadMenuShown;
    short scrollY;
    byte deathMenuIndex;
    short scrollX;
    byte skillCursor;
    public String[] storeMenuItems;
    byte itemCursor;
    byte equipCursor;
    int questProgress;
    public byte mode10;
    byte waveIndex;
    ChargeManager chargeManager;
    boolean smsSent;
    boolean gemMenuOpen;
    public boolean unlocked;
    int spawnTimer;
    Image promoImage;
    byte questIndex;
    int gemGridTop;
    int gemGridLeft;
    int gameTime;
    byte[][] skillSlotTable;
    short infoBoxY;
    boolean musicLoaded;
    int retryCount;
    public short state212;
    public byte mode11;
    byte reviveCount;
    boolean reviveAsked;
    int[][] particles;
    boolean loadingDone;
    byte skillCount;
    boolean keyLeft;
    boolean keyRight;
    public int skillTypes;
    byte selectedGem;
    short bossMaxHp;
    boolean firstRun;
    byte shopCursor;
    int holdTime;
    byte composeCursor;
    int cheatProgress;
    byte pauseCursor;
    int levelTimer;
    int panelHeight;
    byte composeResult;
    byte statusY;
    byte statusX;
    public byte mode114;
    boolean helpShown;
    public short state200;
    byte bossIndex;
    boolean tutorialShown;
    int fadeIn;
    byte attackFrame;
    boolean jumpPressed;
    boolean dialogActive;
    boolean skillActive;
    int comboDamage;
    public boolean musicOn;
    byte helpPage;
    public short state11;
    byte gemType;
    int menuOffsetY;
    byte equipSlot;
    public int exp;
    int textWidth;
    short hudWidth;
    int textTop;
    String[] socketDescriptions;
    byte fontHeight;
    int cursorBlink;
    int menuScroll;
    byte skillRows;
    String[] gameOverMenu;
    int bossDamage;
    short bossAttack;
    int gemPanelX;
    short questReward;
    byte[] skillHotkeys;
    byte potionType;
    int composeTop;
    boolean keyUp;
    int composeLeft;
    int hitCount;
    int dropTimer;
    byte loadCursor;
    int dropCount;
    byte playerDir;
    boolean messageShown;
    boolean stageCleared;
    public byte mode12;
    int barWidth;
    int barY;
    boolean inlayConfirmOpen;
    boolean inputActive;
    int lastSelected;
    int gemColumns;
    byte bossPhase;
    int shakeY;
    int shakeOffset;
    int barHeight;
    byte saveCursor;
    byte loadSlot;
    int totalKills;
    byte skillPoints;
    String chargeText;
    byte settingsCursor;
    int pendingItem;
    boolean keyDown;
    public boolean purchased;
    byte reviveCost;
    int maxStack;
    byte shopTab;
    boolean soundEnabled;
    int playTime;
    byte hitStop;
    boolean showTips;
    public short state18;
    byte bossAnimFrame;
    boolean composeDone;
    public short selectedWeapon;
    byte bossDir;
    public short state220;
    byte levelUpTimer;
    byte socketCursor;
    byte reviveTimer;
    short reviveDelay;
    boolean gemConfirm;
    int gemAnim;
    boolean expBoost;
    int gemPanelY;
    int autoHpLevel;
    byte weaponCursor;
    boolean firstLaunch;
    byte playerFrame;
    boolean screenShake;
    StoryScreen storyScreen;
    byte[] inlayCells;
    byte buffType;
    int actionSpeed;
    int bagSize;
    byte selectedItem;
    int maxItemCount;
    public byte mode115;
    byte optionCursor;
    String pendingMessage;
    byte gemRow;
    public short state199;
    boolean shopOpen;
    byte weaponRows;
    boolean musicPlaying;
    boolean autoMp;
    byte helpCursor;
    int bossCooldown;
    byte itemSpacing;
    byte equipType;
    int statusWidth;
    String lootMessage;
    Camera viewport;
    GameScreen monsterLayer;
    EventSpawner bossEffectLayer;
    Image[] arrowImages;
    Image fireImage;
    Map heroLayer;
    public int offsetY;
    String areaName;
    int pointerDir;
    byte cursorY2;
    Image minimapImage;
    Image guideArrowImage;
    byte dialogStep;
    public boolean blink;
    boolean tutorialHintVisible;
    public short level;
    /**
     * Element 0 of rows 0 and 1 holds an item id or -1. It is reset when the inventory no longer
     * holds that item.
     */
    int[][] autoHealSlots;
    int anchorY;
    byte fadeLevel;
    byte level2;
    byte magicPoints;
    boolean autoFight;
    byte subMode;
    int leftButtonX;
    int dialogX;
    int dialogY;
    boolean weaponMenuOpen;
    int panelY;
    int weaponPanelX;
    boolean weaponCursorShown;
    public short bonusBar;
    Image panelImage;
    Image[] numberImages;
    Image[] heroWeaponImages;
    Image weaponTabImage;
    byte maxLevelNoticeTimer;
    int weaponConfirmChoice;
    boolean maxLevelShown;
    Image[] buttonStrips;
    int popupX;
    int popupY;
    Image itemIconSheet;
    byte arrowFocus;
    boolean blinkState;
    public byte soldItemId;
    Image heroImage;
    Image[] iconImages;
    byte healedNoticeTicks;
    Image[] imgList;
    public byte stage;
    MenuScreen2 savedGame;
    public byte frameMillis;
    byte phase;
    Image imgSlider;
    Image[] imgMenus;
    byte helpTopicCursor;
    public byte animFrame3;
    byte confirmStep;
    int autoMpPercent;
    // inlaidGems[0][slot] holds the item worn in a slot, inlaidGems[1][slot] marks a used bonus
    int[][] inlaidGems;
    int statusHeroX;
    int removeCard;
    short tick;
    int yesNoChoice;
    boolean discardPromptOpen;
    boolean itemConfirmOpen;
    boolean pickingQuickSlot;
    int currentHp;
    byte fullNoticeKind;
    byte synthesisCursor;
    byte submenuState;
    boolean skillActionMenuOpen;
    // Read by the synthesis page, written by nothing: its one failure (handleSynthesisTabKey) sets synthesisFailedShown.
    boolean shortageNoticeShown;
    boolean skillUpgradePromptOpen;
    Image buttonImage;
    byte autoHealRowsY;
    byte boardCellsY;
    short slotDX;
    int autoHealRow;
    short boostValue;
    short row2Y;
    byte thanksTimer;
    int points;
    boolean inlaySlotsFocused;
    int stepCount;
    int startY;
    int inlayCursorX;
    // -1 at rest: the first fill of a gem slot rolls its bonus only from -1.
    int rollResult = -1;
    // The slot cursor starts on slot 2: row 0, column 2, as the back key leaves it.
    int slotColumn = 2;
    byte messageTimer;
    int slotRow;
    boolean showGoldMessage;
    boolean inlayGemListFocused;
    int colDiff;
    int rowDiff;
    boolean resumePending;
    boolean deathLocked;
    byte extraStep;
    boolean dying;
    Image[] digitImages;
    boolean actionHeld;
    byte animStep;
    byte loadingIconOffset;
    byte[] quickSlots;
    boolean introBusy;
    byte stageFlag;
    boolean needsRepaint;
    boolean suspended;
    byte currentStage;
    byte bombCount;
    byte messageTick;
    boolean weaponListFocused;
    boolean buySucceeded;
    boolean mpFullShown;
    byte levelCount;
    byte endScreenCleared;
    short barX4;
    int skillHeaderY;
    int skillCellY;
    int itemWidth;
    int iconSize;
    byte skillLockedTicks;
    int headerXOne;
    byte skillGoldBarY;
    byte skillGoldBarX;
    String[] skillDescriptions;
    private long splashTime;
    byte itemSlot;
    public byte selection;
    Image[] tabImages;
    short tickCount;
    int timer;
    MapManager mapManager;
    byte effectFrame;
    byte tabStepDivisor;
    byte noSaveNoticeTimer;
    byte pauseMenuY;
    Image[] spriteImages;
    boolean started;
    boolean freeMode;
    int result;
    short rightPanelX;
    short itemListY;
    short listX;
    int relY;
    int relX;
    short rightPanelWidth;
    byte row3Y;
    int statsX;
    private int frameIndex;
    private Thread gameThread;
    byte inlayTopY;
    int inlayStepY;
    byte inlayCenterX;
    boolean enabled;
    public String text;
    Image[] slotImages;
    Image tabImage;
    boolean keyLocked;
    boolean waiting;
    boolean exiting;
    byte questHeaderY;
    byte questHeaderX;
    // Set only by the GameMain(CMidlet) constructor; no other code uses these names.
    int worldY;
    int worldZ;
    int frameTick;
    boolean keyFire;
    boolean loadError;
    int[] keyStates;
    int menuTop;
    int menuLeft;
    String deviceModel;
    String saveFilePrefix;
    String channelId;
    String chargeTitle;
    boolean showIntro;
    boolean aiming;
    int bossCount;
    int weaponCount;
    int weaponIndex;
    int targetEnemy;
    boolean autoHp;
    boolean enemyVisible;
    boolean dropVisible;
    int healTimer;
    int dialogLine;
    boolean menuOpen;
    boolean reviveConfirmed;
    String reviveMessage;
    boolean reviveOffered;
    boolean gameSaved;
    boolean saveFailed;
    int savingStep;
    int loadTimer;
    int loadIndex;
    int warpTarget;
    int creditScroll;
    int lineSpacing;
    int stageIndex;
    boolean mapLocked;
    int stageTimer;
    boolean bossAppeared;
    int bossWave;
    boolean bossIntro;
    boolean warning;
    boolean equipChanged;
    int equipTimer;
    int itemQuantity;
    boolean hintShown;
    int inputCursor;
    int inputLength;
    int cheatCode;
    int skillColumns;
    int maxSkillLevel;
    int currentSkill;
    int weaponLevel;
    boolean pausedByCall;
    int attackBonus;
    int regenTimer;
    boolean smsPending;
    int damageDealt;
    int damageTaken;
    int hpRecovered;
    int mpRecovered;
    boolean loadFromSave;
    boolean restarting;
    int fxTimer;
    int fxFrame;
    int fxType;
    int listStart;
    int listEnd;
    int maxWeaponLevel;
    int selectedRow;
    boolean upgradeConfirm;
    boolean upgradeDone;
    int upgradeCost;
    boolean canMove;
    boolean exitConfirm;
    int exitCursor;
    int autoMpLevel;
    int statusLeft;
    boolean critHit;
    boolean dodged;
    int missCount;
    int deadCount;
    boolean allDead;
    int dropIndex;
    int portalX;
    int portalY;
    int buffAttack;
    int buffDefense;
    int buffSpeed;
    int buffTimer;
    int rowHeight;
    boolean menuChanged;
    boolean noSave;
    boolean helpOpen;
    boolean composeOpen;
    int socketColumns;
    int socketPanelX;
    int socketPanelY;
    boolean socketConfirm;
    boolean socketDone;
    boolean socketFailed;
    boolean questOpen;
    int lastState;
    int socketIndex;
    int fragmentCount;
    int mode9;
    int state208;
    int state210;
    int state100;
    int state209;
    Image[] logoImages;
    String[] pauseMenuItems;
    // Used only by StoryScreen and MenuScreen.
    static boolean vietnameseVersion;
    byte endingType;
    boolean hudVisible;
    boolean autoMove;
    boolean storyMode;
    int storyTicks;
    int viewMode;
    // Written by GameScreen, read by nothing.
    boolean showingPrompt;


   static {
      // Runs once, when the class is first initialized. It runs after the field initializers above
      // it, so its values take precedence; moving a declaration that has an initializer below this
      // block would reverse that.
      seed0 = -746064438;
      // An int literal widened to long keeps its sign, so a negative value here fills the upper 32
      // bits with ones. A value outside int range needs an L suffix.
      seed1 = -1882539868;
      seed2 = 19526;
      seed3 = -1938690742;
      seed4 = 533407943;
      seed5 = -2125584492;
      seed6 = 3172468;
      seed7 = -136150828;
      seed8 = -1814324598;
      seed9 = 815846602;
      seed10 = -1814324598;
      seed11 = 456141970;
      seed12 = -779149751;
      seed13 = 162494330;
      seed14 = 466469098;
      seed15 = -1312988850;
      seed16 = 337966546;
      seed17 = 1760009450;
      seed18 = -1484669029;
      seed19 = -270746416;
      // All 20 entries are null until something assigns them.
      splashTexts = new String[20];
      // Fixed at 5185 bytes, which caps how much of the resource is kept.
      data = new byte[5185];
      hideState = 0;
      screenWidth = 240;
      screenHeight = 320;
      subState = 0;
      // MIDP constants: face 0 is FACE_SYSTEM, style 0 is STYLE_PLAIN, and size 8 is SIZE_SMALL.
      font = Font.getFont(0, 0, 8);
      loadProgressMax = 50;
      // Map tiles are 16 pixels square.
      tileSize = 16;
      // Starts true on every class load; nothing in this block reads stored settings.
      ready = true;
      soundOn = true;
      // This build's texts are the Vietnamese ones.
      vietnameseVersion = true;
      dataLoaded = false;
      language = 0;
      isPaused = false;
      byte[] buffer = new byte[5185];
      // Load the packed resource table
      try {
         // "".getClass() is String.class, and the leading slash resolves the path from the root of
         // the application jar. A missing resource returns null, and the read below then throws.
         // The catch swallows that and any I/O error, so class initialization still completes
         // instead of failing with ExceptionInInitializerError. In that case data holds whatever
         // bytes were read, and is all zero bytes if none were.
         InputStream resourceAsStream = "".getClass().getResourceAsStream("/_bb");
         // Reads at most data.length bytes; anything in the resource beyond 5185 bytes is never
         // read into data.
         resourceAsStream.read(data);
         resourceAsStream.close();
      } catch (Exception e) {}
   }

    /**
     * The order of the steps matters here. Plain defaults come first, then the screen size, then
     * the helpers that receive this, then the optional charging block, then storage, and
     * initResources last.
     */
    public GameMain(CMidlet midletRef) {
        firstLaunch = false;
        // The main loop's shortest frame, in ms (about 18 frames a second). 55 fits in a byte,
        // whose range is -128 to 127.
        frameMillis = 55;
        score = 0;
        Board.gold = 0;
        purchased = false;
        retryCount = 0;
        lives = 3;
        frameTick = 0;
        keyFire = false;
        potionCount = 3;
        skillTypes = 6;
        difficulty = 0;
        loadStep = 0;
        goldShortTicks = 0;
        loadError = false;
        // No guide arrow is loaded yet, so the first direction drawGuideArrow meets, 0 included, loads one.
        pointerDir = -1;
        // Ten entries of three ints each. Further down, only entries 0–5 get -1 in column 0, so
        // entries 6–9 keep the default 0 there.
        equippedItems = new int[10][3];
        // Two bindings, each starting as {-1, 0}.
        autoHealSlots = new int[][]{{-1, 0}, {-1, 0}};
        // Twenty descriptions in a fixed order. Code that picks one by index relies on that order.
        skillDescriptions = new String[]{"B\u00e1\u00a0Kh\u00ed:\u00a0Ki\u1ebfm\u00a0t\u1ee5\u00a0th\u00e0nh\u00a0ki\u1ebfm\u00a0kh\u00ed,\u00a0lao\u00a0t\u1edbi\u00a0ph\u00eda\u00a0tr\u01b0\u1edbc,\u00a0uy\u00a0l\u1ef1c\u00a0m\u1ea1nh\u00a0m\u1ebd.",
                "V\u00f4\u00a0\u0110\u1ecbch\u00a0Tr\u1ea3m:\u00a0Li\u00ean\u00a0ho\u00e0n\u00a0tr\u1ea3m\u00a0g\u00e2y\u00a0s\u00e1t\u00a0th\u01b0\u01a1ng\u00a0v\u00e0\u00a0ch\u1ea5n\u00a0\u0111\u1ed9ng\u00a0c\u1ef1c\u00a0l\u1edbn.",
                "L\u1ed1c\u00a0Xo\u00e1y\u00a0R\u1ed3ng:\u00a0G\u00e2y\u00a0s\u00e1t\u00a0th\u01b0\u01a1ng\u00a0di\u1ec7n\u00a0r\u1ed9ng\u00a0l\u00ean\u00a0k\u1ebb\u00a0\u0111\u1ecbch\u00a0ph\u00eda\u00a0tr\u01b0\u1edbc\u00a0b\u1eb1ng\u00a0cu\u1ed3ng\u00a0phong.",
                "Cu\u1ed3ng\u00a0N\u1ed9\u00a0Di\u1ec7t\u00a0Th\u1ebf:\u00a0D\u1ed3n\u00a0n\u00e9n\u00a0ph\u1eabn\u00a0n\u1ed9,\u00a0tung\u00a0\u0111\u00f2n\u00a0t\u1ea5t\u00a0s\u00e1t\u00a0to\u00e0n\u00a0b\u1ed9\u00a0\u0111\u1ecbch\u00a0th\u1ee7.",
                "Tinh\u00a0Th\u00f4ng\u00a0Ki\u1ebfm:\u00a0T\u0103ng\u00a0s\u1ee9c\u00a0m\u1ea1nh\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0b\u1eb1ng\u00a0ki\u1ebfm.",
                "Th\u1ec3\u00a0L\u1ef1c\u00a0T\u1ed1i\u00a0\u0110a:\u00a0T\u0103ng\u00a0gi\u1edbi\u00a0h\u1ea1n\u00a0th\u1ec3\u00a0l\u1ef1c.",
                "Ch\u00ednh\u00a0X\u00e1c:\u00a0T\u0103ng\u00a0t\u1ec9\u00a0l\u1ec7\u00a0\u0111\u00e1nh\u00a0tr\u00fang.",
                "Qu\u1ef7\u00a0Tr\u1ea3m:\u00a0Lao\u00a0t\u1edbi\u00a0ph\u00eda\u00a0tr\u01b0\u1edbc,\u00a0thi\u00eau\u00a0\u0111\u1ed1t\u00a0m\u1eb7t\u00a0\u0111\u1ea5t\u00a0b\u1eb1ng\u00a0l\u1eeda.",
                "H\u1ed5\u00a0Th\u00fa:\u00a0T\u1ea5n\u00a0c\u00f4ng\u00a0h\u1ea5t\u00a0v\u0103ng\u00a0m\u1ee5c\u00a0ti\u00eau.",
                "\u01afng\u00a0Ba:\u00a0Vung\u00a0r\u00ecu\u00a0t\u1ea1o\u00a0v\u1ee5\u00a0n\u1ed5,\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0t\u1ea5t\u00a0c\u1ea3\u00a0k\u1ebb\u00a0\u0111\u1ecbch\u00a0xung\u00a0quanh.",
                "T\u00f9y\u00a0S\u00e1t:\u00a0T\u00edch\u00a0t\u1ee5\u00a0n\u1ed9\u00a0kh\u00ed,\u00a0b\u00f9ng\u00a0n\u1ed5\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0t\u1ea5t\u00a0c\u1ea3\u00a0k\u1ebb\u00a0\u0111\u1ecbch.",
                "Tinh\u00a0Th\u00f4ng\u00a0R\u00ecu:\u00a0T\u0103ng\u00a0s\u1ee9c\u00a0m\u1ea1nh\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0b\u1eb1ng\u00a0r\u00ecu.",
                "Tinh\u00a0Th\u1ea7n\u00a0T\u1ed1i\u00a0\u0110a:\u00a0T\u0103ng\u00a0gi\u1edbi\u00a0h\u1ea1n\u00a0tinh\u00a0th\u1ea7n.",
                "N\u00e9\u00a0Tr\u00e1nh:\u00a0T\u0103ng\u00a0t\u1ef7\u00a0l\u1ec7\u00a0n\u00e9\u00a0\u0111\u00f2n.",
                "La\u00a0Sinh\u00a0M\u00f4n:\u00a0Ph\u00f3ng\u00a0l\u01b0\u1ee1i\u00a0li\u1ec1m,\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0k\u1ebb\u00a0\u0111\u1ecbch\u00a0theo\u00a0\u0111\u01b0\u1eddng\u00a0th\u1eb3ng\u00a0ph\u00eda\u00a0tr\u01b0\u1edbc.",
                "S\u0103n\u00a0B\u1eafn:\u00a0B\u1ed9c\u00a0ph\u00e1t\u00a0s\u1ee9c\u00a0m\u1ea1nh,\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0to\u00e0n\u00a0b\u1ed9\u00a0k\u1ebb\u00a0\u0111\u1ecbch.",
                "A\u00a0Tu\u00a0La:\u00a0L\u01b0\u1ee1i\u00a0li\u1ec1m\u00a0xoay\u00a0tr\u00f2n,\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0di\u1ec7n\u00a0r\u1ed9ng\u00a0k\u1ebb\u00a0\u0111\u1ecbch\u00a0xung\u00a0quanh.",
                "T\u00f9y\u00a0S\u00e1t:\u00a0T\u00edch\u00a0\u0111\u1ee7\u00a0n\u1ed9\u00a0kh\u00ed,\u00a0b\u1ed9c\u00a0ph\u00e1t\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0to\u00e0n\u00a0b\u1ed9\u00a0\u0111\u1ecbch",
                "Tinh\u00a0Th\u00f4ng\u00a0L\u01b0\u1ee1i\u00a0H\u00e1i:\u00a0T\u0103ng\u00a0s\u1ee9c\u00a0m\u1ea1nh\u00a0t\u1ea5n\u00a0c\u00f4ng\u00a0b\u1eb1ng\u00a0l\u01b0\u1ee1i\u00a0h\u00e1i.",
                "T\u1ef7\u00a0L\u1ec7\u00a0B\u1ea1o\u00a0K\u00edch:\u00a0T\u0103ng\u00a0t\u1ef7\u00a0l\u1ec7\u00a0b\u1ea1o\u00a0k\u00edch."};
        // Two rows of three zero bytes.
        weaponUpgrades = new byte[][]{{0, 0, 0}, {0, 0, 0}};
        // The last entry is -1, unlike the first three.
        skillHotkeys = new byte[]{0, 1, 2, -1};
        goldEarned = 0;
        keyStates = new int[4];
        // There are three slots, the same as the row length of weaponUpgrades, and all start at -1.
        quickSlots = new byte[]{-1, -1, -1};
        byte[] entry0 = {0, -1};
        byte[] entry5 = {1, 0};
        byte[] entry10 = {2, -1};
        byte[] entry16 = {3, 0};
        byte[] entry18 = {3, 0};
        byte[] entry23 = {4, 0};
        // This table holds 35 rows, five for each first value from 0 to 6, so row i starts with i
        // / 5. For example, row 23 (entry23) starts with 23 / 5 = 4. Every row is its own array,
        // so entry16 and entry18 are separate objects despite equal contents, and writing into one
        // row never changes another.
        skillSlotTable = new byte[][]{entry0, {0, -1}, {0, 0}, {0, -1}, {0, -1}, entry5, {1, 0}, {1, 0}, {1, 0}, {1, 0}, entry10, {2, -1},
                {2, 0}, {2, -1}, {2, -1}, {3, 0}, entry16, {3, 0}, entry18, {3, 0}, {4, -1}, {4, 0}, {4, 0}, entry23, {4, -1},
                {5, -1}, {5, 0}, {5, -1}, {5, 0}, {5, -1}, {6, -1}, {6, -1}, {6, 0}, {6, -1}, {6, -1}};
        // This table has 40 entries, while skillSlotTable has 35 rows, so one index cannot be used
        // for both without a bounds check.
        inlayCells = new byte[]{-1, -1, 0, -1, -1, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, -1, 0, 0,
                0, -1, 0, -1, 0, -1, 0, -1, -1, 0, -1, -1};
        // The two rows have different lengths, 20 and 40, and every slot starts at -1. Loops over
        // a row must use that row's own length.
        inlaidGems = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};
        particles = new int[30][2];
        short[] weapon18 = {11, 0, 20, 20, 1200, 0};
        // There are 20 rows of six shorts each. In the fifth column the values rise 100, 200, 500,
        // 1000, 1200, 2000, 2000 across rows 0–6 and again across rows 7–13, and run 100, 200,
        // 500, 1000, 1200, 1500 across rows 14–19. Row 18 is the separately named weapon18 array.
        skillTable = new short[][]{{0, 0, 20, 20, 100, 0}, {1, 0, 20, 20, 200, 1}, {2, 0, 20, 20, 500, 1},
                {12, 0, 20, 20, 1000, 1}, {9, 0, 20, 20, 1200, 0}, {14, 0, 20, 20, 2000, 0}, {17, 0, 20, 20, 2000, 0},
                {3, 0, 20, 20, 100, 0}, {4, 0, 20, 20, 200, 1}, {5, 0, 20, 20, 500, 1}, {12, 0, 20, 20, 1000, 1},
                {10, 0, 20, 20, 1200, 0}, {15, 0, 20, 20, 2000, 0}, {18, 0, 20, 20, 2000, 0}, {6, 0, 20, 20, 100, 0},
                {7, 0, 20, 20, 200, 1}, {8, 0, 20, 20, 500, 1}, {12, 0, 20, 20, 1000, 1}, weapon18, {16, 0, 20, 20, 1500, 0}};
        menuHelpTexts = new String[]{"Th\u00f4ng\u00a0Tin\u00a0Nh\u00e2n\u00a0V\u1eadt",
                "Thay\u00a0\u0111\u1ed5i\u00a0v\u0169\u00a0kh\u00ed\u00a0nh\u00e2n\u00a0v\u1eadt,\u00a0nh\u1ea5n\u00a0ph\u00edm\u00a0OK\u00a0\u0111\u1ec3\u00a0v\u00e0o,\u00a0c\u00f3\u00a0th\u1ec3\u00a0ch\u1ecdn\u00a0s\u1eed\u00a0d\u1ee5ng\u00a0ho\u1eb7c\u00a0n\u00e2ng\u00a0c\u1ea5p.\u00a0N\u00e2ng\u00a0c\u1ea5p\u00a0t\u1ed1n\u00a0ti\u1ec1n,\u00a0ti\u1ec1n\u00a0ki\u1ebfm\u00a0\u0111\u01b0\u1ee3c\u00a0t\u1eeb\u00a0vi\u1ec7c\u00a0\u0111\u00e1nh\u00a0qu\u00e1i.\u00a0M\u1ed7i\u00a0v\u0169\u00a0kh\u00ed\u00a0c\u00f3\u00a0t\u1ed5ng\u00a0c\u1ed9ng\u00a09\u00a0c\u1ea5p.",
                "N\u00e2ng\u00a0c\u1ea5p\u00a0k\u1ef9\u00a0n\u0103ng\u00a0nh\u00e2n\u00a0v\u1eadt,\u00a0nh\u1ea5n\u00a0ph\u00edm\u00a0OK\u00a0\u0111\u1ec3\u00a0v\u00e0o,\u00a0c\u00f3\u00a0th\u1ec3\u00a0ch\u1ecdn\u00a0n\u00e2ng\u00a0c\u1ea5p\u00a0ho\u1eb7c\u00a0g\u00e1n\u00a0ph\u00edm\u00a0t\u1eaft.\u00a0N\u00e2ng\u00a0c\u1ea5p\u00a0t\u1ed1n\u00a0ti\u1ec1n,\u00a0m\u1ed7i\u00a0k\u1ef9\u00a0n\u0103ng\u00a0c\u00f3\u00a0t\u1ed5ng\u00a0c\u1ed9ng\u00a05\u00a0c\u1ea5p.",
                "Trang\u00a0b\u1ecb\u00a0v\u1eadt\u00a0ph\u1ea9m\u00a0cho\u00a0nh\u00e2n\u00a0v\u1eadt,\u00a0nh\u1ea5n\u00a0ph\u00edm\u00a0OK\u00a0\u0111\u1ec3\u00a0v\u00e0o,\u00a0c\u00f3\u00a0th\u1ec3\u00a0ch\u1ecdn\u00a0s\u1eed\u00a0d\u1ee5ng\u00a0ho\u1eb7c\u00a0v\u1ee9t\u00a0b\u1ecf.",
                "Xem nhi\u1ec7m v\u1ee5 c\u1ee7a nh\u00e2n v\u1eadt.",
                "Thi\u1ebft\u00a0l\u1eadp\u00a0h\u1ed3i\u00a0ph\u1ee5c\u00a0cho\u00a0nh\u00e2n\u00a0v\u1eadt,\u00a0c\u00f3\u00a0th\u1ec3\u00a0t\u1ef1\u00a0\u0111\u1ed9ng\u00a0h\u1ed3i\u00a0ph\u1ee5c\u00a0Th\u1ec3\u00a0L\u1ef1c\u00a0v\u00e0\u00a0Tinh\u00a0Th\u1ea7n.",
                "H\u1ee3p\u00a0th\u00e0nh\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0trong\u00a0game,\u00a0nh\u1eb7t\u00a0\u0111\u01b0\u1ee3c\u00a0m\u1ea3nh\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0t\u1eeb\u00a0qu\u00e1i\u00a0v\u1eadt,\u00a0c\u00f3\u00a0th\u1ec3\u00a0d\u00f9ng\u00a0\u0111\u1ec3\u00a0h\u1ee3p\u00a0th\u00e0nh\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0ho\u00e0n\u00a0ch\u1ec9nh.",
                "Kh\u1ea3m\u00a0\u0111\u00e1\u00a0qu\u00fd,\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0sau\u00a0khi\u00a0h\u1ee3p\u00a0th\u00e0nh\u00a0c\u00f3\u00a0th\u1ec3\u00a0kh\u1ea3m\u00a0v\u00e0o\u00a0trang\u00a0b\u1ecb,\u00a0gi\u00fap\u00a0t\u0103ng\u00a0thu\u1ed9c\u00a0t\u00ednh\u00a0cho\u00a0nh\u00e2n\u00a0v\u1eadt."};
        // Five entries, and only the first holds text. The other four are empty strings, not null.
        confirmTexts = new String[]{"X\u00e1c\u00a0nh\u1eadn\u00a0n\u00e2ng\u00a0c\u1ea5p\u00a0k\u1ef9\u00a0n\u0103ng\u00a0n\u00e0y?",
                "", "", "", ""};
        // These layout values are fixed pixel numbers set before the screen size is read, so they
        // do not scale with getWidth or getHeight.
        textTop = 64;
        textWidth = 125;
        menuTop = 27;
        menuLeft = 40;
        pauseMenuItems = new String[]{"Ti\u1ebfp\u00a0T\u1ee5c\u00a0Tr\u00f2\u00a0Ch\u01a1i",
                "T\u1ea3i\u00a0Tr\u00f2\u00a0Ch\u01a1i", "Tr\u1ee3\u00a0Gi\u00fap", "Nh\u1ea1c\u00a0B\u1eadt",
                "L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", "V\u1ec1\u00a0Menu\u00a0Ch\u00ednh", "B\u00ed\u00a0K\u00edp"};
        tips = new String[]{"H\u01b0\u1edbng\u00a0D\u1eabn\u00a0\u0110i\u1ec1u\u00a0Khi\u1ec3n",
                "N\u00e2ng\u00a0C\u1ea5p\u00a0K\u1ef9\u00a0N\u0103ng",
                "N\u00e2ng\u00a0C\u1ea5p\u00a0V\u0169\u00a0Kh\u00ed", "H\u1ee3p\u00a0Th\u00e0nh",
                "Kh\u1ea3m\u00a0\u0110\u00e1", "H\u01b0\u1edbng\u00a0D\u1eabn\u00a0Kh\u00e1c"};
        optionLabels = new String[]{"Ti\u1ebfp\u00a0T\u1ee5c\u00a0Tr\u00f2\u00a0Ch\u01a1i",
                "L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", "Tr\u1ee3\u00a0Gi\u00fap\u00a0Game",
                "C\u00e0i\u00a0\u0110\u1eb7t\u00a0Game", "Quay\u00a0L\u1ea1i\u00a0Menu", " C\u1eeda\u00a0H\u00e0ng "};
        // These are the same strings as optionLabels with the shop entry moved to the front.
        // Every other entry therefore sits one index later here: index 0 of optionLabels is index
        // 1 of storeMenuItems.
        storeMenuItems = new String[]{" C\u1eeda\u00a0H\u00e0ng ", "Ti\u1ebfp\u00a0T\u1ee5c\u00a0Tr\u00f2\u00a0Ch\u01a1i",
                "L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", "Tr\u1ee3\u00a0Gi\u00fap\u00a0Game",
                "C\u00e0i\u00a0\u0110\u1eb7t\u00a0Game", "Quay\u00a0L\u1ea1i\u00a0Menu"};
        // Five empty strings rather than nulls, so each line can be measured or drawn before any
        // text is filled in.
        infoLines = new String[]{"", "", "", "", ""};
        deviceModel = "N73";
        saveFilePrefix = "sg";
        channelId = "001";
        chargeMode = ChargeManager.defaultMode;
        loadSlot = 0;
        saveCursor = 0;
        chargeTitle = "";
        chargeText = "";
        shopItemNames = new String[]{"Mua\u00a04\u00d7\u00a0Kinh\u00a0Nghi\u1ec7m", "Mua\u00a04\u00d7\u00a0Ti\u1ec1n",
                "Mua\u00a099\u00a0B\u00ecnh\u00a0H\u1ed3i\u00a0Ph\u1ee5c",
                "Mua\u00a0G\u00f3i\u00a0Trang\u00a0B\u1ecb\u00a0Game", "Mua\u00a0V\u00e0ng\u00a0Game"};
        shopCursor = 0;
        shopTab = 0;
        shopOpen = false;
        showIntro = true;
        selectedTarget = -1;
        aiming = false;
        musicOn = false;
        doubleExp = false;
        bossCount = 0;
        gold = 0;
        weaponCount = 7;
        weaponIndex = 0;
        targetEnemy = -1;
        exp = 0;
        // The help page starts on its topic list (7).
        helpPageNumber = 7;
        autoHp = false;
        bonusExp = 0;
        enemyVisible = false;
        pauseCursor = 0;
        helpCursor = 0;
        dropVisible = false;
        buyIndex = 0;
        pendingItem = -1;
        weaponCursor = 0;
        skillPoints = 0;
        skillCursor = 0;
        mapChanged = false;
        fontHeight = 16;
        healTimer = 0;
        dialogLine = 0;
        potionLimit = 50;
        firstRun = true;
        menuCursor = 0;
        musicPlaying = false;
        musicLoaded = false;
        menuIndex = 0;
        helpPage = 0;
        optionCursor = 0;
        menuOpen = false;
        settingsCursor = 0;
        saving = false;
        loadCursor = 0;
        deathMenuIndex = 0;
        gameOverMenu = new String[]{"T\u1ea3i\u00a0L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i",
                "Quay\u00a0L\u1ea1i\u00a0Menu\u00a0Ch\u00ednh"};
        loadMenuShown = false;
        saveExists = false;
        // reviveQuestion and reviveMessage start with the same text but are separate fields, so
        // setting one leaves the other unchanged.
        reviveQuestion = "C\u00f3\u00a0mua\u00a0H\u1ed3i\u00a0Sinh\u00a0T\u1ea1i\u00a0Ch\u1ed7\u00a0kh\u00f4ng?";
        reviveConfirmed = false;
        reviveMessage = "C\u00f3\u00a0mua\u00a0H\u1ed3i\u00a0Sinh\u00a0T\u1ea1i\u00a0Ch\u1ed7\u00a0kh\u00f4ng?";
        reviveAsked = false;
        reviveOffered = false;
        paused = false;
        gameSaved = false;
        reviveCount = 0;
        inlayConfirmOpen = false;
        saveFailed = false;
        savingStep = 0;
        reviveTimer = 0;
        reviveDelay = 0;
        loadTimer = 0;
        loadIndex = 0;
        warpTarget = 0;
        dialogPage = 0;
        creditText = "Game\u00a0\u0111\u01b0\u1ee3c\u00a0d\u1ecbch\u00a0by\u00a0TransTeam\u00a0t\u1ea3i\u00a0th\u00eam\u00a0game\u00a0VH\u00a0\u1edf\u00a0games.example";
        unlockPrompt = "Sau\u00a0khi\u00a0tr\u1edf\u00a0th\u00e0nh\u00a0T\u00f4i\u00a0T\u1edb,\u00a0Branxet\u00a0c\u00f3\u00a0th\u1ec3\u00a0thay\u00a0\u0111\u1ed5i\u00a0v\u1eadn\u00a0m\u1ec7nh\u00a0c\u1ee7a\u00a0m\u00ecnh\u00a0kh\u00f4ng?\u00a0Kh\u1ebf\u00a0\u01b0\u1edbc\u00a0gi\u1eefa\u00a0Naitelrod\u00a0v\u00e0\u00a0N\u1eef\u00a0Th\u1ea7n\u00a0Sumer\u00a0c\u00f3\u00a0th\u1ec3\u00a0ph\u00e1\u00a0gi\u1ea3i\u00a0\u0111\u01b0\u1ee3c\u00a0kh\u00f4ng?\u00a0G\u1eedi\u00a0tin\u00a0nh\u1eafn\u00a0\u0111\u1ec3\u00a0m\u1edf\u00a0kh\u00f3a\u00a0ph\u1ea7n\u00a0ti\u1ebfp\u00a0theo\u00a0(Ph\u00ed\u00a04\u00a0t\u1ec7).";
        creditScroll = 0;
        reviveBought = false;
        reviveCost = 0;
        itemCursor = 0;
        lineSpacing = 22;
        totalKills = 0;
        playTime = 0;
        stageIndex = 0;
        mapIndex = 0;
        bossActive = false;
        mapLocked = false;
        stageTimer = 0;
        expEarned = 0;
        levelUpTimer = 0;
        bossDefeated = false;
        bossAppeared = false;
        expBoost = false;
        bossTimer = 0;
        bossWave = 0;
        bossPhase = 0;
        bossIntro = false;
        npcIndex = 0;
        warning = false;
        levelUpShown = false;
        hotkeySlot = 0;
        effectFrame = 0;
        comboStep = 0;
        tutorialShown = false;
        tutorialStep = 0;
        npcTalking = false;
        equipType = 0;
        equipSlot = 0;
        equipChanged = false;
        equipCursor = 0;
        equipTimer = 0;
        autoPotion = false;
        helpShown = false;
        itemQuantity = 0;
        chapter = 1;
        spawnTimer = 0;
        stageCleared = false;
        hintIndex = 0;
        hintShown = false;
        lineHeight = 20;
        inputText = "";
        inputActive = false;
        inputCursor = 0;
        inputLength = 0;
        messageText = "";
        cheatCode = 0;
        cheatProgress = 0;
        skillColumns = 3;
        skillRows = 3;
        weaponRows = 2;
        itemRows = 2;
        maxSkillLevel = 5;
        currentSkill = 0;
        speedLevel = 1;
        weaponLevel = 1;
        panelHeight = 160;
        panelWidth = 158;
        panelRight = 176;
        panelBottom = 139;
        shakeOffset = 0;
        shakeY = 0;
        pausedByCall = false;
        skillActive = false;
        jumpPressed = false;
        keyUp = false;
        portalOpen = false;
        attackBonus = 0;
        killCount = 0;
        questProgress = 0;
        comboDamage = 0;
        bossDamage = 0;
        regenTimer = 0;
        keyDown = false;
        tickCount = 0;
        weatherType = 0;
        zoneIndex = 1;
        smsPending = false;
        maxItemCount = 99;
        bagSize = 36;
        skillCount = 6;
        cameraX = 0;
        cameraY = 0;
        damageDealt = 0;
        expGain = 0;
        damageTaken = 0;
        gemSlot = 0;
        buffType = 0;
        notForSaleTicks = 0;
        attackFrame = 0;
        potionType = 0;
        critFlag = 0;
        weaponSlot = 0;
        hudWidth = 126;
        targetX = 0;
        targetY = 0;
        scrollX = 0;
        scrollY = 0;
        ringSlot = 0;
        armorSlot = 0;
        hpRecovered = 0;
        mpRecovered = 0;
        bossHp = 0;
        bossMaxHp = 0;
        this.worldZ = 0;
        worldY = 0;
        // pendingMessage starts as null, unlike inputText and messageText, which start as "". Code
        // that reads it has to allow for null.
        pendingMessage = null;
        mapLoaded = false;
        loadingDone = false;
        keyLeft = false;
        loadFromSave = false;
        keyRight = false;
        actionSpeed = 2;
        levelTimer = 0;
        attackPressed = false;
        restarting = false;
        respawnTimer = 0;
        fadeIn = 0;
        fadeStep = 0;
        hitStop = 0;
        screenShake = false;
        waveIndex = 0;
        barX = 30;
        barWidth = 80;
        barY = 56;
        barHeight = 19;
        menuScroll = 0;
        cursorBlink = 0;
        fxTimer = 0;
        fxFrame = 0;
        fxType = 0;
        menuOffsetY = 0;
        panelX = 157;
        infoBoxY = 40;
        pageCount = 3;
        labelX = 139;
        listStart = 0;
        listEnd = 0;
        itemSpacing = 34;
        exiting = false;
        maxWeaponLevel = 9;
        visibleRows = 4;
        selectedRow = 0;
        upgradeConfirm = false;
        upgradeDone = false;
        autoMp = false;
        upgradeCost = 0;
        autoHpLevel = 0;
        canMove = true;
        keyRepeat = false;
        cheatEnabled = false;
        exitConfirm = false;
        exitCursor = 0;
        autoMpLevel = 0;
        vibrationOn = false;
        // Three delays, all starting at 300.
        weaponUpgradeCosts = new short[]{300, 300, 300};
        dropCount = 0;
        dropTimer = 0;
        flashTimer = 0;
        shakeX = 0;
        statusX = 0;
        statusY = 0;
        statusLeft = 37;
        statusWidth = 129;
        effectY = 0;
        effectX = 0;
        healShown = 0;
        damageShown = 0;
        playerDir = 0;
        playerFrame = 0;
        critHit = false;
        scrollOffset = 0;
        listScroll = 0;
        dialogActive = false;
        dodged = false;
        invincible = false;
        missCount = 0;
        hitCount = 0;
        enemyCount = 0;
        deadCount = 0;
        allDead = false;
        skillMenuOpen = false;
        dropIndex = 0;
        bossCooldown = 0;
        portalX = 45;
        portalY = 59;
        bossDir = 0;
        bossAnimFrame = 0;
        questReward = 0;
        buffAttack = 0;
        buffDefense = 0;
        buffSpeed = 0;
        bossAttack = 0;
        buffTimer = 0;
        rowHeight = 22;
        level3Entered = 0;
        menuChanged = false;
        noSave = false;
        gameOver = false;
        helpOpen = false;
        holdTime = 0;
        composeOpen = false;
        gemType = 0;
        composeResult = 0;
        gemColor = 0;
        gemPanelX = 37;
        gemPanelY = 28;
        gemMenuOpen = false;
        gemAnim = 0;
        gemColumns = 2;
        socketColumns = 2;
        composeLeft = 109;
        composeTop = 27;
        socketPanelX = 37;
        socketPanelY = 28;
        socketConfirm = false;
        socketDone = false;
        socketFailed = false;
        gemCursor = 0;
        gemGridLeft = 109;
        gemGridTop = 27;
        socketDescriptions = new String[]{"", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0\u0110\u1ecf\u00a0S\u01a1\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a01",
                "", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0S\u01a1\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a010",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0V\u00e0ng\u00a0S\u01a1\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a05",
                "\u00d4\u00a0Kim\u00a0C\u01b0\u01a1ng,\u00a0t\u0103ng\u00a010%\u00a0thu\u1ed9c\u00a0t\u00ednh\u00a0c\u01a1\u00a0b\u1ea3n\u00a0c\u1ee7a\u00a0nh\u00e2n\u00a0v\u1eadt",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Xanh\u00a0D\u01b0\u01a1ng\u00a0S\u01a1\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a05",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0S\u01a1\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a010",
                "", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0\u0110\u1ecf\u00a0Trung\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a010",
                "", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0Trung\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a020",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0V\u00e0ng\u00a0Trung\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a015",
                "\u00d4\u00a0Kim\u00a0C\u01b0\u01a1ng,\u00a0t\u0103ng\u00a010%\u00a0thu\u1ed9c\u00a0t\u00ednh\u00a0c\u01a1\u00a0b\u1ea3n\u00a0c\u1ee7a\u00a0v\u0169\u00a0kh\u00ed",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Xanh\u00a0D\u01b0\u01a1ng\u00a0Trung\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a015",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0Trung\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a020",
                "", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0\u0110\u1ecf\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a020",
                "", "", "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0V\u00e0ng\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a025",
                "\u00d4\u00a0Kim\u00a0C\u01b0\u01a1ng,\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0kh\u1ea3m\u00a0v\u00e0o\u00a0\u0111\u00e2y\u00a0s\u1ebd\u00a0\u0111\u01b0\u1ee3c\u00a0t\u0103ng\u00a050%\u00a0hi\u1ec7u\u00a0qu\u1ea3.",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Xanh\u00a0D\u01b0\u01a1ng\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a025",
                "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a030",
                "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a030",
                "",
                "\u00d4\u00a0\u0110\u00e1\u00a0Qu\u00fd\u00a0Ba\u00a0M\u00e0u\u00a0Cao\u00a0C\u1ea5p,\u00a0c\u1ea7n\u00a0nh\u00e2n\u00a0v\u1eadt\u00a0c\u1ea5p\u00a030",
                "", "",
                "\u00d4\u00a0Kim\u00a0C\u01b0\u01a1ng,\u00a0\u0111\u00e1\u00a0qu\u00fd\u00a0kh\u1ea3m\u00a0v\u00e0o\u00a0\u0111\u00e2y\u00a0s\u1ebd\u00a0\u0111\u01b0\u1ee3c\u00a0t\u0103ng\u00a0100%\u00a0hi\u1ec7u\u00a0qu\u1ea3."};
        gemRow = 0;
        selectedItem = 0;
        selectedGem = 0;
        lastSelected = -1;
        questDone = false;
        smsSent = false;
        showTips = true;
        soundEnabled = true;
        gameTime = 0;
        showHud = true;
        questIndex = 0;
        soundVolume = 0;
        questOpen = false;
        selectedWeapon = 0;
        currentScreen = 0;
        lastState = -1;
        socketCursor = 0;
        socketIndex = 0;
        equipSlots = new byte[]{0, 0, 0, 0};
        messageShown = false;
        composeCursor = 0;
        gemCount = 0;
        fragmentCount = 0;
        // The offsets differ by 18 and then by 16.
        weaponSwitchActions = new int[]{10, 28, 44};
        gemConfirm = false;
        bossIndex = 0;
        comboTimer = 0;
        comboCount = 0;
        maxStack = 5;
        composeDone = false;
        // screen and mode codes
        mode114 = 114;
        mode115 = 115;
        mode9 = 9;
        mode10 = 10;
        mode11 = 11;
        mode12 = 12;
        unlocked = false;
        state11 = 11;
        state18 = 18;
        state199 = 199;
        state200 = 200;
        state201 = 201;
        state202 = 202;
        state203 = 203;
        state204 = 204;
        state205 = 205;
        state206 = 206;
        state207 = 207;
        state208 = 208;
        state210 = 210;
        state211 = 211;
        state100 = 100;
        state209 = 209;
        state216 = 216;
        state212 = 212;
        state215 = 215;
        state230 = 230;
        state231 = 231;
        state220 = 220;
        state232 = 232;
        state10 = 10;
        state20 = 20;
        state30 = 30;
        midlet = midletRef;
        // setFullScreenMode has to run before getWidth and getHeight. On MIDP a canvas reports the
        // smaller normal-mode area until full-screen mode is on, so reading the size first would
        // leave screenWidth and screenHeight short by the title and soft-key bars.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        setState((byte) 2);
        // StoryScreen gets this before the constructor has finished. At this point
        // random, gameData, mapManager, scroller and chargeManager are still null, because they
        // are assigned further down. Their constructors must not touch those fields.
        storyScreen = new StoryScreen(this);
        // font is static and is read here as it stands. The panel gets whatever font has been
        // assigned before this constructor runs.
        dialog = new TextPanel(font, 0, 0);
        logoImages = new Image[3];
        // This loads logo0.dat, logo1.dat and logo2.dat into the three slots. The loop bound must
        // stay equal to the array length above, or the last store goes out of range.
        for (int index = 0; index < 3; index++) {
            logoImages[index] = Assets.loadImage(new StringBuffer().append("logo").append(index).append(".dat").toString());
        }
        // Only the first six of the ten drop entries are marked with -1 in column 0, and the rest
        // stay 0.
        equippedItems[0][0] = -1;
        equippedItems[1][0] = -1;
        equippedItems[2][0] = -1;
        equippedItems[3][0] = -1;
        equippedItems[4][0] = -1;
        equippedItems[5][0] = -1;
        random = new Random();
        gameData = new GameData();
        mapManager = new MapManager(this);
        // Scroller uses screenWidth, so it must be built after the size is read from the canvas
        // above.
        scroller = new Scroller(screenWidth, 120);
        mapLoader = new MenuState(this);
        flags = new byte[4];
        // The store has to be opened and prepared before the reads below. Both calls use the store
        // name given here.
        SaveStorage.open("=_=");
        SaveStorage.prepare((byte) 5, true);
        // dataLoaded is static and starts false, so this whole block runs only if something
        // sets it to true before the first GameMain is built. When it is skipped, chargeManager
        // and promoImage stay null and chargeTitle and chargeText stay "".
        if (dataLoaded) {
            promoImage = Assets.loadImage("/DX.dat");
            // Any value in flags[0] other than zero turns sound off, and flags[1] decides
            // useOption the same way.
            if (ChargeManager.flags[0] == 0) {
                soundOn = true;
            } else {
                soundOn = false;
            }
            boolean useOption;
            if (ChargeManager.flags[1] == 0) {
                useOption = true;
            } else {
                useOption = false;
            }
            chargeTitle = ChargeManager.settings[0];
            chargeText = ChargeManager.settings[3];
            // Integer.parseInt throws NumberFormatException if settings[4] is missing digits or
            // holds extra text, which aborts the constructor.
            int chargeValue = Integer.parseInt(ChargeManager.settings[4]);
            chargeManager = new ChargeManager();
            // The two file names are built from saveFilePrefix. With "sg" they come out as
            // "sg.smc2" and "sg.smt2", so changing the prefix points ChargeManager at different
            // files.
            chargeManager.init(midlet, channelId, deviceModel, new StringBuffer().append(saveFilePrefix).append(".smc2").toString(),
                    new StringBuffer().append(saveFilePrefix).append(".smt2").toString(), chargeText, useOption, chargeValue, chargeMode, screenWidth, screenHeight);
            // 16777215 is 0xFFFFFF, white in 24-bit RGB.
            chargeManager.setTextColor(16777215);
            if (chargeManager.needsExit()) {
                midlet.exitApp();
            }
            Integer.parseInt(ChargeManager.settings[5]);
            Integer.parseInt(ChargeManager.settings[6]);
            Integer.parseInt(ChargeManager.settings[7]);
            if (SaveStorage.read((byte) 1, 1)[0] == 0) {
                firstLaunch = true;
            } else {
                firstLaunch = false;
            }
        }
        // firstLaunch is true only when
        // the first byte read back is zero. This assignment always overrides the value set at the
        // top of the constructor and inside the billing block.
        if (SaveStorage.read((byte) 1, 1)[0] == 0) {
            firstLaunch = true;
        } else {
            firstLaunch = false;
        }
        // The game save reads record 1 and marks it, so it comes after the firstLaunch read.
        savedGame = new MenuScreen2(this);
        saveManager = new SaveManager(this);
        // initResources runs after the fields above, so it sees every one of them, including the
        // storage state and firstLaunch.
        initResources();
        // The new-game state (hero stats, skills, gems, hotkeys), as every later way back to the
        // title leaves it, so the first New game starts from it too.
        reset();
    }

    public GameMain(MIDlet app, int startMode) {
        frameDelay = 64;
        checkInterval = 2048L;
        elapsedTime = 0L;
        midlet = (CMidlet) app;
        loadEncodedData();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Scrolls lootMessage left 2 pixels per call while messageBarShown is set. Every char sits at a fixed step
     * equal to the width of "Tôi", not its own width.
     */
    private void drawScrollingMessage(Graphics graphics) {
        if (messageBarShown) {
            char[] chars = lootMessage.toCharArray();
            byte charWidth = (byte) font.stringWidth("Tôi");
            int barY = screenHeight - 60;
            // Resets the clip to the whole screen so the bar is not cut by a clip left from
            // earlier drawing.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(142, 153, 204);
            Assets.fillTranslucentRect(graphics, 0, barY, screenWidth, 25, 200);
            graphics.setColor(16777215);
            int cutIndex = 0;
            for (int idx = 0; idx < chars.length; idx++) {
                if (idx * charWidth + centerX > 0 && idx * charWidth + centerX < screenWidth) {
                    graphics.drawString(new StringBuffer().append(chars[idx]).append("").toString(), idx * charWidth + centerX, barY, 0);
                } else if (idx * charWidth + centerX < 0) {
                    cutIndex = idx;
                }
            }
            // Drops the chars before the last one left of the screen and moves centerX right by
            // their width, so the rest keep their place. Example: width 10, centerX -25: chars at
            // -25, -15 and -5 give cutIndex 2. centerX becomes -5, then -7 after the step, and the
            // old third char is now first, at -7.
            centerX += cutIndex * charWidth;
            centerX -= 2;
            lootMessage = lootMessage.substring(cutIndex, lootMessage.length());
            // A message of one char or less ends the scroll and clears messageBarShown.
            if (lootMessage.length() <= 1) {
                lootMessage = "";
                messageBarShown = false;
            }
        }
    }

    /**
     * Draws white text with a black outline: four copies offset by one pixel in each direction,
     * then the text on top. Anchor 20 is TOP|LEFT.
     */
    private static final void drawOutlinedText(Graphics graphics, String text, int x, int y) {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Returns false only when seed12 equals the hash of splashTexts[12] minus elapsedTime. The
     * A and C checks follow the same pattern with entries 1 and 2.
     */
    public static boolean isKeyBValid() {
        boolean result;
        if (seed12 == hashString(splashTexts[12]) - elapsedTime) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isKeyCValid() {
        boolean result;
        if (seed2 == hashString(splashTexts[2]) - elapsedTime) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isKeyAValid() {
        boolean result = true;
        if (seed1 == hashString(splashTexts[1]) - elapsedTime) {
            result = false;
        }
        return result;
    }

    /**
     * Returns null until tickFrame has run at least once. openResource and currentTime use the
     * same hideState gate and give null and 0 before then.
     */
    public static Displayable getActiveDisplayable() {
        Displayable displayable = null;
        if (Display.getDisplay(midlet).getCurrent() != null && hideState >= 1) {
            displayable = Display.getDisplay(midlet).getCurrent();
        }
        return displayable;
    }

    private void tickFrame() {
        hideState++;
    }

    private void loadEncodedData() {
        try {
            data = decodeData();
            int index = 0;
            int pos = 0;
            while (index < splashTexts.length) {
                // Each entry is the decimal text of a 4-byte big-endian int, read in order from
                // the start of the decoded data.
                splashTexts[index] = new StringBuffer().append("").append((data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF)).toString();
                index++;
                pos += 4;
            }
            // The image bytes start at offset 80, after the integer header.
            frameImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (frameImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception ex) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    private void resetTicks() {
    }

    /**
     * The hash starts at 147 and folds the bytes from last to first as hash * 147 XOR byte, with
     * int overflow wrapping. Empty text gives 147; a single byte 65 gives 21609 ^ 65 = 21544.
     * Bytes above 127 enter as negative, sign-extended values.
     */
    private static final int hashString(String text) {
        byte[] bytes = text.getBytes();
        int hash = 147;
        int length;
        try {
            length = bytes.length;
        } catch (Exception ex) {
            return hash;
        }
        int result;
        while (true) {
            result = hash;
            if (length <= 0) {
                break;
            }
            length--;
            hash = (hash * 147) ^ bytes[length];
        }
        return result;
    }

    public static InputStream openResource(Class type, String name) {
        InputStream resourceAsStream;
        if (hideState >= 1) {
            if (type != null) {
                resourceAsStream = type.getResourceAsStream(name);
            } else {
                String path = name;
                if (!name.startsWith("/")) {
                    path = new StringBuffer().append("/").append(name).toString();
                }
                resourceAsStream = "".getClass().getResourceAsStream(path);
            }
        } else {
            resourceAsStream = null;
        }
        return resourceAsStream;
    }

    public static long currentTime() {
        long currentTimeMillis;
        if (hideState >= 1) {
            currentTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = 0;
        }
        return currentTimeMillis;
    }

    /**
     * Each char becomes (char - 1) XOR its index, since - binds tighter than ^. The char at index
     * 0 is only decremented.
     */
    private String decodeKey(String text) {
        char[] chars;
        int shift;
        chars = new char[text.length()];
        int index = 0;
        text.getChars(0, text.length(), chars, 0);
        for (shift = (char) 0; index < chars.length; shift++) {
            chars[index] = (char) (chars[index] - 1 ^ shift);
            index++;
        }
        return new String(chars);
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }

    // Decrypts an RC4-encrypted container and checks its trailing SHA-1 digest.
    private byte[] unwrapData(byte[] key, byte[] input) {
        // Layout: byte 0 must equal pendingState, and bytes 1..7 plus key are hashed to form the
        // RC4 key; the rest is ciphertext. Once decrypted it holds a 4-byte length, a 4-byte
        // marker that must be -1, the payload, then a 20-byte SHA-1 over input bytes 0..7 and the
        // plaintext before it. 36 is the minimum: 8 outer header, 8 inner header, 20 digest.
        int length = input.length;
        if (length >= 36 && input[0] == pendingState) {
            resetDigest();
            updateDigest(input, 1, 7);
            updateDigest(key, 0, key.length);
            rc4Init(digestBytes());
            byte[] plain = new byte[length - 8];
            rc4Crypt(input, 8, plain, 0, length - 8);
            // The digest must be reset here because digestBytes finalises it and drops its buffer.
            resetDigest();
            updateDigest(input, 0, 8);
            // Example for 100 input bytes: 92 plaintext bytes, the digest at plain[72..92) and a
            // 64-byte payload at plain[8..72).
            updateDigest(plain, 0, length - 28);
            byte[] expected = digestBytes();
            for (int i = 0; i < 20; i++) {
                if (expected[i] != plain[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            int expectedLength = readInt(plain, 0);
            int marker = readInt(plain, 4);
            // The result takes its size from the stored length. A larger value leaves trailing
            // zeros, a smaller one makes the copy throw, and a negative one throws on allocation.
            byte[] result = new byte[expectedLength];
            if (marker == -1) {
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    private byte[] decodeData() {
        byte[] result;
        try {
            byte[] key = new byte[16];
            // The 16-byte key is the first 8 bytes of each decoded string in the platform default
            // encoding. Fewer than 8 bytes makes the copy throw.
            System.arraycopy(decodeKey("7:1abb77").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeKey("be456e@b").getBytes(), 0, key, 8, 8);
            // Every failure, including an IllegalArgumentException from unwrapData, comes back as
            // null.
            result = unwrapData(key, data);
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    // SHA-1 compression of one 64-byte block.
    private void processBlock(byte[] block, int offset) {
        int blockWords = 16;
        int round = 0;
        int[] w = words;
        int j = 0;
        while (j < blockWords) {
            // The first byte needs no mask because shifting by 24 discards its sign-extension
            // bits.
            w[j] = block[offset] << 24 | (block[offset + 1] & 0xFF) << 16 | (block[offset + 2] & 0xFF) << 8 | (block[offset + 3] & 0xFF);
            j++;
            offset += 4;
        }
        int k = blockWords;
        while (k < 80) {
            // Message schedule: each further word is the XOR of four earlier ones, rotated left by
            // 1.
            int x = ((w[k - 3] ^ w[k - 8]) ^ w[k - 14]) ^ w[k - 16];
            w[k] = (x << 1) | (x >>> 31);
            k++;
        }
        int a = digest0;
        int b = digest1;
        int c = digest2;
        int d = digest3;
        int e = digest4;
        int idx1;
        int bPrev1;
        int aPrev1;
        int ePrev1;
        int dPrev1;
        int cPrev1;
        // Four stages of 20 rounds, each with its own round function and constant. The state
        // variables are renamed between stages.
        while (true) {
            int eIn = e;
            int bIn = b;
            idx1 = round;
            bPrev1 = bIn;
            aPrev1 = a;
            ePrev1 = eIn;
            dPrev1 = d;
            cPrev1 = c;
            if (round >= 20) {
                break;
            }
            int wt = w[round];
            round++;
            b = a;
            e = d;
            int cIn = c;
            a = 1518500249 + (eIn + (((a << 5) | (a >>> 27)) + ((bIn & c) | (~bIn & d))) + wt);
            c = (bIn >>> 2) | (bIn << 30);
            d = cIn;
        }
        int idx2;
        int bOut2;
        int aOut2;
        int eOut2;
        int dOut2;
        int cOut2;
        while (true) {
            int dIn = dPrev1;
            int eIn2 = ePrev1;
            int bIn2 = bPrev1;
            idx2 = idx1;
            bOut2 = bIn2;
            aOut2 = aPrev1;
            eOut2 = eIn2;
            dOut2 = dIn;
            cOut2 = cPrev1;
            if (idx1 >= 40) {
                break;
            }
            int w2 = w[idx1];
            idx1++;
            bPrev1 = aPrev1;
            ePrev1 = dIn;
            dPrev1 = cPrev1;
            aPrev1 = 1859775393 + (eIn2 + (((aPrev1 << 5) | (aPrev1 >>> 27)) + ((bIn2 ^ cPrev1) ^ dIn)) + w2);
            cPrev1 = (bIn2 << 30) | (bIn2 >>> 2);
        }
        int dCur;
        int eCur;
        int bCur;
        while (true) {
            dCur = dOut2;
            eCur = eOut2;
            bCur = bOut2;
            if (idx2 >= 60) {
                break;
            }
            int wt = w[idx2];
            idx2++;
            bOut2 = aOut2;
            eOut2 = dCur;
            dOut2 = cOut2;
            aOut2 = ((eCur + (((aOut2 << 5) | (aOut2 >>> 27)) + ((bCur & cOut2) | (bCur & dCur) | (cOut2 & dCur))) + wt) - 1894007588);
            cOut2 = (bCur >>> 2) | (bCur << 30);
        }
        int eFinal;
        int bFinal;
        while (true) {
            eFinal = eCur;
            bFinal = bCur;
            if (idx2 >= 80) {
                break;
            }
            int wt = w[idx2];
            idx2++;
            bCur = aOut2;
            eCur = dCur;
            aOut2 = wt + (eFinal + (((aOut2 << 5) | (aOut2 >>> 27)) + (bFinal ^ cOut2 ^ dCur))) - 899497514;
            dCur = cOut2;
            cOut2 = (bFinal >>> 2) | (bFinal << 30);
        }
        digest0 += aOut2;
        digest1 += bFinal;
        digest2 += cOut2;
        digest3 += dCur;
        digest4 += eFinal;
        // byteCount counts bits, 512 per block; finishDigest adds the buffered bytes times 8.
        byteCount += 512;
    }

    /**
     * SHA-1 padding: 0x80, zeros up to byte 56, then the 64-bit bit count big-endian. Example: 23
     * buffered bytes give 0x80 at 23, zeros at 24..55 and length 184.
     */
    private final void finishDigest(byte[] out, int offset) {
        byte[] pad = buffer;
        if (pad != null) {
            int padPos = bufferPos;
            long bits = byteCount + (padPos << 3);
            int next = padPos + 1;
            pad[padPos] = (byte) -128;
            int fill = next;
            // With more than 55 bytes buffered the length no longer fits, so one extra block is
            // padded and processed first.
            if (next > 56) {
                while (true) {
                    if (next >= 64) {
                        processBlock(pad, 0);
                        fill = 0;
                        break;
                    }
                    pad[next] = (byte) 0;
                    next++;
                }
            }
            while (true) {
                if (fill >= 56) {
                    writeInt(pad, 56, (int) (bits >> 32));
                    writeInt(pad, 60, (int) bits);
                    processBlock(pad, 0);
                    // Clearing buffer and words makes a second call only rewrite the same digest.
                    // resetDigest must run before the next updateDigest.
                    buffer = null;
                    words = null;
                    break;
                } else {
                    pad[fill] = (byte) 0;
                    fill++;
                }
            }
        }
        writeInt(out, offset, digest0);
        writeInt(out, offset + 4, digest1);
        writeInt(out, offset + 8, digest2);
        writeInt(out, offset + 12, digest3);
        writeInt(out, offset + 16, digest4);
    }

    private final byte[] digestBytes() {
        byte[] digest = new byte[20];
        finishDigest(digest, 0);
        return digest;
    }

    /**
     * Tops up a partial buffer first, hashes whole 64-byte blocks straight from input and keeps
     * the tail. Input too short to fill the buffer is only appended.
     */
    private final void updateDigest(byte[] input, int offset, int length) {
        int pos = offset;
        int remaining = length;
        if (bufferPos > 0) {
            int fillLen = 64 - bufferPos;
            pos = offset;
            remaining = length;
            if (length >= fillLen) {
                System.arraycopy(input, offset, buffer, bufferPos, fillLen);
                processBlock(buffer, 0);
                bufferPos = 0;
                pos = offset + fillLen;
                remaining = length - fillLen;
            }
        }
        while (remaining >= 64) {
            processBlock(input, pos);
            pos += 64;
            remaining -= 64;
        }
        System.arraycopy(input, pos, buffer, bufferPos, remaining);
        bufferPos += remaining;
    }

    /**
     * SHA-1 initial values. Also allocates fresh buffers, which finishDigest clears.
     */
    private final void resetDigest() {
        digest0 = 1732584193;
        digest1 = -271733879;
        digest2 = -1732584194;
        digest3 = 271733878;
        digest4 = -1009589776;
        byteCount = 0;
        bufferPos = 0;
        buffer = new byte[64];
        words = new int[80];
    }

    // RC4 keystream applied to count bytes.
    private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int count) {
        // i and j carry over between calls, so consecutive calls continue one keystream.
        int i = rc4I;
        int j = rc4J;

        for (int n = 0; n < count; n++) {
            i = (i + 1) & 0xFF;
            // Masking with 0xFF maps signed state bytes to the right index mod 256.
            j = (j + rc4State[i]) & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            output[outOffset + n] = (byte) (input[inOffset + n] ^ rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }

        rc4I = i;
        rc4J = j;
    }

    // RC4 key schedule.
    private void rc4Init(byte[] key) {
        int n;
        for (n = 0; n < 256; n++) {
            rc4State[n] = (byte) n;
        }
        int j = 0;
        for (int k = 0; k < 256; k++) {
            // & binds looser than +, so the whole sum is reduced mod 256.
            j = j + rc4State[k] + key[k % key.length] & 0xFF;
            byte tmp = rc4State[k];
            rc4State[k] = rc4State[j];
            rc4State[j] = tmp;
        }
        // The counters restart so rc4Crypt begins at the first keystream byte.
        rc4I = 0;
        rc4J = 0;
    }

    private void initResources() {
        ImageCache.loadPalette("pt.plte");
        stepProgress();

        SoundManager.init(40, 20);
        stepProgress();

        menu = new MenuScreen(this);
        stepProgress();

        companionLayer = new Stage(this);
        stepProgress();

        monsterLayer = new GameScreen(this);
        stepProgress();

        objectLayer = new Layer(true);
        stepProgress();

        effectLayer = new EffectManager(this);
        stepProgress();

        bossEffectLayer = new EventSpawner(this);
        stepProgress();

        companionLayer.setup(70, (byte) 0);
        stepProgress();

        companionLayer.configure(25);
        stepProgress();

        monsterLayer.setup(60, (byte) 1);
        stepProgress();

        objectLayer.setup(50, (byte) 2);
        stepProgress();

        effectLayer.setup(23, (byte) 114);
        stepProgress();

        bossEffectLayer.setup(20, (byte) 115);
        stepProgress();

        heroLayer = new Map(this);
        stepProgress();

        heroLayer.setup(3, (byte) 5);
        stepProgress();

        iconImage = Assets.loadImage("KMP.dat");
        stepProgress();

        footerImage = Assets.loadImage("QR.dat");
        stepProgress();

        logoImage = Assets.loadImage("mic.dat");
        stepProgress();

        fireImage = Assets.loadImage("Yx.dat");
        stepProgress();

        stepProgress();

        arrowImage = Assets.loadImage("JT0.dat");
        stepProgress();

        arrowImages = new Image[4];
        stepProgress();

        // Loads DJT0.dat to DJT3.dat into slots 0 to 3, with no stepProgress call inside the loop.
        for (int i = 0; i < arrowImages.length; i++) {
            arrowImages[i] = Assets.loadImage(new StringBuffer().append("DJT").append(i).append(".dat").toString());
        }

        stepProgress();

        stepProgress();

        Camera.clear();
        stepProgress();
    }

    /**
     * Remembers the current state in stageA, stores the target in finalPhase and enters state 1,
     * restarting its step and fade counters. updateState later acts on finalPhase 2 or 3.
     */
    public static void setState(byte state) {
        stageA = gameState;
        finalPhase = state;
        loadStep = 0;
        loadProgress = 0;
        gameState = 1;
    }

    private void updateHud() {
        companionLayer.refresh();
        stepProgress();

        monsterLayer.refresh();
        stepProgress();

        objectLayer.refresh();
        stepProgress();

        effectLayer.refresh();
        stepProgress();

        bossEffectLayer.refresh();
        stepProgress();
    }

    private void loadGameAssets() {
        ready = false;
        viewport = new Camera(screenWidth, screenHeight, tileSize, false);
        stepProgress();

        Camera.setActive(false);

        // A failure in this block is printed and loading goes on, so board, gridLogic and the save
        // setup may be left unset.
        try {
            TextUtil.load("/Goods.dat");
            stepProgress();
            board = new Board(100, 7);
            stepProgress();
            // A 176-pixel-wide screen gets layout 2; every other width gets 6.
            if (screenWidth == 176) {
                board.setLayout(1, 2, false);
            } else {
                board.setLayout(1, 6, false);
            }
            stepProgress();
            gridLogic = new GridLogic("/synthesis.dat");
            stepProgress();

            gridLogic.setLayout(1, 10, false);
            stepProgress();

            stepProgress();
            SaveData.init(60, 3, 2);
            stepProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Board.capacity = 100;
        stepProgress();

        MonsterData monsterData = new MonsterData("/monster.dat");
        stepProgress();

        grid = new Grid();
        stepProgress();

        try {
            grid.load(monsterData);
            // monsterData is closed only when load succeeds.
            monsterData.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        stepProgress();

        SoundManager.load((short) 0, "hero_boy", 0);
        stepProgress();

        SoundManager.load((short) 200, "tx_j", 1);
        stepProgress();

        SoundManager.load((short) 201, "tx_j1", 2);
        stepProgress();

        SoundManager.load((short) 202, "tx_j2", 3);
        stepProgress();

        SoundManager.load((short) 203, "tx_j3", 4);
        stepProgress();

        SoundManager.load((short) 230, "tx_long", 5);
        stepProgress();

        SoundManager.load((short) 209, "t_g", 6);
        stepProgress();

        SoundManager.load((short) 216, "sj", 7);
        stepProgress();

        SoundManager.load((short) 210, "tx_aida", 8);
        stepProgress();

        SoundManager.load((short) 18, "p_bq", 9);
        stepProgress();

        SoundManager.load((short) 204, "tx_f", 10);
        stepProgress();

        SoundManager.load((short) 205, "tx_f1", 11);
        stepProgress();

        SoundManager.load((short) 206, "l", 12);
        stepProgress();

        SoundManager.load((short) 207, "l1", 13);
        stepProgress();

        // Slot 14 is filled last, by tx_huo; each slot from 0 to 19 is used once.
        SoundManager.load((short) 211, "t_sw", 15);
        stepProgress();

        SoundManager.load((short) 100, "hero_girl", 16);
        stepProgress();

        SoundManager.load((short) 215, "huifu", 17);
        stepProgress();

        SoundManager.load((short) 212, "t_b_ad", 18);
        stepProgress();

        SoundManager.load((short) 232, "fztx", 19);
        stepProgress();

        SoundManager.load((short) 20, "tx_huo", 14);
        stepProgress();

        // The monsters, bosses and characters the levels place have no set of their own in the
        // code, so they share one (slots 20 on, skipping 30, which holds level 25's boss_g).
        short[] placed = {101, 102, 103, 104, 105, 106, 110, 111, 112, 113, 114, 117, 123, 127, 128, 129};
        for (int i = 0; i < placed.length; i++) {
            SoundManager.load(placed[i], "npc", i < 10 ? 20 + i : 21 + i);
        }
        stepProgress();

        heroLayer.spawn(330, 272, (short) 0, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        stepProgress();

        monsterLayer.prepare();
        stepProgress();

        loadImages();
        stepProgress();

        setUpLevel();
        stepProgress();
    }

    /**
     * Type 0 gives (level + 9) * 15, type 1 gives (level + 9) * 10, anything else 0. Example:
     * level 1 gives 150 and 100.
     */
    private int getLevelSpacing(byte type) {
        int spacing;
        if (type == 0) {
            spacing = (Map.level - 1 + 10) * 15;
        } else if (type == 1) {
            spacing = (Map.level - 1 + 10) * 10;
        } else {
            spacing = 0;
        }
        return spacing;
    }

    private void updateState() {
        // Any other finalPhase does nothing here.
        if (finalPhase == 2) {
            resetGame();
        } else if (finalPhase == 3) {
            updateHud();
        }
    }

    private void loadGame() {
        if (GameMain.ready) {
            this.loadGameAssets();
        } else {
            this.setUpLevel();
        }
    }

    private int computeBarWidth(final byte type) {
        // Sizes scale from heroLevel + 9. At level 1, type 0 gives 10 and type 1 gives 6; at level 5
        // they give 14 and 8. Any other type gives 0.
        int n = 0;
        if (type == 0) {
            n = (Map.level - 1 + 10) * 10 / 10;
        } else if (type == 1) {
            n = (Map.level - 1 + 10) * 6 / 10;
        }
        return n;
    }

    void resetGame() {
        this.heroLayer.moving = false;
        this.companionLayer.running = false;
        this.changed3 = false;
        this.dialogStep = 0;
        this.effectLayer.count = 0;
        this.monsterLayer.hitReacting = false;
        this.monsterLayer.locked = false;
        this.heldWeapon = 3;
        this.monsterLayer.actionTimer = 0;
        this.storyScreen.scriptValue = 0;
        this.freeImages();
        this.heroLayer.state = 0;
        this.heroLayer.target = 1;
        this.autoHealSlots[0][0] = -1;
        this.autoHealSlots[1][0] = -1;
        // These are the default equipment slots: 0, 1 and 2 filled and the fourth at -1.
        this.skillHotkeys[0] = 0;
        this.skillHotkeys[1] = 1;
        this.skillHotkeys[2] = 2;
        this.skillHotkeys[3] = -1;
        // ready is set before the subsystems reset, so the next loadGame call goes to
        // loadGameAssets instead of setUpLevel.
        GameMain.ready = true;
        this.companionLayer.reset();
        this.monsterLayer.reset();
        this.objectLayer.reset();
        this.heroLayer.reset();
        this.effectLayer.reset();
        this.bossEffectLayer.reset();
        Camera.reset(true);
        this.refreshBoards();
        SoundManager.reset(true);
        SaveData.reset();
        TextUtil.reset();
        this.storyScreen.scriptBox.reset();
        // The bag is built with the game's assets, so the title's first reset finds none.
        if (this.board != null) {
            this.board.reset();
        }
    }

    private int computeBarHeight(final byte type) {
        // At level 1, type 0 gives 11 and type 1 gives 5. At level 5 they give 15 and 7 after integer
        // division. Any other type gives 0.
        int n = 0;
        if (type == 0) {
            n = (Map.level - 1 + 10) * 11 / 10;
        } else if (type == 1) {
            n = (Map.level - 1 + 10) * 5 / 10;
        }
        return n;
    }

    private void setUpLevel() {
        this.areaName = "";
        this.monsterLayer.actionTimer = 0;
        this.areaBannerShown = false;
        this.heroLayer.exitsLocked = false;
        this.monsterLayer.comboState = 0;
        this.dialog.clear();
        if (SaveState.pending) {
            SaveState.pending = false;
            this.saveManager.restore();
        }
        this.effectLayer.reset();
        this.bossEffectLayer.reset();
        // stepProgress runs between setup steps, so adding or removing a step changes how many
        // times it is called per scene setup.
        this.stepProgress();
        this.menu.reset();
        this.stepProgress();
        this.refreshBoards();
        this.stepProgress();
        Camera.loadLevel(this.level, this.entryPoint);
        this.stepProgress();
        Camera.attach(this.companionLayer, this.monsterLayer, this.objectLayer);
        this.stepProgress();
        this.stepProgress();
        this.monsterLayer.allocateArrays();
        this.stepProgress();
        this.monsterLayer.initMonsters();
        this.stepProgress();
        this.monsterLayer.initBosses();
        this.stepProgress();
        this.anchorX = 0;
        this.stepProgress();
        this.anchorY = 0;
        this.stepProgress();
        this.hasPendingDraw = false;
        this.stepProgress();
        // Region-entry placement applies only above level 2, and for levels 6 and 7 it applies
        // even while restoredFromSave is set.
        if ((!this.restoredFromSave || this.level == 6 || this.level == 7) && this.level > 2) {
            final short[] area = Camera.getRegion(this.pointerState);
            this.stepProgress();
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
            this.stepProgress();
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
            this.stepProgress();
            this.heroLayer.setPosition(0, offsetX + baseX, offsetY + baseY);
            // Each heldWeapon has its own animation bank (6-8, 24-26, 40-42, else 0-2). Sides 2
            // and 3 share one animation and differ only by the flip.
            if (this.heldWeapon == 0) {
                if (area[4] == 0) {
                    this.heroLayer.setAction(0, 6, 0);
                } else if (area[4] == 1) {
                    this.heroLayer.setAction(0, 7, 0);
                } else if (area[4] == 2) {
                    this.heroLayer.setFlipped(0, true);
                    this.heroLayer.setAction(0, 8, 0);
                } else if (area[4] == 3) {
                    this.heroLayer.setFlipped(0, false);
                    this.heroLayer.setAction(0, 8, 0);
                }
            } else if (this.heldWeapon == 1) {
                if (area[4] == 0) {
                    this.heroLayer.setAction(0, 24, 0);
                } else if (area[4] == 1) {
                    this.heroLayer.setAction(0, 25, 0);
                } else if (area[4] == 2) {
                    this.heroLayer.setFlipped(0, true);
                    this.heroLayer.setAction(0, 26, 0);
                } else if (area[4] == 3) {
                    this.heroLayer.setFlipped(0, false);
                    this.heroLayer.setAction(0, 26, 0);
                }
            } else if (this.heldWeapon == 2) {
                if (area[4] == 0) {
                    this.heroLayer.setAction(0, 40, 0);
                } else if (area[4] == 1) {
                    this.heroLayer.setAction(0, 41, 0);
                } else if (area[4] == 2) {
                    this.heroLayer.setFlipped(0, true);
                    this.heroLayer.setAction(0, 42, 0);
                } else if (area[4] == 3) {
                    this.heroLayer.setFlipped(0, false);
                    this.heroLayer.setAction(0, 42, 0);
                }
            } else if (area[4] == 0) {
                this.heroLayer.setAction(0, 0, 0);
            } else if (area[4] == 1) {
                this.heroLayer.setAction(0, 1, 0);
            } else if (area[4] == 2) {
                this.heroLayer.setFlipped(0, true);
                this.heroLayer.setAction(0, 2, 0);
            } else if (area[4] == 3) {
                this.heroLayer.setFlipped(0, false);
                this.heroLayer.setAction(0, 2, 0);
            }
        }
        this.stepProgress();
        this.blink = false;
        this.stepProgress();
        switch (this.level) {
            case 0:
                this.level3IntroShown = 0;
                this.heroLayer.setPosition(0, 330, 272);
                try {
                    // Script failures are ignored so the rest of the scene setup still runs.
                    this.storyScreen.scriptBox.load("Game_JQ0");
                    this.storyScreen.scriptBox.run("plot_0");
                } catch (Exception ex) {
                }
                Camera.setScroll(210, 0);
                break;
            case 1:
                if (this.entryPoint == 0) {
                    this.heroLayer.setHidden(0, true);
                    this.heroLayer.setAction(0, 0, 0);
                    this.heroLayer.setPosition(0, 303, 303);
                    Camera.setScroll(200, 0);
                    break;
                }
                // This branch sets the hero's stats to fixed values: 200 HP, 100 MP, every skill
                // at 7 and 5 potions.
                Map.maxHp = 200;
                Map.hp = 200;
                Map.maxMp = 100;
                Map.mp = 100;
                Map.weaponAttack[0] = 7;
                Map.weaponAttack[1] = 7;
                Map.weaponAttack[2] = 7;
                Map.weaponAttack[3] = 7;
                Map.defence = 5;
                this.heroLayer.setHidden(0, true);
                this.heroLayer.setPosition(0, 313, 207);
                Camera.setScroll(200, 0);
                this.heldWeapon = 3;
                break;
            case 2:
                this.heroLayer.exitsLocked = true;
                // With dialogStep 0 the hero gets a fixed spot. Otherwise objects of type 113 are
                // hidden, and only the animation depends on heldWeapon.
                if (this.dialogStep == 0) {
                    this.heroLayer.setAction(0, 1, 0);
                    this.heroLayer.setPosition(0, 117, 554);
                    break;
                }
                for (int i = 0; i < this.monsterLayer.getCount(); ++i) {
                    if (this.monsterLayer.getType(i) == 113) {
                        this.monsterLayer.setHidden(i, true);
                    }
                }
                if (this.heldWeapon == 0) {
                    this.heroLayer.setAction(0, 6, 0);
                    this.heroLayer.setPosition(0, 163, 169);
                    break;
                }
                if (this.heldWeapon == 1) {
                    this.heroLayer.setAction(0, 24, 0);
                    this.heroLayer.setPosition(0, 163, 169);
                    break;
                }
                if (this.heldWeapon == 2) {
                    this.heroLayer.setAction(0, 40, 0);
                    this.heroLayer.setPosition(0, 163, 169);
                    break;
                }
                this.heroLayer.setPosition(0, 163, 169);
                break;
            case 3:
                // level3Entered and level3IntroShown make the spawn and the intro script run only on the first
                // setup of level 3. heldWeapon is saved to savedHeldWeapon before being forced to
                // 3.
                if (this.level3Entered == 0) {
                    this.heroLayer.spawn(310, 166, (short) 100, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) (-1));
                    this.savedHeldWeapon = this.heldWeapon;
                    this.heldWeapon = 3;
                    this.level3Entered = 1;
                    this.heroLayer.setAction(0, 0, 0);
                }
                if (this.level3IntroShown == 0) {
                    this.tutorialHintVisible = true;
                    this.level3IntroShown = 1;
                    this.storyScreen.runScript("Cmo");
                    this.heroLayer.target = -1;
                    // All four equipment slots are set to -1 for this level; resetGame restores 0,
                    // 1, 2, -1.
                    this.skillHotkeys[0] = -1;
                    this.skillHotkeys[1] = -1;
                    this.skillHotkeys[2] = -1;
                    this.skillHotkeys[3] = -1;
                }
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "V\u01b0\u1eddn\u00a0Hoa\u00a0Tr\u00ean\u00a0Kh\u00f4ng";
                break;
            case 4:
                if (this.storyScreen.missionId == 8) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                if (this.entryPoint == 0 && (this.storyScreen.missionId != 2 || this.equipSlots[0] != 0)) {
                    this.monsterLayer.setHidden(this.monsterLayer.gateSlot, false);
                }
                break;
            case 5:
                if (this.entryPoint == 1) {
                    GameMain.subState = 0;
                    if (this.storyScreen.missionId == 7) {
                        this.heroLayer.setPosition(0, 249, 329);
                    }
                }
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "Th\u00e0nh\u00a0Saxon";
                break;
            case 6:
                if (this.storyScreen.missionId == 5) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                if (this.storyScreen.missionId == 6) {
                    try {
                        this.storyScreen.scriptBox.run("Task_6_i");
                    } catch (Exception ex) {
                    }
                }
                break;
            case 7:
                this.heroLayer.exitsLocked = true;
                this.gameData.guideEnabled = true;
                this.bossAwake = true;
                for (int j = 0; j < this.monsterLayer.getCount(); ++j) {
                    if (this.monsterLayer.getType(j) == 114 && this.storyScreen.missionId != 6) {
                        this.monsterLayer.setHidden(j, false);
                    }
                }
                break;
            case 8:
                if (this.storyScreen.scriptValue == 0) {
                    try {
                        this.storyScreen.scriptBox.run("Task_8_1");
                    } catch (Exception ex) {
                    }
                } else if (this.storyScreen.scriptValue == 16) {
                    try {
                        this.storyScreen.scriptBox.run("Task_16_2");
                    } catch (Exception ex) {
                    }
                }
                GameMain.subState = 1;
                // storyScreen.stageFlag moves from 1 to 2 here and from 2 to 3 on level 12, so each of these
                // scripts runs once.
                if (this.storyScreen.stageFlag == 1) {
                    this.heroLayer.setAction(0, 0, 0);
                    this.heroLayer.setPosition(0, 327, 300);
                    this.storyScreen.runScript("lopt");
                    this.storyScreen.stageFlag = 2;
                }
                // storyScreen.triggered is consumed here; when it is not set, the hero is hidden at the same
                // spot instead.
                if (this.storyScreen.triggered) {
                    this.heroLayer.setAction(0, 0, 0);
                    this.heroLayer.setPosition(0, 327, 300);
                    this.storyScreen.runScript("Task_23_0");
                    this.storyScreen.triggered = false;
                } else {
                    this.heroLayer.setHidden(0, true);
                    this.heroLayer.setAction(0, 0, 0);
                    this.heroLayer.setPosition(0, 327, 300);
                }
                // The partner is shown whichever branch ran above.
                this.heroLayer.setHidden(this.heroLayer.partnerIndex, false);
                break;
            case 10:
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "Tr\u1ea5n\u00a0G\u00e9pid";
                break;
            case 11:
                // Mission 12 marks the guide done and breaks out; mission 13 clears both the done
                // flag and cursorHold.
                if (this.storyScreen.missionId == 12) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                    break;
                }
                if (this.storyScreen.missionId == 13) {
                    this.gameData.setDone(false);
                    this.cursorHold = false;
                }
                break;
            case 12:
                if (this.entryPoint == 1) {
                    if (this.storyScreen.stageFlag == 2) {
                        this.monsterLayer.setHidden(this.monsterLayer.type110Slot, false);
                        this.heroLayer.setAction(0, 0, 0);
                        this.heroLayer.setPosition(0, 187, 192);
                        this.heroLayer.spawn(this.heroLayer.getX(0) - 20, this.heroLayer.getY(0), (short) 100, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 2, (short) 11);
                        this.storyScreen.runScript("lopt_k");
                        this.storyScreen.stageFlag = 3;
                    }
                    if (this.storyScreen.missionId != 13) {
                        this.gameData.setDone(true);
                        this.cursorHold = true;
                        this.monsterLayer.setHidden(this.monsterLayer.bossSlot, false);
                    }
                    break;
                }
                if (this.storyScreen.missionId == 11 && this.equipSlots[1] == 0) {
                    break;
                }
                this.monsterLayer.setHidden(this.monsterLayer.gateSlot, false);
                break;
            case 15:
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "Th\u00e0nh\u00a0Dacia";
                break;
            case 16:
                if (this.entryPoint == 0 && (this.storyScreen.missionId != 17 || this.equipSlots[2] != 0)) {
                    this.monsterLayer.setHidden(this.monsterLayer.gateSlot, false);
                }
                if (this.storyScreen.missionId == 16) {
                    this.gameData.setDone(true);
                    this.cursorHold = true;
                }
                break;
            case 18:
                if (this.storyScreen.missionId != 21) {
                    this.monsterLayer.setHidden(this.monsterLayer.type117Slot, false);
                }
                this.areaBannerX = GameMain.screenWidth;
                this.areaBannerShown = true;
                this.areaName = "Th\u00e0nh\u00a0Gia\u00a0Th\u00e1i";
                break;
            case 23:
                if (this.storyScreen.completed) {
                    this.heroLayer.setHidden(0, true);
                    this.heroLayer.setPosition(0, this.monsterLayer.getX(this.monsterLayer.type117Slot), this.monsterLayer.getY(this.monsterLayer.type117Slot) + 20);
                }
                if (this.storyScreen.missionId == 23) {
                    this.heroLayer.setPosition(0, 261, 287);
                }
                this.areaBannerX = GameMain.screenWidth;
                this.areaBannerShown = true;
                this.areaName = "Th\u00e0nh\u00a0Gia\u00a0Th\u00e1i";
                break;
            case 25:
                this.heroLayer.exitsLocked = true;
                SoundManager.load((short) 231, "boss_g", 30);
                break;
            case 26:
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "Tr\u1ea5n\u00a0Iliya";
                break;
            case 28:
                if (this.storyScreen.missionId == 34 && this.equipSlots[3] == 0) {
                    break;
                }
                this.monsterLayer.setHidden(this.monsterLayer.gateSlot, false);
                break;
            case 29:
                if (!this.areaBannerShown) {
                    this.areaBannerX = GameMain.screenWidth;
                }
                this.areaBannerShown = true;
                this.areaName = "Th\u00e0nh\u00a0Gala";
                break;
            default:
                break;
        }
        this.effectLayer.reset();
        this.stepProgress();
        this.bossEffectLayer.reset();
        this.stepProgress();
        // Level 2 centres the view on the object at index bossSlot rather than on the hero.
        // tileSize must be set before this runs, because at its initial 0 these divisions throw
        // ArithmeticException.
        if (this.level == 2) {
            this.centerViewOn(this.monsterLayer.getX(this.monsterLayer.bossSlot) / GameMain.tileSize, this.monsterLayer.getY(this.monsterLayer.bossSlot) / GameMain.tileSize, GameMain.tileSize);
        } else {
            this.centerViewOn(this.heroLayer.getX(0) / GameMain.tileSize, this.heroLayer.getY(0) / GameMain.tileSize, GameMain.tileSize);
        }
        this.stepProgress();
        this.startBlackFade(15);
        // One pixel per 16x16 tile of the level map
        this.minimapImage = Image.createImage(Camera.getMapWidth() / 16, Camera.getMapHeight() / 16);
        final Graphics graphics = this.minimapImage.getGraphics();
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
        this.monsterLayer.targetIndex = -1;
        this.inside = false;
        this.monsterLayer.offsetX = 0;
        this.monsterLayer.offsetY = 0;
    }

    // Loads the next state's resources in steps while the progress counter advances
    private void stepLoading() {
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
            // Each step-3 call adds loadProgressMax / 10 here plus one more below. With loadProgressMax 50
            // that is 6 per call; with loadProgressMax under 10 only the +1 applies.
            GameMain.loadProgress += GameMain.loadProgressMax / 10;
            if (GameMain.loadProgress >= GameMain.loadProgressMax) {
                GameMain.loadStep = 4;
            }
        } else if (GameMain.loadProgress >= GameMain.loadProgressMax && GameMain.loadStep == 4) {
            // The switch to finalPhase happens only after step 3 has filled the timer.
            GameMain.gameState = GameMain.finalPhase;
            this.restoredFromSave = false;
            this.loadCompleted = true;
            this.chapter = 1;
        }
        // This runs on every call, including loading steps 0 to 2, and the clamp keeps loadProgress
        // at or below loadProgressMax after each call.
        ++GameMain.loadProgress;
        if (GameMain.loadProgress > GameMain.loadProgressMax) {
            GameMain.loadProgress = GameMain.loadProgressMax;
        }
    }

    private void drawSquaresClosing(final Graphics graphics) {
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
            this.transitionRunning = false;
            GameMain.gameState = 1;
        }
    }

    public static void resetFlag() {
        GameMain.needsReset = false;
    }

    private int computeSpacing(final byte type) {
        // At level 1, type 0 gives 60 and type 1 gives 130. Any other type gives 0.
        int n = 0;
        if (type == 0) {
            n = (Map.level - 1 + 10) * 6;
        } else if (type == 1) {
            n = (Map.level - 1 + 10) * 13;
        }
        return n;
    }

    private void drawSquaresOpening(final Graphics graphics) {
        if (this.transitionRunning) {
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            graphics.setColor(0);
            for (int i = 0; i <= GameMain.screenWidth / 16; ++i) {
                for (int j = 0; j <= GameMain.screenHeight / 16; ++j) {
                    graphics.fillRect(i * 16 + 8 - this.fadeLevel / 2, j * 16 + 8 - this.fadeLevel / 2, this.fadeLevel, this.fadeLevel);
                }
            }
            // squaresOpeningFrame is not reset here, so the squares hold their size only until squaresOpeningFrame passes 2;
            // after that they shrink by 2 per call.
            if (this.squaresOpeningFrame > 2) {
                this.fadeLevel -= 2;
            }
            // The clamp after the last shrink leaves fadeLevel at 0 for the next fade.
            if (this.fadeLevel < 0) {
                this.fadeLevel = 0;
                this.transitionRunning = false;
            }
            ++this.squaresOpeningFrame;
        }
    }

    private void drawGuideArrow(final Graphics graphics) {
        // cursorHold is set whenever a target is reached and suppresses the arrow until something
        // clears it; level 11 with mission 13 is the one place shown that clears it.
        if (this.gameData.guideEnabled && this.storyScreen.missionId != -1 && GameMain.subState == 0 && !this.storyScreen.pointerHidden && !this.cursorHold) {
            final int heroX = this.heroLayer.getX(0) / GameMain.tileSize;
            final int heroY = this.heroLayer.getY(0) / GameMain.tileSize;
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
                    // give 4 + 2 = 6. Regions are {row, col, height, width}.
                    targetX = area[1] + (area[3] + 1) / 2;
                    targetY = area[0] + (area[2] + 1) / 2;
                    break;
                }
            }
            final int dir = this.gameData.getDirection(targetX, targetY, heroX, heroY, 3);
            // Reload the arrow image only when the direction changes; 8 means the target is reached
            if (this.pointerDir != dir) {
                if (dir != 8) {
                    // Directions 1 and 3 reuse the images for 7 and 5, and the switch below draws
                    // them flipped.
                    if (dir == 1) {
                        this.guideArrowImage = Assets.loadImage("Xl_7.dat");
                    } else if (dir == 3) {
                        this.guideArrowImage = Assets.loadImage("Xl_5.dat");
                    } else {
                        this.guideArrowImage = Assets.loadImage("Xl_" + dir + ".dat");
                    }
                }
                // pointerDir is also updated for 8, so moving away from the target reloads an
                // arrow image.
                this.pointerDir = (byte) dir;
            }
            final int screenX = this.heroLayer.getX(0) - Camera.getX();
            final int screenY = this.heroLayer.getY(0) - Camera.getY();
            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            switch (dir) {
                // Arrows sit 35 pixels from the hero's screen position toward the target. Anchor 0
                // is TOP|LEFT and 36 is BOTTOM|LEFT, so the 36 cases put the arrow's bottom edge
                // at the given y.
                case 0:
                    graphics.drawImage(this.guideArrowImage, screenX - this.guideArrowImage.getWidth() / 2, screenY - 35 - 10, 0);
                    break;
                case 1:
                    Assets.drawTransformed(this.guideArrowImage, graphics, 2, screenX + 35, screenY - 35);
                    break;
                case 2:
                    graphics.drawImage(this.guideArrowImage, screenX + 35 - this.guideArrowImage.getWidth(), screenY - this.guideArrowImage.getHeight() / 2, 0);
                    break;
                case 3:
                    Assets.drawTransformed(this.guideArrowImage, graphics, 2, screenX + 35, screenY + 35);
                    break;
                case 4:
                    graphics.drawImage(this.guideArrowImage, screenX - this.guideArrowImage.getWidth() / 2, screenY + 35, 36);
                    break;
                case 5:
                    graphics.drawImage(this.guideArrowImage, screenX - 35, screenY + 35, 36);
                    break;
                case 6:
                    graphics.drawImage(this.guideArrowImage, screenX - 35, screenY - this.guideArrowImage.getHeight() / 2, 0);
                    break;
                case 7:
                    graphics.drawImage(this.guideArrowImage, screenX - 35, screenY - 35, 0);
                    break;
                case 8:
                    // Arrival is skipped for missions 2, 5, 8, 11 and 12, and also when save state
                    // 0 is neither 0 nor 3 and the mission is not 6. In every other case arrival
                    // marks the guide done, and cursorHold then stops the guard at the top of this
                    // method from drawing the arrow again.
                    if (SaveData.getState(0) != 0 && SaveData.getState(0) != 3 && this.storyScreen.missionId != 5 && this.storyScreen.missionId != 6 || this.storyScreen.missionId == 11
                            || this.storyScreen.missionId == 2 || this.storyScreen.missionId == 5 || this.storyScreen.missionId == 12 || this.storyScreen.missionId == 8) {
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
        this.monsterLayer.resetAllSlots();
        this.monsterLayer.clearSlotInfo();
    }

    // Scrolls the areaName leftwards across a banner, dropping characters once they leave the screen.
    private void drawScrollText(Graphics g)
    {
        if(areaBannerShown)
        {
            // Each character advances by the width of this fixed sample string, not by its own
            // width. The byte cast keeps it only when that width is at most 127.
            char ch[] = areaName.toCharArray();
            byte charWidth = (byte)font.stringWidth("T\u00f4i");
            int i = 0;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(24, 120, 210);
            Assets.fillTranslucentRect(g, 0, 50, screenWidth, 25, 200);
            g.setColor(0xffffff);
            for(int j = 0; j < ch.length; j++)
            {
                // A character is drawn only when its x lies strictly between 0 and screenWidth. i
                // ends as the last index whose x is negative.
                if(j * charWidth + areaBannerX > 0 && j * charWidth + areaBannerX < screenWidth)
                    g.drawString((new StringBuffer(String.valueOf(ch[j]))).append("").toString(), j * charWidth + areaBannerX, 50, 0);
                else
                if(j * charWidth + areaBannerX < 0)
                    i = j;
            }

            // Dropping i characters while adding i steps keeps the rest in place. With step 20 and
            // areaBannerX -45, x values are -45, -25, -5 and 15, so i is 2. areaBannerX becomes -5 and
            // the old third character is now first at -5.
            areaBannerX += i * charWidth;
            // Scroll speed is 2 pixels per call.
            areaBannerX -= 2;
            areaName = areaName.substring(i, areaName.length());
            // Scrolling stops once one character or none is left, so a label of length 1 is never
            // drawn.
            if(areaName.length() <= 1)
            {
                areaName = "";
                areaBannerShown = false;
            }
        }
    }

    public void drawWeaponTab(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Layout positions are set again on every call. Screens 176 wide get the small layout, and
        // every other width gets the large one.
        if(screenWidth == 176)
        {
            weaponPanelX = 7;
            panelY = 132;
            iconX = 102;
            iconY = 110;
            barX = 30;
            barY = 110;
            buttonX = 62;
            buttonY = 85;
            leftButtonX = 20;
            rightButtonX = 100;
            weaponHeroX = screenWidth / 2 + 3;
            buttonRowY = 85;
        } else
        {
            iconX = 142;
            iconY = 173;
            barX = 56;
            barY = 170;
            buttonX = 95;
            buttonY = 90;
            leftButtonX = 45;
            rightButtonX = 146;
            weaponPanelX = 37;
            panelY = 201;
            weaponHeroX = 118;
            buttonRowY = 115;
        }
        g.setColor(73, 110, 170);
        g.drawRect(weaponPanelX - 1, panelY - 4, 156, 22);
        g.setColor(40, 71, 121);
        g.fillRect(weaponPanelX, panelY - 2, 154, 20);
        if(drawRequested)
        {
            if(weaponCursorShown)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                // A level of 9 hides the cost line. This matches the 9 level pips drawn below.
                if(weaponUpgrades[0][highlightedWeapon] != 9)
                    g.drawString((new StringBuffer("N\u00e2ng\u00a0c\u1ea5p\u00a0c\u1ea7n\u00a0v\u00e0ng\uff1a")).append(weaponUpgradeCosts[highlightedWeapon]).toString(), 50, screenHeight - 43, 0);
                g.drawImage(cursorImage, weaponPanelX - 2, panelY - 2, 0);
            }
            if(screenWidth == 176)
                drawBoardFrame(g, 7, 24, 20, 20);
            else
                drawBoardFrame(g, 32, 44, 50, 100);
            g.setColor(40, 71, 121);
            g.fillRect(barX, barY - 2, 126, 16);
            if(highlightedWeapon == 0)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                // All button rows use the height of heroWeaponImages[1], so they share one baseline.
                g.drawImage(heroWeaponImages[0], leftButtonX, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
                g.drawImage(heroWeaponImages[2], rightButtonX, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
            } else
            if(highlightedWeapon == 1)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(heroWeaponImages[1], leftButtonX - 8, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
                g.drawImage(heroWeaponImages[2], rightButtonX, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
            } else
            if(highlightedWeapon == 2)
            {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(heroWeaponImages[0], leftButtonX, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
                g.drawImage(heroWeaponImages[1], rightButtonX, (buttonRowY - heroWeaponImages[1].getHeight()) + 4, 0);
            }
            // blinkPhase runs from 0 to 5. The highlight frame switches every three calls, between
            // 6 and 7, 12 and 13, or 18 and 19, depending on highlightedWeapon.
            switch(blinkPhase)
            {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
                if(highlightedWeapon == 1)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 12, false);
                else
                if(highlightedWeapon == 0)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 6, false);
                else
                if(highlightedWeapon == 2)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 18, false);
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                g.setClip(0, 0, screenWidth, screenHeight);
                if(highlightedWeapon == 1)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 13, false);
                else
                if(highlightedWeapon == 0)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 7, false);
                else
                if(highlightedWeapon == 2)
                    SoundManager.drawSprite(g, Camera.getX() + weaponHeroX, buttonRowY + Camera.getY(), (short)0, 19, false);
                break;
            }
            blinkPhase++;
            if(blinkPhase > 5)
                blinkPhase = 0;
            // arrowImage is a strip of four equal frames. Clipping to one quarter and shifting the
            // image left by k quarters shows frame k. With width 40, drawing at buttonX-20 shows
            // frame 2.
            g.setClip(buttonX, buttonY, arrowImage.getWidth() / 4, arrowImage.getHeight());
            g.drawImage(arrowImage, buttonX - (arrowImage.getWidth() / 4) * 2, buttonY, 0);
            g.setClip(buttonX + 45, buttonY, arrowImage.getWidth() / 4, arrowImage.getHeight());
            g.drawImage(arrowImage, (buttonX + 45) - (arrowImage.getWidth() / 4) * 3, buttonY, 0);
        }
        g.setColor(40, 71, 121);
        g.fillRect(barX, barY, 126, 16);
        drawButtonStrip(g, 0, barX + 1, barY, 1, 6);
        drawButtonStrip(g, 1, weaponPanelX + 20, panelY + 2, 2, 6);
        // The number image is split into 12 cells of width getWidth()/12.
        TextPanel.drawNumber(g, numberImages[0], Board.gold, iconX, iconY + 1, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 5, false);
        if(highlightedWeapon == 1)
        {
            drawTiledImage(g, weaponPanelX, panelY, weaponTabImage, 3, 1);
            TextPanel.drawNumber(g, numberImages[0], weaponUpgrades[0][1], weaponPanelX + 49, panelY + 5, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
            // Nine pips are 8 pixels apart. Pips below the selected option's level use frame 1,
            // and the rest use frame 0.
            for(int i = 0; i < 9; i++)
            {
                if(i < weaponUpgrades[0][1])
                {
                    drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        } else
        if(highlightedWeapon == 0)
        {
            drawTiledImage(g, weaponPanelX, panelY, weaponTabImage, 3, 0);
            TextPanel.drawNumber(g, numberImages[0], weaponUpgrades[0][0], weaponPanelX + 49, panelY + 5, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
            for(int i = 0; i < 9; i++)
            {
                if(i < weaponUpgrades[0][0])
                {
                    drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        } else
        if(highlightedWeapon == 2)
        {
            drawTiledImage(g, weaponPanelX, panelY, weaponTabImage, 3, 2);
            TextPanel.drawNumber(g, numberImages[0], weaponUpgrades[0][2], weaponPanelX + 49, panelY + 5, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
            for(int i = 0; i < 9; i++)
            {
                if(i < weaponUpgrades[0][2])
                {
                    drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 1);
                    continue;
                }
                drawFrame(g, weaponPanelX + 40 + i * 8 + 26, panelY + 3, 0, frameImages, 2, 0);
            }

        }
        if(weaponMenuOpen)
        {
            drawPanel(g, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(panelImage, screenWidth / 2 + 35, screenHeight / 2 - 12, 0);
            drawButtonStrip(g, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            // Arrow positions below are measured from this point. actionMenuChoice chooses which
            // button the pair of arrows frames.
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch(actionMenuChoice)
            {
            case 0: // '\0'
                g.setClip(dialogX + 33, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 33) - (arrowImage.getWidth() / 4) * 2, dialogY, 0);
                g.setClip(dialogX - 2, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX - 2) - (arrowImage.getWidth() / 4) * 3, dialogY, 0);
                break;

            case 1: // '\001'
                g.setClip(dialogX + 125, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 125) - (arrowImage.getWidth() / 4) * 2, dialogY, 0);
                g.setClip(dialogX + 90, dialogY, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 90) - (arrowImage.getWidth() / 4) * 3, dialogY, 0);
                break;
            }
        }
        if(weaponConfirmOpen)
        {
            drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch(weaponConfirmChoice)
            {
            case 0: // '\0'
                g.setClip(dialogX + 33, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 33) - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                g.setClip(dialogX - 7, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX - 7) - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                break;

            case 1: // '\001'
                g.setClip(dialogX + 128, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 128) - (arrowImage.getWidth() / 4) * 2, dialogY + 22, 0);
                g.setClip(dialogX + 90, dialogY + 22, arrowImage.getWidth() / 4, arrowImage.getHeight());
                g.drawImage(arrowImage, (dialogX + 90) - (arrowImage.getWidth() / 4) * 3, dialogY + 22, 0);
                break;
            }
        }
        if(maxLevelShown)
        {
            drawPanel(g, 0, screenHeight / 2 - 16, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a", screenWidth / 2 - font.stringWidth("\u0110\u00e3\u00a0\u0111\u1ea1t\u00a0c\u1ea5p\u00a0t\u1ed1i\u00a0\u0111a") / 2, screenHeight / 2 - 5, 0);
            // The post-increment closes the notice on the 18th call after maxLevelNoticeTimer was 0.
            // Closing it also clears monsterLayer.inWater.
            if(maxLevelNoticeTimer++ > 16)
            {
                maxLevelNoticeTimer = 0;
                maxLevelShown = false;
                monsterLayer.inWater = false;
            }
        }
    }

    /**
     * Each call starts another thread on run(), so calling it twice runs two loops.
     */
    public void startThread()
    {
        (new Thread(this)).start();
    }

    /**
     * resetState runs before reloadGame. An exception from either one is passed to the caller.
     */
    public void restartGame()
        throws Exception
    {
        ((CMidlet)midlet).resetState();
        ((CMidlet)midlet).reloadGame();
    }

    /**
     * Reads column 4 of the monster row for type.
     */
    public int lookupValue(int type)
    {
        return grid.get(type, 4);
    }

    /**
     * sub picks every second column, starting at 9. sub 0 reads 9, and sub 2 reads 13.
     */
    public int lookupValueAt(int row, int sub)
    {
        return grid.get(row, sub * 2 + 9);
    }

    // Centres the camera on a tile, clamped to the map bounds.
    public void centerViewOn(int tileX, int tileY, int tileSize)
    {
        int countX = 0;
        // The visible tile counts are cast to byte, so they are only correct up to 127 tiles.
        byte visibleW = (byte)(screenWidth / tileSize);
        byte visibleH = (byte)(screenHeight / tileSize);
        int centeredLeft = tileX - (visibleW >> 1);
        int centeredTop = tileY - (visibleH >> 1);
        int boundedLeft = centeredLeft;
        // The view is first pulled back so its far edge stays 2 tiles inside the map. With 15
        // visible tiles on a 40-tile map, tileX 35 gives 28, which is clamped to 23.
        if(centeredLeft + visibleW >= Camera.getMapWidth() / tileSize - 2)
            boundedLeft = Camera.getMapWidth() / tileSize - 2 - visibleW;
        // The lower bound is applied after the upper one. A map narrower than the view therefore
        // ends at 0.
        int finalX = boundedLeft <= 0 ? 0 : boundedLeft;
        int boundedTop = centeredTop;
        if(centeredTop + visibleH >= Camera.getMapHeight() / tileSize - 2)
            boundedTop = Camera.getMapHeight() / tileSize - 2 - visibleH;
        // countX is always 0 here, so this matches the X clamp.
        int finalY = boundedTop <= 0 ? countX : boundedTop;
        Camera.setScroll(finalX * tileSize, finalY * tileSize);
    }

  public void drawItemShop(Graphics g) {
    switch (shopScreen) {
      default:
        break;
      case 0:
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 30, 144, 50);
        // The clip is half the image width, so only the left half of buttonStrips[5] shows here.
        g.setClip(screenWidth / 2 - 45, screenHeight / 2 - buttonStrips[5].getHeight() / 2, buttonStrips[5].getWidth() / 2,
                  buttonStrips[5].getHeight());
        g.drawImage(buttonStrips[5], screenWidth / 2 - 45, screenHeight / 2 - buttonStrips[5].getHeight() / 2, 0);
        g.setClip(screenWidth / 2 + 45 - buttonStrips[5].getWidth(), screenHeight / 2 - buttonStrips[5].getHeight() / 2,
                  buttonStrips[5].getWidth() / 2, buttonStrips[5].getHeight());
        // The extra half-width offset brings the right half of the same image under the clip.
        g.drawImage(buttonStrips[5], screenWidth / 2 + 45 - buttonStrips[5].getWidth() - buttonStrips[5].getWidth() / 2,
                    screenHeight / 2 - buttonStrips[5].getHeight() / 2, 0);
        switch (buySellChoice) {
          case 0:
            drawBrackets(g, screenWidth / 2 - 45, screenHeight / 2, buttonStrips[5].getWidth() / 2);
            break;
          case 1:
            drawBrackets(g, screenWidth / 2 + 45 - buttonStrips[5].getWidth(), screenHeight / 2, buttonStrips[5].getWidth() / 2);
            break;
        }
        // The footer image is also split into two halves. The left half goes here and the right
        // half is drawn below.
        g.setClip(screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, footerImage.getWidth() / 2, footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, 0);
        g.setClip(screenWidth / 2 - 83 + 160, screenHeight / 2 - 30 + 49, footerImage.getWidth() / 2, footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 83 + 160 - footerImage.getWidth() / 2, screenHeight / 2 - 30 + 49, 0);
        break;
      case 1:
        g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
        g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2,
                    screenHeight / 2 - 70 + 190, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);

        // draw grid rows
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        // The background bars are a fixed count and do not follow shopStock.rows.
        for (int i = 0; i < 5; i++)
          g.fillRect(64, i * 20 + 126, 111, 16);

        g.setColor(255, 255, 255);
        for (int j = 0; j < shopStock.rows; j++)
          for (int i = 0; i < shopStock.columns; i++) {
            int item = shopStock.getItem(i, j);
            // The clip is reset on each cell because the sprite draws below narrow it.
            g.setClip(0, 0, screenWidth, screenHeight);
            int itemY = j * 20 + 128;
            if (item >= 0) {
              g.drawString(TextUtil.getText(item, 1), 116, itemY - 1, 17);
              // The sprite sheet is treated as 62 equal-width frames. The clip shows one frame,
              // and value 4 of the item picks which one.
              g.setClip(65, itemY - 3, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
              // Shifting left by frame index times frame width brings that frame under the clip.
              // For example, width 620 and index 3 give frame width 10 and x = 65 - 30 = 35.
              g.drawImage(itemIconSheet, 65 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(item, 4), itemY - 3, 0);
            }
            if (shopStock.getCursorColumn() == i && shopStock.getCursorRow() == j) {
              g.setClip(63, itemY - 5, cursorImage.getWidth(), cursorImage.getHeight());
              g.drawImage(cursorImage, 63, itemY - 5, 0);
            }
          }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        g.fillRect(64, 100, 111, 16);
        drawButtonStrip(g, 0, 65, 101, 1, 6);
        // The digit image is cut into 12 equal cells. The gold amount is drawn in 5 places.
        TextPanel.drawNumber(g, numberImages[0], Board.gold, 136, 103, numberImages[0].getWidth() / 12,
                             numberImages[0].getHeight(), 5, false);
        // The text is built only when the dialog is empty and the selected item has a text 2.
        // Otherwise the current text stays.
        if (dialog.isEmpty() && TextUtil.getText(shopStock.selectedItem(), 2) != null) {
          dialog.clear();
          dialog.setText(new StringBuffer().append("Gi\u00e1\u00a0B\u00e1n\uff1a").append(TextUtil.getValue(shopStock.selectedItem(), 3))
                                           .append("  ").append(TextUtil.getText(shopStock.selectedItem(), 2)).toString(),
                         screenWidth - 103, 40, false, 40, 0xffffff);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if (!dialog.isEmpty()) {
          dialog.draw(g, 50, 250, -1, 0, true);
        }
        break;
      case 2:
        g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
        g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2,
                  footerImage.getHeight());
        g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2,
                    screenHeight / 2 - 70 + 190, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);
        drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
        g.setClip(0, 0, screenWidth, screenHeight);

        // draw items
        g.setColor(40, 71, 121);
        for (int k = 0; k < 6; k++)
          g.fillRect(44, k * 20 + 116, 154, 16);

        g.setColor(0xffffff);
        for (int j = 0; j < board.rows; j++) {
          for (int i = 0; i < board.columns; i++) {
            int k = board.getItem(i, j);
            g.setClip(0, 0, screenWidth, screenHeight);
            int l = j * 20 + 118;
            if (k >= 0) {
              g.drawString(TextUtil.getText(k, 1), 116, l - 1, 17);
              g.setClip(45, l - 3, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
              g.drawImage(itemIconSheet, 45 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(k, 4), l - 3, 0);
              TextPanel.drawNumber(g, numberImages[0], board.countAt(i, j), 171, l + 1, numberImages[0].getWidth() / 12,
                                   numberImages[0].getHeight(), 2, false);
            }
            if (board.getCursorColumn() == i && board.getCursorRow() == j) {
              g.setClip(43, l - 5, cursorImage.getWidth(), cursorImage.getHeight());
              g.drawImage(cursorImage, 43, l - 5, 0);
              // The dialog text is built only while the dialog is empty, so it stays unchanged
              // until something clears the dialog.
              if (dialog.isEmpty() && TextUtil.getText(board.selectedItem(), 2) != null && board.getSelectedCount() != 0) {
                dialog.clear();
                // Integer division gives a tenth of the item's value 3, e.g. 250 becomes 25. Any
                // value under 10 gives 0, so the floor below applies.
                sellPrice = (short)(TextUtil.getValue(k, 3) * 10 / 100);
                // Zero or negative prices are raised to 10, so a listed item never shows a sell
                // price below 10.
                if (sellPrice <= 0) {
                  sellPrice = 10;
                }
                // Items whose value 0 is 5 to 9 get only their text 2 in the dialog, with no sell
                // price.
                if (TextUtil.getValue(board.selectedItem(), 0) == 5 || TextUtil.getValue(board.selectedItem(), 0) == 6
                    || TextUtil.getValue(board.selectedItem(), 0) == 7 || TextUtil.getValue(board.selectedItem(), 0) == 8
                    || TextUtil.getValue(board.selectedItem(), 0) == 9) {
                  dialog.setText(TextUtil.getText(k, 2), screenWidth - 103, 40, false, 40, 0xffffff);
                } else {
                  dialog.setText(new StringBuffer().append("Gi\u00e1\u00a0B\u00e1n\u00a0Ra\uff1a").append(sellPrice)
                                                   .append("  ").append(TextUtil.getText(k, 2)).toString(),
                                 screenWidth - 103, 40, false, 40, 0xffffff);
                }
              }
              g.setClip(0, 0, screenWidth, screenHeight);
              if (!dialog.isEmpty() && board.getSelectedCount() != 0) {
                dialog.draw(g, 50, 250, -1, 0, true);
              }
            }
          }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(40, 71, 121);
        g.fillRect(64, 96, 111, 16);
        drawButtonStrip(g, 0, 65, 97, 1, 6);
        TextPanel.drawNumber(g, numberImages[0], Board.gold, 136, 100, numberImages[0].getWidth() / 12,
                             numberImages[0].getHeight(), 5, false);
        if (notForSaleShown) {
          drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
          g.setClip(0, 0, screenWidth, screenHeight);
          g.setColor(0xffffff);
          g.drawString("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.",
                       screenWidth / 2
                       - font.stringWidth("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.") / 2,
                       screenHeight / 2 - 5, 0);
          // The old value is compared before the increment. Starting from 0, the notice stays for
          // 17 frames and clears on the 18th.
          if ((notForSaleTicks++) > 16) {
            notForSaleTicks = 0;
            notForSaleShown = false;
            monsterLayer.inWater = false;
          }
        }
        break;
    }
    // This is drawn after the state switch so the popup lies over whatever that state drew.
    if (shopConfirmOpen) {
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 16, 144, 40);
      drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 12, 4, 2);
      drawButtonStrip(g, 1, screenWidth / 2 + 42, screenHeight / 2 + 12, 4, 2);
      // The popup position is stored in fields and is set only while shopConfirmOpen.
      popupX = screenWidth / 2 - 60;
      popupY = screenHeight / 2 - 6;
      switch (arrowFocus) {
        default:
          break;
        case 0:
          drawBrackets(g, screenWidth / 2 - 55, screenHeight / 2 + 17, buttonStrips[4].getWidth() / 2);
          break;
        case 1:
          drawBrackets(g, screenWidth / 2 + 42, screenHeight / 2 + 17, buttonStrips[4].getWidth() / 2);
          break;
      }
    }
  }

  public void drawDigitCell(Graphics graphics, int digit, int x, int y) {
    graphics.setClip(x, y, numberImages[0].getWidth() / 12, numberImages[0].getHeight());
    graphics.drawImage(numberImages[0], x - (numberImages[0].getWidth() / 12) * digit, y, 0);
    graphics.setClip(x, y, numberImages[0].getWidth() / 12, numberImages[0].getHeight());
    graphics.drawImage(numberImages[0], x - (numberImages[0].getWidth() / 12) * digit, y, 0);
  }

  /**
   * This draws a framed panel at (x, y) of size width by height. Corner pieces come from buttonImages[0],
   * used as four equal-width cells.
   */
  public void drawPanel(Graphics graphics, int x, int y, int width, int height) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(37, 49, 82);
    // The fill runs past width and height so it reaches under the corner pieces.
    graphics.fillRect(x + 3, y + 3, width + 8, height + 10);
    graphics.setColor(134, 216, 114);
    // Each edge is three pixels thick in the light colour. The loop below then adds three darker
    // lines just inside.
    for (int line = 0; line < 3; line++) {
      graphics.drawLine(buttonImages[0].getWidth() / 4 + x, y + 1 + line, x + width, y + 1 + line);
      graphics.drawLine(buttonImages[0].getWidth() / 4 + x, (y + height + buttonImages[0].getHeight()) - 2 - line, x + width,
                        (y + height + buttonImages[0].getHeight()) - 2 - line);
      graphics.drawLine(x + 1 + line, buttonImages[0].getHeight() + y, x + 1 + line, y + height);
      graphics.drawLine((x + width + buttonImages[0].getWidth() / 4) - 2 - line, buttonImages[0].getHeight() + y,
                        (x + width + buttonImages[0].getWidth() / 4) - 2 - line, y + height);
    }

    graphics.setColor(26, 36, 64);
    for (int line = 1; line < 4; line++) {
      graphics.drawLine(buttonImages[0].getWidth() / 4 + x, y + 3 + line, x + width, y + 3 + line);
      graphics.drawLine(buttonImages[0].getWidth() / 4 + x, (y + height + buttonImages[0].getHeight()) - 4 - line, x + width,
                        (y + height + buttonImages[0].getHeight()) - 4 - line);
      graphics.drawLine(x + 3 + line, buttonImages[0].getHeight() + y, x + 3 + line, y + height);
      graphics.drawLine((x + width + buttonImages[0].getWidth() / 4) - 4 - line, buttonImages[0].getHeight() + y,
                        (x + width + buttonImages[0].getWidth() / 4) - 4 - line, y + height);
    }

    // Cell 0 is the top-left corner.
    graphics.setClip(x, y, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    graphics.drawImage(buttonImages[0], x, y, 0);
    graphics.setClip(x, y + height, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 2 is the bottom-left corner.
    graphics.drawImage(buttonImages[0], x - (buttonImages[0].getWidth() / 4) * 2, y + height, 0);
    graphics.setClip(x + width, y, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 1 is the top-right corner.
    graphics.drawImage(buttonImages[0], (x + width) - buttonImages[0].getWidth() / 4, y, 0);
    graphics.setClip(x + width, y + height, buttonImages[0].getWidth() / 4, buttonImages[0].getHeight());
    // Cell 3 is the bottom-right corner.
    graphics.drawImage(buttonImages[0], (x + width) - (buttonImages[0].getWidth() / 4) * 3, y + height, 0);
  }

  /**
   * Shows frame frameIndex of buttonStrips[strip], an image cut into frameCount equal-width frames. For example, width
   * 120 with frameCount = 6 and frameIndex = 2 gives a 20 px clip and draws at x - 40.
   */
  public void drawButtonStrip(Graphics graphics, int frameIndex, int x, int y, int strip, int frameCount) {
    graphics.setClip(x, y, buttonStrips[strip].getWidth() / frameCount, buttonStrips[strip].getHeight());
    graphics.drawImage(buttonStrips[strip], x - buttonStrips[strip].getWidth() / frameCount * frameIndex, y, 0);
  }

  /**
   * This is the vertical form: images[index] is cut into frameCount equal-height frames, and frame frameIndex is shown
   * at (x, y).
   */
  public void drawImageStrip(Graphics graphics, int x, int y, int index, Image images[], int frameCount, int frameIndex) {
    graphics.setClip(x, y, images[index].getWidth(), images[index].getHeight() / frameCount);
    graphics.drawImage(images[index], x, y - images[index].getHeight() / frameCount * frameIndex, 0);
  }

  /**
   * The same vertical frame pick as above, for a single image cut into frameCount frames, showing frame frameIndex.
   */
  public void drawTiledImage(Graphics graphics, int x, int y, Image image, int frameCount, int frameIndex) {
    graphics.setClip(x, y, image.getWidth(), image.getHeight() / frameCount);
    graphics.drawImage(image, x, y - image.getHeight() / frameCount * frameIndex, 0);
  }

  /**
   * Only the first call takes effect while shaking is false. Later calls do not reset the skill id
   * or the timers until shaking is cleared.
   */
  public void startShake(int cycles) {
    if (!shaking) {
      shaking = true;
      shakeStep = 0;
      shakeCycles = (byte)cycles;
      shakeCycleCount = 0;
    }
  }

  public int monsterHp(int type) {
    return grid.get(type, 3);
  }

  public void drawEquipmentShop(Graphics g) {
    switch (shopScreen) {
    case 0:
      g.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 30, 144, 50);
      // The button image holds two frames side by side: a half-width clip shows the left frame
      // here, and the next draw shifts left by half a width to show the right frame.
      g.setClip(screenWidth / 2 - 45, screenHeight / 2 - buttonStrips[5].getHeight() / 2, buttonStrips[5].getWidth() / 2, buttonStrips[5].getHeight() );
      g.drawImage(buttonStrips[5], screenWidth / 2 - 45, screenHeight / 2 - buttonStrips[5].getHeight() / 2, 0);
      g.setClip(screenWidth / 2 + 45 - buttonStrips[5].getWidth(), screenHeight / 2 - buttonStrips[5].getHeight() / 2, buttonStrips[5].getWidth() / 2, buttonStrips[5].getHeight() );
      g.drawImage(buttonStrips[5], screenWidth / 2 + 45 - buttonStrips[5].getWidth() - buttonStrips[5].getWidth() / 2, screenHeight / 2 - buttonStrips[5].getHeight() / 2, 0);
      switch (buySellChoice) {
      case 0:
        // buySellChoice picks which of the two buttons gets the arrows; any other value draws none.
        drawBrackets(g, screenWidth / 2 - 45, screenHeight / 2, buttonStrips[5].getWidth() / 2);
        break;
      case 1:
        drawBrackets(g, screenWidth / 2 + 45 - buttonStrips[5].getWidth(), screenHeight / 2, buttonStrips[5].getWidth() / 2);
        break;
      }
      // Same half-width trick: the left half of the footer image goes on the left, the right half
      // on the right.
      g.setClip(screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 83 - 16, screenHeight / 2 - 30 + 50, 0);
      g.setClip(screenWidth / 2 - 83 + 160, screenHeight / 2 - 30 + 49, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 83 + 160 - footerImage.getWidth() / 2, screenHeight / 2 - 30 + 49, 0);
      break;
    case 1:
      g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
      g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 190, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);

      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
      g.setClip(0, 0, screenWidth, screenHeight);

      g.setColor(40, 71, 121);
      // Stripe tops match the text rows: row 0 text sits at 128 - 2 = 126, the same y as the first
      // stripe.
      for (int i = 0; i < 5; i++) g.fillRect(47, 0 * 63 + 79 + 47 + i * 21, 143, 16);
      g.setColor(255, 255, 255);
      for (int j = 0; j < shopStock.rows; j++) {
        for (int i = 0; i < shopStock.columns; i++) {
          int id = shopStock.getItem(i, j);
          // The clip is reset for every cell because the icon and cursor clips left from the last
          // cell would otherwise cut off this text.
          g.setClip(0, 0, screenWidth, screenHeight);
          // Despite its name, temp_x is a vertical position: each row sits 21 px below the one
          // before.
          int temp_x = 128 + j * 21;
          if (id >= 0) {
            g.drawString(TextUtil.getText(id, 1), 116, temp_x - 2, Graphics.TOP | Graphics.HCENTER);
            // the goods sheet holds 62 icons side by side
            g.setClip(49, temp_x - 3, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            // Shifting the sheet left by icon width times field 4 brings that icon under the clip.
            // For example, with a 620 px sheet each icon is 10 px wide, so icon 3 draws the sheet
            // at x = 19 and only 49..59 shows.
            g.drawImage(itemIconSheet, 49 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(id, 4), temp_x - 3, 0);
          }
          // The cursor is drawn after the icon so it sits on top of it.
          if (shopStock.getCursorColumn() == i && shopStock.getCursorRow() == j) {
            g.setClip(47, temp_x - 5, cursorImage.getWidth(), cursorImage.getHeight());
            g.drawImage(cursorImage, 47, temp_x - 5, 0);
          }
        }
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(40, 71, 121);
      g.fillRect(64, 100, 111, 16);
      drawButtonStrip(g, 0, 65, 100 + 1, 1, 6);
      // The sheet is cut into 12 equal frames.
      TextPanel.drawNumber(g, numberImages[0], Board.gold, 136, 103, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 5, false);
      if (dialog.isEmpty() && TextUtil.getText(shopStock.selectedItem(), 2) != null) {
        dialog.clear();
        dialog.setText("Gi\u00e1\u00a0B\u00e1n\uff1a" + TextUtil.getValue(shopStock.selectedItem(), 3) + " Th\u1ec3\u00a0L\u1ef1c\u00a0T\u0103ng\uff1a" + TextUtil.getValue(shopStock.selectedItem(), 7) + " Ph\u00f2ng\u00a0Th\u1ee7\u00a0T\u0103ng\uff1a" + TextUtil.getValue(shopStock.selectedItem(), 8), screenWidth - 103, 40, false, 40, 16777215);
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      if (!dialog.isEmpty()) {
        dialog.draw(g, 50, 250, -1, 0, true);
      }
      break;
    case 2:
      g.setClip(screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 82 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 192, 0);
      g.setClip(screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175, screenHeight / 2 - 70 + 190, footerImage.getWidth() / 2, footerImage.getHeight());
      g.drawImage(footerImage, screenWidth / 2 - 73 - footerImage.getWidth() / 2 + 175 - footerImage.getWidth() / 2, screenHeight / 2 - 70 + 190, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 70, 154, 140);

      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 + 82, 154, 40);
      g.setClip(0, 0, screenWidth, screenHeight);

      g.setColor(40, 71, 121);
      // This list uses 20 px rows: the stripe tops at 116 + i * 20 match text drawn at 118 + j *
      // 20 - 2.
      for (int i = 0; i < 6; i++) g.fillRect(44, 0 * 63 + 77 + 39 + i * 20, 154, 16);
      g.setColor(255, 255, 255);
      for (int j = 0; j < board.rows; j++) {
        for (int i = 0; i < board.columns; i++) {
          int id = board.getItem(i, j);
          g.setClip(0, 0, screenWidth, screenHeight);
          int temp_x = 118 + j * 20;
          if (id >= 0) {
            g.drawString(TextUtil.getText(id, 1), 116, temp_x - 2, Graphics.TOP | Graphics.HCENTER);
            g.setClip(45, temp_x - 3, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            g.drawImage(itemIconSheet, 45 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(id, 4), temp_x - 3, 0);
            TextPanel.drawNumber(g, numberImages[0], board.countAt(i, j), 171, temp_x + 1, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
          }
          if (board.getCursorColumn() == i && board.getCursorRow() == j) {
            g.setClip(43, temp_x - 5, cursorImage.getWidth(), cursorImage.getHeight());
            g.drawImage(cursorImage, 43, temp_x - 5, 0);
            // The dialog is only built and drawn when the selected slot holds a nonzero quantity.
            if (dialog.isEmpty() && TextUtil.getText(board.selectedItem(), 2) != null && board.getSelectedCount() != 0) {
              dialog.clear();
              // items sell back for a tenth of their value
              sellPrice = (short) (TextUtil.getValue(id, 3) * 10 / 100);
              // Items whose field 0 is 5 through 9 show only their description, with no sell
              // price.
              if (TextUtil.getValue(board.selectedItem(), 0) != 5 &&
                  TextUtil.getValue(board.selectedItem(), 0) != 6 &&
                  TextUtil.getValue(board.selectedItem(), 0) != 7 &&
                  TextUtil.getValue(board.selectedItem(), 0) != 8 &&
                  TextUtil.getValue(board.selectedItem(), 0) != 9)
                dialog.setText("Gi\u00e1\u00a0B\u00e1n\u00a0Ra\uff1a" + sellPrice + "  " + TextUtil.getText(id, 2), screenWidth - 103, 40, false, 40, 16777215);
              else
                dialog.setText(TextUtil.getText(id, 2), screenWidth - 103, 40, false, 40, 16777215);
            }

            g.setClip(0, 0, screenWidth, screenHeight);
            if (!dialog.isEmpty() && board.getSelectedCount() != 0) {
              dialog.draw(g, 50, 250, -1, 0, true);
            }
          }
        }
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(40, 71, 121);
      g.fillRect(64, 96, 111, 16);
      drawButtonStrip(g, 0, 65, 96 + 1, 1, 6);
      TextPanel.drawNumber(g, numberImages[0], Board.gold, 136, 100, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 5, false);
      if (notForSaleShown) {
        // Drawn after the list so the notice covers it.
        drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.", screenWidth / 2 - font.stringWidth("V\u1eadt\u00a0ph\u1ea9m\u00a0n\u00e0y\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0b\u00e1n.") / 2, screenHeight / 2 - 5, 0);
        // the notice stays up for a few frames
        if (notForSaleTicks++ > 16) {
          // notForSaleTicks is post-incremented, so starting from 0 the notice shows on 18 paints before
          // it clears. The reset lets the next notice start a full count.
          notForSaleTicks = 0;
          notForSaleShown = false;
          monsterLayer.inWater = false;
        }
      }
      break;
    }

    // The overlay is painted last so it sits on top of whichever screen state was drawn.
    if (shopConfirmOpen) {
      drawPanel(g, screenWidth / 2 - 83, screenHeight / 2 - 16, 144, 40);
      drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 12, 4, 2);
      drawButtonStrip(g, 1, screenWidth / 2 + 42, screenHeight / 2 + 12, 4, 2);

      popupX = screenWidth / 2 - 60;
      popupY = screenHeight / 2 - 6;
      switch (arrowFocus) {
      case 0:
        drawBrackets(g, screenWidth / 2 - 55, screenHeight / 2 + 17, buttonStrips[4].getWidth() / 2);
        break;
      case 1:
        drawBrackets(g, screenWidth / 2 + 42, screenHeight / 2 + 17, buttonStrips[4].getWidth() / 2);
        break;
      }
    }
  }

  /**
   * Allocates every image array and fills it from numbered files starting at 0. Loops with a
   * literal count (5, 4, 4, 2) must keep in step with the array sizes above.
   */
  public void loadImages() {
    tabImages = new Image[4];
    slotImages = new Image[4];
    frameImages = new Image[2];
    bannerImages = new Image[2];
    imgFrame = new Image[5];
    imgList = new Image[2];
    buttonImages = new Image[4];
    numberImages = new Image[4];
    iconImages = new Image[4];
    buttonStrips = new Image[9];
    heroWeaponImages = new Image[3];

    itemIconSheet = Assets.loadImage("Goods.dat");
    cursorImage = Assets.loadImage("GB.dat");
    minimapFrameImage = Assets.loadImage("XDT.dat");
    tabImage = Assets.loadImage("RW.dat");
    weaponTabImage = Assets.loadImage("WQTB.dat");
    imgBack = Assets.loadImage("TS.dat");
    iconSheet = Assets.loadImage("JNS0.dat");
    panelImage = Assets.loadImage("Sj.dat");
    heroImage = Assets.loadImage("Hero.dat");

    {
      for (int j = 0; j < imgList.length; j++)
        imgList[j] = Assets.loadImage("Sz" + j + ".dat");
      for (int i = 0; i < 5; i++) {
        imgFrame[i] = Assets.loadImage("K_" + i + ".dat");
      }

      for (int i = 0; i < heroWeaponImages.length; i++) {
        heroWeaponImages[i] = Assets.loadImage("hero_W" + i + ".dat");
      }

      for (int i = 0; i < 4; i++) {
        tabImages[i] = Assets.loadImage("DJT" + i + ".dat");
      }
      for (int i = 0; i < 4; i++) {
        slotImages[i] = Assets.loadImage("BS" + i + ".dat");
      }
      for (int i = 0; i < 2; i++) {
        frameImages[i] = Assets.loadImage("JN" + i + ".dat");
      }
      for (int i = 0; i < bannerImages.length; i++) {
        bannerImages[i] = Assets.loadImage("RoleX" + i + ".dat");
      }
      for (int i = 0; i < buttonImages.length; i++) {
        buttonImages[i] = Assets.loadImage("KX" + i + ".dat");
      }
      for (int i = 0; i < numberImages.length; i++) {
        numberImages[i] = Assets.loadImage("NUM" + i + ".dat");
      }
      for (int i = 0; i < iconImages.length; i++) {
        iconImages[i] = Assets.loadImage("TB" + i + ".dat");
      }
      for (int i = 0; i < buttonStrips.length; i++) {
        buttonStrips[i] = Assets.loadImage("WZ" + i + ".dat");
      }
    }
  }

  public void paintHealed(Graphics g) {
    if (showHealed) {
      drawPanel(g, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);

      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.drawString("H\u1ed3i\u00a0ph\u1ee5c\u00a0th\u00e0nh\u00a0c\u00f4ng.", screenWidth / 2 - font.stringWidth("H\u1ed3i\u00a0ph\u1ee5c\u00a0th\u00e0nh\u00a0c\u00f4ng.") / 2, screenHeight / 2 - 5, 0);

      // the notice stays up for a few frames
      if (healedNoticeTicks++ > 16) {
        // healedNoticeTicks serves as the frame counter here; starting from 0, the notice shows on 18
        // paints.
        healedNoticeTicks = 0;
        showHealed = false;
        monsterLayer.inWater = false;
      }
    }
  }

    // Key handling for the pause menu and its sub-screens
    public void handlePauseMenuKey(int key) {
        // 50, 56, 53, 52 and 54 are Canvas.KEY_NUM2/8/5/4/6. 1, 6, 8, 2 and 5 are the game actions
        // UP, DOWN, FIRE, LEFT and RIGHT as produced by mapKey. -6 and -7 are device key codes
        // that mapKey passes through unchanged.
        if (key == -7) {
            // Back from the quit confirmation returns to the list with the cursor on entry 4, the
            // entry that opened it.
            if (this.pauseMenuPage == 7) {
                this.pauseMenuPage = -1;
                this.pauseMenuCursor = 4;
            } else if (this.pauseMenuPage == -1) {
                this.pauseMenuPage = -1;
                this.pauseMenuCursor = 0;
                this.monsterLayer.hintShown = 0;
                this.monsterLayer.springState = 0;
                GameMain.subState = 0;
            } else if (this.pauseMenuPage == 1) {
                this.pauseMenuPage = -1;
            }  
            else if (this.pauseMenuPage == 2) {
                // In help, back first returns from a page to the topic list (helpPageNumber 7). Back on the
                // list closes help.
                if (this.helpPageNumber != 7) {
                    this.helpPageNumber = 7;
                } else {
                    this.pauseMenuPage = -1;
                }
            } else if (this.pauseMenuPage == 3) {
                this.pauseMenuPage = -1;
            } else if (this.pauseMenuPage == 4) {
                this.pauseMenuPage = 0;
            } else if (this.pauseMenuPage == 5) {
                this.pauseMenuPage = -1;
            }   
            else if (this.pauseMenuPage == 6) {
                this.pauseMenuPage = 5;
            } else if (this.pauseMenuPage == 7) {
                this.pauseMenuPage = 5;
            }
        } else if (key == 50 || key == 1) {
            // The list wraps over six entries (0..5) when dataLoaded and over five (0..4)
            // otherwise. Help topics always wrap over 0..5 and state 5 over 0..4.
            if (GameMain.dataLoaded) {
                if (this.pauseMenuPage == -1) {
                    --this.pauseMenuCursor;
                    if (this.pauseMenuCursor < 0) {
                        this.pauseMenuCursor = 5;
                    }
                } else if (this.pauseMenuPage == 2) {
                    --this.helpTopicCursor;
                    if (this.helpTopicCursor < 0) {
                        this.helpTopicCursor = 5;
                    }
                } else if (this.pauseMenuPage == 1) {
                    if (this.confirmStep == 1) {
                        this.confirmStep = 0;
                    }
                } else if (this.pauseMenuPage == 5) {
                    if (this.animFrame3 <= 0) {
                        this.animFrame3 = 4;
                    } else {
                        --this.animFrame3;
                    }
                }
            } else if (this.pauseMenuPage == -1) {
                --this.pauseMenuCursor;
                if (this.pauseMenuCursor < 0) {
                    this.pauseMenuCursor = 4;
                }
            } else if (this.pauseMenuPage == 2) {
                --this.helpTopicCursor;
                if (this.helpTopicCursor < 0) {
                    this.helpTopicCursor = 5;
                }
            } else if (this.pauseMenuPage == 1 && this.confirmStep == 1) {
                this.confirmStep = 0;
            }
        } else if (key == 56 || key == 6) {
            if (this.pauseMenuPage == -1) {
                ++this.pauseMenuCursor;
                if (GameMain.dataLoaded) {
                    if (this.pauseMenuCursor > 5) {
                        this.pauseMenuCursor = 0;
                    }
                } else if (this.pauseMenuCursor > 4) {
                    this.pauseMenuCursor = 0;
                }
            } else if (this.pauseMenuPage == 2) {
                ++this.helpTopicCursor;
                if (this.helpTopicCursor > 5) {
                    this.helpTopicCursor = 0;
                }
            } else if (this.pauseMenuPage == 1) {
                if (this.confirmStep == 0) {
                    this.confirmStep = 1;
                }
            } else if (this.pauseMenuPage == 5) {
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
            if (this.pauseMenuPage == -1) {
                if (GameMain.dataLoaded) {
                    if (this.pauseMenuCursor == 1) {
                        this.pauseMenuPage = -1;
                        this.pauseMenuCursor = 0;
                        GameMain.subState = 0;
                        this.monsterLayer.hintShown = 0;
                        this.monsterLayer.springState = 0;
                    } else if (this.pauseMenuCursor == 2) {
                        // && binds tighter than ||, so entryPoint == 1 only matters for level 12.
                        // Levels 25, 7 and 2 refuse saving in any mode. A refusal closes the menu
                        // and raises cantSaveShown instead of opening the confirmation.
                        if (this.level == 25 || this.level == 7 || this.level == 2 || this.level == 12 && this.entryPoint == 1) {
                            this.cantSaveShown = true;
                            this.monsterLayer.inWater = true;
                            GameMain.subState = 0;
                            this.monsterLayer.hintShown = 0;
                            this.monsterLayer.springState = 0;
                        } else if (!this.monsterLayer.active) {
                            this.pauseMenuPage = 1;
                        }
                    } else if (this.pauseMenuCursor == 3) {
                        this.pauseMenuPage = 2;
                    } else if (this.pauseMenuCursor == 4) {
                        this.pauseMenuPage = 3;
                    } else if (this.pauseMenuCursor == 5) {
                        // Quitting clears level, entryPoint, subState, messageBarShown and lootMessage and calls
                        // reset() before switching to state 2, so a new game starts from level 0.
                        this.level = 0;
                        this.entryPoint = 0;
                        GameMain.subState = 0;
                        this.messageBarShown = false;
                        this.lootMessage = "";
                        this.pauseMenuCursor = 0;
                        this.reset();
                        this.menu.screenState = 0;
                        GameMain.setState((byte)2);
                    } else if (this.pauseMenuCursor == 0) {
                        this.pauseMenuPage = 5;
                    }
                } else if (this.pauseMenuCursor == 0) {
                    this.pauseMenuPage = -1;
                    this.pauseMenuCursor = 0;
                    GameMain.subState = 0;
                    this.monsterLayer.hintShown = 0;
                    this.monsterLayer.springState = 0;
                } else if (this.pauseMenuCursor == 1) {
                    if (this.level == 25 || this.level == 7 || this.level == 2|| this.level == 12 && this.entryPoint == 1) {
                            this.cantSaveShown = true;
                            this.monsterLayer.inWater = true;
                            GameMain.subState = 0;
                            this.monsterLayer.hintShown = 0;
                            this.monsterLayer.springState = 0;
                    } else if (!this.monsterLayer.active) {
                        this.pauseMenuPage = 1;
                    }
                } else if (this.pauseMenuCursor == 2) {
                    this.pauseMenuPage = 2;
                } else if (this.pauseMenuCursor == 3) {
                    this.pauseMenuPage = 3;
                } else if (this.pauseMenuCursor == 4) {
                    this.pauseMenuPage = 7;
                } else if (this.pauseMenuCursor == 5) {
                    this.pauseMenuPage = 5;
                }
            } else if (this.pauseMenuPage == 7) {
                this.level = 0;
                this.entryPoint = 0;
                GameMain.subState = 0;
                this.messageBarShown = false;
                this.lootMessage = "";
                this.pauseMenuCursor = 0;
                this.reset();
                this.menu.screenState = 0;
                GameMain.setState((byte)2);
            } else if (this.pauseMenuPage == 1) {
                // confirmStep 0 is the save choice. saveSuccessShown turns on the banner in drawSaveSuccess,
                // which clears inWater again once its frames run out. Setting hasSaveData is what
                // later allows loading.
                if (this.confirmStep == 0) {
                	this.hasSaveData = true;
                    this.savedGame.save();
                    this.savedGame.commit();
                	this.saveSuccessShown = true;
                	this.monsterLayer.inWater = true;
                	this.pauseMenuPage = -1;
                	GameMain.subState = 0;
                	this.monsterLayer.hintShown = 0;
                    this.monsterLayer.springState = 0;
                	this.confirmStep = 0;
                }
            	else if(this.hasSaveData) {
            		this.savedGame.load();
            		this.savedGame.apply();
                	this.pauseMenuPage = -1;
                	this.confirmStep = 0;
                    GameMain.subState = 0;
                    GameMain.setState((byte)3);
                }
            	else
                    this.noSaveNoticeShown = true;
            } else if (this.pauseMenuPage == 2) {
                // helpPageNumber 7 means the topic list is showing. Picking topic helpTopicCursor 0..5 opens
                // page helpPageNumber 1..6.
                if (this.helpPageNumber == 7) {
                    this.dialog.clear();
                    this.helpPageNumber = this.helpTopicCursor + 1;
                    if (this.helpPageNumber == 1) {
                        this.dialog.setText(this.menu.controlHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.helpPageNumber == 2) {
                        this.dialog.setText(this.menu.skillHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.helpPageNumber == 3) {
                        this.dialog.setText(this.menu.weaponHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.helpPageNumber == 4) {
                        this.dialog.setText(this.menu.fusionHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.helpPageNumber == 5) {
                        this.dialog.setText(this.menu.inlayHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    } else if (this.helpPageNumber == 6) {
                        this.dialog.setText(this.menu.healHelp, GameMain.screenWidth - 20, 300, false, 0, 1048575);
                    }
                }
            } else if (this.pauseMenuPage == 3) {
                // Turning music on also sets musicFile. Turning it off leaves the file name as it
                // was.
                if (Assets.musicOn) {
                    Assets.musicOn = false;
                } else if (!Assets.musicOn) {
                    Assets.musicOn = true;
                    Assets.musicFile = "Fz_.mid";
                }
                Assets.playMusic();
            } else if (this.pauseMenuPage == 5) {
                this.phase = 0;
                GameMain.gameState = 6;
            }
        }
    }

    public void drawHealerDialog(Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        this.drawPanel(g, GameMain.screenWidth / 2 - 83, GameMain.screenHeight / 2 - 16, 144, 60);
        this.drawButtonStrip(g, 0, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 32, 4, 2);
        this.drawButtonStrip(g, 1, GameMain.screenWidth / 2 + 42, GameMain.screenHeight / 2 + 32, 4, 2);
        this.popupX = GameMain.screenWidth / 2 - 60;
        this.popupY = GameMain.screenHeight / 2 - 6;
        switch (this.arrowFocus) {
            case 0: {
                this.drawBrackets(g, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 37, this.buttonStrips[4].getWidth() / 2);
                break;
            }
            case 1: {
                this.drawBrackets(g, GameMain.screenWidth / 2 + 42, GameMain.screenHeight / 2 + 37, this.buttonStrips[4].getWidth() / 2);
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
     * centerX is captured only on the first call after messageBarShown is cleared, and quitting clears it.
     * Each call appends to lootMessage rather than replacing it, and the result is always true.
     */
    public boolean buildStatusText() {
        if (!this.messageBarShown) {
            this.centerX = GameMain.screenWidth / 2;
        }
        this.messageBarShown = true;
        this.lootMessage = this.lootMessage + "Nh\u1eadn\u00a0v\u1eadt\u00a0ph\u1ea9m\uff1a" + TextUtil.getText(this.monsterLayer.dropItemId, 1) + "\u3002" + "Nh\u1eadn\u00a0v\u00e0ng\uff1a" + this.monsterLayer.goldDrop;
        return true;
    }

    /**
     * Every field is dereferenced before it is nulled, so this runs once per load. A second call
     * before the fields are set again throws NullPointerException on heroLayer.
     */
    public void release() {
        this.heroLayer.dispose();
        this.objectLayer.dispose();
        this.companionLayer.dispose();
        this.monsterLayer.dispose();
        this.storyScreen.release();
        ImageCache.clear();
        this.heroLayer = null;
        this.objectLayer = null;
        this.companionLayer = null;
        this.monsterLayer = null;
        this.storyScreen = null;
        this.viewport = null;
        Camera.reset();
        SoundManager.release();
    }

    /**
     * Up cycles 0 -> 2 -> 1 -> 0 and down cycles 0 -> 1 -> 2 -> 0, so weaponSwitchActions needs at least
     * three entries. A heldWeapon outside 0..2 leaves the focus unchanged.
     */
    public void cycleWeapon(int key) {
        if (key == 1 || key == 50) {
            if (this.heldWeapon == 0) {
                this.heldWeapon = 2;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            } else if (this.heldWeapon == 2) {
                this.heldWeapon = 1;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            } else if (this.heldWeapon == 1) {
                this.heldWeapon = 0;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            }
        }
        if (key == 6 || key == 56) {
            if (this.heldWeapon == 0) {
                this.heldWeapon = 1;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            } else if (this.heldWeapon == 2) {
                this.heldWeapon = 0;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            } else if (this.heldWeapon == 1) {
                this.heldWeapon = 2;
                this.heroLayer.setAction(0, this.weaponSwitchActions[this.heldWeapon], 0);
            }
        }
    }

    public void drawSaveSuccess(Graphics g) {
        if (this.saveSuccessShown) {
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
                this.saveSuccessShown = false;
                this.monsterLayer.inWater = false;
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
        // instead of wrapping confirmText again.
        if (this.dialog.isEmpty()) {
            this.dialog.clear();
            this.dialog.setText(this.confirmText, GameMain.screenWidth - 20, GameMain.screenHeight - 20, false, 0, 0xFFFFFF);
        }
        this.dialog.draw(g, 10, 10);
    }

    public String getText(int type) {
        return this.grid.getText(type, 0);
    }

    /**
     * This draws only while lastHitCritical is set. The image goes at all four corners, and the
     * three drawTransformed copies are anchored so their far edges meet the screen edges.
     */
    public void drawCriticalHitCorners(Graphics g) {
        if (this.monsterLayer.lastHitCritical) {
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.drawImage(this.background, 0, 0, 0);
            Assets.drawTransformed(this.background, g, 2, GameMain.screenWidth - this.background.getWidth(), 0);
            Assets.drawTransformed(this.background, g, 3, GameMain.screenWidth - this.background.getWidth(), GameMain.screenHeight - this.background.getHeight());
            Assets.drawTransformed(this.background, g, 1, 0, GameMain.screenHeight - this.background.getHeight());
        }
    }

    public void handleSavePointKey(int key) {
        if (key == 52 || key == 2) {
            if (this.savePointChoice == 1) {
                this.savePointChoice = 0;
            }
        } else if (key == 54 || key == 5) {
            if (this.savePointChoice == 0) {
                this.savePointChoice = 1;
            }
        } else if (key == 53 || key == -6 || key == 8) {
            // Choice 0 saves and shows the banner through savePointSavedShown. Setting hasSaveData here lets
            // the pause menu load afterwards. Choice 1 just closes the screen.
            if (this.savePointChoice == 0) {
                this.savePointSavedShown = true;
                this.monsterLayer.objectInUse = false;
                if (!this.hasSaveData) this.hasSaveData = true;
                this.savedGame.save();
                this.savedGame.commit();
            } else {
                this.savePointChoice = 0;
                this.monsterLayer.objectInUse = false;
                this.monsterLayer.saveScreenOpen = false;
            }
        } else if (key == -7) {
            this.monsterLayer.hintShown = 0;
            this.monsterLayer.springState = 0;
            this.savePointChoice = 0;
            this.monsterLayer.objectInUse = false;
            this.monsterLayer.saveScreenOpen = false;
        }
    }

    public void drawSaveScreen(Graphics g) {
        if (this.savePointSavedShown) {
            this.drawPanel(g, GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 20, 70, 30);
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng", GameMain.screenWidth / 2 - font.stringWidth("L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng") / 2, GameMain.screenHeight / 2 - 5, 0);
            byte b = this.savePointBannerTicks;
            this.savePointBannerTicks = (byte)(b + 1);
            if (b > 16) {
                this.savePointBannerTicks = 0;
                this.savePointSavedShown = false;
                this.monsterLayer.saveScreenOpen = false;
            }
        } else {
            this.drawPanel(g, GameMain.screenWidth / 2 - 79, GameMain.screenHeight / 2 - 70, 143, 120);
            this.drawButtonStrip(g, 0, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 10, 4, 2);
            this.drawButtonStrip(g, 1, GameMain.screenWidth / 2 + 46, GameMain.screenHeight / 2 + 10, 4, 2);
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", GameMain.screenWidth / 2 - font.stringWidth("L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i") / 2, GameMain.screenHeight / 2 - 30, 0);
            switch (this.savePointChoice) {
                case 0: {
                    this.drawBrackets(g, GameMain.screenWidth / 2 - 55, GameMain.screenHeight / 2 + 16, this.buttonStrips[4].getWidth() / 2);
                    break;
                }
                case 1: {
                    this.drawBrackets(g, GameMain.screenWidth / 2 + 46, GameMain.screenHeight / 2 + 16, this.buttonStrips[4].getWidth() / 2);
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
     * numberImages[id] is a horizontal strip of 12 equal frames. Frame n is shown by shifting the
     * image left n frame widths under a one-frame clip. A 240 px strip gives 20 px frames, and n =
     * 3 is drawn at sx - 60. n must be 0..11.
     */
    public void drawFrame(Graphics g, int sx, int sy, int id, int n) {
        g.setClip(sx, sy, this.numberImages[id].getWidth() / 12, this.numberImages[id].getHeight());
        g.drawImage(this.numberImages[id], sx - this.numberImages[id].getWidth() / 12 * n, sy, 0);
    }

    // (value + 1)^4 - value^4
    public int fourthPowerStep(int value) {
        return (value + 1) * (value + 1) * (value + 1) * (value + 1) - value * value * value * value;
    }

	/**
	 * Plain field writes come first and the sub-object resets come last. Any field that one of
	 * those resets also writes ends with the reset's value, not the one assigned here.
	 */
	public void reset() {
		this.storyScreen.scriptBox.reset();
		this.bonusFlag = false;
		this.heroLayer.xp = 0;
		// 3 is the fallback choice: drawStatusTab draws icon frames 0/1 for it and shows Map.weaponAttack[3].
		this.heldWeapon = 3;
		this.storyScreen.missionId = -1;
		this.level3Entered = -1;
		this.level3IntroShown = 0;
		this.autoHealSlots[0][0] = -1;
		this.autoHealSlots[1][0] = -1;
		this.autoHealSlots[0][1] = 0;
		this.autoHealSlots[1][1] = 0;
		for (int i = 0; i < this.quickSlots.length; i++) {
			this.quickSlots[i] = -1;
		}

		this.autoHpPercent = 0;
		this.autoMpPercent = 0;
		this.cameraY = -1;
		this.storyScreen.fading = false;
		this.storyScreen.fadeScriptDone = true;
		this.heroLayer.itemTable = 1;
		this.pauseMenuCursor = 0;
		this.pauseMenuPage = -1;
		this.storyScreen.introEnabled = true;
		this.weaponUpgradeCosts[0] = 300;
		this.highlightedWeapon = 0;
		this.heroLayer.chargeCount = 0;
		this.weaponUpgradeCosts[1] = 300;
		this.storyScreen.optionFlag = 0;
		this.weaponUpgradeCosts[2] = 300;
		this.savedHeldWeapon = 0;
		this.inlayCells[0] = -1;
		this.inlayCells[1] = -1;
		this.inlayCells[2] = 0;
		this.inlayCells[3] = -1;
		this.inlayCells[4] = -1;
		this.inlayCells[5] = 0;
		this.inlayCells[6] = 0;
		this.inlayCells[7] = 0;
		this.inlayCells[8] = 0;
		this.inlayCells[9] = 0;
		this.inlayCells[10] = -1;
		this.inlayCells[11] = -1;
		this.inlayCells[12] = 0;
		this.inlayCells[13] = -1;
		this.inlayCells[14] = -1;
		this.inlayCells[15] = 0;
		this.inlayCells[16] = 0;
		this.inlayCells[17] = 0;
		this.inlayCells[18] = 0;
		this.inlayCells[19] = 0;
		this.inlayCells[20] = -1;
		this.inlayCells[21] = -1;
		this.inlayCells[22] = 0;
		this.inlayCells[23] = -1;
		this.inlayCells[24] = -1;
		this.inlayCells[25] = -1;
		this.inlayCells[26] = 0;
		this.inlayCells[27] = 0;
		this.inlayCells[28] = 0;
		this.inlayCells[29] = -1;
		this.inlayCells[30] = 0;
		this.inlayCells[31] = -1;
		this.inlayCells[32] = 0;
		this.inlayCells[33] = -1;
		this.inlayCells[34] = 0;
		this.inlayCells[35] = -1;
		this.inlayCells[36] = -1;
		this.inlayCells[37] = 0;
		this.inlayCells[38] = -1;
		this.inlayCells[39] = -1;
		// Every row is walked with row 0's length, so the rows are expected to be equal in length.
		for (int i = 0; i < this.inlaidGems.length; i++) {
			for (int j = 0; j < this.inlaidGems[0].length; j++) {
				this.inlaidGems[i][j] = -1;
			}
		}
		for (int i = 0; i < this.weaponUpgrades.length; i++) {
			for (int j = 0; j < this.weaponUpgrades[0].length; j++) {
				this.weaponUpgrades[i][j] = 0;
			}
		}
		// Columns 1-3 are set for every row, but columns 4 and 5 are set row by row for rows 0-19.
		// The table needs at least 20 rows of 6 entries.
		for (int i = 0; i < this.skillTable.length; i++) {
			this.skillTable[i][1] = 0;
			this.skillTable[i][2] = 20;
			this.skillTable[i][3] = 20;
		}
		// Prices run in groups of seven (rows 0-6, 7-13, 14-19). The last group has six rows and
		// ends at 1500 instead of 2000.
		this.skillTable[0][4] = 100;
		this.skillTable[1][4] = 200;
		this.skillTable[2][4] = 500;
		this.skillTable[3][4] = 1000;
		this.skillTable[4][4] = 1200;
		this.skillTable[5][4] = 2000;
		this.skillTable[6][4] = 2000;
		this.skillTable[7][4] = 100;
		this.skillTable[8][4] = 200;
		this.skillTable[9][4] = 500;
		this.skillTable[10][4] = 1000;
		this.skillTable[11][4] = 1200;
		this.skillTable[12][4] = 2000;
		this.skillTable[13][4] = 2000;
		this.skillTable[14][4] = 100;
		this.skillTable[15][4] = 200;
		this.skillTable[16][4] = 500;
		this.skillTable[17][4] = 1000;
		this.skillTable[18][4] = 1200;
		this.skillTable[19][4] = 1500;
		// Column 5 repeats the pattern 0,1,1,1,0,0,0 across the same groups of seven.
		this.skillTable[0][5] = 0;
		this.skillTable[1][5] = 1;
		this.skillTable[2][5] = 1;
		this.skillTable[3][5] = 1;
		this.skillTable[4][5] = 0;
		this.skillTable[5][5] = 0;
		this.skillTable[6][5] = 0;
		this.skillTable[7][5] = 0;
		this.skillTable[8][5] = 1;
		this.skillTable[9][5] = 1;
		this.skillTable[10][5] = 1;
		this.skillTable[11][5] = 0;
		this.skillTable[12][5] = 0;
		this.skillTable[13][5] = 0;
		this.skillTable[14][5] = 0;
		this.skillTable[15][5] = 1;
		this.skillTable[16][5] = 1;
		this.skillTable[17][5] = 1;
		this.skillTable[18][5] = 0;
		this.skillTable[19][5] = 0;
		this.heroLayer.autoSave = false;
		this.companionLayer.stageFlag = false;
		this.storyScreen.scriptValue = 0;
		this.changed3 = false;
		this.equippedItems[0][0] = -1;
		this.equippedItems[1][0] = -1;
		this.equippedItems[2][0] = -1;
		this.equippedItems[3][0] = -1;
		this.equippedItems[4][0] = -1;
		this.equippedItems[5][0] = -1;
		this.dialogStep = 0;
		this.effectLayer.frame = 0;
		this.equipSlots[0] = 0;
		this.equipSlots[1] = 0;
		this.equipSlots[2] = 0;
		this.equipSlots[3] = 0;
		Map.level = 1;
		// This reads heroLayer.level before heroLayer.reset() runs below. It uses integer division:
		// level 1 gives 0+120 = 120, and level 2 gives (1+60)/2 = 30, then 30*1*2 + 120 = 180.
		this.heroLayer.totalExp = ((this.heroLayer.level - 1) * (this.heroLayer.level - 1) + 60)
				/ 2 * (this.heroLayer.level - 1) * 2 + 60 + 60;
		Map.experience = 0;
		this.heroLayer.skillSlots = 3;
		Map.maxHp = 1000000;
		Map.hp = 1000000;
		this.heroLayer.showHighlight = false;
		Map.maxMp = 500;
		Map.mp = 500;
		Map.weaponAttack[0] = 300;
		Map.weaponAttack[1] = 300;
		Map.weaponAttack[2] = 300;
		Map.weaponAttack[3] = 300;
		Map.stageNumber = 0;
		Map.accuracy = 20;
		Map.defence = 10;
		Map.dodge = 10;
		Map.critChance = 30;
		this.heroLayer.resetCount = 0;
		Map.kills = 0;
		this.lootMessage = "";
		Board.capacity = 100;
		this.autoHealSlots[0][0] = -1;
		this.autoHealSlots[1][0] = -1;
		this.messageBarShown = false;
		this.effectLayer.count = 0;
		this.monsterLayer.active = false;
		this.monsterLayer.inWater = false;
		// ready is static, so this marks every instance ready, not just this one.
		GameMain.ready = true;
		this.heldWeapon = 3;
		this.monsterLayer.spawnX = 0;
		this.skillHotkeys[0] = 0;
		this.skillHotkeys[1] = 1;
		this.skillHotkeys[2] = 2;
		this.skillHotkeys[3] = -1;
		// These calls must stay after the field writes above and after totalExp is computed.
		this.companionLayer.reset();
		this.monsterLayer.reset();
		this.objectLayer.reset();
		this.heroLayer.reset();
		this.effectLayer.reset();
		this.bossEffectLayer.reset();
		this.dialog.clear();
		// The loop already sets every entry to -1. The four writes below touch the first four
		// entries again, so the array needs at least four entries.
		for (int i = 0; i < StoryScreen.eventFlags.length; i++) {
			StoryScreen.eventFlags[i] = -1;
		}
		StoryScreen.eventFlags[0] = -1;
		StoryScreen.eventFlags[1] = -1;
		StoryScreen.eventFlags[2] = -1;
		StoryScreen.eventFlags[3] = -1;
	}

	/**
	 * Draws the panel backgrounds, the animated choice icon and the numeric readouts in one of two
	 * fixed layouts. It advances animFrame once per call.
	 */
	public void drawStatusTab(Graphics g) {
		// The clip is set to the full screen first, so a clip left by earlier drawing cannot cut
		// off the panels.
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		// 176-pixel-wide screens use a compact layout
		if (GameMain.screenWidth == 176) {
			g.setColor(40, 71, 121);
			g.fillRect(7, 30, 52, 18);
			g.fillRect(7, 50, 52, 78);
			g.fillRect(61, 30, 109, 18);
			g.fillRect(61, 50, 109, 18);
			g.fillRect(61, 70, 54, 18);
			g.fillRect(116, 70, 54, 18);
			g.fillRect(61, 90, 54, 18);
			g.fillRect(116, 90, 54, 18);
			g.fillRect(61, 110, 109, 18);
			g.fillRect(7, 130, 160, 18);
			drawButtonStrip(g, 1, 8, 34, 2, 6);
			drawButtonStrip(g, 0, 61, 34, 0, 6);
			drawButtonStrip(g, 1, 61, 53, 0, 6);
			drawButtonStrip(g, 2, 61, 74, 0, 6);
			drawButtonStrip(g, 3, 61, 93, 0, 6);
			drawButtonStrip(g, 0, 61, 114, 7, 1);
			drawButtonStrip(g, 3, 116, 74, 2, 6);
			drawButtonStrip(g, 4, 117, 93, 0, 6);
			drawButtonStrip(g, 2, 8, 130, 2, 6);
		} else {
			// The larger layout moves the left column by 20 (7 to 27, 30 to 50). It also adds a
			// row at y=182 that shows Progress.count.
			g.setColor(40, 71, 121);
			g.fillRect(27, 50, 72, 18);
			g.fillRect(27, 70, 72, 78);
			g.fillRect(101, 50, 109, 18);
			g.fillRect(101, 70, 109, 18);
			g.fillRect(101, 90, 54, 18);
			g.fillRect(156, 90, 54, 18);
			g.fillRect(101, 110, 54, 18);
			g.fillRect(156, 110, 54, 18);
			g.fillRect(101, 130, 109, 18);
			g.fillRect(27, 182, 183, 18);
			g.fillRect(27, 204, 183, 18);
			drawButtonStrip(g, 1, 28, 54, 2, 6);
			drawButtonStrip(g, 0, 101, 54, 0, 6);
			drawButtonStrip(g, 1, 101, 73, 0, 6);
			drawButtonStrip(g, 2, 101, 94, 0, 6);
			drawButtonStrip(g, 3, 101, 113, 0, 6);
			drawButtonStrip(g, 0, 101, 134, 7, 1);
			drawButtonStrip(g, 3, 156, 94, 2, 6);
			drawButtonStrip(g, 4, 157, 113, 0, 6);
			drawButtonStrip(g, 0, 28, 186, 1, 6);
			drawButtonStrip(g, 2, 28, 207, 2, 6);
		}
		if (GameMain.screenWidth == 176) {
			this.statusHeroX = 37;
			this.statusHeroY = 96;
		} else {
			this.statusHeroX = 67;
			this.statusHeroY = 123;
		}
		// two-frame icon animation, each frame held for three paints
		switch (this.animFrame) {
		case 0:
		case 1:
		case 2:
			// Each choice owns a pair of frames n and n+1: choice 0 uses 6/7, 1 uses 12/13, 2 uses
			// 18/19, and any other value uses 0/1.
			if (this.heldWeapon == 1) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 12, false);
			} else if (this.heldWeapon == 0) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 6, false);
			} else if (this.heldWeapon == 2) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 18, false);
			} else {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 0, false);
			}
			break;
		case 3:
		case 4:
		case 5:
			if (this.heldWeapon == 1) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 13, false);
			} else if (this.heldWeapon == 0) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 7, false);
			} else if (this.heldWeapon == 2) {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 19, false);
			} else {
				SoundManager.drawSprite(g, this.statusHeroX + Camera.getX(), this.statusHeroY
						+ Camera.getY(), (short) 0, 1, false);
			}
			break;
		}
		// A negative animFrame matches no case and draws no icon until it counts up to 0.
		this.animFrame += 1;
		if (this.animFrame > 5) {
			this.animFrame = 0;
		}
		if (GameMain.screenWidth == 176) {
			// The digit image is cut into 12 equal cells, so a 96-pixel-wide strip gives 8-pixel
			// digits.
			TextPanel.drawNumber(g, this.numberImages[0], Map.level, 42, 34,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.hp, 92, 35,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			drawFrame(g, 123, 35, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], Map.maxHp, 135, 35,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.mp, 109, 53,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			drawFrame(g, 130, 53, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], Map.maxMp, 138, 53,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			// heldWeapon indexes Map.weaponAttack directly, so it must stay within 0..3 while this screen is
			// painted.
			TextPanel.drawNumber(g, this.numberImages[0], Map.weaponAttack[this.heldWeapon], 93,
					75, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.defence, 150, 74,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.accuracy, 80, 94,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.dodge, 146,
					94, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.critChance, 139, 114,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			drawFrame(g, 157, 114, 0, 11);
			TextPanel.drawNumber(g, this.numberImages[0], Map.experience, 80, 135,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 5, false);
			drawFrame(g, 120, 135, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], this.heroLayer.totalExp, 126,
					135, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
		} else {
			TextPanel.drawNumber(g, this.numberImages[0], Map.level, 66, 54,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			// These x positions come from labelX, barWidth and panelX rather than constants, so
			// changing those fields moves the readouts.
			TextPanel.drawNumber(g, this.numberImages[0], Map.hp,
					this.labelX - 7, 55,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			drawFrame(g, 166, 55, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], Map.maxHp, 175, 55,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.mp, 139, 73,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			drawFrame(g, 166, 73, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], Map.maxMp, 175, 73,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.weaponAttack[this.heldWeapon], 133,
					95, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 3, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.defence, 186, 94,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.accuracy, 120, 114,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.dodge, 186,
					114, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.critChance, 179, 134,
					this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 2, false);
			drawFrame(g, 197, 134, 0, 11);
			TextPanel.drawNumber(g, this.numberImages[0], Board.capacity, this.barWidth,
					187, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 5, false);
			TextPanel.drawNumber(g, this.numberImages[0], Map.experience, this.panelX - 35,
					209, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 5, false);
			drawFrame(g, 168, 209, 0, 10);
			TextPanel.drawNumber(g, this.numberImages[0], this.heroLayer.totalExp, 180,
					209, this.numberImages[0].getWidth() / 12,
					this.numberImages[0].getHeight(), 4, false);
		}
		// Leaves the clip at full screen for whatever paints after this.
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
	}

	/**
	 * Synchronized so that two concurrent callers cannot both see a null thread and start two
	 * threads. Once thread is set, further calls do nothing.
	 */
	void startThread2() {
		synchronized (this) {
			if (this.thread == null) {
				// needsReset is static and is set before the thread starts running.
				GameMain.needsReset = true;
				this.thread = new Thread(this);
				this.thread.start();
			}
		}
	}

    /**
     * Handles one key press. While tabContentFocused is false, left and right change pages. characterTab
     * picks the page and tabStripIndex moves the opposite way, so once the back key has set them to 0
     * and 7 they keep adding up to 7. For example, one left press turns 0 and 7 into 7 and 0.
     */
    public void handleCharacterMenuKey(int key) {
        if (!tabContentFocused) {
            if (key == -7) {
                subState = 0;
                characterTab = 0;
                tabStripIndex = 7;
                monsterLayer.moveX = 0;
                monsterLayer.moveY = 0;
                isInvincible = true;
                if (monsterLayer.onMap) {
                    heroLayer.spawn(heroLayer.getX(0) + 22, heroLayer.getY(0) - 10, (short) 215, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
                }
            } else if (key == 52 || key == 2) {
                characterTab--;
                tabStripIndex++;
                dialog.clear();
                if (characterTab < 0) {
                    characterTab = 7;
                }
                if (tabStripIndex > 7) {
                    tabStripIndex = 0;
                }
                slotPickerCursor = 0;
                dialog.clear();
            } else if (key == 54 || key == 5) {
                characterTab++;
                tabStripIndex--;
                dialog.clear();
                if (characterTab > 7) {
                    characterTab = 0;
                }
                if (tabStripIndex < 0) {
                    tabStripIndex = 7;
                }
                slotPickerCursor = 0;
                dialog.clear();
            }
        }
        // keys are handled by the page currently shown
        switch (characterTab) {
            case 1:
                handleWeaponTabKey(key);
                break;

            case 2:
                handleSkillTabKey(key);
                break;

            // This is the inventory page. Attribute 0 of the selected item decides what happens.
            // Types 0 and 10 are used up to restore MP or HP. Types 1 to 4 go into equippedItems[type
            // - 1]. Types 5 to 9 can only be discarded. consumableMenuOpen, equipMenuOpen and discardPromptOpen
            // open a type's menu, and itemConfirmOpen opens a yes/no over it, where yesNoChoice 0 is
            // yes.
            case 3:
                if (key == 1 || key == 50) {
                    if (inventoryFocused && board.itemCount() >= 0) {
                        if (!equipMenuOpen && !discardPromptOpen && !consumableMenuOpen && !pickingQuickSlot) {
                            board.moveUp(board.cursor);
                            dialog.clear();
                            for (int i = 0; i < 4; i++) {
                                if (equippedItems[i][0] == -1) {

                                }
                            }

                        }
                    }
                } else if (key == 6 || key == 56) {
                    if (inventoryFocused && board.itemCount() >= 0) {
                        if (!equipMenuOpen && !discardPromptOpen && !consumableMenuOpen && !pickingQuickSlot) {
                            board.moveDown(board.cursor);
                            dialog.clear();
                            for (int i = 0; i < 4; i++) {
                                if (equippedItems[i][0] == -1) {

                                }
                            }

                        }
                    }
                } else if (key == 52 || key == 2) {
                    // slotPickerCursor is held within 0..2 because it indexes the shortcut slots
                    // written on select.
                    if (pickingQuickSlot) {
                        if (slotPickerCursor == 0) {
                            slotPickerCursor = 0;
                        } else {
                            slotPickerCursor--;
                        }
                    } else if (itemConfirmOpen) {
                        // In a yes/no prompt, yesNoChoice moves only between 0 and 1. The
                        // consumable menu below moves actionMenuChoice within 0..2.
                        if (yesNoChoice == 1) {
                            yesNoChoice = 0;
                        }
                    } else if (equipMenuOpen) {
                        if ((!itemConfirmOpen) && actionMenuChoice == 1) {
                            actionMenuChoice = 0;
                        }
                    } else if (discardPromptOpen) {
                        if ((!itemConfirmOpen) && actionMenuChoice == 1) {
                            actionMenuChoice = 0;
                        }
                    } else if (consumableMenuOpen) {
                        if (!itemConfirmOpen) {
                            actionMenuChoice--;
                            if (actionMenuChoice < 0) {
                                actionMenuChoice = 0;
                            }
                        }
                    }
                } else if (key == 54 || key == 5) {
                    if (pickingQuickSlot) {
                        if (slotPickerCursor == 2) {
                            slotPickerCursor = 2;
                        } else {
                            slotPickerCursor++;
                        }
                    } else if (itemConfirmOpen) {
                        if (yesNoChoice == 0) {
                            yesNoChoice = 1;
                        }
                    } else if (equipMenuOpen) {
                        if ((!itemConfirmOpen) && actionMenuChoice == 0) {
                            actionMenuChoice = 1;
                        }
                    } else if (discardPromptOpen) {
                        if ((!itemConfirmOpen) && actionMenuChoice == 0) {
                            actionMenuChoice = 1;
                        }
                    } else if (consumableMenuOpen) {
                        if (!itemConfirmOpen) {
                            actionMenuChoice++;
                            if (actionMenuChoice > 2) {
                                actionMenuChoice = 2;
                            }
                        }
                    }
                } else if (key == 53 || key == -6 || key == 8) {
                    // The first select gives the inventory focus and sets tabContentFocused, which stops
                    // left and right from changing pages until the inventory is left again.
                    if (!inventoryFocused) {
                        inventoryFocused = true;
                        tabContentFocused = true;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;
                        dialog.clear();
                    } else {
                        // An empty inventory cannot be used, so select drops focus and unlocks
                        // page switching (see the else branch below).
                        if (board.itemCount() != 0) {
                            if (TextUtil.getValue(board.selectedItem(), 0) == 0) {
                                // While pickingQuickSlot, select stores the item id in shortcut slot
                                // slotPickerCursor. The (byte) cast keeps only the low 8 bits, so an
                                // id must fit in -128..127 to survive.
                                if (pickingQuickSlot) {
                                    quickSlots[slotPickerCursor] = (byte) board.selectedItem();
                                    consumableMenuOpen = false;
                                    itemConfirmOpen = false;
                                    yesNoChoice = 0;
                                    actionMenuChoice = 0;
                                } else if (consumableMenuOpen) {
                                    if (itemConfirmOpen) {
                                        if (actionMenuChoice == 0) {
                                            if (yesNoChoice == 0) {
                                                if (TextUtil.getValue(board.selectedItem(), 0) == 0) {
                                                    // MP is restored only when below the maximum. The
                                                    // gain comes from attribute 7 and is clamped
                                                    // afterwards, e.g. mp 40, max 50 and a gain of 30
                                                    // give 70, then 50. At full MP the item is kept and
                                                    // notice 4 is shown.
                                                    if (Map.mp < Map.maxMp) {
                                                        Map.mp += TextUtil.getValue(board.selectedItem(), 7);
                                                        board.useSelected(1);
                                                        dialog.clear();
                                                        if (Map.mp > Map.maxMp) {
                                                            Map.mp = Map.maxMp;
                                                        }
                                                    } else {
                                                        fullNoticeShown = true;
                                                        fullNoticeKind = 4;
                                                        monsterLayer.messagePending = true;

                                                    }
                                                    consumableMenuOpen = false;
                                                    itemConfirmOpen = false;
                                                    yesNoChoice = 0;
                                                    actionMenuChoice = 0;
                                                } else {
                                                    consumableMenuOpen = false;
                                                    itemConfirmOpen = false;
                                                    yesNoChoice = 0;
                                                    actionMenuChoice = 0;
                                                }
                                            } else if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        } else if (actionMenuChoice == 1) {
                                            if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        } else if (actionMenuChoice == 2) {
                                            // Option 2 discards the item. If autoHealSlots[1][0] then
                                            // names an item the inventory holds none of, that entry
                                            // is reset to -1.
                                            if (yesNoChoice == 0) {
                                                board.removeSelected();
                                                if (autoHealSlots[1][0] != -1) {
                                                    if (board.countOf(autoHealSlots[1][0]) <= 0) {
                                                        autoHealSlots[1][0] = -1;
                                                    }
                                                }
                                                dialog.clear();
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            } else if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        }
                                    } else if (actionMenuChoice == 0 || actionMenuChoice == 1 || actionMenuChoice == 2) {
                                        if (actionMenuChoice == 1) {
                                            pickingQuickSlot = true;
                                            itemConfirmOpen = false;
                                            consumableMenuOpen = false;
                                            itemConfirmOpen = false;
                                            yesNoChoice = 0;
                                            actionMenuChoice = 0;
                                        } else {
                                            itemConfirmOpen = true;
                                        }
                                    }

                                } else if (!consumableMenuOpen) {
                                    consumableMenuOpen = true;
                                    actionMenuChoice = 0;
                                }
                            } else if (TextUtil.getValue(board.selectedItem(), 0) == 10) {
                                if (pickingQuickSlot) {
                                    consumableMenuOpen = false;
                                    itemConfirmOpen = false;
                                    yesNoChoice = 0;
                                    actionMenuChoice = 0;
                                    quickSlots[slotPickerCursor] = (byte) board.selectedItem();
                                } else if (consumableMenuOpen) {
                                    if (itemConfirmOpen) {
                                        if (actionMenuChoice == 0) {
                                            if (yesNoChoice == 0) {

                                                // An item with attribute 4 equal to 6 restores HP
                                                // from attribute 7 and MP from attribute 8. It is
                                                // used up if either one is below its maximum, and it
                                                // shows no notice when both are full.
                                                if (TextUtil.getValue(board.selectedItem(), 4) == 6) {
                                                    if ((Map.hp < Map.maxHp) || (Map.mp < Map.maxMp)) {
                                                        Map.hp += TextUtil.getValue(board.selectedItem(), 7);
                                                        Map.mp += TextUtil.getValue(board.selectedItem(), 8);
                                                        board.useSelected(1);
                                                        dialog.clear();
                                                    }
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else {
                                                    // Other type 10 items restore HP only. At full HP
                                                    // the item is kept and notice 3 is shown.
                                                    if (Map.hp < Map.maxHp) {
                                                        Map.hp += TextUtil.getValue(board.selectedItem(), 7);
                                                        board.useSelected(1);
                                                        dialog.clear();
                                                        if (Map.hp > Map.maxHp) {
                                                            Map.hp = Map.maxHp;
                                                        }
                                                    } else {
                                                        fullNoticeShown = true;
                                                        fullNoticeKind = 3;
                                                        monsterLayer.messagePending = true;

                                                    }
                                                }
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            } else if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        } else if (actionMenuChoice == 1) {
                                            if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        } else if (actionMenuChoice == 2) {
                                            if (yesNoChoice == 0) {
                                                // Type 10 items clear autoHealSlots[0][0] where type 0
                                                // items clear autoHealSlots[1][0].
                                                board.removeSelected();
                                                if (autoHealSlots[0][0] != -1) {
                                                    if (board.countOf(autoHealSlots[0][0]) <= 0) {
                                                        autoHealSlots[0][0] = -1;
                                                    }
                                                }
                                                dialog.clear();
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                                dialog.clear();
                                            } else if (yesNoChoice == 1) {
                                                consumableMenuOpen = false;
                                                itemConfirmOpen = false;
                                                yesNoChoice = 0;
                                                actionMenuChoice = 0;
                                            }
                                        }
                                    } else if (actionMenuChoice == 0 || actionMenuChoice == 1 || actionMenuChoice == 2) {
                                        if (actionMenuChoice == 1) {
                                            slotPickerCursor = 0;
                                            pickingQuickSlot = true;
                                            itemConfirmOpen = false;
                                            consumableMenuOpen = false;
                                            itemConfirmOpen = false;
                                            yesNoChoice = 0;
                                            actionMenuChoice = 0;
                                        } else {
                                            itemConfirmOpen = true;
                                        }
                                    }

                                } else if (!consumableMenuOpen) {
                                    consumableMenuOpen = true;
                                    actionMenuChoice = 0;
                                }

                            } else if ((TextUtil.getValue(board.selectedItem(), 0) > 0) && TextUtil.getValue(board.selectedItem(), 0) < 5) {
                                // equipment: swap the item into its slot and update the stats
                                if (itemConfirmOpen) {
                                    if (actionMenuChoice == 0) {
                                        if (yesNoChoice == 0) {
                                            // Equipping swaps stats. The old item's power
                                            // (attribute 8) and ten times its attribute 7 are
                                            // taken from defence and maxHp before the new item's
                                            // values are added. For example, replacing an
                                            // attribute 7 of 2 with one of 5 changes maxHp by -20
                                            // + 50 = +30. The old item goes back into the
                                            // inventory.
                                            if (TextUtil.getValue(board.selectedItem(), 0) == 1) {
                                                if (equippedItems[0][0] != -1) {
                                                    Map.defence -= TextUtil.getValue(equippedItems[0][0], 8);
                                                    Map.maxHp -= TextUtil.getValue(equippedItems[0][0], 7) * 10;

                                                    Map.defence += TextUtil.getValue(board.selectedItem(), 8);
                                                    Map.maxHp += TextUtil.getValue(board.selectedItem(), 7) * 10;
                                                    board.add(equippedItems[0][0], 1);
                                                } else {
                                                    equippedItems[0][0] = board.selectedItem();
                                                    Map.defence += TextUtil.getValue(equippedItems[0][0], 8);
                                                    Map.maxHp += TextUtil.getValue(equippedItems[0][0], 7) * 10;

                                                }
                                                // The slot is set from the selection before
                                                // removeSelected takes the new item out of the
                                                // inventory.
                                                equippedItems[0][0] = board.selectedItem();
                                                board.removeSelected();
                                                equipMenuOpen = false;
                                                itemConfirmOpen = false;
                                                actionMenuChoice = 0;
                                                yesNoChoice = 0;
                                            } else if (TextUtil.getValue(board.selectedItem(), 0) == 2) {
                                                if (equippedItems[1][0] != -1) {
                                                    Map.defence -= TextUtil.getValue(equippedItems[1][0], 8);
                                                    Map.maxHp -= TextUtil.getValue(equippedItems[1][0], 7) * 10;

                                                    Map.defence += TextUtil.getValue(board.selectedItem(), 8);
                                                    Map.maxHp += TextUtil.getValue(board.selectedItem(), 7) * 10;

                                                    board.add(equippedItems[1][0], 1);
                                                } else {
                                                    equippedItems[1][0] = board.selectedItem();
                                                    Map.defence += TextUtil.getValue(equippedItems[1][0], 8);
                                                    Map.maxHp += TextUtil.getValue(equippedItems[1][0], 7) * 10;
                                                }
                                                equippedItems[1][0] = board.selectedItem();

                                                board.removeSelected();
                                                equipMenuOpen = false;
                                                itemConfirmOpen = false;
                                                actionMenuChoice = 0;
                                                yesNoChoice = 0;
                                            } else if (TextUtil.getValue(board.selectedItem(), 0) == 3) {
                                                if (equippedItems[2][0] != -1) {
                                                    Map.maxHp -= TextUtil.getValue(equippedItems[2][0], 7) * 10;
                                                    Map.defence -= TextUtil.getValue(equippedItems[2][0], 8);
                                                    Map.defence += TextUtil.getValue(board.selectedItem(), 8);
                                                    Map.maxHp += TextUtil.getValue(board.selectedItem(), 7) * 10;
                                                    board.add(equippedItems[2][0], 1);
                                                } else {
                                                    equippedItems[2][0] = board.selectedItem();
                                                    Map.defence += TextUtil.getValue(equippedItems[2][0], 8);
                                                    Map.maxHp += TextUtil.getValue(equippedItems[2][0], 7) * 10;
                                                }
                                                equippedItems[2][0] = board.selectedItem();
                                                board.removeSelected();
                                                equipMenuOpen = false;
                                                itemConfirmOpen = false;
                                                actionMenuChoice = 0;
                                                yesNoChoice = 0;
                                            } else if (TextUtil.getValue(board.selectedItem(), 0) == 4) {
                                                if (equippedItems[3][0] != -1) {
                                                    Map.defence -= TextUtil.getValue(equippedItems[3][0], 8);
                                                    Map.maxHp -= TextUtil.getValue(equippedItems[3][0], 7) * 10;

                                                    Map.defence += TextUtil.getValue(board.selectedItem(), 8);
                                                    Map.maxHp += TextUtil.getValue(board.selectedItem(), 7) * 10;
                                                    board.add(equippedItems[3][0], 1);
                                                } else {
                                                    equippedItems[3][0] = board.selectedItem();
                                                    Map.defence += TextUtil.getValue(equippedItems[3][0], 8);
                                                    Map.maxHp += TextUtil.getValue(equippedItems[3][0], 7) * 10;

                                                }
                                                equippedItems[3][0] = board.selectedItem();
                                                board.removeSelected();
                                                equipMenuOpen = false;
                                                itemConfirmOpen = false;
                                                actionMenuChoice = 0;
                                                yesNoChoice = 0;
                                            }
                                            dialog.clear();
                                        } else if (yesNoChoice == 1) {
                                            equipMenuOpen = false;
                                            itemConfirmOpen = false;
                                            actionMenuChoice = 0;
                                            yesNoChoice = 0;
                                        }
                                    } else if (actionMenuChoice == 1) {
                                        if (yesNoChoice == 0) {
                                            itemConfirmOpen = false;
                                            equipMenuOpen = false;
                                            actionMenuChoice = 0;
                                            yesNoChoice = 0;
                                            board.removeSelected();
                                            changed3 = false;
                                            dialog.clear();
                                        } else if (yesNoChoice == 1) {
                                            itemConfirmOpen = false;
                                            equipMenuOpen = false;
                                            actionMenuChoice = 0;
                                            yesNoChoice = 0;
                                        }

                                    }
                                } else if (equipMenuOpen) {
                                    if (actionMenuChoice == 0) {
                                        itemConfirmOpen = true;
                                    } else if (actionMenuChoice == 1) {
                                        itemConfirmOpen = true;
                                    }

                                } else if (discardPromptOpen) {
                                    if (actionMenuChoice == 0) {
                                        itemConfirmOpen = true;
                                    } else if (actionMenuChoice == 1) {
                                        itemConfirmOpen = true;
                                    }

                                } else if (!equipMenuOpen) {
                                    equipMenuOpen = true; 
                                }

                            } else if ((TextUtil.getValue(board.selectedItem(), 0) > 4) && TextUtil.getValue(board.selectedItem(), 0) < 10) {

                                if (discardPromptOpen) {
                                    if (yesNoChoice == 0) {
                                        board.removeSelected();
                                        dialog.clear();
                                        discardPromptOpen = false;
                                        itemConfirmOpen = false;
                                        yesNoChoice = 0;

                                    } else if (yesNoChoice == 1) {
                                        discardPromptOpen = false;
                                        itemConfirmOpen = false;
                                        yesNoChoice = 0;

                                    }
                                } else if (!discardPromptOpen) {
                                    discardPromptOpen = true;
                                    itemConfirmOpen = true;
                                    yesNoChoice = 0;

                                }
                            }

                        } else {
                            consumableMenuOpen = false;
                            tabContentFocused = false;
                            itemConfirmOpen = false;
                            yesNoChoice = 0;
                            inventoryFocused = consumableMenuOpen;
                            actionMenuChoice = 0;
                        }
                    }
                } 

                // The back key reaches this point only while tabContentFocused is set, since otherwise
                // the code above has already switched to page 0. It closes one level at a time:
                // the slot picker first, then a confirmation, the consumable menu, the discard
                // prompt, the equipment menu, and last the inventory itself, which also unlocks
                // page switching.
                if (key == -7) {
                    if (pickingQuickSlot) {
                        consumableMenuOpen = false;
                        itemConfirmOpen = false;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;
                        pickingQuickSlot = false;
                    } else if (itemConfirmOpen) {
                        discardPromptOpen = false;
                        itemConfirmOpen = false;
                        yesNoChoice = 0;

                    } else if (consumableMenuOpen) {
                        consumableMenuOpen = false;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;
                    } else if (discardPromptOpen) {
                        discardPromptOpen = false;
                        itemConfirmOpen = false;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;
                    } else if (equipMenuOpen) {
                        equipMenuOpen = false;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;

                    } else if (inventoryFocused) {
                        dialog.clear();
                        inventoryFocused = false;
                        yesNoChoice = 0;
                        actionMenuChoice = 0;
                        tabContentFocused = false;
                    }

                }
                break;

            case 5:
                handleAutoHealTabKey(key);
                break;

            case 6:
                handleSynthesisTabKey(key);
                break;

            case 7:
                handleInlayTabKey(key);
                break;

        }
    }


    /**
     * This is drawn only while tutorialHintVisible is set.
     */
    public void drawDialog(Graphics g) {

        if (tutorialHintVisible) {
            drawPanel(g, 0, 0, screenWidth - 16, 41);
            // The clip is restored to the whole screen after the panel so that the text and
            // portrait are not cut off.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            // The text is set only when the dialog is idle, so a running message is not restarted
            // on every frame.
            if (dialog.isEmpty()) {
                dialog.clear();
                // The text wraps at screenWidth - 30, 14 pixels inside the panel width of
                // screenWidth - 16.
                dialog.setText(creditText, screenWidth - 30, 70, true, 0, 0xffffff);
            }
            dialog.draw(g, 5, 10);

            // The x position depends on imgBack's width, not storyScreen's. y 42 is just below the
            // 41-pixel panel.
            storyScreen.drawEmotionBubble(g, screenWidth - imgBack.getWidth() / 2, 42);

        }
    }

    /**
     * Handles one key press. Up and down step through skillTable with wraparound. Left and right
     * move by a column of seven or adjust the open two-option choice. Confirm acts on the
     * innermost open layer, and -7 closes it.
     */
    public void handleSkillTabKey(int key) {
        // 50, 56, 52, 54 and 53 are Canvas.KEY_NUM2, KEY_NUM8, KEY_NUM4, KEY_NUM6 and KEY_NUM5, so
        // the keypad digits work alongside the other listed keys.
        if (key == 50 || key == Canvas.UP) {
            // The cursor only moves on the item list itself. While any sub-dialog is open, up and
            // down do nothing but clear the dialog.
            if (!skillActionMenuOpen && !choosingSkillHotkey && !skillUpgradePromptOpen && tabContentFocused) {
                highlightedSkill--;
                if (highlightedSkill < 0) {
                    // Wraps from the first row to the last.
                    highlightedSkill = ((byte) (skillTable.length - 1));
                }
            }
            // The dialog is cleared on every navigation press, even one that moves nothing.
            dialog.clear();
            return;
        } else if (key == 56 || key == Canvas.DOWN) {
            if (!skillActionMenuOpen && !choosingSkillHotkey && !skillUpgradePromptOpen && tabContentFocused) {
                highlightedSkill++;
                if (highlightedSkill > skillTable.length - 1) {
                    highlightedSkill = 0;
                }
            }
            dialog.clear();
            return;
        } else if (key == 52 || key == Canvas.LEFT) {
            if (tabContentFocused) {
                if (choosingSkillHotkey) {
                    slotPickerCursor--;
                    if (slotPickerCursor < 0) {
                        slotPickerCursor = 0;
                    }
                } else if (skillUpgradePromptOpen) {
                    // Two-option choices: yesNoChoice and actionMenuChoice stay within 0..1 and do not
                    // wrap.
                    if (yesNoChoice == 0) {
                        yesNoChoice = 0;
                    } else {
                        yesNoChoice--;
                    }
                } else if (!skillActionMenuOpen && !choosingSkillHotkey && !skillUpgradePromptOpen) {
                    // Moves one column left, seven slots per column. On underflow, adding length +
                    // 1 lands on the previous column one row lower. If that overshoots the table,
                    // it jumps to length - 7. With 21 rows, slot 2 goes to -5 and then 17, and
                    // slot 6 goes to -1 and then 21, which is clamped to 14.
                    highlightedSkill -= 7;
                    if (highlightedSkill < 0) {
                        highlightedSkill += skillTable.length + 1;
                        if (highlightedSkill >= skillTable.length) {
                            highlightedSkill = (byte) (skillTable.length - 7);
                        }
                    }
                } else if (skillActionMenuOpen) {
                    if (skillYesNoOpen) {
                        if (yesNoChoice == 0) {
                            yesNoChoice = 0;
                        } else {
                            yesNoChoice--;
                        }
                    } else if (actionMenuChoice == 0) {
                        actionMenuChoice = 0;
                    } else {
                        actionMenuChoice--;
                    }
                }
            }
            dialog.clear();
            return;
        } else if (key == 54 || key == Canvas.RIGHT) {
            if (tabContentFocused) {
                if (choosingSkillHotkey) {
                    slotPickerCursor++;
                    if (slotPickerCursor > 3) {
                        slotPickerCursor = 3;
                    }
                } else if (skillUpgradePromptOpen) {
                    if (yesNoChoice == 1) {
                        yesNoChoice = 1;
                    } else {
                        yesNoChoice++;
                    }
                } else if (!skillActionMenuOpen && !choosingSkillHotkey && !skillUpgradePromptOpen) {
                    // Mirror of the left move. With 21 rows, slot 15 goes to 22, and subtracting
                    // 22 gives 0. Slot 14 goes to 21, which equals the length, and 21 - 15 gives
                    // 6.
                    highlightedSkill += 7;
                    if (highlightedSkill > skillTable.length) {
                        highlightedSkill -= skillTable.length + 1;
                    } else if (highlightedSkill == skillTable.length) {
                        highlightedSkill -= skillTable.length - 6;
                    }
                } else if (skillActionMenuOpen) {
                    if (skillYesNoOpen) {
                        if (yesNoChoice == 1) {
                            yesNoChoice = 1;
                        } else {
                            yesNoChoice++;
                        }
                    } else if (actionMenuChoice == 1) {
                        actionMenuChoice = 1;
                    } else {
                        actionMenuChoice++;
                    }
                }
            }
            dialog.clear();
            return;
        } else if (key == 53 || key == -6 || key == 8) {
            // The first confirm press only opens the board; later presses act on it.
            if (!tabContentFocused) {
                dialog.clear();
                tabContentFocused = true;
                skillListFocused = true;
            } else if (skillListFocused) {
                if (choosingSkillHotkey) {
                    dirty = true;
                    // Stores the highlighted row in the chosen equip position. slotPickerCursor is
                    // clamped to 0..3, so skillHotkeys needs at least four entries.
                    skillHotkeys[slotPickerCursor] = highlightedSkill;
                } else if (skillUpgradePromptOpen) {
                    if (yesNoChoice == 0) {
                        // A maxed row raises maxLevelShown but falls through. The level check
                        // below then skips the purchase.
                        if (skillTable[highlightedSkill][1] == 5) {
                            maxLevelShown = true;
                            monsterLayer.inWater = true;
                        }
                        // A locked row never reaches the money check. It pauses the player, raises
                        // skillLockedShown and closes the prompt.
                        if (skillTable[highlightedSkill][5] != 0) {
                            monsterLayer.inWater = true;
                            skillLockedShown = true;
                            skillUpgradePromptOpen = false;
                            skillYesNoOpen = false;
                            yesNoChoice = 0;
                        } else {
                            if (skillTable[highlightedSkill][1] != 5) {
                                if (Board.gold >= skillTable[highlightedSkill][4]) {
                                    // Slots 3, 10 and 17 only level up when column 0 of their row
                                    // holds 13. Otherwise no level is gained and no money is
                                    // taken, but the prompt still closes below.
                                    if (highlightedSkill == 3) {
                                        if (skillTable[3][0] == 13) {
                                            skillTable[highlightedSkill][1]++;
                                            skillTable[highlightedSkill][2] += 3;
                                            Board.gold -= skillTable[highlightedSkill][4];
                                        }
                                    } else if (highlightedSkill == 10) {
                                        if (skillTable[10][0] == 13) {
                                            skillTable[highlightedSkill][1]++;
                                            skillTable[highlightedSkill][2] += 3;
                                            Board.gold -= skillTable[highlightedSkill][4];
                                        }
                                    } else if (highlightedSkill == 17) {
                                        if (skillTable[17][0] == 13) {
                                            skillTable[highlightedSkill][1]++;
                                            skillTable[highlightedSkill][2] += 3;
                                            Board.gold -= skillTable[highlightedSkill][4];
                                        }
                                    } else if (highlightedSkill == 4) {
                                        // Slots 4 and 11 raise the bonus value of the three rows
                                        // above them (0–2 and 7–9) by 3 per level, not their own.
                                        skillTable[highlightedSkill][1]++;
                                        skillTable[0][2] += 3;
                                        skillTable[1][2] += 3;
                                        skillTable[2][2] += 3;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 5) {
                                        skillTable[highlightedSkill][1]++;
                                        // These slots add to static totals in Map instead of to
                                        // their own row. Only column 1 of the selected row changes
                                        // here.
                                        Map.maxHp += 30;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 6) {
                                        skillTable[highlightedSkill][1]++;
                                        Map.accuracy++;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 11) {
                                        skillTable[highlightedSkill][1]++;
                                        skillTable[7][2] += 3;
                                        skillTable[8][2] += 3;
                                        skillTable[9][2] += 3;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 12) {
                                        skillTable[highlightedSkill][1]++;
                                        Map.maxMp += 20;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 13) {
                                        skillTable[highlightedSkill][1]++;
                                        Map.dodge += 2;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 18) {
                                        skillTable[highlightedSkill][1]++;
                                        skillTable[14][2] += 3;
                                        skillTable[15][2] += 3;
                                        skillTable[16][2] += 3;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    } else if (highlightedSkill == 19) {
                                        skillTable[highlightedSkill][1]++;
                                        Map.critChance++;
                                        Board.gold -= skillTable[highlightedSkill][4];
                                    }
                                    dialog.clear();
                                    skillTable[highlightedSkill][4] += 300;
                                } else {
                                    goldShortShown = true;
                                    monsterLayer.inWater = true;
                                }
                            }
                            skillUpgradePromptOpen = false;
                            skillYesNoOpen = false;
                            yesNoChoice = 0;
                        }
                    } else {
                        skillUpgradePromptOpen = false;
                        skillYesNoOpen = false;
                        yesNoChoice = 0;
                    }
                } else if (skillActionMenuOpen) {
                    if (skillYesNoOpen) {
                        if (actionMenuChoice == 0) {
                            if (yesNoChoice == 0) {
                                // A maxed row sets the notice flags but still falls through. The
                                // level check below then skips the purchase.
                                if (skillTable[highlightedSkill][1] == 5) {
                                    maxLevelShown = true;
                                    monsterLayer.inWater = true;
                                    skillUpgradePromptOpen = false;
                                    skillYesNoOpen = false;
                                    yesNoChoice = 0;
                                }
                                // skillActionMenuOpen is cleared before the purchase check, so this dialog
                                // closes whether or not the buy succeeds.
                                skillActionMenuOpen = false;
                                if (skillTable[highlightedSkill][5] == 0) {
                                    if (skillTable[highlightedSkill][1] != 5) {
                                        if (Board.gold >= skillTable[highlightedSkill][4]) {
                                            skillTable[highlightedSkill][1]++;
                                            // Any row bought through this dialog raises all three
                                            // Map.attackBonus entries by 3, whichever row is
                                            // selected. It then raises its own cost by 300.
                                            Map.weaponAttack[0] += 3;
                                            Map.weaponAttack[1] += 3;
                                            Map.weaponAttack[2] += 3;
                                            Board.gold -= skillTable[highlightedSkill][4];
                                            dialog.clear();
                                            skillTable[highlightedSkill][4] += 300;
                                        } else {
                                            goldShortShown = true;
                                            monsterLayer.inWater = true;
                                        }
                                    }
                                    // Unlock chain, run after the purchase so a row that has just
                                    // reached level 5 opens its successor on the same press. Row 1
                                    // opens when row 0 is maxed and row 2 when row 1 is, and
                                    // likewise 7→8→9 and 14→15→16. Rows 3, 10 and 17 open only
                                    // when all three rows of their group are at level 5. The same
                                    // block is repeated under actionMenuChoice == 1, so keep both
                                    // copies identical.
                                    if (skillTable[0][1] == 5) {
                                        skillTable[1][5] = 0;
                                    }
                                    if (skillTable[1][1] == 5) {
                                        skillTable[2][5] = 0;
                                    }
                                    if (skillTable[7][1] == 5) {
                                        skillTable[8][5] = 0;
                                    }
                                    if (skillTable[8][1] == 5) {
                                        skillTable[9][5] = 0;
                                    }
                                    if (skillTable[14][1] == 5) {
                                        skillTable[15][5] = 0;
                                    }
                                    if (skillTable[15][1] == 5) {
                                        skillTable[16][5] = 0;
                                    }
                                    if (skillTable[0][1] == 5 && skillTable[1][1] == 5 && skillTable[2][1] == 5) {
                                        skillTable[3][5] = 0;
                                    }
                                    if (skillTable[7][1] == 5 && skillTable[8][1] == 5 && skillTable[9][1] == 5) {
                                        skillTable[10][5] = 0;
                                    }
                                    if (skillTable[14][1] == 5 && skillTable[15][1] == 5 && skillTable[16][1] == 5) {
                                        skillTable[17][5] = 0;
                                    }
                                    yesNoChoice = 0;
                                    changed = true;
                                    skillYesNoOpen = false;
                                } else {
                                    skillYesNoOpen = false;
                                    monsterLayer.inWater = true;
                                    skillLockedShown = true;
                                }
                            } else if (yesNoChoice == 1) {
                                skillYesNoOpen = false;
                                skillActionMenuOpen = false;
                                yesNoChoice = 0;
                            }
                        } else if (actionMenuChoice == 1) {
                            if (yesNoChoice == 0) {
                                // Choosing the second option on an unlocked row first re-runs the
                                // unlock chain. It then enters equip mode (choosingSkillHotkey), where left
                                // and right pick one of four equip positions.
                                if (skillTable[highlightedSkill][5] == 0) {
                                    if (skillTable[0][1] == 5) {
                                        skillTable[1][5] = 0;
                                    }
                                    if (skillTable[1][1] == 5) {
                                        skillTable[2][5] = 0;
                                    }
                                    if (skillTable[7][1] == 5) {
                                        skillTable[8][5] = 0;
                                    }
                                    if (skillTable[8][1] == 5) {
                                        skillTable[9][5] = 0;
                                    }
                                    if (skillTable[14][1] == 5) {
                                        skillTable[15][5] = 0;
                                    }
                                    if (skillTable[15][1] == 5) {
                                        skillTable[16][5] = 0;
                                    }
                                    if (skillTable[0][1] == 5 && skillTable[1][1] == 5 && skillTable[2][1] == 5) {
                                        skillTable[3][5] = 0;
                                    }
                                    if (skillTable[7][1] == 5 && skillTable[8][1] == 5 && skillTable[9][1] == 5) {
                                        skillTable[10][5] = 0;
                                    }
                                    if (skillTable[14][1] == 5 && skillTable[15][1] == 5 && skillTable[16][1] == 5) {
                                        skillTable[17][5] = 0;
                                    }
                                    skillActionMenuOpen = false;
                                    choosingSkillHotkey = true;
                                    exitRequested2 = true;
                                    skillYesNoOpen = false;
                                    yesNoChoice = 0;
                                    changed = true;
                                } else {
                                    monsterLayer.inWater = true;
                                    skillYesNoOpen = false;
                                    skillActionMenuOpen = false;
                                    yesNoChoice = 0;
                                    changed = true;
                                    skillLockedShown = true;
                                }
                            } else if (yesNoChoice == 1) {
                                skillYesNoOpen = false;
                                skillActionMenuOpen = false;
                                yesNoChoice = 0;
                                changed = true;
                            }
                        }
                    } else if (actionMenuChoice == 0) {
                        skillYesNoOpen = true;
                    } else if (actionMenuChoice == 1) {
                        skillYesNoOpen = true;
                    }
                } else if (!skillActionMenuOpen) {
                    // Slots 0–2, 7–9 and 14–16 open the two-choice skillActionMenuOpen dialog. The other slots
                    // open the upgrade prompt (skillUpgradePromptOpen with skillYesNoOpen) unless the last condition
                    // also holds.
                    if (highlightedSkill < 3 || (highlightedSkill > 6 && highlightedSkill < 10) || (highlightedSkill > 13 && highlightedSkill < 17) || skillTable[highlightedSkill][0] == 13) {
                        skillActionMenuOpen = true;
                    } else {
                        skillUpgradePromptOpen = true;
                        skillYesNoOpen = true;
                    }
                }
            }
        } else if (key == -7) {
            // The back key unwinds one layer per press, innermost first. Equip mode returns to the
            // skillActionMenuOpen dialog, then come the upgrade prompt, the skillActionMenuOpen dialog, the skillYesNoOpen menu and
            // finally the board itself. Keep the checks in this order, because several flags can
            // be set at once.
            if (choosingSkillHotkey) {
                choosingSkillHotkey = false;
                skillActionMenuOpen = true;
                yesNoChoice = 0;
                actionMenuChoice = 0;
            } else if (skillUpgradePromptOpen) {
                skillUpgradePromptOpen = false;
                skillYesNoOpen = false;
                yesNoChoice = 0;
                actionMenuChoice = 0;
            } else if (skillActionMenuOpen && !skillYesNoOpen) {
                skillActionMenuOpen = false;
                actionMenuChoice = 0;
            } else if (skillActionMenuOpen && skillYesNoOpen) {
                skillActionMenuOpen = false;
                skillYesNoOpen = false;
                yesNoChoice = 0;
            } else if (skillYesNoOpen) {
                skillYesNoOpen = false;
                tabContentFocused = false;
                skillActionMenuOpen = false;
                yesNoChoice = 0;
            } else if (skillListFocused) {
                dialog.clear();
                skillListFocused = false;
                tabContentFocused = false;
                skillActionMenuOpen = false;
                highlightedSkill = 0;
                enemyCount = 0;
                killCount = 0;
                yesNoChoice = 0;
            }
        }
    }

    /**
     * Draws up to ten rows of gridLogic, 22 px apart, each with its main icon and per-entry icons and
     * counts. The confirmation and message overlays are drawn on top.
     */
    public void drawSynthesisTab(Graphics g) {
        g.setColor(40, 71, 121);
        // Ten background bars, one per visible row, each starting one pixel above its row's y.
        for (int i = 0; i < 10; i++) {
            g.fillRect(30, i * 22 + 29, 176, 16);
        }
        drawFrame(g, 30, 30, 1, frameImages, 4, 0);
        drawFrame(g, 30, 52, 1, frameImages, 4, 1);
        drawFrame(g, 30, 74, 1, frameImages, 4, 2);
        drawFrame(g, 30, 96, 1, frameImages, 4, 0);
        drawFrame(g, 30, 118, 1, frameImages, 4, 1);
        drawFrame(g, 30, 140, 1, frameImages, 4, 2);
        drawFrame(g, 30, 162, 1, frameImages, 4, 0);
        drawFrame(g, 30, 184, 1, frameImages, 4, 1);
        drawFrame(g, 30, 206, 1, frameImages, 4, 2);
        drawFrame(g, 30, 228, 1, frameImages, 4, 0);
        synthesisRecipeCount = (byte) gridLogic.size();
        pageSize = 4;
        visibleRows = 9;
        for (int index = scrollOffset; index < gridLogic.size(); index++) {
            // The first visible row always sits at y = 30 whatever scrollOffset is. With
            // scrollOffset 3, index 3 is drawn at y 30 and index 4 at y 52.
            int y = 30 + (22 * index) - (scrollOffset * 22);
            int element = gridLogic.get(index, 1);
            // itemIconSheet is used as a strip of 62 equal cells. The clip is set to one cell, and
            // the image is shifted left by cell index × cell width so only that cell shows. With
            // 10 px cells, cell 5 is drawn from x = 30 - 50 = -20.
            g.setClip(30, y, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            int rowX = 30;
            Image arrowImage = this.itemIconSheet;
            g.drawImage(arrowImage, rowX - TextUtil.getValue(element, 4) * (arrowImage.getWidth() / 62), y, 0);
            for (int j = 0; j < gridLogic.get(index, 5); j++) {
                if (index == 3 || index == 7 || index == 11 || index == 12) {
                    drawFrame(g, j * 50 + 76, y + 3, 1, 11);
                    // The digit strip is passed as twelve equal cells.
                    TextPanel.drawNumber(g, numberImages[0], gridLogic.getCount(index, j), j * 50 + 83, y + 3, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
                    g.setClip(rowX + 30 + (50 * j), y, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
                    g.drawImage(itemIconSheet, rowX + 30 + (50 * j) - (itemIconSheet.getWidth() / 62 * gridLogic.getIcon(index, j)), y, 0);
                } else {
                    drawFrame(g, j * 50 + 176, y + 3, 1, 11);
                    TextPanel.drawNumber(g, numberImages[0], gridLogic.getCount(index, j), j * 50 + 183, y + 3, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
                    g.setClip(160 + (50 * j), y, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
                    g.drawImage(itemIconSheet, 160 + (50 * j) - (itemIconSheet.getWidth() / 62 * gridLogic.getIcon(index, j)), y, 0);
                }
            }
            if (synthesisCursor == index && synthesisListFocused) {
                g.setClip(28, y - 2, cursorImage.getWidth(), cursorImage.getHeight());
                g.drawImage(cursorImage, 28, y - 2, 0);
                if (dialog.isFinished()) {
                    dialog.clear();
                    dialog.setText("H\u1ee3p\u00a0Th\u00e0nh\uff1a" + TextUtil.getText(gridLogic.get(synthesisCursor, 1), 1), screenWidth - 100, 40, false, 40, 0xFFFFFF);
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
        if (synthesisConfirmOpen) {
            drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            switch (yesNoChoice) {
                case 0:
                    // arrowImage is a four-cell strip. Cells 2 and 3 are drawn on either side of
                    // the highlighted button: the left button for yesNoChoice 0 and the right for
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
        if (shortageNoticeShown) {
            drawPanel(g, screenWidth / 2 - 30, screenHeight / 2 - 16, 64, 36);
            g.setColor(255, 255, 255);
            g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0c\u1ee7a\u00a0b\u1ea1n\u00a0kh\u00f4ng\u00a0\u0111\u1ee7", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0c\u1ee7a\u00a0b\u1ea1n\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2, 0);
        }
        if (synthesisDoneShown) {
            drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("H\u1ee3p\u00a0Th\u00e0nh\u00a0th\u00e0nh\u00a0c\u00f4ng", screenWidth / 2 - font.stringWidth("H\u1ee3p\u00a0Th\u00e0nh\u00a0th\u00e0nh\u00a0c\u00f4ng") / 2, screenHeight / 2, 0);
            // Post-increment: the message shows while the old tick is 0..16 and clears on the draw
            // where it is 17. It therefore stays for 18 frames, and the byte never overflows. The
            // player is unpaused when it ends.
            int tick = synthesisDoneTimer;
            synthesisDoneTimer = (byte) (tick + 1);
            if (tick > 16) {
                synthesisDoneTimer = 0;
                synthesisDoneShown = false;
                monsterLayer.inWater = false;
            }
        }
        if (synthesisFailedShown) {
            drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0kh\u00f4ng\u00a0\u0111\u1ee7", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2 - 5, 0);
            int tick = synthesisFailedTimer;
            synthesisFailedTimer = (byte) (tick + 1);
            if (tick > 16) {
                synthesisFailedTimer = 0;
                synthesisFailedShown = false;
                monsterLayer.inWater = false;
            }
        }
    }


    
    public void keyReleased2(int keyCode) {
    }

    public void applyCommand(int n) {
        switch (n) {
            case 0: {
                monsterLayer.bonusFactor = 4;
                flags[0] = 1;
                Settings.saveValue(monsterLayer.bonusFactor);
                Settings.saveFlags(flags, (byte) 2);
                return;
            }

            case 1: {
                monsterLayer.difficulty2 = 4;
                flags[1] = 1;
                Settings.saveValue(monsterLayer.difficulty2);
                return;
            }

            case 2: {
                board.add(6, 99);
                return;
            }

            case 3: {
                board.add(16, 1);
                board.add(26, 1);
                board.add(36, 1);
                board.add(46, 1);
                flags[2] = 1;
                break;
            }

            case 4: {
                Board.gold += 10000;
                flags[2] = 1;
                break;
            }
            case 5: {

                storyScreen.transitionReady = true;
                flags[3] = 1;
                break;
            }
            case '\u0006': {

                gameState = 3;
                subState = 0;
                heroLayer.reset(0, false);
                Map.hp = Map.maxHp;

                break;
            }

        }

    }

    public void drawAutoHealTab(Graphics graphics) {
        int pipX;
        int pipY;
        int itemY;
        int itemX;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 176-pixel-wide screens use a tighter layout
        if (screenWidth == 176) {
            autoHealRowsX = 23;
            autoHealRowsY = 38;
            leftX = 16;
            topY = 39;
            boostValue = 44;
            slotBX = 127;
            slotDX = 149;
            slotCX = 135;
            row1Y = 43;
            row2Y = 62;
            pipY = 37;
            pipX = 33;

        } else {
            autoHealRowsX = 43;
            autoHealRowsY = 58;
            leftX = 45;
            topY = 59;
            boostValue = 64;
            slotBX = 147;
            slotDX = 169;
            slotCX = 155;
            row1Y = 63;
            row2Y = 82;
            pipY = 57;
            pipX = 53;

        }
        graphics.setColor(40, 71, 121);
        graphics.fillRect(autoHealRowsX, autoHealRowsY, 139, 18);
        graphics.fillRect(autoHealRowsX, autoHealRowsY + 19, 139, 18);
        for (int i = 0; i < 2; i++) {
            drawFrame(graphics, leftX, topY + i * 19, 1, frameImages, 4, 1);
            if (autoHealRowsFocused && autoHealRow == i) {
                graphics.setClip(leftX - 2, topY - 2 + i * 19, cursorImage.getWidth(), cursorImage.getHeight());
                graphics.drawImage(cursorImage, leftX - 2, topY - 2 + i * 19, 0);
            }

        }
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.columns; col++) {
                int item = board.getItem(col, row);
                if (screenWidth == 176) {
                    itemX = 88;
                    itemY = row * 20 + 116;
                } else {
                    itemX = 116;
                    itemY = row * 20 + 126;
                }
                graphics.setColor(70, 110, 170);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(73, 110, 170);
                graphics.drawRect(itemX + 20 - 90, itemY - 5, 135, 21);
                if (item >= 0) {
                    graphics.setColor(255, 255, 255);
                    graphics.drawString(TextUtil.getText(item, 1), itemX + 10, itemY - 2, Graphics.TOP | Graphics.HCENTER);
                    graphics.setClip(itemX - 70, itemY - 3, itemIconSheet.getWidth() / 60, itemIconSheet.getHeight());
                    graphics.drawImage(itemIconSheet, itemX - 70 - TextUtil.getValue(item, 4) * (itemIconSheet.getWidth() / 60), itemY - 3, 0);
                }
                if (choosingAutoHealItem) {
                    if (board.getCursorColumn() == col && board.getCursorRow() == row) {
                        graphics.setClip(itemX - 72, itemY - 5, cursorImage.getWidth(), cursorImage.getHeight());
                        graphics.drawImage(cursorImage, itemX - 72, itemY - 5, 0);
                    }
                    if (dialog.isEmpty() && TextUtil.getText(board.selectedItem(), 2) != null && board.getSelectedCount() != 0) {
                        dialog.clear();
                        dialog.setText(TextUtil.getText(board.selectedItem(), 2), screenWidth - 100, 50, true, 0, 16777215);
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
        TextPanel.drawNumber(graphics, numberImages[0], autoHpPercent, slotCX, row1Y, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, numberImages[0], autoMpPercent, slotCX, row2Y, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        drawFrame(graphics, slotDX, row1Y, 0, 11);
        drawFrame(graphics, slotDX, row2Y, 0, 11);

        for (int healRow = 0; healRow < 2; healRow++) {

            for (int pip = 0; pip < 9; pip++) {
                if (pip < autoHealSlots[healRow][1]) {
                    drawFrame(graphics, pip * 8 + pipX + 23, pipY + 4 + healRow * 19, 0, frameImages, 2, 1);
                } else {
                    drawFrame(graphics, pip * 8 + pipX + 23, pipY + 4 + healRow * 19, 0, frameImages, 2, 0);
                }
            }
        }
        if (autoHealSlots[0][0] != -1) {
            graphics.setClip(leftX, topY, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            graphics.drawImage(itemIconSheet, leftX - (itemIconSheet.getWidth() / 62) * TextUtil.getValue(autoHealSlots[0][0], 4), topY, 0);
        }
        if (autoHealSlots[1][0] != -1) {
            graphics.setClip(leftX, topY + 19, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            graphics.drawImage(itemIconSheet, leftX - (itemIconSheet.getWidth() / 62) * TextUtil.getValue(autoHealSlots[1][0], 4), topY + 19, 0);
        }
        if (confirmingAutoHealItem) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - (57 + arrowImage.getWidth() / 4);
            dialogY = screenHeight / 2 - 9;

            switch (yesNoChoice) {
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

        for (i = 0; i < boardCellsY; ++i) {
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


    public boolean haltHero() {

        if (heldWeapon == 0) {
            if (heroLayer.getAction(0) == 9 || heroLayer.getAction(0) == 0 || heroLayer.getAction(0) == 6 ||
                    heroLayer.getAction(0) == 55 || heroLayer.getAction(0) == 56 || heroLayer.getAction(0) == 57) {
                heroLayer.setAction(0, 6, 0);

            } else if (heroLayer.getAction(0) == 10 || heroLayer.getAction(0) == 1 || heroLayer.getAction(0) == 7 ||
                    heroLayer.getAction(0) == 58 || heroLayer.getAction(0) == 59 || heroLayer.getAction(0) == 60) {
                heroLayer.setAction(0, 7, 0);

            } else if (heroLayer.getAction(0) == 11 || heroLayer.getAction(0) == 2 || heroLayer.getAction(0) == 8 ||
                    heroLayer.getAction(0) == 61 || heroLayer.getAction(0) == 62 || heroLayer.getAction(0) == 63) {
                heroLayer.setFrame(0, heroLayer.getFrame(0));
                heroLayer.setAction(0, 8, 0);
            } else {
                heroLayer.setAction(0, 6, 0);
            }
        } else if (heldWeapon == 1) {
            if (heroLayer.getAction(0) == 27 || heroLayer.getAction(0) == 24 || heroLayer.getAction(0) == 0 ||
                    heroLayer.getAction(0) == 64 || heroLayer.getAction(0) == 65 || heroLayer.getAction(0) == 66) {
                heroLayer.setAction(0, 24, 0);

            } else if (heroLayer.getAction(0) == 28 || heroLayer.getAction(0) == 25 || heroLayer.getAction(0) == 1 ||
                    heroLayer.getAction(0) == 67 || heroLayer.getAction(0) == 68 || heroLayer.getAction(0) == 69) {
                heroLayer.setAction(0, 25, 0);

            } else if (heroLayer.getAction(0) == 29 || heroLayer.getAction(0) == 26 || heroLayer.getAction(0) == 2 ||
                    heroLayer.getAction(0) == 70 || heroLayer.getAction(0) == 71 || heroLayer.getAction(0) == 72) {
                heroLayer.setFrame(0, heroLayer.getFrame(0));
                heroLayer.setAction(0, 26, 0);
            } else {
                heroLayer.setAction(0, 24, 0);
            }
        } else if (heldWeapon == 2) {
            if (heroLayer.getAction(0) == 43 || heroLayer.getAction(0) == 40 || heroLayer.getAction(0) == 0 ||
                    heroLayer.getAction(0) == 73 || heroLayer.getAction(0) == 74 || heroLayer.getAction(0) == 75) {
                heroLayer.setAction(0, 40, 0);

            } else if (heroLayer.getAction(0) == 44 || heroLayer.getAction(0) == 41 || heroLayer.getAction(0) == 1 ||
                    heroLayer.getAction(0) == 76 || heroLayer.getAction(0) == 77 || heroLayer.getAction(0) == 78) {
                heroLayer.setAction(0, 41, 0);

            } else if (heroLayer.getAction(0) == 45 || heroLayer.getAction(0) == 42 || heroLayer.getAction(0) == 2 ||
                    heroLayer.getAction(0) == 79 || heroLayer.getAction(0) == 80 || heroLayer.getAction(0) == 81) {
                heroLayer.setFrame(0, heroLayer.getFrame(0));
                heroLayer.setAction(0, 42, 0);
            } else {
                heroLayer.setAction(0, 40, 0);
            }
        } else {
            if (heroLayer.getAction(0) == 0 || heroLayer.getAction(0) == 3) {
                heroLayer.setAction(0, 0, 0);
            } else if (heroLayer.getAction(0) == 1 || heroLayer.getAction(0) == 4) {
                heroLayer.setAction(0, 1, 0);
            } else if (heroLayer.getAction(0) == 2 || heroLayer.getAction(0) == 5) {
                heroLayer.setFrame(0, heroLayer.getFrame(0));
                heroLayer.setAction(0, 2, 0);
            }
        }
        heroLayer.targetIndex = -1;
        if (effectLayer.activeId == -1) {
            effectLayer.reset();
        }
        return true;
    }


    public void freeImages() {
        imgList = null;
        buttonImages = null;
        slotImages = null;
        numberImages = null;
        iconImages = null;
        buttonStrips = null;
        cursorImage = null;
        minimapFrameImage = null;
        weaponTabImage = null;
        cursorImage = null;
        tabImage = null;
        backgroundImage = null;
        imgBack = null;
        frameImages = null;
        iconSheet = null;
        tabImages = null;
        itemIconSheet = null;
        panelImage = null;
        heroWeaponImages = null;
        imgFrame = null;
        bannerImages = null;
    }

    public void handleSoftKey(int keyCode) {
        if (keyCode == -6) {
            animFrame3 = 6;
            phase = 0;
            gameState = 6;
        } else if (keyCode == -7) {
            confirmingAutoHealItem = false;
            subState = 4;
        }
    }

    public void drawGoldShortNotice(Graphics graphics) {
        if (goldShortShown) {
            drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0v\u00e0ng", screenWidth / 2 - font.stringWidth("Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0v\u00e0ng") / 2, screenHeight / 2 - 5, 0);
            if (goldShortTicks++ > 16) {
                goldShortTicks = 0;
                goldShortShown = false;
                monsterLayer.inWater = false;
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


    public void drawCellGrid(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(39, 39, 39);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {

                graphics.fillRect(i * 24 + 0, j * 32 + 0, anchorX, anchorY);
            }

        }

    }

    public void handleInlayTabKey(int keyCode) {
        // Each direction accepts two codes: the MIDP numeric key (KEY_NUM2 is 50, KEY_NUM8 56,
        // KEY_NUM4 52, KEY_NUM6 54, KEY_NUM5 53) or the raw value of a Canvas game action constant
        // (UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8). The key code is compared directly;
        // getGameAction is not used.
        if (keyCode != 50 && keyCode != 1) {
            if (keyCode != 56 && keyCode != 6) {
                if (keyCode != 52 && keyCode != 2) {
                    if (keyCode != 54 && keyCode != 5) {
                        // Key code -6 acts the same as fire.
                        if (keyCode != 53 && keyCode != 8 && keyCode != -6) {
                            // Key code -7 backs out one level: confirm to list, list to slots,
                            // slots out of equip mode.
                            if (keyCode == -7) {
                                if (inlayConfirmOpen) {
                                    inlayConfirmOpen = false;
                                    inlayGemListFocused = true;
                                    yesNoChoice = 0;
                                } else if (inlayGemListFocused && !inlaySlotsFocused) {
                                    inlayGemListFocused = false;
                                    inlaySlotsFocused = true;
                                } else if (inlaySlotsFocused) {
                                    dialog.clear();
                                    slotRow = 0;
                                    slotColumn = 2;
                                    inlaySlotsFocused = false;
                                    tabContentFocused = false;
                                    // Cursor pixels 109,27 belong to slot index 2, so the reset
                                    // here must stay in step with slotRow 0, slotColumn 2 and
                                    // inlaySlot 2.
                                    inlayCursorX = 109;
                                    startY = 27;
                                    inlaySlot = 2;
                                }
                            }
                        } else if (inlayConfirmOpen) {
                            if (yesNoChoice == 0) {
                                // each slot accepts one item type and needs a minimum hero level
                                if (inlaySlot == 2) {
                                    // Slot indices map in order onto inlaidGems[0]: 2 to 0, 5 to 1,
                                    // 6 to 2 and so on up to 37 to 19. That gives one entry for
                                    // each of the 20 slots that cursor movement can reach.
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 50 && Map.level >= 1) {
                                        // -1 marks an empty slot. The worn item is returned to the
                                        // board before it is overwritten, so swapping never drops
                                        // it.
                                        if (inlaidGems[0][0] != -1) {
                                            board.add(inlaidGems[0][0], 1);
                                        }
                                        inlaidGems[0][0] = board.selectedItem();
                                    } else {
                                        // This flag is set both when the item type does not fit
                                        // the slot and when the hero's level is too low.
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 5) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 53 && Map.level >= 10) {
                                        if (inlaidGems[0][1] != -1) {
                                            board.add(inlaidGems[0][1], 1);
                                        }
                                        inlaidGems[0][1] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 6) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 51 && Map.level >= 5) {
                                        if (inlaidGems[0][2] != -1) {
                                            board.add(inlaidGems[0][2], 1);
                                        }
                                        inlaidGems[0][2] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 7) {
                                    // Column-2 slots 7, 17, 27 and 37 take any item whose field 7
                                    // is 10, and they need no level.
                                    if (TextUtil.getValue(board.selectedItem(), 7) == 10) {
                                        if (inlaidGems[0][3] != -1) {
                                            board.add(inlaidGems[0][3], 1);
                                        }
                                        inlaidGems[0][3] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 8) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 52 && Map.level >= 5) {
                                        if (inlaidGems[0][4] != -1) {
                                            board.add(inlaidGems[0][4], 1);
                                        }
                                        inlaidGems[0][4] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 9) {
                                    // Slots 5 and 9 share type 53 and the level 10 minimum. Slots
                                    // 15 and 19 share type 57. Slots 30, 32 and 34 share type 61.
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 53 && Map.level >= 10) {
                                        if (inlaidGems[0][5] != -1) {
                                            board.add(inlaidGems[0][5], 1);
                                        }
                                        inlaidGems[0][5] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 12) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 54 && Map.level >= 10) {
                                        if (inlaidGems[0][6] != -1) {
                                            board.add(inlaidGems[0][6], 1);
                                        }
                                        inlaidGems[0][6] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 15) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 57 && Map.level >= 20) {
                                        if (inlaidGems[0][7] != -1) {
                                            board.add(inlaidGems[0][7], 1);
                                        }
                                        inlaidGems[0][7] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 16) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 55 && Map.level >= 15) {
                                        if (inlaidGems[0][8] != -1) {
                                            board.add(inlaidGems[0][8], 1);
                                        }
                                        inlaidGems[0][8] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 17) {
                                    if (TextUtil.getValue(board.selectedItem(), 7) == 10) {
                                        if (inlaidGems[0][9] != -1) {
                                            board.add(inlaidGems[0][9], 1);
                                        }
                                        inlaidGems[0][9] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 18) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 56 && Map.level >= 15) {
                                        if (inlaidGems[0][10] != -1) {
                                            board.add(inlaidGems[0][10], 1);
                                        }
                                        inlaidGems[0][10] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 19) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 57 && Map.level >= 20) {
                                        if (inlaidGems[0][11] != -1) {
                                            board.add(inlaidGems[0][11], 1);
                                        }
                                        inlaidGems[0][11] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 22) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 58 && Map.level >= 20) {
                                        if (inlaidGems[0][12] != -1) {
                                            board.add(inlaidGems[0][12], 1);
                                        }
                                        inlaidGems[0][12] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 26) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 59 && Map.level >= 25) {
                                        if (inlaidGems[0][13] != -1) {
                                            board.add(inlaidGems[0][13], 1);
                                        }
                                        inlaidGems[0][13] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 27) {
                                    if (TextUtil.getValue(board.selectedItem(), 7) == 10) {
                                        if (inlaidGems[0][14] != -1) {
                                            board.add(inlaidGems[0][14], 1);
                                        }
                                        inlaidGems[0][14] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 28) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 60 && Map.level >= 25) {
                                        if (inlaidGems[0][15] != -1) {
                                            board.add(inlaidGems[0][15], 1);
                                        }
                                        inlaidGems[0][15] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 30) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 61 && Map.level >= 30) {
                                        if (inlaidGems[0][16] != -1) {
                                            board.add(inlaidGems[0][16], 1);
                                        }
                                        inlaidGems[0][16] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 32) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 61 && Map.level >= 30) {
                                        if (inlaidGems[0][17] != -1) {
                                            board.add(inlaidGems[0][17], 1);
                                        }
                                        inlaidGems[0][17] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 34) {
                                    if (TextUtil.getValue(board.selectedItem(), 4) == 61 && Map.level >= 30) {
                                        if (inlaidGems[0][18] != -1) {
                                            board.add(inlaidGems[0][18], 1);
                                        }
                                        inlaidGems[0][18] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                } else if (inlaySlot == 37) {
                                    if (TextUtil.getValue(board.selectedItem(), 7) == 10) {
                                        if (inlaidGems[0][19] != -1) {
                                            board.add(inlaidGems[0][19], 1);
                                        }
                                        inlaidGems[0][19] = board.selectedItem();
                                    } else {
                                        inlayFailedShown = true;
                                        monsterLayer.inWater = true;
                                    }
                                }
                                // first item put into a slot grants a random stat bonus
                                if (rollResult == -1 && !inlayFailedShown && inlaidGems[1][inlaySlot] == -1) {
                                    // Field 4 is tested before field 7. An item in one of the
                                    // listed type groups takes that group's bonus even if its
                                    // field 7 is 10.
                                    if (TextUtil.getValue(board.selectedItem(), 4) != 50
                                            && TextUtil.getValue(board.selectedItem(), 4) != 51
                                            && TextUtil.getValue(board.selectedItem(), 4) != 52) {
                                        if (TextUtil.getValue(board.selectedItem(), 4) != 54
                                                && TextUtil.getValue(board.selectedItem(), 4) != 55
                                                && TextUtil.getValue(board.selectedItem(), 4) != 56) {
                                            if (TextUtil.getValue(board.selectedItem(), 4) != 58
                                                    && TextUtil.getValue(board.selectedItem(), 4) != 59
                                                    && TextUtil.getValue(board.selectedItem(), 4) != 60) {
                                                if (TextUtil.getValue(board.selectedItem(), 4) == 61) {
                                                    // nextInt() % 2 yields -1, 0 or 1, and abs folds
                                                    // that to 0 or 1. Each outcome has roughly even
                                                    // odds.
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        Map.weaponAttack[0] += 5;
                                                        Map.weaponAttack[1] += 5;
                                                        Map.weaponAttack[2] += 5;
                                                        Map.maxHp += 80;
                                                        // Every branch puts rollResult back to -1. The gate
                                                        // above requires -1, so skipping this would block
                                                        // all later bonuses.
                                                        rollResult = -1;
                                                    } else {
                                                        Map.weaponAttack[0] += 5;
                                                        Map.weaponAttack[1] += 5;
                                                        Map.weaponAttack[2] += 5;
                                                        Map.maxHp += 80;
                                                        Map.defence += 10;
                                                        rollResult = -1;
                                                    }
                                                } else if (TextUtil.getValue(board.selectedItem(), 4) == 53) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        Map.weaponAttack[0] += 3;
                                                        Map.weaponAttack[1] += 3;
                                                        Map.weaponAttack[2] += 3;
                                                        rollResult = -1;
                                                    } else {
                                                        Map.weaponAttack[0] += 3;
                                                        Map.weaponAttack[1] += 3;
                                                        Map.weaponAttack[2] += 3;
                                                        Map.maxHp += 40;
                                                        rollResult = -1;
                                                    }
                                                } else if (TextUtil.getValue(board.selectedItem(), 4) == 57) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        Map.weaponAttack[0] += 4;
                                                        Map.weaponAttack[1] += 4;
                                                        Map.weaponAttack[2] += 4;
                                                        Map.maxHp += 50;
                                                        rollResult = -1;
                                                    } else {
                                                        Map.weaponAttack[0] += 4;
                                                        Map.weaponAttack[1] += 4;
                                                        Map.weaponAttack[2] += 4;
                                                        Map.maxHp += 50;
                                                        Map.defence += 5;
                                                        rollResult = -1;
                                                    }
                                                } else if (TextUtil.getValue(board.selectedItem(), 7) == 10) {
                                                    rollResult = Math.abs(random.nextInt() % 2);
                                                    if (rollResult == 0) {
                                                        Map.weaponAttack[0] += 8;
                                                        Map.weaponAttack[1] += 8;
                                                        Map.weaponAttack[2] += 8;
                                                        Map.maxHp += 200;
                                                        Map.critChance += 3;
                                                        rollResult = -1;
                                                    } else {
                                                        Map.weaponAttack[0] += 8;
                                                        Map.weaponAttack[1] += 8;
                                                        Map.weaponAttack[2] += 8;
                                                        Map.maxHp += 200;
                                                        Map.defence += 5;
                                                        rollResult = -1;
                                                    }
                                                }
                                            } else {
                                                // Types 58, 59 and 60 give +3 stats, and half the
                                                // time +40 health.
                                                rollResult = Math.abs(random.nextInt() % 2);
                                                if (rollResult == 0) {
                                                    Map.weaponAttack[0] += 3;
                                                    Map.weaponAttack[1] += 3;
                                                    Map.weaponAttack[2] += 3;
                                                    rollResult = -1;
                                                } else {
                                                    Map.weaponAttack[0] += 3;
                                                    Map.weaponAttack[1] += 3;
                                                    Map.weaponAttack[2] += 3;
                                                    Map.maxHp += 40;
                                                    rollResult = -1;
                                                }
                                            }
                                        } else {
                                            // Types 54, 55 and 56 give +2 stats, and half the time
                                            // +20 health.
                                            rollResult = Math.abs(random.nextInt() % 2);
                                            if (rollResult == 0) {
                                                Map.weaponAttack[0] += 2;
                                                Map.weaponAttack[2] += 2;
                                                Map.weaponAttack[1] += 2;
                                                rollResult = -1;
                                            } else {
                                                Map.weaponAttack[0] += 2;
                                                Map.weaponAttack[1] += 2;
                                                Map.weaponAttack[2] += 2;
                                                Map.maxHp += 20;
                                                rollResult = -1;
                                            }
                                        }
                                    } else {
                                        // Types 50, 51 and 52 give +1 stat each, and half the time
                                        // +10 health. A type matched by no branch grants nothing,
                                        // yet still consumes the item and the slot's bonus flag
                                        // below.
                                        rollResult = Math.abs(random.nextInt() % 2);
                                        if (rollResult == 0) {
                                            Map.weaponAttack[0]++;
                                            Map.weaponAttack[1]++;
                                            Map.weaponAttack[2]++;
                                            rollResult = -1;
                                        } else {
                                            Map.weaponAttack[0]++;
                                            Map.weaponAttack[1]++;
                                            Map.weaponAttack[2]++;
                                            Map.maxHp += 10;
                                            rollResult = -1;
                                        }
                                    }
                                    inlaidGems[1][inlaySlot] = 1;
                                }
                                // The gem leaves the bag whenever it goes in; only the first
                                // fill of a slot gives the bonus.
                                if (!inlayFailedShown) {
                                    board.useSelected(1);
                                }
                                // This runs on failure as well, so the dialog always closes back
                                // to the list.
                                changed = true;
                                inlayConfirmOpen = false;
                                inlayGemListFocused = true;
                                yesNoChoice = 0;
                            } else if (yesNoChoice == 1) {
                                inlayConfirmOpen = false;
                                inlayGemListFocused = true;
                                yesNoChoice = 0;
                            }
                        } else if (inlayGemListFocused) {
                            dialog.clear();
                            // Only items whose field 0 lies in 6..9 open the confirm dialog. For
                            // those the sound plays twice.
                            if (TextUtil.getValue(board.selectedItem(), 0) > 5 && TextUtil.getValue(board.selectedItem(), 0) < 10 && !inlayConfirmOpen) {
                                dialog.clear();
                                inlayConfirmOpen = true;
                            }
                        } else if (!inlayGemListFocused && inlaySlotsFocused) {
                            dialog.clear();
                            inlayGemListFocused = true;
                            inlaySlotsFocused = false;
                        } else if (!inlaySlotsFocused) {
                            dialog.clear();
                            // Entering slot mode sets only inlaySlot. The cursor position and
                            // slotRow/slotColumn rely on the values left by the -7 exit path,
                            // which match index 2.
                            inlaySlot = 2;
                            inlaySlotsFocused = true;
                            tabContentFocused = true;
                        }
                    } else {
                        if (inlayConfirmOpen) {
                            // yesNoChoice is kept in 0..1, where 0 equips and 1 cancels.
                            if (yesNoChoice != 1) {
                                yesNoChoice++;
                            }
                        } else if (slotRow == 1) {
                            if (inlaySlot != 9) {
                                inlayCursorX += colDiff;
                                inlaySlot++;
                                slotColumn++;
                            }
                        } else if (slotRow == 3) {
                            if (inlaySlot != 19) {
                                inlayCursorX += colDiff;
                                inlaySlot++;
                                slotColumn++;
                            }
                        } else if (slotRow == 5) {
                            if (inlaySlot != 28) {
                                inlayCursorX += colDiff;
                                inlaySlot++;
                                slotColumn++;
                            }
                        } else if (slotRow == 6 && inlaySlot != 34) {
                            slotColumn += 2;
                            inlaySlot += 2;
                            inlayCursorX += colDiff * 2;
                        }
                        dialog.clear();
                    }
                } else {
                    if (inlayConfirmOpen) {
                        if (yesNoChoice != 0) {
                            yesNoChoice--;
                        }
                    } else if (slotRow == 1) {
                        if (inlaySlot != 5) {
                            inlayCursorX -= colDiff;
                            inlaySlot--;
                            slotColumn--;
                        }
                    } else if (slotRow == 3) {
                        if (inlaySlot != 15) {
                            inlayCursorX -= colDiff;
                            inlaySlot--;
                            slotColumn--;
                        }
                    } else if (slotRow == 5) {
                        if (inlaySlot != 26) {
                            inlayCursorX -= colDiff;
                            inlaySlot--;
                            slotColumn--;
                        }
                    } else if (slotRow == 6 && inlaySlot != 30) {
                        inlaySlot -= 2;
                        slotColumn -= 2;
                        inlayCursorX -= colDiff * 2;
                    }
                    dialog.clear();
                }
            } else {
                if (inlayGemListFocused && !inlaySlotsFocused && !inlayConfirmOpen) {
                    // In the list, the down key advances the selection. Otherwise the cursor moves
                    // down a slot row.
                    board.moveDown(board.cursor);
                } else if (slotColumn == 2 && inlaySlot != 37) {
                    slotRow++;
                    inlaySlot += 5;
                    startY += rowDiff;
                }
                dialog.clear();
            }
        } else {
            if (inlayGemListFocused && !inlaySlotsFocused && !inlayConfirmOpen) {
                board.moveUp(board.cursor);
            } else if (slotColumn == 2 && inlaySlot != 2) {
                slotRow--;
                inlaySlot -= 5;
                startY -= rowDiff;
            }
            dialog.clear();
        }
    }

    /**
     * Shows the gold message while showGoldMessage is set. The menu stays blocked until the timer
     * runs out.
     */
    public void drawNotEnoughGold(Graphics graphics) {
        if (showGoldMessage) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            // The clip is widened to the whole screen so the text is not limited by any clip set
            // earlier.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("V\u00e0ng\u00a0kh\u00f4ng\u00a0\u0111\u1ee7",
                    screenWidth / 2 - font.stringWidth("V\u00e0ng\u00a0kh\u00f4ng\u00a0\u0111\u1ee7") / 2, screenHeight / 2 - 5, 0);
            byte previous = this.messageTimer;
            this.messageTimer = (byte) (previous + 1);
            // The old value is tested after the increment. It runs 0..17, so the message lasts 18
            // calls before the menu is unblocked.
            if (previous > 16) {
                this.messageTimer = 0;
                showGoldMessage = false;
                monsterLayer.inWater = false;
            }
        }
    }

    /**
     * With hideState at 1, the first hide is absorbed by moving it to 2. Later hides pause the
     * game unless gameState is 6.
     */
    protected void hideNotify() {
        if (hideState == 1) {
            hideState++;
        } else if (gameState != 6) {
            // A second hide while already in state 0 must not overwrite the saved state with 0.
            if (gameState != 0) {
                nextState = gameState;
            }
            gameState = 0;
            // Marks that nextState should be restored when the game resumes.
            resumePending = true;
        }
    }

    public int getRecordField(int id) {
        // Reads column 1 of the grid row for this id.
        return grid.get(id, 1);
    }

    /**
     * Shows the closing screen for a fixed number of calls, then resets the game and switches to
     * state 2.
     */
    public void drawThanks(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // 1048575 is 0x0FFFFF: red 0x0F, green 0xFF, blue 0xFF.
        graphics.setColor(1048575);
        graphics.drawString("C\u1ea3m\u00a0\u01a1n\u00a0b\u1ea1n\u00a0\u0111\u00e3\u00a0\u1ee7ng\u00a0h\u1ed9",
                screenWidth / 2
                - font.stringWidth("C\u1ea3m\u00a0\u01a1n\u00a0b\u1ea1n\u00a0\u0111\u00e3\u00a0\u1ee7ng\u00a0h\u1ed9") / 2,
                screenHeight / 2 - 10, 0);
        // The timer counts down and ends when the old value is negative. From 50, that takes 52
        // calls (50 down to -1). It is set back to 50 before leaving, so the next visit starts
        // with a full count.
        byte previous = this.thanksTimer;
        this.thanksTimer = (byte) (previous - 1);
        if (previous < 0) {
            this.thanksTimer = 50;
            stage = 0;
            subState = 0;
            reset();
            setState((byte) 2);
        }
    }

    public int getRecordSlot(int id, int slot) {
        // Slots occupy every second column starting at 8. For example, slot 0 reads column 8 and
        // slot 3 reads column 14.
        return grid.get(id, slot * 2 + 8);
    }

    public void stepProgress() {
        // Loading stops advancing 5 short of loadProgressMax. For example, a loadProgressMax of 20 stops
        // loadProgress at 15. A loadProgressMax below 6 never advances.
        if (loadProgress < loadProgressMax - 5) {
            loadProgress++;
            repaint();
            // serviceRepaints blocks until the pending paint has run, so each loading step is
            // drawn before work continues.
            serviceRepaints();
        }
    }

    /**
     * Action 2 resumes the game, action 3 exits, and any other value is ignored.
     */
    public void runAction(byte action) {
        switch (action) {
            case 2:
                resumeGame();
                break;
            case 3:
                exitGame();
                break;
            default:
                break;
        }
    }

    // Shop screen: shopScreen 0 = choose buy/sell, 1 = buy list, 2 = sell list
    public void handleShopKey(int key) {
        // Each direction accepts either a keypad character code ('2' is 50) or the matching Canvas
        // game-action value (UP is 1).
        if (key == 50 || key == 1) {
            // up
            if (shopScreen == 1) {
                // The list cursor moves only while no confirm box is open.
                if (!shopConfirmOpen) {
                    shopStock.moveUp(shopStock.cursor);
                }
            } else if (shopScreen == 2 && !shopConfirmOpen) {
                board.moveUp(board.cursor);
            }
            dialog.clear();
        } else if (key == 56 || key == 6) {
            // down
            if (shopScreen == 1) {
                if (!shopConfirmOpen) {
                    shopStock.moveDown(shopStock.cursor);
                }
            } else if (shopScreen == 2 && !shopConfirmOpen) {
                board.moveDown(board.cursor);
            }
            dialog.clear();
        } else if (key == 52 || key == 2) {
            // left
            if (shopScreen == 0) {
                // Left and right both just toggle between the two choices, so the direction
                // pressed makes no difference.
                if (buySellChoice == 0) {
                    buySellChoice = 1;
                } else {
                    buySellChoice = 0;
                }
            } else if (shopScreen == 1) {
                if (arrowFocus == 0) {
                    arrowFocus = 1;
                } else {
                    arrowFocus = 0;
                }
            } else if (shopScreen == 2) {
                if (arrowFocus == 0) {
                    arrowFocus = 1;
                } else {
                    arrowFocus = 0;
                }
            }
            dialog.clear();
        } else if (key == 54 || key == 5) {
            // right
            if (shopScreen == 0) {
                if (buySellChoice == 1) {
                    buySellChoice = 0;
                } else {
                    buySellChoice = 1;
                }
            } else if (shopScreen == 1) {
                if (arrowFocus == 1) {
                    arrowFocus = 0;
                } else {
                    arrowFocus = 1;
                }
            } else if (shopScreen == 2) {
                if (arrowFocus == 0) {
                    arrowFocus = 1;
                } else {
                    arrowFocus = 0;
                }
            }
            dialog.clear();
        } else if (key == 53 || key == 8 || key == -6) {
            // fire / left soft key
            dialog.clear();
            // Fire in mode 0 enters the buy list for choice 0 and the sell list for choice 1.
            if (shopScreen == 0) {
                if (buySellChoice == 0) {
                    shopScreen = 1;
                } else {
                    shopScreen = 2;
                }
                dialog.clear();
            } else if (shopScreen == 1) {
                // The first fire press only opens the confirm box. The second acts on
                // arrowFocus, where 0 confirms.
                if (!shopConfirmOpen) {
                    shopConfirmOpen = true;
                } else if (arrowFocus == 0) {
                    // If canBuy fails, the confirm box just closes. If canAfford fails, the
                    // cannot-afford warning is raised and the overlay is blocked.
                    if (shopStock.canBuy(board, 1)) {
                        if (shopStock.canAfford(1, 100)) {
                            shopStock.buy(board, 1, 100);
                            shopConfirmOpen = false;
                            arrowFocus = 0;
                        } else {
                            shopConfirmOpen = false;
                            arrowFocus = 0;
                            goldShortShown = true;
                            monsterLayer.inWater = true;
                        }
                    } else {
                        shopConfirmOpen = false;
                        arrowFocus = 0;
                    }
                } else {
                    shopConfirmOpen = false;
                    arrowFocus = 0;
                }
                dialog.clear();
            } else if (shopScreen == 2) {
                if (!shopConfirmOpen) {
                    dialog.clear();
                    shopConfirmOpen = true;
                } else if (arrowFocus == 0) {
                    // With an empty inventory a confirmed sale does nothing but close the confirm
                    // box.
                    if (board.itemCount() > 0) {
                        // item kinds 5 to 9 cannot be sold
                        if (TextUtil.getValue(board.selectedItem(), 0) != 5
                                && TextUtil.getValue(board.selectedItem(), 0) != 6
                                && TextUtil.getValue(board.selectedItem(), 0) != 7
                                && TextUtil.getValue(board.selectedItem(), 0) != 8
                                && TextUtil.getValue(board.selectedItem(), 0) != 9) {
                            shopStock.sell(board, 1, 10);
                        } else {
                            notForSaleShown = true;
                            monsterLayer.inWater = true;
                        }
                    }
                    // The sale may have used up the last of the selected item.
                    if (board.countOf(board.selectedItem()) <= 0) {
                        dialog.clear();
                    }
                    shopConfirmOpen = false;
                    arrowFocus = 0;
                } else {
                    shopConfirmOpen = false;
                    arrowFocus = 0;
                }
                dialog.clear();
            }
        } else if (key == -7) {
            // right soft key: back
            if (shopScreen == 0) {
                // Backing out of mode 0 closes either shop (equipment or items) and resets the
                // overlay page and item, so the next visit starts at the top.
                monsterLayer.pageIndex = 0;
                monsterLayer.itemIndex = 0;
                monsterLayer.objectInUse = false;
                buySellChoice = 0;
                monsterLayer.equipmentShopOpen = false;
                monsterLayer.itemShopOpen = false;
            } else if (shopScreen == 1) {
                // In a list, back first dismisses an open confirm box; a second back returns to
                // mode 0.
                if (!shopConfirmOpen) {
                    shopScreen = 0;
                } else {
                    shopConfirmOpen = false;
                    arrowFocus = 0;
                }
            } else if (shopScreen == 2) {
                if (!shopConfirmOpen) {
                    shopScreen = 0;
                } else {
                    shopConfirmOpen = false;
                    arrowFocus = 0;
                }
            }
        }
    }

    public void drawMenuBox(Graphics g) {
        g.setColor(240, 166, 72);
        drawPanel(g, screenWidth - 200, screenHeight - 280, screenWidth - 200 - 16, screenHeight - 280 - 16);
    }

    public void drawBrackets(Graphics g, int x, int y, int width) {
        // The bracket image is four quarters wide. The left bracket shows the last quarter and the
        // right bracket shows the third. With a 40 px image, the left bracket uses pixels 30-39
        // and the right uses 20-29.
        g.setClip(x - arrowImage.getWidth() / 4, y - arrowImage.getHeight() / 2, arrowImage.getWidth() / 4, arrowImage.getHeight());
        g.drawImage(arrowImage, x - arrowImage.getWidth() / 4 - arrowImage.getWidth() / 4 * 3, y - arrowImage.getHeight() / 2, 0);
        g.setClip(x + width, y - arrowImage.getHeight() / 2, arrowImage.getWidth() / 4, arrowImage.getHeight());
        g.drawImage(arrowImage, x + width - arrowImage.getWidth() / 4 * 2, y - arrowImage.getHeight() / 2, 0);
    }

    public void drawDigit(Graphics g, int style, int digit, int x, int y) {
        if (digitImages == null) {
            // The digit sheets NUM0.dat to NUM3.dat load on first use, so style must be 0 to 3.
            digitImages = new Image[4];
            for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = Assets.loadImage(new StringBuffer().append("NUM").append(i).append(".dat").toString());
            }
        }
        int frame = digit;
        // Values above 9 draw frame 0.
        if (digit > 9) {
            frame = 0;
        }
        // each digit sheet holds 12 frames side by side
        g.setClip(x, y, digitImages[style].getWidth() / 12, digitImages[style].getHeight());
        // The sheet is shifted left under a one-frame clip. With a 120 px sheet, frames are 10 px
        // wide, and digit 3 shifts it by 30 px so that pixels 30-39 show.
        g.drawImage(digitImages[style], x - digitImages[style].getWidth() / 12 * frame, y, 0);
    }

    public void drawFrame(Graphics g, int x, int y, int index, Image[] images, int frameCount, int frame) {
        // This uses the same clip-and-shift technique for any strip of frameCount equal frames.
        g.setClip(x, y, images[index].getWidth() / frameCount, images[index].getHeight());
        g.drawImage(images[index], x - images[index].getWidth() / frameCount * frame, y, 0);
    }

    void drawImageFrame(Graphics g, int x, int y, Image image, int frameW, int frameNum) {
        g.setClip(x, y, image.getWidth() / frameW, image.getWidth());
        g.drawImage(image, x - image.getWidth() / 4 * frameNum, y, 0);
    }

    public int getStat(int index) {
        // The stat value is read from column 2 of the given grid row.
        return grid.get(index, 2);
    }

    public void drawLoadingScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(46, 26, 7);
        g.fillRect(0, screenHeight - 22, screenWidth, 7);
        g.setColor(254, 191, 112);
        g.fillRect(0, screenHeight - 21, screenWidth, 5);
        g.setColor(37, 49, 83);
        g.fillRect(0, screenHeight - 20, screenWidth, 3);
        g.setColor(85, 110, 220);
        // The bar grows 5 px per unit of loadProgress. For example, 20 gives 100 px.
        g.fillRect(0, screenHeight - 20, loadProgress * 5, 3);
        int frameWidth = iconImage.getWidth() / 3;
        // 176 px wide screens place the icons 4 px below the four-fifths line; all other widths
        // place them 22 px below it.
        if (screenWidth == 176) {
            loadingIconOffset = 4;
        } else {
            loadingIconOffset = 22;
        }
        // the icon of the current step is drawn two pixels lower than the others
        for (int i = 0; i < 3; i++) {
            // intro.frame steps by 2 and wraps after passing 30, so frame / 5 runs from 0 to 6.
            // Values 0-4 mark icon 0, 6-8 icon 1 and 10-14 icon 2. From 16 to 30 no icon is
            // marked, and all three sit raised for eight draws.
            if (menu.loadingStep / 5 == i) {
                g.setClip(screenWidth / 2 - iconImage.getWidth() / 2 + i * frameWidth, screenHeight / 5 * 4 + loadingIconOffset, frameWidth, iconImage.getHeight());
                // The whole strip is drawn at its left edge each time, and the clip picks the i-th
                // third of it.
                g.drawImage(iconImage, screenWidth / 2 - iconImage.getWidth() / 2, screenHeight / 5 * 4 + loadingIconOffset, 0);
            } else {
                g.setClip(screenWidth / 2 - iconImage.getWidth() / 2 + i * frameWidth, screenHeight / 5 * 4 + loadingIconOffset - 2, frameWidth, iconImage.getHeight());
                g.drawImage(iconImage, screenWidth / 2 - iconImage.getWidth() / 2, screenHeight / 5 * 4 + loadingIconOffset - 2, 0);
            }
        }
        menu.loadingStep += 2;
        if (menu.loadingStep > 30) {
            menu.loadingStep = 0;
        }
    }

    public void handleGameOverKey(int key) {
        // The left soft key opens options page 5. The right soft key goes back to the title.
        if (key == -6) {
            animFrame3 = 5;
            phase = 0;
            gameState = 6;
        } else if (key == -7) {
            storyScreen.resetToTitle();
        }
    }

    public void drawBlockedMessage(Graphics g) {
        if (heroLayer.showBlockedMessage) {
            drawPanel(g, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            // The clip is reset to the full screen so that a clip left by an earlier frame draw
            // does not cut the text. The text is centred by subtracting half its pixel width.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("Kh\u00f4ng\u00a0th\u1ec3\u00a0v\u00e0o\u00a0khu\u00a0v\u1ef1c\u00a0n\u00e0y",
                    screenWidth / 2
                    - font.stringWidth("Kh\u00f4ng\u00a0th\u1ec3\u00a0v\u00e0o\u00a0khu\u00a0v\u1ef1c\u00a0n\u00e0y") / 2,
                    screenHeight / 2 - 5, 0);
            // The post-increment shows the message for 18 draws (timer values 0 to 17). The
            // blocking flags and the overlay block are then cleared so movement and input resume.
            if (messageTimer++ > 16) {
                messageTimer = 0;
                heroLayer.blocked = false;
                heroLayer.showBlockedMessage = false;
                monsterLayer.inWater = false;
            }
        }
    }

    public void handleHintKey(int key) {
        // '0' hides the hint. This is only reached when world.handleActionKey has not consumed the
        // key.
        if (key == 48) {
            tutorialHintVisible = false;
        }
    }

    public boolean checkAlive(Graphics g) {
        boolean alive = false;
        // The player counts as alive only with positive HP and no ending reached (endingReached, set
        // when the story's ending caption ends). Otherwise the game goes either to options page 6
        // or to subState 4, the end screen, and false is returned in both cases.
        if (Map.hp > 0 && !endingReached) {
            alive = true;
        } else if (dataLoaded) {
            animFrame3 = 6;
            phase = 0;
            gameState = 6;
        } else {
            subState = 4;
        }
        return alive;
    }

    protected void keyPressed(int keyCode) {
        // The last key is recorded even for code -10, which is otherwise ignored.
        heroLayer.lastKey = keyCode;
        if (keyCode != -10) {
            int key = mapKey(keyCode);
            switch (gameState) {
                case 0:
                    // A key leaves state 0 for nextState only when inputLocked is false and
                    // isReady() returns true.
                    if (!inputLocked) {
                        if (gameState != 2) {
                            if (isReady()) {
                                gameState = nextState;
                            }
                            break;
                        }
                        gameState = nextState;
                    }
                    break;
                case 2:
                    menu.handleKey(key);
                    break;
                case 3:
                    switch (subState) {
                        case 0:
                            {
                                storyScreen.handleTopHintKey(key);
                                storyScreen.handleCaptionKey(key);
                                if (storyScreen.choiceOpen) {
                                    storyScreen.handleChoiceKey(key);
                                }
                                if (!storyScreen.handlePortraitKey(key)) {
                                    handleHintKey(key);
                                }
                                monsterLayer.handleNpcFireKey(key);
                                if (!monsterLayer.inWater) {
                                    if (monsterLayer.healerOpen) {
                                        handleHealerKey(key);
                                    } else if (monsterLayer.equipmentShopOpen) {
                                        handleShopKey(key);
                                    } else if (monsterLayer.itemShopOpen) {
                                        handleShopKey(key);
                                    } else if (monsterLayer.saveScreenOpen) {
                                        // Quick-slot keys only act when no dialog, info, shop or
                                        // chest panel is active.
                                        handleSavePointKey(key);
                                    } else if (key == 42) {
                                        // '*' uses the first quick slot
                                        if (quickSlots[0] != -1) {
                                            // Column 0 holds the item kind. Kind 0 restores MP and
                                            // kind 10 restores HP; a slot holding any other kind
                                            // does nothing. At a full stat, the item is kept and
                                            // fullNoticeKind records which stat was full (1 for MP,
                                            // 0 for HP).
                                            if (TextUtil.getValue(quickSlots[0], 0) == 0) {
                                                if (Map.mp < Map.maxMp) {
                                                    board.consume(quickSlots[0], 1);
                                                    // MP is added first and then clamped. For example,
                                                    // with mp 40, maxMp 50 and a column-7 value of 30,
                                                    // mp becomes 70 and is then cut to 50.
                                                    Map.mp += TextUtil.getValue(quickSlots[0], 7);
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 1;
                                                    // Blocking the overlay stops keyPressed from routing
                                                    // field keys here and to the panel handlers until
                                                    // something clears inputBlocked again.
                                                    monsterLayer.inWater = true;
                                                }
                                            } else if (TextUtil.getValue(quickSlots[0], 0) == 10) {
                                                // Items of kind 10 with column 4 equal to 6 restore
                                                // HP by column 7 and MP by column 8 in one use. They
                                                // are consumed when either stat is below its
                                                // maximum. When both are full, nothing is consumed
                                                // and no warning is shown.
                                                if (TextUtil.getValue(quickSlots[0], 4) == 6) {
                                                    if (Map.hp < Map.maxHp || Map.mp < Map.maxMp) {
                                                        Map.hp += TextUtil.getValue(quickSlots[0], 7);
                                                        Map.mp += TextUtil.getValue(quickSlots[0], 8);
                                                        board.consume(quickSlots[0], 1);
                                                    }
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else if (Map.hp < Map.maxHp) {
                                                    board.consume(quickSlots[0], 1);
                                                    Map.hp += TextUtil.getValue(quickSlots[0], 7);
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 0;
                                                    monsterLayer.inWater = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            // After any quick-slot use, every slot whose item
                                            // count has reached zero or below is removed from the
                                            // inventory and set to -1. All three slots are
                                            // checked, not only the one just pressed, so a slot
                                            // emptied by another path is cleared here too.
                                            if (board.countOf(quickSlots[slot]) <= 0) {
                                                board.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else if (key == 35) {
                                        // '#' uses the second quick slot
                                        if (quickSlots[1] != -1) {
                                            if (TextUtil.getValue(quickSlots[1], 0) == 0) {
                                                if (Map.mp < Map.maxMp) {
                                                    board.consume(quickSlots[1], 1);
                                                    Map.mp += TextUtil.getValue(quickSlots[1], 7);
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 1;
                                                    monsterLayer.inWater = true;
                                                }
                                            } else if (TextUtil.getValue(quickSlots[1], 0) == 10) {
                                                if (TextUtil.getValue(quickSlots[1], 4) == 6) {
                                                    if (Map.hp < Map.maxHp || Map.mp < Map.maxMp) {
                                                        board.consume(quickSlots[1], 1);
                                                        Map.hp += TextUtil.getValue(quickSlots[1], 7);
                                                        Map.mp += TextUtil.getValue(quickSlots[1], 8);
                                                    }
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else if (Map.hp < Map.maxHp) {
                                                    board.consume(quickSlots[1], 1);
                                                    Map.hp += TextUtil.getValue(quickSlots[1], 7);
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 0;
                                                    monsterLayer.inWater = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            if (board.countOf(quickSlots[slot]) <= 0) {
                                                board.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else if (key == 48) {
                                        // '0' uses the third quick slot
                                        if (quickSlots[2] != -1) {
                                            if (TextUtil.getValue(quickSlots[2], 0) == 0) {
                                                if (Map.mp < Map.maxMp) {
                                                    board.consume(quickSlots[2], 1);
                                                    Map.mp += TextUtil.getValue(quickSlots[2], 7);
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 1;
                                                    monsterLayer.inWater = true;
                                                }
                                            } else if (TextUtil.getValue(quickSlots[2], 0) == 10) {
                                                if (TextUtil.getValue(quickSlots[2], 4) == 6) {
                                                    if (Map.hp < Map.maxHp || Map.mp < Map.maxMp) {
                                                        Map.hp += TextUtil.getValue(quickSlots[2], 7);
                                                        Map.mp += TextUtil.getValue(quickSlots[2], 8);
                                                        board.consume(quickSlots[2], 1);
                                                    }
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                    if (Map.mp > Map.maxMp) {
                                                        Map.mp = Map.maxMp;
                                                    }
                                                } else if (Map.hp < Map.maxHp) {
                                                    board.consume(quickSlots[2], 1);
                                                    Map.hp += TextUtil.getValue(quickSlots[2], 7);
                                                    if (Map.hp > Map.maxHp) {
                                                        Map.hp = Map.maxHp;
                                                    }
                                                } else {
                                                    fullNoticeShown = true;
                                                    fullNoticeKind = 0;
                                                    monsterLayer.inWater = true;
                                                }
                                            }
                                        }
                                        for (int slot = 0; slot < 3; slot++) {
                                            if (board.countOf(quickSlots[slot]) <= 0) {
                                                board.remove(quickSlots[slot]);
                                                quickSlots[slot] = -1;
                                            }
                                        }
                                    } else {
                                        monsterLayer.handleObjectFireKey(key);
                                        if (key == -6) {
                                            // The left soft key opens the pause state (subState
                                            // 3) only when a map is loaded, the world is idle and
                                            // isReady() holds. The right soft key opens the map
                                            // state (subState 2) only from mapIndex 1 upward.
                                            if (storyScreen.missionId != -1 && !storyScreen.keysBlocked && isReady()) {
                                                actionHeld = false;
                                                tutorialHintVisible = false;
                                                dialog.clear();
                                                subState = 3;
                                            }
                                        } else if (key == -7 && storyScreen.missionId >= 1 && !storyScreen.keysBlocked && isReady()) {
                                            tutorialHintVisible = false;
                                            dialog.clear();
                                            actionHeld = false;
                                            subState = 2;
                                        }
                                        // This runs after the soft-key checks, so the same press
                                        // that switched subState still reaches the player unless
                                        // a menu is open or the world is busy.
                                        if (!monsterLayer.objectInUse && !storyScreen.keysBlocked) {
                                            heroLayer.handleKey(key);
                                        }
                                    }
                                }
                                break;
                            }
                        case 1:
                            {
                                // PlayState 1 handles the action key before the dialog key, the
                                // reverse of subState 0. It never reaches the panel handlers, the
                                // quick slots or player movement.
                                storyScreen.handleTopHintKey(key);
                                storyScreen.handleCaptionKey(key);
                                if (!storyScreen.handlePortraitKey(key)) {
                                    handleHintKey(key);
                                }
                                if (storyScreen.choiceOpen) {
                                    storyScreen.handleChoiceKey(key);
                                }
                                monsterLayer.handleNpcFireKey(key);
                                break;
                            }
                        case 2:
                            // Map and pause screens ignore keys while the overlay is blocked.
                            if (!monsterLayer.inWater) {
                                handleCharacterMenuKey(key);
                            }
                            break;
                        case 3:
                            if (!monsterLayer.inWater) {
                                handlePauseMenuKey(key);
                            }
                            break;
                        case 4:
                            // While the "no saved data" notice is up, the death screen ignores all keys.
                            if (!exitRequested) {
                                handleEndScreenKey(key);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    handleMenuKey3(key);
                    break;
                case 7:
                    handleHelpKey(key);
                    break;
                case 8:
                    handleGameOverKey(key);
                    break;
                case 10:
                    // From state 10 only the right soft key returns to play.
                    if (key == -7) {
                        gameState = 3;
                    }
                    break;
                case 21:
                    handleCreditsKey(key);
                    break;
                default:
                    break;
            }
        }
    }

    protected void keyReleased(int key) {
        // Key code -10 is ignored entirely.
        if (key != -10) {
            int mappedKey = mapKey(key);
            switch (gameState) {
                case 3: {
                    switch (subState) {
                        case 0: {
                            // Key releases reach heroLayer only in gameState 3, subState 0, while the
                            // monsterLayer is neither inWater nor objectInUse. One of these must also hold:
                            // equipmentShopOpen is false, or itemShopOpen, saveScreenOpen or healerOpen is set. The
                            // notices set monsterLayer.inWater to true, which blocks input until they
                            // end.
                            if (!monsterLayer.inWater && (!monsterLayer.equipmentShopOpen || monsterLayer.itemShopOpen || monsterLayer.saveScreenOpen || monsterLayer.healerOpen) && !monsterLayer.objectInUse) {
                                heroLayer.onKeyReleased(mappedKey);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    public void drawMpFullNotice(Graphics graphics) {
        if (mpFullShown) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("MP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y", screenWidth / 2 - font.stringWidth("MP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y") / 2, screenHeight / 2 - 5, 0);

            // Post-increment means tick holds the value from before this call. The notice
            // therefore stays up for 18 calls (ticks 0 to 17), then closes and gives input back by
            // clearing monsterLayer.inWater.
            byte tick = flashTick++;
            if (tick > 16) {
                flashTick = 0;
                mpFullShown = false;
                monsterLayer.inWater = false;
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
        switch (mapLoader.page) {
            case 1:
                if (key == 50
                    || key == 1
                    || key == 56
                    || key == 6
                    || key != -7) {
                    if (key == -6) {
                        mapLoader.page = mapLoader.lastPage;
                    } else if (key == -7) {
                        return handled;
                    }
                } else {
                    dialog.clear();
                    gameState = 3;
                    return handled;
                }
                break;
            case 3:
                if (key == -6 || key == 8 || key == 53) {
                    mapLoader.select();
                } else if (key == -7) {
                    gameState = 3;
                    mapLoader.back();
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

    public int monsterAttack(int type) {
        return grid.get(type, 5);
    }

    public void shakeScreen(Graphics graphics) {
        if (shaking) {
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
            // reaches 8 and indexes past the table. The shake ends after shakeCycles + 1 full
            // cycles.
            if (shakeStep > offsets.length - arrowCount) {
                shakeCycleCount++;
                shakeStep = 0;
                if (shakeCycleCount > shakeCycles) {
                    shakeCycleCount = 0;
                    monsterLayer.lastHitCritical = false;
                    shaking = false;
                }
            }
        }
    }

    /**
     * Handles the list, selection and edit modes. autoHealRow is the list row and stays within 0..1 here.
     * Up stops at 0 and down stops at 1.
     */
    public void handleAutoHealTabKey(int key) {
        if (key == 50 || key == 1) {
            if (autoHealRowsFocused && !choosingAutoHealItem && !confirmingAutoHealItem) {
                if (autoHealRow == 0) {
                    autoHealRow = 0;
                } else {
                    autoHealRow--;
                    if (board.getAvailable() > 9) {
                        board.setMode(10);
                    }
                }
            } else if (choosingAutoHealItem && !confirmingAutoHealItem) {
                dialog.clear();
                board.moveUp(board.cursor);
            }
        } else if (key == 56 || key == 6) {
            if (autoHealRowsFocused && !choosingAutoHealItem && !confirmingAutoHealItem) {
                if (autoHealRow == 1) {
                    autoHealRow = 1;
                } else {
                    autoHealRow++;
                }

            } else if (choosingAutoHealItem && !confirmingAutoHealItem) {
                dialog.clear();
                board.moveDown(board.cursor);
            }
        } else if (key == 54 || key == 5) {
            if (autoHealRowsFocused) {
                // Right and left step autoHealSlots[autoHealRow][1] within 0..9 and the matching cost by 10
                // within 0..90. When decreasing, a cost of 10 or less drops straight to 0, for
                // example 10 becomes 0 and 90 becomes 80.
                if (autoHealSlots[autoHealRow][1] >= 9) {
                    autoHealSlots[autoHealRow][1] = 9;
                } else {
                    autoHealSlots[autoHealRow][1]++;
                }
                if (autoHealRow == 0) {
                    if (autoHpPercent >= 90) {
                        autoHpPercent = 90;
                    } else {
                        autoHpPercent += 10;
                    }

                } else if (autoHealRow == 1) {
                    if (autoMpPercent >= 90) {
                        autoMpPercent = 90;
                    } else {
                        autoMpPercent += 10;
                    }
                }
            } else if (confirmingAutoHealItem) {
                if (yesNoChoice == 1) {
                    yesNoChoice = 1;
                } else {
                    yesNoChoice++;
                }
            }
        } else if (key == 52 || key == 2) {
            if (autoHealRowsFocused) {
                if (autoHealSlots[autoHealRow][1] <= 0) {
                    autoHealSlots[autoHealRow][1] = 0;
                } else {
                    autoHealSlots[autoHealRow][1]--;
                }
                if (autoHealRow == 0) {
                    if (autoHpPercent <= 10) {
                        autoHpPercent = 0;
                    } else {
                        autoHpPercent -= 10;
                    }

                } else if (autoHealRow == 1) {
                    if (autoMpPercent <= 10) {
                        autoMpPercent = 0;
                    } else {
                        autoMpPercent -= 10;
                    }
                }
            } else if (confirmingAutoHealItem) {
                if (yesNoChoice == 0) {
                    yesNoChoice = 0;
                } else {
                    yesNoChoice--;
                }
            }

        } else if (key == 53 || key == 8 || key == -6) {
            if (confirmingAutoHealItem) {
                if (yesNoChoice == 0) {

                    // A group-0 item is stored in autoHealSlots[1][0] and a group-10 item in
                    // autoHealSlots[0][0]. Any other group is discarded, but editing still ends.
                    if (TextUtil.getValue(board.selectedItem(), 0) == 0) {
                        autoHealSlots[1][0] = board.selectedItem();
                    } else if (TextUtil.getValue(board.selectedItem(), 0) == 10) {
                        autoHealSlots[0][0] = board.selectedItem();
                    }
                    confirmingAutoHealItem = false;
                    yesNoChoice = 0;
                } else {
                    yesNoChoice = 0;
                    confirmingAutoHealItem = false;
                }
            } else if (!autoHealRowsFocused && !choosingAutoHealItem) {
                dialog.clear();
                autoHealRowsFocused = true;
                tabContentFocused = true;
            } else if (autoHealRowsFocused) {

                if (autoHealRow == 0) {

                    if (!choosingAutoHealItem) {
                        if (board.itemCount() != 0) {
                            autoHealRowsFocused = false;
                            choosingAutoHealItem = true;
                            board.setMode(10);

                            // If nothing is available in the chosen mode, selection is rolled back
                            // and the list stays open.
                            if (board.getAvailable() <= 0) {
                                choosingAutoHealItem = false;
                                autoHealRowsFocused = true;
                            }
                        } else {
                            autoHealRowsFocused = true;
                        }
                        // The list row goes back to 0 whether or not selection started.
                        autoHealRow = 0;
                    }

                } else if (autoHealRow == 1) {
                    if (!choosingAutoHealItem) {
                        if (board.itemCount() != 0) {
                            autoHealRowsFocused = false;
                            choosingAutoHealItem = true;
                            board.setMode(0);

                            if (board.getAvailable() <= 0) {
                                choosingAutoHealItem = false;
                                autoHealRowsFocused = true;
                            }
                        } else {
                            autoHealRowsFocused = true;
                        }
                        autoHealRow = 0;
                    }
                }
            } else if (choosingAutoHealItem) {
                confirmingAutoHealItem = true;

            }
        } else if (key == -7) {
            // Each back branch leaves one level and resets the board mode to -1.
            if (confirmingAutoHealItem && !autoHealRowsFocused && skillYesNoOpen) {
                dialog.clear();
                confirmingAutoHealItem = false;
                board.setMode(-1);
            } else if (confirmingAutoHealItem) {

                dialog.clear();
                confirmingAutoHealItem = false;
                autoHealRowsFocused = true;
                choosingAutoHealItem = false;
                board.setMode(-1);
            } else if (autoHealRowsFocused && !choosingAutoHealItem) {
                dialog.clear();
                autoHealRowsFocused = false;
                tabContentFocused = false;
                board.setMode(-1);
            } else if (choosingAutoHealItem && !autoHealRowsFocused) {
                dialog.clear();
                autoHealRowsFocused = true;
                choosingAutoHealItem = false;
                board.setMode(-1);
            }

        }
    }

    /**
     * Shown only on calls where haltHero() also returns true, and messageTick advances only
     * on those calls. fullNoticeKind 3 and 4 use the full-width panel and the others the 70-pixel one.
     * Values other than 0, 1, 3 and 4 draw the panel with no text.
     */
    public void drawErrorNotice(Graphics graphics) {
        if (fullNoticeShown && haltHero()) {
            if (fullNoticeKind == 3
                || fullNoticeKind == 4) {
                drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            } else {
                drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            if (fullNoticeKind == 0
                || fullNoticeKind == 3) {
                graphics.drawString("HP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y", screenWidth / 2 - font.stringWidth("HP\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y") / 2, screenHeight / 2 - 5, 0);
            } else if (fullNoticeKind == 1
                || fullNoticeKind == 4) {
                graphics.drawString("Ma\u00a0L\u1ef1c\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y.", screenWidth / 2 - font.stringWidth("Ma\u00a0L\u1ef1c\u00a0\u0111\u00e3\u00a0\u0111\u1ea7y.") / 2, screenHeight / 2 - 5, 0);
            }
            byte tick = messageTick++;
            if (tick > 16) {
                messageTick = 0;
                fullNoticeShown = false;
                monsterLayer.inWater = false;
            }
        }
    }

    /**
     * Nested purchase flow. weaponCursorShown leads to weaponListFocused, then weaponMenuOpen, then weaponConfirmOpen, and
     * each confirm goes one level deeper. highlightedWeapon wraps over 0..2, and weaponConfirmChoice and actionMenuChoice
     * are clamped to 0..1. weaponUpgradeCosts, Map.weaponAttack and both rows of weaponUpgrades need at least three entries.
     */
    public void handleWeaponTabKey(int key) {
        if (key == 54 || key == 5) {
            if (weaponConfirmOpen) {
                if (weaponConfirmChoice != 1) {
                    weaponConfirmChoice++;
                }
            } else if (weaponMenuOpen) {
                if (actionMenuChoice != 1) {
                    actionMenuChoice++;
                }
            } else if (weaponCursorShown && !weaponMenuOpen) {
                highlightedWeapon++;
                if (highlightedWeapon > 2) {
                    highlightedWeapon = 0;
                }
            }
        } else if (key == 52 || key == 2) {
            if (weaponConfirmOpen) {

                if (weaponConfirmChoice != 0) {
                    weaponConfirmChoice--;
                }
            } else if (weaponMenuOpen) {
                if (actionMenuChoice != 0) {
                    actionMenuChoice--;
                }
            } else if (weaponCursorShown && !weaponMenuOpen) {
                highlightedWeapon--;
                if (highlightedWeapon < 0) {
                    highlightedWeapon = 2;
                }
            }

        } else if (key == 53 || key == 8 || key == -6) {
            if (weaponConfirmOpen) {
                // With actionMenuChoice 0 the chosen slot becomes heldWeapon and heroLayer moves. With
                // actionMenuChoice 1 the slot is upgraded. If weaponConfirmChoice is not 0, the flow just
                // closes.
                if (actionMenuChoice == 0) {

                    if (weaponConfirmChoice == 0) {
                        if (highlightedWeapon == 0) {
                            heldWeapon = 0;
                            heroLayer.setAction(0, 8, 0);
                        } else if (highlightedWeapon == 1) {
                            heldWeapon = 1;
                            heroLayer.setAction(0, 26, 0);
                        } else if (highlightedWeapon == 2) {
                            heldWeapon = 2;
                            heroLayer.setAction(0, 42, 0);
                        }
                        weaponConfirmOpen = false;
                        weaponMenuOpen = false;
                        weaponConfirmChoice = 0;
                        actionMenuChoice = 0;

                    } else {
                        weaponConfirmOpen = false;
                        weaponMenuOpen = false;
                        weaponConfirmChoice = 0;
                        actionMenuChoice = 0;
                    }

                } else {

                    if (weaponConfirmChoice == 0) {
                        if (weaponUpgrades[0][highlightedWeapon] <= 8) {
                            // An upgrade is allowed while its level is at most 8, so the highest
                            // level reached is 9. Each purchase raises the next price by 200. For
                            // example, a cost of 500 becomes 700.
                            if (Board.gold >= weaponUpgradeCosts[highlightedWeapon]) {
                                Board.gold -= weaponUpgradeCosts[highlightedWeapon];
                                weaponUpgradeCosts[highlightedWeapon] += 200;

                                buySucceeded = false;
                                weaponUpgrades[0][highlightedWeapon]++;
                                // The old bonus is taken out of the stat before the bonus grows by
                                // 2 and is added back. For example, a bonus of 4 gives stats -4,
                                // then +6, a net gain of 2.
                                Map.weaponAttack[highlightedWeapon] -= weaponUpgrades[1][highlightedWeapon];
                                bombCount=(byte) highlightedWeapon;
                                weaponUpgrades[1][highlightedWeapon] += 2;
                                Map.weaponAttack[highlightedWeapon] += weaponUpgrades[1][highlightedWeapon];
                            } else {
                                // Not enough gold: the flag is raised and monsterLayer.inWater blocks
                                // input until that notice ends.
                                goldShortShown = true;
                              monsterLayer.inWater = true;
                            }
                            buySucceeded = false;
                        } else if (weaponUpgrades[0][highlightedWeapon] >= 8) {
                            maxLevelShown = true;
                            monsterLayer.inWater = true;
                        }


                        weaponConfirmOpen = false;
                        weaponMenuOpen = false;
                        weaponConfirmChoice = 0;
                        actionMenuChoice = 0;

                    } else {
                        weaponConfirmOpen = false;
                        weaponMenuOpen = false;
                        weaponConfirmChoice = 0;
                        actionMenuChoice = 0;
                    }

                }
            } else if (weaponMenuOpen) {
                weaponConfirmOpen = true;
            } else if (weaponListFocused) {
                weaponMenuOpen = true;
                actionMenuChoice = 0;
            } else if (!weaponListFocused) {
                weaponCursorShown = true;
                weaponListFocused = true;
                isLocked = true;
                drawRequested = true;
                tabContentFocused = true;
            } else if (!equipMenuOpen) {
                equipMenuOpen = true;
            }
        } else if (key == -7) {
            // Backing out puts highlightedWeapon back to the last confirmed heldWeapon. Any value outside
            // 0..2 falls back to 0.
            if (weaponMenuOpen) {
                weaponConfirmOpen = false;
                weaponMenuOpen = false;
                if (heldWeapon == 0) {
                    highlightedWeapon = 0;
                } else if (heldWeapon == 1) {
                    highlightedWeapon = 1;
                } else if (heldWeapon == 2) {
                    highlightedWeapon = 2;
                } else {
                    highlightedWeapon = 0;
                }

            } else if (weaponListFocused) {
                if (heldWeapon == 0) {
                    highlightedWeapon = 0;
                } else if (heldWeapon == 1) {
                    highlightedWeapon = 1;
                } else if (heldWeapon == 2) {
                    highlightedWeapon = 2;
                } else {
                    highlightedWeapon = 0;
                }
                weaponConfirmOpen = false;
                tabContentFocused = false;
                weaponListFocused = false;
                weaponCursorShown = false;
            }
        }
    }

    /**
     * Converts to a zero-based index, so level 1 gives 0.
     */
    public int getLevelIndex(int value) {
        return getRecordField(value) - 1;
    }

    /**
     * Same 18-call timing as the other notices, counted only on calls where haltHero()
     * returns true.
     */
    public void drawMpShortNotice(Graphics graphics) {
        if (mpShortShown && haltHero()) {
            drawPanel(graphics, screenWidth / 2 - 40, screenHeight / 2 - 20, 70, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Ma\u00a0L\u1ef1c\u00a0kh\u00f4ng\u00a0\u0111\u1ee7.", screenWidth / 2 - font.stringWidth("Ma\u00a0L\u1ef1c\u00a0kh\u00f4ng\u00a0\u0111\u1ee7.") / 2, screenHeight / 2 - 5, 0);
            byte tick = errorTick++;
            if (tick > 16) {
                errorTick = 0;
                mpShortShown = false;
                monsterLayer.inWater = false;
            }
        }
    }

    public void startSquaresOpening() {
        transitionRunning = true;
        fadeLevel = 16;
        squaresOpeningFrame = 0;
    }

    public void startBlackFade(int frames) {
        blackFadeFrames = frames;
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
                monsterLayer.inWater = false;
            }

        }
    }

    public void handleEndScreenKey(int key) {
        if (key == 50 || key == 1) {

            if (endScreenChoice == 0) {
                endScreenChoice = 1;
            } else {
                endScreenChoice--;
            }
        } else if (key == 56 || key == 6) {

            if (endScreenChoice == 1) {
                endScreenChoice = 0;
            } else {
                endScreenChoice++;
            }
        } else if (key == 53 || key == -6 || key == 8) {
            if (endScreenChoice == 0) {
                if (hasSaveData) {
                    reset();
                    dialog.clear();
                    SaveState.pending = true;
                    setState((byte) 3);
                    endScreenChoice = 0;
                    endingReached = false;
                    subState = 0;
                } else {
                    exitRequested = true;
                    noSaveNoticeShown = true;
                }

                endScreenCleared = 0;
            } else {
                dialog.clear();
                endingReached = false;
                selectedSlot = 0;
                level = 0;
                entryPoint = 0;
                reset();
                setState((byte) 2);
                endScreenChoice = 0;
                subState = 0;
                endScreenCleared = 0;
            }
        }
    }

    public void drawRecordNotice(Graphics graphics) {
        if (messageBarShown) {
            graphics.setClip(0, 0, screenWidth, screenHeight);

            drawPanel(graphics, 30, screenHeight - 60, screenWidth - 50, 16);

            // recordNoticeTicksLeft serves as a countdown here. Starting from 20, the notice draws 20 times and
            // closes on the 21st call, refilling the counter to 20 for next time.
            int remaining = recordNoticeTicksLeft--;
            if (remaining <= 0) {
                messageBarShown = false;
                recordNoticeTicksLeft = 20;
            } else {
                if (board.itemCount() < 100) {
                    for (int i = 0; i < monsterLayer.dropRolls; i++) {
                        graphics.drawString(TextUtil.getText(monsterLayer.dropItemId, 1), screenWidth / 2 - font.stringWidth(TextUtil.getText(monsterLayer.dropItemId, 1)) / 2, i * 23 + 50, 17);

                    }
                } else {
                    graphics.drawString("Hi\u1ec7n\u00a0kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0ho\u1eb7c\u00a0t\u1ea3i\u00a0tr\u00f2\u00a0ch\u01a1i.", 100, 50, 17);
                }
            }
        }

    }

    /**
     * Paints the screen for the flags set by the key handler and by other code. Layout numbers are
     * picked per screen width on every call.
     */
    public void drawSkillTab(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 176-pixel-wide screens get a compact layout. textY and barX4 are assigned only in the
        // other branch, so here they keep whatever value they last had.
        if (screenWidth == 176) {
            listLeft = 7;
            skillGridTop = 65;
            itemWidth = 50;
            iconSize = 18;
            skillHeaderX = 7;
            skillGoldBarX = 28;
            skillGoldBarY = 23;
            skillGoldX = 110;
            skillGoldY = 29;
            skillCellX = 0;
            skillCellY = 0;
            headerXOne = 28;
            headerXTwo = 88;
            headerXThree = 147;
            skillHeaderY = 45;
        } else {
            skillHeaderX = 34;
            skillGoldX = 139;
            textY = 157;
            skillGoldY = 40;
            skillGoldBarX = 66;
            skillGoldBarY = 36;
            barX4 = 3;
            headerXOne = 58;
            headerXTwo = 118;
            headerXThree = 177;
            skillHeaderY = 62;
            listLeft = 30;
            skillGridTop = 80;
            itemWidth = 56;
            iconSize = 19;
            skillCellX = 0;
            skillCellY = 0;
        }

        graphics.setColor(40, 71, 121);
        graphics.fillRect(skillGoldBarX, skillGoldBarY, 116, 19);
        drawButtonStrip(graphics, 0, skillGoldBarX + 1, skillGoldBarY + 3, 1, 6);
        drawTiledImage(graphics, skillHeaderX, skillHeaderY, weaponTabImage, 3, 0);
        drawTiledImage(graphics, skillHeaderX + 60, skillHeaderY, weaponTabImage, 3, 1);
        drawTiledImage(graphics, skillHeaderX + 120, skillHeaderY, weaponTabImage, 3, 2);
        TextPanel.drawNumber(graphics, numberImages[0], Board.gold,
                skillGoldX, skillGoldY,
                numberImages[0].getWidth() / 12, numberImages[0].getHeight(),
                5, false);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(73, 110, 170);
        // Rows are laid out in three columns of 7: indices 0–6, 7–13 and 14 onward. Each row is
        // iconSize + 4 pixels apart. For example, at width 176, i = 9 is in column 1 at x = 7 + 50
        // + 5 = 62, y = 65 + 2 * 22 = 109.
        for (int i = 0; i < skillTable.length; i++) {
            if (i > 13) {
                skillCellX = listLeft + (itemWidth << 1) + 10;
                skillCellY = skillGridTop + (i - 14) * iconSize + (i - 14) * 4;
            } else if (i > 6) {
                skillCellX = listLeft + itemWidth + 5;
                skillCellY = skillGridTop + (i - 7) * iconSize + (i - 7) * 4;
            } else {
                skillCellX = listLeft;
                skillCellY = skillGridTop + iconSize * i + i * 4;
            }
            graphics.drawRect(skillCellX, skillCellY, itemWidth, iconSize);
            // once the first three entries of a column reach level 5, the fourth gets icon 13
            if (skillTable[0][1] == 5
                    && skillTable[1][1] == 5
                    && skillTable[2][1] == 5) {
                skillTable[3][0] = 13;
            }
            if (skillTable[7][1] == 5
                    && skillTable[8][1] == 5
                    && skillTable[9][1] == 5) {
                skillTable[10][0] = 13;
            }
            if (skillTable[14][1] == 5
                    && skillTable[15][1] == 5
                    && skillTable[16][1] == 5) {
                skillTable[17][0] = 13;
            }
            drawTiledImage(graphics, skillCellX + 3, skillCellY + 2, iconSheet, 19,
                    skillTable[i][0]);
            // Five level pips. The first skillTable[i][1] of them use frame 1 and the rest frame 0,
            // each 5 pixels apart; level 3 shows three frame-1 pips.
            for (int j = 0; j < 5; j++) {
                if (j < skillTable[i][1]) {
                    drawFrame(graphics, skillCellX + j * 5 + 23, skillCellY + 4, 0, frameImages, 2, 1);
                } else {
                    drawFrame(graphics, skillCellX + j * 5 + 23, skillCellY + 4, 0, frameImages, 2, 0);
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (skillListFocused && highlightedSkill == i) {
                graphics.drawImage(cursorImage, skillCellX + 1, skillCellY, 0);
            }
        }
        drawButtonStrip(graphics, 0, headerXOne, skillHeaderY, 3, 5);
        drawButtonStrip(graphics, 1, headerXTwo, skillHeaderY, 3, 5);
        drawButtonStrip(graphics, 2, headerXThree, skillHeaderY, 3, 5);
        if (skillUpgradePromptOpen) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(panelImage, screenWidth / 2 - 15, screenHeight / 2 - 12, 0);
        }
        if (skillActionMenuOpen) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(panelImage, screenWidth / 2 - 57, screenHeight / 2 - 12,
                    0);
            drawButtonStrip(graphics, 5, screenWidth / 2 + 35, screenHeight / 2 - 12, 2, 6);
            // actionMenuChoice selects which of the two buttons gets the pair of arrows.
            switch (actionMenuChoice) {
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
        if (skillYesNoOpen) {
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            dialogX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            dialogY = screenHeight / 2 - 9;
            // Same arrow pair as the confirm panel, 22 pixels lower, chosen by yesNoChoice.
            switch (yesNoChoice) {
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
        if (choosingSkillHotkey) {
            drawPanel(graphics, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            for (int i = 0; i < 4; i++) {
                if (i < 2) {
                    graphics.drawImage(buttonImages[3],
                            (buttonImages[3].getWidth() + 10) * i + x, 163, 0);
                    // -1 marks an empty slot. Any other value is a row index into skillTable.
                    if (skillHotkeys[i] != -1) {
                        drawTiledImage(graphics, x + 11 + (buttonImages[3].getWidth() + 10) * i,
                                163, iconSheet, 19, skillTable[skillHotkeys[i]][0]);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                } else {
                    // Slots 2 and 3 reuse the same button image drawn through a transform.
                    Assets.drawTransformed(buttonImages[3], graphics, 2,
                            (buttonImages[3].getWidth() + 10) * i + x, 163);
                    if (skillHotkeys[i] != -1) {
                        drawTiledImage(graphics, x + 2 + (buttonImages[3].getWidth() + 10) * i, 163, iconSheet,
                                19, skillTable[skillHotkeys[i]][0]);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                }
                // The selection marker is frame 1 of arrowImage, centred above the selected slot.
                if (slotPickerCursor == i) {
                    drawImageFrame(graphics,
                            (buttonImages[3].getWidth() + 10) * i + x + (buttonImages[3].getWidth() - 6) / 2, 153,
                            arrowImage, 4, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            }
            drawFrame(graphics, 44, 172, 3, numberImages, 7, 0);
            drawFrame(graphics, 83, 172, 3, numberImages, 7, 1);
            drawFrame(graphics, 140, 172, 3, numberImages, 7, 2);
            drawFrame(graphics, 176, 172, 3, numberImages, 7, 3);
        }
        // Skill-locked notice
        if (skillLockedShown) {
            drawPanel(graphics, 0, screenHeight / 2 - 20, screenWidth - 16, 30);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("K\u1ef9\u00a0n\u0103ng\u00a0ch\u01b0a\u00a0\u0111\u01b0\u1ee3c\u00a0m\u1edf.", screenWidth / 2
                    - font.stringWidth("K\u1ef9\u00a0n\u0103ng\u00a0ch\u01b0a\u00a0\u0111\u01b0\u1ee3c\u00a0m\u1edf.") / 2,
                    screenHeight / 2 - 5, 0);
            // Post-increment compares the old value, so the notice stays up for 18 paints: the
            // checks see 0 to 16, then 17 hides it. The counter is reset to 0 at that point, so
            // the byte never gets near overflow.
            if (this.skillLockedTicks++ > 16) {
                this.skillLockedTicks = 0;
                monsterLayer.inWater = false;
                skillLockedShown = false;
                monsterLayer.inWater = false;
            }
        }
        if (skillListFocused) {
            // The key handler clears the dialog on almost every key, so the description is rebuilt
            // here on the next paint. That keeps it in step with highlightedSkill without rebuilding it
            // every frame. Column 4 of the item row is appended after the label.
            if (dialog.isEmpty()) {
                dialog.clear();
                dialog.setText(skillDescriptions[highlightedSkill] + "N\u00e2ng\u00a0c\u1ea5p\u00a0c\u1ea7n\u00a0v\u00e0ng\uff1a" + skillTable[highlightedSkill][4],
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
            if (maxLevelNoticeTimer++ > 16) {
                maxLevelNoticeTimer = 0;
                maxLevelShown = false;
                monsterLayer.inWater = false;
            }
        }
    }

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
                graphics.drawImage(this.frameImage, this.getWidth() / 2, this.getHeight() / 2, 3);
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
                    // While chapter is 0 nothing is drawn in state 1, and the previous frame's
                    // pixels are left as they were.
                    if (this.chapter != 0) {
                        this.drawLoadingScreen(graphics);
                    }
                    break;
                case 2:
                    this.shakeScreen(graphics);
                    this.menu.paintScreen(graphics);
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
                            Camera.drawTiles(graphics);
                            this.companionLayer.draw(graphics, this.viewport, false);
                            this.heroLayer.draw(graphics, this.viewport, true);
                            this.monsterLayer.draw(graphics, this.viewport, true);
                            this.viewport.draw(graphics);
                            this.viewport.drawOverlay(graphics);
                            this.bossEffectLayer.draw(graphics);
                            this.effectLayer.draw(graphics);
                            this.mapManager.draw(graphics);
                            this.storyScreen.drawHeroEmotion(graphics);
                            this.drawCriticalHitCorners(graphics);
                            this.drawGameplay(graphics);
                            this.drawScrollingMessage(graphics);
                            this.drawMpShortNotice(graphics);
                            this.drawErrorNotice(graphics);
                            if (this.level == 3) {
                                this.drawDialog(graphics);
                            }
                            // && short-circuits, so haltHero() is called only for a popup
                            // whose monsterLayer flag is set. If several flags are set, it may be called
                            // once per popup in the same frame.
                            if (this.monsterLayer.healerOpen && this.haltHero()) {
                                this.drawHealerDialog(graphics);
                            }
                            if (this.monsterLayer.equipmentShopOpen && this.haltHero()) {
                                this.drawEquipmentShop(graphics);
                            }
                            if (this.monsterLayer.itemShopOpen && this.haltHero()) {
                                this.drawItemShop(graphics);
                            }
                            if (this.monsterLayer.saveScreenOpen && this.haltHero()) {
                                this.drawSaveScreen(graphics);
                            }
                            // On level 0 the camera is updated; on any other level
                            // hero.followHero() is called instead. Only one of the two runs per
                            // frame.
                            if (this.level != 0) {
                                this.heroLayer.followHero();
                            } else {
                                Camera.update();
                            }
                            this.drawScrollingMessage(graphics);
                            this.drawBlockedMessage(graphics);
                            this.drawGoldShortNotice(graphics);
                            this.paintHealed(graphics);
                            // Auto-use the quick HP item when HP drops below the set percentage
                            if (this.autoHealSlots[0][0] != -1) {
                                if (this.autoHpPercent > 0) {
                                    // Quick HP items whose stat 4 equals 6 also add stat 8 to MP.
                                    // Other HP items only add stat 7 to HP.
                                    if (TextUtil.getValue(this.autoHealSlots[0][0], 4) == 6) {
                                        // Threshold is maxHp - maxHp * (100 - autoHpPercent) / 100, which
                                        // is autoHpPercent percent of maxHp with integer truncation.
                                        // Example: maxHp 200, autoHpPercent 30 gives 200 - 140 = 60, so
                                        // the item fires when HP is below 60. Example: maxHp 150,
                                        // autoHpPercent 33 gives 150 - 10050/100 = 150 - 100 = 50.
                                        if (Map.hp < Map.maxHp - Map.maxHp * (100 - this.autoHpPercent) / 100) {
                                            // Restored amounts are added first and clamped
                                            // afterwards, so an item larger than the missing HP or
                                            // MP still leaves the value at its maximum.
                                            Map.hp += TextUtil.getValue(this.autoHealSlots[0][0], 7);
                                            Map.mp += TextUtil.getValue(this.autoHealSlots[0][0], 8);
                                            // At most one item is used per frame. If HP is still
                                            // under the threshold on the next paint, another one
                                            // is used then.
                                            this.board.consume(this.autoHealSlots[0][0], 1);
                                        }
                                        // This clamp runs every frame for this item type, whether
                                        // or not an item was used this frame.
                                        if (Map.mp > Map.maxMp) {
                                            Map.mp = Map.maxMp;
                                        }
                                        if (Map.hp > Map.maxHp) {
                                            Map.hp = Map.maxHp;
                                        }
                                        // -1 marks an empty quick slot. When the board count for
                                        // the item reaches 0 or less, the slot is emptied so later
                                        // frames stop trying to use it.
                                        if (this.board.countOf(this.autoHealSlots[0][0]) <= 0) {
                                            this.autoHealSlots[0][0] = -1;
                                        }
                                    } else if (Map.hp < Map.maxHp - Map.maxHp * (100 - this.autoHpPercent) / 100) {
                                        Map.hp += TextUtil.getValue(this.autoHealSlots[0][0], 7);
                                        this.board.consume(this.autoHealSlots[0][0], 1);
                                        if (Map.hp > Map.maxHp) {
                                            Map.hp = Map.maxHp;
                                        }
                                    }
                                }
                                // Checked again outside the autoHpPercent test, so a slot whose item count
                                // has run out is emptied even when the auto-use percentage is 0 or
                                // less.
                                if (this.board.countOf(this.autoHealSlots[0][0]) <= 0) {
                                    this.autoHealSlots[0][0] = -1;
                                }
                            }
                            // Auto-use the quick MP item when MP drops below the set percentage
                            if (this.autoHealSlots[1][0] != -1) {
                                // Same rule for MP using autoMpPercent. Example: maxMp 80, autoMpPercent 25
                                // gives 80 - 80 * 75 / 100 = 80 - 60 = 20, so the item is used
                                // when MP is below 20. Only stat 7 is added, and it goes to MP.
                                if (this.autoMpPercent > 0 && Map.mp < Map.maxMp - Map.maxMp * (100 - this.autoMpPercent) / 100) {
                                    Map.mp += TextUtil.getValue(this.autoHealSlots[1][0], 7);
                                    this.board.consume(this.autoHealSlots[1][0], 1);
                                    if (Map.mp > Map.maxMp) {
                                        Map.mp = Map.maxMp;
                                    }
                                }
                                if (this.board.countOf(this.autoHealSlots[1][0]) <= 0) {
                                    this.autoHealSlots[1][0] = -1;
                                }
                            }
                            // quickSlots holds three item ids, with -1 meaning empty. A slot is
                            // cleared once the board count for its item reaches 0 or less. This
                            // keeps the quick bar from showing items that have run out.
                            for (int i = 0; i < 3; i++) {
                                if (this.quickSlots[i] != -1 && this.board.countOf(this.quickSlots[i]) <= 0) {
                                    this.quickSlots[i] = -1;
                                }
                            }
                            // After the auto-heal has had its chance, a hero without HP ends play.
                            this.checkAlive(graphics);
                            // Overlay layers, extra screens and the fade are drawn after the
                            // world, so they sit on top of it. drawFade comes last so the fade
                            // covers everything else.
                            this.storyScreen.drawPortraitDialog(graphics);
                            this.storyScreen.drawTimedHint(graphics);
                            this.storyScreen.drawCaption(graphics);
                            this.storyScreen.scriptBox.refresh();
                            this.storyScreen.drawBattleBanner(graphics);
                            this.drawFade(graphics);
                            this.drawSaveSuccess(graphics);
                            this.drawCantSaveNotice(graphics);
                            this.storyScreen.drawFade(graphics);
                            break;
                        }
                        // Variant of sub-screen 0 without popups or auto-use. The camera or hero
                        // images are refreshed only while freeMode is set. Here the HUD is
                        // drawn before the viewport, the reverse of sub-screen 0.
                        case 1: {
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            Camera.drawTiles(graphics);
                            this.companionLayer.draw(graphics, this.viewport, false);
                            this.heroLayer.draw(graphics, this.viewport, true);
                            this.monsterLayer.draw(graphics, this.viewport, true);
                            this.bossEffectLayer.draw(graphics);
                            this.viewport.draw(graphics);
                            this.viewport.drawOverlay(graphics);
                            this.effectLayer.draw(graphics);
                            this.mapManager.draw(graphics);
                            this.storyScreen.drawHeroEmotion(graphics);
                            if (this.level == 3) {
                                this.drawDialog(graphics);
                            }
                            if (this.freeMode) {
                                if (this.level != 0) {
                                    this.heroLayer.followHero();
                                } else {
                                    Camera.update();
                                }
                            }
                            this.drawCriticalHitCorners(graphics);
                            this.drawGameplay(graphics);
                            this.storyScreen.drawSubtitle(graphics);
                            this.storyScreen.drawPortraitDialog(graphics);
                            this.storyScreen.drawBattleBanner(graphics);
                            this.storyScreen.drawTimedHint(graphics);
                            this.storyScreen.drawCaption(graphics);
                            this.storyScreen.drawTopHint(graphics);
                            this.storyScreen.scriptBox.refresh();
                            this.drawFade(graphics);
                            this.storyScreen.drawFade(graphics);
                            break;
                        }
                        case 2:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            this.paintBackground(graphics);
                            // Layout values depend on the screen width. A 176-pixel-wide screen
                            // uses tab origin 150 and step divisor 6; any other width uses 194 and
                            // 4. The tab cases below read tabOriginX and tabStepDivisor, so these
                            // assignments must happen before the switch on characterTab.
                            if (GameMain.screenWidth == 176) {
                                this.tabOriginX = 150;
                                this.tabStepDivisor = 6;
                                // The clip shows half of the tab strip starting at the current
                                // tab. Example: a tab image 120 wide on a 176 screen gives a step
                                // of 120 / 6 = 20; with tabStripIndex 2 the strip is drawn at x = 142
                                // - 40 = 102, and only a 60-pixel-wide window is visible.
                                graphics.setClip(142 - this.tabImages[1].getWidth() / 6 * this.tabStripIndex, 1, this.tabImages[1].getWidth() / 2,
                                        this.tabImages[1].getHeight());
                                graphics.drawImage(this.tabImages[1], 142 - this.tabImages[1].getWidth() / 6 * this.tabStripIndex, 1, 0);
                            } else {
                                this.tabOriginX = 194;
                                this.tabStepDivisor = 4;
                                graphics.setClip(186 - this.tabImages[1].getWidth() / 4 * this.tabStripIndex, 1, this.tabImages[1].getWidth() / 2,
                                        this.tabImages[1].getHeight());
                                graphics.drawImage(this.tabImages[1], 186 - this.tabImages[1].getWidth() / 4 * this.tabStripIndex, 1, 0);
                            }
                            // The item name hint is hidden while storyScreen.introEnabled or tabContentFocused
                            // is set.
                            if (!this.storyScreen.introEnabled && !this.tabContentFocused) {
                                graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                // Text is laid out only while the panel reports empty; later
                                // frames just draw what is already there. Changing characterTab does
                                // not re-lay the text unless the panel is emptied first.
                                if (this.dialog.isEmpty()) {
                                    this.dialog.clear();
                                    if (this.characterTab != 4) {
                                        // menuHelpTexts is indexed by characterTab. Tab 4 has no name
                                        // shown, so menuHelpTexts needs an entry for every other tab
                                        // value that can reach this line.
                                        this.dialog.setText(this.menuHelpTexts[this.characterTab], GameMain.screenWidth - 100, 40, false, 40, 16777215);
                                    }
                                }
                                if (this.characterTab != 4 && this.showTips) {
                                    this.dialog.draw(graphics, 40, 270, -1, 0, true);
                                }
                            }
                            for (int i = 0; i < 3; i++) {
                                if (this.quickSlots[i] != -1 && this.board.countOf(this.quickSlots[i]) <= 0) {
                                    this.quickSlots[i] = -1;
                                }
                            }
                            // characterTab picks the tab page, 0 to 7. Each case draws its tab icon,
                            // a button strip and that page's content. Any other value draws only
                            // the shared notices after the switch.
                            switch (this.characterTab) {
                                case 0:
                                    // Tab 0 uses the whole of iconImages[0], clipped to its own
                                    // size, at y -2.
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -2, this.iconImages[0].getWidth(),
                                            this.iconImages[0].getHeight());
                                    graphics.drawImage(this.iconImages[0], this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -2, 0);
                                    this.drawButtonStrip(graphics, 1, 27, 3, 1, 6);
                                    this.drawStatusTab(graphics);
                                    break;
                                case 1:
                                    // iconImages[1] is a strip of five equal frames. The clip is
                                    // one frame wide, and shifting the image left by k frame
                                    // widths shows frame k. Tabs 1 to 5 use k = 0 to 4.
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1], this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, 0);
                                    this.drawButtonStrip(graphics, 2, 27, 3, 1, 6);
                                    this.drawWeaponTab(graphics);
                                    break;
                                case 2:
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    // Example: iconImages[1] 100 wide gives 20-pixel frames. Tab 2
                                    // draws the strip 20 pixels left of the clip so its second
                                    // frame shows; tab 3 shifts 40, tab 4 shifts 60, tab 5 shifts
                                    // 80.
                                    graphics.drawImage(this.iconImages[1], this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex - this.iconImages[1].getWidth() / 5,
                                            -1, 0);
                                    this.drawButtonStrip(graphics, 3, 27, 3, 1, 6);
                                    this.drawSkillTab(graphics);
                                    break;
                                case 3:
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex - this.iconImages[1].getWidth() / 5 * 2, -1, 0);
                                    this.drawButtonStrip(graphics, 4, 27, 3, 1, 6);
                                    // The clip is reset to the full screen so the page content is
                                    // not cut down to the icon's small clip window.
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    this.drawInventoryTab(graphics);
                                    break;
                                case 4:
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex - this.iconImages[1].getWidth() / 5 * 3, -1, 0);
                                    this.drawButtonStrip(graphics, 5, 27, 3, 1, 6);
                                    this.drawQuestTab(graphics);
                                    break;
                                case 5:
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -1, this.iconImages[1].getWidth() / 5,
                                            this.iconImages[1].getHeight());
                                    graphics.drawImage(this.iconImages[1],
                                            this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex - this.iconImages[1].getWidth() / 5 * 4, -1, 0);
                                    this.drawButtonStrip(graphics, 0, 27, 3, 2, 6);
                                    this.drawAutoHealTab(graphics);
                                    break;
                                case 6:
                                    graphics.setClip(this.tabOriginX - 2 - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, 0, this.iconImages[2].getWidth(),
                                            this.iconImages[2].getHeight());
                                    graphics.drawImage(this.iconImages[2], this.tabOriginX - 2 - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, 0, 0);
                                    this.drawButtonStrip(graphics, 3, 27, 3, 6, 5);
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    this.drawSynthesisTab(graphics);
                                    break;
                                case 7:
                                    graphics.setClip(this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -2, this.iconImages[3].getWidth(),
                                            this.iconImages[3].getHeight());
                                    graphics.drawImage(this.iconImages[3], this.tabOriginX - this.tabImages[1].getWidth() / this.tabStepDivisor * this.tabStripIndex, -2, 0);
                                    this.drawButtonStrip(graphics, 4, 27, 3, 6, 5);
                                    this.drawInlayTab(graphics);
                                    break;
                                default:
                                    break;
                            }
                            this.drawMpShortNotice(graphics);
                            this.drawErrorNotice(graphics);
                            // The weapon and skill pages' "not enough gold" notice ends here too.
                            this.drawGoldShortNotice(graphics);
                            this.drawScrollingMessage(graphics);
                            this.storyScreen.scriptBox.refresh();
                            break;
                        case 3:
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(16777215);
                            graphics.setColor(37, 49, 82);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // pauseMenuPage selects the menu page: -1 main list, 1 save/load, 2 text
                            // pages, 3 music, 5 option list, 7 exit confirm. Other values show
                            // only the background fill.
                            switch (this.pauseMenuPage) {
                                case -1:
                                    graphics.setColor(37, 49, 82);
                                    graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    // Row gap is 2 on a 176-wide screen and 8 otherwise. Only the
                                    // wider screen gets the background panel.
                                    if (GameMain.screenWidth == 176) {
                                        this.pauseMenuY = 3;
                                        this.rowGap = 2;
                                    } else {
                                        this.pauseMenuY = 37;
                                        this.rowGap = 8;
                                        this.drawPanel(graphics, 17, 10, 190, 280);
                                    }
                                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    if (GameMain.dataLoaded) {
                                        // With data loaded there are six rows from storeMenuItems,
                                        // otherwise five from optionLabels. storeMenuItems must have at
                                        // least 6 entries and optionLabels at least 5. Example:
                                        // button height 30, rowGap 8 and pauseMenuY 37 put the first
                                        // loaded button at y 17 and the second at y 56.
                                        for (int i = 0; i < 6; i++) {
                                            graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2,
                                                    this.pauseMenuY - 20 + (this.buttonImage.getHeight() + this.rowGap + 1) * i, 0);
                                            graphics.drawString(this.storeMenuItems[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.storeMenuItems[i]) / 2,
                                                    this.pauseMenuY - 10 + (this.buttonImage.getHeight() + this.rowGap + 1) * i, 0);
                                        }
                                        // The arrow's y follows pauseMenuCursor. pauseMenuCursor is
                                        // expected to stay within the rows drawn.
                                        graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                this.pauseMenuY - 8 + this.pauseMenuCursor * (this.buttonImage.getHeight() + this.rowGap + 2), 0);
                                    } else {
                                        for (int i = 0; i < 5; i++) {
                                            graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2,
                                                    this.pauseMenuY + (this.buttonImage.getHeight() + this.rowGap) * i, 0);
                                            graphics.drawString(this.optionLabels[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.optionLabels[i]) / 2,
                                                    this.pauseMenuY + 10 + (this.buttonImage.getHeight() + this.rowGap) * i, 0);
                                        }
                                        graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                this.pauseMenuY + 12 + this.pauseMenuCursor * (this.buttonImage.getHeight() + this.rowGap + 1), 0);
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
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawString("\u0110\u1ecdc\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u",
                                            GameMain.screenWidth / 2
                                            - GameMain.font.stringWidth("\u0110\u1ecdc\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                            / 2, GameMain.screenHeight / 2 - 26, 0);
                                    graphics.drawString("L\u01b0u\u00a0tr\u00f2\u00a0ch\u01a1i",
                                            GameMain.screenWidth / 2 - GameMain.font.stringWidth("L\u01b0u\u00a0tr\u00f2\u00a0ch\u01a1i") / 2,
                                            GameMain.screenHeight / 2 - 50, 0);
                                    // confirmStep 0 puts the arrows on the upper row (height/2 -
                                    // 43), 1 on the lower row (height/2 - 18). Any other value
                                    // shows no arrows. Both rows are sized by the same label
                                    // width.
                                    switch (this.confirmStep) {
                                        case 0:
                                            this.drawBrackets(graphics,
                                                    GameMain.screenWidth / 2
                                                    - GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                                    / 2, GameMain.screenHeight / 2 - 43,
                                                    GameMain.font.stringWidth("T\u1ea3i\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u"));
                                            break;
                                        case 1:
                                            this.drawBrackets(graphics,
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
                                    if (this.noSaveNoticeShown) {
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
                                        // and noSaveNoticeShown and monsterLayer.inWater are cleared.
                                        final byte noSaveNoticeTimer = this.noSaveNoticeTimer;
                                        ++this.noSaveNoticeTimer;
                                        if (noSaveNoticeTimer > 16) {
                                            this.noSaveNoticeTimer = 0;
                                            this.noSaveNoticeShown = false;
                                            this.monsterLayer.inWater = false;
                                        }
                                    }
                                    break;
                                case 2:
                                    // Pages 1 to 6 all draw the dialog panel on black with only
                                    // the right footer half. Which text appears depends on what
                                    // was loaded into dialog. Page 7 is a six-row list.
                                    switch (this.helpPageNumber) {
                                        case 1:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 2:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 3:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 4:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 5:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
                                            graphics.setClip(GameMain.screenWidth - this.footerImage.getWidth() / 2, GameMain.screenHeight - this.footerImage.getHeight(),
                                                    this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                                            graphics.drawImage(this.footerImage, GameMain.screenWidth - this.footerImage.getWidth() / 2 * 2, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                                            break;
                                        case 6:
                                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                            this.dialog.draw(graphics, 10, 10);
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
                                            // helpTopicCursor picks the highlighted tip row, using the
                                            // same row step as the buttons.
                                            graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                                    this.helpTopicCursor * (this.buttonImage.getHeight() + 6) + 31, 0);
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
                                    // Every box uses the width of shopItemNames[2], so all boxes are
                                    // the same size. shopItemNames must have at least 3 entries. Rows
                                    // are 50 pixels apart starting at y 28.
                                    for (int i = 0; i < this.shopItemNames.length; i++) {
                                        graphics.drawRect(GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.shopItemNames[2]) / 2 - 2, i * 50 + 28,
                                                GameMain.font.stringWidth(this.shopItemNames[2]) + 4, 20);
                                    }
                                    graphics.setColor(255, 255, 255);
                                    for (int i = 0; i < this.shopItemNames.length; i++) {
                                        graphics.drawString(this.shopItemNames[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.shopItemNames[i]) / 2, i * 50 + 30, 0);
                                    }
                                    graphics.setClip(GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.shopItemNames[2]) / 2 - 2 - this.arrowImage.getWidth() / 4 - 2,
                                            this.animFrame3 * 50 + 32, this.arrowImage.getWidth() / 4, this.arrowImage.getHeight());
                                    // arrowImage is a strip of four frames. Drawing it 3 frame
                                    // widths left of the one-frame clip shows the fourth frame
                                    // beside the selected row.
                                    graphics.drawImage(this.arrowImage,
                                            GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.shopItemNames[2]) / 2 - 2 - this.arrowImage.getWidth() / 4 - 2
                                            - this.arrowImage.getWidth() / 4 * 3, this.animFrame3 * 50 + 32, 0);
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
                            // endScreenCleared makes the dialog clear only on the first frame of this
                            // screen. The flag stays at 1 until something else resets it.
                            if (this.endScreenCleared == 0) {
                                this.dialog.clear();
                                this.endScreenCleared = 1;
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
                                    this.dialog.setText("Tr\u1eadn\u00a0chi\u1ebfn\u00a0cu\u1ed1i\u00a0c\u00f9ng\u00a0c\u1ee7a\u00a0th\u1ebf\u00a0gi\u1edbi,\u00a0Natelrod\u00a0ng\u00e3\u00a0xu\u1ed1ng,\u00a0th\u1ea7n\u00a0ki\u1ebfm\u00a0b\u1eaft\u00a0\u0111\u1ea7u\u00a0ng\u1ee7\u00a0y\u00ean,\u00a0t\u00ecnh\u00a0y\u00eau\u00a0\u1edf\u00a0l\u1ea1i\u00a0n\u0103m\u00a0tr\u01b0\u1edbc\u00a0C\u00f4ng\u00a0nguy\u00ean...",
                                            GameMain.screenWidth - 20, 80, false, 0, 16777215);
                                } else {
                                    this.dialog.setText("Tr\u1eadn\u00a0chi\u1ebfn\u00a0cu\u1ed1i\u00a0c\u00f9ng\u00a0c\u1ee7a\u00a0th\u1ebf\u00a0gi\u1edbi,\u00a0Natelrod\u00a0ng\u00e3\u00a0xu\u1ed1ng,\u00a0th\u1ea7n\u00a0ki\u1ebfm\u00a0b\u1eaft\u00a0\u0111\u1ea7u\u00a0ng\u1ee7\u00a0y\u00ean,\u00a0t\u00ecnh\u00a0y\u00eau\u00a0\u1edf\u00a0l\u1ea1i\u00a0n\u0103m\u00a0tr\u01b0\u1edbc\u00a0C\u00f4ng\u00a0nguy\u00ean...",
                                            GameMain.screenWidth - 20, 80, false, 0, 16777215);
                                }
                            }
                            if (!this.dialog.isEmpty()) {
                                this.dialog.draw(graphics, 10, 5);
                            }
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // lines must have at least 2 entries for the two choice buttons
                            // starting at y 210. endScreenChoice moves the arrow between them.
                            for (int i = 0; i < 2; i++) {
                                graphics.drawImage(this.buttonImage, GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2, (this.buttonImage.getHeight() + 8) * i + 210, 0);
                                graphics.drawString(this.gameOverMenu[i], GameMain.screenWidth / 2 - GameMain.font.stringWidth(this.gameOverMenu[i]) / 2,
                                        (this.buttonImage.getHeight() + 8) * i + 220, 0);
                            }
                            graphics.drawImage(this.arrowImages[3], GameMain.screenWidth / 2 - this.buttonImage.getWidth() / 2 - this.arrowImages[3].getWidth() - 3,
                                    (this.buttonImage.getHeight() + 7) * this.endScreenChoice + 224, 0);
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            // gameOverAnimFrame cycles 0 to 15, one step per paint. Each run of four values
                            // shows the next sprite frame, 1 to 4. Values outside 0 to 15 draw
                            // nothing.
                            switch (this.gameOverAnimFrame) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    // The sprite is placed relative to the camera position, 5
                                    // pixels left of the screen centre and 150 down.
                                    SoundManager.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 1,
                                            false);
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6:
                                case 7: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SoundManager.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 2,
                                            false);
                                    break;
                                }
                                case 8:
                                case 9:
                                case 10:
                                case 11: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SoundManager.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 3,
                                            false);
                                    break;
                                }
                                case 12:
                                case 13:
                                case 14:
                                case 15: {
                                    int halfWidth = GameMain.screenWidth / 2;
                                    SoundManager.drawSprite(graphics, Camera.getX() + (halfWidth - 5), Camera.getY() + 150, (short) 100, 4,
                                            false);
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Wraps after 15, giving a 16-paint cycle.
                            this.gameOverAnimFrame++;
                            if (this.gameOverAnimFrame > 15) {
                                this.gameOverAnimFrame = 0;
                            }
                            graphics.setClip(0, GameMain.screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
                            graphics.drawImage(this.footerImage, 0, GameMain.screenHeight - this.footerImage.getHeight(), 0);
                            if (this.noSaveNoticeShown) {
                                this.drawPanel(graphics, 0, GameMain.screenHeight / 2 - 20, GameMain.screenWidth - 16, 30);
                                graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                                graphics.setColor(255, 255, 255);
                                graphics.drawString("Hi\u1ec7n\u00a0t\u1ea1i\u00a0ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u",
                                        GameMain.screenWidth / 2
                                        - GameMain.font.stringWidth("Hi\u1ec7n\u00a0t\u1ea1i\u00a0ch\u01b0a\u00a0c\u00f3\u00a0d\u1eef\u00a0li\u1ec7u\u00a0l\u01b0u")
                                        / 2, GameMain.screenHeight / 2 - 5, 0);
                                // Same 18-paint timer as the save menu. Here expiry clears
                                // noSaveNoticeShown and exitRequested.
                                final byte noSaveNoticeTimer = this.noSaveNoticeTimer;
                                ++this.noSaveNoticeTimer;
                                if (noSaveNoticeTimer > 16) {
                                    this.noSaveNoticeTimer = 0;
                                    this.noSaveNoticeShown = false;
                                    this.exitRequested = false;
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
                        this.drawCellGrid(graphics);
                    }
                    break;
                case 6:
                    // phase 0 shows a page of story text with both footer halves. Mode 1 runs
                    // the scrolling text. Other values draw nothing.
                    switch (this.phase) {
                        case 0:
                            graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                            graphics.setColor(255, 255, 255);
                            if (this.dialog.isEmpty()) {
                                this.dialog.clear();
                                // The page is chosen by animFrame3 and laid out only while the
                                // panel is empty. Changing animFrame3 alone does not replace
                                // text that is already laid out.
                                this.dialog.setText(this.mapLoader.getOfferText(this.animFrame3), GameMain.screenWidth - 20, 80, false, 0, 16777215);
                            }
                            if (!this.dialog.isEmpty()) {
                                this.dialog.draw(graphics, 10, 20);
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
                            this.mapLoader.setColor(16777215);
                            this.mapLoader.draw(graphics);
                            // Scrolling text reached its end: rewind and move on
                            if (this.mapLoader.position == this.mapLoader.endPosition) {
                                // The position is reset before applyCommand runs, so the text begins
                                // from startPosition when it is shown again. The check needs exact
                                // equality with endPosition.
                                this.mapLoader.position = this.mapLoader.startPosition;
                                this.applyCommand(this.mapLoader.nextScene);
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
                    this.drawFrame(graphics);
                    break;
                case 11:
                    this.drawSquaresClosing(graphics);
                    break;
                case 12:
                    this.drawTransition(graphics);
                    break;
                default:
                    break;
            }
            // Shake and foreground overlays are drawn over every state except loading.
            if (GameMain.gameState != 1) {
                this.drawSquaresOpening(graphics);
                this.drawForeground(graphics);
            }
        }
    }

   /**
    * Only state 0 reacts to taps, and only while input is unlocked; the tap jumps straight to
    * nextState.
    */
   protected void pointerPressed(int x, int y) {
      switch (gameState) {
         case 0:
            if (!this.inputLocked) {
               gameState = nextState;
            }
         default:
      }
   }

   protected void pointerReleased(int x, int y) {
      byte state = gameState;
   }

   // Keys 2/8 move the list cursor, 4/6 switch the confirm choice,
   // 5/fire/left soft key confirm, right soft key backs out.
   public void handleSynthesisTabKey(int keyCode) {
      if (keyCode != 50 && keyCode != 1) {
         if (keyCode != 56 && keyCode != 6) {
            if (keyCode != 52 && keyCode != 2) {
               if (keyCode != 54 && keyCode != 5) {
                  if (keyCode != 53 && keyCode != 8 && keyCode != -6) {
                     if (keyCode == -7) {
                        // Back closes the yes/no prompt and returns to the list; a second back
                        // deactivates the list and the board.
                        if (this.synthesisConfirmOpen) {
                           this.synthesisConfirmOpen = false;
                           this.synthesisListFocused = true;
                        } else if (this.synthesisListFocused) {
                           this.synthesisListFocused = false;
                           this.tabContentFocused = false;
                        }
                     }
                  } else {
                     if (this.synthesisConfirmOpen) {
                        // Option 0 applies the selected row; any other option only dismisses the
                        // prompt. Both paths leave the prompt closed and the list active.
                        if (this.yesNoChoice == 0) {
                           this.result = this.gridLogic.get(this.column, 1);
                           if (this.gridLogic.canApply(this.board, this.synthesisCursor, 1)) {
                              this.board.add(this.gridLogic.get(this.synthesisCursor, 1), 1);
                              this.gridLogic.apply(this.board, this.synthesisCursor, 1);
                              this.synthesisDoneShown = true;
                              this.monsterLayer.inWater = true;
                           } else {
                              this.synthesisFailedShown = true;
                              this.monsterLayer.inWater = true;
                           }

                           this.synthesisConfirmOpen = false;
                           this.synthesisListFocused = true;
                           this.yesNoChoice = 0;
                        } else {
                           this.dialog.clear();
                           this.synthesisConfirmOpen = false;
                           this.synthesisListFocused = true;
                           this.yesNoChoice = 0;
                        }
                     } else if (this.synthesisListFocused) {
                        this.dialog.clear();
                        this.synthesisListFocused = false;
                        this.synthesisConfirmOpen = true;
                     } else {
                        // Nothing was active: the list takes the focus.
                        this.dialog.clear();
                        this.synthesisListFocused = true;
                        this.tabContentFocused = true;
                     }
                  }
               } else if (this.synthesisConfirmOpen && this.yesNoChoice != 1) {
                  ++this.yesNoChoice;
               }
            } else if (this.synthesisConfirmOpen && this.yesNoChoice != 0) {
               --this.yesNoChoice;
            }
         } else {
            if (!this.synthesisConfirmOpen && this.synthesisListFocused) {
               ++this.synthesisCursor;
               // Moving down from the last row wraps to 0, which also resets the scroll.
               if (this.synthesisCursor > this.synthesisRecipeCount - 1) {
                  this.synthesisCursor = 0;
               }

               // Scrolls one row once the cursor passes pageSize, but never beyond synthesisRecipeCount -
               // visibleRows - 1. For example, with 10 items and 5 rows the offset stops at 4.
               if (this.synthesisCursor > this.pageSize && this.synthesisRecipeCount - this.scrollOffset - 1 > this.visibleRows) {
                  ++this.scrollOffset;
               } else if (this.synthesisCursor == 0) {
                  this.scrollOffset = 0;
               }
            }

            this.dialog.clear();
         }
      } else {
         if (!this.synthesisConfirmOpen) {
            --this.synthesisCursor;
            // Moving up from row 0 wraps to the last row. If there are more items than visible
            // rows, the view jumps to the bottom (10 items and 5 rows give an offset of 4).
            if (this.synthesisCursor < 0) {
               this.synthesisCursor = (byte)(this.synthesisRecipeCount - 1);
            }

            if (this.synthesisCursor < this.synthesisRecipeCount - this.pageSize - 1) {
               --this.scrollOffset;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            } else if (this.synthesisCursor == this.synthesisRecipeCount - 1 && this.visibleRows <= this.synthesisRecipeCount - 1) {
               this.scrollOffset = (byte)(this.synthesisRecipeCount - this.visibleRows - 1);
            }
         }

         this.dialog.clear();
      }

   }

   public void drawFrame(Graphics g) {
      if (this.storyScreen.transitionStarted) {
         g.fillRect(0, 0, screenWidth, screenHeight);
         if (this.dialog.isEmpty()) {
            this.dialog.clear();
            // The text is set only while the panel is idle, so it is not restarted every frame. It
            // is laid out 80 px narrower than the screen and drawn in white.
            this.dialog.setText(this.unlockPrompt, screenWidth - 80, 50, false, 0, 16777215);
         }

         this.dialog.draw(g, 10, 10);
         // Left and right halves of the footer image in the bottom corners
         g.setClip(0, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth() / 2, this.footerImage.getHeight());
         g.drawImage(this.footerImage, 0, screenHeight - this.footerImage.getHeight(), 0);
         // This clip is not restored, so any later drawing with g stays confined to the right
         // corner unless the caller resets the clip.
         g.setClip(screenWidth - this.footerImage.getWidth() / 2, screenHeight - this.footerImage.getHeight(), this.footerImage.getWidth(), this.footerImage.getHeight());
         g.drawImage(this.footerImage, screenWidth - this.footerImage.getWidth(), screenHeight - this.footerImage.getHeight(), 0);
      }
   }

   public void handleMenuKey3(int keyCode) {
      if (this.phase == 1) {
         this.handleMenuKey2(keyCode);
      } else if (this.phase == 0) {
         // Confirm keys start phase 1. From then on, keys go to handleMenuKey2.
         if (keyCode != -6 && keyCode != 8 && keyCode != 53) {
            if (keyCode == -7) {
               this.dialog.clear();
               gameState = 3;
            }
         } else {
            this.phase = 1;
            this.mapLoader.start(this.animFrame3, 0);
         }
      }

   }

    /**
     * Paints the screen back to front, so later parts cover earlier ones: panels, stats, equipped
     * icons, preview, item list and comparison, the charge overlay, the description, then the
     * confirm boxes. board, dialog and the images must be non-null; buttonImages and numberImages
     * need at least four entries, equippedItems four rows and quickSlots three entries.
     */
    public void drawInventoryTab(Graphics graphics) {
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
            equipIconX = 50;
            row3Y = 88;
            col2X = 33;
            row2Y = 69;
            listX = 19;
            inventoryHeroX = 41;
            startY = 36;
            statsX = 66;
            inventoryHeroY = 81;
            rightPanelWidth = 103;
            itemListY = 112;
        } else {
            listRowCount = 6;
            panelY = 33;
            row1Y = 50;
            leftPanelX = 16;
            rightPanelX = 96;
            equipIconX = 67;
            row3Y = 88;
            col2X = 50;
            row2Y = 69;
            listX = 49;
            inventoryHeroX = 46;
            startY = 36;
            statsX = 99;
            inventoryHeroY = 86;
            rightPanelWidth = 126;
            itemListY = 126;
        }
        graphics.fillRect(leftPanelX, panelY, 68, 73);
        graphics.fillRect(rightPanelX, panelY, rightPanelWidth, 73);
        // listRowCount only sets how many bars are painted. The item rows below follow board.rows
        // on their own.
        for (int row = 0; row < listRowCount; row++) {
            // Bars are 16 high on a 20-pixel pitch, leaving 4-pixel gaps, and use the dark blue
            // set at the top.
            graphics.fillRect(listX, itemListY + row * 20, 137, 16);
        }
        drawButtonStrip(graphics, 1, 20, 35, 2, 6);
        drawButtonStrip(graphics, 0, statsX, startY, 0, 6);
        drawButtonStrip(graphics, 1, statsX, startY + 17, 0, 6);
        drawButtonStrip(graphics, 3, statsX, startY + 34, 2, 6);
        drawButtonStrip(graphics, 0, statsX, startY + 51, 7, 1);
        drawButtonStrip(graphics, 2, statsX + 60, startY, 0, 6);
        drawButtonStrip(graphics, 3, statsX + 60, startY + 17, 0, 6);
        drawButtonStrip(graphics, 4, statsX + 60, startY + 34, 0, 6);
        graphics.setClip(statsX + 60, startY + 53, numberImages[0].getWidth() / 12, numberImages[0].getHeight());
        // Sheet of 12 equal cells. The clip above is one cell wide and the image is shifted left
        // by 11 cells, so only cell 11 shows. With a 120-pixel sheet each cell is 10 pixels, and
        // the image starts 110 pixels left of the clip.
        graphics.drawImage(numberImages[0], statsX + 60 - numberImages[0].getWidth() / 12 * 11, startY + 53, 0);
        drawFrame(graphics, equipIconX, row1Y, 1, frameImages, 4, 2);
        drawFrame(graphics, equipIconX, row2Y, 1, frameImages, 4, 2);
        drawFrame(graphics, equipIconX, row3Y, 1, frameImages, 4, 2);
        drawFrame(graphics, col2X, row3Y, 1, frameImages, 4, 2);
        TextPanel.drawNumber(graphics, numberImages[0], Map.level, 43, 36, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, numberImages[0], Map.defence, statsX + 30, startY + 19, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 3, false);
        // heldWeapon indexes Map.rightRow0Values directly, so it must stay within that array. The
        // preview switch below treats any value other than 0 to 2 as sprite 0.
        TextPanel.drawNumber(graphics, numberImages[0], Map.weaponAttack[heldWeapon], statsX + 30 + 60, startY + 2, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, numberImages[0], Map.accuracy, statsX + 35, startY + 36, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, numberImages[0], Map.dodge, statsX + 30 + 60, startY + 36, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        TextPanel.drawNumber(graphics, numberImages[0], Map.critChance, statsX + 43, startY + 53, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
        // Icons of the equipped items, 62 icons per sheet
        if (equippedItems[0][0] != -1) {
            // The y values 50, 69 and 88 equal row1Y, row2Y and row3Y in both layouts, but they
            // are written out here. Changing those fields moves the frames and not these icons.
            graphics.setClip(equipIconX, 50, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            // The icon index is value 4 of the item. With a 620-pixel sheet each icon is 10 pixels
            // wide, so index 5 is drawn 50 pixels left of the slot. Cell width uses integer
            // division, so the sheet width must be a multiple of 62 for the cells to line up.
            graphics.drawImage(itemIconSheet, equipIconX - itemIconSheet.getWidth() / 62 * TextUtil.getValue(equippedItems[0][0], 4), 50, 0);
        }
        if (equippedItems[1][0] != -1) {
            graphics.setClip(equipIconX, 69, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            graphics.drawImage(itemIconSheet, equipIconX - itemIconSheet.getWidth() / 62 * TextUtil.getValue(equippedItems[1][0], 4), 69, 0);
        }
        if (equippedItems[2][0] != -1) {
            graphics.setClip(equipIconX, 88, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            graphics.drawImage(itemIconSheet, equipIconX - itemIconSheet.getWidth() / 62 * TextUtil.getValue(equippedItems[2][0], 4), 88, 0);
        }
        if (equippedItems[3][0] != -1) {
            graphics.setClip(col2X, 88, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
            graphics.drawImage(itemIconSheet, col2X - itemIconSheet.getWidth() / 62 * TextUtil.getValue(equippedItems[3][0], 4), 88, 0);
        }
        
        // Character preview, two animation frames shown three ticks each
        switch (animFrame) {
            case 0:
            case 1:
            case 2:
                // Base sprite is 12, 6 or 18 for heldWeapon 1, 0 or 2, else 0. The second half of
                // the cycle uses base + 1.
                if (heldWeapon == 1) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 12, false);
                } else if (heldWeapon == 0) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 6, false);
                } else if (heldWeapon == 2) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 18, false);
                } else {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 0, false);
                }   break;
            case 3:
            case 4:
            case 5:
                if (heldWeapon == 1) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 13, false);
                } else if (heldWeapon == 0) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 7, false);
                } else if (heldWeapon == 2) {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 19, false);
                } else {
                    SoundManager.drawSprite(graphics, Camera.getX() + inventoryHeroX, inventoryHeroY + Camera.getY(), (short) 0, 1, false);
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
                    graphics.setClip(px - 67, py - 3, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
                    graphics.drawImage(itemIconSheet, px - 67 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(slot, 4), py - 3, 0);
                    TextPanel.drawNumber(graphics, numberImages[0], board.countAt(col, row), px + 55, py + 1, numberImages[0].getWidth() / 12, numberImages[0].getHeight(), 2, false);
                }
                
                // Highlighted entry: show how its stats differ from the item equipped in the same slot
                if (board.getCursorColumn() == col && board.getCursorRow() == row && inventoryFocused) {
                    // Drawn after the item so the cursor frame sits on top of its icon.
                    graphics.setClip(px - 69, py - 5, cursorImage.getWidth(), cursorImage.getHeight());
                    graphics.drawImage(cursorImage, px - 69, py - 5, 0);
                    // Only item types 1 to 4 get a comparison, and type n is matched against
                    // equippedItems[n - 1].
                    if (TextUtil.getValue(board.selectedItem(), 0) > 0 && TextUtil.getValue(board.selectedItem(), 0) < 5) {
                        if (TextUtil.getValue(board.selectedItem(), 0) == 1) {
                            // A zero count on the selection suppresses both the comparison and the
                            // plain values.
                            if (equippedItems[0][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                // An item with the same value 4 as the equipped one (the same
                                // icon) gets no comparison at all.
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(equippedItems[0][0], 4)) {
                                    // The difference is always larger minus smaller, so the number
                                    // is never negative; the sheet carries the sign.
                                    // numberImages[2] is used when the equipped item is higher
                                    // and numberImages[1] when the highlighted one is. Equipped
                                    // 12 against 9 draws 3 from sheet 2, and equipped 9 against 12
                                    // draws 3 from sheet 1, each after cell 10 of that sheet.
                                    if (TextUtil.getValue(equippedItems[0][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 25 - numberImages[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[0][0], 7) - TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(equippedItems[0][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(equippedItems[0][0], 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(equippedItems[0][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 86 - numberImages[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[0][0], 8) - TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(equippedItems[0][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(equippedItems[0][0], 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                    graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.selectedItem(), 0) == 2) {
                            if (equippedItems[1][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(equippedItems[1][0], 4)) {
                                    if (TextUtil.getValue(equippedItems[1][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 25 - numberImages[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[1][0], 7) - TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(equippedItems[1][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(equippedItems[1][0], 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(equippedItems[1][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 86 - numberImages[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[1][0], 8) - TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(equippedItems[1][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(equippedItems[1][0], 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                    graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.selectedItem(), 0) == 3) {
                            if (equippedItems[2][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(equippedItems[2][0], 4)) {
                                    if (TextUtil.getValue(equippedItems[2][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 25 - numberImages[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[2][0], 7) - TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(equippedItems[2][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(equippedItems[2][0], 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(equippedItems[2][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 86 - numberImages[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[2][0], 8) - TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(equippedItems[2][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(equippedItems[2][0], 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                    graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                }
                            }
                        } else if (TextUtil.getValue(board.selectedItem(), 0) == 4) {
                            if (equippedItems[3][0] != -1 && board.getSelectedCount() != 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                if (TextUtil.getValue(slot, 4) != TextUtil.getValue(equippedItems[3][0], 4)) {
                                    if (TextUtil.getValue(equippedItems[3][0], 7) > TextUtil.getValue(slot, 7)) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 25 - numberImages[2].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[3][0], 7) - TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(equippedItems[3][0], 7) - TextUtil.getValue(slot, 7) != 0) {
                                        graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7) - TextUtil.getValue(equippedItems[3][0], 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                    
                                    if (TextUtil.getValue(equippedItems[3][0], 8) > TextUtil.getValue(slot, 8)) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight());
                                        graphics.drawImage(numberImages[2], statsX + 86 - numberImages[2].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[2], TextUtil.getValue(equippedItems[3][0], 8) - TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[2].getWidth() / 12, numberImages[2].getHeight(), 2, false);
                                    } else if (TextUtil.getValue(slot, 8) != 0 && TextUtil.getValue(equippedItems[3][0], 8) - TextUtil.getValue(slot, 8) != 0) {
                                        graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                        graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                        TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8) - TextUtil.getValue(equippedItems[3][0], 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                    }
                                }
                            } else if (board.getSelectedCount() != 0) {
                                graphics.setClip(statsX + 25, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                graphics.drawImage(numberImages[1], statsX + 25 - numberImages[1].getWidth() / 12 * 10, startY + 2, 0);
                                TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 7), statsX + 35, startY + 2, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
                                if (TextUtil.getValue(slot, 8) != 0) {
                                    graphics.setClip(statsX + 86, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight());
                                    graphics.drawImage(numberImages[1], statsX + 86 - numberImages[1].getWidth() / 12 * 10, startY + 19, 0);
                                    TextPanel.drawNumber(graphics, numberImages[1], TextUtil.getValue(slot, 8), statsX + 94, startY + 19, numberImages[1].getWidth() / 12, numberImages[1].getHeight(), 2, false);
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
        
        if (pickingQuickSlot) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            for (int i = 0; i < 3; i++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Frames step by width + 10, while the icon and label clips below step by a fixed
                // 38. The two line up only when buttonImages[3] is 28 pixels wide.
                Assets.drawTransformed(buttonImages[3], graphics, 2, iconStartX + 23 + (buttonImages[3].getWidth() + 10) * i, 163);
                // -1 marks an empty entry, which gets its frame but no icon.
                if (quickSlots[i] != -1) {
                    graphics.setClip(iconStartX + 24 + i * 38, 164, itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
                    graphics.drawImage(itemIconSheet, iconStartX + 24 + i * 38 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(quickSlots[i], 4), 164, 0);
                }
                if (slotPickerCursor == i) {
                    drawImageFrame(graphics, iconStartX + 16 + (buttonImages[3].getWidth() + 10) * i + (buttonImages[3].getWidth() - 6) / 2, 153, arrowImage, 4, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                graphics.setClip(iconStartX + 42 + i * 38, 173, numberImages[3].getWidth() / 7, numberImages[3].getHeight());
                // Labels come from cells 4, 5 and 6 of a 7-cell sheet, one per entry.
                graphics.drawImage(numberImages[3], iconStartX + 42 + i * 38 - numberImages[3].getWidth() / 7 * (i + 4), 173, 0);
            }
        }
        
        // Text is set only while the dialog is empty, so it stays fixed until emptied elsewhere.
        // The wrap width is screenWidth - 80 and colour 16777215 is white.
        if (dialog.isEmpty() && TextUtil.getText(board.selectedItem(), 2) != null) {
            if (board.getSelectedCount() != 0) {
                dialog.setText(TextUtil.getText(board.selectedItem(), 2), screenWidth - 80, 50, true, 0, 16777215);
            }
        }
        
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Shown only with the cursor on and a non-zero count, even when text is already loaded.
        if (inventoryFocused) {
            if (!dialog.isEmpty()) {
                if (board.getSelectedCount() != 0) {
                    dialog.draw(graphics, 50, screenHeight - 53);
                }
            }
        }
        
        // equipMenuOpen, discardPromptOpen and consumableMenuOpen are exclusive, with precedence in that order. itemConfirmOpen below
        // is checked separately and drawn over any of them.
        if (equipMenuOpen) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 3, screenWidth / 2 + 35, screenHeight / 2 - 12, 3, 5);
            // With a 240-pixel screen and a 40-pixel arrowImage, relX = 120 - 57 - 10 = 53. These
            // fields are overwritten on each draw.
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // Each option is bracketed by cell 3 of the 4-cell arrowImage on its left and cell 2
            // on its right. An index outside the cases draws no arrows.
            switch (actionMenuChoice) {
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
        } else if (discardPromptOpen) {
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 3, screenWidth / 2 - 12, screenHeight / 2 - 12, 3, 5);
        } else if (consumableMenuOpen) {
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            drawPanel(graphics, screenWidth / 2 - 88, screenHeight / 2 - 30, 160, 50);
            drawButtonStrip(graphics, 4, screenWidth / 2 - 57, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 5, screenWidth / 2 - 12, screenHeight / 2 - 12, 2, 6);
            drawButtonStrip(graphics, 3, screenWidth / 2 + 35, screenHeight / 2 - 12, 3, 5);
            
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // Three options, 0 to 2, one for each of the three buttons above.
            switch (actionMenuChoice) {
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
        
        if (itemConfirmOpen) {
            drawButtonStrip(graphics, 0, screenWidth / 2 - 55, screenHeight / 2 + 10, 4, 2);
            drawButtonStrip(graphics, 1, screenWidth / 2 + 46, screenHeight / 2 + 10, 4, 2);
            relX = screenWidth / 2 - 57 - arrowImage.getWidth() / 4;
            relY = screenHeight / 2 - 9;
            
            // The same arrow pair, 22 pixels lower, for the two buttons at screenHeight / 2 + 10.
            switch (yesNoChoice) {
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

    /**
     * 游戏线程主循环
     */
    @Override
    public void run() {
        if (hideState < 1) {
            // 开场动画循环
            while (true) {
                if (elapsedTime >= this.checkInterval) {
                    // tickFrame always runs before restartGame; an exception from restartGame
                    // is swallowed and the thread simply ends.
                    this.tickFrame();
                    try {
                        this.restartGame();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // While the canvas is hidden this loop spins without sleeping and real does not
                // grow, so the intro waits instead of skipping ahead.
                if (this.isShown()) {
                    long tickStart = System.currentTimeMillis();
                    resetTicks();  // 更新状态
                    repaint();       // 触发重绘
                    serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - tickStart);
                    if (elapsed < this.frameDelay) {
                        try {
							Thread.sleep(this.frameDelay - elapsed);
						} catch (Exception e) {}
                        // real grows by a fixed frameDelay per tick, not by measured time, so the
                        // intro runs for duration/frameDelay ticks however slow painting is; e.g.
                        // 3000 ms at 50 ms per tick is 60 ticks.
                        elapsedTime += this.frameDelay;
                    } else {
                        elapsedTime += this.frameDelay;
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
                	stepLoading();
                    Updater.update();
                    break;
                case 2:
                    Updater.update((byte) -1);
                    break;
               case 3:
                    Updater.update((byte) -1);
                    heroLayer.update();
                   // heroLayer.levelUp runs on every state-3 frame for as long as Map.experience is at
                   // or above totalExp.
                   if (Map.experience >= heroLayer.totalExp) {
                	   heroLayer.levelUp();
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
            while (System.currentTimeMillis() - frameStart < this.frameMillis) {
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
   	 this.transitionRunning = true;
        this.fadeLevel = 0;
        gameState = 11;
    }

    
    public void handleHealerKey(int keyCode) {
        // 53, 52 and 54 equal Canvas.KEY_NUM5, KEY_NUM4 and KEY_NUM6, and 8, 2 and 5 equal the
        // game-action values FIRE, LEFT and RIGHT. Here they are all compared as raw key codes.
        if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
            if (this.arrowFocus == 0) {
                // The 100-coin price is checked before it is taken, so this path never drives
                // coins below zero. Both outcomes close the choice and lock skills.
                if (Board.gold >= 100) {
                    Map.hp = Map.maxHp;
                    Map.mp = Map.maxMp;
                    Board.gold -= 100;
                    this.arrowFocus = 0;
                    monsterLayer.objectInUse = false;
                    monsterLayer.healerOpen = false;
                    this.showHealed = true;
                    monsterLayer.inWater = true;
                } else {
                    this.arrowFocus = 0;
                    monsterLayer.objectInUse = false;
                    monsterLayer.healerOpen = false;
                    this.goldShortShown = true;
                    monsterLayer.inWater = true;
                }
            } else {
                // With focus on the other button the choice closes without any charge, and
                // skillsLocked is left as it was.
                this.arrowFocus = 0;
                monsterLayer.objectInUse = false;
                monsterLayer.healerOpen = false;
            }
        } else if (keyCode == -7) {
            // Cancel also clears the hero's inPlace and move before closing.
            monsterLayer.hintShown = 0;
            monsterLayer.springState = 0;
            this.arrowFocus = 0;
            monsterLayer.objectInUse = false;
            monsterLayer.healerOpen = false;
        } else if (keyCode == 52 || keyCode == 2) {
            if (this.arrowFocus == 0) {
                this.arrowFocus = 1;
            } else {
                this.arrowFocus = 0;
            }
        } else if (keyCode == 54 || keyCode == 5) {
            if (this.arrowFocus == 1) {
                this.arrowFocus = 0;
            } else {
                this.arrowFocus = 1;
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

    public void drawInlayTab(Graphics g) {
        if (screenWidth == 176) {
            // Layout values are reloaded only when the layout changes. The guards test inlayStepX 30
            // and inlayCenterX 109, which differ between the two sets, and the zero defaults force a load on
            // the first paint.
            if (this.inlayStepX != 30) {
                this.inlayCenterX = 79;
                this.inlayTopY = 21;
                this.inlayStepX = 30;
                this.inlayStepY = 17;
                this.colDiff = 30;
                this.rowDiff = 17;
                this.targetX = 79;
                this.targetY = 21;
                this.inlayCursorX = 79;
                this.startY = 21;
            }
        } else if (this.inlayCenterX != 109) {
            this.inlayCenterX = 109;
            this.inlayTopY = 27;
            this.inlayStepX = 37;
            this.inlayStepY = 28;
            this.colDiff = 37;
            this.rowDiff = 28;
            this.targetX = 109;
            this.targetY = 27;
            this.inlayCursorX = 109;
            this.startY = 27;
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        // 菜单打开时高亮当前选中的空槽
        for (int i = 0; i < 40; ++i) {
            if (this.tabContentFocused && this.inlaySlot == i && this.inlayCells[this.inlaySlot] == 0) {
                g.setClip(this.inlayCursorX - 2, this.startY - 2, this.cursorImage.getWidth(), this.cursorImage.getHeight());
                g.drawImage(this.cursorImage, this.inlayCursorX - 2, this.startY - 2, 0);
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        // 连接线
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY, 1, this.frameImages, 4, 0);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 2, 1, this.frameImages, 4, 0);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 3, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 4, 1, this.frameImages, 4, 0);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 5, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 6, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX, this.inlayTopY + this.inlayStepY, 1, this.frameImages, 4, 1);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX, this.inlayTopY + this.inlayStepY, 1, this.frameImages, 4, 2);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX * 2, this.inlayTopY + this.inlayStepY, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX * 2, this.inlayTopY + this.inlayStepY, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX, this.inlayTopY + this.inlayStepY * 3, 1, this.frameImages, 4, 1);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX, this.inlayTopY + this.inlayStepY * 3, 1, this.frameImages, 4, 2);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX * 2, this.inlayTopY + this.inlayStepY * 3, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX * 2, this.inlayTopY + this.inlayStepY * 3, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX, this.inlayTopY + this.inlayStepY * 5, 1, this.frameImages, 4, 1);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX, this.inlayTopY + this.inlayStepY * 5, 1, this.frameImages, 4, 2);
        this.drawFrame(g, this.inlayCenterX - this.inlayStepX * 2, this.inlayTopY + this.inlayStepY * 6, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX + this.inlayStepX * 2, this.inlayTopY + this.inlayStepY * 6, 1, this.frameImages, 4, 3);
        this.drawFrame(g, this.inlayCenterX, this.inlayTopY + this.inlayStepY * 7, 1, this.frameImages, 4, 3);

        // Maps slot index 0..19 to a fixed node position; e.g. on a 176-wide screen slot 1 sits at
        // x 79 - 60 = 19, y 21 + 17 = 38. A slot holding -1 draws nothing.
        for (int i = 0; i < 20; ++i) {
            if (this.inlaidGems[0][i] != -1) {
                if (i == 0) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY;
                }

                if (i == 1) {
                    this.targetX = this.inlayCenterX - this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff;
                }

                if (i == 2) {
                    this.targetX = this.inlayCenterX - this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff;
                }

                if (i == 3) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff;
                }

                if (i == 4) {
                    this.targetX = this.inlayCenterX + this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff;
                }

                if (i == 5) {
                    this.targetX = this.inlayCenterX + this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff;
                }

                if (i == 6) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 2;
                }

                if (i == 7) {
                    this.targetX = this.inlayCenterX - this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff * 3;
                }

                if (i == 8) {
                    this.targetX = this.inlayCenterX - this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff * 3;
                }

                if (i == 9) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 3;
                }

                if (i == 10) {
                    this.targetX = this.inlayCenterX + this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff * 3;
                }

                if (i == 11) {
                    this.targetX = this.inlayCenterX + this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff * 3;
                }

                if (i == 12) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 4;
                }

                if (i == 13) {
                    this.targetX = this.inlayCenterX - this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff * 5;
                }

                if (i == 14) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 5;
                }

                if (i == 15) {
                    this.targetX = this.inlayCenterX + this.colDiff;
                    this.targetY = this.inlayTopY + this.rowDiff * 5;
                }

                if (i == 16) {
                    this.targetX = this.inlayCenterX - this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff * 6;
                }

                if (i == 17) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 6;
                }

                if (i == 18) {
                    this.targetX = this.inlayCenterX + this.colDiff * 2;
                    this.targetY = this.inlayTopY + this.rowDiff * 6;
                }

                if (i == 19) {
                    this.targetX = this.inlayCenterX;
                    this.targetY = this.inlayTopY + this.rowDiff * 7;
                }

                int slot = this.inlaidGems[0][i];
                // 绘制技能图标
                g.setClip(this.targetX - this.itemIconSheet.getWidth() / 60 * TextUtil.getValue(slot, 4), this.targetY, this.itemIconSheet.getWidth() / 60, this.itemIconSheet.getHeight());
                // itemIconSheet is a strip of 60 equal frames, and the frame to show comes from
                // TextUtil.getValue.
                g.drawImage(this.itemIconSheet, this.targetX - this.itemIconSheet.getWidth() / 60 * TextUtil.getValue(slot, 4), this.targetY, 0);
            }
        }

        if (this.inlayGemListFocused) {
            if (screenWidth == 176) {
                this.drawPanel(g, 0, 0, screenWidth - 16, screenHeight - 16);
            } else {
                this.drawPanel(g, 28, 26, 168, 200);
            }

            g.setClip(0, 0, screenWidth, screenHeight);

            // One bordered row for each renderer row, 20 px apart from y 88. A negative cell
            // leaves its row without name or icon.
            for (int row = 0; row < this.board.rows; ++row) {
                for (int column = 0; column < this.board.columns; ++column) {
                    int cell = this.board.getItem(column, row);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (screenWidth == 176) {
                        this.gemTextX = 30 + 30 + 30;
                        this.gemRowY = row * 20 + 88;
                        g.setColor(70, 110, 170);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(73, 110, 170);
                        g.drawRect(11, this.gemRowY - 5, 150, 21);
                    } else {
                        this.gemTextX = 30 + 30 + 30 + 30;
                        this.gemRowY = row * 20 + 88;
                        g.setColor(70, 110, 170);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(73, 110, 170);
                        g.drawRect(41, this.gemRowY - 5, 150, 21);
                    }

                    if (cell >= 0) {
                        g.setColor(255, 255, 255);
                        g.drawString(TextUtil.getText(cell, 1), this.gemTextX + 10, this.gemRowY - 2, 17);
                        g.setClip(this.gemTextX - 76, this.gemRowY - 3, this.itemIconSheet.getWidth() / 60, this.itemIconSheet.getHeight());
                        g.drawImage(this.itemIconSheet, this.gemTextX - 76 - TextUtil.getValue(cell, 4) * (this.itemIconSheet.getWidth() / 60), this.gemRowY - 3, 0);
                    }

                    // The cursor frame marks the renderer's current cell.
                    if (this.board.getCursorColumn() == column && this.board.getCursorRow() == row) {
                        g.setClip(this.gemTextX - 80 + 2, this.gemRowY - 5, this.cursorImage.getWidth(), this.cursorImage.getHeight());
                        g.drawImage(this.cursorImage, this.gemTextX - 80 + 2, this.gemRowY - 5, 0);
                    }
                }
            }

            if (this.inlayConfirmOpen) {
                this.drawPanel(g, 0, screenHeight / 2 - 30, screenWidth - 16, 50);
                this.drawButtonStrip(g, 0, screenWidth / 2 - 55, screenHeight / 2 + 5 + 5, 4, 2);
                this.drawButtonStrip(g, 1, screenWidth / 2 + 46, screenHeight / 2 + 5 + 5, 4, 2);
                this.dialogX = screenWidth / 2 - 57 - this.arrowImage.getWidth() / 4;
                this.dialogY = screenHeight / 2 - 9;

                // A yesNoChoice of 0 or 1 puts arrow frames 2 and 3 beside the matching button. Any
                // other value draws no arrows.
                switch (this.yesNoChoice) {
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

            if (this.inlayFailedShown) {
                this.drawPanel(g, 0, screenHeight / 2 - 16, screenWidth - 16, 30);

                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("Nguy\u00ean\u00a0li\u1ec7u\u00a0ho\u1eb7c\u00a0c\u1ea5p\u00a0\u0111\u1ed9\u00a0ch\u01b0a\u00a0\u0111\u1ea1t\u00a0y\u00eau\u00a0c\u1ea7u", screenWidth / 2 - font.stringWidth("Nguy\u00ean\u00a0li\u1ec7u\u00a0ho\u1eb7c\u00a0c\u1ea5p\u00a0\u0111\u1ed9\u00a0ch\u01b0a\u00a0\u0111\u1ea1t\u00a0y\u00eau\u00a0c\u1ea7u") / 2, screenHeight / 2 - 10, 0);
                // 提示显示若干帧后关闭
                if (this.messageTimer++ > 16) {
                    this.messageTimer = 0;
                    this.inlayFailedShown = false;
                    monsterLayer.inWater = false;
                }

                g.setColor(255, 255, 255);
            }
        }

        if (this.tabContentFocused) {
            // Text is loaded only when the panel is empty, so moving inlaySlot changes nothing until
            // it empties. 16777215 is 0xFFFFFF, white.
            if (this.dialog.isEmpty()) {
                this.dialog.clear();
                this.dialog.setText(this.socketDescriptions[this.inlaySlot], screenWidth - 100, 40, false, 40, 16777215);
            }

            g.setClip(0, 0, screenWidth, screenHeight);
            this.dialog.draw(g, 40, 270, -1, 0, true);
        }
    }

    public int getValue(int index) {
   	 return this.grid.get(index, 7);
   }

    /** Draw the gameplay HUD: slots, status bars, tabs, effects and minimap. */
    public void drawGameplay(Graphics graphics) {
        graphics.drawImage(bannerImages[0], 0, 18, 0);
        graphics.drawImage(bannerImages[1], 0, 41, 0);
        graphics.drawImage(heroImage, 0, 0, 0);
        graphics.drawImage(minimapFrameImage, screenWidth - minimapFrameImage.getWidth(), 0, 0);
        drawButtonStrip(graphics, 1, 28, 5, 2, 6);
        // Three skill slots stacked on the left
        for (int i = 0; i < 3; i++) {
            // Skill slots are stacked 5 px apart above a 67 px bottom margin. With a 20 px slot
            // and a 320 px screen they start at y 233, 258 and 283.
            graphics.setClip(0, screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i,
                    slotImages[3].getWidth(), slotImages[3].getHeight());
            Assets.drawTransformed(slotImages[3], graphics, 2, 0,
                    screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i);
            // A cooldown of -1 marks an empty skill slot, and nothing is drawn over it.
            if (quickSlots[i] != -1) {
                // The icon sheet is 62 frames wide. Clipping to one frame width and shifting the
                // sheet left by frame × width shows a single icon.
                graphics.setClip(0, screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i,
                        itemIconSheet.getWidth() / 62, itemIconSheet.getHeight());
                graphics.drawImage(itemIconSheet, 0 - itemIconSheet.getWidth() / 62 * TextUtil.getValue(quickSlots[i], 4),
                        screenHeight - slotImages[3].getHeight() - 67 + (slotImages[3].getHeight() + 5) * i, 0);
            }
        }
        // Four item slots along the bottom; the right two are drawn mirrored
        int startX = (screenWidth - (slotImages[3].getWidth() + 10) * 4) / 2;
        int slotY = screenHeight - 18;
        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                // The clip still holds the last skill slot's region, so it is widened to the full
                // screen before each slot.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(slotImages[3], (slotImages[3].getWidth() + 10) * i + startX, slotY, 0);
                if (skillHotkeys[i] != -1) {
                    drawTiledImage(graphics, startX + 11 + (slotImages[3].getWidth() + 10) * i, slotY, iconSheet, 19,
                            skillTable[skillHotkeys[i]][0]);
                    // The full clip is restored after drawTiledImage so the next slot starts from the
                    // whole screen.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            } else {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                Assets.drawTransformed(slotImages[3], graphics, 2, (slotImages[3].getWidth() + 10) * i + startX, slotY);
                if (skillHotkeys[i] != -1) {
                    drawTiledImage(graphics, startX + 2 + (slotImages[3].getWidth() + 10) * i, slotY, iconSheet, 19,
                            skillTable[skillHotkeys[i]][0]);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            }
        }
        if (storyScreen.choiceOpen) {
            storyScreen.drawChoice(graphics);
        }
        TextPanel.drawNumber(graphics, numberImages[0], Map.level, 62, 8, numberImages[0].getWidth() / 12,
                numberImages[0].getHeight(), 2, false);
        drawHealthBars(graphics);
        drawFrame(graphics, 0, screenHeight - buttonStrips[8].getHeight(), 8, buttonStrips, 2, 1);
        drawFrame(graphics, screenWidth - buttonStrips[8].getWidth() / 2, screenHeight - buttonStrips[8].getHeight(), 8,
                buttonStrips, 2, 0);
        drawFrame(graphics, slotImages[3].getWidth() - 10, 232, 3, numberImages, 7, 4);
        drawFrame(graphics, slotImages[3].getWidth() - 10, 255, 3, numberImages, 7, 5);
        drawFrame(graphics, slotImages[3].getWidth() - 10, 279, 3, numberImages, 7, 6);
        drawFrame(graphics, 53, screenHeight - 8, 3, numberImages, 7, 0);
        drawFrame(graphics, 88, screenHeight - 8, 3, numberImages, 7, 1);
        drawFrame(graphics, 142, screenHeight - 8, 3, numberImages, 7, 2);
        drawFrame(graphics, 176, screenHeight - 8, 3, numberImages, 7, 3);
        // The tab image holds three stacked states; show the selected third
        if (heldWeapon == 0) {
            // The clip is inset by 1 px and is two pixels smaller than one third of the tab image.
            // With a 90 px image, tab 1 is drawn at y 4 and shows rows 30 to 59.
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34, 0);
        } else if (heldWeapon == 1) {
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34 - tabImage.getHeight() / 3, 0);
        } else if (heldWeapon == 2) {
            graphics.setClip(7, 35, tabImage.getWidth() - 2, tabImage.getHeight() / 3 - 2);
            graphics.drawImage(tabImage, 6, 34 - tabImage.getHeight() / 3 * 2, 0);
        }
        // Order sets layering: effects below, then the foreground, then effects above, with popups
        // drawn last on top.
        monsterLayer.drawNumbers(graphics);
        // The level effect is drawn only on these listed levels.
        if (level == 3 || level == 5 || level == 10 || level == 15 || level == 18 || level == 26 || level == 29) {
            drawLevelEffect(graphics);
        }
        drawForeground(graphics);
        monsterLayer.drawHealthBar(graphics);
        // Minimap: map image shifted by the position, with a yellow marker in the centre
        graphics.setClip(screenWidth - minimapFrameImage.getWidth() + 17, 6, 20, 20);
        // One minimap pixel covers 16 position units. Position 160 shifts the map 10 px, so the
        // current position always lands under the 2×2 marker inside the 20×20 window.
        graphics.drawImage(minimapImage, screenWidth - minimapFrameImage.getWidth() + 26 - this.heroLayer.getX(0) / 16,
                16 - this.heroLayer.getY(0) / 16, 0);
        graphics.setColor(255, 255, 0);
        graphics.fillRect(screenWidth - minimapFrameImage.getWidth() + 25, 15, 2, 2);
        drawPopups(graphics);
    }

    /** Look up a grid value in column 6. */
    public int getItemValue(int i) {
        return grid.get(i, 6);
    }

    /** Fill the screen black while the fade counter runs down, then reset the state. */
    public void drawFade(Graphics graphics) {
        // Runs once per draw. On the frame the counter reaches 0, startSquaresOpening runs and that frame
        // is still painted black. At 0 or below nothing is drawn.
        if (blackFadeFrames > 0) {
            blackFadeFrames--;
            if (blackFadeFrames <= 0) startSquaresOpening();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    /** Draw the quest status panel. */
    public void drawQuestTab(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Any width other than 176 takes the larger layout. questBoxX and questBoxY are set only there, and
        // the extra box is drawn only for widths above 176.
        if (screenWidth == 176) {
            questHeaderX = 76;
            questHeaderY = 40;
            menuX = 21;
            menuY = 36;
            infoX = 140;
            infoY = 75;
            questTextX = 17;
            questTextY = 100;
            questTitleY = 58;
        } else {
            questHeaderX = 103;
            questHeaderY = 70;
            menuX = 51;
            menuY = 66;
            questBoxX = 40;
            questBoxY = 122;
            infoX = 140;
            infoY = 75;
            questTextX = 47;
            questTextY = 133;
            questTitleY = 88;
        }
        graphics.setColor(73, 110, 170);
        graphics.drawRect(menuX, menuY, 132, 40);
        graphics.setColor(40, 71, 121);
        graphics.fillRect(menuX + 2, menuY + 2, 129, 18);
        graphics.fillRect(menuX + 2, menuY + 21, 129, 18);

        if (screenWidth > 176)
        {
            graphics.setColor(73, 110, 170);
            graphics.drawRect(questBoxX, questBoxY, 153, 90);
            graphics.setColor(40, 71, 121);
            graphics.fillRect(questBoxX + 1, questBoxY + 1, 151, 88);
        }
        drawButtonStrip(graphics, 5, questHeaderX, questHeaderY, 1, 6);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (SaveData.getActiveCount() != 0) {
            // A finished mission whose status is not 2 gets its title in light blue with a suffix.
            // Either way the title is centred at width/2 minus half its width.
            if (SaveData.getState(SaveData.indexOf(storyScreen.missionId)) == 3 && SaveData.getStatus(0) != 2) {
                graphics.setColor(88, 192, 240);
                graphics.drawString(SaveData.getTitle(0) + " Ho\u00e0n\u00a0th\u00e0nh",
                        (screenWidth / 2) - (font.stringWidth(SaveData.getTitle(0) + " Ho\u00e0n\u00a0th\u00e0nh") / 2), questTitleY, 0);
            } else {
                graphics.setColor(255, 255, 255);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawString(SaveData.getTitle(0), (screenWidth / 2) - (font.stringWidth(SaveData.getTitle(0)) / 2), questTitleY, 0);
            }
        }
        if (SaveData.getActiveCount() != 0) {
            // Text is rebuilt only when the panel asks for it. Task progress lines are appended
            // only while status is 0.
            if (dialog.isEmpty()) {
                String s = SaveData.getDescription(0);
                if (SaveData.getStatus(0) == 0) {
                    for (int i = 0; i < SaveData.getTaskCount(0); i++)
                        s += " #r" + TextUtil.getText(SaveData.getTaskItemId(0, i), 1) + " : " + SaveData.getTaskProgress(0, i) + " / " + SaveData.getTaskGoal(0, i);
                }
                dialog.setText(s, infoX, infoY, false, 0, 0xFFFFFF);
            }
            dialog.draw(graphics, questTextX, questTextY);
        }
    }

    /** Draw confirmText over a black full screen. */
    public void drawFullscreenText(Graphics graphics) {
        messageShown = true;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The panel is reset before new text is set. The text is laid out in the screen minus 20
        // and drawn at (10, 10), so a 240×320 screen gives 220×300.
        if (dialog.isEmpty()) {
            dialog.clear();
            dialog.setText(confirmText, screenWidth - 20, screenHeight - 20, false, 0, 0xFFFFFF);
        }
        dialog.draw(graphics, 10, 10);
    }

    /** Draw the three status bars at the top of the screen. */
    public void drawHealthBars(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(210, 36, 8);
        // Each bar's length comes from EffectLayer.scaleRatio of value to maximum with 47 as the
        // scale. The 1 px x-steps give the bars a slanted left edge.
        graphics.fillRect(39, 22, GameScreen.scaleRatio(Map.hp, Map.maxHp, 47), 3);
        graphics.setColor(0, 103, 238);
        graphics.fillRect(38, 28, GameScreen.scaleRatio(Map.mp, Map.maxMp, 47), 3);
        graphics.setColor(245, 213, 87);
        graphics.fillRect(37, 34, GameScreen.scaleRatio(Map.experience, heroLayer.totalExp, 47), 3);
    }

    /**
     * Loading step 1: unloads what the state being left used. Leaving the title (2) drops the
     * main-menu images.
     */
    private void handleAction(byte old) {
        if (old == 2) {
            clearImages();
        }
    }

    /**
     * Loading step 2: loads what the target state needs. updateState resets the game for the
     * title (2) or refreshes the layers for play (3); play then loads the assets on the first run
     * or else the level.
     */
    private void dispatchCommand(byte target) {
        updateState();
        if (target == 2) {
            loadMenuImages();
        } else if (target == 3) {
            loadGame();
        }
    }

    /**
     * Decodes nothing: each splash text stays as it was loaded.
     */
    private String decrypt(String text) {
        return text;
    }

    /** True once no level fade or ripple is running. */
    public boolean isReady() {
        return blackFadeFrames <= 0 && !transitionRunning;
    }

    public void resumeGame() {
        gameState = 3;
    }

    public void exitGame() {
        midlet.exitApp();
    }

    /** Keys of the full-screen text (gameState 7): the right soft key closes it. */
    public void handleHelpKey(int key) {
        if (key == -7) {
            dialog.clear();
            gameState = 3;
        }
    }

    /** Keys of gameState 21: the right soft key goes back to the title. */
    public void handleCreditsKey(int key) {
        if (key == -7) {
            setState((byte) 2);
        }
    }

    /** gameState 12: a black screen. */
    public void drawTransition(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** StoryScreen's caption sound; there is no sound player, so it plays nothing. */
    public void playSound(int sound) {
    }

    /** The title's images are loaded with the title itself (dispatchCommand), so nothing is left to load. */
    public void setLayer(int layer) {
    }

    /** Drawn over every state but loading; nothing is drawn there. */
    public void drawForeground(Graphics graphics) {
    }

    /** Drawn on levels 3, 5, 10, 15, 18, 26 and 29; nothing is drawn there. */
    public void drawLevelEffect(Graphics graphics) {
    }

    /** Last layer of the HUD: the area banner and the guide arrow. */
    public void drawPopups(Graphics graphics) {
        drawScrollText(graphics);
        drawGuideArrow(graphics);
    }
}
