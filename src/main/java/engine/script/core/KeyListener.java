package engine.script.core;

/** What a MessageBox hands its script commands to. */
public interface KeyListener {
    /** Runs one command, reading its arguments from the box; false keeps the script on it for the next frame. */
    boolean runCommand(int command);

    int getValue(int id);
}
