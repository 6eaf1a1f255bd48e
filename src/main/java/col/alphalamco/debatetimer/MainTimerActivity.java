/*
 * Runs one chronometer screen whose hooks onCreate calls in a fixed order: appInitialize, then
 * setUpChronometer (layout, chronometer view and TimerSetting), then the hint text and the
 * buttons, which rely on that layout and setting. A three-state field follows the chronometer
 * through main-button and reset presses. On each tick the listener compares the whole elapsed
 * second with the setting's ringing times and rings the matching bell type once. The options menu
 * opens the timer manager, closing this screen through an overridable hook, or opens the feedback
 * screen.
 */
package col.alphalamco.debatetimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import col.alphalamco.debatetimer.helper.Bell;
import col.alphalamco.debatetimer.helper.TimeFormater;
import col.alphalamco.debatetimer.helper.TimerSetting;
import col.alphalamco.debatetimer.helper.TimersDbAdapter;

/**
 * The launcher and the normal debate timer: one chronometer that rings the bell of each ringing
 * time and keeps counting after the last one. Subclasses override its public methods.
 */
public class MainTimerActivity extends Activity {

	/**
	 * Assigned in setUpChronometer and read by both the tick listener and setUpHintText, so it
	 * must be set before either of them runs.
	 */
	private TimerSetting timerSetting;
	private DebateChronometer mChr;
	/**
	 * Kept in step with the chronometer by hand: only mainButtonPressed, resetButtonPressed and
	 * setUpButtons change it.
	 */
	private int chrState;

	// state of mChr
	private static final int CHRONOMETER_IDLE = 0;
	private static final int CHRONOMETER_RUNNING = 1;
	private static final int CHRONOMETER_PAUSED = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setUpChronometer calls setContentView and sets timerSetting, and the next two calls use
		// findViewById and timerSetting, so the order of these calls must stay as it is.
		appInitialize();
		setUpChronometer();
		setUpHintText();
		setUpButtons();
	}

	/*
	 * 	Start-up hook of the launcher
	 */
	public void appInitialize() {
	}

	/*
	 * 	The first normal debate timer, or the example timer when none is left
	 */
	public TimerSetting fetchTimerSetting() {
		TimersDbAdapter timersDbHelper = new TimersDbAdapter(this);
		timersDbHelper.open();
		TimerSetting timerSetting = timersDbHelper.fetchFirstTimerSetting();
		timersDbHelper.close();
		// fetchFirstTimerSetting gives null once no normal timer row is left (HelperRulesTest
		// shows this); the no-argument TimerSetting then supplies the example times of 5, 10 and
		// 15 s.
		if (timerSetting == null) {
			timerSetting = new TimerSetting();
		}
		return timerSetting;
	}

	/*
	 * 	Called once the timer manager is opened
	 */
	public void finishTimerActivity() {
		finish();
	}

	/*
	 * 	Start at rest, pause while running, continue while paused
	 */
	public void mainButtonPressed() {
		// PAUSED falls to the default branch, which continues from the kept total instead of
		// restarting from zero; any other unexpected value would also continue.
		switch (chrState) {
		case CHRONOMETER_IDLE:
			mChr.start();
			chrState = CHRONOMETER_RUNNING;
			break;
		case CHRONOMETER_RUNNING:
			mChr.pause();
			chrState = CHRONOMETER_PAUSED;
			break;
		default:
			mChr.continueTimer();
			chrState = CHRONOMETER_RUNNING;
			break;
		}
	}

	public void resetButtonPressed() {
		// reset also clears lastStruck, so bells can ring again on the next run.
		mChr.reset();
		chrState = CHRONOMETER_IDLE;
	}

	public void setUpChronometer() {
		setContentView(R.layout.activity_main_timer);
		mChr = (DebateChronometer) findViewById(R.id.chronometer);
		timerSetting = fetchTimerSetting();
		mChr.setOnChronometerTickListener(new DebateChronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(DebateChronometer chronometer) {
				// Integer division maps 5000 to 5999 ms to second 5, so about ten ticks in a row
				// match a 5 s ringing time. The lastStruck gap of more than 1000 ms keeps only the
				// first: a strike at 5000 stores 5000, a tick at 5100 gives 100 and is skipped,
				// and a tick at 10000 gives 5000 and rings.
				long milliseconds = mChr.getMilliseconds();
				/*
				 * 	-ignore multiple strike in short time
				 */
				if (timerSetting.containRingingTimeInSecs(milliseconds/1000) && milliseconds - mChr.getLastStruck() > 1000) {
					// The type is looked up with the same truncated second that matched.
					Bell.ring(getApplicationContext(), timerSetting.getRingingTypeOf(milliseconds/1000));
					mChr.setLastStruck(milliseconds);
				}
			}
		});
	}

	public void setUpHintText() {
		TextView hintText_content = (TextView) findViewById(R.id.hintTextView_content);
		String hint = "";
		// Reads the first three ringing times, so the array needs at least three entries. For the
		// example 5, 10, 15 the result is " 5 secs, 10 secs, 15 secs", where the leading space
		// comes from the empty minutes part.
		for (int i = 0; i < 3; i++) {
			hint += (i > 0 ? "," : "") + TimeFormater.formatTime(timerSetting.getRingingTime()[i],
					getString(R.string.minute),
					getString(R.string.second),
					getString(R.string.plural_s));
		}
		hintText_content.setText(hint);
	}

	public void setUpButtons() {
		chrState = CHRONOMETER_IDLE;

		ImageButton mainButton = (ImageButton) findViewById(R.id.mainButton);
		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainButtonPressed();
			}
		});

		ImageButton resetButton = (ImageButton) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetButtonPressed();
			}
		});

		ImageButton ringButton = (ImageButton) findViewById(R.id.ringButton);
		ringButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual ring always uses type 1, which the tests expect to play the first bell's
				// clip.
				Bell.ring(getApplicationContext(), 1);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_timer, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean choiceMade = true;
		switch (item.getItemId()) {
			case R.id.open_timer_manager:
				startActivity(new Intent(this, TimerManagerActivity.class));
				// The manager is started before this screen finishes; subclasses may override the
				// hook.
				finishTimerActivity();
				break;
			case R.id.send_feedback:
				startActivity(new Intent(this, UserFeedbackActivity.class));
				break;
			default:
				choiceMade = super.onMenuItemSelected(featureId, item);
				break;
		}
		return choiceMade;
	}

}
