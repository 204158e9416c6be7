/*
 * Tests Layer through an anonymous subclass whose hooks append to log: "k" plus the slot for each
 * update, "p" plus the slot for each paint, and "e" plus the action at each action end. That way
 * the order in which refresh and draw call them can be asserted as one string. setUp gives the
 * layer two slots in group 1, so a third spawn has nowhere to go.
 */
package engine.core;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import org.junit.Before;
import org.junit.Test;

public class LayerTest {
    StringBuffer log = new StringBuffer();
    Layer layer = new Layer(true) {
        public void updateSlot(int slot) {
            log.append("k").append(slot);
        }

        public void paintSlot(Graphics g, int slot) {
            log.append("p").append(slot);
        }

        public void onActionEnd(int slot) {
            super.onActionEnd(slot);
            // This runs after super, so it logs the action still in place (11 in the queued-action
            // test) before the queued one takes over.
            log.append("e").append(getAction(slot));
        }
    };

    /**
     * Places an actor at (10,20) with the given id as the last argument, and returns its slot or
     * -1.
     */
    int spawn(int id) {
        return layer.spawn(10, 20, (short) 999, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0,
                (short) id);
    }

    @Before
    public void setUp() {
        layer.setup(2, (byte) 1);
    }

    @Test
    public void spawnTakesAFreeSlotAndAFullLayerGivesMinusOne() {
        assertEquals(0, spawn(7));
        assertEquals(1, spawn(8));
        // Both slots are taken, so the spawn fails. Hiding slot 0 frees it, and the next spawn
        // reuses it, shows it again and drops id 7.
        assertEquals(-1, spawn(9));
        layer.setHidden(0, true);
        assertEquals(0, spawn(9));
        assertFalse(layer.isHidden(0));
        assertEquals(0, layer.indexOf((short) 9));
        assertEquals(1, layer.indexOf((short) 8));
        assertEquals(-1, layer.indexOf((short) 7));
    }

    @Test
    public void actionEndRunsTheHookThenTheQueuedAction() {
        spawn(-1);
        // Action 11 with 0 as its last argument ends within the first refresh: first the update,
        // then the hook logs e11, then queued action 2 replaces it.
        layer.setAction(0, 11, 0);
        layer.queueAction(0, (byte) 2);
        layer.refresh();
        assertEquals("k0e11", log.toString());
        assertEquals(2, layer.getAction(0));
        layer.refresh();
        assertEquals(2, layer.getAction(0));
        assertEquals(0, layer.getFrame(0));
    }

    @Test
    public void hiddenSlotsAreNeitherUpdatedNorDrawn() {
        spawn(-1);
        spawn(-1);
        layer.setHidden(0, true);
        layer.refresh();
        // A null Graphics is enough because the paint hook only logs.
        layer.draw(null, null, true);
        // Hidden slot 0 is skipped entirely. Slot 1 updates, its action 0 ends in the same
        // refresh, and it is painted.
        assertEquals("k1e0p1", log.toString());
    }

    @Test
    public void attackBoxFollowsThePositionAndEndsWithTheAction() {
        spawn(-1);
        // With the box set to 5,30,40,20, the asserts expect offsets of -5 and 10 from the
        // position, so the box moves with the actor.
        layer.setAttackBox(0, 5, 30, 40, 20);
        layer.setPosition(0, 110, 120);
        assertEquals(105, layer.getX(0) + layer.hitOffsetX(0));
        assertEquals(130, layer.getY(0) + layer.hitOffsetY(0));
        // Starting a new action clears the box, so its width becomes 0.
        layer.setAction(0, 3, 0);
        assertEquals(0, layer.hitW(0));
    }

    @Test
    public void canActWhileShownInsideTheView() {
        new Camera(240, 320, (byte) 16, false);
        Camera.reset();
        spawn(-1);
        assertTrue(layer.isInView(0));
        // The view is 240 wide from scroll 0, so x 240 is the first pixel outside it. A hidden
        // actor is never in view.
        layer.setPosition(0, 240, 20);
        assertFalse(layer.isInView(0));
        layer.setPosition(0, 10, 20);
        layer.setHidden(0, true);
        assertFalse(layer.isInView(0));
    }
}
