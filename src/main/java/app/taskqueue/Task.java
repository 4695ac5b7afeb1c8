package app.taskqueue;

/**
 * A unit of work that a push (or another caller) runs once.
 */
public interface Task {
    void execute();
}
