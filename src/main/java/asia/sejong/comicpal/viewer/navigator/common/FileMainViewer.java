/*
 * A file browser that keeps one list page per directory level in a ViewPagerViewer, under a path
 * header, with a wait layer that can be raised over everything. Choosing a directory updates the
 * header through currentDirChanged. It then reuses or creates the list page one position to the
 * right, lets the subclass fill it via changeDirectory and shows it. Choosing a file goes to
 * doItemSelection. Back first dismisses the wait layer, then walks one page left and restores the
 * header from that page's current directory.
 */
package asia.sejong.comicpal.viewer.navigator.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerItemSelectionListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.ViewPagerViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.android.common.ui.viewer.widget.WrapedViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.viewer.util.IFile;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

/**
 * 상단의 경로 표시줄과 디렉터리마다 한 페이지씩 쌓이는 파일 목록, 그리고 대기 메시지 레이어로 구성된 파일 탐색 뷰어.
 */
public abstract class FileMainViewer extends FrameLayoutViewer implements CollectionViewerItemSelectionListener<IFile> {
	protected TextView pathInfoTextView;
	protected ViewPagerViewer filePagerViewer;
	private WaitMessageViewer waitMessageViewerLayer;
	private RelativeLayoutViewer mainLayoutViewer;

	public FileMainViewer(Context context) {
		super(context);
	}
	
	abstract protected FileViewer createFileViewer();
	abstract protected void changeDirectory(IFile file, int currentPosiztion, FileViewer fileViewer);
	protected abstract void doItemSelection(CollectionItemViewer<IFile> source, IFile file) throws Throwable;
	public abstract void initPath(String filePath);

	@Override
	protected void createChildViews(Context context) {
		// The wait layer is added first and the main layer after it. showWaitLayer and
		// showMainLayer switch between them by bringing one to the front, not by changing
		// visibility.
		waitMessageViewerLayer = new WaitMessageViewer(getContext());
		addViewer(waitMessageViewerLayer);
		
		mainLayoutViewer = createFileMainViewer(context);
		addViewer(mainLayoutViewer);
	}
	
	private RelativeLayoutViewer createFileMainViewer(final Context context) {
		return new RelativeLayoutViewer(context) {

			@Override
			protected void createChildViews(Context context) {
				LinearLayout topLayer = new LinearLayout(context);
				topLayer.setBackgroundColor(Color.LTGRAY);
				topLayer.setOrientation(LinearLayout.HORIZONTAL);
				
				pathInfoTextView = new TextView(context);
				DpUtil.setListHeaderTextSize(pathInfoTextView);
				DpUtil.setPaddingDp(pathInfoTextView, 10, 0, 0, 0);
				topLayer.addView(pathInfoTextView);
				
				topLayer.setLayoutParams(RelativeLayoutParamBuilder.newInstance().matchTop().build());
				
				// The header needs a generated id because the file pager is laid out below it by
				// that id.
				int topLayreResId = getApplication().getNextResId();
				topLayer.setId(topLayreResId);
				
				addViewer(WrapedViewer.newInstance(context, topLayer));
				
				// The first page is created here and registers this viewer as its selection
				// listener. Later pages are created and wired the same way in itemSelected.
				final FileViewer fileViewer = createFileViewer();
				fileViewer.addCollectionViewerItemSelectionListener(FileMainViewer.this);
				
				filePagerViewer = new ViewPagerViewer(context) {
					@Override
					protected List<CommonViewer> createViewers() {
						Stack<CommonViewer> viewers = new Stack<CommonViewer>();
						viewers.add(fileViewer);
						return viewers;
					}
				};
				filePagerViewer.getView().setLayoutParams(RelativeLayoutParamBuilder.newInstance().below(topLayreResId).matchBottom().build());
				
				addViewer(filePagerViewer);
				
				getView().setBackgroundColor(0xFFEEEEEE);
			}
			
		};
	}

	@Override
	public void itemSelected(CollectionItemViewer<IFile> source, IFile item) {
		// The header is updated before any page work. If that throws IOException, the error dialog
		// is shown and the pager is left unchanged.
		if (item.isDirectory()) {
			try {
				currentDirChanged(item);
			} catch (IOException ex) {
				ExceptionDialogBuilder.newInstance(getContext(), ex).build().show();
				return;
			}
			// If a page already exists at the next position, it is reused and refilled. A new page
			// is created and appended only when getViewer returns null there.
			int nextPosition = filePagerViewer.getCurrentPosition() + 1; 
			FileViewer fileViewer = (FileViewer)filePagerViewer.getViewer(nextPosition);
			if (fileViewer ==  null) {
				fileViewer = createFileViewer();
				fileViewer.addCollectionViewerItemSelectionListener(this);
				filePagerViewer.addViewer(fileViewer);
			}
			
			changeDirectory(item, nextPosition, fileViewer);
			
			filePagerViewer.showViewer(nextPosition);
		} else {
			// Any Throwable from the subclass is caught and shown in a dialog, so a failed open
			// does not propagate out of the selection callback.
			try {
				doItemSelection(source, item);
			} catch (Throwable ex) {
				ExceptionDialogBuilder.newInstance(getContext(), ex).build().show();
			}
		}
	}
	
	public void showWaitLayer(String msg) {
		waitMessageViewerLayer.setWaitMessage(msg);
		bringChildToFront(waitMessageViewerLayer);
	}
	
	public void showMainLayer() {
		bringChildToFront(mainLayoutViewer);
	}
	
	@Override
	public final boolean consumeBackPress() {
		// While the wait layer is in front, back only returns to the main layer and reports the
		// press as handled.
		if (getFrontLocatedViewer() == waitMessageViewerLayer) {
			showMainLayer();
			return true;
		} else {
			int currentPosition = filePagerViewer.getCurrentPosition();
			// On the first page nothing is consumed, and returning false leaves the back press to
			// the enclosing viewer.
			if (currentPosition <= 0) {
				return false;
			} else {
				currentPosition--;
				// The header must show the directory of the page being returned to, which is the
				// page one position left of the current one.
				FileViewer parentFileViewer = (FileViewer)filePagerViewer.getViewer(currentPosition); 
				IFile parentDir = parentFileViewer.getCurrentDir();
				try {
					// When that page has no directory set, the pager still steps back, but the
					// header is left as it is and false is returned.
					if (parentDir != null) {
						currentDirChanged(parentDir);
						return filePagerViewer.consumeBackPress();
					} else {
						filePagerViewer.consumeBackPress();
					}
				} catch (IOException e) {
					ExceptionDialogBuilder.newInstance(getContext(), e).build().show();
				}
				return false;
			}
		}
	}

	/**
	 * Declared to throw IOException so overrides may fail. This version only writes the path into
	 * the header.
	 */
	protected void currentDirChanged(IFile file) throws IOException {
		pathInfoTextView.setText(file.getPath());
	}
	
	/**
	 * 현재 보이는 파일 목록을 다시 읽어 갱신한다.
	 */
	public void updateUI() {
		// Refreshes only the page currently shown, not the pages for other directory levels.
		FileViewer fileViewer = (FileViewer)filePagerViewer.getViewer(filePagerViewer.getCurrentPosition());
		fileViewer.updateUI();
	}
}
