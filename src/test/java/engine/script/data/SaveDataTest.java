/*
 * Tests that SaveData.findRecord reads mission records from one data file into a list of slots,
 * and that tasks gate mission completion and the reward is paid once. SaveData's state is static
 * and shared across tests, so each test starts from the init call in setUp. The second test calls
 * findRecord, then start, complete, record, finish and reward in that order, checking state,
 * marks, task progress and bag counts between the steps.
 */
package engine.script.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import engine.data.store.items.Board;
import org.junit.Before;
import org.junit.Test;

public class SaveDataTest {
    static final String PATH = "/mission_test.dat";

    @Before
    public void setUp() {
        // Runs before every test, so slot order and mission states from one test do not leak into
        // the next.
        SaveData.init(60, 3, 2);
    }

    @Test
    public void latestFoundMissionComesFirst() {
        assertEquals(0, SaveData.findRecord(PATH, 1));
        assertEquals(0, SaveData.findRecord(PATH, 2));
        // Finding mission 1 again moves it back to slot 0 instead of adding a copy: 1, then 2,
        // then 1 leaves mission 2 in slot 1 with two active slots.
        assertEquals(0, SaveData.findRecord(PATH, 1));
        assertEquals(1, SaveData.indexOf(2));
        assertEquals(2, SaveData.getActiveCount());
        assertEquals("Săn sói", SaveData.getTitle(0));
        // An id not in the file gives -1, and getScript(-1) answers null instead of a script.
        assertEquals(-1, SaveData.findRecord(PATH, 99));
        assertNull(SaveData.getScript(-1));
    }

    @Test
    public void tasksGateCompletionAndRewardIsGivenOnce() {
        Board.capacity = 100;
        Board bag = new Board(100, 7);
        SaveData.findRecord(PATH, 2);
        // Mission 2 is found first and mission 1 last, so mission 1 sits in slot 0, as the first
        // test shows.
        SaveData.findRecord(PATH, 1);
        SaveData.start(0);
        SaveData.complete(0);
        // While its tasks are unmet, complete leaves slot 0 at state 2.
        assertEquals(2, SaveData.getState(0));
        assertEquals(0, SaveData.markOf(1));
        SaveData.record(7);
        SaveData.record(7);
        SaveData.record(7);
        // Three records of item 7 leave task 0 of slot 0 at 2, not 3.
        assertEquals(2, SaveData.getTaskProgress(0, 0));
        SaveData.complete(0);
        SaveData.finish(1);
        assertEquals(1, SaveData.markOf(1));
        SaveData.reward(bag);
        // The second reward call changes nothing: the state stays 3 and the bag holds 5 of item 0
        // and 1 of item 6.
        SaveData.reward(bag);
        assertEquals(3, SaveData.getState(0));
        assertEquals(5, bag.countOf(0));
        assertEquals(1, bag.countOf(6));
    }
}
