package unnamed;

import javax.microedition.rms.RecordStore;

/** The game's record store, opened once: numbered records read and written whole. */
public class SaveStorage {
    static RecordStore store;

    public static void open(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
        }
    }

    /** With create, adds empty records until the store holds count of them. */
    public static void prepare(byte count, boolean create) {
        try {
            while (create && store.getNumRecords() < count) {
                store.addRecord(null, 0, 0);
            }
        } catch (Exception e) {
        }
    }

    /** The first len bytes of record rec, zeros past its end or if it cannot be read. */
    public static byte[] read(byte rec, int len) {
        byte[] b = new byte[len];
        try {
            byte[] r = store.getRecord(rec);
            System.arraycopy(r, 0, b, 0, Math.min(len, r.length));
        } catch (Exception e) {
        }
        return b;
    }

    public static void write(byte rec, byte[] data) {
        try {
            store.setRecord(rec, data, 0, data.length);
        } catch (Exception e) {
        }
    }
}
