/*
 * Builds a fixed-size pool for commands with a capped waiting queue, so that, through the parent's
 * run, a new command pushes out the oldest waiting one once the cap is reached.
 */
package asia.sejong.android.common.thread.command.executor;

import asia.sejong.android.common.thread.command.Command;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 비트맵 로딩 전용 ExecutorService
 */
public class BitmapLoadCommandExecutor extends SkipableCommandExecutor<Command>
{
	BitmapLoadCommandExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, int maxQueueSize) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, maxQueueSize);
	}

	/**
	 * 비트맵로딩 전용 스레드풀 생성자입니다.
	 * 
	 * @param poolSize
	 * @param maxQueueSize
	 * @return
	 */
	public static BitmapLoadCommandExecutor newInstance(int poolSize, int maxQueueSize)
	{
		// The queue capacity and the skip limit are the same number, so the oldest entry is
		// dropped exactly when the queue is full; a maxQueueSize below 1 makes LinkedBlockingQueue
		// throw IllegalArgumentException.
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(maxQueueSize);
		
		return new BitmapLoadCommandExecutor(poolSize
						, poolSize
						, 0L
						, TimeUnit.MILLISECONDS
						, queue
						, maxQueueSize);
	}
}
