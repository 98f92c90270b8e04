/*
 * Adapts a Dropbox API entry to IFile, reading the path, size, name, directory flag and parent
 * path straight from the entry, which getContent returns.
 */
package asia.sejong.comicpal.viewer.util;

import com.dropbox.client2.DropboxAPI;

public class EntryFile implements IFile {
	private DropboxAPI.Entry entry;
	public EntryFile(DropboxAPI.Entry entry) {
		super();
		this.entry = entry;
	}

	@Override
	public String getPath(){
		return entry.path;
	}

	@Override
	public long getBytes() {
		return this.entry.bytes;
	}

	@Override
	public String getFileName() {
		return this.entry.fileName();
	}

	@Override
	public boolean isDirectory() {
		return this.entry.isDir;
	}
	
	@Override
	public Object getContent() {
		return entry;
	}

	
	/**
	 * An entry has only a parent path, so only getParentPath answers here.
	 */
	@Override
	public IFile getParent() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String getParentPath() {
		return this.entry.parentPath();
	}

}
