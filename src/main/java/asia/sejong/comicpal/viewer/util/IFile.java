/*
 * A common view of a local file or a Dropbox file, so the download dialogs can treat both alike.
 */
package asia.sejong.comicpal.viewer.util;

import java.io.IOException;

public interface IFile  {
	public String getPath() throws IOException;
	public long getBytes();
	public String getFileName();
	public boolean isDirectory();
	public Object getContent();
	public IFile getParent();
	public String getParentPath();
}
