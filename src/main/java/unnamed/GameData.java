package unnamed;

/** The quest guide: the target the arrow over the hero points at (GameMain.drawPointer). */
class GameData {
    /** The arrow is shown (level 7 turns it on). */
    boolean guideEnabled;

    /** The target has been reached; set by the level rules, read by nothing. */
    void setDone(boolean done) {
    }

    /** -1: the point (getTargetX(), getTargetY()) in tiles; else a Camera region id. Nothing sets a target. */
    int getTargetId() {
        return -1;
    }

    int getTargetX() {
        return 0;
    }

    int getTargetY() {
        return 0;
    }

    /**
     * Direction from (hx, hy) to (tx, ty), in tiles: 0 up, then clockwise to 7 up-left; 8 once
     * within range tiles on both axes.
     */
    int getDirection(int tx, int ty, int hx, int hy, int range) {
        int dx = tx - hx;
        int dy = ty - hy;
        if (Math.abs(dx) <= range && Math.abs(dy) <= range) {
            return 8;
        }
        int sx = dx > range ? 1 : dx < -range ? -1 : 0;
        int sy = dy > range ? 1 : dy < -range ? -1 : 0;
        return sy < 0 ? (sx == 0 ? 0 : sx > 0 ? 1 : 7) : sy > 0 ? (sx == 0 ? 4 : sx > 0 ? 3 : 5) : sx > 0 ? 2 : 6;
    }
}
