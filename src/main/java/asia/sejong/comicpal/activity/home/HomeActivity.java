/*
 * Main screen whose whole content is a ComicMainViewer: resume, pause, back presses and activity
 * results are forwarded to it. When the screen is finishing, the shared ComicpalContext is
 * serialized before the viewer is paused.
 */
package asia.sejong.comicpal.activity.home;

import android.content.Intent;
import android.os.Bundle;

import asia.sejong.android.common.ui.activity.CommonSherlockFragmentActivity;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.viewer.ComicMainViewer;

public class HomeActivity extends CommonSherlockFragmentActivity {

	private ComicMainViewer viewer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so the later lifecycle callbacks use it without a null check.
		viewer = new ComicMainViewer(this);
		setContentView(viewer.getView());
	}

	@Override
	public void onResume() {
		super.onResume();
		viewer.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		boolean isFinishing = isFinishing();
		if(isFinishing)
		{
        	ComicpalApplication comicpalApplication = (ComicpalApplication)getApplication();
	        ComicpalContext comicBookShelf = comicpalApplication.getDomainContext(ComicpalContext.class);
	        comicBookShelf.serialize();
		}
		viewer.onPause(isFinishing);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the screen only when the viewer reports that it did not consume the press.
		if(viewer.consumeBackPress() == false)
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(viewer == null)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		if(viewer.handleActivityResult(requestCode, resultCode, data) == false)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
