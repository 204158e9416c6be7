package engine.ui.text;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Word-wrapping, paged, typed-out text box; "#r" in the text breaks the line. */
public class TextPanel {
    /** Characters a typed page reveals per draw, and draws a full typed page stays before the next. */
    static final int TYPE_STEP = 2, PAGE_PAUSE = 30;

    Font font;
    int lineHeight, margin;
    Vector lines = new Vector();
    int width, height, color, perPage, page, shown, wait, startOffset, scrollX, scrollY;
    boolean typed;

    /** lineGap is added to the font height between lines; margin indents every line. */
    public TextPanel(Font font, int lineGap, int margin) {
        this.font = font;
        this.lineHeight = font.getHeight() + lineGap;
        this.margin = margin;
    }

    public void clear() {
        lines.removeAllElements();
        page = shown = wait = 0;
    }

    public boolean isEmpty() {
        return lines.size() == 0;
    }

    /**
     * Lays text out in a box of width by height. Does nothing while the panel holds text, so a
     * caller may pass the same text every frame; clear() first to replace it. typed reveals the
     * text a few characters per draw and turns the pages by itself; otherwise it is shown at once
     * and paged by scrollUp/scrollDown. offset is where a scrolling draw starts, below the top.
     */
    public void setText(String text, int width, int height, boolean typed, int offset, int rgb) {
        if (!isEmpty()) {
            return;
        }
        this.width = width;
        this.height = height;
        this.typed = typed;
        this.color = rgb;
        startOffset = scrollY = offset;
        scrollX = 0;
        perPage = Math.max(1, height / lineHeight);
        StringBuffer line = new StringBuffer();
        int cut = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '#' && i + 1 < text.length() && text.charAt(i + 1) == 'r') {
                lines.addElement(line.toString());
                line.setLength(0);
                cut = -1;
                i++;
                continue;
            }
            line.append(c);
            boolean space = c == ' ' || c == '\u00a0';
            while (!space && line.length() > 1 && font.stringWidth(line.toString()) > width) {
                // Break after the last space (spaces may hang past the edge), else before the overflowing character.
                int at = cut > 0 ? cut : line.length() - 1;
                lines.addElement(line.toString().substring(0, at));
                line.delete(0, at);
                cut = -1;
            }
            if (space) {
                cut = line.length();
            }
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
    }

    /** Draws the current page with its top-left at (x, y); a typed page goes on typing. */
    public void draw(Graphics g, int x, int y) {
        g.setFont(font);
        g.setColor(color);
        int first = page * perPage;
        int left = typed ? shown : Integer.MAX_VALUE;
        for (int i = first; i < first + perPage && i < lines.size() && left > 0; i++) {
            String s = (String) lines.elementAt(i);
            if (s.length() > left) {
                s = s.substring(0, left);
            }
            g.drawString(s, x + margin, y + (i - first) * lineHeight, Graphics.TOP | Graphics.LEFT);
            left -= s.length();
        }
        if (!typed) {
            return;
        }
        if (shown < pageChars()) {
            shown += TYPE_STEP;
        } else if (canScrollDown() && ++wait > PAGE_PAUSE) {
            scrollDown();
        }
    }

    /**
     * Draws all lines clipped to the box at (x, y), moved by the scroll position, then moves it by
     * (stepX, stepY). With loop, text that has left the box at the top starts again at the offset.
     */
    public void draw(Graphics g, int x, int y, int stepY, int stepX, boolean loop) {
        if (loop && isScrollDone()) {
            scrollY = startOffset;
        }
        g.setClip(x, y, width, height);
        g.setFont(font);
        g.setColor(color);
        int top = y + scrollY - page * perPage * lineHeight;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x + margin + scrollX, top + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        scrollY += stepY;
        scrollX += stepX;
    }

    /** True once a scrolling text has left the box at the top. */
    public boolean isScrollDone() {
        return scrollY - page * perPage * lineHeight + lines.size() * lineHeight <= 0;
    }

    /** True when the last page of a typed text is fully shown (always for text shown at once). */
    public boolean isFinished() {
        return !typed || !canScrollDown() && shown >= pageChars();
    }

    int pageChars() {
        int n = 0;
        for (int i = page * perPage; i < (page + 1) * perPage && i < lines.size(); i++) {
            n += ((String) lines.elementAt(i)).length();
        }
        return n;
    }

    public int totalPages() {
        return isEmpty() ? 0 : (lines.size() + perPage - 1) / perPage;
    }

    /** The page shown, counted from 1. */
    public int currentPage() {
        return page + 1;
    }

    public boolean canScrollUp() {
        return page > 0;
    }

    public boolean canScrollDown() {
        return page < totalPages() - 1;
    }

    public void scrollUp() {
        if (canScrollUp()) {
            page--;
            shown = wait = 0;
        }
    }

    public void scrollDown() {
        if (canScrollDown()) {
            page++;
            shown = wait = 0;
        }
    }

    /**
     * Draws value with digit cells of a strip (cell n shows digit n), right-aligned in a field of
     * digits cells starting at x, or centred on x when center is set.
     */
    public static void drawNumber(Graphics g, Image strip, int value, int x, int y, int cellW, int cellH, int digits, boolean center) {
        String s = String.valueOf(value);
        if (center) {
            x -= s.length() * cellW / 2;
        } else if (s.length() < digits) {
            x += (digits - s.length()) * cellW;
        }
        for (int i = 0; i < s.length(); i++) {
            int cx = x + i * cellW;
            g.setClip(cx, y, cellW, cellH);
            g.drawImage(strip, cx - (s.charAt(i) - '0') * cellW, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws s in rgb over a one-pixel outline in the colour outline. */
    public static void drawString(Graphics g, String s, int x, int y, int outline, int rgb, int anchor) {
        g.setColor(outline);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(rgb);
        g.drawString(s, x, y, anchor);
    }
}
