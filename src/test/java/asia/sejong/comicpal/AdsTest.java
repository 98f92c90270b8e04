/*
 * Robolectric tests of the ad rows in the vertical reader: a 59-page book is opened through the
 * real UI, and the reader's list adapter is checked with and without an owned remove-ad purchase.
 * The purchase is set through IabHelper.setOwnedPurchase before the app starts, and the @After
 * method clears it so each test begins unpaid.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import asia.sejong.Messages;
import asia.sejong.android.billing.util.IabHelper;
import asia.sejong.android.billing.util.Purchase;
import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.viewer.comic.ad.AdmobVeritcalComicViewAdapter;
import asia.sejong.comicpal.viewer.comic.ad.AdmobVerticalComicViewType;

import com.google.ads.AdView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        IabHelper.setOwnedPurchase(null);
    }

    private static AppConfiguration configuration() {
        return ((ComicpalApplication) RuntimeEnvironment.getApplication()).getDomainContext(ComicpalContext.class)
                .getAppConfiguration();
    }

    /**
     * 118 sizes are 59 width and height pairs, all 60 by 100, so App.book writes 59 PNG pages.
     */
    private static ComicViewActivity openBookOf59Pages() throws Exception {
        int[] sizes = new int[118];
        for (int i = 0; i < sizes.length; i += 2) {
            sizes[i] = 60;
            sizes[i + 1] = 100;
        }
        App.book(App.comicFolder(), "long.zip", sizes);
        return App.openFirstBook().get();
    }

    @Test
    public void unpaidReaderShowsAnAdRowEveryTwentyPages() throws Exception {
        ComicViewActivity reader = openBookOf59Pages();
        assertFalse(configuration().isRemoveAd());

        ListView list = App.first(reader.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter instanceof AdmobVeritcalComicViewAdapter);
        // 59 pages plus an ad row after every 20 rows: ads sit at rows 20, 40 and 60, which gives
        // 62 rows.
        assertEquals(62, adapter.getCount());
        int ad = AdmobVerticalComicViewType.ADMOB_VIEW.getValue();
        for (int row = 0; row < 62; row++) {
            assertEquals("row " + row, row == 20 || row == 40 || row == 60, adapter.getItemViewType(row) == ad);
        }

        // rows past the ads show the pages after them: the last row is the last page
        adapter.getView(61, null, list);
        // Row 61 shows page index 58 (61 minus the three ad rows before it), displayed after the
        // book's canonical path as 58/59.
        String path = new File(App.comicFolder(), "long.zip").getCanonicalPath();
        assertNotNull(App.text(reader.getWindow().getDecorView(), path + "(58/59)"));

        View adRow = adapter.getView(20, null, list);
        // An ad row holds two AdViews and the remove-ad button.
        assertEquals(2, App.all(adRow, AdView.class).size());
        assertNotNull(App.text(adRow, Messages.BUTTON_REMOVE_AD));
    }

    @Test
    public void removeAdButtonStartsThePurchaseWhichEndsUnpaid() throws Exception {
        ComicViewActivity reader = openBookOf59Pages();
        ListView list = App.first(reader.getWindow().getDecorView(), ListView.class);
        View adRow = list.getAdapter().getView(20, null, list);

        App.first(adRow, Button.class).performClick();
        App.settle();
        // Under the test runner the purchase flow ends with an "Error purchasing" toast, and
        // isRemoveAd stays false.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        assertFalse(configuration().isRemoveAd());
    }

    @Test
    public void ownedRemoveAdGivesThePlainReader() throws Exception {
        // With the remove-ad product and this payload, the configuration reports isRemoveAd and
        // the reader uses a plain adapter with one row per page.
        IabHelper.setOwnedPurchase(new Purchase("comicpal_remove_ad", "COMICPAL_2014"));
        ComicViewActivity reader = openBookOf59Pages();
        assertTrue(configuration().isRemoveAd());

        ListAdapter adapter = App.first(reader.getWindow().getDecorView(), ListView.class).getAdapter();
        assertFalse(adapter instanceof AdmobVeritcalComicViewAdapter);
        assertEquals(59, adapter.getCount());
    }

    @Test
    public void purchaseWithAnotherPayloadKeepsTheAds() throws Exception {
        // Same product with a different payload; starting home alone is enough for the
        // configuration check, which keeps the ads.
        IabHelper.setOwnedPurchase(new Purchase("comicpal_remove_ad", "SOMEONE_ELSE"));
        App.home();
        assertFalse(configuration().isRemoveAd());
    }
}
