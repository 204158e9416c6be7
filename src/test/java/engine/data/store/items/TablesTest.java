/*
 * Cross-checks the game's data files: item lookups in /Goods.dat through TextUtil, the monster
 * drop tables in /monster.dat, and every item id named by the shops and the fusion recipes.
 */
package engine.data.store.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import engine.game.monster.MonsterData;
import org.junit.BeforeClass;
import org.junit.Test;

public class TablesTest {
    @BeforeClass
    public static void loadItems() throws Exception {
        TextUtil.load("/Goods.dat");
    }

    @Test
    public void itemLookupByIdAndColumn() {
        // Item 6 has 10 in column 0, 6 in column 4, 300 in column 8 and its name in text column 1.
        // Id -1 gives 0 and null rather than failing.
        assertEquals(10, TextUtil.getValue(6, 0));
        assertEquals(6, TextUtil.getValue(6, 4));
        assertEquals(300, TextUtil.getValue(6, 8));
        assertEquals("Tiên Đan", TextUtil.getText(6, 1));
        assertEquals(0, TextUtil.getValue(-1, 0));
        assertNull(TextUtil.getText(-1, 2));
    }

    @Test
    public void monsterDropsAreKnownItemsWeighingHundred() throws Exception {
        MonsterData in = new MonsterData("/monster.dat");
        Grid monsters = new Grid();
        monsters.load(in);
        in.close();
        assertEquals("Sói Xám", monsters.getText(0, 0));
        // Only the first 22 monster rows are checked.
        for (int row = 0; row < 22; row++) {
            // The drop count is read indirectly: column 1 of the monster row is itself a row
            // index, and column 7 of that row holds the count.
            int drops = monsters.get(monsters.get(row, 1), 7);
            int weight = 0;
            // Drops are pairs from column 8 on, an item id at 8+2s and a weight at 9+2s, so s=1
            // reads columns 10 and 11. The weights must total 100.
            for (int s = 0; s < drops; s++) {
                assertNotNull(TextUtil.getText(monsters.get(row, 8 + 2 * s), 1));
                weight += monsters.get(row, 9 + 2 * s);
            }
            assertEquals(100, weight);
        }
    }

    @Test
    public void shopsAndRecipesNameKnownItems() throws Exception {
        String[] files = {"/Wp.dat", "/ZB_0.dat", "/ZB_1.dat", "/ZB_2.dat"};
        for (int f = 0; f < files.length; f++) {
            DatFile shop = new DatFile(files[f]);
            shop.load(1, 5, false);
            // Every item each shop file lists must have a name in Goods.dat.
            for (int i = 0; i < shop.itemCount(); i++) {
                assertNotNull(TextUtil.getText(shop.getItem(0, i), 1));
            }
        }
        GridLogic recipes = new GridLogic("/synthesis.dat");
        for (int row = 0; row < recipes.size(); row++) {
            assertNotNull(TextUtil.getText(recipes.get(row, 1), 1));
            // Column 1 is the product, column 5 counts the ingredients, and their ids sit at 6+2j.
            for (int j = 0; j < recipes.get(row, 5); j++) {
                assertNotNull(TextUtil.getText(recipes.get(row, 6 + 2 * j), 1));
            }
        }
    }
}
