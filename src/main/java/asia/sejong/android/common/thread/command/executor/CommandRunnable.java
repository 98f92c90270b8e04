/*
 * Wraps a Command as the Runnable that the executors queue, so run calls its execute and the pool
 * hooks can read the command and its name back.
 */
package asia.sejong.android.common.thread.command.executor;

import asia.sejong.android.common.thread.command.Command;

public class CommandRunnable implements Runnable {

    private Command cmd;

    CommandRunnable(Command cmd) {
        this.cmd = cmd;
    }

    @Override
    public void run() {
        this.cmd.execute();
    }

    public String getName() {
        return cmd.getName();
    }

    public Command getCommand() {
        return cmd;
    }

}
