package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

/** The front end behind the protection: logo and music question, intro, main menu and its screens. */
public class FrontEndTest {
    GameMain game;
    MenuScreen menu;
    Image screen;
    /** What the MIDlet asked of the device: "platformRequest URL" and "exit". */
    final Vector requests = new Vector();
    /** This thread's MIDlet context, which an exit would end. */
    ThreadLocal contexts;
    Object context;

    @After
    public void stopMusic() {
        Assets.musicOn = false;
        Assets.playMusic();
        LogoScreen.exitPage = 0;
        GameMain.gameState = 0;
    }

    /** A game built as after the splash, on the logo sequence (menu state 7). */
    void start() throws Exception {
        game = SaveTest.newGame();
        menu = game.menu;
        screen = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        GameMain.gameState = 2;
    }

    /** The main menu as the intro leaves it, with its images loaded. */
    void atMenu() throws Exception {
        start();
        game.loadMenuImages();
        menu.screenState = 0;
        paint();
    }

    void paint() {
        menu.paintScreen(screen.getGraphics());
    }

    /** Key presses through the canvas, then a paint. */
    void keys(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            game.keyPressed(codes[i]);
            paint();
        }
    }

    /** Runs the main menu's entry at index, from the main menu. */
    void choose(int index) {
        menu.menuIndex = index;
        keys(new int[] {53});
    }

    /** Puts a device in front of MicroEmulator's that records platform requests and exits instead of doing them. */
    MicroEmulator recordDevice() throws Exception {
        Field f = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
        f.setAccessible(true);
        contexts = (ThreadLocal) f.get(null);
        context = contexts.get();
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("platformRequest")) {
                    requests.addElement("platformRequest " + args[0]);
                    return Boolean.FALSE;
                } else if (m.getName().equals("notifyDestroyed")) {
                    requests.addElement("exit");
                    return null;
                } else if (m.getName().equals("destroyMIDletContext")) {
                    return null;
                }
                return m.invoke(real, args);
            }
        }));
        return real;
    }

    /** A key that exits: the exit ends a context of its own, not this thread's. */
    void exitKey(int code) {
        contexts.set(new MIDletContext());
        game.keyPressed(code);
        contexts.set(context);
    }

    static boolean playing(Player p) {
        return p != null && p.getState() == Player.STARTED;
    }

    @Test
    public void yesToTheSoundQuestionPlaysTheMusicThroughTheIntroToTheMenu() throws Exception {
        start();
        Assets.musicOn = false;
        assertEquals(7, menu.screenState);
        for (int i = 0; i < 17; i++) {
            // Until the question shows, keys are not taken.
            keys(new int[] {-6});
            assertEquals(0, menu.logoScreen.phase);
        }
        keys(new int[] {-6});
        assertEquals(1, menu.logoScreen.phase);
        assertTrue(Assets.musicOn);
        Player logoTune = menu.logoScreen.midiPlayer;
        assertTrue(playing(logoTune));

        for (int i = 0; i < 200 && menu.screenState == 7; i++) {
            paint();
        }
        // The logo's tune stops with the logo and the music file takes over.
        assertEquals(9, menu.screenState);
        assertNull(menu.logoScreen);
        assertFalse(playing(logoTune));
        assertEquals("Fz_.mid", Assets.musicFile);
        assertTrue(playing(Assets.music));

        // The intro plays each step of /flash/fz.dat for three paints, then the main menu opens.
        for (int i = 0; i < 15; i++) {
            assertNotNull(menu.loader.frames[i]);
        }
        int paints = 0;
        for (; paints < 1000 && menu.screenState == 9; paints++) {
            paint();
        }
        assertEquals(3 * menu.loader.steps.length, paints);
        assertEquals(0, menu.screenState);
        game.loadMenuImages();
        assertFalse(menu.introDone);
        paint();
        assertTrue(menu.introDone);
    }

    @Test
    public void noToTheSoundQuestionLeavesTheMusicOff() throws Exception {
        start();
        // as a last run's saved setting leaves it
        Assets.musicOn = true;
        for (int i = 0; i < 17; i++) {
            paint();
        }
        keys(new int[] {-7, -6});
        assertEquals(1, menu.logoScreen.phase);
        assertFalse(Assets.musicOn);
        assertFalse(playing(menu.logoScreen.midiPlayer));
        for (int i = 0; i < 200 && menu.screenState == 7; i++) {
            paint();
        }
        assertEquals(9, menu.screenState);
        assertNull(Assets.music);
    }

    @Test
    public void theMenuMovesAndWrapsWithTheKeys() throws Exception {
        atMenu();
        // No keys before the intro is done.
        menu.introDone = false;
        keys(new int[] {56});
        assertEquals(0, menu.menuIndex);
        paint();
        assertTrue(menu.introDone);

        assertEquals(7, game.imgMenus.length);
        keys(new int[] {50});
        assertEquals(6, menu.menuIndex);
        keys(new int[] {56});
        assertEquals(0, menu.menuIndex);
        for (int i = 1; i <= 7; i++) {
            keys(new int[] {54});
            assertEquals(i % 7, menu.menuIndex);
        }
        keys(new int[] {52, 52});
        assertEquals(5, menu.menuIndex);
    }

    @Test
    public void newGameLoadsTheFirstLevel() throws Exception {
        atMenu();
        game.level = 9;
        choose(0);
        assertEquals(1, GameMain.gameState);
        assertEquals(3, GameMain.finalPhase);
        assertEquals(0, game.level);
    }

    @Test
    public void musicTogglesItsPlayer() throws Exception {
        atMenu();
        Assets.musicOn = false;
        choose(3);
        assertEquals(2, menu.screenState);
        keys(new int[] {53});
        assertTrue(Assets.musicOn);
        assertEquals("Fz_.mid", Assets.musicFile);
        Player on = Assets.music;
        assertTrue(playing(on));
        keys(new int[] {53});
        assertFalse(Assets.musicOn);
        assertNull(Assets.music);
        assertFalse(playing(on));
        keys(new int[] {-7});
        assertEquals(0, menu.screenState);
    }

    @Test
    public void helpShowsItsSixTopicsEachOnItsPage() throws Exception {
        atMenu();
        choose(4);
        assertEquals(3, menu.screenState);
        assertEquals(0, menu.helpPage);
        keys(new int[] {50});
        assertEquals(5, menu.helpIndex);
        keys(new int[] {56});
        assertEquals(0, menu.helpIndex);
        for (int topic = 0; topic < 6; topic++) {
            for (int i = 0; i < topic; i++) {
                keys(new int[] {56});
            }
            keys(new int[] {53});
            assertEquals(topic + 1, menu.helpPage);
            assertFalse(game.dialog.isEmpty());
            // Back goes to the list with the first topic marked.
            keys(new int[] {-7});
            assertEquals(0, menu.helpPage);
            assertEquals(0, menu.helpIndex);
            assertEquals(3, menu.screenState);
        }
        keys(new int[] {-7});
        assertEquals(0, menu.screenState);
        assertTrue(game.dialog.isEmpty());
    }

    @Test
    public void creditsPageUpAndDown() throws Exception {
        int height = GameMain.screenHeight;
        try {
            atMenu();
            // A short screen, so the credits take more than one page.
            GameMain.screenHeight = 80;
            choose(5);
            assertEquals(4, menu.screenState);
            assertTrue(game.dialog.totalPages() > 1);
            assertEquals(1, game.dialog.currentPage());
            keys(new int[] {56});
            assertEquals(2, game.dialog.currentPage());
            keys(new int[] {50, 50});
            assertEquals(1, game.dialog.currentPage());
            keys(new int[] {-7});
            assertEquals(0, menu.screenState);
            assertTrue(game.dialog.isEmpty());
        } finally {
            GameMain.screenHeight = height;
        }
    }

    @Test
    public void exitAsksThenExitsOrGoesToMoreGames() throws Exception {
        atMenu();
        MicroEmulator real = recordDevice();
        try {
            // Exit: back returns to the menu; confirm shows the more-games page, where other
            // keys do nothing, "exit" exits and confirm opens the link and exits.
            choose(6);
            assertEquals(11, menu.screenState);
            keys(new int[] {-7});
            assertEquals(0, menu.screenState);
            choose(6);
            keys(new int[] {-6, 50, 56, 52});
            assertEquals(1, LogoScreen.exitPage);
            assertEquals(0, requests.size());
            exitKey(-7);
            assertEquals("[exit]", requests.toString());
            requests.removeAllElements();
            exitKey(-6);
            assertEquals("[platformRequest http://games.example/wap/s.do?j=3channel, exit]", requests.toString());

            // More games: back returns to the menu, confirm opens the link and exits.
            requests.removeAllElements();
            menu.screenState = 0;
            choose(2);
            assertEquals(6, menu.screenState);
            keys(new int[] {-7});
            assertEquals(0, menu.screenState);
            assertEquals(0, requests.size());
            choose(2);
            exitKey(-6);
            assertEquals("[platformRequest http://games.example/wap/s.do?j=3channel, exit]", requests.toString());
        } finally {
            MIDletBridge.setMicroEmulator(real);
        }
    }
}
