package engine.data.store.items;

import engine.game.monster.MonsterData;
import java.io.IOException;

/** Shop stock from a file of item ids, one a line, shown as a list like the bag; buys into and sells from the bag for gold. */
public class DatFile extends Board {
    String path;

    public DatFile(String path) {
        super(0, 0);
        this.path = path;
    }

    public void load(int columns, int rows, boolean wrap) throws IOException {
        String[][] lines = new MonsterData(path).readAll();
        ids = new int[lines.length];
        counts = new int[lines.length];
        for (size = 0; size < lines.length; size++) {
            ids[size] = Integer.parseInt(lines[size][0]);
        }
        setLayout(columns, rows, wrap);
    }

    /** Room in the bag for the selected item: its stack exists or a stack is free. */
    public boolean canBuy(Board bag, int n) {
        return bag.countOf(selectedItem()) > 0 || bag.itemCount() < capacity;
    }

    /** Enough gold for n of the selected item at percent of its price. */
    public boolean canAfford(int n, int percent) {
        return gold >= TextUtil.getValue(selectedItem(), 3) * n * percent / 100;
    }

    public void buy(Board bag, int n, int percent) {
        gold -= TextUtil.getValue(selectedItem(), 3) * n * percent / 100;
        bag.add(selectedItem(), n);
    }

    /** Sells n of the bag's selected item at percent of its price, or 10 gold each where that comes to 0. */
    public void sell(Board bag, int n, int percent) {
        int price = TextUtil.getValue(bag.selectedItem(), 3) * percent / 100;
        gold += (price > 0 ? price : 10) * n;
        bag.useSelected(n);
    }
}
