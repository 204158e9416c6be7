package unnamed;

import static org.junit.Assert.*;

import engine.gfx.SoundManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    /** Built on a thread of its own, the MIDlet gets its own context, as MicroEmulator starts one. */
    static CMidlet newMidlet() throws InterruptedException {
        EmulatorSupport.boot();
        final CMidlet[] midlet = new CMidlet[1];
        Thread t = new Thread() {
            public void run() {
                midlet[0] = new CMidlet();
            }
        };
        t.start();
        t.join();
        return midlet[0];
    }

    static Object field(String name, Object value) throws Exception {
        Field f = GameMain.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) {
            f.set(null, value);
        }
        return f.get(null);
    }

    /** Sets, from test code only, the static state the splash leaves when /_bb decodes and the checks match. */
    static CMidlet passedCheck() throws Exception {
        CMidlet midlet = newMidlet();
        GameMain.midlet = midlet;
        field("hideState", new Integer(1));
        field("elapsedTime", new Long(2048));
        String[] texts = (String[]) field("splashTexts", null);
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "" + i;
        }
        Method hash = GameMain.class.getDeclaredMethod("hashString", String.class);
        hash.setAccessible(true);
        field("seed1", new Long((Integer) hash.invoke(null, "1") - 2048L));
        field("seed12", new Integer((Integer) hash.invoke(null, "12") - 2048));
        field("seed2", new Integer((Integer) hash.invoke(null, "2") - 2048));
        return midlet;
    }

    @Test
    public void withoutTheContainerTheStartEnds() throws Exception {
        final CMidlet midlet = newMidlet();
        final Throwable[] thrown = new Throwable[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    MIDletBridge.getMIDletAccess(midlet).startApp();
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        };
        t.start();
        t.join();
        assertNotNull(thrown[0]);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void behindTheCheckANewGameReachesALevel() throws Exception {
        CMidlet midlet = passedCheck();
        assertFalse(GameMain.isKeyAValid() || GameMain.isKeyBValid() || GameMain.isKeyCValid());
        midlet.resetState();
        midlet.reloadGame();
        GameMain game = midlet.game;
        Image screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        try {
            for (int i = 0; i < 500 && GameMain.gameState != 2; i++) {
                Thread.sleep(10);
            }
            // The front end: logo and music question, the intro, then New game on the main menu.
            for (int i = 0; i < 3000 && GameMain.gameState == 2; i++) {
                game.paint(screen.getGraphics());
                if (i % 20 == 0) {
                    game.keyPressed(-6);
                }
                Thread.sleep(2);
            }
            for (int i = 0; i < 500 && GameMain.gameState != 3; i++) {
                Thread.sleep(10);
            }
            game.paint(screen.getGraphics());
            assertEquals(3, GameMain.gameState);
            assertFalse(game.heroLayer.isHidden(0));
            assertTrue(SoundManager.frameCount(game.heroLayer.getType(0), game.heroLayer.getAction(0)) > 0);
            // Monsters and characters have sets too, so their actions last more than a frame.
            assertTrue(SoundManager.frameCount((short) 101, 0) > 1);
        } finally {
            stop(game);
        }
    }

    /** Ends the game's main loop and waits for its thread, so no frame of it runs into the next test. */
    static void stop(GameMain game) throws Exception {
        GameMain.resetFlag();
        Field f = GameMain.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(game);
        if (t != null) {
            t.join();
        }
    }
}
