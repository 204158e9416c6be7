package engine.script.core;

import engine.game.monster.MonsterData;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Story script interpreter. A script is the resource "/" + name + ".txt": UTF-8 text, one command
 * per line, cells separated by tabs (command id, then its arguments); a line ":name" starts the
 * label name, which runs up to the next label. run(label) from inside a running label is a call:
 * the caller goes on after the called label ends.
 */
public class MessageBox {
    KeyListener listener;
    Hashtable labels = new Hashtable();
    /** Labels being run, innermost last, and the place of the next command in each. */
    Vector[] blocks;
    int[] places;
    int depth;
    /** The command being run: id, then its arguments. */
    String[] command;

    /** depth is the deepest nesting of runs; the flag and the last two sizes are not used. */
    public MessageBox(KeyListener listener, boolean visible, int depth, int unused, int unusedToo) {
        this.listener = listener;
        blocks = new Vector[depth];
        places = new int[depth];
    }

    /** The box draws nothing itself, so there is nothing to show or hide. */
    public void setVisible(boolean visible) {
    }

    /** Reads a script; labels run from then on come from it, a label already running goes on. */
    public void load(String name) throws IOException {
        String[][] rows = new MonsterData("/" + name + ".txt").readAll();
        labels = new Hashtable();
        Vector block = null;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0].startsWith(":")) {
                block = new Vector();
                labels.put(rows[i][0].substring(1), block);
            } else if (block != null && rows[i][0].length() > 0) {
                block.addElement(rows[i]);
            }
        }
    }

    /** Starts a label on top of whatever runs; an unknown label runs nothing. */
    public void run(String label) {
        Vector block = (Vector) labels.get(label);
        if (block == null) {
            return;
        }
        if (depth == blocks.length) {
            depth--;
        }
        blocks[depth] = block;
        places[depth++] = 0;
    }

    /** Per-frame step: runs the current command once and moves past it when it reports done. */
    public void refresh() {
        while (depth > 0 && places[depth - 1] >= blocks[depth - 1].size()) {
            depth--;
        }
        if (depth == 0) {
            return;
        }
        int d = depth - 1;
        Vector block = blocks[d];
        command = (String[]) block.elementAt(places[d]);
        if (listener.runCommand(Integer.parseInt(command[0])) && d < depth && blocks[d] == block) {
            places[d]++;
        }
    }

    /** Moves the innermost label one command on. */
    public void next() {
        if (depth > 0) {
            places[depth - 1]++;
        }
    }

    /** Stops every running label. */
    public void reset() {
        depth = 0;
    }

    public void dispose() {
        depth = 0;
        labels = new Hashtable();
    }

    public int getInt(int i) {
        return Integer.parseInt(command[i + 1]);
    }

    public String getString(int i) {
        return command[i + 1];
    }

    /** A label argument is the label's name. */
    public String getLabel(int i) {
        return command[i + 1];
    }
}
