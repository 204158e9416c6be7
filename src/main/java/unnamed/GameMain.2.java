package unnamed;

import lib.data.store.GameData;
import lib.ui.text.TextPanel;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * This full-screen game canvas also implements Runnable. Its constructor fills in every default,
 * reads the screen size, builds the helper objects, and only then touches charging and saved data.
 */
public class GameMain extends Canvas implements Runnable {
    /**
     * Both sizes are static, so every instance shares them, and the most recently constructed
     * GameMain decides their values.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    static boolean soundOn = false;
    static Font font;
    static boolean billingEnabled = false;
    String inputText;
    boolean skillMenuOpen;
    public short state216;
    byte dialogPage;
    boolean attackPressed;
    int effectX;
    int selectedTarget;
    int effectY;
    boolean paused;
    byte comboStep;
    boolean levelUpShown;
    boolean reviveBought;
    TextPanel textPanel;
    short expGain;
    byte hitFlash;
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
    int scrollOffset;
    boolean keyRepeat;
    byte menuCursor;
    public short state10;
    boolean gameOver;
    byte buyIndex;
    boolean showHud;
    byte gemColor;
    boolean autoPotion;
    int killCount;
    public short state30;
    public short state211;
    int panelRight;
    String[] confirmTexts;
    byte itemRows;
    public short state215;
    byte npcIndex;
    byte fadeStep;
    int frameCounter;
    int bonusExp;
    public boolean doubleExp;
    public int menuItemCount;
    short targetY;
    short targetX;
    int respawnTimer;
    byte zoneIndex;
    short cameraY;
    short cameraX;
    public byte currentScreen;
    int comboTimer;
    public short state201;
    byte comboCount;
    String reviveQuestion;
    public int chapter;
    byte hotkeySlot;
    int[] columnOffsets;
    int lastKey;
    short[][] weaponTable;
    int loadStep;
    public byte levelCap;
    public String[] infoLines;
    short[] regenDelays;
    int gemCursor;
    public short state232;
    public short state207;
    public short state206;
    byte[] hotkeySkills;
    int lives;
    public short state205;
    public short state204;
    public short state203;
    byte soundVolume;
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
    Image backgroundImage;
    short scrollX;
    byte skillCursor;
    short pageCount;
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
    short bossHp;
    byte questIndex;
    int gemGridTop;
    int gemGridLeft;
    int gameTime;
    byte[][] skillSlotTable;
    short infoBoxY;
    short infoBoxWidth;
    boolean musicLoaded;
    int retryCount;
    public short state212;
    byte[][] gemSockets;
    public byte mode11;
    byte reviveCount;
    boolean reviveAsked;
    int[][] particles;
    boolean loadingDone;
    byte visibleRows;
    byte skillCount;
    boolean keyLeft;
    boolean keyRight;
    public int skillTypes;
    short infoBoxHeight;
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
    boolean fadeIn;
    byte attackFrame;
    boolean jumpPressed;
    boolean dialogActive;
    boolean skillActive;
    int comboDamage;
    boolean saving;
    public boolean musicOn;
    byte helpPage;
    public short state11;
    public int money;
    byte gemType;
    int menuOffsetY;
    byte equipSlot;
    public int exp;
    int textWidth;
    short hudWidth;
    int textTop;
    String[] socketDescriptions;
    byte difficulty;
    byte fontHeight;
    int cursorBlink;
    int menuScroll;
    byte skillRows;
    String[] gameOverMenu;
    int bossDamage;
    short bossAttack;
    int gemPanelX;
    short questReward;
    byte[] directionOrder;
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
    int barX;
    int barY;
    boolean confirmOpen;
    boolean inputActive;
    int lastSelected;
    int gemColumns;
    byte bossPhase;
    int shakeY;
    int shakeOffset;
    int barHeight;
    GameData gameData;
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
    public int gold;
    byte hitStop;
    public int potionCount;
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
    GameWorld world;
    byte[] skillUnlockFlags;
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
    public int score;
    int statusWidth;

    /**
     * The order of the steps matters here. Plain defaults come first, then the screen size, then
     * the helpers that receive this, then the optional charging block, then storage, and
     * initResources last.
     */
    public GameMain(CMidlet midletRef) {
        firstLaunch = false;
        // 55 fits in a byte, whose range is -128 to 127. Any cap above 127 would need a wider
        // type.
        levelCap = 55;
        score = 0;
        money = 0;
        purchased = false;
        retryCount = 0;
        lives = 3;
        frameTick = 0;
        keyFire = false;
        potionCount = 3;
        skillTypes = 6;
        difficulty = 0;
        loadStep = 0;
        frameCounter = 0;
        loadError = false;
        // Ten entries of three ints each. Further down, only entries 0–5 get -1 in column 0, so
        // entries 6–9 keep the default 0 there.
        dropItems = new int[10][3];
        // Two bindings, each starting as {-1, 0}.
        hotkeyBindings = new int[][]{{-1, 0}, {-1, 0}};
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
                "Tinh\u00a0Th\u00f4ng\u00a0L\u01b0\u1ee1i\u00a0H\u00e1i",
                "T\u1ef7\u00a0L\u1ec7\u00a0B\u1ea1o\u00a0K\u00edch:\u00a0T\u0103ng\u00a0t\u1ef7\u00a0l\u1ec7\u00a0b\u1ea1o\u00a0k\u00edch."};
        // Two rows of three zero bytes.
        gemSockets = new byte[][]{{0, 0, 0}, {0, 0, 0}};
        // The last entry is -1, unlike the first three.
        directionOrder = new byte[]{0, 1, 2, -1};
        goldEarned = 0;
        keyStates = new int[4];
        // There are three slots, the same as the row length of gemSockets, and all start at -1.
        equippedGems = new byte[]{-1, -1, -1};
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
        skillUnlockFlags = new byte[]{-1, -1, 0, -1, -1, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, -1, 0, 0,
                0, -1, 0, -1, 0, -1, 0, -1, -1, 0, -1, -1};
        // The two rows have different lengths, 20 and 40, and every slot starts at -1. Loops over
        // a row must use that row's own length.
        itemSlots = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
                {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};
        particles = new int[30][2];
        short[] weapon18 = {11, 0, 20, 20, 1200, 0};
        // There are 20 rows of six shorts each. In the fifth column the values rise 100, 200, 500,
        // 1000, 1200, 2000, 2000 across rows 0–6 and again across rows 7–13, and run 100, 200,
        // 500, 1000, 1200, 1500 across rows 14–19. Row 18 is the separately named weapon18 array.
        weaponTable = new short[][]{{0, 0, 20, 20, 100, 0}, {1, 0, 20, 20, 200, 1}, {2, 0, 20, 20, 500, 1},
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
        helpTopics = new String[]{"H\u01b0\u1edbng\u00a0D\u1eabn\u00a0\u0110i\u1ec1u\u00a0Khi\u1ec3n",
                "N\u00e2ng\u00a0C\u1ea5p\u00a0K\u1ef9\u00a0N\u0103ng",
                "N\u00e2ng\u00a0C\u1ea5p\u00a0V\u0169\u00a0Kh\u00ed", "H\u1ee3p\u00a0Th\u00e0nh",
                "Kh\u1ea3m\u00a0\u0110\u00e1", "H\u01b0\u1edbng\u00a0D\u1eabn\u00a0Kh\u00e1c"};
        gameMenuItems = new String[]{"Ti\u1ebfp\u00a0T\u1ee5c\u00a0Tr\u00f2\u00a0Ch\u01a1i",
                "L\u01b0u\u00a0Tr\u00f2\u00a0Ch\u01a1i", "Tr\u1ee3\u00a0Gi\u00fap\u00a0Game",
                "C\u00e0i\u00a0\u0110\u1eb7t\u00a0Game", "Quay\u00a0L\u1ea1i\u00a0Menu", " C\u1eeda\u00a0H\u00e0ng "};
        // These are the same strings as gameMenuItems with the shop entry moved to the front.
        // Every other entry therefore sits one index later here: index 0 of gameMenuItems is index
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
        // Seven, the same as the length of pauseMenuItems.
        menuItemCount = 7;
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
        confirmOpen = false;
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
        hitFlash = 0;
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
        fadeIn = false;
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
        infoBoxWidth = 157;
        infoBoxY = 40;
        pageCount = 3;
        infoBoxHeight = 139;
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
        regenDelays = new short[]{300, 300, 300};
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
        lastKey = 0;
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
        hotkeySkills = new byte[]{0, 0, 0, 0};
        messageShown = false;
        composeCursor = 0;
        gemCount = 0;
        fragmentCount = 0;
        // The offsets differ by 18 and then by 16.
        columnOffsets = new int[]{10, 28, 44};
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
        // GameWorld and MenuHandler get this before the constructor has finished. At this point
        // random, gameData, mapManager, scroller and chargeManager are still null, because they
        // are assigned further down. Their constructors must not touch those fields.
        world = new GameWorld(this);
        menuHandler = new MenuHandler(this);
        // font is static and is read here as it stands. The panel gets whatever font has been
        // assigned before this constructor runs.
        textPanel = new TextPanel(font, 0, 0);
        logoImages = new Image[3];
        // This loads logo0.dat, logo1.dat and logo2.dat into the three slots. The loop bound must
        // stay equal to the array length above, or the last store goes out of range.
        for (int index = 0; index < 3; index++) {
            logoImages[index] = ResourceLoader.loadPackedImage(new StringBuffer().append("logo").append(index).append(".dat").toString());
        }
        // Only the first six of the ten drop entries are marked with -1 in column 0, and the rest
        // stay 0.
        dropItems[0][0] = -1;
        dropItems[1][0] = -1;
        dropItems[2][0] = -1;
        dropItems[3][0] = -1;
        dropItems[4][0] = -1;
        dropItems[5][0] = -1;
        random = new Random();
        gameData = new GameData();
        mapManager = new MapManager(this);
        // Scroller uses screenWidth, so it must be built after the size is read from the canvas
        // above.
        scroller = new Scroller(screenWidth, 120);
        // billingEnabled is static and starts false, so this whole block runs only if something
        // sets it to true before the first GameMain is built. When it is skipped, chargeManager
        // and promoImage stay null and chargeTitle and chargeText stay "".
        if (billingEnabled) {
            promoImage = ResourceLoader.loadImage("/DX.dat");
            // Any value in flags[0] other than zero turns sound off, and flags[1] decides
            // useOption the same way.
            if (ResourceLoader.flags[0] == 0) {
                soundOn = true;
            } else {
                soundOn = false;
            }
            boolean useOption;
            if (ResourceLoader.flags[1] == 0) {
                useOption = true;
            } else {
                useOption = false;
            }
            chargeTitle = ResourceLoader.settings[0];
            chargeText = ResourceLoader.settings[3];
            // Integer.parseInt throws NumberFormatException if settings[4] is missing digits or
            // holds extra text, which aborts the constructor before storage is opened.
            int chargeValue = Integer.parseInt(ResourceLoader.settings[4]);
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
            Integer.parseInt(ResourceLoader.settings[5]);
            Integer.parseInt(ResourceLoader.settings[6]);
            Integer.parseInt(ResourceLoader.settings[7]);
            if (SaveStorage.read((byte) 1, 1)[0] == 0) {
                firstLaunch = true;
            } else {
                firstLaunch = false;
            }
        }
        // The store has to be opened and prepared before the read below. Both calls use the store
        // name given here.
        SaveStorage.open("=_=");
        SaveStorage.prepare((byte) 5, true);
        // SaveStorage.open and prepare must run before this read. firstLaunch is true only when
        // the first byte read back is zero. This assignment always overrides the value set at the
        // top of the constructor and inside the billing block.
        if (SaveStorage.read((byte) 1, 1)[0] == 0) {
            firstLaunch = true;
        } else {
            firstLaunch = false;
        }
        // initResources runs last, so it sees every field assigned above, including the storage
        // state and firstLaunch.
        initResources();
    }
}
