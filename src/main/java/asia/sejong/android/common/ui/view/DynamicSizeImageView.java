/*
 * Overrides only measuring: with a usable drawable, the width comes from the spec and the height
 * is scaled to keep the image's aspect ratio.
 */
package asia.sejong.android.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that, once it has a drawable, takes its height from its width and the image's
 * proportions; without one it measures as a plain ImageView.
 */
public class DynamicSizeImageView extends ImageView {

	public DynamicSizeImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// A non-positive intrinsic width would divide by zero below, so it falls back to normal
		// measuring as well.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer maths truncates: width 300 with a 200 by 450 drawable gives 300 * 450 / 200 =
		// 675.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
