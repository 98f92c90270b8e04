/*
 * Wait-message overlay that animates trailing dots with a java.util.Timer. startAnimation saves
 * the current message, and a RemindTask then fires every tickDelay ms, posting a UI command that
 * redraws the saved message with dots. When a positive tick count runs out, it cancels the timer
 * and runs the optional callback through the application. A tick count of 0 keeps ticking until
 * cancelTimer, which onPause calls when finishing.
 */
package asia.sejong.android.common.ui.viewer.widget;

import android.content.Context;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;

import java.util.Timer;
import java.util.TimerTask;

public class AnimatedWaitMessageViewer extends WaitMessageViewer {
    private Timer timer;
    private CharSequence baseMessage;

    public AnimatedWaitMessageViewer(Context context) {
        super(context);
    }

    public void startAnimation(int tickCount, int tickDelay) {
        startAnimation(tickCount, tickDelay, null);
    }

    public void startAnimation(int tickCount, int tickDelay, Command callback) {
        // Stops any earlier animation so it no longer ticks over this one.
        cancelTimer();
        baseMessage = getWaitMessage();
        timer = new Timer();
        // Zero initial delay makes the first tick immediate; ticks run on the Timer thread, so
        // text changes are posted as UICommands.
        timer.schedule(new RemindTask(tickCount, callback), 0, tickDelay);
    }

    private void tickWork(int tickCount){
        getApplication().run(new UICommand("AnimatedWaitMessageViewer.tickWork") {
            @Override
            protected Status executeTask() {
                StringBuilder message = new StringBuilder();
                // Dots are appended to the text shown when the animation started, so they cycle.
                message.append(baseMessage);
                // For a count of 5 the ticks show 3, 2, 1, 3, 2 dots. An endless run counts 0, -1,
                // -2, and because Java's remainder keeps the sign, it shows 1, 0, 0 dots.
                int waitPos = (tickCount%3)+1;
                for (int i = 0; i < waitPos; i++)
                    message.append(".");
                setWaitMessage(message.toString());
                return Status.OK;
            }
        });
    }

    /** Stops the animation; an endless one (tick count 0) runs until this is called. */
    public void cancelTimer() {
        // A cancelled Timer cannot be reused, which is why startAnimation creates a new one each
        // time.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onPause(boolean isFinishing) {
        // Only a finishing pause stops the timer; an ordinary pause keeps it running.
        if (isFinishing) cancelTimer();
    }

    /**
     * Inner class, so it can reach the viewer's tickWork, cancelTimer and application.
     */
    class RemindTask extends TimerTask {
        private boolean endless;
        private int tickCount;
        private Command callback;

        RemindTask(int tickCount, Command callback) {
            super();
            this.tickCount = tickCount;
            // a tick count of zero animates until cancelled
            this.endless = tickCount == 0;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A finite count reaching zero ends the run. The endless flag keeps a count that
            // started at 0 going as it turns negative.
            if (tickCount <= 0 && !endless) {
                cancelTimer();
                // The callback is posted after the timer is cancelled, so it runs once.
                if (callback != null) getApplication().run(callback);
            } else {
                tickWork(tickCount);
                tickCount--;
            }
        }
    }
}
