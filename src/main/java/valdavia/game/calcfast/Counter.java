/*
 * Countdown timer that runs on Handler messages instead of a separate thread. start fixes a stop
 * time on the elapsedRealtime clock and posts the first message. Each message then either calls
 * onFinish or calls onTick and schedules the next message. cancel sets a flag and removes pending
 * messages. The Handler is built with the no-argument constructor, so it binds to the Looper of
 * the thread that creates the Counter. Both cancel and start lock the instance, as does message
 * handling, so a cancel never lands halfway through a tick.
 */
package valdavia.game.calcfast;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class Counter
{
    private final long millisecondsUntilFinnished;
    private final long intervalInMilliseconds;

    /**
     * Checked at the top of every message, because removeMessages cannot stop a message that is
     * already being handled.
     */
    private boolean timerCancelled = false;

    private static final int MSG = 1;

    public Counter(long millisecondsUntilFinnished, long intervalInMilliseconds)
    {
        this.millisecondsUntilFinnished = millisecondsUntilFinnished;
        this.intervalInMilliseconds = intervalInMilliseconds;
    }
    public abstract void onTick(long millisecondsUntilFinnished);
    public abstract void onFinish();

    /**
     * Absolute end time on the elapsedRealtime clock, so changes to the wall clock do not move it.
     */
    private long mStopTimeInFuture;

    public final synchronized void cancel()
    {
        timerCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Clears the cancel flag, so a cancelled counter can be started again. A duration of zero or
     * less calls onFinish at once and posts no message. Returns this so a call can be chained
     * after the constructor.
     */
    public final synchronized Counter start()
    {
        timerCancelled = false;
        if (millisecondsUntilFinnished <= 0)
        {
            onFinish();
        }
        else
        {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + millisecondsUntilFinnished;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }



    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            synchronized (Counter.this)
            {
                if (timerCancelled)
                {
                    return;
                }

                // Remaining time is measured fresh on each message, so late deliveries shorten the
                // countdown rather than stretching it.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0)
                {
                    onFinish();
                }
                else
                {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Waits one interval, or only the time left when that is shorter, less the time
                    // spent in onTick; if that ran past one or more intervals, whole intervals are
                    // added until the delay is non-negative. Example: interval 1000, onTick took
                    // 2300, delay -1300 becomes 700.
                    long delay = lastTickStart + Math.min(millisLeft, intervalInMilliseconds) - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += intervalInMilliseconds;

                    sendMessageDelayed(obtainMessage(MSG), delay);

                }
            }
        }
    };
}
