/*
 * Exercises the contents tab, where a source, local storage or Dropbox, is picked and then
 * browsed. Dropbox is backed by a temporary folder whose path account puts into the
 * DropboxAPI.ACCOUNT_FOLDER_PROPERTY system property; noAccount clears it after every test so it
 * cannot reach later tests. Helpers open the Dropbox source, find the page the tab's ViewPager
 * shows and answer the newest alert dialog. The tests check folder listings, labels that compare
 * remote files with the comic folder, extension filtering, the overwrite and download dialogs,
 * cancelling a copy, a listing that fails and the local browser.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.FileUtil;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.data.type.SourceKind;
import asia.sejong.comicpal.util.share.dropbox.EntryUtil;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    /** The label under a file row, or null when the row has none. */
    private static String label(View root, String fileName) {
        // The file name's TextView and its label share a parent row; a second TextView in that row
        // is read as the label, so a row holding only the name gives null.
        View row = (View) App.text(root, fileName).getParent();
        return App.all(row, TextView.class).size() > 1 ? App.all(row, TextView.class).get(1).getText().toString() : null;
    }

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @After
    public void noAccount() {
        System.clearProperty(DropboxAPI.ACCOUNT_FOLDER_PROPERTY);
    }

    /** The account holds top.zip and comics/ with x.zip and y.zip; the comic folder has x.zip and another y.zip. */
    private File account() throws Exception {
        // x.zip is copied byte for byte so local and remote match, while the local y.zip has one
        // page against the remote's two, so their sizes differ; top.zip sits only at the account
        // root.
        File account = temporary.newFolder("account");
        File comics = new File(account, "comics");
        comics.mkdir();
        App.book(account, "top.zip", 60, 100, 60, 100);
        File x = App.book(comics, "x.zip", 60, 100);
        App.book(comics, "y.zip", 60, 100, 60, 100);
        File folder = App.comicFolder();
        Files.copy(x.toPath(), new File(folder, "x.zip").toPath());
        App.book(folder, "y.zip", 60, 100);
        System.setProperty(DropboxAPI.ACCOUNT_FOLDER_PROPERTY, account.getPath());
        return account;
    }

    /** Opens the Dropbox source: the sign-in succeeds and the app lists the root when it resumes. */
    private static HomeActivity dropbox() {
        ActivityController<HomeActivity> controller = App.home();
        HomeActivity home = controller.get();
        // Tab 1 holds the sources; the resume after the click is where the root listing is made,
        // and App.settle lets it finish.
        App.tab(home, 1);
        App.click(home.getWindow().getDecorView(), SourceKind.DROPBOX.toString());
        controller.pause().resume();
        App.settle();
        return home;
    }

    /** The page the contents tab shows: 0 is the source list. */
    private static int contentsPage(View root) {
        // The Dropbox label sits on the source list page, which ViewPager keeps attached while its
        // neighbour page 1 shows, so the label can be found from either page; the climb assumes a
        // ViewPager ancestor exists.
        View view = App.text(root, SourceKind.DROPBOX.toString());
        while (!(view instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return ((ViewPager) view).getCurrentItem();
    }

    private static void answer(int button) {
        // button is one of AlertDialog's BUTTON_ constants; settling afterwards puts the next
        // dialog or result in place before the caller checks it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        App.settle();
    }

    @Test
    public void dropboxSignsInListsFoldersAndMarksFilesOfTheComicFolder() throws Exception {
        account();
        HomeActivity home = dropbox();
        View root = home.getWindow().getDecorView();
        assertNotNull(App.text(root, "/"));
        assertNotNull(App.text(root, "top.zip"));

        App.click(root, "comics");
        assertNotNull(App.text(root, "/comics"));
        // x.zip matches the local copy, while y.zip exists locally with another size, so each gets
        // its own label.
        assertEquals(Messages.file_exist, label(root, "x.zip"));
        assertEquals(Messages.file_exist_but_size_mismatch, label(root, "y.zip"));

        // back steps up to the root listing; back from there is left to the tab, which shows the sources
        home.onBackPressed();
        App.settle();
        // The first back stays on page 1 and shows the root listing again.
        assertEquals(1, contentsPage(root));
        assertNotNull(App.text(root, "/"));
        home.onBackPressed();
        App.settle();
        // The second back, from the root, returns the pager to the source list without finishing
        // the activity.
        assertEquals(0, contentsPage(root));
        assertFalse(home.isFinishing());
    }

    @Test
    public void listingsKeepFoldersAndTheListedExtensionsOnly() throws Exception {
        File dir = temporary.newFolder("list");
        // Names are chosen to probe the filter: a lowercase and an uppercase extension, another
        // extension, a bare file named zip and a directory whose name contains .zip.
        for (String name : new String[] {"a.zip", "b.ZIP", "c.txt", "zip"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "d.zip.d").mkdir();
        List<String> names = new ArrayList<>();
        for (File file : FileUtil.getFiles(dir, NavigatorConstants.COMICPAL_FILE_EXTS)) {
            names.add(file.getName());
        }
        Collections.sort(names);
        // Expected: a.zip, the d.zip.d directory and the bare file zip are kept, while b.ZIP and
        // c.txt are dropped, so the match is case-sensitive and needs no dot; with a null filter
        // all five entries come back.
        assertEquals(Arrays.asList("a.zip", "d.zip.d", "zip"), names);
        assertEquals(5, FileUtil.getFiles(dir, null).size());

        // EntryUtil.getFiles applies the same rule to a Dropbox listing's contents, keeping /a.zip
        // and the /folder directory in listing order while /b.ZIP and /c.txt are dropped.
        DropboxAPI.Entry listing = new DropboxAPI.Entry();
        listing.contents = new ArrayList<>();
        for (String path : new String[] {"/a.zip", "/b.ZIP", "/c.txt", "/folder"}) {
            DropboxAPI.Entry entry = new DropboxAPI.Entry();
            entry.path = path;
            entry.isDir = path.equals("/folder");
            listing.contents.add(entry);
        }
        List<String> paths = new ArrayList<>();
        for (DropboxAPI.Entry entry : EntryUtil.getFiles(listing, NavigatorConstants.COMICPAL_FILE_EXTS)) {
            paths.add(entry.path);
        }
        assertEquals(Arrays.asList("/a.zip", "/folder"), paths);
    }

    @Test
    public void dropboxDownloadAsksToOverwriteConfirmsAndOpensTheBook() throws Exception {
        File account = account();
        HomeActivity home = dropbox();
        View root = home.getWindow().getDecorView();
        App.click(root, "comics");
        File y = new File(App.comicFolder(), "y.zip");

        App.click(root, "y.zip");
        // Because y.zip already exists locally, the first dialog asks about overwriting, its
        // message starting with the remote path.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("/comics/y.zip"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The size in the continue dialog is the remote byte length divided by 1024 with the
        // remainder dropped; a 2500-byte file, for example, is shown as 2.
        long kib = new File(account, "comics/y.zip").length() / 1024;
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(MessageFormat.format(Messages.ask_continue_to_download, "y.zip", kib)));
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Messages.download_succeed, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After success the local y.zip must hold exactly the remote bytes, replacing the smaller
        // local copy.
        assertArrayEquals(Files.readAllBytes(new File(account, "comics/y.zip").toPath()), Files.readAllBytes(y.toPath()));
        // Confirming the success dialog opens the downloaded book by its path.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(y.getPath(), intent.getStringExtra(ComicViewActivity.COMIC_BOOK_ABSOLUTE_PATH));
    }

    @Test
    public void dropboxDownloadCancelStopsTheCopy() throws Exception {
        account();
        HomeActivity home = dropbox();
        App.click(home.getWindow().getDecorView(), "top.zip");

        // the pool is kept busy until Cancel has been pressed, as a slow copy would be
        CountDownLatch pressed = new CountDownLatch(1);
        ComicpalApplication application = (ComicpalApplication) RuntimeEnvironment.getApplication();
        // Five commands that block on the latch are queued first, so the download started by the
        // positive button cannot run before Cancel is pressed.
        for (int i = 0; i < 5; i++) {
            application.run(new Command("busy") {
                @Override
                protected Status executeTask() throws Throwable {
                    pressed.await();
                    return Status.OK;
                }
            });
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the queued download run, and it must find the cancel already
        // set.
        pressed.countDown();
        App.settle();

        // A cancelled copy ends in the failure dialog naming stop_downloading, and no book is
        // opened.
        assertEquals(Messages.download_fail, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(Messages.stop_downloading));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dropboxListingThatFailsStepsBackAndToastsTheReason() throws Exception {
        File account = account();
        HomeActivity home = dropbox();
        View root = home.getWindow().getDecorView();
        App.click(root, "comics");
        home.onBackPressed();
        App.settle();

        // The comics folder is deleted after it has been listed once; reverse order removes files
        // before the folder holding them.
        Files.walk(new File(account, "comics").toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        App.click(root, "comics");
        // Clicking the stale entry must toast the error text and return the pager to the source
        // list, page 0.
        assertEquals("path not found: /comics", ShadowToast.getTextOfLatestToast());
        assertEquals(0, contentsPage(root));
    }

    @Test
    public void localBrowserWalksFoldersShowsZipsOnlyAndOpensAZip() throws Exception {
        File folder = App.comicFolder();
        App.book(folder, "a.zip", 60, 100);
        File sub = new File(folder, "sub");
        sub.mkdir();
        File b = App.book(sub, "b.zip", 60, 100);
        new File(folder, "note.txt").createNewFile();
        HomeActivity home = App.home().get();
        View root = home.getWindow().getDecorView();

        App.tab(home, 1);
        App.click(root, SourceKind.LOCAL.toString());
        // The local source opens at the comic folder's canonical path.
        assertNotNull(App.text(root, folder.getCanonicalPath()));
        // a.zip is labelled as registered because the first start registered the folder's zips,
        // while note.txt is not listed at all.
        assertEquals(Messages.registered_comics, label(root, "a.zip"));
        assertNull(App.text(root, "note.txt"));

        App.click(root, "sub");
        assertNotNull(App.text(root, sub.getCanonicalPath()));
        // b.zip in the subfolder was not registered by the scan, so it has no label until it is
        // opened.
        assertNull(label(root, "b.zip"));
        // Back inside the local browser returns to the parent folder instead of finishing the
        // activity.
        home.onBackPressed();
        App.settle();
        assertNotNull(App.text(root, folder.getCanonicalPath()));
        assertFalse(home.isFinishing());

        App.click(root, "sub");
        App.click(root, "b.zip");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b.getCanonicalPath(), intent.getStringExtra(ComicViewActivity.COMIC_BOOK_ABSOLUTE_PATH));
        // Opening b.zip registers it, so its row now carries the registered label.
        assertEquals(Messages.registered_comics, label(root, "b.zip"));
    }
}
