package unnamed;

import engine.core.Camera;
import engine.script.data.SaveData;

/**
 * The quest guide: the target the arrow over the hero points at (GameMain.drawGuideArrow), from the
 * guided mission's target in /mission.dat: its tile on the target level, elsewhere the exit toward it.
 */
class GameData {
    /** The arrow is shown (level 7 turns it on). */
    boolean guideEnabled;
    /** The mission guided, -1 for none. */
    int mission = -1;
    /** The target has been reached. */
    boolean done;

    /** Guides mission id (StoryScreen.loadMission); n is not read. */
    void guide(int id, int n) {
        mission = id;
        done = false;
    }

    /** The mission starts afresh, so its target is not reached yet; flag is not read. */
    void reset(boolean flag) {
        done = false;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    /** Target value k (0 level, 1 column, 2 row) of the guided mission, -1 when it has none. */
    int target(int k) {
        int i = SaveData.indexOf(mission);
        return i < 0 ? -1 : SaveData.getTarget(i, k);
    }

    /**
     * -1: the point (getTargetX(), getTargetY()) in tiles, on the target level; else the Camera region
     * of the exit whose level is nearest the target level.
     */
    int getTargetId() {
        int level = target(0);
        if (level < 0 || level == Camera.getLevel()) {
            return -1;
        }
        int best = -1;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < 128; i++) {
            int exit = Camera.getRegion((byte) i)[5];
            if (exit >= 0 && Math.abs(exit - level) < nearest) {
                nearest = Math.abs(exit - level);
                best = i;
            }
        }
        return best;
    }

    int getTargetX() {
        return target(1);
    }

    int getTargetY() {
        return target(2);
    }

    /**
     * Direction from (hx, hy) to (tx, ty), in tiles: 0 up, then clockwise to 7 up-left; 8 once
     * within range tiles on both axes, once the target is reached, or with no target.
     */
    int getDirection(int tx, int ty, int hx, int hy, int range) {
        int dx = tx - hx;
        int dy = ty - hy;
        if (done || target(0) < 0 || Math.abs(dx) <= range && Math.abs(dy) <= range) {
            return 8;
        }
        int sx = dx > range ? 1 : dx < -range ? -1 : 0;
        int sy = dy > range ? 1 : dy < -range ? -1 : 0;
        return sy < 0 ? (sx == 0 ? 0 : sx > 0 ? 1 : 7) : sy > 0 ? (sx == 0 ? 4 : sx > 0 ? 3 : 5) : sx > 0 ? 2 : 6;
    }
}
