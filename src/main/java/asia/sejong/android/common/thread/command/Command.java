package asia.sejong.android.common.thread.command;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.executor.CommandExecuteInterceptor;

/**
 * 명령을 나타내는 클래스입니다.
 * CommandRunnable의 파라메터 객체로 쓰입니다.
 */
public abstract class Command
{
	private static final String TAG = Command.class.getName();
	private static final boolean D = false;

	private String name;
	private CommandExecuteInterceptor commandExecuteInterceptor;
	/**
	 * Captures the stack at construction time. It is passed along with any failure from
	 * executeTask.
	 */
	private Exception caller = new Exception();
	
	private Object[] params;
	
	/**
	 * Shared by every Command on every thread. It only counts OutOfMemoryErrors seen when no
	 * interceptor is set.
	 */
	private static int OutOfMemoryErrorCount = 0;
	
	/**
	 * Command 생성자
	 * 
	 * @param name		이름
	 */
	public Command(String name)
	{
		setName(name);
	}

	/**
	 * 파라메터를 셋팅합니다.
	 * 
	 * @param params
	 * @return
	 */
	public Command setParams(Object ... params)
	{
		this.params = params;
		
		return this;
	}
	
	/**
	 * 파라메터를 가져옵니다.
	 * @return
	 */
	public Object[] getParams()
	{
		return params;
	}
	
	/**
	 * Order is beforeTask, the task, then afterTask. An exception from beforeTask propagates and
	 * skips both the task and afterTask.
	 */
	public final void execute()
	{
		beforeTask();
		Status status;
		try
		{
			status = executeTask();
		}
		catch(Throwable e)
		{
			// Every Throwable, Errors included, becomes an error status, so afterTask still runs.
			status = Status.error(e, caller);
		}
		afterTask(status);
	}

	private void beforeTask()
	{
		if (commandExecuteInterceptor != null)
		{
			commandExecuteInterceptor.beforeTask();
		}
	}
	
	private void afterTask(Status status)
	{
		// An interceptor receives every status, and the OutOfMemoryError counter is left
		// untouched.
		if (commandExecuteInterceptor != null)
		{
			commandExecuteInterceptor.afterTask(status);
		}
		else if (status != null && status != Status.OK)
		{
			Throwable cause = status.getCause();
			
			// OutOfMemoryError가 반복되면 다시 던진다.
			if(cause instanceof OutOfMemoryError )
			{
				// The first 11 OutOfMemoryErrors are swallowed. From the 12th on, each one is
				// rethrown, because the counter no longer grows. Pool threads share the counter.
				synchronized (Command.class)
				{
					if(OutOfMemoryErrorCount > 10)
					{
						throw (OutOfMemoryError) cause;
					}
					OutOfMemoryErrorCount++;
				}
			}
		}
	}
	
	protected abstract Status executeTask() throws Throwable;

	public CommandExecuteInterceptor getCommandExecuteInterceptor()
	{
		return commandExecuteInterceptor;
	}

	public Command setCommandExecuteInterceptor(
			CommandExecuteInterceptor commandExecuteInterceptor)
	{
		this.commandExecuteInterceptor = commandExecuteInterceptor;
		return this;
	}

	public String getName()
	{
		return name;
	}

	public Command setName(String name)
	{
		this.name = name;
		return this;
	}

}
