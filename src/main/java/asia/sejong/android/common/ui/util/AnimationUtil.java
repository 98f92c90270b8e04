/*
 * Static helpers that each build one Android view animation (alpha fade, vertical slide, centre
 * scale or a 3D flip), give it the passed duration and start it on the given view. None of them
 * changes the view's visibility, so callers such as CommonViewer set that themselves. Only the two
 * slide helpers keep their end state through fill-after.
 */
package asia.sejong.android.common.ui.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

  public static void fadeOut(final View view, final int duration) {
    // Fill-after is not set, so once the fade ends the view draws at full opacity again unless the
    // caller hides it.
    final Animation animation = new AlphaAnimation(1, 0);
    animation.setDuration(duration);
    view.startAnimation(animation);
  }

  public static void fadeIn(final View view, final int duration) {
    final Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(duration);
    view.startAnimation(animation);
  }

  public static void hideUp(final View view, final int duration) {
    // The offset is twice the current height, so a 40 px view rises 80 px. A view not yet laid out
    // has height 0 and does not move. Fill-after keeps it drawn at the end point.
    final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -(view.getHeight() * 2));
    anim.setDuration(duration);
    anim.setFillAfter(true);
    view.startAnimation(anim);
  }

  public static void showDown(final View view, final int duration) {
    // Slides down by one view height from the laid-out position and stays drawn there.
    final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, (view.getHeight()));
    anim.setDuration(duration);
    anim.setFillAfter(true);
    view.startAnimation(anim);
  }

  public static void scaleOut(final View view, final int duration) {
    // Grows from nothing to full size, pivoting on the view's own centre (0.5 of its width and
    // height).
    final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(duration);
    view.startAnimation(scaleAnimation);
  }

  public static void scaleIn(final View view, final int duration) {
    final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(duration);
    view.startAnimation(scaleAnimation);
  }

  /**
   * The pivot is half the current width and height, e.g. (100, 50) for a 200x100 view. The
   * listener is how the caller learns when the flip ends.
   */
  public static void rotate3d(final View view, final int duration, final Animation.AnimationListener listener) {
    // Find the center of image
    final float centerX = view.getWidth() / 2.0f;
    final float centerY = view.getHeight() / 2.0f;

    // Create a new 3D rotation with the supplied parameter
    final Rotate3dAnimation rotation = new Rotate3dAnimation(180.0f, 360.0f, centerX, centerY, 0f, false);
    rotation.setDuration(duration);
    rotation.setAnimationListener(listener);
    view.startAnimation(rotation);
  }
}
