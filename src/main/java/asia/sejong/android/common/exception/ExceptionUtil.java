/*
 * Turns a throwable into text: getMessage walks to the deepest cause via getRootCause and falls
 * back to its toString and then to a fixed sentence, while getStrackTrace renders the full printed
 * trace into a string.
 */
package asia.sejong.android.common.exception;

import asia.sejong.android.common.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionUtil {
    public static String getMessage(Throwable cause) {
        String msg = null;

        Throwable rootCause = getRootCause(cause);
        if (rootCause != null) {
            msg = rootCause.getMessage();

            // When the root cause has no usable message, toString still yields at least the class
            // name.
            if (StringUtil.isEmpty(msg)) {
                msg = rootCause.toString();
            }
        }

        // Reached when cause is null.
        if (StringUtil.isEmpty(msg)) {
            msg = "Unknown error occured.";
        }

        return msg;
    }

    public static Throwable getRootCause(Throwable cause) {
        if (cause != null) {
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
        }

        return cause;
    }

    public static String getStrackTrace(Throwable cause) {
        if (cause != null) {
            final Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            cause.printStackTrace(printWriter);

            return result.toString();

        } else {
            return "";
        }
    }
}
