package unnamed;

import static org.junit.Assert.*;

import engine.data.store.items.Board;
import engine.ui.text.TextPanel;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class PurchaseTest {
    static Graphics screen;

    static void key(GameMain game, int k) {
        game.keyPressed(k);
        game.paint(screen);
    }

    /** What any purchase but the revive would change: gold, item 6 in the bag, the multipliers, the unlock, the flags. */
    static String rewards(GameMain game) {
        return Board.gold + " " + game.board.countOf(6) + " " + game.monsterLayer.bonusFactor + " " + game.monsterLayer.difficulty2 + " "
                + game.storyScreen.transitionReady + " " + new String(game.flags);
    }

    /**
     * Opens an offer the way play reaches it: 0-4 the pause menu's Shop and 6 the revive on death (both with billing's
     * dataLoaded, false as shipped, set here as billing would), 5 the story's unlock wall (command 103 after the
     * level-33 boss, mission 33 taken).
     */
    static void open(GameMain game, int offer) {
        GameMain.subState = 0;
        game.pauseMenuPage = -1;
        game.pauseMenuCursor = 0;
        GameMain.dataLoaded = offer != 5;
        Map.hp = offer == 6 ? 0 : Map.maxHp;
        game.storyScreen.loadMission(33);
        // The level's entry fade over: the pause menu opens only then.
        for (int i = 0; i < 100 && !game.isReady(); i++) {
            game.paint(screen);
        }
        if (offer < 5) {
            key(game, -6);
            key(game, 53);
            // The list's cursor is the offer, left where the last offer put it.
            for (int i = 0; i < 6 && game.animFrame3 != offer; i++) {
                key(game, 56);
            }
            key(game, 53);
        } else if (offer == 5) {
            game.storyScreen.loadAndRun("Task_001", "V33");
        }
        // -7 closes the boss's last words.
        for (int i = 0; i < 100 && GameMain.gameState == 3; i++) {
            game.paint(screen);
            if (i % 8 == 7) {
                game.keyPressed(-7);
            }
        }
        game.paint(screen);
        assertEquals(6, GameMain.gameState);
        assertEquals(offer, game.animFrame3);
    }

    @Test
    public void unpaidTheOffersAskRefuseAndGrantNothing() throws Exception {
        // A level whose entry runs no story caption in the shared text panel.
        GameMain game = CombatTest.play(4);
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        Field lines = TextPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        Vector shown = (Vector) lines.get(game.dialog);
        String before = rewards(game);
        try {
            for (int offer = 6; offer >= 2; offer -= offer == 5 ? 3 : 1) {
                open(game, offer);
                assertTrue(game.mapLoader.getOfferText(offer).startsWith((String) shown.elementAt(0)));
                key(game, -6);
                assertEquals(3, game.mapLoader.page);
                key(game, -6);
                assertEquals(1, game.mapLoader.page);
                // Left goes back to the question, which asks the stand-in again; right leaves.
                key(game, -6);
                assertEquals(3, game.mapLoader.page);
                key(game, 53);
                assertEquals(1, game.mapLoader.page);
                game.keyPressed(-7);
                assertEquals(3, GameMain.gameState);
                assertEquals(before, rewards(game));
                assertEquals(offer == 6 ? 0 : Map.maxHp, Map.hp);
                game.paint(screen);
                if (offer >= 5) {
                    // Still dead, or still at the wall: the next frame asks again.
                    assertEquals(6, GameMain.gameState);
                    assertEquals(offer, game.animFrame3);
                    game.keyPressed(-7);
                } else {
                    // Back on the Shop's list.
                    assertEquals(3, GameMain.subState);
                    assertEquals(5, game.pauseMenuPage);
                }
            }
        } finally {
            GameMain.dataLoaded = false;
        }
    }

    @Test
    public void paidEachOfferGivesItsReward() throws Exception {
        GameMain game = CombatTest.play(4);
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        int gold = Board.gold;
        int potions = game.board.countOf(6);
        int[] kit = new int[4];
        for (int k = 0; k < 4; k++) {
            kit[k] = game.board.countOf(16 + 10 * k);
        }
        ChargeManager.paid = true;
        try {
            for (int item = 0; item <= 6; item++) {
                open(game, item);
                key(game, -6);
                key(game, -6);
                for (int i = 0; i < 30 && game.mapLoader.page == 4; i++) {
                    game.paint(screen);
                }
                assertEquals(5, game.mapLoader.page);
                // The revive returns to play itself; the others thank and leave on a confirm key.
                if (item < 6) {
                    assertEquals(6, GameMain.gameState);
                    game.keyPressed(-6);
                }
                assertEquals(3, GameMain.gameState);
            }
        } finally {
            ChargeManager.paid = false;
            GameMain.dataLoaded = false;
        }
        assertEquals(4, game.monsterLayer.bonusFactor);
        assertEquals(4, game.monsterLayer.difficulty2);
        assertEquals(potions + 99, game.board.countOf(6));
        for (int k = 0; k < 4; k++) {
            assertEquals(kit[k] + 1, game.board.countOf(16 + 10 * k));
        }
        assertEquals(gold + 10000, Board.gold);
        assertTrue(game.storyScreen.transitionReady);
        // The story's wall (command 103) now lets the script go on.
        assertTrue(game.storyScreen.startTransition());
        assertArrayEquals(new byte[] {1, 1, 1, 1}, game.flags);
        assertEquals(Map.maxHp, Map.hp);
        assertEquals(0, GameMain.subState);
        // The multipliers (both) are written to record 3, the first offer's flag to record 2.
        assertEquals(4, SaveStorage.read((byte) 3, 4)[3]);
        assertEquals(1, SaveStorage.read((byte) 2, 1)[0]);
    }
}
