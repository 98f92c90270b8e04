/*
 * Decodes image bytes into RGB_565 bitmaps, releases the bitmap shown by an ImageView, and
 * estimates how many pages a wide image spans. The page count and the wide-image test share one
 * formula: width/height divided by 0.63, with 0.1 added before truncation.
 */
package asia.sejong.android.common.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class BitmapUtil {
  private static final float MODIFICATION_FACTOR= 0.63f;
  private static final int ROUNDING_VALUE = 1;
  /**
   * Shared decode options are set once in the static block, so every decode asks for 2 bytes per
   * pixel.
   */
  private static BitmapFactory.Options BITMAP_OPTION_RGB565 = new BitmapFactory.Options();

  static {
    BITMAP_OPTION_RGB565.inPreferredConfig = Bitmap.Config.RGB_565;
  }

  /**
   * 
   * @param rowImage
   *          - byte[]
   * @return Bitmap
   */
  public static Bitmap getBitmap(final byte[] rowImage) {
    return BitmapFactory.decodeByteArray(rowImage, 0, rowImage.length,  BITMAP_OPTION_RGB565);
  }

  public static void destroyBitmap(final ImageView imageView) {
    // The image drawable, if there is one, must be a BitmapDrawable or this cast throws. Callbacks
    // are cleared before the bitmap is recycled.
    final BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

    if (imageView.getBackground() != null) {
      imageView.getBackground().setCallback(null);
    }

    if (imageView.getDrawable() != null) {
      imageView.getDrawable().setCallback(null);
    }

    if ((drawable != null) && (drawable.getBitmap() != null)) {
      destroyBitmap(drawable.getBitmap());
    }
  }

  private static void destroyBitmap(final Bitmap bitmap) {
    if (bitmap != null) {
      bitmap.recycle();
    }
  }

  public static void destroyBitmapOnly(final Bitmap bitmap) {
    destroyBitmap(bitmap);
  }

  /**
   * 
   * @param bitmap
   * @return int
   */
  public static int getTotalPgesInBitmap(final Bitmap bitmap) {
    final float totalPagesFloat = (float) bitmap.getWidth() / bitmap.getHeight() / MODIFICATION_FACTOR;

    // Adding 1 to ratio×10 and then dividing by 10 adds 0.1 before truncation. For example,
    // 1260x1000 gives 1.26/0.63 = 2.0, then 2.1, so 2 pages.
    int result = (int) ((totalPagesFloat * 10 + ROUNDING_VALUE) / 10);
    if(result < 1){
      // Fallback for tall images. For 500x1000 the first pass gives about 0.79, then 0.89, which
      // truncates to 0. The fallback gives 1000/650 ≈ 1.54, then 1.64, which truncates to 1.
      result = (int) ((bitmap.getHeight() / (bitmap.getWidth() * 1.3f) * 10 + ROUNDING_VALUE) / 10);
    }

    if(result < 1){
      throw new RuntimeException("page value must bigger then "+1);
    }

    return result;

  }
  
  public static boolean isWideImage(final Bitmap bitmap){
	    final float totalPagesFloat = (float) bitmap.getWidth() / bitmap.getHeight() / MODIFICATION_FACTOR;

	    int result = (int) ((totalPagesFloat * 10 + ROUNDING_VALUE) / 10);
	    
	    // Result is true exactly when the first pass of getTotalPgesInBitmap reaches 1, which
	    // means width/height of at least about 0.567 (0.9 × 0.63).
	    if(result>=1){
	    	return true;
	    }
	    return false;
  }

}
