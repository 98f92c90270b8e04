/*
 * List that fills whatever space it is given and sends each touch to a gesture listener first,
 * leaving unhandled events to normal list scrolling. scrollDown and scrollUp page the list with a
 * 300 ms smooth scroll and keep 20 dp of the previous screen in view.
 */
package asia.sejong.comicpal.viewer.comic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.viewer.comic.gesture.ComicViewGestureListener;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation;

@SuppressLint("ViewConstructor")
public class ComicViewerListView extends ListView {
	private static final String TAG = ComicViewerListView.class.getName();
	
	private GestureDetector gestureDetector;
	
	public ComicViewerListView(Context context) {
		super(context);
	}
	
	/**
	 * The listener can be set once, and a second call throws; it must be set before the first
	 * touch, because onTouchEvent uses the detector without a check.
	 */
	public void setComicViewGestureListener(ComicViewGestureListener gestureListener) {
		if (gestureDetector != null) {
			throw new UnsupportedOperationException();
		}
		gestureListener.setSourceView(this);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event) == false) {
			return super.onTouchEvent(event);
		}
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is the spec size as given, whatever the rows contain.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	public void scrollDown(TouchLocation tl) {
		int skipHeigth = 0;
		// When the list is taller than wide, it sums the rows whose bottom edge is visible. For
		// example, on a 1000 px list with rows showing 300 px and 500 px, where the last row is
		// cut off, the sum is 800; less 20 dp (40 px at density 2) gives a 760 px scroll. A sum
		// above the height or below 50 dp is replaced by the full height. When the list is wider
		// than tall, it scrolls by the tap's y.
		if (getListViewHeight() > getListViewWidth()) {
			for (int i=0; i<getChildCount(); i++) {
				skipHeigth += getVisibleHeightFromTop(getChildAt(i));
			}
			if (skipHeigth > getListViewHeight() || skipHeigth < DpUtil.getPixel(50, getContext())) {
				skipHeigth = getListViewHeight();
			}
			skipHeigth -= DpUtil.getPixel(20, getContext());
		}
		else {
			skipHeigth = (int) tl.y;
		}
		
		smoothScrollBy(skipHeigth, 300);
	}
	
	private int getVisibleHeightFromTop(View view) {
		Rect scrollBounds = new Rect();
		view.getLocalVisibleRect(scrollBounds);
		int height = 0;
		// A row counts only when its visible part reaches its own bottom; a row cut off at the
		// bottom adds 0.
		if (view.getHeight() == scrollBounds.bottom) {
			height = scrollBounds.bottom - scrollBounds.top;
		}
		return height;
	}
	
	public void scrollUp(TouchLocation tl) {
		// It scrolls back one screen less 20 dp; a 1000 px list at density 2 moves by -960 px.
		int skipHeigth = -1 * getListViewHeight();
		skipHeigth += DpUtil.getPixel(20, getContext());
		
		smoothScrollBy(skipHeigth, 300);
	}
	
	public int getListViewHeight() {
		return getHeight();
	}
	
	public int getListViewWidth() {
		return getWidth();
	}
}
