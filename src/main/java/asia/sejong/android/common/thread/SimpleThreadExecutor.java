/*
 * Installs its own ThreadFactory in the constructor, so pool threads are named from the name field
 * plus a running counter; setName changes the prefix only for threads created afterwards, since
 * the name is read once as each thread is made.
 */
package asia.sejong.android.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPoolExecutor whose threads are named after the executor's name.
 */
public class SimpleThreadExecutor extends ThreadPoolExecutor {
	private volatile String name = getClass().getSimpleName();
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public SimpleThreadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		setThreadFactory(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				// Example: the default name with counter 1 gives "SimpleThreadExecutor-1"; the
				// counter keeps counting across renames.
				return new Thread(runnable, name + "-" + threadNumber.getAndIncrement());
			}
		});
	}

	public void setName(String name) {
		this.name = name;
	}
}
