/*
 * Wraps the page adapter so that every twentieth list row, from row 20 on, is the shared ad layout
 * and the rest map back to pages. getItemViewType picks the row kind, and getRealPosition turns a
 * row index into a page index for the base adapter. getView hands image rows to the base adapter
 * and sizes ad rows.
 */
package asia.sejong.comicpal.viewer.comic.ad;

import android.view.View;
import android.view.ViewGroup;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.ui.viewer.layout.builder.AbsListLayoutParamBuilder;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.viewer.comic.VeritcalComicViewAdapter;

import java.io.Closeable;

public class AdmobVeritcalComicViewAdapter extends VeritcalComicViewAdapter implements Closeable {
	private static final int ADMOB_DURATION_PER_PAGES = 20;
	private static final String TAG = AdmobVeritcalComicViewAdapter.class.getName();
	private AdmobUIHolder admobUIHolder;

	public AdmobVeritcalComicViewAdapter(ComicBook comicBook, GayaApplication application, AdmobUIHolder admobUIHolder) {
		super(comicBook, application);

		this.admobUIHolder = admobUIHolder;
	}

	public static AdmobVeritcalComicViewAdapter create(ComicBook comicBook, GayaApplication application, AdmobUIHolder admobUIHolder) {
		return new AdmobVeritcalComicViewAdapter(comicBook, application, admobUIHolder);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, with codes 0 and 1, let ListView recycle ad rows and page rows in
		// separate pools.
		return AdmobVerticalComicViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is excluded because 0 % 20 is also 0.
		return (position > 0 && position % ADMOB_DURATION_PER_PAGES == 0) ? AdmobVerticalComicViewType.ADMOB_VIEW.getValue() : AdmobVerticalComicViewType.IMAGE_VIEW.getValue();
	}

	@Override
	public int getCount() {
		// Rows 0-19 hold 20 pages, then each ad is followed by 19 pages, and the last row is a page.
		// For example, 45 pages give 45 + 2 = 47 rows, with ads at 20 and 40; 59 pages give 62
		// rows, with ads at 20, 40 and 60. 20 pages give no ad row.
		return super.getCount() + (super.getCount() - 2) / (ADMOB_DURATION_PER_PAGES - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			if (getItemViewType(position) == AdmobVerticalComicViewType.IMAGE_VIEW.getValue()) {
				int realPosition = getRealPosition(position);
				return super.getView(realPosition, convertView, parent);
			}

			// The holder supplies the same layout instance for every ad row built from scratch.
			rowView = admobUIHolder.getAdmobViewLayout();
		} else {
			if (getItemViewType(position) == AdmobVerticalComicViewType.IMAGE_VIEW.getValue()) {
				int realPosition = getRealPosition(position);
				return super.getView(realPosition, convertView, parent);
			}
		}

		// Ad rows span the screen width and are 350 dp tall, converted to pixels.
		rowView.setLayoutParams(AbsListLayoutParamBuilder.newInstance().size(getApplication().getScreenSize().x, DpUtil.getPixel(350, getApplication())).build());

		return rowView;
	}

	private int getRealPosition(int position) {
		// This subtracts the ad rows above: row 19 stays page 19, row 21 becomes page 20 and row
		// 41 becomes page 39.
		return position - position / ADMOB_DURATION_PER_PAGES;
	}
}
