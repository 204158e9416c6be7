package unnamed;

/** Stand-in for the SMS billing SDK the game was built with (not available): sends nothing, answers unpaid. */
public class ChargeManager {
    public static final int defaultMode = 0;
    /** The SDK's settings and switches read by the billing set-up in GameMain (only when billing is on). */
    public static String[] settings = new String[8];
    public static byte[] flags = new byte[2];
    /** The answer of pay(); only tests set it. */
    static boolean paid;

    public void init(CMidlet midlet, String channel, String device, String store1, String store2, String text,
            boolean useOption, int value, int mode, int w, int h) {
    }

    public void setTextColor(int rgb) {
    }

    public boolean needsExit() {
        return false;
    }

    /** Sends the purchase of item (0-6, see GameMain.applyCommand) and returns whether it was paid. */
    public static boolean pay(int item) {
        return paid;
    }
}
