package unnamed;

/** Writes small records: the bought rewards' flags (record 2) and multiplier (record 3), and the settings (record 1). */
public class Settings {
    public static void saveValue(int value) {
        saveFlags(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, (byte) 3);
    }

    public static void saveFlags(byte[] flags, byte rec) {
        SaveStorage.write(rec, flags);
    }
}
