/*
 * Opens a zip archive and indexes only its image entries, chosen by name suffix, as ZipElement
 * objects that all share the open ZipFile and one SimpleCache. Instances come only from
 * createInstance. The element list is filled in the constructor and afterwards is read by index or
 * iteration. close releases the archive.
 */
package asia.sejong.android.common.io.zip;

import android.annotation.SuppressLint;

import asia.sejong.Messages;
import asia.sejong.android.common.data.SimpleCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileHandler implements Closeable, Iterable<ZipElement> {
    /**
     * Upper-case suffixes, compared against the upper-cased entry name, so "a.jpg" and "A.JPG"
     * both match.
     */
    private static final String[] IMAGE_FILE_EXTENSIONS = {".PNG", ".GIF", ".JPG", ".JPEG", ".BMP"};

    /**
     * Passed to the SimpleCache constructor; every element of one handler shares that cache.
     */
    private static final int MAX_ENTRIES = 10;

    private SimpleCache<String, byte[]> cache;
    private ZipFile zipFile;
    private ArrayList<ZipElement> zipElements = new ArrayList<ZipElement>();

    private ZipFileHandler(File file) throws IOException {
        this.cache = new SimpleCache<String, byte[]>(MAX_ENTRIES);

        try {
            this.zipFile = new ZipFile(file);

        } catch (IOException e) {
            // Rewraps open failures with a localized message that embeds the original text; the
            // original exception is not chained as the cause.
            throw new IOException(MessageFormat.format(Messages.wrong_zip_format_copy_and_retry, e.getMessage()));
        }

        int index = 0;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        ZipEntry zipEntry;
        ZipElement zipElement;

        while (entries.hasMoreElements()) {
            zipEntry = entries.nextElement();

            // Entries keep archive order; directory entries and non-image files are skipped.
            if (isSupportFileExtensions(zipEntry.getName())) {
                zipElement = createZipElement();

                zipElement.setName(zipEntry.getName());
                // index always equals the list size, so add(index, ...) appends.
                zipElements.add(index++, zipElement);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean isSupportFileExtensions(String name) {
        boolean found = false;
        String upperName = name.toUpperCase();

        for (String imageFileExtension : IMAGE_FILE_EXTENSIONS) {
            if (upperName.endsWith(imageFileExtension)) {
                found = true;
                break;
            }
        }

        return found;
    }

    // factory method
    public static ZipFileHandler createInstance(File file) throws IOException {
        return new ZipFileHandler(file);
    }

    // factory method
    public static ZipFileHandler createInstance(String filePath) throws IOException {
        return createInstance(new File(filePath));
    }

    public ZipElement createZipElement() {
        // Public, so callers can build extra elements bound to this archive and cache; those are
        // not added to the list.
        return new ZipElement(zipFile, cache);
    }

    public int getElementCount() {
        return zipElements.size();
    }

    public ZipElement get(int elementIndex) {
        return zipElements.get(elementIndex);
    }

    public void close() throws IOException {
        zipFile.close();
    }

    @Override
    public Iterator<ZipElement> iterator() {
        return this.zipElements.iterator();
    }
}
