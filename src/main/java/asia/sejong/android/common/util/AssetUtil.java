/*
 * Copies an asset stream into a byte array in 4 KB chunks and closes the stream in a finally
 * block, so it is released even when a read fails.
 */
package asia.sejong.android.common.util;

import android.content.Context;

import asia.sejong.android.common.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
	/**
	 * Reads a whole file of the app's assets; a missing asset throws.
	 */
	public static byte[] loadDataFromAsset(Context context, String fileName) throws IOException {
		InputStream input = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			return output.toByteArray();
		} finally {
			IOUtil.closeStream(input);
		}
	}
}
