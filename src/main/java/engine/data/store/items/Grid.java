package engine.data.store.items;

import engine.game.monster.MonsterData;
import java.io.IOException;

/** Monster table: a row per monster kind (kind - 1): 0 name, 1 drop row, 3 HP, 5 attack and EXP base, 7 drop count, 8+2s drop item, 9+2s drop weight (%). */
public class Grid {
    String[][] cells;

    public void load(MonsterData in) throws IOException {
        cells = in.readAll();
    }

    public int get(int row, int col) {
        return Integer.parseInt(cells[row][col]);
    }

    public String getText(int row, int col) {
        return cells[row][col];
    }
}
