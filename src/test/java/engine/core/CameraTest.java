/*
 * Tests Camera, whose level state is static: loadLevel fills the map size, the entry regions and
 * the tile grid, and the tests then read them back through tile queries, pixel and tile
 * conversions, clamped scrolling and attach, which fills layers with the level's actors. The
 * asserts fix the tile size at 16 pixels, because 48 pixels is column 3. The view is 240 by 320,
 * and each test loads its own level.
 */
package engine.core;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class CameraTest {
    /**
     * Only these level numbers are loaded and checked.
     */
    static final int[] LEVELS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 15, 16, 18, 23, 25, 26, 28, 29};

    @Before
    public void setUp() {
        // The new object is thrown away because the state lives in statics; reset then runs so
        // that no test reads a level an earlier test left behind.
        new Camera(240, 320, (byte) 16, false);
        Camera.reset();
    }

    @Test
    public void everyLevelHasAMapWithItsFourEntryRegionsOnFloor() {
        for (int i = 0; i < LEVELS.length; i++) {
            Camera.loadLevel((short) LEVELS[i], (byte) 0);
            // Both sides must be strictly larger than the 240x320 view, so there is always room to
            // scroll.
            assertTrue(Camera.getMapWidth() > 240 && Camera.getMapHeight() > 320);
            for (byte id = 0; id < 4; id++) {
                short[] r = Camera.getRegion(id);
                // Each region holds a row at index 0 and a column at index 1, and the tile at that
                // point must be 0 for entries 0 to 3.
                assertEquals(0, Camera.getTileAt(Camera.toPixel(r[1]), Camera.tileTop(r[0])));
            }
        }
    }

    @Test
    public void tileQueries() {
        Camera.loadLevel((short) 5, (byte) 0);
        // Off-map reads at x -1, and at y equal to the map height (one past the last pixel),
        // return 1 like the wall at (5,100).
        assertEquals(1, Camera.getTileAt(5, 100));
        assertEquals(0, Camera.getTileAt(100, 100));
        assertEquals(1, Camera.getTileAt(-1, 100));
        assertEquals(1, Camera.getTileAt(100, Camera.getMapHeight()));
        // Tiles are 16 pixels: 47/16 is row 2, which starts at 32, and 48/16 is column 3, which
        // starts at 48.
        assertEquals(2, Camera.rowOf(47L));
        assertEquals(32, Camera.tileTop(2));
        assertEquals(3, Camera.columnOf(48));
        assertEquals(48, Camera.toPixel(3));
    }

    @Test
    public void missingRegionHasRowMinusOne() {
        Camera.loadLevel((short) 5, (byte) 0);
        assertEquals(7, Camera.getRegion((byte) 0).length);
        // An absent region comes back as an array with row -1, not as null.
        assertEquals(-1, Camera.getRegion((byte) 9)[0]);
    }

    @Test
    public void scrollStaysInsideTheMap() {
        Camera.loadLevel((short) 5, (byte) 0);
        // The scroll is clamped: x -5 becomes 0, and y 9999 becomes the largest y that keeps the
        // view inside the map.
        Camera.setScroll(-5, 9999);
        assertEquals(0, Camera.getX());
        assertEquals(Camera.getMapHeight() - 320, Camera.getY());
        // Three updates at speed 100 would pass the right edge, so x stops at mapWidth-240.
        Camera.setSpeedX(100);
        Camera.update();
        Camera.update();
        Camera.update();
        assertEquals(Camera.getMapWidth() - 240, Camera.getX());
    }

    @Test
    public void attachSpawnsActorsByGroupAndHidesTheHiddenOnes() {
        Layer[] l = {new Layer(true), new Layer(true), new Layer(true)};
        for (int i = 0; i < 3; i++) {
            l[i].setup(10, (byte) i);
            l[i].spawn(0, 0, (short) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) -1);
        }
        Camera.loadLevel((short) 7, (byte) 0);
        Camera.attach(l[0], l[1], l[2]);
        // attach replaces the pre-spawned actor in each layer: only group 1 gets actors from level
        // 7's map, two of them.
        assertEquals(0, l[0].getCount());
        assertEquals(2, l[1].getCount());
        assertEquals(0, l[2].getCount());
        // The actor with id 1 gets type 112, and the actor with id 2 starts hidden.
        assertEquals(112, l[1].getType(l[1].indexOf((short) 1)));
        assertTrue(l[1].isHidden(l[1].indexOf((short) 2)));
    }
}
