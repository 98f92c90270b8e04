/*
 * Maps taps on a comic view to a coarse screen zone and passes the result to subclass hooks.
 * Confirmed single taps and double taps go through calcTouchLocation, which builds a
 * TouchLocation. That value goes to the abstract onSingleTapConfirmed(TouchLocation) or
 * onDoubleTap(TouchLocation). The other gesture callbacks are final and return false, so
 * subclasses can react only through those two hooks and onLongPress. setSourceView must be called
 * before any tap arrives, because the zone sizes come from that view's current width and height.
 */
package asia.sejong.comicpal.viewer.comic.gesture;

import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation.HORIZONTAL;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation.VERTICAL;

/**
 * 만화를 보여주는 동안 발생하는 여러 gesture 를 복잡하게 사용할 경우 이를 처리할 만한 상황에 대한 예측 및 개입이 필요하다.
 * 특히 더블탭과 싱글탭 후 페이지 넘기기의 상황이 심각하게 예상되는바 이를 처리하는 클래스.
 */
public abstract class ComicViewGestureListener implements OnGestureListener, OnDoubleTapListener {
	private static final String TAG = ComicViewGestureListener.class.getName();
	
	private View sourceView;
	
	/**
	 * Splits the width into tenths with integer division. For width 1000, xblock is 100, so x
	 * below 300 is LEFT, 300 to 700 inclusive is CENTER and above 700 is RIGHT. Any remainder left
	 * by the division falls into RIGHT.
	 */
	private TouchLocation calcTouchLocation(float x, float y) {
		int width = sourceView.getWidth();
		int xblock = width / 10;

		int centerStartX = xblock * 3;
		int centerEndX = centerStartX + (xblock * 4);
		
		HORIZONTAL horizontal = null;
		if (x < centerStartX) {
			horizontal = TouchLocation.HORIZONTAL.LEFT;
		} else if (x <= centerEndX) {
			horizontal = TouchLocation.HORIZONTAL.CENTER;
		} else {
			horizontal = TouchLocation.HORIZONTAL.RIGHT;
		}
		
		// Only the top third counts as TOP. With height 900, y below 300 is TOP and everything
		// else is BOTTM.
		int middleY = sourceView.getHeight() / 3;
		
		VERTICAL vertical = null;
		if (y < middleY) {
			vertical = TouchLocation.VERTICAL.TOP;
		} else {
			vertical = TouchLocation.VERTICAL.BOTTM;
		}
		
		return new TouchLocation(horizontal, vertical, x, y);
	}
	
	@Override
	final
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	
	@Override
	final
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	final
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	final
	public void onShowPress(MotionEvent e) {
	}

	@Override
	final
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	final
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return onSingleTapConfirmed(calcTouchLocation(e.getX(), e.getY()));
	}

	public abstract boolean onSingleTapConfirmed(TouchLocation touchLocation);

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return onDoubleTap(calcTouchLocation(e.getX(), e.getY()));
	}

	public abstract boolean onDoubleTap(TouchLocation touchLocation);

	@Override
	public void onLongPress(MotionEvent e) {
		//do nothing
	}
	
	public void setSourceView(View view) {
		this.sourceView = view;
	}
}
