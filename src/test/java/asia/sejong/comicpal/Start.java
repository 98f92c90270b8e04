/*
 * Launches the app as a user would see it: the splash screen starts, and the HomeActivity intent
 * it sends is used to build the home screen. The home screen gets about five seconds of real time
 * and looper work to load. The test then prints each tab's title, draws the decor view into a
 * bitmap and writes it as a PNG, printing the file's absolute path. It asserts nothing, so it
 * records output rather than checking it.
 */
package asia.sejong.comicpal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.activity.intro.SplashActivity;

import com.actionbarsherlock.app.ActionBar;
import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start under Robolectric, its host: SplashActivity, then the HomeActivity it starts;
 * prints the tab titles and saves target/screens/home.png. Run by the README's start command only.
 * The Dropbox stand-in's account is stubs/dropbox-account unless -Ddropbox.account.folder names another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // the Dropbox stand-in's account: the sample folder, unless the command names another
        if (System.getProperty(DropboxAPI.ACCOUNT_FOLDER_PROPERTY) == null) {
            // Set only when the property is absent, so a value passed on the command line takes
            // precedence.
            System.setProperty(DropboxAPI.ACCOUNT_FOLDER_PROPERTY, "stubs/dropbox-account");
        }
        // External storage is reported as mounted before the splash is built, so the splash
        // continues to the home screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 1.1 s, so the splash's delayed start of the next activity runs
        // and can be read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent home = shadowOf(splash).getNextStartedActivity();

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = controller.get();
        // Fifty rounds of a 100 ms real sleep followed by a looper idle, about 5 s, so background
        // loading can post its results to the main thread and have them run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ActionBar bar = activity.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + bar.getTabAt(i).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // A bitmap the size of the laid-out decor view, drawn by the view itself, so the image
        // shows what is on screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screen = new File("target/screens/home.png");
        // Creates target/screens when needed; without it the FileOutputStream below would fail.
        screen.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getAbsolutePath());
    }
}
