/*
 * Wraps a java.io.File as an IFile. The name and size are taken once, when the object is built,
 * while the path, directory flag and parent are read from the File on each call.
 */
package asia.sejong.comicpal.viewer.util;

import java.io.File;
import java.io.IOException;

public class LocalFile implements IFile {
	private String fileName;
	private long fileSize;
	private File file;

	public LocalFile(File file) {
		super();
		this.fileName = file.getName();
		this.fileSize = file.length();		
		this.file = file;
	}

	/**
	 * Holds only a name and a size, with no File behind the path, directory, content or parent
	 * methods.
	 */
	public LocalFile(String fileName, long fileSize) {
		super();
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	@Override
	public String getPath() throws IOException{
		// Resolves the canonical path, which is why getPath can throw IOException.
		return file.getCanonicalPath();
	}

	@Override
	public long getBytes() {
		return this.fileSize;
	}

	@Override
	public String getFileName() {
		return this.fileName;
	}

	@Override
	public boolean isDirectory() {
		return this.file.isDirectory();
	}

	@Override
	public Object getContent() {
		return this.file;
	}

	@Override
	public IFile getParent() {
		// A root has no parent.
		File parentFile = this.file.getParentFile();
		return parentFile != null ? new LocalFile(parentFile) : null;
	}
	
	@Override
	public String getParentPath() {
		return this.file.getParent();
	}
}
