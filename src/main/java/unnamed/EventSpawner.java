package unnamed;

/** Boss-effect layer (layer 115): effects as in layer 114, each hurting the hero by its body box; boss counters. */
public class EventSpawner extends EffectManager {
    public int summonTick, castState;
    public boolean summonDone, spawnReady, dirty;

    public EventSpawner(GameMain game) {
        super(game);
    }

    public void updateSlot(int s) {
        super.updateSlot(s);
        setAttackBox(s, getX(s) + boxX(s), getY(s) + boxY(s), boxW(s), boxH(s));
    }

    /** A hidden effect hurts no more. */
    public void setHidden(int s, boolean hidden) {
        super.setHidden(s, hidden);
        if (hidden) {
            setAttackBox(s, 0, 0, 0, 0);
        }
    }

    /** The end of the dragon (230) lets boss 112 drop its fire blocks. */
    public void onActionEnd(int s) {
        if (getType(s) == 230) {
            spawnReady = true;
        }
        super.onActionEnd(s);
    }

    public void reset() {
        super.reset();
        spawnReady = false;
    }
}
