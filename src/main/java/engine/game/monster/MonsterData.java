package engine.game.monster;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** Reader of a table resource: UTF-8 text, one row per line, cells separated by tabs. */
public class MonsterData {
    InputStream in;

    public MonsterData(String path) {
        in = MonsterData.class.getResourceAsStream(path);
    }

    /** Reads the whole table and closes the resource. */
    public String[][] readAll() throws IOException {
        StringBuffer text = new StringBuffer();
        Reader reader = new InputStreamReader(in, "UTF-8");
        for (int c = reader.read(); c != -1; c = reader.read()) {
            if (c != '\r') {
                text.append((char) c);
            }
        }
        String[] lines = text.toString().trim().split("\n");
        String[][] rows = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            rows[i] = lines[i].split("\t");
        }
        in.close();
        return rows;
    }

    public void close() throws IOException {
        in.close();
    }
}
