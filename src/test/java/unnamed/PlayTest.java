package unnamed;

import static org.junit.Assert.*;

import engine.data.store.items.Board;
import engine.script.data.SaveData;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** The in-play screens, driven by keys into a running game in the town of level 5 (NPCs 127, 129, 123, 128). */
public class PlayTest {
    GameMain game;
    Image screen;
    Method fade;

    /** A game canvas built as at the hand-over, with the static state a passed check leaves. */
    static GameMain behindTheCheck() throws Exception {
        StartTest.passedCheck();
        return GameMain.midlet.game = new GameMain(GameMain.midlet);
    }

    /** The title, then New game straight into level 5, past its fade. */
    @Before
    public void inTown() throws Exception {
        game = behindTheCheck();
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        fade = GameMain.class.getDeclaredMethod("stepLoading");
        fade.setAccessible(true);
        GameMain.setState((byte) 2);
        frames(10);
        GameMain.subState = 0;
        enter(5);
        game.storyScreen.missionId = 5;
        Map.hp = 100;
        Map.maxHp = 500;
        Board.gold = 1000;
    }

    void enter(int level) throws Exception {
        game.level = (short) level;
        GameMain.setState((byte) 3);
        frames(40);
    }

    /** One pass of the main loop (loading, or play) and a paint. */
    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            if (GameMain.gameState == 1) {
                fade.invoke(game);
            } else if (GameMain.gameState == 3) {
                Updater.update((byte) -1);
                game.heroLayer.update();
            }
            game.paint(screen.getGraphics());
        }
    }

    void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            game.keyPressed(codes[i]);
            game.keyReleased(codes[i]);
            frames(1);
        }
    }

    /** Walks the hero onto the NPC of this type. */
    void nextTo(int type) throws Exception {
        for (int i = 0; i < game.monsterLayer.getCount(); i++) {
            if (game.monsterLayer.getType(i) == type) {
                game.heroLayer.setPosition(0, game.monsterLayer.getX(i), game.monsterLayer.getY(i));
            }
        }
        frames(1);
    }

    int pixel(int x, int y) {
        return pixel(screen, x, y);
    }

    static int pixel(Image screen, int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theHudShowsThePlayAndQuickItemsAndSkillsWork() throws Exception {
        assertEquals(3, GameMain.gameState);
        assertEquals(0xd22408, pixel(40, 23)); // HP bar
        assertTrue(game.areaBannerShown); // area banner "Thành Saxon" scrolling in
        assertEquals(engine.core.Camera.getMapWidth() / 16, game.minimapImage.getWidth());
        game.monsterLayer.dropItemId = 0; // a picked-up potion and 25 gold
        game.monsterLayer.goldDrop = 25;
        game.buildStatusText();
        assertTrue(game.lootMessage.startsWith("Nh\u1eadn\u00a0v\u1eadt\u00a0ph\u1ea9m\uff1aB\u00ecnh")); // loot line
        game.board.add(0, 2);
        game.board.add(3, 1);
        game.quickSlots[0] = 0;
        game.quickSlots[1] = 3;
        Map.mp = 10;
        keys(42, 35);
        assertEquals(150, Map.hp);
        assertEquals(40, Map.mp);
        assertEquals(1, game.board.countOf(0));
        assertEquals(-1, game.quickSlots[1]); // used up
        Map.hp = Map.maxHp;
        keys(42);
        assertTrue(game.fullNoticeShown && game.fullNoticeKind == 0 && game.monsterLayer.inWater); // "HP đã đầy"
        assertEquals(1, game.board.countOf(0));
        frames(18);
        assertFalse(game.fullNoticeShown || game.monsterLayer.inWater);
        // Skill hotkeys 1/3/7/9 cast the bound skill of the weapon in hand once learned, for its MP.
        game.heldWeapon = 0;
        Map.mp = 100;
        keys(51);
        assertEquals(100, Map.mp);
        game.skillTable[0][1] = 1;
        keys(49);
        assertEquals(100 - game.skillTable[0][3], Map.mp);
        assertEquals(12, game.heroLayer.getAction(0));
    }

    @Test
    public void theLootLineScrollsFourPixelsAFrame() throws Exception {
        game.buildStatusText();
        frames(1);
        assertEquals(GameMain.screenWidth / 2 - 4, game.centerX);
    }

    @Test
    public void autoHealUsesTheBoundPotionBelowItsThreshold() throws Exception {
        game.board.add(0, 1);
        game.autoHealSlots[0][0] = 0;
        game.autoHpPercent = 30;
        Map.hp = 150; // 30 % of 500
        frames(1);
        assertEquals(150, Map.hp);
        Map.hp = 149;
        frames(1);
        assertEquals(199, Map.hp);
        assertEquals(-1, game.autoHealSlots[0][0]); // the last one went
    }

    @Test
    public void hidingPausesAndAKeyOrATapResumes() throws Exception {
        game.hideNotify(); // the splash canvas's own hide at the hand-over
        game.hideNotify();
        assertEquals(0, GameMain.gameState);
        keys(53);
        assertEquals(3, GameMain.gameState);
        game.hideNotify();
        game.pointerPressed(5, 5);
        assertEquals(3, GameMain.gameState);
    }

    @Test
    public void thePauseMenuSavesHelpsSetsMusicAndQuits() throws Exception {
        keys(-6);
        assertEquals(3, GameMain.subState);
        keys(53);
        assertEquals(0, GameMain.subState); // Continue
        keys(-6, 56, 53);
        assertEquals(1, game.pauseMenuPage);
        keys(53);
        assertTrue(game.hasSaveData && game.saveSuccessShown); // "Lưu thành công"
        frames(20);
        game.pauseMenuCursor = 0;
        keys(-6, 56, 56, 53);
        for (int i = 0; i < 6; i++) { // six help topics
            keys(53);
            assertEquals(i + 1, game.helpPageNumber);
            assertFalse(game.dialog.isEmpty());
            keys(-7, 56);
        }
        keys(-7, 56, 53);
        boolean music = Assets.musicOn;
        keys(53);
        assertEquals(!music, Assets.musicOn);
        keys(-7, 56, 53);
        assertEquals(7, game.pauseMenuPage); // "Xác nhận thoát"
        keys(-7, 53, 53);
        frames(20);
        assertEquals(-1, game.storyScreen.missionId);
        assertEquals(2, GameMain.gameState);
    }

    @Test
    public void allEightTabsPaintAndWeaponsUpgradeForGoldUpToNine() throws Exception {
        SaveData.findRecord("/mission.dat", 7); // "Da thú": bring 3 hides
        game.storyScreen.missionId = 7;
        keys(-7);
        for (int t = 0; t < 8; t++) {
            assertEquals(t, game.characterTab);
            assertTrue(t != 4 || !game.dialog.isEmpty()); // the quest's text
            keys(54);
        }
        keys(54, 53, 53, 54, 53, 53); // weapon 0, upgrade, yes
        assertEquals(700, Board.gold);
        assertEquals(1, game.weaponUpgrades[0][0]);
        assertEquals(500, game.weaponUpgradeCosts[0]);
        game.weaponUpgrades[0][0] = 9;
        keys(53, 54, 53, 53);
        assertTrue(game.maxLevelShown);
        assertEquals(700, Board.gold);
        frames(18);
        Board.gold = 0;
        keys(54, 53, 54, 53, 53); // weapon 1
        assertTrue(game.goldShortShown); // "Không đủ vàng"
        frames(18);
        assertFalse(game.monsterLayer.inWater);
        keys(53, 53, 53); // equip it
        assertEquals(1, game.heldWeapon);
    }

    @Test
    public void skillsUpgradeUpToFiveUnlockTheHiddenSkillAndTakeHotkeys() throws Exception {
        keys(-7, 54, 54, 53, 53, 53, 53); // row 0: upgrade, yes
        assertEquals(1, game.skillTable[0][1]);
        assertEquals(900, Board.gold);
        assertEquals(400, game.skillTable[0][4]);
        game.skillTable[0][1] = 5;
        keys(53, 53, 53);
        assertTrue(game.maxLevelShown);
        frames(18);
        game.skillTable[1][1] = 5;
        game.skillTable[2][1] = 5;
        keys(53, 54, 53, 53, 54, 53); // row 0 on hotkey 3
        assertEquals(0, game.skillTable[3][5]); // the hidden skill opens with its three at 5
        assertEquals(0, game.skillHotkeys[1]);
    }

    @Test
    public void theThirdColumnsBonusSkillRaisesItsOwnThreeSkills() throws Exception {
        Board.gold = 2000;
        keys(-7, 54, 54, 53, 54, 54, 56, 56, 56, 56, 53, 53); // slot 18: upgrade, yes
        assertEquals(1, game.skillTable[18][1]);
        assertEquals(23, game.skillTable[14][2]);
        assertEquals(23, game.skillTable[16][2]);
        assertEquals(20, game.skillTable[17][2]);
    }

    @Test
    public void theBagUsesEquipsQuickSlotsAndDiscards() throws Exception {
        game.board.add(0, 3);
        game.board.add(10, 1);
        game.board.add(7, 1);
        keys(-7, 54, 54, 54, 53, 53, 53, 53); // potion: use, yes
        assertEquals(150, Map.hp);
        keys(53, 54, 53, 54, 53, -7); // potion: quick slot, slot 2
        assertEquals(0, game.quickSlots[1]);
        keys(56, 53, 53, 53); // cap: equip, yes
        assertEquals(10, game.equippedItems[0][0]);
        assertEquals(520, Map.maxHp);
        assertEquals(0, game.board.countOf(10));
        keys(53, 53); // hide (kind 5): discard only
        assertEquals(0, game.board.countOf(7));
    }

    @Test
    public void theAutoHealTabSetsThresholdsAndThePotion() throws Exception {
        game.board.add(0, 1);
        keys(-7, 52, 52, 52, 53);
        for (int i = 0; i < 12; i++) {
            keys(54);
        }
        assertEquals(90, game.autoHpPercent);
        keys(52);
        assertEquals(80, game.autoHpPercent);
        keys(53, 53, 53);
        assertEquals(0, game.autoHealSlots[0][0]);
    }

    @Test
    public void gemsFuseOnTabSixAndGoInOnTabSeven() throws Exception {
        assertTrue(game.menuHelpTexts[6].startsWith("H\u1ee3p\u00a0th\u00e0nh"));
        assertTrue(game.menuHelpTexts[7].startsWith("Kh\u1ea3m"));
        game.board.add(50, 4);
        keys(-7, 52, 52, 53, 53, 53); // three Ngọc Đỏ I make one Ngọc Đỏ II
        assertEquals(1, game.board.countOf(54));
        assertEquals(1, game.board.countOf(50));
        frames(18);
        keys(53, 53);
        assertTrue(game.synthesisFailedShown); // "Nguyên liệu không đủ"
        frames(18);
        keys(-7, 54, 53, 53);
        for (int i = 0; i < 9 && game.board.selectedItem() != 50; i++) {
            keys(56);
        }
        int attack = Map.weaponAttack[0];
        keys(53, 53); // slot 2 takes a red gem from level 1
        assertEquals(50, game.inlaidGems[0][0]);
        assertEquals(0, game.board.countOf(50));
        assertEquals(attack + 1, Map.weaponAttack[0]); // first-fill bonus
        keys(-7, 56, 53, 56, 53, 53); // slot 7 takes no red gem
        assertTrue(game.inlayFailedShown);
        frames(18);
        game.board.add(53, 1);
        keys(-7, 52, 52, 53); // slot 5: purple gems from level 10
        for (int i = 0; i < 9 && game.board.selectedItem() != 53; i++) {
            keys(56);
        }
        keys(53, 53);
        assertTrue(game.inlayFailedShown);
        frames(18);
        Map.level = 10;
        keys(53, 53);
        assertEquals(53, game.inlaidGems[0][1]);
    }

    @Test
    public void theShopsBuyAndSell() throws Exception {
        game.board.add(0, 2);
        game.board.add(7, 1);
        nextTo(127);
        keys(53);
        assertTrue(game.monsterLayer.equipmentShopOpen);
        keys(53, 53, 53); // buy, Mũ Da, yes
        assertEquals(1, game.board.countOf(10));
        assertEquals(850, Board.gold);
        Board.capacity = game.board.itemCount();
        keys(56, 53, 53);
        assertEquals(0, game.board.countOf(20)); // bag full
        Board.capacity = 100;
        Board.gold = 0;
        keys(53, 53);
        assertTrue(game.goldShortShown);
        frames(18);
        keys(-7, 54, 53, 53, 53); // sell: potion
        assertEquals(2, Board.gold);
        keys(56, 53, 53);
        assertTrue(game.notForSaleShown); // kind 5 is not for sale
        assertEquals(1, game.board.countOf(7));
        frames(18);
        keys(-7, -7);
        Board.gold = 100;
        nextTo(129);
        keys(53, 53, 53, 53); // item shop: buy, Bình Máu Nhỏ, yes
        assertTrue(game.monsterLayer.itemShopOpen);
        assertEquals(2, game.board.countOf(0));
    }

    @Test
    public void healingCostsAHundredAndTheSavePointSaves() throws Exception {
        nextTo(123);
        keys(53, 53);
        assertEquals(500, Map.hp);
        assertEquals(900, Board.gold);
        frames(20);
        Board.gold = 99;
        keys(53, 53);
        assertTrue(game.goldShortShown);
        frames(20);
        nextTo(128);
        keys(53, 53);
        assertTrue(game.hasSaveData && game.savePointSavedShown);
    }

    @Test
    public void deathEndsOnTheTwoButtonScreen() throws Exception {
        game.hasSaveData = false;
        Map.hp = 0;
        frames(2);
        assertEquals(4, GameMain.subState);
        keys(53);
        assertTrue(game.noSaveNoticeShown); // "Hiện tại chưa có dữ liệu lưu"
        // Keys wait while the notice is up.
        keys(56);
        assertEquals(0, game.endScreenChoice);
        frames(18);
        keys(56, 53);
        frames(20);
        assertEquals(2, GameMain.gameState);
        assertEquals(1000000, Map.hp);
    }

    @Test
    public void theEndingCaptionEndsOnTheEndScreen() throws Exception {
        game.storyScreen.loadMission(40);
        game.storyScreen.loadAndRun("Task_001", "V40");
        for (int i = 0; i < 300 && GameMain.subState != 4; i++) {
            keys(i % 8 == 7 ? 48 : -10);
        }
        assertEquals(4, GameMain.subState);
        assertTrue(Map.hp > 0);
        // Leaving the end screen clears the ending, so the next game does not end at once.
        keys(56, 53);
        assertFalse(game.endingReached);
    }

    @Test
    public void aLevelChangeLoadsTheNewArea() throws Exception {
        enter(10);
        assertEquals(3, GameMain.gameState);
        assertTrue(game.areaBannerShown && game.areaName.endsWith("G\u00e9pid")); // "Trấn Gépid"
        assertTrue(game.isReady());
        assertFalse(game.heroLayer.isHidden(0));
    }

    /** Holds a key for n frames, then lets it go. */
    void hold(int key, int n) throws Exception {
        game.keyPressed(key);
        frames(n);
        game.keyReleased(key);
        frames(1);
    }

    @Test
    public void walkingIntoAnExitLoadsTheLinkedLevelAtItsArrivalRegionAndBack() throws Exception {
        hold(50, 30); // up to the side exits' rows
        hold(54, 60);
        assertEquals(6, game.level);
        assertEquals(3, game.pointerState);
        assertEquals(3, GameMain.gameState);
        assertTrue(game.cursorHold); // level 6's rule for mission 5 ran
        assertEquals(24 + 26, game.heroLayer.getX(0)); // region 3's middle, 26 px in
        assertEquals(192 + 16, game.heroLayer.getY(0));
        assertFalse(game.heroLayer.isFlipped(0));
        hold(52, 10); // left, back into level 5 beside its region 2
        frames(40);
        assertEquals(5, game.level);
        assertEquals(456 - 26, game.heroLayer.getX(0));
        assertTrue(game.heroLayer.isFlipped(0));
        assertTrue(game.areaBannerShown && game.areaName.endsWith("Saxon")); // the banner "Thành Saxon"
        // A game saved after the walk loads at the arrival region.
        hold(54, 10);
        game.heroLayer.setPosition(0, 200, 100);
        SaveTest.savePage(game, 0);
        game.level = 0;
        SaveTest.savePage(game, 1);
        frames(40);
        assertEquals(6, game.level);
        assertEquals(50, game.heroLayer.getX(0));
    }

    @Test
    public void aLevelWhoseRulesSetScriptedRefusesItsExits() throws Exception {
        enter(7);
        game.heroLayer.setPosition(0, 40, 200);
        hold(52, 3); // left, into region 3, which leads to level 6
        assertEquals(7, game.level);
        assertEquals(3, GameMain.gameState);
        assertTrue(game.heroLayer.showBlockedMessage && game.monsterLayer.inWater);
        assertTrue(game.heroLayer.getX(0) >= 32); // he stands outside the region
        frames(18);
        assertFalse(game.heroLayer.showBlockedMessage || game.heroLayer.blocked || game.monsterLayer.inWater);
        int x = game.heroLayer.getX(0);
        hold(54, 3);
        assertTrue(game.heroLayer.getX(0) > x);
    }

    @Test
    public void theGuideArrowPointsTowardTheMissionsTargetAndGoesOnArrival() throws Exception {
        enter(7); // turns the guide on
        game.storyScreen.loadMission(12); // its target is on level 11
        enter(10);
        game.heroLayer.setPosition(0, 240, 80);
        frames(1);
        assertEquals(3, game.pointerDir); // down and right, to the exit that leads to level 11
        // Saved here, then Continue on a fresh start: the guide is back, pointing the same way.
        SaveTest.savePage(game, 0);
        game = behindTheCheck();
        GameMain.setState((byte) 2);
        frames(40);
        game.menu.screenState = 0; // the title's menu, past its intro
        game.menu.introDone = true;
        game.menu.menuIndex = 1;
        keys(53);
        frames(40);
        assertEquals(10, game.level);
        assertEquals(3, game.pointerDir);
        hold(56, 30);
        assertEquals(2, game.pointerDir); // right once the hero has walked down to its rows
        hold(54, 60);
        assertEquals(11, game.level);
        assertTrue(game.cursorHold); // level 11's rule: mission 12's target is reached
        // On its target level the arrow points at the mission's tile, and reaching it hides the arrow.
        game.storyScreen.loadMission(17);
        enter(16);
        Map.hp = 100000; // past the monsters there
        game.heroLayer.setPosition(0, 40, 150);
        frames(1);
        assertEquals(2, game.pointerDir);
        hold(54, 50);
        assertEquals(8, game.pointerDir);
        assertTrue(game.cursorHold && game.gameData.done);
    }

    @Test
    public void theGuidesFirstArrowMayPointUp() throws Exception {
        game.storyScreen.missionId = -1;
        enter(7); // turns the guide on, with no mission to draw it for
        game.storyScreen.loadMission(17); // its tile is column 16, row 9 of level 16
        enter(16);
        Map.hp = 100000;
        game.heroLayer.setPosition(0, 16 * 16 + 8, 15 * 16);
        frames(1);
        assertEquals(0, game.pointerDir);
    }
}
