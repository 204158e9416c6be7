package engine.data.store.items;

/** The bag: up to capacity stacks of (item id, count), shown as a scrolling list, with the static gold. */
public class Board {
    public static int capacity;
    public static int gold;

    /** Visible rows and columns of the list; cursor is the selected place in the (filtered) list. */
    public int rows;
    public int columns;
    public int cursor;
    int top;
    int mode = -1;
    int[] ids;
    int[] counts;
    int size;

    public Board(int slots, int fields) {
        ids = new int[slots];
        counts = new int[slots];
    }

    public void setLayout(int columns, int rows, boolean wrap) {
        this.columns = columns;
        this.rows = rows;
    }

    public void reset() {
        size = 0;
        cursor = 0;
        top = 0;
        mode = -1;
        gold = 0;
    }

    /** Shows only items of this kind (column 0), or all with -1. */
    public void setMode(int kind) {
        mode = kind;
        cursor = 0;
        top = 0;
    }

    /** Index of the k-th shown stack, or -1. */
    int entry(int k) {
        for (int i = 0; i < size; i++) {
            if ((mode == -1 || TextUtil.getValue(ids[i], 0) == mode) && k-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Number of stacks shown under the current mode. */
    public int getAvailable() {
        int n = 0;
        while (entry(n) >= 0) {
            n++;
        }
        return n;
    }

    public int getItem(int col, int row) {
        int i = entry(top + row * columns + col);
        return i < 0 ? -1 : ids[i];
    }

    public int countAt(int col, int row) {
        int i = entry(top + row * columns + col);
        return i < 0 ? 0 : counts[i];
    }

    public int getCursorColumn() {
        return (cursor - top) % columns;
    }

    public int getCursorRow() {
        return (cursor - top) / columns;
    }

    public void moveUp(int from) {
        if (from > 0) {
            cursor = from - 1;
        }
        if (cursor < top) {
            top -= columns;
        }
    }

    public void moveDown(int from) {
        if (from + 1 < getAvailable()) {
            cursor = from + 1;
        }
        if (cursor >= top + rows * columns) {
            top += columns;
        }
    }

    public int selectedItem() {
        int i = entry(cursor);
        return i < 0 ? -1 : ids[i];
    }

    public int getSelectedCount() {
        int i = entry(cursor);
        return i < 0 ? 0 : counts[i];
    }

    /** Number of stacks in the bag. */
    public int itemCount() {
        return size;
    }

    /** Id and count of stack i, 0 <= i < itemCount(), whatever the mode. */
    public int stackId(int i) {
        return ids[i];
    }

    public int stackCount(int i) {
        return counts[i];
    }

    int indexOf(int id) {
        for (int i = 0; i < size; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public int countOf(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : counts[i];
    }

    /** Adds n to the stack of id; a new id needs a free stack, else nothing is added. */
    public void add(int id, int n) {
        int i = indexOf(id);
        if (i < 0) {
            if (size >= capacity) {
                return;
            }
            i = size++;
            ids[i] = id;
            counts[i] = 0;
        }
        counts[i] += n;
    }

    /** Takes n of id; a stack that reaches 0 leaves the bag. */
    public void consume(int id, int n) {
        int i = indexOf(id);
        if (i >= 0 && (counts[i] -= n) <= 0) {
            removeAt(i);
        }
    }

    public void useSelected(int n) {
        consume(selectedItem(), n);
    }

    public void remove(int id) {
        consume(id, countOf(id));
    }

    public void removeSelected() {
        remove(selectedItem());
    }

    void removeAt(int i) {
        size--;
        System.arraycopy(ids, i + 1, ids, i, size - i);
        System.arraycopy(counts, i + 1, counts, i, size - i);
        int shown = getAvailable();
        if (cursor >= shown) {
            cursor = shown > 0 ? shown - 1 : 0;
        }
        if (top > cursor) {
            top = cursor;
        }
    }
}
