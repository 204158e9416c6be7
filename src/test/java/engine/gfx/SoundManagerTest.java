/*
 * Tests SoundManager's slots, which are filled by loading a named set. frameCount gives 0 for an
 * empty slot, and reset(false) clears slot 231 but keeps slot 0, while reset(true) clears both.
 * The last test covers ImageCache: loaded images are reused, a missing file gives null, and
 * colours are looked up in a palette.
 */
package engine.gfx;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import unnamed.EmulatorSupport;

public class SoundManagerTest {
    @Before
    public void setUp() {
        SoundManager.init(40, 20);
    }

    @Test
    public void loadedSetsGiveFrameCounts() {
        SoundManager.load((short) 0, "hero_boy", 0);
        SoundManager.load((short) 231, "boss_g", 30);
        // Both loaded sets report 4 frames, while slot 7, never loaded, reports 0.
        assertEquals(4, SoundManager.frameCount((short) 0, 55));
        assertEquals(4, SoundManager.frameCount((short) 231, 0));
        assertEquals(0, SoundManager.frameCount((short) 7, 0));
    }

    @Test
    public void missingSetLeavesSlotEmpty() {
        // A set name with nothing behind it leaves the slot empty instead of failing.
        SoundManager.load((short) 5, "none", 3);
        assertEquals(0, SoundManager.frameCount((short) 5, 0));
    }

    @Test
    public void resetKeepsFixedSlotsUnlessAll() {
        SoundManager.load((short) 0, "hero_boy", 0);
        SoundManager.load((short) 231, "boss_g", 30);
        SoundManager.reset(false);
        assertEquals(0, SoundManager.frameCount((short) 231, 0));
        assertEquals(4, SoundManager.frameCount((short) 0, 0));
        SoundManager.reset(true);
        assertEquals(0, SoundManager.frameCount((short) 0, 0));
    }

    @Test
    public void setFileListsActionsThatDiffer() {
        int[] set = {24, 40, 4, 1, 6};
        // Writing the set straight into the slot skips loading. For this set, action 1 gives 6
        // frames and action 2 gives 4.
        SoundManager.sets[0] = set;
        assertEquals(6, SoundManager.frameCount((short) 0, 1));
        assertEquals(4, SoundManager.frameCount((short) 0, 2));
    }

    @Test
    public void imageCacheLoadsOnceAndPaletteColours() {
        // The emulator is booted before any image or palette is read.
        EmulatorSupport.boot();
        assertSame(ImageCache.get("/img/QR.dat"), ImageCache.get("/img/QR.dat"));
        assertNull(ImageCache.get("/img/none.dat"));
        ImageCache.loadPalette("pt.plte");
        assertEquals(32, ImageCache.palette.length);
        // Index 33 gives the same colour as entry 1 of the 32, since 33 mod 32 is 1.
        assertEquals(ImageCache.palette[1], ImageCache.color(33));
    }
}
