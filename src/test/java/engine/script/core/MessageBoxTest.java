/*
 * Tests MessageBox by acting as its KeyListener: each command the script reaches calls runCommand,
 * which logs the command number, so one refresh at a time the run order becomes a string. Command
 * 30 returns false on its first call, which blocks the script until a later refresh repeats it.
 * Command 13 starts another label from inside a command. The last test checks that every label the
 * code and /mission.dat name exists in its script file.
 */
package engine.script.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.game.monster.MonsterData;

import org.junit.Before;
import org.junit.Test;

public class MessageBoxTest implements KeyListener {
    MessageBox box;
    StringBuffer ran = new StringBuffer();
    int waits;

    /**
     * Command 5 logs its int, string and label arguments, and command 13 runs the label given as
     * its first argument.
     */
    public boolean runCommand(int command) {
        ran.append(command).append(' ');
        if (command == 5) {
            ran.append(box.getInt(0)).append(box.getString(1)).append(box.getLabel(2)).append(' ');
        } else if (command == 30) {
            // waits starts at 0 for each test because JUnit makes a new instance per test, so only
            // the first 30 in a test blocks.
            return ++waits > 1;
        } else if (command == 13) {
            box.run(box.getLabel(0));
        }
        return true;
    }

    public int getValue(int id) {
        return 0;
    }

    @Before
    public void setUp() throws Exception {
        box = new MessageBox(this, false, 10, 10, 10);
        box.load("box_test");
    }

    void steps(int n) {
        for (int i = 0; i < n; i++) {
            box.refresh();
        }
    }

    @Test
    public void runsLabelWithArgumentsWaitsAndReturnsFromCall() {
        box.run("a");
        steps(8);
        // Eight refreshes give: 5 with 7, "Xin chào" and b; 30 twice, because the first call
        // returned false; 13; then commands 2 and 1.
        assertEquals("5 7Xin chàob 30 30 13 2 1 ", ran.toString());
    }

    @Test
    public void labelRunFromOutsideResumesTheBlockedCommand() {
        box.run("a");
        steps(2);
        // Running b from outside after two steps logs its 2 between the two 30s, then the blocked
        // 30 resumes and 13 follows.
        box.run("b");
        steps(3);
        assertEquals("5 7Xin chàob 30 2 30 13 ", ran.toString());
    }

    @Test
    public void missingLabelRunsNothing() {
        // An unknown label runs nothing and does not throw.
        box.run("plot_404");
        steps(2);
        assertEquals("", ran.toString());
    }

    /** Every label the code or /mission.dat names is in the file loaded when it runs. */
    @Test
    public void scriptsHoldEveryNamedLabel() throws Exception {
        // In each row, the first entry is the script file to load and the rest are labels it must
        // hold.
        String[][] files = {{"Game_JQ0", "plot_0"}, {"Game_JQx", "plot_001"}, {"Game_JQx2", "plot_02"},
            {"Task_001", "plot_0x1", "Cmo", "lopt", "lopt_k", "Task_23_0", "Task_6_i", "Task_8_1", "Task_16_2",
                "Task_C_0", "Task_C_1", "Task_26_end", "Boss_Dead"}};
        for (int f = 0; f < files.length; f++) {
            box.load(files[f][0]);
            for (int i = 1; i < files[f].length; i++) {
                assertRuns(files[f][i]);
            }
        }
        String[][] missions = new MonsterData("/mission.dat").readAll();
        for (int m = 0; m < missions.length; m++) {
            // Column 3 of a mission names its script file. Columns 6 and 7 are labels, with "-"
            // meaning none.
            box.load(missions[m][3]);
            for (int col = 6; col < 8; col++) {
                if (!missions[m][col].equals("-")) {
                    assertRuns(missions[m][col]);
                }
            }
        }
    }

    void assertRuns(String label) {
        // A label counts as present if one refresh after running it logs a command. The label is
        // the failure message.
        box.reset();
        box.run(label);
        int before = ran.length();
        box.refresh();
        assertTrue(label, ran.length() > before);
    }
}
