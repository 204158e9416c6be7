package unnamed;

import engine.data.store.items.Board;
import engine.script.data.SaveData;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game save. Record 1 holds the settings {launched, music, a game is saved}; record 4 the game:
 * save() and apply() walk the same list of fields (transfer), one int each, writing or reading them.
 */
public class MenuScreen2 {
    static final byte SETTINGS = 1, GAME = 4;
    GameMain game;
    /** The game as last saved or loaded. */
    byte[] savedGame;
    DataOutputStream out;
    DataInputStream in;

    /** Brings back the last run's settings and marks this launch (record 1 byte 0) for the next one. */
    public MenuScreen2(GameMain game) {
        this.game = game;
        byte[] flags = SaveStorage.read(SETTINGS, 3);
        Assets.musicOn = flags[1] != 0;
        game.hasSaveData = flags[2] != 0;
        flags[0] = 1;
        Settings.saveFlags(flags, SETTINGS);
    }

    public void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        try {
            transfer();
        } catch (IOException e) {
        }
        out = null;
        savedGame = bytes.toByteArray();
    }

    /** Stores the saved game and the settings. */
    public void commit() {
        SaveStorage.write(GAME, savedGame);
        Settings.saveFlags(new byte[] {1, (byte) (Assets.musicOn ? 1 : 0), 1}, SETTINGS);
    }

    public void load() {
        try {
            savedGame = SaveStorage.store.getRecord(GAME);
        } catch (Exception e) {
        }
    }

    /** Puts the loaded game back; the next level set-up keeps the hero where it was saved. */
    public void apply() {
        in = new DataInputStream(new ByteArrayInputStream(savedGame));
        try {
            transfer();
            game.storyScreen.loadMissionScript("Task_001");
        } catch (IOException e) {
        }
        in = null;
        game.restoredFromSave = true;
    }

    /** While saving writes x and gives it back; while applying gives the next saved value. */
    int v(int x) throws IOException {
        if (in != null) {
            return in.readInt();
        }
        out.writeInt(x);
        return x;
    }

    /** A flag, as the int 1 or 0. */
    boolean v(boolean b) throws IOException {
        return v(b ? 1 : 0) == 1;
    }

    /** Every cell of an int, short or byte array, or of an array of such arrays. */
    void transferCells(Object a) throws IOException {
        if (a instanceof Object[]) {
            Object[] rows = (Object[]) a;
            for (int i = 0; i < rows.length; i++) {
                transferCells(rows[i]);
            }
        } else if (a instanceof int[]) {
            int[] b = (int[]) a;
            for (int i = 0; i < b.length; i++) {
                b[i] = v(b[i]);
            }
        } else if (a instanceof short[]) {
            short[] b = (short[]) a;
            for (int i = 0; i < b.length; i++) {
                b[i] = (short) v(b[i]);
            }
        } else {
            byte[] b = (byte[]) a;
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) v(b[i]);
            }
        }
    }

    void transfer() throws IOException {
        GameMain g = game;
        Map hero = g.heroLayer;
        StoryScreen story = g.storyScreen;
        g.level = (short) v(g.level);
        g.entryPoint = (byte) v(g.entryPoint);
        g.pointerState = (byte) v(g.pointerState);
        g.heldWeapon = v(g.heldWeapon);
        int x = v(hero.getX(0));
        hero.setPosition(0, x, v(hero.getY(0)));
        hero.setFlipped(0, v(hero.isFlipped(0)));
        Map.level = v(Map.level);
        Map.experience = v(Map.experience);
        Map.totalExp = v(Map.totalExp);
        Map.hp = v(Map.hp);
        Map.maxHp = v(Map.maxHp);
        Map.mp = v(Map.mp);
        Map.maxMp = v(Map.maxMp);
        Map.defence = v(Map.defence);
        Map.accuracy = v(Map.accuracy);
        Map.dodge = v(Map.dodge);
        Map.critChance = v(Map.critChance);
        g.autoHpPercent = v(g.autoHpPercent);
        g.autoMpPercent = v(g.autoMpPercent);
        g.level3Entered = (byte) v(g.level3Entered);
        g.level3IntroShown = (byte) v(g.level3IntroShown);
        g.dialogStep = (byte) v(g.dialogStep);
        g.savedHeldWeapon = v(g.savedHeldWeapon);
        story.missionId = v(story.missionId);
        story.scriptValue = v(story.scriptValue);
        story.stageFlag = v(story.stageFlag);
        story.optionFlag = v(story.optionFlag);
        story.triggered = v(story.triggered);
        story.completed = v(story.completed);
        story.introEnabled = v(story.introEnabled);
        // The quest guide: shown, its mission, its target reached, and the arrow held off.
        GameData guide = g.gameData;
        guide.guideEnabled = v(guide.guideEnabled);
        guide.mission = v(guide.mission);
        guide.done = v(guide.done);
        g.cursorHold = v(g.cursorHold);
        // Weapon stats, skill and item hotkeys, auto-heal, armour, weapon levels and prices,
        // skills, sockets and their gems, story flags.
        transferCells(new Object[] {Map.weaponAttack, g.skillHotkeys, g.quickSlots, g.autoHealSlots, g.equippedItems,
                g.weaponUpgrades, g.weaponUpgradeCosts, g.skillTable, g.inlayCells, g.inlaidGems, g.equipSlots,
                StoryScreen.eventFlags});
        // The bag, then the gold (Board.reset clears it).
        Board bag = g.board;
        int n = v(bag.itemCount());
        if (in != null) {
            bag.reset();
        }
        for (int i = 0; i < n; i++) {
            int id = v(in == null ? bag.stackId(i) : 0);
            int count = v(in == null ? bag.stackCount(i) : 0);
            if (in != null) {
                bag.add(id, count);
            }
        }
        Board.gold = v(Board.gold);
        // Missions oldest first: each one read back comes to index 0, so the order returns.
        n = v(SaveData.getActiveCount());
        if (in != null) {
            SaveData.reset();
        }
        for (int i = n - 1; i >= 0; i--) {
            int id = v(in == null ? SaveData.getId(i) : 0);
            if (in != null) {
                SaveData.findRecord("/mission.dat", id);
            }
            int[] d = SaveData.getData(in == null ? i : 0);
            for (int k = 0; k < d.length; k++) {
                d[k] = v(d[k]);
            }
        }
    }
}
