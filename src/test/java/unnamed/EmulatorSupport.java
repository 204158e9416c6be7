package unnamed;

import javax.microedition.midlet.MIDlet;
import org.microemu.app.Headless;

/** Boots MicroEmulator headless once, with this empty MIDlet and memory record stores, so tests can use lcdui, media and RMS. */
public class EmulatorSupport extends MIDlet {
    static boolean booted;

    public static synchronized void boot() {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--appclassloader", "system", EmulatorSupport.class.getName()});
        }
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
