package col.alphalamco.debatetimer;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the elapsed time as mm:ss. While running it ticks every 100 ms: each tick updates the
 * text, then calls the listener.
 */
public class DebateChronometer extends TextView {

	public interface OnChronometerTickListener {
		void onChronometerTick(DebateChronometer chronometer);
	}

	private static final int TICK_MILLIS = 100;
	private final Handler handler = new Handler();
	private OnChronometerTickListener onChronometerTickListener;
	private boolean running;
	// SystemClock time at which the elapsed total was zero
	private long base;
	private long milliseconds;
	private long lastStruck;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			milliseconds = SystemClock.elapsedRealtime() - base;
			manualUpdateText(milliseconds);
			if (onChronometerTickListener != null) {
				onChronometerTickListener.onChronometerTick(DebateChronometer.this);
			}
			// The listener may have paused it
			if (running) {
				handler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public DebateChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		manualUpdateText(0);
	}

	public void setOnChronometerTickListener(OnChronometerTickListener listener) {
		onChronometerTickListener = listener;
	}

	/*
	 * 	Count from zero
	 */
	public void start() {
		milliseconds = 0;
		continueTimer();
	}

	/*
	 * 	Stop, keeping the elapsed total
	 */
	public void pause() {
		if (running) {
			milliseconds = SystemClock.elapsedRealtime() - base;
			running = false;
			handler.removeCallbacks(tick);
		}
	}

	/*
	 * 	Count on from the elapsed total
	 */
	public void continueTimer() {
		base = SystemClock.elapsedRealtime() - milliseconds;
		running = true;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, TICK_MILLIS);
	}

	public void reset() {
		running = false;
		handler.removeCallbacks(tick);
		milliseconds = 0;
		lastStruck = 0;
		manualUpdateText(0);
	}

	public long getMilliseconds() {
		return milliseconds;
	}

	public long getLastStruck() {
		return lastStruck;
	}

	public void setLastStruck(long inLastStruck) {
		lastStruck = inLastStruck;
	}

	public void manualUpdateText(long inMilliseconds) {
		long secs = inMilliseconds / 1000;
		setText(String.format("%02d:%02d", secs / 60, secs % 60));
	}

}
