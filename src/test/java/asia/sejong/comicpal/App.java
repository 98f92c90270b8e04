/*
 * Drives the app under Robolectric as a user would, from the splash through home to an opened
 * book, and builds test books as zips of PNG pages. Each step ends in settle, which waits until
 * the application's executor and the main looper have both stayed idle, so background work and
 * posted UI updates are done before assertions. Waits go through waitUntil, which idles the main
 * looper between checks and fails after ten seconds. The view helpers search a view tree depth
 * first, by type or by exact text.
 */
package asia.sejong.comicpal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.activity.intro.SplashActivity;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app as a user would, from SplashActivity, and makes test books. */
public final class App {
    private App() {
    }

    /** The comic folder on mounted external storage. */
    public static File comicFolder() {
        // Storage is marked mounted before NavigatorConstants builds the path; mkdirs creates the
        // folder and does nothing if it already exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(NavigatorConstants.getComicpalFolder());
        folder.mkdirs();
        return folder;
    }

    /** A zip in dir whose entries are PNG pages of the given width and height pairs. */
    public static File book(File dir, String name, int... sizes) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // sizes holds width and height pairs, so an odd count makes sizes[i + 1] throw; pages
            // are named p00.png, p01.png and so on, and the red value 40 * page % 256 tells them
            // apart, e.g. page 7 gets 24.
            for (int i = 0; i < sizes.length; i += 2) {
                zip.putNextEntry(new ZipEntry(String.format("p%02d.png", i / 2)));
                zip.write(png(sizes[i], sizes[i + 1], new Color(40 * (i / 2) % 256, 90, 160)));
                zip.closeEntry();
            }
        }
        return file;
    }

    public static byte[] png(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The intent the splash sends after its delay. */
    public static Intent splash() {
        comicFolder();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper clock by 1100 ms lets the splash's delayed start run; the next
        // started activity is the intent it sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(splash).getNextStartedActivity();
    }

    public static ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, splash()).setup();
        settle();
        return controller;
    }

    /** Starts the app and taps the first book of the shelf, as a user opens a book. */
    public static ActivityController<ComicViewActivity> openFirstBook() {
        HomeActivity home = home().get();
        GridView grid = first(home.getWindow().getDecorView(), GridView.class);
        // The shelf fills after home starts, so the tap waits for a first grid child.
        waitUntil(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // 500 ms of looper time lets the click's posted work run before the started intent is read
        // and the reader is built from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ActivityController<ComicViewActivity> controller = Robolectric
                .buildActivity(ComicViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the application's pool and the looper are both idle. */
    public static void settle() {
        ThreadPoolExecutor pool = pool();
        // a task just handed to a new pool thread is not counted yet: idle must last a while
        int[] idleChecks = {0};
        // Idle means no busy command thread, an empty pool queue and an idle looper; each idle
        // check bumps the counter and returns true at the fifth in a row, while a busy check
        // resets it to 0, and 0 > 0 makes that branch false. With waitUntil's 10 ms sleeps, idle
        // must last across five checks.
        waitUntil(() -> (!commandRunning() && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle()) ? ++idleChecks[0] >= 5 : (idleChecks[0] = 0) > 0);
    }

    /** Whether a pool thread runs a command other than a Bluetooth connection's endless read loop. */
    private static boolean commandRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // Names ending in " thread running..." count as busy; the two Bluetooth socket
            // prefixes are left out so an open connection does not keep settle waiting until it
            // times out.
            if (name.endsWith(" thread running...") && !name.startsWith("BluetoothServerSocket")
                    && !name.startsWith("BluetoothClientSocket")) {
                return true;
            }
        }
        return false;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs work posted to the main looper, and the condition is
            // checked before the deadline, so it is always tried at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ThreadPoolExecutor pool() {
        try {
            // Reads the private executor field of GayaApplication on the running application; a
            // missing field fails the test with an AssertionError.
            Field field = asia.sejong.android.common.GayaApplication.class.getDeclaredField("executor");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Pre-order: a view is checked before its children, so first returns the earliest match in
        // tree order, and throws IndexOutOfBoundsException when nothing matches.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    public static <T extends View> T first(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /** Selects a tab of the home screen, as a tap on it does. */
    public static void tab(HomeActivity home, int index) {
        home.getSupportActionBar().setSelectedNavigationItem(index);
        settle();
    }

    /** Taps the list row that shows this text. */
    public static void click(View root, String text) {
        View row = text(root, text);
        // Climbs to the direct child of the AdapterView, the row view that getPositionForView and
        // performItemClick expect; a text that is not found leaves row null, and this throws a
        // NullPointerException.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** A TextView with exactly this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // contentEquals compares characters, so styled text matches as well, but only as the
            // whole text, never as a part of it.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
