package asia.sejong.android.common.ui.util;

import android.content.Context;
import android.widget.ImageButton;

/**
 * This class provide utility method to deal with UI component.
 *
 */
public class UIUtil {
  /**
   * Create ImageButton with {@paramref imageResourceId}.
   * @param context
   * @param imageResourceId
   * @return ImageButton
   */
  public static ImageButton createImageButton(final Context context, final int imageResourceId) {
    // Only the image resource is set, so the button keeps its default background.
    final ImageButton button = new ImageButton(context);
    button.setImageResource(imageResourceId);
    return button;
  }
}
