package draw.dlwapp.rangolidraw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the main looper's clock and the user's finger. */
public class Ui {

    /** Runs ms of main-looper time frame by frame, so that animations play as they would. */
    public static void run(long ms) {
        // Each frame is 16 ms, and the time rounds up to whole frames: run(100) plays 7 frames, or
        // 112 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets background work (AsyncTask, Glide) post back until done says so, for at most 20 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // The real sleep gives background threads time, and run then delivers what they
            // posted. After 400 rounds it returns without failing, and the caller's assertion
            // reports the failure.
            Thread.sleep(20);
            run(50);
        }
    }

    /** One finger drawn in a straight line over view, in its own coordinates. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten equal moves 10 ms apart, then the up at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
