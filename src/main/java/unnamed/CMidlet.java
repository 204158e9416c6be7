package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its start builds the protected splash canvas, whose thread hands over to the game
 * through resetState() and reloadGame() once the splash has run.
 */
public class CMidlet extends MIDlet {
    GameMain game;

    protected void startApp() {
        if (game == null) {
            game = new GameMain(this, 0);
            game.startThread();
        }
    }

    protected void pauseApp() {
    }

    /** Ends the game's main loop. */
    protected void destroyApp(boolean unconditional) {
        GameMain.resetFlag();
    }

    /**
     * Drops the splash canvas, whose thread ends after the hand-over.
     */
    public void resetState() {
        game = null;
    }

    /**
     * Builds the game canvas, shows it and starts its main loop.
     */
    public void reloadGame() {
        game = new GameMain(this);
        Display.getDisplay(this).setCurrent(game);
        game.startThread2();
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
