/*
 * Reads one named zip entry fully into memory and shares the bytes through a cache keyed by entry
 * name, which several elements over the same ZipFile can hold. The name must be set with setName
 * before getFileRowBytes, which checks the cache, reads the entry on a miss and stores what it
 * read.
 */
package asia.sejong.android.common.io.zip;

import asia.sejong.android.common.data.SimpleCache;
import asia.sejong.android.common.exception.ZipElementNotFoundException;
import asia.sejong.android.common.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One entry of a zip file; its bytes are read on demand and kept in the cache shared by the
 * handler's elements.
 */
public class ZipElement {
    private ZipFile zipFile;
    private SimpleCache<String, byte[]> cache;
    private String name;

    public ZipElement(ZipFile zipFile, SimpleCache<String, byte[]> cache) {
        this.zipFile = zipFile;
        this.cache = cache;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The entry's uncompressed bytes; an entry the archive lacks throws ZipElementNotFoundException.
     */
    public byte[] getFileRowBytes() throws IOException {
        // Locks on the cache object itself, so every element sharing that cache serialises its
        // lookups and stores; the lock is not held during the read, so two elements missing the
        // same name at once each read the entry.
        synchronized (cache) {
            byte[] bytes = cache.get(name);
            if (bytes != null) {
                return bytes;
            }
        }

        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
            throw new ZipElementNotFoundException();
        }

        InputStream input = zipFile.getInputStream(entry);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            byte[] bytes = output.toByteArray();
            synchronized (cache) {
                cache.put(name, bytes);
            }
            return bytes;
        } finally {
            IOUtil.closeStream(input);
        }
    }
}
