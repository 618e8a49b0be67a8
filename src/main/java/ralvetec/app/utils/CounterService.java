package ralvetec.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import ralvetec.app.Activity.actSpreadSheet;

/**
 * Stopwatch behind the take timer. While it runs it broadcasts action "ralvetec.app.actSpreadSheet"
 * every 100 ms with the int extra "time" (elapsed ms) and keeps actSpreadSheet.TIME current. It
 * resumes from Constants.pauseTime, so a Start after a Pause goes on from the paused time.
 */
public class CounterService extends Service {

    public static final String ACTION = "ralvetec.app.actSpreadSheet";
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long base;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int time = (int) (SystemClock.elapsedRealtime() - base);
            actSpreadSheet.TIME = time;
            sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("time", time));
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        base = SystemClock.elapsedRealtime() - Constants.pauseTime;
        tick.run();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
