package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Purchase pager of gameState 6: asks, sends the purchase to ChargeManager and shows the answer. */
public class MenuState {
    static final int SEND_FRAMES = 20;
    GameMain game;
    /** 3 asks, 4 sends, 5 paid, 1 refused; keys in GameMain.handleMenuKey2. */
    int page;
    int lastPage;
    int color;
    /** Frames of the sending page; at endPosition GameMain gives the reward of nextScene (the item). */
    int position;
    int startPosition;
    int endPosition;
    int nextScene;

    public MenuState(GameMain game) {
        this.game = game;
    }

    /** The offer text of item: 0-4 the shop, 5 the story unlock, 6 the revive. */
    String getOfferText(int item) {
        return item < 5 ? game.shopItemNames[item] : item == 5 ? game.unlockPrompt : game.reviveQuestion;
    }

    void start(byte item, int from) {
        nextScene = item;
        page = 3;
        position = startPosition = from;
        endPosition = from + SEND_FRAMES;
    }

    void select() {
        if (ChargeManager.pay(nextScene)) {
            game.dialog.clear();
            page = 4;
        } else {
            lastPage = page;
            page = 1;
        }
    }

    void back() {
        game.dialog.clear();
    }

    void setColor(int rgb) {
        color = rgb;
    }

    void draw(Graphics g) {
        int w = GameMain.screenWidth, h = GameMain.screenHeight;
        g.setColor(color);
        if (page == 3) {
            // The offer text the gameState-6 text page laid out in the dialog.
            game.dialog.draw(g, 10, 20);
        } else if (page == 4) {
            g.fillRect(10, h / 2, (w - 20) * (position - startPosition) / SEND_FRAMES, 4);
            if (++position == endPosition) {
                page = 5;
            }
        } else {
            g.drawString(page == 5 ? "C\u1ea3m\u00a0\u01a1n\u00a0b\u1ea1n\u00a0\u0111\u00e3\u00a0\u1ee7ng\u00a0h\u1ed9"
                    : "G\u1eedi\u00a0tin\u00a0nh\u1eafn\u00a0kh\u00f4ng\u00a0th\u00e0nh\u00a0c\u00f4ng", w / 2, h / 2, Graphics.HCENTER | Graphics.TOP);
        }
        if (page == 1 || page == 3) {
            Image f = game.footerImage;
            int fw = f.getWidth() / 2, fy = h - f.getHeight();
            g.setClip(0, fy, fw, f.getHeight());
            g.drawImage(f, 0, fy, 0);
            g.setClip(w - fw, fy, fw, f.getHeight());
            g.drawImage(f, w - 2 * fw, fy, 0);
        }
    }
}
