/*
 * Shows the time elapsed since the view was built as minutes:seconds:milliseconds. start() marks
 * the clock as started, and updateRunning runs it only while it is started and the window is
 * visible. While running, the handler refreshes the text every 100 ms; losing visibility or
 * detaching removes the pending message. The base never resets, so showing the view again picks up
 * the real elapsed time.
 */
package ralvetec.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.TimeUnit;

public class Chronometer extends AppCompatTextView {
    private long mBase;
    private boolean mRunning;
    private boolean mStarted;
    private boolean mVisible;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * view. Each message refreshes the text and re-posts itself with code 2, the code
     * updateRunning removes.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, 2), 100);
            }
        }

    };

    public Chronometer(Context context) {
        this(context, null, 0);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBase = SystemClock.elapsedRealtime();
        updateText(mBase);
    }

    /**
     * Counts from the base, which stays the construction time; ticks while the view is visible.
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    private void dispatchChronometerTick(){

    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * Splits elapsed milliseconds into whole minutes, leftover seconds and leftover millis. For
     * example, 75,250 ms gives 1, 15 and 250, shown as "01:15:250". Minutes do not wrap into
     * hours.
     */
    private synchronized void updateText(long now){
        long millis = now - mBase;
        long MINUTES = TimeUnit.MILLISECONDS.toMinutes(millis);
        long SECONDS = TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        long MILLIS  = TimeUnit.MILLISECONDS.toMillis(millis) -
                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millis));
        String min = String.format("%02d",(int)(MINUTES));
        String sec = String.format("%02d", (int)(SECONDS));
        String mil = String.format("%03d", (int) (MILLIS));

        setText(min+":"+sec+":"+mil);
    }

    /**
     * Acts only when the wanted state changes, so repeated calls never queue a second message
     * chain.
     */
    private void updateRunning(){
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                mHandler.sendMessageDelayed(Message.obtain(mHandler, 2), 100);
            } else {
                mHandler.removeMessages(2);
            }
            mRunning = running;
        }
    }
}
