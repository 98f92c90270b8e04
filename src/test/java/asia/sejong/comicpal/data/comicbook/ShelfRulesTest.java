/*
 * Checks the shelf's storage rules. It covers which zip entries count as pages and in what order,
 * and what a missing entry throws. It also checks that a book's reading state and analysed page
 * data, and the app configuration, come back unchanged from a Parcel round trip. The last test
 * shows that a zip path already on the shelf can't be added a second time.
 */
package asia.sejong.comicpal.data.comicbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import asia.sejong.Messages;
import asia.sejong.android.common.exception.ZipElementNotFoundException;
import asia.sejong.android.common.io.zip.ZipElement;
import asia.sejong.android.common.io.zip.ZipFileHandler;
import asia.sejong.android.common.util.ParcelUtil;
import asia.sejong.comicpal.App;
import asia.sejong.comicpal.AppConfiguration;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBooks;
import asia.sejong.comicpal.data.type.OrientationLock;
import asia.sejong.comicpal.data.type.PageReadingDirection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShelfRulesTest {

    @Test
    public void zipHandlerListsImageEntriesOnlyInArchiveOrder() throws Exception {
        File file = new File(App.comicFolder(), "mixed.zip");
        // Each entry's content is its own name, so get(i) shows which entry landed at each index.
        // PNG and Jpeg test upper and mixed case, dir/d.gif sits in a folder, and readme.txt and
        // e.bmp.bak are not images.
        String[] names = {"b.PNG", "readme.txt", "a.jpg", "c.Jpeg", "dir/d.gif", "e.bmp.bak"};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }

        ZipFileHandler handler = ZipFileHandler.createInstance(file);
        // Four of the six entries are images, and they keep their archive order: b, a, c, d.
        assertEquals(4, handler.getElementCount());
        String[] expected = {"b.PNG", "a.jpg", "c.Jpeg", "dir/d.gif"};
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i].getBytes("UTF-8"), handler.get(i).getFileRowBytes());
        }

        // An element whose name is not in the archive throws ZipElementNotFoundException only when
        // its bytes are read, not when it is created or named.
        ZipElement missing = handler.createZipElement();
        missing.setName("gone.png");
        try {
            missing.getFileRowBytes();
            fail();
        } catch (ZipElementNotFoundException expectedException) {
        }
        handler.close();
    }

    @Test
    public void shelfAndConfigurationSurviveAParcelRoundTrip() throws Exception {
        // Four images with one spread, 5 pages.
        File zip = App.book(App.comicFolder(), "wide.zip", 60, 100, 120, 100, 60, 100, 60, 100);
        ComicBookAutoDetect book = new ComicBookAutoDetect(zip.getPath());
        book.init();
        book.setCurrentPagePosition(3);
        book.setPageReadingDirection(PageReadingDirection.RIGHT_TO_LEFT);
        // The book is closed before serializing, so the copy is checked against state that no
        // longer depends on an open zip.
        book.close();

        // Wraps the book in a one-book ComicBooks, writes it to a Parcel and reads it back through
        // the CREATOR; the copy is looked up by its zip path.
        ComicBooks read = ParcelUtil.deserialize(
                ParcelUtil.serialize(new ComicBooks(Collections.<ComicBook>singletonList(book))), ComicBooks.CREATOR);
        ComicBookAutoDetect copy = (ComicBookAutoDetect) read.get(zip.getPath());
        assertEquals(3, copy.getCurrentPagePosition());
        assertEquals(PageReadingDirection.RIGHT_TO_LEFT, copy.getPageReadingDirection());
        assertEquals(5, copy.getTotalPageCount());
        // Every image's owned page count and analysed flag, and the two counters below, must
        // survive too, or a reopened book would guess its page counts again.
        assertEquals(book.getPageInfo4ImageFiles().length, copy.getPageInfo4ImageFiles().length);
        for (int i = 0; i < copy.getPageInfo4ImageFiles().length; i++) {
            assertEquals(book.getPageInfo4ImageFiles()[i].getOwnedPages(), copy.getPageInfo4ImageFiles()[i].getOwnedPages());
            assertEquals(book.getPageInfo4ImageFiles()[i].isImageFileAnalyzed(), copy.getPageInfo4ImageFiles()[i].isImageFileAnalyzed());
        }
        assertEquals(book.getOwnedPagesOfLastReadedImage(), copy.getOwnedPagesOfLastReadedImage());
        assertEquals(book.getContinuousSamePageCountIncrese(), copy.getContinuousSamePageCountIncrese());

        AppConfiguration configuration = new AppConfiguration();
        configuration.setBrightness(77);
        configuration.setOrientationLock(OrientationLock.LOCKED);
        configuration.setRemoveAd(true);
        AppConfiguration configurationCopy = ParcelUtil.deserialize(ParcelUtil.serialize(configuration), AppConfiguration.CREATOR);
        assertEquals(77, configurationCopy.getBrightness());
        assertEquals(OrientationLock.LOCKED, configurationCopy.getOrientationLock());
        assertTrue(configurationCopy.isRemoveAd());
        // The list form is read back with the configuration's class loader and must give the same
        // brightness.
        java.util.Collection<AppConfiguration> listCopy = ParcelUtil.deserializeArrayList(
                ParcelUtil.serialize(Collections.singletonList(configuration)), AppConfiguration.class.getClassLoader());
        assertEquals(77, listCopy.iterator().next().getBrightness());
    }

    @Test
    public void registeringAPathTwiceFails() throws Throwable {
        File zip = App.book(App.comicFolder(), "once.zip", 60, 100);
        // Starting the home screen registers once.zip from the comic folder, so the path is
        // already on the shelf before the second add.
        App.home();
        ComicpalContext context = ((ComicpalApplication) RuntimeEnvironment.getApplication())
                .getDomainContext(ComicpalContext.class);
        try {
            // Adding the same file by its canonical path is refused with a RuntimeException whose
            // message is Messages.registered_comics.
            context.addComicBook(zip.getCanonicalPath());
            fail();
        } catch (RuntimeException e) {
            assertEquals(Messages.registered_comics, e.getMessage());
        }
    }
}
