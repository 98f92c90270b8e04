/*
 * Checks ComicBookAutoDetect's page model and the viewer's tap zones under Robolectric with native
 * graphics. Small PNG books are written to a zip: a single page is one logical page, and a wide
 * spread is split into two slices whose order follows the reading direction. Page counts start as
 * guesses. When an image is shown, the book hands a UICommand to its page-count listener, and
 * running that command applies the analysed count. The tests run those commands themselves, so the
 * order of show and correction is fixed. The last test feeds taps into a ComicViewGestureListener
 * and checks which horizontal and vertical zone each one reports.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import asia.sejong.Messages;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.comicpal.data.comicbook.ComicBookAutoDetect;
import asia.sejong.comicpal.data.type.PageReadingDirection;
import asia.sejong.comicpal.viewer.comic.gesture.ComicViewGestureListener;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest {

    /** A page image: a single red page, or a spread whose left half is green and right half blue. */
    private static byte[] page(boolean spread) throws IOException {
        // A single page is 60 × 100 and a spread 120 × 100. The blue fill at x 60–120 lies outside
        // a single page's width, so a single page stays all red, while a spread's right half
        // becomes blue.
        BufferedImage image = new BufferedImage(spread ? 120 : 60, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(spread ? Color.GREEN : Color.RED);
        g.fillRect(0, 0, 60, 100);
        g.setColor(Color.BLUE);
        g.fillRect(60, 0, 60, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Entries are named pa.png, pb.png and so on, so their archive order is the page order. Every
     * call rewrites the same b.zip. init() must run before the book answers any page query.
     */
    private static ComicBookAutoDetect book(boolean... spreads) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < spreads.length; i++) {
                zip.putNextEntry(new ZipEntry("p" + (char) ('a' + i) + ".png"));
                zip.write(page(spreads[i]));
                zip.closeEntry();
            }
        }
        ComicBookAutoDetect book = new ComicBookAutoDetect(file.getPath());
        book.init();
        return book;
    }

    private static int color(ComicBookAutoDetect book, int page) throws IOException {
        Bitmap bitmap = book.getImage(page);
        // Samples the centre of the returned bitmap and masks off alpha, so the result compares
        // with plain 0xRRGGBB values. In a 60-wide slice the centre, x 30, lies inside that half's
        // colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void logicalPagesMapToImagesAndSlicesInReadingOrder() throws Exception {
        // Three images, where the middle spread counts as two pages, give 4 pages: 0 is red, 1 and
        // 2 are the spread's green left and blue right halves, and 3 is red.
        ComicBookAutoDetect book = book(false, true, false);
        assertEquals(4, book.getTotalPageCount());
        assertEquals(0xff0000, color(book, 0));
        assertEquals(0x00ff00, color(book, 1));
        assertEquals(0x0000ff, color(book, 2));
        assertEquals(0xff0000, color(book, 3));

        // Right-to-left swaps the slice order inside the spread, so page 1 becomes the blue right
        // half and page 2 the green left half.
        book.setPageReadingDirection(PageReadingDirection.RIGHT_TO_LEFT);
        assertEquals(0x0000ff, color(book, 1));
        assertEquals(0x00ff00, color(book, 2));

        // Page 4 is one past the last page, so the book throws an IOException carrying
        // Messages.page_not_found instead of returning a bitmap.
        try {
            book.getImage(4);
            fail();
        } catch (IOException e) {
            assertEquals(Messages.page_not_found, e.getMessage());
        }
    }

    @Test
    public void threeEqualAnalysedCountsSetEveryUnanalysedImage() throws Exception {
        // Three single pages are followed by five spreads, and before any analysis every image is
        // counted as one page, so the total starts at 8.
        ComicBookAutoDetect book = book(false, false, false, true, true, true, true, true);
        assertEquals(8, book.getTotalPageCount());
        // An array holder lets the lambda store the UICommand the book hands over, so the test can
        // run it when it chooses.
        final UICommand[] correction = new UICommand[1];
        book.setComicBookPageCountChangedListener(command -> correction[0] = command);

        // images 3..6 are shown in turn: each one's correction runs before the next is shown
        int[] firstPageOfImage = {3, 5, 7, 9};
        int[] totals = {9, 10, 11, 13};
        for (int i = 0; i < firstPageOfImage.length; i++) {
            // Cleared before each page is shown, so a stale command can't pass for a new one; if
            // no correction arrives, execute() below throws a NullPointerException.
            correction[0] = null;
            book.getImage(firstPageOfImage[i]);
            // Showing images 3, 4 and 5 (first pages 3, 5, 7) each adds one page: 9, 10, 11. Image
            // 6 at page 9 brings 13 = 3 + 5 × 2, so image 7 is also counted as two pages although
            // it was never shown.
            correction[0].execute();
            assertEquals(totals[i], book.getTotalPageCount());
        }
        correction[0] = null;
        book.getImage(11);
        // Page 11 = 3 + 4 × 2 is image 7's first page. Its count is already set, so showing it
        // produces no correction.
        assertNull(correction[0]);
    }

    @Test
    public void aGuessAboveAnImagesCountShowsItsLastSlice() throws Exception {
        // Four 190 × 100 images, which hold three pages each, and one 120 × 100 image, which holds
        // two, given as width, height pairs.
        File zip = App.book(RuntimeEnvironment.getApplication().getFilesDir(), "c.zip",
                190, 100, 190, 100, 190, 100, 190, 100, 120, 100);
        ComicBookAutoDetect book = new ComicBookAutoDetect(zip.getPath());
        book.init();
        final UICommand[] correction = new UICommand[1];
        book.setComicBookPageCountChangedListener(command -> correction[0] = command);
        book.getImage(9);
        correction[0].execute();
        // the fourth 3-page image made the last one's guess 3; it holds 2
        assertEquals(15, book.getTotalPageCount());
        // Page 14 would be a third slice of the last image, which has only two, so the book
        // returns that image's last slice, 120 / 2 = 60 pixels wide.
        assertEquals(60, book.getImage(14).getWidth());
        correction[0].execute();
        // The second correction gives the last image its real two pages: 4 × 3 + 2 = 14.
        assertEquals(14, book.getTotalPageCount());
    }

    @Test
    public void tapZonesSplitTheWidthInTenthsAndTheHeightInThirds() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A 1000 × 900 view makes a tenth of the width 100 px and a third of the height 300 px.
        view.layout(0, 0, 1000, 900);
        final TouchLocation[] location = new TouchLocation[1];
        ComicViewGestureListener listener = new ComicViewGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(TouchLocation touchLocation) {
                location[0] = touchLocation;
                return true;
            }

            @Override
            public boolean onDoubleTap(TouchLocation touchLocation) {
                location[0] = touchLocation;
                return true;
            }
        };
        // Gives the listener the view whose 1000 × 900 size the taps are measured against.
        listener.setSourceView(view);

        // The expected zones place x 299 on the left and x 300 in the centre, x 700 still in the
        // centre and x 701 on the right. On the vertical axis y 0 and 299 report TOP, while y 300
        // and 899 report BOTTM.
        float[][] taps = {{299, 299}, {300, 300}, {700, 0}, {701, 899}};
        Object[][] zones = {
            {TouchLocation.HORIZONTAL.LEFT, TouchLocation.VERTICAL.TOP},
            {TouchLocation.HORIZONTAL.CENTER, TouchLocation.VERTICAL.BOTTM},
            {TouchLocation.HORIZONTAL.CENTER, TouchLocation.VERTICAL.TOP},
            {TouchLocation.HORIZONTAL.RIGHT, TouchLocation.VERTICAL.BOTTM}};
        for (int i = 0; i < taps.length; i++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, taps[i][0], taps[i][1], 0);
            // Even taps go through the single-tap path and odd taps through the double-tap path,
            // so both paths are shown to use the same zone rules.
            if (i % 2 == 0) {
                listener.onSingleTapConfirmed(event);
            } else {
                listener.onDoubleTap(event);
            }
            assertEquals(zones[i][0], location[0].horizontal);
            assertEquals(zones[i][1], location[0].vertical);
        }
    }
}
