package asia.sejong.comicpal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import asia.sejong.Messages;
import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.activity.intro.SplashActivity;

import com.actionbarsherlock.app.ActionBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToHomeWithFourTabs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ActionBar bar = home.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals(Messages.TAB_TITLE_MANHWABANG, bar.getTabAt(0).getText());
        assertEquals(Messages.TAB_TITLE_MANHWA_SEARCH, bar.getTabAt(1).getText());
        assertEquals(Messages.TAB_TITLE_MANHWA_TRANSFER, bar.getTabAt(2).getText());
        assertEquals(Messages.TAB_TITLE_APP_INFO, bar.getTabAt(3).getText());
    }
}
