/*
 * Base for screen parts that build their own view. The constructor checks that the context is an
 * Activity whose application is a GayaApplication, then calls createUI and createExtraUI, so a
 * subclass's field initialisers have not yet run during those calls. Other methods toggle
 * visibility with fade or scale animations and map a 0–100 brightness value onto the window and a
 * dark overlay. Commands and icon lookups go to the application.
 */
package asia.sejong.android.common.ui.viewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.assertion.Assertion;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.ui.activity.ActivityCallbackListenable;
import asia.sejong.android.common.ui.util.AnimationUtil;

public abstract class CommonViewer {

  private Context context;
  private View view;
  private String title;

  public CommonViewer(final Context context) {
    super();
    setContext(context);

    // getApplication and changeBrrightness cast the context without checking again, so they rely
    // on these assertions.
    Assertion.isTrue(context instanceof Activity);
    Assertion.isTrue(((Activity) context).getApplication() instanceof GayaApplication);

    setView(createUI(context));
    createExtraUI(context);
  }

  protected void createExtraUI(final Context context) {

  }

  protected void setData(final Object data) throws Exception {

  }

  public void setLayoutParams(final RelativeLayout.LayoutParams params) {
    getView().setLayoutParams(params);
  }

  public CommonViewer setVisibility(final int visibility) {
    getView().setVisibility(visibility);
    return this;
  }

  public Context getContext() {
    return this.context;
  }

  public View getView() {
    return this.view;
  }

  protected CommonViewer setView(final View view) {
    this.view = view;
    return this;
  }

  public boolean consumeBackPress() {
    return false;
  }

  public int fadeInOut(final int duration) {
    int result = View.VISIBLE;

    // isShown also requires every ancestor to be visible and attached, so a visible view inside a
    // hidden parent counts as hidden here and is faded in.
    if (getView().isShown()) {
      AnimationUtil.fadeOut(getView(), duration);
      setVisibility(View.INVISIBLE);
      result = View.INVISIBLE;
    } else {
      // The view is made visible before the fade-in starts, so the animation has something to
      // draw.
      setVisibility(View.VISIBLE);
      AnimationUtil.fadeIn(getView(), duration);
      result = View.VISIBLE;
    }

    return result;
  }

  public int scaleInOut(final int duration) {
    int result = View.VISIBLE;

    if (getView().isShown()) {
      AnimationUtil.scaleIn(getView(), duration);
      setVisibility(View.INVISIBLE);
      result = View.INVISIBLE;
    } else {
      setVisibility(View.VISIBLE);
      AnimationUtil.scaleOut(getView(), duration);
      result = View.VISIBLE;
    }

    return result;
  }

  public void scaleIn(final int duration) {

    // Acts only when the view is shown, unlike fadeOut, which checks only the view's own
    // visibility flag.
    if (getView().isShown()) {
      AnimationUtil.scaleIn(getView(), duration);
      setVisibility(View.INVISIBLE);
    }
  }

  public void fadeOut(final int duration) {
    if (getView().getVisibility() == View.VISIBLE) {
      AnimationUtil.fadeOut(getView(), duration);
      setVisibility(View.INVISIBLE);
    }
  }

  public void changeBrrightness(int brightness) {

    int windowBrightness = brightness;

    // Input is clamped to 0..50, doubled and subtracted from 100. So 0 gives window brightness
    // 1.0, 20 gives 0.6, and 50 or more gives 0.0.
    if (windowBrightness > 50) {
      windowBrightness = 50;
    }

    if (windowBrightness < 0) {
      windowBrightness = 0;
    }

    windowBrightness = windowBrightness << 1;

    windowBrightness = 100 - windowBrightness;

    final Window window = ((Activity) getContext()).getWindow();
    final WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.screenBrightness = ((float) windowBrightness / 100);
    window.setAttributes(layoutParams);

    // Above 50 the view is additionally darkened with a translucent black background
    int alpha = brightness - 50;

    if (brightness > 50) {
    } else {
      alpha = 0;
    }

    // Overlay alpha is 3 per step above 50, shifted into the top byte of an ARGB colour with black
    // RGB. For example, 80 gives alpha 90 (about 35% opaque), while 50 or below gives a fully
    // transparent overlay.
    alpha = alpha * 3;
    alpha = alpha << 24;
    getView().setBackgroundColor(alpha);

  }

  public String getTitle() {
    return this.title;
  }

  public CommonViewer setTitle(final String title) {
    this.title = title;
    return this;
  }

  public GayaApplication getApplication() {
    // This cast holds because the constructor asserted the application type.
    return (GayaApplication) ((Activity) getContext()).getApplication();
  }

  private void setContext(final Context context) {
    this.context = context;
  }
  
  public void run(final Command command) {
    getApplication().run(command);
  }

  /**
   * Does nothing by default; subclasses override it.
   */
  public void onResume() {
  }

  public void onPause(final boolean isFinishing) {
  }

  protected abstract View createUI(final Context context);

  /**
   * The constructor's checks do not cover this cast, so the hosting Activity must implement
   * ActivityCallbackListenable or a ClassCastException is thrown.
   */
  protected ActivityCallbackListenable getActivityCallbackListenable() {
    return (ActivityCallbackListenable) getContext();
  }
  
  protected Bitmap getIcon(final String fileName){
    return getApplication().getIcon(fileName);
  }
}
