/*
 * Converts between dp and pixels using the display density, and sets TextView sizes in sp from
 * four fixed steps (26, 22, 18, 14), so text follows the user's font scale. Several setters share
 * a step, so list items, wait messages and list headers all use the largest size.
 */
package asia.sejong.android.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class DpUtil {

	private static final int SIZE_HUGE = 26;

	private static final int SIZE_LARGE = 22;

	private static final int SIZE_NORMAL = 18;

	private static final int SIZE_SMALL = 14;

	/**
	 * dp를 pixel로 변환함.
	 * 
	 * @param dp
	 * @param context
	 * @return
	 */
	public static int getPixel(int dp, Context context) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4 because 4.5 is
		// cut down.
		return (int) (dp * SCALE);
	}

	/**
	 * px(pixel)을 dp로 변환함.
	 * 
	 * @param px
	 * @param context
	 * @return
	 */
	public static int getDp(int px, Context context) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		// This also truncates, so a round trip can lose a step: 5 px at density 1.5 gives 3 dp,
		// which converts back to 4 px.
		return (int) (px / SCALE);
	}

	/**
	 * ListView Item의 텍스트 크기는 26sp
	 * 
	 * @param textView
	 */
	public static void setListItemTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_HUGE);
	}

	public static void setHugeTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_HUGE);
	}

	public static void setLargeTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_LARGE);
	}

	public static void setSmallTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL);
	}

	public static void setNormalTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_NORMAL);
	}

	public static void setWaitMessageTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_HUGE);
	}

	public static void setListHeaderTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_HUGE);
	}

	public static void setGuideMessageTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_LARGE);
	}

	public static void setPaddingDp(View view, int left, int top, int right, int bottom) {
		// Each side is converted separately with getPixel, so each one is truncated on its own.
		left = DpUtil.getPixel(left, view.getContext());
		top = DpUtil.getPixel(top, view.getContext());
		right = DpUtil.getPixel(right, view.getContext());
		bottom = DpUtil.getPixel(bottom, view.getContext());
		view.setPadding(left, top, right, bottom);
	}

}
