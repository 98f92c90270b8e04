/*
 * Startup screen that shows an asset image full screen and reloads messages and the app
 * configuration. After a fixed delay it opens HomeActivity and finishes itself. The first splash
 * instance is also kept in a public static field. Errors raised through exceptionOccured are
 * ignored.
 */
package asia.sejong.comicpal.activity.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.activity.CommonActivity;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.viewer.layout.LayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.LinearLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.LinearLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.widget.WrapedViewer;
import asia.sejong.android.common.util.AssetUtil;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.home.HomeActivity;

import java.io.IOException;

public class SplashActivity extends CommonActivity {

	/**
	 * Delay in milliseconds before moving on to the home screen.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1000;

	public static Activity AdMobMemoryLeakWorkAroundActivity;
	
	private ImageView imageView;
	
	@Override
	protected LayoutViewer createUI() throws Throwable {
		return new LinearLayoutViewer(this) {
			
			@Override
			protected void createChildViews(Context context) {
				imageView = new ImageView(context);
				// The image fills both dimensions, and CENTER_CROP scales it to cover the whole
				// area, trimming any overflow.
				imageView.setLayoutParams(LinearLayoutParamBuilder.newInstance().matchBoth().build());
				try {
					byte[] rowImage = AssetUtil.loadDataFromAsset(context, "splash.jpg");
					Bitmap splashImage = BitmapUtil.getBitmap(rowImage);
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(splashImage);
					
				} catch (IOException e) {
					//ignore exception processing
				}

				// Added even when the asset could not be read, in which case the screen stays
				// blank.
				addViewer(WrapedViewer.newInstance(context, imageView));
			}
		};
	}
	
	@Override
	protected void postOnCreate() {
		Messages.reload();

		ComicpalApplication comicpalApplication = (ComicpalApplication)getApplication();
		ComicpalContext comicBookShelf = comicpalApplication.getDomainContext(ComicpalContext.class);

		// Configuration is loaded here so it is in place before HomeActivity starts.
		comicBookShelf.loadAppConfiguration();

		synchronized (this) {
			// Only the first splash instance to reach this point is stored; later ones leave the
			// field unchanged.
			if(AdMobMemoryLeakWorkAroundActivity == null)
			{
				AdMobMemoryLeakWorkAroundActivity = this;
			}
		}

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				/* Start the home activity and close the splash screen. */
				Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
				
				// The splash bitmap is released after finish is requested, since the image is not
				// needed once the home screen takes over.
				BitmapUtil.destroyBitmap(imageView);
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	public void exceptionOccured(Throwable cause) {
	}
	
}
