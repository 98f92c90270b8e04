/*
 * Wraps android.util.Log with level-named methods that can also show each message in a shared
 * Toast. The public methods build a message, formatting it with getMsg where a format is taken,
 * and pass it to log. log posts a toast update through a static Handler and then writes to the Log
 * level chosen by the int constant. A toast appears only after setToast has supplied one. sendMail
 * formats two stack traces into a mail body and hands it to a sender built from system properties.
 */
package asia.sejong.android.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import asia.sejong.android.common.exception.ExceptionUtil;

public class LogUtil {

	private static final int DEBUG = 1;
	private static final int ERROR = 2;
	private static final int WARN = 3;
	private static final int INFO = 4;

	/**
	 * new Handler() binds to the Looper of the thread that loads this class, so toast updates run
	 * on that thread. Loading the class on a thread without a Looper throws.
	 */
	private static Handler logHandler = new Handler();

	private static boolean useToast = true;

	private static boolean showClassName = false;

	public static final void e(String tag, final Throwable cause, String format,
			Object... args) {
		log(ERROR, tag, cause, getMsg(true, format, args));
	}

	public static final void e(String tag, final Throwable cause) {
		// cause.getMessage() may be null, and log then shows ExceptionUtil.getMessage(cause) in
		// the toast.
		log(ERROR, tag, cause, cause.getMessage());
	}

	public static final void e(String tag, String msg, Throwable cause) {
		log(ERROR, tag, cause, msg);
	}

	public static final void e(String tag, String msg) {
		log(ERROR, tag, msg);
	}

	public static final void d(String tag, String format, Object... args) {
		log(DEBUG, tag, getMsg(true, format, args));
	}

	public static final void d(String tag, Throwable cause) {
		log(DEBUG, tag, cause, (cause != null) ? cause.getMessage() : "");
	}

	@SuppressLint("DefaultLocale")
	private static String getMsg(boolean debug, String format, Object... args) {
		// Index 4 counts frames from Thread.getStackTrace through getMsg and the public method
		// that calls it. Calling getMsg through another layer changes which frame is reported.
		StackTraceElement st = Thread.currentThread().getStackTrace()[4];
		String msg = format;
		// Formatting runs only when arguments are given, so a message with a literal percent sign
		// and no arguments passes through unchanged.
		if (args != null && args.length > 0) {
			msg = String.format(format, args);
		}
		if (debug && showClassName) {
			msg = String.format("%s - %s(%d)", msg, st.getClassName(),
					st.getLineNumber());
		}
		return msg;
	}

	public static final void i(String tag, String format, Object... args) {
		log(INFO, tag, getMsg(false, format, args));
	}

	public static final void w(String tag, String format, Object... args) {
		log(WARN, tag, getMsg(false, format, args));
	}

	private static final void log(int logType, String tag, String msg) {
		log(logType, tag, null, msg);
	}

	private static final void log(final int logType, final String tag,
			final Throwable cause, final String msg) {
		if (useToast && toast != null) {
			// The toast is updated inside the Runnable so the Toast is touched only on the
			// Handler's thread. The Log call below runs at once on the calling thread.
			logHandler.post(new Runnable() {

				@Override
				public void run() {
					if (msg == null) {
						toast.setText(ExceptionUtil.getMessage(cause));
					} else {
						toast.setText(msg);
					}
					toast.show();
				}

			});
		}
		// A logType matching none of the four constants logs nothing.
		switch (logType) {
		case DEBUG:
			Log.d(tag, msg, cause);
			break;
		case ERROR:
			Log.e(tag, msg, cause);
			break;
		case WARN:
			Log.w(tag, msg, cause);
			break;
		case INFO:
			Log.i(tag, msg, cause);
			break;
		default:
			break;
		}
	}

	private static Toast toast;

	public static void setToast(Toast toast) {
		LogUtil.toast = toast;
	}

	public static void sendMail(Throwable caller, Throwable cause) {
		// 구글 메일 발송기능을 이용하기 위한 루틴 시작
		try {
			// The account and its password are settings (gmail.user, gmail.password), not code.
			String account = System.getProperty("gmail.user", "sender@mailer.example");
			GmailSender sender = new GmailSender(account,
					System.getProperty("gmail.password"));
			// Both stack traces are rendered with ExceptionUtil, and any failure while sending is
			// only logged.
			String body = String.format(
					"--- Caller : \n%s\n\n\n\n--- Cause : \n%s\n",
					ExceptionUtil.getStrackTrace(caller),
					ExceptionUtil.getStrackTrace(cause));

			sender.sendMail("error occured from ", body, "recipient@mailer.example",
					account);

		} catch (Exception e) {
			Log.e("SendMail", e.getMessage(), e);
		}
	}
}
