/*
 * Stand-in for the Dropbox Android SDK's DropboxAPI (the SDK is served by no registry and its
 * server can't be had). The account is a local folder named by the system property
 * "dropbox.account.folder": listings and downloads read the real files there, and a download
 * reports its progress while it copies. Only the members the app calls.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps every account path to a file under the folder named by the system property, with no network
 * call; metadata ignores hash and rev, sorts a listing by name and cuts it off after fileLimit
 * entries.
 */
public class DropboxAPI<SESS> {
    public static final String ACCOUNT_FOLDER_PROPERTY = "dropbox.account.folder";

    private final SESS session;

    public DropboxAPI(SESS session) {
        this.session = session;
    }

    public SESS getSession() {
        return session;
    }

    /** A file or folder of the account; a folder listed with list=true holds its contents. */
    public static class Entry {
        public long bytes;
        public boolean isDir;
        /** Path from the account's root, starting with "/". */
        public String path;
        /** Null unless this folder was listed. */
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public String parentPath() {
            if ("/".equals(path)) {
                return "";
            }
            return path.substring(0, path.lastIndexOf('/') + 1);
        }
    }

    public static class DropboxFileInfo {
        private final long fileSize;

        DropboxFileInfo(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getFileSize() {
            return fileSize;
        }
    }

    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File file = toFile(path);
        Entry entry = toEntry(file, path);
        if (list && entry.isDir) {
            String[] names = file.list();
            Arrays.sort(names);
            entry.contents = new ArrayList<Entry>();
            for (int i = 0; i < names.length && i < fileLimit; i++) {
                String childPath = (path.endsWith("/") ? path : path + "/") + names[i];
                entry.contents.add(toEntry(new File(file, names[i]), childPath));
            }
        }
        return entry;
    }

    /**
     * The rev argument is ignored, so the current file is always copied, with progress reported
     * after every read of up to 8192 bytes.
     */
    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener)
            throws DropboxException {
        File file = toFile(path);
        long total = file.length();
        long copied = 0;
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                copied += length;
                if (listener != null) {
                    listener.onProgress(copied, total);
                }
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // nothing left to do
            }
        }
        return new DropboxFileInfo(copied);
    }

    private static File toFile(String path) throws DropboxException {
        String root = System.getProperty(ACCOUNT_FOLDER_PROPERTY);
        if (root == null) {
            throw new DropboxException("no account: set " + ACCOUNT_FOLDER_PROPERTY);
        }
        File file = new File(root, path);
        if (!file.exists()) {
            throw new DropboxException("path not found: " + path);
        }
        return file;
    }

    private static Entry toEntry(File file, String path) {
        Entry entry = new Entry();
        entry.path = path;
        entry.isDir = file.isDirectory();
        entry.bytes = entry.isDir ? 0 : file.length();
        return entry;
    }
}
