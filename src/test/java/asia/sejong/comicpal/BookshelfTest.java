/*
 * Drives the home screen's bookshelf grid under Robolectric: each test puts zip books into the
 * comic folder with App.book, starts HomeActivity through App.home, then checks the grid, the
 * intents it starts, its dialogs and the files left on disk. The grid and cell helpers find the
 * GridView under the window's decor view and fetch a cell only once the grid holds it. The tests
 * cover the first-start scan, tapping a present and a deleted book, the long-press detail panel
 * with its back and delete actions, and saving the shelf on finish so the next start reads it
 * back.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import asia.sejong.Messages;
import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.activity.home.HomeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    private static GridView grid(HomeActivity home) {
        return App.first(home.getWindow().getDecorView(), GridView.class);
    }

    /**
     * Waits until the grid holds more than position children before calling getChildAt, which
     * returns null for an index the grid has not laid out yet.
     */
    private static View cell(HomeActivity home, int position) {
        GridView grid = grid(home);
        App.waitUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    // native graphics: createScaledBitmap hands back a page that is already 300x400, as on a device
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartRegistersEveryZipOfTheComicFolder() throws Exception {
        File folder = App.comicFolder();
        // alpha has two 60x100 pages, smaller than the 300x400 cover, so its cover must be scaled
        // up.
        App.book(folder, "alpha.zip", 60, 100, 60, 100);
        // a first page of exactly the cover's size, 300x400
        App.book(folder, "beta.zip", 300, 400);
        // notes.txt is not a zip, so the scan must skip it; that is why the grid count below is 2
        // and not 3.
        new File(folder, "notes.txt").createNewFile();

        HomeActivity home = App.home().get();

        GridView grid = grid(home);
        assertEquals(2, grid.getAdapter().getCount());
        View root = home.getWindow().getDecorView();
        // The titles can show up after the adapter count is already 2, so the test waits for both
        // labels before it checks the data files.
        App.waitUntil(() -> App.text(root, "alpha") != null && App.text(root, "beta") != null);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Each registered zip gets a file in the app's files dir named after the zip with .pyozi
        // appended.
        assertTrue(new File(files, "alpha.zip.pyozi").exists());
        assertTrue(new File(files, "beta.zip.pyozi").exists());
        // The progress text is formatted for file 2 of 2, the last book loaded; either book may
        // load last, so the message for either path is accepted.
        String progress = java.text.MessageFormat.format(Messages.loading_file_with_progress,
                new File(folder, "alpha.zip").getPath(), 2, 2);
        String progressOther = java.text.MessageFormat.format(Messages.loading_file_with_progress,
                new File(folder, "beta.zip").getPath(), 2, 2);
        assertTrue(App.text(root, progress) != null || App.text(root, progressOther) != null);
    }

    @Test
    public void tapOpensTheBookAndAMissingBookIsRemovedWithAnError() throws Exception {
        File folder = App.comicFolder();
        File book = App.book(folder, "alpha.zip", 60, 100);
        HomeActivity home = App.home().get();

        GridView grid = grid(home);
        grid.performItemClick(cell(home, 0), 0, 0);
        // Advancing the main looper by 500 ms lets delayed work posted by the tap run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the canonical path of the zip, not the path as it was built.
        assertEquals(book.getCanonicalPath(), intent.getStringExtra(ComicViewActivity.COMIC_BOOK_ABSOLUTE_PATH));

        // With the zip deleted but still on the shelf, the second tap must start nothing, show
        // Messages.file_not_exist in an alert and drop the book, leaving the shelf's not-found
        // text.
        book.delete();
        grid.performItemClick(cell(home, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        App.settle();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Messages.file_not_exist, shadowOf(dialog).getMessage());
        assertNotNull(App.text(home.getWindow().getDecorView(), Messages.registered_comics_not_found));
    }

    @Test
    public void longPressShowsDetailWhoseDeleteRemovesTheBookAndBackReturns() throws Exception {
        File folder = App.comicFolder();
        File alpha = App.book(folder, "alpha.zip", 60, 100);
        App.book(folder, "beta.zip", 60, 100);
        HomeActivity home = App.home().get();
        View root = home.getWindow().getDecorView();
        GridView grid = grid(home);
        // The detail panel is stacked in the grid's parent FrameLayout, so the last child tells
        // which view is on top.
        android.widget.FrameLayout frame = (android.widget.FrameLayout) grid.getParent();

        View cell = cell(home, 0);
        // A cell's tag is its BookshiefViewItemViewer, which gives the zip path the detail panel
        // must show.
        String path = ((asia.sejong.comicpal.viewer.bookshelf.BookshiefViewItemViewer) cell.getTag())
                .getComicBook().getZipFilePath();
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        assertNotNull(App.text(root, path));
        assertFalse(frame.getChildAt(frame.getChildCount() - 1) == grid);

        // Back must close the detail, putting the grid on top again, without finishing the
        // activity.
        home.onBackPressed();
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) == grid);
        assertFalse(home.isFinishing());

        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(home, 0), 0, 0);
        // Delete in the detail removes the book from the shelf only: one book remains, the grid is
        // on top again and alpha.zip is still on disk.
        App.text(root, Messages.BUTTON_DELETE).performClick();
        App.settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) == grid);
        assertTrue(alpha.exists());
    }

    @Test
    public void shelfIsWrittenOnFinishAndReadBackOnTheNextStart() throws Exception {
        File folder = App.comicFolder();
        App.book(folder, "alpha.zip", 60, 100);
        ActivityController<HomeActivity> controller = App.home();
        ComicpalContext context = ((ComicpalApplication) RuntimeEnvironment.getApplication())
                .getDomainContext(ComicpalContext.class);
        // Page 7 and brightness 42 differ from their start values, so reading them back after the
        // restart shows they were saved.
        context.getComicBooks().getComicBookCollection().iterator().next().setCurrentPagePosition(7);
        context.getAppConfiguration().setBrightness(42);
        controller.get().finish();
        // The data file must exist once the activity has gone through finish, pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConstants.COMICPAL_DATA_FILE_NAME).exists());

        // next start: a new process reads comicpal.data and the preferences, without rescanning
        App.book(folder, "later.zip", 60, 100);
        // Re-running the application's onCreate is followed by a fresh lookup of the domain
        // context, since the one held before is not reused.
        RuntimeEnvironment.getApplication().onCreate();
        HomeActivity home = App.home().get();
        context = ((ComicpalApplication) RuntimeEnvironment.getApplication()).getDomainContext(ComicpalContext.class);
        // later.zip was added before the restart, yet the count stays 1, so the shelf comes from
        // the saved data and not from a new scan.
        assertEquals(1, grid(home).getAdapter().getCount());
        assertEquals(7, context.getComicBooks().getComicBookCollection().iterator().next().getCurrentPagePosition());
        assertEquals(42, context.getAppConfiguration().getBrightness());
    }
}
