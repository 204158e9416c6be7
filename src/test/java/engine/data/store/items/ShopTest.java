/*
 * Tests buying and selling with /Wp.dat as the shop, against a bag of two stacks and 100 gold held
 * in the static Board.gold.
 */
package engine.data.store.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
    DatFile shop;
    Board bag;

    @Before
    public void setUp() throws Exception {
        TextUtil.load("/Goods.dat");
        Board.capacity = 2;
        Board.gold = 100;
        bag = new Board(2, 7);
        bag.setLayout(1, 6, false);
        shop = new DatFile("/Wp.dat");
        shop.load(1, 5, false);
    }

    @Test
    public void buyTakesPriceAndAddsItem() {
        assertTrue(shop.canBuy(bag, 1));
        assertTrue(shop.canAfford(1, 100));
        // The first shop entry is item 0: buying it takes 20 gold (100 to 80) and adds one item 0.
        shop.buy(bag, 1, 100);
        assertEquals(80, Board.gold);
        assertEquals(1, bag.countOf(0));
    }

    @Test
    public void cannotAffordPastGold() {
        shop.moveDown(shop.cursor);
        // The second entry is not affordable with 79 gold.
        Board.gold = 79;
        assertFalse(shop.canAfford(1, 100));
    }

    @Test
    public void fullBagTakesOnlyItemsItHolds() {
        bag.add(0, 1);
        bag.add(3, 1);
        // In a full bag, item 0 can still be bought because it stacks, but the second entry needs
        // a new stack and is refused.
        assertTrue(shop.canBuy(bag, 1));
        shop.moveDown(shop.cursor);
        assertFalse(shop.canBuy(bag, 1));
    }

    @Test
    public void sellPaysTenthOfPriceOrTen() {
        bag.add(1, 2);
        // Selling one of the two item 1 pays 8 (100 to 108). Then, with the cursor moved down,
        // selling item 7 pays 10 (108 to 118) and empties its stack.
        shop.sell(bag, 1, 10);
        assertEquals(108, Board.gold);
        assertEquals(1, bag.countOf(1));
        bag.add(7, 1);
        bag.moveDown(bag.cursor);
        shop.sell(bag, 1, 10);
        assertEquals(118, Board.gold);
        assertEquals(0, bag.countOf(7));
    }
}
