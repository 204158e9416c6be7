package unnamed;

import static org.junit.Assert.*;

import engine.core.Camera;
import engine.core.Layer;
import engine.data.store.items.Board;
import java.util.Random;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Test;

public class CombatTest {
    GameMain game;
    GameScreen monsters;
    Image screen;

    /**
     * Starts a game behind the protection (the state a passed check leaves), enters level through the
     * game's own set-up from a new game, then stops the main loop so that frame() runs the world.
     */
    static GameMain play(int level) throws Exception {
        CMidlet midlet = StartTest.passedCheck();
        midlet.resetState();
        midlet.reloadGame();
        GameMain game = midlet.game;
        for (int i = 0; i < 500 && GameMain.gameState != 2; i++) {
            Thread.sleep(10);
        }
        game.reset();
        game.resetGame();
        game.storyScreen.enterLevel(level, 0);
        for (int i = 0; i < 1000 && GameMain.gameState != 3; i++) {
            Thread.sleep(10);
        }
        StartTest.stop(game);
        assertEquals(3, GameMain.gameState);
        assertEquals(level, game.level);
        return game;
    }

    void start(int level) throws Exception {
        game = play(level);
        monsters = game.monsterLayer;
        monsters.random = new Random(7);
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        GameMain.subState = 0;
        game.heldWeapon = 0;
        Map.critChance = -1;
        // The level opens behind a black fade, then a reveal, of some painted frames.
        for (int i = 0; i < 100 && !game.isReady(); i++) {
            game.paint(screen.getGraphics());
        }
    }

    /** One turn of the main loop in play, then the paint. */
    void frame(int n) {
        for (int i = 0; i < n; i++) {
            Updater.update((byte) -1);
            game.heroLayer.update();
            game.paint(screen.getGraphics());
        }
    }

    /** The hero stands facing left, just right of slot m, the view on him. */
    void besideMonster(int m) {
        moveHero(monsters.getX(m) + 20, monsters.getY(m));
        game.heroLayer.setFlipped(0, true);
        game.heroLayer.setAction(0, 8, 0);
    }

    void moveHero(int x, int y) {
        game.heroLayer.setPosition(0, x, y);
        game.heroLayer.followHero();
    }

    void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    /** A damage number from min to max is up. */
    boolean shows(int min, int max) {
        for (int i = 0; i < monsters.floatingNumbers.length; i++) {
            if (monsters.floatingNumbers[i][0] >= min && monsters.floatingNumbers[i][0] <= max) {
                return true;
            }
        }
        return false;
    }

    @After
    public void stop() {
        GameMain.resetFlag();
    }

    /** The pixel on the left edge of slot s's frame box (w wide), in a painted frame. */
    int edge(Layer l, int s, int w) {
        game.paint(screen.getGraphics());
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, l.getX(s) - w / 2 - Camera.getX(), l.getY(s) - 20 - Camera.getY(), 1, 1);
        return p[0];
    }

    boolean drawn(Layer l, int s, int w) {
        int shown = edge(l, s, w);
        l.setHidden(s, true);
        int hidden = edge(l, s, w);
        l.setHidden(s, false);
        return shown != hidden;
    }

    @Test
    public void aLevelShowsTheHeroMonstersAndACharacter() throws Exception {
        start(3);
        assertTrue(drawn(game.heroLayer, 0, 24));
        assertEquals(114, monsters.getType(3));
        assertTrue(drawn(monsters, 3, 32));
        besideMonster(1);
        assertTrue(drawn(monsters, 1, 32));
    }

    @Test
    public void theHeroWalksOnKeysAndStopsWhenLetGo() throws Exception {
        start(3);
        int x = game.heroLayer.getX(0);
        game.keyPressed(52);
        frame(5);
        assertEquals(x - 20, game.heroLayer.getX(0));
        assertEquals(11, game.heroLayer.getAction(0));
        game.keyReleased(52);
        frame(1);
        assertEquals(8, game.heroLayer.getAction(0));
        assertTrue(game.heroLayer.isFlipped(0));
        assertEquals(x - 20, game.heroLayer.getX(0));
    }

    @Test
    public void anAttackHitsAMonsterAndShowsTheDamage() throws Exception {
        start(3);
        besideMonster(1);
        frame(1);
        press(53);
        assertEquals(61, game.heroLayer.getAction(0));
        frame(1);
        int damage = 60 - monsters.entityStates[1][11];
        assertTrue(damage >= 300 && damage <= 302);
        assertEquals(11, monsters.getAction(1));
        assertTrue(shows(300, 302));
        assertEquals(210, game.effectLayer.getType(game.effectLayer.lastIndex));
    }

    @Test
    public void aSkillCostsMpAndItsEffectHits() throws Exception {
        start(3);
        game.skillTable[0][1] = 1;
        game.skillHotkeys[0] = 0;
        besideMonster(1);
        frame(1);
        press(49);
        assertEquals(480, Map.mp);
        assertEquals(14, game.heroLayer.getAction(0));
        int fx = game.effectLayer.skillSlot;
        assertEquals(200, game.effectLayer.getType(fx));
        frame(1);
        assertFalse(game.effectLayer.isHidden(fx));
        // The blow and the effect each take the skill's power (column 2) off.
        assertTrue(monsters.entityStates[1][11] <= 60 - 2 * game.skillTable[0][2]);
    }

    @Test
    public void withTooLittleMpNoSkillStarts() throws Exception {
        start(3);
        game.skillTable[0][1] = 1;
        game.skillHotkeys[0] = 0;
        Map.mp = 19;
        frame(1);
        int action = game.heroLayer.getAction(0);
        press(49);
        frame(1);
        assertEquals(19, Map.mp);
        assertEquals(action, game.heroLayer.getAction(0));
    }

    @Test
    public void monstersWanderThenChaseTheHero() throws Exception {
        start(3);
        moveHero(260, 230);
        frame(1);
        int x = monsters.getX(1), y = monsters.getY(1);
        frame(60);
        assertTrue(x != monsters.getX(1) || y != monsters.getY(1));
        // Within 50 pixels but out of its reach, it walks to the hero.
        moveHero(monsters.getX(1) + 45, monsters.getY(1));
        int gap = 45;
        frame(10);
        assertTrue(Math.abs(game.heroLayer.getX(0) - monsters.getX(1)) < gap);
    }

    @Test
    public void aMonsterInReachAttacksAndHurtsTheHero() throws Exception {
        start(3);
        besideMonster(1);
        int hp = Map.hp;
        frame(1);
        // Attack 6 (monster table) against defence 10 costs the floor of 10, each frame in reach.
        assertEquals(hp - 10, Map.hp);
        assertTrue(shows(10, 10));
        assertEquals(2, monsters.getAction(1));
        assertFalse(monsters.isFlipped(1));
        frame(21);
        assertEquals(8, monsters.getAction(1));
    }

    @Test
    public void behindThePauseMenuMonstersStandStill() throws Exception {
        start(3);
        besideMonster(1);
        int hp = Map.hp;
        GameMain.subState = 3;
        frame(3);
        assertEquals(hp, Map.hp);
    }

    @Test
    public void aKilledMonsterGivesExpGoldAndADrop() throws Exception {
        start(3);
        int gold = Board.gold;
        besideMonster(1);
        frame(1);
        press(53);
        frame(2);
        assertTrue(monsters.isHidden(1));
        // Row 0 (kind 1): EXP 6 * 90 / 100 * 2, gold 10.
        assertEquals(10, Map.experience);
        assertEquals(gold + 10, Board.gold);
        assertEquals(1, game.board.itemCount());
        assertEquals(211, game.effectLayer.getType(game.effectLayer.lastIndex));
    }

    @Test
    public void aKilledMonsterComesBackWhereItStood() throws Exception {
        start(3);
        besideMonster(1);
        frame(1);
        press(53);
        frame(2);
        int n = 0;
        while (monsters.isHidden(1) && n < 300) {
            frame(1);
            n++;
        }
        // The queue has 10 rows and one is visited a frame; the 21st visit of its row brings it back.
        assertTrue(n > 200 && n <= 210);
        assertEquals(260, monsters.getX(1));
        assertEquals(150, monsters.getY(1));
        assertEquals(60, monsters.entityStates[1][11]);
    }

    @Test
    public void aBossFightShowsItsBarAndEnds() throws Exception {
        start(2);
        monsters.active = true;
        besideMonster(0);
        frame(1);
        press(53);
        frame(1);
        int bar = monsters.enemies[0][GameScreen.barValueIndex];
        assertTrue(bar < 20000);
        int[] row = new int[1];
        screen.getRGB(row, 0, 1, 1, 60, 1, 1);
        assertEquals(0xd22408, row[0] & 0xffffff);
        monsters.enemies[0][GameScreen.barValueIndex] = 1;
        frame(1);
        assertFalse(monsters.active);
        assertEquals(1, GameMain.subState);
    }

    /** Level 12's boss (110, slot 0) in its fight, the two monsters gone. */
    void bossFight() throws Exception {
        start(12);
        monsters.active = true;
        monsters.setHidden(1, true);
        monsters.setHidden(2, true);
    }

    @Test
    public void aBossFightEndsOnlyThroughItsMission() throws Exception {
        bossFight();
        besideMonster(0);
        monsters.enemies[0][GameScreen.barValueIndex] = 1;
        frame(1);
        press(53);
        frame(1);
        // Its spawn names mission 11 (b4 12); while that is not taken the boss fights on at 0.
        assertTrue(monsters.enemies[0][GameScreen.barValueIndex] <= 0);
        assertTrue(monsters.active);
        assertEquals(0, GameMain.subState);
        game.storyScreen.loadMission(11);
        frame(1);
        assertFalse(monsters.active);
        assertEquals(1, GameMain.subState);
    }

    @Test
    public void theBossesNewestEffectHurtsTheHeroUntilItEnds() throws Exception {
        bossFight();
        moveHero(180, 220);
        int fx = game.bossEffectLayer.spawn(180, 220, (short) 230, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0,
                (short) -1);
        int hp = Map.hp;
        // Its box is set when it first plays; then each frame costs boss 110's attack power, 30.
        frame(2);
        assertEquals(hp - 30, Map.hp);
        while (!game.bossEffectLayer.isHidden(fx)) {
            frame(1);
        }
        hp = Map.hp;
        frame(2);
        assertEquals(hp, Map.hp);
    }

    @Test
    public void aHiddenMonsterIsNotHit() throws Exception {
        start(3);
        besideMonster(1);
        monsters.setHidden(1, true);
        press(53);
        frame(2);
        assertEquals(60, monsters.entityStates[1][11]);
    }

    @Test
    public void wallsStopAWalk() {
        Camera.loadLevel((short) 3, (byte) 0);
        Layer l = new Layer(true);
        l.setup(1, (byte) 0);
        l.spawn(30, 360, (short) 0, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        Map.walk(l, 0, 5, 20, 1 << 1 | 1 << 4);
        // Column 0 and row 23 are wall: the body's left edge (x - 8) stops at 16, the feet at 367.
        assertEquals(24, l.getX(0));
        Map.walk(l, 0, 4, 20, 1 << 1 | 1 << 4);
        assertEquals(367, l.getY(0));
    }

    @Test
    public void aLevelUpKeepsTheExpPastTheThreshold() {
        Map.level = 1;
        Map.totalExp = 120;
        Map.experience = 125;
        new Map(null).levelUp();
        assertEquals(2, Map.level);
        assertEquals(5, Map.experience);
        assertEquals(180, Map.totalExp);
    }

    /** A kill with the drop rolls given (first the count, then the weights). */
    void killWithRolls(int m, final int count, final int weight) {
        monsters.random = new Random() {
            int n;

            public int nextInt() {
                return n++ == 0 ? count : weight;
            }
        };
        monsters.killMonster(m);
    }

    @Test
    public void dropsFollowTheWeightsOfTheMonstersOwnRow() throws Exception {
        start(3);
        // Row 0: item 0 weight 50, item 7 weight 30, item 50 weight 20; one pass takes item 0.
        killWithRolls(1, 10, 60);
        assertEquals(1, game.board.countOf(0));
        killWithRolls(1, 80, 60);
        // Item 7 is of kind 5, which comes in twos.
        assertEquals(2, game.board.countOf(7));
        killWithRolls(2, 95, 10);
        assertEquals(2, game.board.countOf(0));
        killWithRolls(2, 80, 90);
        assertEquals(1, game.board.countOf(50));
    }

    @Test
    public void aKindSixDropGivesThePreviousGoldTimesTheDifficulty() throws Exception {
        start(8);
        monsters.difficulty2 = 4;
        int gold = Board.gold;
        // Slot 0 is of kind 5 (15 gold), slot 1 of kind 6, which keeps it: 15 * 4 twice.
        killWithRolls(0, 10, 10);
        killWithRolls(1, 10, 10);
        assertEquals(gold + 120, Board.gold);
    }
}
