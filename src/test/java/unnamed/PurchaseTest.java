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

    /**
     * A game started behind the protection (the state a passed check leaves, as in StartTest) and run to its first
     * level; then its loop is stopped, so that the story does not change the shared text panel while a test drives it.
     */
    static GameMain inLevel() throws Exception {
        CMidlet midlet = StartTest.passedCheck();
        midlet.resetState();
        midlet.reloadGame();
        GameMain game = midlet.game;
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        for (int i = 0; i < 500 && GameMain.gameState != 2; i++) {
            Thread.sleep(10);
        }
        // New game, as the main menu's first entry starts it.
        game.resetGame();
        game.level = 0;
        GameMain.setState((byte) 3);
        for (int i = 0; i < 500 && GameMain.gameState != 3; i++) {
            Thread.sleep(10);
        }
        GameMain.resetFlag();
        Field thread = GameMain.class.getDeclaredField("thread");
        thread.setAccessible(true);
        ((Thread) thread.get(game)).join(2000);
        game.paint(screen);
        assertEquals(3, GameMain.gameState);
        return game;
    }

    static void key(GameMain game, int k) {
        game.keyPressed(k);
        game.paint(screen);
    }

    /** What any purchase would change: gold, item 6 in the bag, the multipliers, the unlock, the flags, HP. */
    static String rewards(GameMain game) {
        return Board.gold + " " + game.board.countOf(6) + " " + game.player.bonusFactor + " " + game.player.difficulty2 + " "
                + game.player2.transitionReady + " " + new String(game.flags) + " " + Map.hp;
    }

    @Test
    public void unpaidTheReviveAndUnlockOffersAskRefuseAndGrantNothing() throws Exception {
        GameMain game = inLevel();
        Field lines = TextPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        Vector shown = (Vector) lines.get(game.dialog);
        Map.hp = 0;
        String before = rewards(game);
        // The revive offer's left soft key, then the unlock's on the game-over state 8.
        for (int offer = 6; offer >= 5; offer--) {
            // No caption of the level's story left open in the shared text panel.
            game.dialog.clear();
            if (offer == 6) {
                game.handleSoftKey(-6);
            } else {
                GameMain.gameState = 8;
                game.keyPressed(-6);
            }
            game.paint(screen);
            assertEquals(6, GameMain.gameState);
            assertEquals(offer, game.animFrame3);
            assertTrue(game.mapLoader.getPage(offer).startsWith((String) shown.elementAt(0)));
            key(game, -6);
            assertEquals(3, game.mapLoader.page);
            key(game, -6);
            assertEquals(1, game.mapLoader.page);
            // Left goes back to the question, which asks the stand-in again; right leaves to play.
            key(game, -6);
            assertEquals(3, game.mapLoader.page);
            key(game, 53);
            assertEquals(1, game.mapLoader.page);
            key(game, -7);
            assertEquals(3, GameMain.gameState);
            assertEquals(before, rewards(game));
        }
    }

    @Test
    public void paidEachOfferGivesItsReward() throws Exception {
        GameMain game = SaveTest.inGame();
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        game.footerImage = Assets.loadImage("QR.dat");
        Board.gold = 5;
        Map.hp = 0;
        ChargeManager.paid = true;
        try {
            for (int item = 0; item <= 6; item++) {
                game.animFrame3 = (byte) item;
                game.phase = 0;
                GameMain.gameState = 6;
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
        }
        assertEquals(4, game.player.bonusFactor);
        assertEquals(4, game.player.difficulty2);
        assertEquals(99, game.board.countOf(6));
        for (int id = 16; id <= 46; id += 10) {
            assertEquals(1, game.board.countOf(id));
        }
        assertEquals(10005, Board.gold);
        assertTrue(game.player2.transitionReady);
        assertArrayEquals(new byte[] {1, 1, 1, 1}, game.flags);
        assertEquals(Map.maxHp, Map.hp);
        // The multipliers (both) are written to record 3, the first offer's flag to record 2.
        assertEquals(4, SaveStorage.read((byte) 3, 4)[3]);
        assertEquals(1, SaveStorage.read((byte) 2, 1)[0]);
    }
}
