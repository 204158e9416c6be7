package unnamed;

/** Set when the stored game is to be brought back at the next level set-up (Continue, load after death). */
public class SaveState {
    public static boolean pending;
}
