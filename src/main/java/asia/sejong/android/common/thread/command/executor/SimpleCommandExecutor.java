/*
 * Thread pool that accepts only Command objects: run wraps each one in a CommandRunnable and hands
 * it to the parent's execute, while plain execute calls are refused. Before each task the worker
 * thread is renamed after the running command. Afterwards it is renamed to show it is idle,
 * keeping that command's name.
 */
package asia.sejong.android.common.thread.command.executor;

import asia.sejong.android.common.thread.SimpleThreadExecutor;
import asia.sejong.android.common.thread.command.Command;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Thread 풀
 */
public class SimpleCommandExecutor<T extends Command> extends SimpleThreadExecutor
{
    private static final String TAG = SimpleCommandExecutor.class.getName();

    protected SimpleCommandExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * 명령실행을 예약합니다.
     * 
     * @param command
     */
    public void run(T command) {
        runCommand(command);
    }

    /**
     * Runnable 객체로는 실행할 수 없습니다.
     * 
     * 반드시 Command객체를 파라매터로 전달해야합니다.
     * 
     * @see java.util.concurrent.ThreadPoolExecutor#execute(java.lang.Runnable)
     * 
     */
    @Override
    public final void execute(Runnable runnable) {
        // Refusing every Runnable means queued entries come only from runCommand, as
        // CommandRunnable objects that the hooks and SkipableCommandExecutor cast back to Command.
        throw new UnsupportedOperationException();
    }

    private void runCommand(T command) {
        // Calls the parent's execute directly, because this class's own execute override always
        // throws.
        super.execute(new CommandRunnable(command));
    }

    @Override
    protected final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        if (r instanceof CommandRunnable) {
            // 실행중인 Command의 이름을 스레드 이름에 기록한다.
            String name = ((CommandRunnable) r).getName();
            // For a command named "load", the worker thread becomes "load thread running...".
            t.setName(String.format("%s thread running...", name));
        }
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        if (r instanceof CommandRunnable) {
            String name = ((CommandRunnable) r).getName();

            // 실행을 마친 Command의 이름을 스레드이름에 남겨놓는다.
            Thread.currentThread().setName(String.format("EMPTY(%s)...", name));
        }

        // Also asks the pool to drop r from its work queue in case it is still there.
        remove(r);
    }
}
