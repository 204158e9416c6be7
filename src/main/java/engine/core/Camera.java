package engine.core;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;

/*
 * The level map (16-pixel tiles, regions, actors) and the scrolling view over it; static, one level at a time.
 * File /maps/<level>.map, big-endian shorts except the tiles: columns, rows, then one byte per tile row by row
 * (0 floor, 1 and 4 walls), the region count, per region {id, row, col, height, width, entrySide, exit level, exit
 * region} (the level and region a hero walking in is taken to, -1 for none), the actor
 * count, per actor {group 0/1/2, x, y, type, b4, b5, flip, p8, p9, p10, id, hidden} (the Layer.spawn values).
 */
public class Camera {
    static final int TILE = 16;
    static final short[] NONE = {-1, -1, 0, 0, -1, -1, -1};
    static int viewW, viewH, x, y, speedX, speedY, cols, rows;
    /** The level whose map is loaded. */
    static short level;
    static byte[] tiles;
    static short[][] regions;
    static short[][] actors;

    static {
        clear();
    }

    public Camera(int w, int h, byte tileSize, boolean flag) {
        viewW = w;
        viewH = h;
    }

    /** mode is not read: a level has one map. */
    public static void loadLevel(short level, byte mode) {
        clear();
        Camera.level = level;
        try {
            DataInputStream in = new DataInputStream(Camera.class.getResourceAsStream("/maps/" + level + ".map"));
            cols = in.readShort();
            rows = in.readShort();
            tiles = new byte[cols * rows];
            in.readFully(tiles);
            for (int n = in.readShort(); n > 0; n--) {
                short[] r = regions[in.readShort()] = new short[7];
                for (int k = 0; k < 7; k++) {
                    r[k] = in.readShort();
                }
            }
            actors = new short[in.readShort()][12];
            for (int i = 0; i < actors.length; i++) {
                for (int k = 0; k < 12; k++) {
                    actors[i][k] = in.readShort();
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties the three layers and spawns the level's actors into them by group. */
    public static void attach(Layer companions, Layer monsters, Layer objects) {
        Layer[] groups = {companions, monsters, objects};
        for (int i = 0; i < 3; i++) {
            groups[i].count = 0;
        }
        for (int i = 0; i < actors.length; i++) {
            short[] a = actors[i];
            Layer l = groups[a[0]];
            int slot = l.spawn(a[1], a[2], a[3], (byte) a[4], (byte) a[5], a[6] != 0, "", (byte) a[7], (byte) a[8],
                    (byte) a[9], a[10]);
            if (slot >= 0) {
                l.setHidden(slot, a[11] != 0);
            }
        }
    }

    /**
     * {row, col, height, width, entrySide, exit level, exit region} in tiles; row -1 when the level has no such
     * region.
     */
    public static short[] getRegion(byte id) {
        return id >= 0 && regions[id] != null ? regions[id] : NONE;
    }

    /** The region with an exit that holds the pixel, or null. */
    public static short[] getExit(int px, int py) {
        int c = px / TILE;
        int r = py / TILE;
        for (int i = 0; i < regions.length; i++) {
            short[] a = regions[i];
            if (a != null && a[5] >= 0 && r >= a[0] && r < a[0] + a[2] && c >= a[1] && c < a[1] + a[3]) {
                return a;
            }
        }
        return null;
    }

    public static short getLevel() {
        return level;
    }

    /** World x of the view's left edge. */
    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    /** Kept inside the map. */
    public static void setScroll(int nx, int ny) {
        x = Math.max(0, Math.min(nx, cols * TILE - viewW));
        y = Math.max(0, Math.min(ny, rows * TILE - viewH));
    }

    public static void setSpeedX(int speed) {
        speedX = speed;
    }

    public static void setSpeedY(int speed) {
        speedY = speed;
    }

    public static void update() {
        setScroll(x + speedX, y + speedY);
    }

    /** Draws the tiles under the view. */
    public static void drawTiles(Graphics g) {
        for (int r = y / TILE; r < rows && r * TILE < y + viewH; r++) {
            for (int c = x / TILE; c < cols && c * TILE < x + viewW; c++) {
                int t = tiles[r * cols + c];
                g.setColor(t == 1 ? 0x8e99cc : t == 4 ? 0x3050a0 : 0x2e1a07);
                g.fillRect(c * TILE - x, r * TILE - y, TILE, TILE);
            }
        }
    }

    /** The plain maps have no layer above the actors. */
    public void draw(Graphics g) {
    }

    public void drawOverlay(Graphics g) {
    }

    public static int getMapWidth() {
        return cols * TILE;
    }

    public static int getMapHeight() {
        return rows * TILE;
    }

    /** Tile under a pixel; outside the map counts as wall 1. */
    public static int getTileAt(int px, int py) {
        if (px < 0 || py < 0 || px >= cols * TILE || py >= rows * TILE) {
            return 1;
        }
        return tiles[py / TILE * cols + px / TILE];
    }

    public static int rowOf(long py) {
        return (int) (py / TILE);
    }

    public static int tileTop(int row) {
        return row * TILE;
    }

    public static int columnOf(int px) {
        return px / TILE;
    }

    public static int toPixel(int col) {
        return col * TILE;
    }

    public static void clear() {
        cols = rows = 0;
        tiles = new byte[0];
        regions = new short[128][];
        actors = new short[0][];
    }

    public static void reset() {
        clear();
        x = y = speedX = speedY = 0;
    }

    public static void reset(boolean flag) {
        reset();
    }

    /** Nothing here depends on it. */
    public static void setActive(boolean active) {
    }
}
