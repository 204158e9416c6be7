/*
 * Tests a fusion recipe from /synthesis.dat against a 10-stack bag. Row 3 yields item 53, and the
 * test checks that the recipe is refused until every ingredient is present and that apply consumes
 * them.
 */
package engine.data.store.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GridLogicTest {
    @Test
    public void fusesOnlyWithAllIngredients() throws Exception {
        TextUtil.load("/Goods.dat");
        GridLogic recipes = new GridLogic("/synthesis.dat");
        Board.capacity = 10;
        Board bag = new Board(10, 7);
        int row = 3;
        assertEquals(53, recipes.get(row, 1));
        bag.add(50, 1);
        bag.add(51, 1);
        assertFalse(recipes.canApply(bag, row, 1));
        bag.add(52, 2);
        assertTrue(recipes.canApply(bag, row, 1));
        recipes.apply(bag, row, 1);
        // Only the leftover single item 52 remains, so 50 and 51 were used up and apply does not
        // put 53 into this bag.
        assertEquals(0, bag.countOf(50));
        assertEquals(1, bag.countOf(52));
        assertEquals(1, bag.itemCount());
    }
}
