package asia.sejong.comicpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.notification.ErrorNotificationReceiveActivity;
import asia.sejong.android.common.notification.NotificationService;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.util.DownloadFile;
import asia.sejong.android.common.ui.viewer.widget.AnimatedWaitMessageViewer;
import asia.sejong.android.common.util.LogUtil;
import asia.sejong.comicpal.activity.Main2Activity;
import asia.sejong.comicpal.activity.Main3Activity;
import asia.sejong.comicpal.activity.Test1Activity;
import asia.sejong.comicpal.activity.home.HomeActivity;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void appInfoShowsLogoAndCreditsAndItsButtonsOpenTheirPages() {
        HomeActivity home = App.home().get();
        App.tab(home, 3);
        android.view.View root = home.getWindow().getDecorView();
        assertNotNull(App.text(root, Messages.info_copyright));

        ComicpalApplication application = (ComicpalApplication) RuntimeEnvironment.getApplication();
        String[] icons = {ComicpalApplication.ICON_mail, ComicpalApplication.ICON_twitter, ComicpalApplication.ICON_facebook};
        String[] schemes = {"mailto", "https", "https"};
        for (int i = 0; i < icons.length; i++) {
            // Each contact icon is found by comparing bitmap identity with application.getIcon for
            // its key; clicking it must start an ACTION_VIEW intent with the matching scheme,
            // mailto for mail and https for the other two.
            for (ImageView view : App.all(root, ImageView.class)) {
                if (view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() == application.getIcon(icons[i])) {
                    view.performClick();
                }
            }
            // If no ImageView matched, no intent was started and the next line fails on null.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(schemes[i], intent.getData().getScheme());
        }
    }

    @Test
    public void errorNotificationOpensTheMessageScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The notification's content PendingIntent must target ErrorNotificationReceiveActivity,
        // and building that activity from the saved intent must show the exception's class and
        // message in its first TextView.
        NotificationService.sendErrorNotification(new IllegalStateException("disk on fire"), "msg", context);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ErrorNotificationReceiveActivity.class.getName(), tap.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ErrorNotificationReceiveActivity.class, tap).setup().get();
        TextView text = App.first(screen.getWindow().getDecorView(), TextView.class);
        assertTrue(text.getText().toString().contains("IllegalStateException: disk on fire"));
    }

    @Test
    public void sendMailDeliversBothStackTracesOverSmtp() throws Exception {
        // Port 0 lets GreenMail bind a free port, which getSmtp().getPort() reads back for the
        // port property.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // the account's password is a setting, and the server checks it
        smtp.setUser("sender@mailer.example", "sender@mailer.example", "set-here");
        try {
            // LogUtil.sendMail reads the password, host, port and SSL flag from these properties;
            // SSL is off because the local server speaks plain SMTP.
            System.setProperty("gmail.password", "set-here");
            System.setProperty("gmail.smtp.host", "127.0.0.1");
            System.setProperty("gmail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            System.setProperty("gmail.smtp.ssl", "false");
            LogUtil.sendMail(new Throwable("caller here"), new IllegalArgumentException("cause here"));

            // Waits up to 5000 ms for one message; its body must hold the caller's throwable and
            // the cause with its class name.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            String body = (String) mail.getContent();
            assertTrue(body.contains("caller here"));
            assertTrue(body.contains("IllegalArgumentException: cause here"));
        } finally {
            // Clearing the properties keeps later tests from sending to this server.
            System.clearProperty("gmail.smtp.host");
            System.clearProperty("gmail.smtp.port");
            System.clearProperty("gmail.smtp.ssl");
            System.clearProperty("gmail.password");
            smtp.stop();
        }
    }

    @Test
    public void downloadFileWritesTheUrlAndShowsAnErrorForADeadOne() throws Exception {
        // The served content is a 300x200 PNG, compared byte for byte with the written file.
        byte[] content = App.png(300, 200, java.awt.Color.ORANGE);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.png", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book.png";
        HomeActivity home = App.home().get();
        File out = new File(home.getFilesDir(), "book.png");
        try {
            ProgressDialog progress = new ProgressDialog(home);
            AsyncTask<?, ?, ?> download = new DownloadFile(home, out.getPath(), progress).execute(url);
            // The progress dialog is shown as soon as execute returns and dismissed once the task
            // has finished.
            assertTrue(progress.isShowing());
            App.waitUntil(() -> download.getStatus() == AsyncTask.Status.FINISHED);
            assertArrayEquals(content, Files.readAllBytes(out.toPath()));
            assertFalse(progress.isShowing());
        } finally {
            server.stop(0);
        }

        // The second download runs after server.stop, so the URL is dead: the progress must be
        // dismissed and an alert must show the download error text followed by an opening
        // parenthesis.
        ProgressDialog deadProgress = new ProgressDialog(home);
        AsyncTask<?, ?, ?> dead = new DownloadFile(home, out.getPath(), deadProgress).execute(url);
        App.waitUntil(() -> dead.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(deadProgress.isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(Messages.error_occured_during_download + "("));
    }

    @Test
    public void waitMessageDotsCycleUntilTheCallbackAndAnEndlessOneStopsWithItsScreen() {
        AnimatedWaitMessageViewer viewer = new AnimatedWaitMessageViewer(App.home().get());
        viewer.setWaitMessage("Wait");
        final boolean[] ended = {false};
        // With 3 and 10 the callback runs and the text is left as Wait followed by two dots.
        viewer.startAnimation(3, 10, new UICommand("ended") {
            @Override
            protected Status executeTask() {
                ended[0] = true;
                return Status.OK;
            }
        });
        App.waitUntil(() -> ended[0]);
        assertEquals("Wait..", App.first(viewer.getView(), TextView.class).getText().toString());

        // an endless animation's timer thread ends when its screen finishes
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        viewer.startAnimation(0, 10);
        viewer.onPause(true);
        // java.util.Timer names its threads Timer- plus a number; the wait ends once no new such
        // thread remains after onPause(true).
        App.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    @Test
    public void demoScreensListTheirSixItems() {
        // Each demo screen must list six items, the sixth being the string item6.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(Test1Activity.class, Main2Activity.class, Main3Activity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ListView list = App.first(activity.getWindow().getDecorView(), ListView.class);
            assertEquals(6, list.getAdapter().getCount());
            assertEquals("item6", list.getAdapter().getItem(5));
        }
    }
}
