/*
 * Checks TextPanel's word wrapping, paging, typed-out text, vertical scrolling and its static
 * digit drawing against MicroEmulator's lcdui. Each test gets a fresh panel on the default font
 * and a 240 by 320 image to draw on, so widths and heights come from that font. Tests fill the
 * panel with setText, then read the wrapped lines, move pages, or draw repeatedly and watch the
 * panel's state.
 */
package engine.ui.text;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import unnamed.EmulatorSupport;

public class TextPanelTest {
    Font font;
    TextPanel panel;
    Graphics g;

    @Before
    public void setUp() {
        // Font and Image need the headless emulator running before they are used.
        EmulatorSupport.boot();
        font = Font.getDefaultFont();
        panel = new TextPanel(font, 0, 0);
        g = Image.createImage(240, 320).getGraphics();
    }

    String line(int i) {
        // Reads a wrapped line straight from the panel's lines vector.
        return (String) panel.lines.elementAt(i);
    }

    @Test
    public void wrapsAtSpacesAndBreaksOnMarker() {
        int w = font.stringWidth("aaa bbb");
        panel.setText("aaa bbb ccc#rdd", w, 100, false, 0, 0);
        assertEquals(3, panel.lines.size());
        assertEquals("aaa bbb ", line(0));
        assertEquals("ccc", line(1));
        assertEquals("dd", line(2));
    }

    @Test
    public void breaksAWordLongerThanTheBox() {
        // A word with no spaces is cut at the box width: "abcdefgh" in a three-letter box gives
        // "abc", "def" and "gh".
        panel.setText("abcdefgh", font.stringWidth("abc"), 100, false, 0, 0);
        assertEquals("abc", line(0));
        assertEquals(3, panel.lines.size());
    }

    @Test
    public void keepsItsTextUntilCleared() {
        panel.setText("one", 100, 100, false, 0, 0);
        // While the panel holds text, a second setText is ignored; only after clear does new text
        // replace it.
        panel.setText("two", 100, 100, false, 0, 0);
        assertEquals("one", line(0));
        panel.clear();
        assertTrue(panel.isEmpty());
        panel.setText("two", 100, 100, false, 0, 0);
        assertEquals("two", line(0));
    }

    @Test
    public void pagesByBoxHeight() {
        // Five lines in a box two lines high make pages 1–2, 3–4 and 5, so 3 pages. Pages count
        // from 1, and a third scrollDown stops at the last page.
        panel.setText("a#rb#rc#rd#re", 100, font.getHeight() * 2, false, 0, 0);
        assertEquals(3, panel.totalPages());
        assertFalse(panel.canScrollUp());
        panel.scrollDown();
        panel.scrollDown();
        panel.scrollDown();
        assertEquals(3, panel.currentPage());
        assertFalse(panel.canScrollDown());
        panel.scrollUp();
        assertEquals(2, panel.currentPage());
    }

    @Test
    public void typedTextTurnsPagesAndFinishes() {
        // With typing on and a box one line high, each draw reveals more text. Turning to page 2
        // waits PAGE_PAUSE draws, so finishing takes more draws than that. The loop is capped at
        // 500 draws.
        panel.setText("abcd#refgh", 100, font.getHeight(), true, 0, 0);
        assertFalse(panel.isFinished());
        int draws = 0;
        while (!panel.isFinished() && draws < 500) {
            panel.draw(g, 0, 0);
            draws++;
        }
        assertEquals(2, panel.currentPage());
        assertTrue(draws > TextPanel.PAGE_PAUSE);
    }

    @Test
    public void scrollEndsAboveTheBoxOrLoops() {
        int h = font.getHeight();
        // The text starts 2h below the box top and each draw moves it up by h. After three draws
        // it sits at -h, still in view. The fourth draw puts the two-line text wholly above the
        // box.
        panel.setText("a#rb", 100, 2 * h, false, 2 * h, 0);
        for (int i = 0; i < 3; i++) {
            panel.draw(g, 0, 0, -h, 0, false);
        }
        assertFalse(panel.isScrollDone());
        panel.draw(g, 0, 0, -h, 0, false);
        assertTrue(panel.isScrollDone());
        // The same step with the last argument true restarts the scroll, leaving scrollY at h.
        panel.draw(g, 0, 0, -h, 0, true);
        assertEquals(h, panel.scrollY);
    }

    @Test
    public void drawNumberRightAlignsDigitCells() {
        int[] cells = new int[10 * 4];
        for (int i = 0; i < cells.length; i++) {
            // Ten digit cells, each 4 pixels wide; every pixel of digit d has colour value 10 * d,
            // so a pixel's colour shows which digit was drawn.
            cells[i] = 0xFF000000 | i / 4 * 10;
        }
        Image strip = Image.createRGBImage(cells, 40, 1, false);
        Image out = Image.createImage(20, 1);
        // Three places of width 4 from x 0: the single digit 7 lands in the last place, x 8 to 11
        // (colour 70). The earlier place at x 4 stays white, with no leading zero drawn.
        TextPanel.drawNumber(out.getGraphics(), strip, 7, 0, 0, 4, 1, 3, false);
        int[] px = new int[20];
        out.getRGB(px, 0, 20, 0, 0, 20, 1);
        assertEquals(0xFFFFFFFF, px[4]);
        assertEquals(70, px[8] & 0xFFFFFF);
        assertEquals(0xFFFFFFFF, px[12]);
    }
}
