package asia.sejong.android.common.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import asia.sejong.Messages;
import asia.sejong.android.common.data.ExecuteResult;
import asia.sejong.android.common.data.Severity;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the content of a URL string and saves it to the given output path.
 */
public class DownloadFile extends AsyncTask<String, Integer, ExecuteResult> {

	private ProgressDialog progressDialog;

	private Context context;

	private String outputFolder;
	

	/**
	 * outputFolder is used as the path of the file that is written, and any existing file there is
	 * replaced.
	 */
	public DownloadFile(final Context context, final String outputFolder,
			final ProgressDialog progressDialog) {
		super();
		this.context = context;
		this.outputFolder = outputFolder;
		this.progressDialog = progressDialog;
	}

	/**
	 * Starting thread for background.
	 * 
	 */
	@Override
	protected ExecuteResult doInBackground(final String... sUrl) {
		// The result stays ERROR unless the whole stream is written and flushed, so any exception
		// leaves ERROR with its cause.
		final ExecuteResult result = new ExecuteResult(Severity.ERROR,
				this.context);
		int count;
		InputStream input = null;
		OutputStream output = null;
		URLConnection connection = null;

		try {
			// Only the first URL is used. An empty argument list throws here, and that ends as an
			// error result.
			final URL url = new URL(sUrl[0]);
			connection = url.openConnection();

			connection.connect();
			// getting file length
			final int lengthOfFile = connection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream());

			// A download that fails partway leaves a partial file at this path.
			output = new FileOutputStream(this.outputFolder);

			final byte data[] = new byte[1024];
			long total = 0;

			while ((count = input.read(data)) != -1) {

				total += count;
				// update process for progress dialog; an unknown length (-1) shows no progress.
				if (lengthOfFile > 0)
					publishProgress(((int) (total * 100 / lengthOfFile)));

				// writing data to file
				output.write(data, 0, count);
			}

			output.flush();

			result.setSeverity(Severity.OK);
		} catch (final Exception e) {
			result.setCause(e);
			
		} finally {
			// This runs on both success and failure, closing the output, then the input, then the
			// connection.
			IOUtil.closeStream(output);
			IOUtil.closeStream(input);
			IOUtil.closeConnection(connection);
		}

		return result;

	}

	/**
	 * Before starting background thread Show Progress Bar Dialog.
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}

	/**
	 * After completing background task, closes the progress dialog and shows an error dialog if
	 * the download failed.
	 * **/
	@Override
	protected void onPostExecute(final ExecuteResult result) {
		this.progressDialog.dismiss();

		// On success nothing is shown here. On failure the message gets the cause's message in
		// parentheses, or its simple class name when the message is empty.
		if (!result.isOk()) {

			final StringBuilder message = new StringBuilder();

			String errorDetailMessage = null;
			if (result.getCause() != null) {
				if (!StringUtil.isEmpty(result.getCause().getMessage())) {
					errorDetailMessage = result.getCause().getMessage();
				} else {
					errorDetailMessage = result.getCause().getClass()
							.getSimpleName();
				}
			}

			message.append(Messages.error_occured_during_download);

			if (!StringUtil.isEmpty(errorDetailMessage)) {
				message.append(String.format("(%s)", errorDetailMessage));
			}

			final ExceptionDialogBuilder builder = ExceptionDialogBuilder
					.newInstance(result.getContext(), message.toString());

			builder.build().show();

		}

	}

	/**
	 * This runs on the UI thread. values[0] is the percentage published by doInBackground.
	 */
	@Override
	protected void onProgressUpdate(final Integer... values) {
		super.onProgressUpdate(values);
		// setting progress percentage
		this.progressDialog.setProgress(values[0]);

	}

}
