package lib.ui.feedback;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/** Key click played on menu key presses. */
public class KeyFeedback {
    public void play() {
        try {
            Manager.playTone(84, 20, 40);
        } catch (MediaException e) {
        }
    }
}
