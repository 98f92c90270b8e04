package asia.sejong.android.common.thread.command;

/**
 * UI 스레드에서 실행하는 명령 객체
 */
public abstract class UICommand extends Command
{

	/**
	 * UICommandExecutor posts instances of this type to its Handler instead of its pool.
	 */
	public UICommand(String name)
	{
		super(name);
	}

}
