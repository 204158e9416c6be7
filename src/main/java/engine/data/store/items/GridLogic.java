package engine.data.store.items;

import engine.game.monster.MonsterData;
import java.io.IOException;

/** Fusion recipes: a row per recipe, column 1 product, 5 ingredient count, then (item id, count) pairs from column 6. */
public class GridLogic {
    int[][] recipes;

    public GridLogic(String path) throws IOException {
        String[][] rows = new MonsterData(path).readAll();
        recipes = new int[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            recipes[i] = new int[rows[i].length];
            for (int j = 0; j < rows[i].length; j++) {
                recipes[i][j] = Integer.parseInt(rows[i][j]);
            }
        }
    }

    /** The fusion page draws its own list, so the layout is not kept. */
    public void setLayout(int columns, int rows, boolean wrap) {
    }

    public int size() {
        return recipes.length;
    }

    public int get(int row, int col) {
        return recipes[row][col];
    }

    /** Count of ingredient j. */
    public int getCount(int row, int j) {
        return recipes[row][7 + 2 * j];
    }

    /** Icon cell of ingredient j. */
    public int getIcon(int row, int j) {
        return TextUtil.getValue(recipes[row][6 + 2 * j], 4);
    }

    /** The bag holds every ingredient times n. */
    public boolean canApply(Board bag, int row, int n) {
        for (int j = 0; j < recipes[row][5]; j++) {
            if (bag.countOf(recipes[row][6 + 2 * j]) < getCount(row, j) * n) {
                return false;
            }
        }
        return true;
    }

    /** Takes the ingredients times n from the bag; the caller adds the product. */
    public void apply(Board bag, int row, int n) {
        for (int j = 0; j < recipes[row][5]; j++) {
            bag.consume(recipes[row][6 + 2 * j], getCount(row, j) * n);
        }
    }
}
