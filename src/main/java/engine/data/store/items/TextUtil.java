package engine.data.store.items;

import engine.game.monster.MonsterData;
import java.io.IOException;
import java.util.Hashtable;

/** Item table from /Goods.dat: a row per item id, columns 0 kind, 1 name, 2 text, 3 price, 4 icon, 7 and 8 amounts. */
public class TextUtil {
    static Hashtable items = new Hashtable();

    public static void load(String path) throws IOException {
        String[][] rows = new MonsterData(path).readAll();
        items.clear();
        for (int i = 0; i < rows.length; i++) {
            items.put(Integer.valueOf(rows[i][0]), rows[i]);
        }
    }

    public static void reset() {
        items.clear();
    }

    /** Column col of item id as text; null for an id not in the table. */
    public static String getText(int id, int col) {
        String[] row = (String[]) items.get(Integer.valueOf(id));
        return row == null ? null : row[col + 1];
    }

    /** Column col of item id as a number; 0 for an id not in the table. */
    public static int getValue(int id, int col) {
        String cell = getText(id, col);
        return cell == null ? 0 : Integer.parseInt(cell);
    }
}
