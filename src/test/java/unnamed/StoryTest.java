package unnamed;

import static org.junit.Assert.*;

import engine.core.Camera;
import engine.script.data.SaveData;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StoryTest {
    GameMain game;
    StoryScreen story;
    Image screen;

    /** A game behind the protection (only the state a passed check leaves, as in StartTest), on its title. */
    static GameMain startBehindTheCheck() throws Exception {
        CMidlet midlet = StartTest.passedCheck();
        midlet.resetState();
        midlet.reloadGame();
        for (int i = 0; i < 500 && GameMain.gameState != 2; i++) {
            Thread.sleep(10);
        }
        return midlet.game;
    }

    @Before
    public void setUp() throws Exception {
        game = startBehindTheCheck();
        story = game.storyScreen;
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        // What New game on the title does.
        game.resetGame();
        game.level = 0;
    }

    @After
    public void tearDown() throws Exception {
        StartTest.stop(game);
    }

    void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    /** One painted frame (scripts step in paint); in a scene every 8th frame dismisses what is open (-7: a 0 no portrait takes hides level 3's hint panel). */
    void frame(int i) throws InterruptedException {
        game.paint(screen.getGraphics());
        if (GameMain.gameState == 3 && GameMain.subState == 1 && i % 8 == 7) {
            press(-7);
        }
        Thread.sleep(5);
    }

    /** Runs frames until level 3 is in play, its first visit's scene and the entry fade over. */
    void playLevel3() throws InterruptedException {
        for (int i = 0; i < 3000 && !(game.level == 3 && GameMain.gameState == 3 && GameMain.subState == 0 && game.isReady()); i++) {
            frame(i);
        }
        assertEquals(3, game.level);
        assertEquals(0, GameMain.subState);
    }

    /** The first level with the script the opening leaves loaded. */
    void enterLevel3() throws InterruptedException {
        story.loadMissionScript("Task_001");
        game.level = 3;
        GameMain.setState((byte) 3);
        playLevel3();
    }

    @Test
    public void aNewGameRunsTheOpeningIntoTheFirstLevel() throws Exception {
        GameMain.setState((byte) 3);
        boolean portrait = false;
        boolean black = false;
        int pans = 0;
        int x = -1;
        int y = -1;
        for (int i = 0; i < 3000 && game.level == 0; i++) {
            frame(i);
            portrait |= story.portraitOpen && story.portrait != null;
            black |= story.fading && story.fadeAlpha >= 255;
            if (GameMain.gameState == 3 && (Camera.getX() != x || Camera.getY() != y)) {
                pans++;
                x = Camera.getX();
                y = Camera.getY();
            }
        }
        assertTrue(portrait);
        assertTrue(black);
        // The view scrolls over several frames, not in one jump.
        assertTrue(pans > 2);
        playLevel3();
        // The opening gave the first mission.
        assertEquals(2, story.missionId);
        assertEquals(2, SaveData.getState(SaveData.indexOf(2)));
    }

    @Test
    public void talkingToACharacterStartsAMissionTheQuestTabLists() throws Exception {
        enterLevel3();
        int npc = slotOf(114);
        game.heroLayer.setPosition(0, game.monsterLayer.getX(npc), game.monsterLayer.getY(npc));
        for (int i = 0; i < 200 && game.monsterLayer.nearNpcSlot != npc; i++) {
            frame(i);
        }
        press(53);
        // The character speaks (a portrait dialog in a scene), then play goes on.
        boolean spoke = false;
        for (int i = 0; i < 500 && !(spoke && GameMain.subState == 0); i++) {
            frame(i);
            spoke |= story.portraitOpen;
        }
        assertTrue(spoke);
        assertEquals(2, SaveData.getState(SaveData.indexOf(5)));
        // The character menu, tab 4: the quest page draws the latest mission.
        press(-7);
        for (int i = 0; i < 4; i++) {
            frame(i);
            press(54);
        }
        frame(0);
        assertEquals(2, GameMain.subState);
        assertEquals(4, game.characterTab);
        assertEquals(5, SaveData.getId(0));
    }

    @Test
    public void killingTheMissionsMonsterRunsItsScriptAndGivesTheReward() throws Exception {
        enterLevel3();
        SaveData.findRecord("/mission.dat", 5);
        SaveData.start(0);
        // A wolf of mission 5 (spawn value mission + 1) near death; the hero holds weapon 0.
        int wolf = slotOf(101);
        assertEquals(6, game.monsterLayer.stageOf(wolf));
        game.monsterLayer.entityStates[wolf][11] = 1;
        game.heldWeapon = 0;
        for (int i = 0; i < 400 && !game.monsterLayer.isHidden(wolf); i++) {
            game.heroLayer.setPosition(0, game.monsterLayer.getX(wolf), game.monsterLayer.getY(wolf));
            if (i % 4 == 0) {
                press(53);
            }
            frame(i);
        }
        assertTrue(game.monsterLayer.isHidden(wolf));
        // Its kill label K5 runs: the first `34 5` finishes the mission (reward waiting), the second rewards it.
        for (int i = 0; i < 300 && SaveData.getState(SaveData.indexOf(5)) != 1; i++) {
            frame(i);
        }
        int potions = game.board.countOf(0);
        for (int i = 0; i < 300 && SaveData.getState(SaveData.indexOf(5)) != 3; i++) {
            frame(i);
        }
        assertEquals(3, SaveData.getState(SaveData.indexOf(5)));
        assertEquals(potions + 3, game.board.countOf(0));
        // The wolf comes back and dies again: its label runs again and changes nothing.
        int missions = SaveData.getActiveCount();
        int current = story.missionId;
        story.scriptBox.run("K5");
        for (int i = 0; i < 100; i++) {
            frame(i);
        }
        assertEquals(3, SaveData.getState(SaveData.indexOf(5)));
        assertEquals(potions + 3, game.board.countOf(0));
        assertEquals(missions, SaveData.getActiveCount());
        assertEquals(current, story.missionId);
    }

    int pixel(int x, int y) {
        return PlayTest.pixel(screen, x, y);
    }

    @Test
    public void aLevelLoadDrawsTheLoadingBarAndItsIcons() throws Exception {
        GameMain.setState((byte) 3);
        boolean bar = false;
        boolean icons = false;
        for (int i = 0; i < 500 && !(bar && icons); i++) {
            screen.getGraphics().fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            if (GameMain.gameState == 1) {
                game.paint(screen.getGraphics());
                bar |= pixel(0, GameMain.screenHeight - 21) == 0xfebf70;
                icons |= pixel(GameMain.screenWidth / 2, GameMain.screenHeight / 5 * 4 + 23) != 0;
            }
            Thread.sleep(1);
        }
        assertTrue(bar);
        assertTrue(icons);
    }

    @Test
    public void aChoiceOpenedInPlayIsDrawnAndATimedHintLasts32Frames() throws Exception {
        enterLevel3();
        story.scriptBox.run("Task_8_1");
        int shown = 0;
        for (int i = 0; i < 100; i++) {
            frame(i);
            if (story.timedHintOpen) {
                shown++;
            }
        }
        assertEquals(32, shown);
        story.scriptBox.load("story_test");
        story.scriptBox.run("Test_37");
        frame(0);
        frame(1);
        assertTrue(story.choiceOpen);
        // The choice box's panel, in the middle of the screen.
        assertEquals(0x253152, pixel(GameMain.screenWidth / 2 - 40, GameMain.screenHeight / 2 - 15));
    }

    @Test
    public void aScriptGoesOnAfterCommand38sEffect() throws Exception {
        enterLevel3();
        game.heldWeapon = 1;
        story.scriptBox.load("story_test");
        story.scriptBox.run("Test_38");
        for (int i = 0; i < 200 && !story.timedHintOpen; i++) {
            frame(i);
        }
        // The effect ended, the hero stands in the form the command gave it, and the hint after it opened.
        assertTrue(story.timedHintOpen);
        assertEquals(1, game.heroLayer.form);
        assertEquals(24, game.heroLayer.getAction(0) / 3 * 3);
    }

    @Test
    public void key0HidesTheFirstLevelsHintPanel() throws Exception {
        enterLevel3();
        assertEquals(0x253152, pixel(GameMain.screenWidth - 40, 36));
        press(48);
        frame(0);
        assertNotEquals(0x253152, pixel(GameMain.screenWidth - 40, 36));
    }

    int slotOf(int type) {
        for (int i = 0; i < game.monsterLayer.getCount(); i++) {
            if (game.monsterLayer.getType(i) == type) {
                return i;
            }
        }
        fail("no " + type);
        return -1;
    }
}
