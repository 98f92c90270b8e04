/*
 * Command pool that keeps at most maxQueueSize waiting commands by dropping the oldest one before
 * queuing a new one. Each dropped command is passed to afterRemoved so that subclasses can clean
 * up after it.
 */
package asia.sejong.android.common.thread.command.executor;

import asia.sejong.android.common.thread.command.Command;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 중간중간 생략할 수 있는 Executor
 */
public abstract class SkipableCommandExecutor<T extends Command> extends SimpleCommandExecutor<T>
{
	private int maxQueueSize;

	SkipableCommandExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, int maxQueueSize) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		
		this.maxQueueSize = maxQueueSize;
	}

	@Override
	public void run(T command) {
		// Every Throwable is swallowed, including a rejection or a queue emptied between the size
		// check and remove, so callers get no sign that a command was not queued.
		try
		{
			// 큐가 가득 차면 가장 오래된 Command를 버린다.
			if(getQueue().size() == maxQueueSize)
			{
				// remove takes the head, which is the oldest entry: with maxQueueSize 3 and A, B,
				// C waiting, run(D) drops A and then queues D.
				Runnable removedRunnable = getQueue().remove();
				if (removedRunnable instanceof CommandRunnable)
				{
					T removed = (T) ((CommandRunnable) removedRunnable).getCommand();
					afterRemoved(removed);
				}
			}
			
			super.run(command);
		}
		catch(Throwable t) {};
	}

	/**
	 * 제거된 Command 후처리
	 * 
	 * @param removed
	 */
	protected void afterRemoved(T removed)
	{
	}

}
