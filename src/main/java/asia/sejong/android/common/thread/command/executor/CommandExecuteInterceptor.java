package asia.sejong.android.common.thread.command.executor;

import asia.sejong.android.common.data.Status;

/**
 * 명령실행 가로채기(전, 후)
 */
public interface CommandExecuteInterceptor
{
	/**
	 * 명령실행 직전에 호출됩니다.
	 */
	void beforeTask();
	/**
	 * 명령실행 직후에 호출됩니다.
	 */
	void afterTask(Status status);
}
