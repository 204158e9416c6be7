package unnamed;

/** Brings the stored game back at level set-up, once the bag and mission table exist. */
public class SaveManager {
    GameMain game;

    public SaveManager(GameMain game) {
        this.game = game;
    }

    public void restore() {
        game.savedGame.load();
        game.savedGame.apply();
    }
}
