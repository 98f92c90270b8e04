/*
 * Creates an ImageButton with a transparent background and leaves setting its image to the caller.
 */
package asia.sejong.android.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

public class ViewBuilder {

  public static ImageButton createTransparentImageButton(final Context context) {
    final ImageButton button = new ImageButton(context);
    // Only the image shows.
    button.setBackgroundColor(Color.TRANSPARENT);
    return button;
  }
}
