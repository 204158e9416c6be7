package unnamed;

import javax.microedition.lcdui.Graphics;

/** The title's intro over the main menu (MenuScreen state 0); nothing of its drawing is known, so it is done at once. */
class Scroller {
    Scroller(int width, int height) {
    }

    /** True once the intro is over: the menu may be drawn and take keys. */
    boolean render(Graphics g) {
        return true;
    }
}
