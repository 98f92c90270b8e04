/*
 * Checks the start of the app and the home activity's plumbing. The splash screen leads to
 * HomeActivity, which has four tabs in a fixed order. A viewer added later gets its own tab and
 * can be selected. A result sent to the activity reaches the support fragment that asked for it.
 * An NLS catalog keeps every value to the end of its line.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.app.Fragment;

import asia.sejong.Messages;
import asia.sejong.android.common.util.NLS;
import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.activity.intro.SplashActivity;
import asia.sejong.comicpal.viewer.ComicMainViewer;
import asia.sejong.comicpal.viewer.appinfo.AppInfoViewer;

import com.actionbarsherlock.app.ActionBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToHomeWithFourTabs() {
        // Storage must be reported as mounted before the splash is built, or the splash does not
        // go on to the home screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1.1 s of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        // The home screen is built from the splash's own intent, so anything the splash put in it
        // is used.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ActionBar bar = home.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals(Messages.TAB_TITLE_MANHWABANG, bar.getTabAt(0).getText());
        assertEquals(Messages.TAB_TITLE_MANHWA_SEARCH, bar.getTabAt(1).getText());
        assertEquals(Messages.TAB_TITLE_MANHWA_TRANSFER, bar.getTabAt(2).getText());
        assertEquals(Messages.TAB_TITLE_APP_INFO, bar.getTabAt(3).getText());
    }

    @Test
    public void aPageAddedLaterGetsItsTabAndAFragmentGetsItsResult() {
        HomeActivity home = App.home().get();
        // The private field "viewer" is read through reflection, because the test has no other way
        // to reach the ComicMainViewer.
        ComicMainViewer main = ReflectionHelpers.getField(home, "viewer");
        // A fifth viewer is added after start-up, and a fifth tab must appear with it.
        main.addViewer(new AppInfoViewer(home));
        assertEquals(5, home.getSupportActionBar().getTabCount());
        // Index 4 is the viewer just added; after the looper settles, the action bar must have
        // selected it.
        main.showViewer(4);
        App.settle();
        assertEquals(4, home.getSupportActionBar().getSelectedNavigationIndex());

        final Intent[] result = new Intent[1];
        Fragment asker = new Fragment() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                result[0] = data;
            }
        };
        // The fragment is committed and the pending transactions run at once, so it is attached
        // before it calls startActivityForResult.
        home.getSupportFragmentManager().beginTransaction().add(asker, "asker").commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Intent pick = new Intent(Intent.ACTION_PICK);
        asker.startActivityForResult(pick, 7);
        Intent answer = new Intent();
        // The result is delivered to the activity for the intent the fragment started, and
        // assertSame shows the very same Intent object reaches the fragment's onActivityResult.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        assertSame(answer, result[0]);
    }

    /** A catalog in the form of Messages'. */
    public static class Catalog extends NLS {
        public static String equation;
        public static String empty;

        static {
            load("asia.sejong.comicpal.catalog", Catalog.class);
        }
    }

    @Test
    public void catalogValuesRunToTheEndOfTheLine() {
        // The value of equation keeps its own "=", and empty gives an empty string rather than
        // null.
        assertEquals("a=b", Catalog.equation);
        assertEquals("", Catalog.empty);
    }
}
