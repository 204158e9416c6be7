package unnamed;

/** The per-frame update the main loop runs: the world layers that nothing else advances. */
class Updater {
    /** Pause, loading and the purchase pager: the world stands still. */
    static void update() {
    }

    /**
     * Title and play: advances the companion, monster and object layers of the running game and the
     * monsters' respawn (the hero, the effects and the boss effects advance elsewhere); behind the
     * character menu, the pause menu and the end screen (subState 2 to 4) they stand still. The key
     * is not read.
     */
    static void update(byte key) {
        GameMain game = GameMain.midlet.game;
        if (GameMain.subState < 2) {
            game.companionLayer.refresh();
            game.monsterLayer.refresh();
            game.monsterLayer.updateRespawns();
            game.monsterLayer.updateCooldown();
            game.objectLayer.refresh();
        }
    }
}
