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
        return Board.gold + " " + game.board.countOf(6) + " " + game.player.bonusFactor + " " + game.player.difficulty2 + " "
                + game.player2.transitionReady + " " + new String(game.flags);
    }

    @Test
    public void unpaidTheReviveAndUnlockOffersAskRefuseAndGrantNothing() throws Exception {
        // A level whose entry runs no story caption in the shared text panel.
        GameMain game = CombatTest.play(4);
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight).getGraphics();
        Field lines = TextPanel.class.getDeclaredField("lines");
        lines.setAccessible(true);
        Vector shown = (Vector) lines.get(game.dialog);
        String before = rewards(game);
        try {
            // The revive offer on death (dataLoaded, false as shipped, set here as billing would), then the story's
            // unlock wall (script command 103 after the level-33 boss).
            for (int offer = 6; offer >= 5; offer--) {
                GameMain.subState = 0;
                if (offer == 6) {
                    GameMain.dataLoaded = true;
                    Map.hp = 0;
                } else {
                    GameMain.dataLoaded = false;
                    Map.hp = Map.maxHp;
                    // Mission 33 taken, its boss killed: its label runs.
                    game.player2.loadMission(33);
                    game.player2.loadAndRun("Task_001", "V33");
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
                game.keyPressed(-7);
                assertEquals(3, GameMain.gameState);
                assertEquals(before, rewards(game));
                assertEquals(offer == 6 ? 0 : Map.maxHp, Map.hp);
                // Still dead, or still at the wall: the next frame asks again.
                game.paint(screen);
                assertEquals(6, GameMain.gameState);
                assertEquals(offer, game.animFrame3);
                game.keyPressed(-7);
            }
        } finally {
            GameMain.dataLoaded = false;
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
        // The story's wall (command 103) now lets the script go on.
        assertTrue(game.player2.startTransition());
        assertArrayEquals(new byte[] {1, 1, 1, 1}, game.flags);
        assertEquals(Map.maxHp, Map.hp);
        // The multipliers (both) are written to record 3, the first offer's flag to record 2.
        assertEquals(4, SaveStorage.read((byte) 3, 4)[3]);
        assertEquals(1, SaveStorage.read((byte) 2, 1)[0]);
    }
}
