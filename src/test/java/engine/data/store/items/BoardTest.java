/*
 * Tests Board as the bag: stacks keyed by item id, a stack limit in the static Board.capacity, a
 * cursor that scrolls the visible list, and modes that filter which items are listed. Item data
 * comes from /Goods.dat, loaded once for the class.
 */
package engine.data.store.items;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BoardTest {
    Board bag;

    @BeforeClass
    public static void loadItems() throws Exception {
        TextUtil.load("/Goods.dat");
    }

    @Before
    public void setUp() {
        // Three stacks at most. This layout shows two rows, as the scrolling test relies on.
        Board.capacity = 3;
        bag = new Board(3, 7);
        bag.setLayout(1, 2, false);
    }

    @Test
    public void stacksByIdAndRefusesNewIdWhenFull() {
        bag.add(0, 2);
        bag.add(0, 3);
        bag.add(3, 1);
        bag.add(10, 1);
        assertEquals(3, bag.itemCount());
        assertEquals(5, bag.countOf(0));
        // Three ids already fill the bag, so new id 20 is refused, but id 3 still stacks onto its
        // existing stack.
        bag.add(20, 1);
        bag.add(3, 1);
        assertEquals(0, bag.countOf(20));
        assertEquals(2, bag.countOf(3));
    }

    @Test
    public void stackLeavesBagAtZero() {
        bag.add(0, 2);
        bag.add(3, 1);
        bag.consume(0, 1);
        assertEquals(1, bag.countOf(0));
        // Reaching zero removes the stack, item 3 moves up to the first place, and the empty place
        // reads -1.
        bag.consume(0, 1);
        assertEquals(1, bag.itemCount());
        assertEquals(3, bag.getItem(0, 0));
        assertEquals(-1, bag.getItem(0, 1));
    }

    @Test
    public void listScrollsWithCursorAndKeepsItInRange() {
        bag.add(0, 1);
        bag.add(3, 1);
        bag.add(6, 4);
        // The third move is clamped at the last item, 6. The cursor sits on visible row 1 with
        // item 3 on top, so the list has scrolled by one.
        bag.moveDown(bag.cursor);
        bag.moveDown(bag.cursor);
        bag.moveDown(bag.cursor);
        assertEquals(6, bag.selectedItem());
        assertEquals(4, bag.getSelectedCount());
        assertEquals(1, bag.getCursorRow());
        assertEquals(3, bag.getItem(0, 0));
        // Removing item 6 moves the cursor back to item 3, which is now on row 0.
        bag.removeSelected();
        assertEquals(3, bag.selectedItem());
        assertEquals(0, bag.getCursorRow());
    }

    @Test
    public void modeShowsOnlyThatKind() {
        bag.add(0, 1);
        bag.add(3, 1);
        bag.add(6, 1);
        // Mode 10 lists two of the three items, with item 6 second. Mode -1 lists all three again.
        bag.setMode(10);
        assertEquals(2, bag.getAvailable());
        assertEquals(6, bag.getItem(0, 1));
        bag.setMode(0);
        assertEquals(3, bag.selectedItem());
        bag.setMode(-1);
        assertEquals(3, bag.getAvailable());
    }
}
