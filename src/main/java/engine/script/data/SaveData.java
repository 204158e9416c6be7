package engine.script.data;

import engine.data.store.items.Board;
import engine.game.monster.MonsterData;

/**
 * The mission table, all static: missions read from /mission.dat, the latest at index 0.
 * A record is a tab-separated line: id, type (1: done as soon as started), status (0: the quest
 * page lists the tasks; 2: no "done" mark), script file, title, description, kill label, victory
 * label ("-" for none), task count n, n pairs (item id, goal), reward count m, m pairs (item id,
 * amount), then the quest guide's target: level, column and row (-1 -1 -1 for none). States: 0
 * taken, 2 under way, 1 done with the reward waiting, 3 rewarded.
 */
public class SaveData {
    static String[][] records;
    /** Per mission: state, seen flag, then the progress of each task. */
    static int[][] data;
    static int tasks;
    static int count;

    /** Room for size missions of up to tasks tasks; the reward count is read from each record. */
    public static void init(int size, int tasks, int items) {
        records = new String[size][];
        // Every row exists from the start: with no mission taken, the current one (0) reads 0.
        data = new int[size][2 + tasks];
        SaveData.tasks = tasks;
        count = 0;
    }

    public static void reset() {
        count = 0;
    }

    /** Brings mission id to index 0, reading it from path if it is new; -1 if the file lacks it. */
    public static int findRecord(String path, int id) {
        int at = indexOf(id);
        if (at < 0) {
            String[] record = read(path, id);
            if (record == null) {
                return -1;
            }
            at = count < records.length ? count++ : count - 1;
            records[at] = record;
            data[at] = new int[2 + tasks];
        }
        String[] record = records[at];
        int[] values = data[at];
        System.arraycopy(records, 0, records, 1, at);
        System.arraycopy(data, 0, data, 1, at);
        records[0] = record;
        data[0] = values;
        return 0;
    }

    static String[] read(String path, int id) {
        try {
            String[][] rows = new MonsterData(path).readAll();
            for (int i = 0; i < rows.length; i++) {
                if (Integer.parseInt(rows[i][0]) == id) {
                    return rows[i];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    static int cell(int i, int col) {
        return Integer.parseInt(records[i][col]);
    }

    public static int indexOf(int id) {
        for (int i = 0; i < count; i++) {
            if (cell(i, 0) == id) {
                return i;
            }
        }
        return -1;
    }

    public static int getActiveCount() {
        return count;
    }

    public static int getId(int i) {
        return cell(i, 0);
    }

    public static int getType(int i) {
        return cell(i, 1);
    }

    public static int getStatus(int i) {
        return cell(i, 2);
    }

    /** Script file of the mission at i; null for i below 0. */
    public static String getScript(int i) {
        return i < 0 ? null : records[i][3];
    }

    public static String getTitle(int i) {
        return records[i][4];
    }

    public static String getDescription(int i) {
        return records[i][5];
    }

    /** Label run when an entity of the mission dies. */
    public static String killLabel(int i) {
        return records[i][6];
    }

    /** Label run when the mission's boss is beaten. */
    public static String victoryLabel(int i) {
        return records[i][7];
    }

    public static int getTaskCount(int i) {
        return cell(i, 8);
    }

    /** Item id the task collects. */
    public static int getTaskItemId(int i, int task) {
        return cell(i, 9 + 2 * task);
    }

    public static int getTaskGoal(int i, int task) {
        return cell(i, 10 + 2 * task);
    }

    public static int getTaskProgress(int i, int task) {
        return data[i][2 + task];
    }

    public static int getItemCount(int i) {
        return cell(i, 9 + 2 * getTaskCount(i));
    }

    public static int getItemId(int i, int item) {
        return cell(i, 10 + 2 * getTaskCount(i) + 2 * item);
    }

    public static int getItemAmount(int i, int item) {
        return cell(i, 11 + 2 * getTaskCount(i) + 2 * item);
    }

    /** Target value k (0 level, 1 column, 2 row) of the mission at i. */
    public static int getTarget(int i, int k) {
        return cell(i, 10 + 2 * getTaskCount(i) + 2 * getItemCount(i) + k);
    }

    /** The live state, seen flag and task progress of the mission at i. */
    public static int[] getData(int i) {
        return data[i];
    }

    public static int getState(int i) {
        return data[i][0];
    }

    public static void setState(int i, byte state) {
        data[i][0] = state;
    }

    public static void markSeen(int id) {
        int i = indexOf(id);
        if (i >= 0) {
            data[i][1] = 1;
        }
    }

    /** 1 once the mission at i has been seen by markSeen, else 0. */
    public static int getSeenFlag(int i) {
        return data[i][1];
    }

    public static void start(int i) {
        data[i][0] = 2;
        for (int t = 0; t < tasks; t++) {
            data[i][2 + t] = 0;
        }
    }

    public static void finish(int i) {
        data[i][0] = 1;
    }

    /** Finishes the mission at i once every task has reached its goal. */
    public static void complete(int i) {
        for (int t = 0; t < getTaskCount(i); t++) {
            if (data[i][2 + t] < getTaskGoal(i, t)) {
                return;
            }
        }
        finish(i);
    }

    /** Puts the reward of every finished mission into the bag and marks it rewarded. */
    public static void reward(Board bag) {
        for (int i = 0; i < count; i++) {
            if (data[i][0] == 1) {
                for (int k = 0; k < getItemCount(i); k++) {
                    bag.add(getItemId(i, k), getItemAmount(i, k));
                }
                data[i][0] = 3;
            }
        }
    }

    /** Counts a picked-up item toward the tasks of missions under way. */
    public static void record(int item) {
        for (int i = 0; i < count; i++) {
            for (int t = 0; data[i][0] == 2 && t < getTaskCount(i); t++) {
                if (getTaskItemId(i, t) == item && data[i][2 + t] < getTaskGoal(i, t)) {
                    data[i][2 + t]++;
                }
            }
        }
    }

    /** Mark of an NPC of mission id: 0 while under way, 1 while the reward waits, -1 otherwise. */
    public static byte markOf(int id) {
        int i = indexOf(id);
        return (byte) (i < 0 ? -1 : data[i][0] == 2 ? 0 : data[i][0] == 1 ? 1 : -1);
    }
}
