/*
 * A list page showing the entries of one directory. setCurrentDir records the directory and builds
 * the adapter from the subclass's getEntries. updateUI reruns getEntries for the same directory
 * inside a UICommand. Clicks are reported through fireItemSelected only for rows whose view is
 * tagged with a FileViewItemViewer.
 */
package asia.sejong.comicpal.viewer.navigator.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.viewer.list.ListViewer;
import asia.sejong.comicpal.viewer.util.IFile;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;

public abstract class FileViewer extends ListViewer<IFile> {
	private static final String LOG_TAG = FileViewer.class.getName();
	
	private IFile currentDir;

	public FileViewer(Context context) {
		super(context);
		addEvent();
	}

	private void addEvent() {
		getListView().setOnItemClickListener(new OnItemClickListener() {
			/**
			 * Tag 로 FileViewItemViewer 가 지정된 항목만 선택할 수 있다.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Rows tagged with anything else, or not tagged at all, are ignored, so only file
				// rows are selectable.
				if (view.getTag() instanceof FileViewItemViewer) {
					FileViewItemViewer itemViewer = (FileViewItemViewer)(view.getTag());
					fireItemSelected(itemViewer, itemViewer.getFile());
				}
			}
		});
	}
	
	public final void setCurrentDir(IFile currentDir) {
		this.currentDir = currentDir;
		createAdapter(getEntries(currentDir));
	}
	
	abstract protected Collection<IFile> getEntries(IFile currentDir);
	
	public final IFile getCurrentDir() {
		return this.currentDir;
	}

	@Override
	public Comparator<IFile> createComparator() {
		// Compares file names with the default locale's Collator, so the ordering follows language
		// rules rather than raw char codes.
		final Collator col = Collator.getInstance();
		return new Comparator<IFile>() {
			@Override
			public int compare(IFile lhs, IFile rhs) {
				return col.compare(lhs.getFileName(), rhs.getFileName());
			}
		};
	}

	/**
	 * 현재 디렉터리의 항목을 다시 읽어 어댑터를 새로 만든다.
	 */
	public void updateUI() {
		getApplication().run(new UICommand("FileViewer.updateUI") {
			@Override
			protected Status executeTask() throws Throwable {
				// Reads currentDir when the command runs, so it reloads whichever directory is
				// current at that moment. Before setCurrentDir has run, getEntries receives null.
				createAdapter(getEntries(currentDir));
				return Status.OK;
			}
		});
	}
	
	
}
