/*
 * Base Android Application that prepares shared services in onCreate: one reused Toast, a UI
 * command executor on the main looper, and a map of icon bitmaps decoded from assets. Subclasses
 * supply the asset file names and a domain-context lookup. toast, run and getIcon all read fields
 * set in onCreate, so they depend on it having run; onTerminate releases the bitmaps.
 */
package asia.sejong.android.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.exception.ExceptionUtil;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.thread.command.executor.UICommandExecutor;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.util.AssetUtil;
import asia.sejong.android.common.util.DpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class GayaApplication extends Application {
	private static final boolean D = CommonDebugOption.DEBUG && false;

	/** 아이콘 목록 **/
	private Map<String, Bitmap> icons;

	/** 각 컴포넌트의 리소스 번호 **/
	private int resId;

	/** Toast 메세지 출력을 위한 객체 **/
	private Toast toast;

	/** UI command 실행 executor **/
	private UICommandExecutor executor;

	/**
	 * Ids start at 1024*1024 = 1048576, so the first getNextResId call returns 1048576 and the
	 * next 1048577.
	 */
	public GayaApplication() {
		resId = 1024 * 1024;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate() {
		// Every toast call reuses this one object, changing its text before showing it.
		this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		this.executor = UICommandExecutor.newInstance(5, new Handler(Looper.getMainLooper()));

		try {
			loadIcons();
		} catch (IOException e) {
			// A failure reading or decoding an icon asset is rethrown unchecked, so application
			// startup fails instead of continuing with a partial icon map.
			throw new RuntimeException(e);
		}
	}

	private void loadIcons() throws IOException {
		this.icons = new HashMap<String, Bitmap>();

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int resourceDp = 0;
		
		// Picks the icon size in dp from the screen density: LOW and MEDIUM give 32, up to HIGH
		// gives 48, anything above gives 64; for example a densityDpi of 240 falls in the HIGH
		// bucket and yields 48 dp.
		if(metrics.densityDpi <= DisplayMetrics.DENSITY_LOW){
			resourceDp = 32;
		}else if(metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM){
			resourceDp = 32;
		}else if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
			resourceDp = 48;
		}else if(metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH){
			resourceDp = 64;
		}else if(metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH){
			resourceDp = 64;
		}else{
			resourceDp = 64;
		}
		int width = DpUtil.getPixel(resourceDp, this);

		String[] plainBitmapIconFiles = getIconFilNamesInAsset();

		if (plainBitmapIconFiles != null) {
			int length = plainBitmapIconFiles.length;

			for (int i = 0; i < length; i++) {
				String fileName = plainBitmapIconFiles[i];
				byte[] rowImage = AssetUtil.loadDataFromAsset(this, fileName);
				Bitmap bitmap = BitmapUtil.getBitmap(rowImage);
				
				// Only icons whose decoded width differs from the target are scaled, to a square
				// of width by width; the original bitmap is destroyed once the scaled copy exists.
				if(bitmap.getWidth() != width){
					Bitmap tempBitmap = bitmap;
					bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
					BitmapUtil.destroyBitmapOnly(tempBitmap);
				}

				this.icons.put(fileName, bitmap);
			}
		}

		// Real-size icons are stored as decoded, with no scaling; a name that also appears in the
		// first list overwrites the scaled entry.
		plainBitmapIconFiles = getRealSizeIconFilNamesInAsset();

		if (plainBitmapIconFiles != null) {
			int length = plainBitmapIconFiles.length;

			for (int i = 0; i < length; i++) {
				String fileName = plainBitmapIconFiles[i];
				byte[] rowImage = AssetUtil.loadDataFromAsset(this, fileName);
				Bitmap bitmap = BitmapUtil.getBitmap(rowImage);

				this.icons.put(fileName, bitmap);
			}
		}
	}

	@Override
	public void onTerminate() {
		for (Bitmap icon : this.icons.values()) {
			BitmapUtil.destroyBitmapOnly(icon);
		}
	}

	public abstract <T> T getDomainContext(Class<T> clazz);

	protected abstract String[] getIconFilNamesInAsset();

	protected abstract String[] getRealSizeIconFilNamesInAsset();

	public Bitmap getIcon(String key) {
		return this.icons.get(key);
	}

	/**
	 * 리소스 ID를 1씩 증가 시킨다.
	 */
	public synchronized int getNextResId() {
		// Returns the current value and then increments it; synchronized so concurrent callers
		// never receive the same id.
		return this.resId++;
	}

	public Point getScreenSize() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		Point point = new Point();
		Display display = wm.getDefaultDisplay();
		point.y = display.getHeight();
		point.x = display.getWidth();

		return point;
	}

	public void toast(final String str) {
		run(new UICommand("GayaApplication.toast") {
			@Override
			protected Status executeTask() throws Throwable {
				GayaApplication.this.toast.setText(str);
				GayaApplication.this.toast.show();

				return Status.OK;
			}
		});
	}

	public void toast(final Throwable e) {
		toast(ExceptionUtil.getMessage(e));
	}

	public void run(Command command) {
		this.executor.run(command);
	}
}
