/*
 * Task whose execute method does nothing at all.
 */
package app.push.task;

import app.taskqueue.Task;

public class NoopTask implements Task {
    @Override
    public void execute() {

    }
}
