/*
 * Splits commands by kind: UICommand instances are posted to the given Handler and run on its
 * thread, and every other command goes to a fixed pool with an unbounded queue. Posted commands
 * skip the pool's thread renaming but still run through Command.execute, so interceptors still
 * apply.
 */
package asia.sejong.android.common.thread.command.executor;

import android.os.Handler;

import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * UICommand는 UI 스레드 상에서, 그 외 Command는 풀에서 실행시켜주는 스레드 풀
 */
public class UICommandExecutor extends SimpleCommandExecutor<Command>
{
	private static final String TAG = UICommandExecutor.class.getName();
	
	private Handler handler;

	protected UICommandExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, Handler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.handler = handler;
	}
	
	public static UICommandExecutor newInstance(int poolSize, Handler mainUiHandler)
	{
		// The queue has no capacity bound, so non-UI commands are queued rather than dropped or
		// rejected for lack of space.
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		
		return new UICommandExecutor(poolSize
						, poolSize
						, 0L
						, TimeUnit.MILLISECONDS
						, queue
						, mainUiHandler
								);
	}

	@Override
	public void run(Command command) {
		if(command instanceof UICommand)
		{
			runUICommand((UICommand) command);
		}
		else
		{
			super.run(command);
		}	
	}
	
	/**
	 * UICommand를 실행한다. 블록킹 되지 않는다.
	 * 
	 * @param command
	 */
	public void runUICommand(final UICommand command)
	{
		// post only puts the Runnable on the handler's message queue and returns at once, so the
		// caller never waits for the command.
		handler.post(new Runnable(){
			@Override
			public void run() {
				command.execute();					
			}
		});
	}

}
