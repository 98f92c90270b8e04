/*
 * Uncaught-exception handler that wraps the handler given at construction. It forwards each
 * uncaught throwable, together with its thread, straight to that handler and adds no handling of
 * its own.
 */
package asia.sejong.comicpal.exception;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = ExceptionHandler.class.getName();
	private static final boolean D = false;
	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	public ExceptionHandler(Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
		this.defaultUncaughtExceptionHandler = defaultUncaughtExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
	}
}
