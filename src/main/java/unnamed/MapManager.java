package unnamed;

import javax.microedition.lcdui.Graphics;

/** Drawn over the world after the effect layers; the code gives it nothing to draw. */
class MapManager {
    MapManager(GameMain game) {
    }

    void draw(Graphics g) {
    }
}
