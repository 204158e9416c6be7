/*
 * Tests saving and loading through the pause menu's save page, Continue on the title menu, and the
 * launch flags that a new game reads back from the store. Each test starts from emptyStore, and
 * newGame or inGame then builds a canvas on the static midlet. The store, GameMain, Map, Board and
 * SaveData hold static state that carries over between calls, so each test sets every value it
 * later asserts.
 */
package unnamed;

import static org.junit.Assert.*;

import engine.data.store.items.Board;
import engine.script.data.SaveData;
import org.junit.Before;
import org.junit.Test;

public class SaveTest {
    /** A GameMain built as after the splash (hideState passed). */
    static GameMain newGame() throws Exception {
        GameMain.midlet = StartTest.newMidlet();
        // The hideState of 1 puts the new canvas in the state it has after the splash.
        StartTest.field("hideState", new Integer(1));
        return new GameMain(GameMain.midlet);
    }

    /** Each test starts on an empty store "=_=" (memory record stores). */
    @Before
    public void emptyStore() {
        EmulatorSupport.boot();
        SaveStorage.open("=_=");
        // Blanking records 1 to 5 makes sure no save from an earlier test is seen;
        // launchMusicAndTheSaveOutliveTheGame asserts firstLaunch true and hasSaveData false on
        // this blank store.
        SaveStorage.prepare((byte) 5, true);
        for (byte r = 1; r <= 5; r++) {
            SaveStorage.write(r, new byte[0]);
        }
    }

    /** The bag, the mission table and the hero that the first level set-up builds. */
    static GameMain inGame() throws Exception {
        GameMain game = newGame();
        game.board = new Board(100, 7);
        game.board.setLayout(1, 6, false);
        // Board.capacity is static and other tests lower it, so it is set back to 100 here.
        Board.capacity = 100;
        SaveData.init(60, 3, 2);
        game.heroLayer.spawn(330, 272, (short) 0, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        return game;
    }

    /** FIRE on the pause menu's save page: choice 0 saves, 1 loads. */
    static void savePage(GameMain game, int choice) {
        // Page 1 is the save page, confirmStep picks save (0) or load (1), and key 53 confirms.
        game.pauseMenuPage = 1;
        game.confirmStep = (byte) choice;
        game.handlePauseMenuKey(53);
    }

    @Test
    public void aSavedGameComesBack() throws Exception {
        GameMain game = inGame();
        game.level = 5;
        game.heroLayer.setPosition(0, 140, 260);
        Map.level = 7;
        Map.hp = 321;
        game.skillTable[2][1] = 3;
        game.inlaidGems[0][4] = 55;
        game.skillHotkeys[1] = 9;
        game.board.add(6, 4);
        game.board.add(12, 1);
        Board.gold = 1500;
        // Mission 7 is found first and mission 5 second; after the load, getId(0) is 5 and
        // getId(1) is 7, and index 1 keeps its state of 1.
        SaveData.findRecord("/mission.dat", 7);
        SaveData.findRecord("/mission.dat", 5);
        SaveData.setState(1, (byte) 1);
        game.storyScreen.missionId = 5;
        savePage(game, 0);
        assertTrue(game.hasSaveData);

        // Every saved value is overwritten with a different one, so each assertion below can only
        // pass if the load restored it.
        game.level = 0;
        game.heroLayer.setPosition(0, 1, 1);
        Map.level = 1;
        Map.hp = 1;
        game.skillTable[2][1] = 0;
        game.inlaidGems[0][4] = -1;
        game.skillHotkeys[1] = 1;
        game.board.reset();
        SaveData.reset();
        game.storyScreen.missionId = -1;
        savePage(game, 1);

        assertEquals(5, game.level);
        assertEquals(140, game.heroLayer.getX(0));
        assertEquals(260, game.heroLayer.getY(0));
        assertTrue(game.restoredFromSave);
        assertEquals(7, Map.level);
        assertEquals(321, Map.hp);
        assertEquals(3, game.skillTable[2][1]);
        assertEquals(55, game.inlaidGems[0][4]);
        assertEquals(9, game.skillHotkeys[1]);
        assertEquals(2, game.board.itemCount());
        assertEquals(4, game.board.countOf(6));
        assertEquals(1500, Board.gold);
        assertEquals(5, SaveData.getId(0));
        assertEquals(7, SaveData.getId(1));
        assertEquals(1, SaveData.getState(1));
        assertEquals(5, game.storyScreen.missionId);
        // and the play state is loaded again around the saved level
        assertEquals(1, GameMain.gameState);
    }

    @Test
    public void continueNeedsASave() throws Exception {
        GameMain game = newGame();
        game.menu.screenState = 0;
        game.menu.introDone = true;
        game.menu.menuIndex = 1;
        // With hasSaveData false, Continue moves the menu to screenState 1 instead of setting
        // SaveState.pending.
        game.menu.handleKey(53);
        assertEquals(1, game.menu.screenState);
        assertFalse(SaveState.pending);

        game.hasSaveData = true;
        game.menu.screenState = 0;
        game.menu.handleKey(53);
        assertTrue(SaveState.pending);
        // pending is static, so it is cleared here to keep it from leaking into later tests.
        SaveState.pending = false;
    }

    @Test
    public void launchMusicAndTheSaveOutliveTheGame() throws Exception {
        GameMain game = inGame();
        assertTrue(game.firstLaunch);
        assertFalse(game.hasSaveData);
        Assets.musicOn = true;
        game.savedGame.save();
        game.savedGame.commit();
        // Music is turned off after the commit, so the later assertTrue only passes if the second
        // canvas read musicOn back from the store.
        Assets.musicOn = false;

        game = newGame();
        assertFalse(game.firstLaunch);
        assertTrue(game.hasSaveData);
        assertTrue(Assets.musicOn);
    }

    @Test
    public void barredLevelsRefuseTheSavePage() throws Exception {
        GameMain game = newGame();
        // Each pair is a level and an entry point. Level 12 is refused only at entry point 1, so
        // {12, 0} is the one place that opens the page.
        int[][] places = {{25, 0}, {7, 0}, {2, 0}, {12, 1}, {12, 0}};
        for (int i = 0; i < places.length; i++) {
            game.level = (short) places[i][0];
            game.entryPoint = (byte) places[i][1];
            game.pauseMenuPage = -1;
            game.pauseMenuCursor = 1;
            game.cantSaveShown = false;
            game.handlePauseMenuKey(53);
            assertEquals(i < 4, game.cantSaveShown);
            // A refused save leaves the menu at page -1, and an allowed one opens page 1.
            assertEquals(i < 4 ? -1 : 1, game.pauseMenuPage);
        }
    }
}
