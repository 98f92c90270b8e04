package asia.sejong.android.common.ui.view;

import android.content.Context;
import android.widget.ImageButton;

public class ViewBuilder {

  public static ImageButton createTransparentImageButton(final Context context) {
    final ImageButton button = new ImageButton(context);
    // Color 0 is fully transparent, so only the image shows.
    button.setBackgroundColor(0);
    return button;
  }
}
