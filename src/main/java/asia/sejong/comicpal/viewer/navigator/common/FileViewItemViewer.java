/*
 * One row of a file list: an icon beside a column holding the file name, built once in createUI
 * and filled by subclasses in setItem. Subclasses must assign the file field in setItem, because
 * getFileName, getIconPath, isDirectory and getFile all read it. select and deselect switch how an
 * over-long name is shown.
 */
package asia.sejong.comicpal.viewer.navigator.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.viewer.util.IFile;

@SuppressLint("ViewConstructor")
public abstract class FileViewItemViewer extends CollectionItemViewer<IFile> {
	protected LinearLayout verLinerLayout;
	protected TextView fileNameView;
	protected TextView descView;
	protected ImageView icon;
	protected IFile file;
	
	public FileViewItemViewer(Context context) {
		super(context);
	}
	
	@Override
	abstract public void setItem(IFile item);
	
	/**
	 * Switches the single-line name to marquee so an over-long name can scroll. deselect restores
	 * the trailing ellipsis.
	 */
	public void select() {
		fileNameView.setEllipsize(TruncateAt.MARQUEE);
	}

	public void deselect() {
		fileNameView.setEllipsize(TruncateAt.END);
	}
	
	protected String getFileName() {
		return this.file.getFileName();
	}
	
	/**
	 * The icon path is looked up by ComicpalApplication for the current file. Nothing is loaded
	 * into the icon view here.
	 */
	protected String getIconPath() {
		return ComicpalApplication.getIconPath(this.file);
	}

	@Override
	protected View createUI(Context context) {
		// The outer horizontal row has 10dp padding on each side, with its children centered
		// vertically and aligned left.
		LinearLayout horiLinerLayout = new LinearLayout(context);
		DpUtil.setPaddingDp(horiLinerLayout, 10, 10, 10, 10);
		horiLinerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		horiLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horiLinerLayout.addView(icon);

		verLinerLayout = new LinearLayout(context);
		verLinerLayout.setOrientation(LinearLayout.VERTICAL);
		DpUtil.setPaddingDp(verLinerLayout, 10, 10, 10, 10);
		verLinerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		verLinerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// A single line with an end ellipsis is the deselected state. select changes only the
		// ellipsis mode.
		fileNameView = new TextView(context);
		fileNameView.setSingleLine();
		fileNameView.setEllipsize(TruncateAt.END);
		DpUtil.setListItemTextSize(fileNameView);
		fileNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		verLinerLayout.addView(fileNameView);
		
		descView = new TextView(context);
		descView.setSingleLine();
		descView.setEllipsize(TruncateAt.END);
		descView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		descView.setTextColor(Color.GRAY);
		DpUtil.setSmallTextSize(descView);
		DpUtil.setPaddingDp(verLinerLayout, 10, 0, 0, 0);
		
		horiLinerLayout.addView(verLinerLayout);
		
		return horiLinerLayout;
	}

	/**
	 * Reads the file assigned in setItem, so calling this before setItem has run throws a
	 * NullPointerException.
	 */
	public boolean isDirectory() {
		return file.isDirectory();
	}
	
	public IFile getFile() {
		return this.file;
	}
}
