/*
 * Helpers that move whole files to and from byte arrays, either in the app's private storage
 * through a Context or at a directory path, plus quiet closing of streams and connections and
 * existence checks. The write methods and the path-based read swallow failures, while the
 * Context-based read propagates them.
 */
package asia.sejong.android.common.io;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class IOUtil {
    private static final String TAG = IOUtil.class.getName();
    private static final boolean D = false;

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                // Close failures are ignored, so this can run in finally blocks without hiding the
                // first exception.
                stream.close();

            } catch (IOException e) {
            }
        }
    }

    // Closeable interface is not for HttpConnection
    // therefore, adding method closeConnection()
    public static void closeConnection(URLConnection connection) {
        if (connection != null) {
            // One millisecond makes later reads or connects time out almost at once; 0 would mean
            // wait without limit.
            connection.setReadTimeout(1);
            connection.setConnectTimeout(1);
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    public static void write(byte[] bytes, String filename, Context context) {
        FileOutputStream outputStream = null;

        try {
            // MODE_PRIVATE replaces any existing file of that name, visible only to this app.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(bytes);

        } catch (Exception e) {
            // The finally block still closes a partly written stream; callers get no sign of
            // failure.
            return;

        } finally {
            if (outputStream != null) {
                closeStream(outputStream);
            }
        }

    }

    protected static void write(byte[] bytes, String filepath, String filename) {
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(filepath + "/" + filename);
            outputStream.write(bytes);

        } catch (Exception e) {
            return;

        } finally {
            if (outputStream != null) {
                closeStream(outputStream);
            }
        }
    }

    public static byte[] read(String filename, Context context) throws IOException {
        // Opened outside the try, so a missing file throws FileNotFoundException before anything
        // needs closing.
        InputStream inputStream = context.openFileInput(filename);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length;

        try {
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            closeStream(inputStream);
        }

        return outputStream.toByteArray();
    }

    protected static byte[] read(String filepath, String filename) throws IOException {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(filepath + "/" + filename));
            outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            return outputStream.toByteArray();

        } catch (Exception e) {
            // Unlike the Context variant, any failure, including a missing file, yields null.
            return null;

        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
    }

    public static String getSimpleFileName(String filePath) {
        // With no slash, lastIndexOf is -1 and the whole string is returned; "a/b/c.png" gives
        // "c.png".
        int lastSlashIndex = filePath.lastIndexOf("/");
        return filePath.substring(lastSlashIndex + 1);
    }

    public static boolean exist(Context context, String filePath) {
        // fileList holds only names in the app's private files directory, so filePath must be a
        // bare name as used with the Context read and write.
        String[] fileList = context.fileList();

        if (fileList != null) {
            for (String element : fileList) {
                if (element != null && element.equals(filePath)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean existFile(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }
}
