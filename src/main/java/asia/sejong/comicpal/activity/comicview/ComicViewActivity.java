/*
 * Full-screen reader screen for one comic archive: the archive path arrives as an intent extra,
 * and a ComicViewMainViewer is built and initialised from it and becomes the layout. Lifecycle
 * calls and activity results are forwarded to that viewer. When the screen is finishing, the
 * shared ComicpalContext is serialized before the viewer is paused. Errors end the screen with a
 * toast.
 */
package asia.sejong.comicpal.activity.comicview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.assertion.Assertion;
import asia.sejong.android.common.exception.ExceptionUtil;
import asia.sejong.android.common.ui.activity.CommonActivity;
import asia.sejong.android.common.ui.viewer.layout.LayoutViewer;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.type.OrientationLock;
import asia.sejong.comicpal.viewer.comic.ComicViewMainViewer;

public class ComicViewActivity extends CommonActivity {
	
	// Debugging
	private static final String TAG = ComicViewActivity.class.getName();

	/**
	 * Intent extra key under which callers put the absolute path of the comic archive to open.
	 */
	public static final String COMIC_BOOK_ABSOLUTE_PATH = "COMIC_BOOK_ABSOLUTE_PATH";

	private ComicViewMainViewer comicViewMainViewer;
	
    /** Called when the activity is first created. */
    @Override
	protected void preOnCreate() {
        super.preOnCreate();
        // Android only accepts window features before content is set; the title bar is removed and
        // the window is made full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    
    
	@Override
	protected LayoutViewer createUI() throws Throwable {
		// A missing extra gives null, which the assertion rejects before any viewer is built.
		String comicBookAbsolutePath = getIntent().getStringExtra(COMIC_BOOK_ABSOLUTE_PATH);
		Assertion.isNotNull(comicBookAbsolutePath);
		comicViewMainViewer = new ComicViewMainViewer(this);
		comicViewMainViewer.init(comicBookAbsolutePath);
		
		return comicViewMainViewer;
	}

	
	public void changeOrientationLock(OrientationLock orientationLock)
	{
		
		// LOCKED pins the orientation the device is in now; for example, a device held sideways
		// stays landscape, and any orientation other than landscape pins portrait. Every other
		// lock value hands control back to the sensor.
		if(orientationLock == OrientationLock.LOCKED)
		{
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	
	
    @Override
    public void onResume() {
        super.onResume();

        // The viewer stays null until createUI assigns it.
        if(comicViewMainViewer != null)
        {
        	comicViewMainViewer.onResume();
        }
    }
    
    
    @Override
    public void onPause() {
        super.onPause();

        // Shared state is saved only when the screen is closing for good, and before the viewer
        // does its own pause work.
        if(isFinishing())
        {
            ComicpalApplication comicpalApplication = (ComicpalApplication)getApplication();
            ComicpalContext comicBookShelf = comicpalApplication.getDomainContext(ComicpalContext.class);
            comicBookShelf.serialize();
        }
        
        if(comicViewMainViewer != null)
        {
        	comicViewMainViewer.onPause(isFinishing());
        }
    }


	@Override
	public void exceptionOccured(Throwable cause) {
		String errorMessage = ExceptionUtil.getMessage(cause);
		GayaApplication gayaApplication = (GayaApplication)getApplication();
		gayaApplication.toast(errorMessage);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(comicViewMainViewer == null)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// The viewer gets the first chance at each result; only results it does not handle reach
		// the base class.
		if(comicViewMainViewer.handleActivityResult(requestCode, resultCode, data) == false)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
}
