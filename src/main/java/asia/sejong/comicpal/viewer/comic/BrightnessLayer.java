/*
 * A linear-layout viewer whose createChildViews adds nothing, so the layer starts with no child
 * views.
 */
package asia.sejong.comicpal.viewer.comic;

import android.content.Context;

import asia.sejong.android.common.ui.viewer.layout.LinearLayoutViewer;

public class BrightnessLayer extends LinearLayoutViewer {

	public BrightnessLayer(Context context) {
		super(context);
	}
	
	@Override
	protected void createChildViews(Context context) {
	}
}
