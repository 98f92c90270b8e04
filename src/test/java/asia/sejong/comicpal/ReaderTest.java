/*
 * Drives ComicViewActivity end to end under Robolectric, using zips that App.book writes into the
 * comic folder. The tests wait for the list's first page image to load and then check how the
 * reader behaves: it opens at the saved page, corrects the page count after loading a spread,
 * saves the page and stops its loader threads on finish, and toasts the error when the zip is
 * unreadable. The last test taps, scrolls and uses the control panel's seek bars and buttons, then
 * checks the state stored in the book and the app configuration.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import asia.sejong.Messages;
import asia.sejong.android.common.util.ParcelUtil;
import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBooks;
import asia.sejong.comicpal.data.comicbook.ComicBookAutoDetect;
import asia.sejong.comicpal.data.type.PageReadingDirection;
import asia.sejong.comicpal.viewer.comic.ComicViewerListView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static ComicpalContext context() {
        return ((ComicpalApplication) RuntimeEnvironment.getApplication()).getDomainContext(ComicpalContext.class);
    }

    /**
     * Page images load in the background, so the list is returned only once its first child shows
     * a drawable; before that, positions and counts could be stale.
     */
    private static ComicViewerListView list(ComicViewActivity reader) {
        ComicViewerListView list = App.first(reader.getWindow().getDecorView(), ComicViewerListView.class);
        App.waitUntil(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)).getDrawable() != null);
        return list;
    }

    @Test
    public void readerShowsEveryPageOpensAtTheSavedPageAndSavesThePageOnFinish() throws Exception {
        // Four images with the second a 120-wide spread: 1 + 2 + 1 + 1 = 5 pages.
        App.book(App.comicFolder(), "a.zip", 60, 100, 120, 100, 60, 100, 60, 100);
        // Threads alive before the reader opens, so the check after closing only looks at threads
        // the reader started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        App.home();
        ComicBook book = context().getComicBooks().getComicBookCollection().iterator().next();
        // Set on the shelf's book before the reader opens, so the reader must start at page 3
        // rather than page 0.
        book.setCurrentPagePosition(3);

        ActivityController<ComicViewActivity> controller = App.openFirstBook();
        ComicViewerListView list = list(controller.get());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(3, list.getFirstVisiblePosition());

        // The reader updates the book's page in the background, so the test waits for the new
        // position instead of reading it at once.
        list.setSelection(1);
        App.waitUntil(() -> book.getCurrentPagePosition() == 1);
        // finish() and then the full lifecycle run the reader's shutdown, which the thread and
        // saved-data checks below depend on.
        controller.get().finish();
        controller.pause().stop().destroy();
        // the closed book's page loader leaves no thread behind
        App.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().matches("BitmapLoadCommandExecutor.*|(EMPTY\\()?attachBitmapInBackground.*")));
        // Reads the data file the app saved and rebuilds the shelf from it, so the saved page is
        // checked on disk and not in memory.
        byte[] data = asia.sejong.android.common.io.IOUtil.read(AppConstants.COMICPAL_DATA_FILE_NAME, controller.get());
        ComicBooks saved = ParcelUtil.deserialize(data, ComicBooks.CREATOR);
        assertEquals(1, saved.get(book.getZipFilePath()).getCurrentPagePosition());
    }

    @Test
    public void pageCountIsCorrectedWhenAShownImageHoldsMorePages() throws Exception {
        // The fourth image is a spread, but all five are first counted as one page each, so the
        // list starts with 5 rows.
        App.book(App.comicFolder(), "a.zip", 60, 100, 60, 100, 60, 100, 120, 100, 60, 100);
        ComicViewerListView list = list(App.openFirstBook().get());
        assertEquals(5, list.getAdapter().getCount());

        list.setSelection(3);
        // Selecting row 3 loads the spread, and its correction adds one row: 6.
        App.waitUntil(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void unreadableZipToastsTheReasonAndFinishes() throws Exception {
        // A valid book is written first so that the home screen registers it; its bytes are then
        // replaced with text, so opening it fails.
        File zip = App.book(App.comicFolder(), "a.zip", 60, 100);
        App.home();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("not a zip".getBytes());
        }
        ComicViewActivity reader = App.openFirstBook().get();
        App.settle();
        assertTrue(reader.isFinishing());
        // Formats the message with "@" in place of the reason and keeps the text before it, so the
        // toast is checked by prefix whatever reason the zip library gives.
        String start = MessageFormat.format(Messages.wrong_zip_format_copy_and_retry, "@").split("@")[0];
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    /**
     * The main looper advances 50 ms between down and up, so the gesture detector sees a real
     * press rather than a zero-length one.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsScrollAndToggleTheControlsWhoseButtonsAndSeekBarsAreStored() throws Exception {
        App.book(App.comicFolder(), "a.zip", 60, 100, 120, 100, 60, 100, 60, 100);
        ComicViewActivity reader = App.openFirstBook().get();
        ComicViewerListView list = list(reader);
        FrameLayout frame = (FrameLayout) list.getParent();
        // The control panel is the frame's last child, and the guide is the third from last.
        View controls = frame.getChildAt(frame.getChildCount() - 1);
        View guide = frame.getChildAt(frame.getChildCount() - 3);
        ComicBookAutoDetect book = (ComicBookAutoDetect) context().getComicBooks().getComicBookCollection().iterator().next();
        AppConfiguration configuration = context().getAppConfiguration();

        // side tap scrolls down, double tap scrolls up
        int width = list.getWidth();
        // A tap at 90% of the width lands in the right-hand zone and scrolls down. The 800 ms wait
        // lets the scroll finish before the position is checked.
        tap(list, width * 0.9f, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
        // Two taps 150 ms apart form a double tap, which scrolls back up to the very top.
        tap(list, width * 0.9f, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        tap(list, width * 0.9f, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());

        // centre tap shows the controls
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // A tap at half the width lands in the centre zone, which toggles the controls.
        tap(list, width / 2f, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, controls.getVisibility());

        SeekBar pages = App.all(controls, SeekBar.class).get(0);
        SeekBar brightness = App.all(controls, SeekBar.class).get(1);
        // On 5 pages, progress 50 lands on page 2, and the label shows the path with "(2/5)".
        shadowOf(pages).getOnSeekBarChangeListener().onProgressChanged(pages, 50, true);
        App.settle();
        assertEquals(2, list.getFirstVisiblePosition());
        assertNotNull(App.text(controls, book.getZipFilePath() + "(2/5)"));
        list.setSelection(4);
        // Going the other way, page 4 shows as progress 80 = 4 × 100 / 5.
        App.waitUntil(() -> pages.getProgress() == 80);
        // Progress 100 is the last page, 4, and it is stored in the book.
        shadowOf(pages).getOnSeekBarChangeListener().onProgressChanged(pages, 100, true);
        assertEquals(4, book.getCurrentPagePosition());

        // The brightness value of 70 is stored in the app configuration, while the window's
        // screenBrightness attribute is checked to stay 0.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 70, true);
        assertEquals(70, configuration.getBrightness());
        assertEquals(0f, reader.getWindow().getAttributes().screenBrightness, 0f);

        ImageButton lock = App.all(controls, ImageButton.class).get(0);
        ImageButton direction = App.all(controls, ImageButton.class).get(1);
        // The lock button fixes portrait orientation and switches to the lock icon, compared by
        // identity with the application's cached bitmap.
        lock.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        assertSame(((ComicpalApplication) RuntimeEnvironment.getApplication()).getIcon(ComicpalApplication.ICON_orientation_lock),
                ((BitmapDrawable) lock.getDrawable()).getBitmap());
        // The direction button switches the book to right-to-left and shows the matching cached
        // icon.
        direction.performClick();
        assertEquals(PageReadingDirection.RIGHT_TO_LEFT, book.getPageReadingDirection());
        assertSame(((ComicpalApplication) RuntimeEnvironment.getApplication()).getIcon(ComicpalApplication.ICON_book_right_to_left),
                ((BitmapDrawable) direction.getDrawable()).getBitmap());

        // the guide fades after 1.5 s, the controls hide 3.5 s after the last touch
        assertNotEquals(View.INVISIBLE, guide.getVisibility());
        // A real 3.7 s passes, beyond both the 1.5 s guide fade and the 3.5 s hide delay, before
        // the looper is settled and both views are checked.
        Thread.sleep(3700);
        App.settle();
        assertEquals(View.INVISIBLE, guide.getVisibility());
        assertEquals(View.INVISIBLE, controls.getVisibility());
    }
}
