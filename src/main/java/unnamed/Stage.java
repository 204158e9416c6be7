package unnamed;

import engine.core.Layer;

/** Companion and object layer (layer 0, script group 0), filled from the level map by Camera.attach. */
public class Stage extends Layer {
    /** Slot of the companion that scenes place and spawn at; nothing writes it, so it stays 0. */
    public int leaderIndex;
    /** Written by callers, read by nothing. */
    public boolean running, stageFlag, inactive, paused, released;

    public Stage(GameMain game) {
        super(true);
    }

    /** Called once with 25 after setup; nothing in the layer depends on it. */
    public void configure(int n) {
    }
}
