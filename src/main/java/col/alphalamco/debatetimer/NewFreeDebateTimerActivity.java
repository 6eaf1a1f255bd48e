/*
 * Runs a free-debate timer with two chronometers that take turns. The main button starts the first
 * chronometer, the switch button pauses the running one and continues the other, and reset zeroes
 * both. The button handlers and both tick listeners read and change the shared chrState. Each tick
 * listener rings bells from the stored timerSetting. When a chronometer reaches its second bell,
 * its listener freezes it and hands the time to the other one, after which switching is refused.
 * setUpHintText reads timerSetting, which is only assigned in setUpChronometer, so it must run
 * after it.
 */
package col.alphalamco.debatetimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import col.alphalamco.debatetimer.helper.Bell;
import col.alphalamco.debatetimer.helper.TimeFormater;
import col.alphalamco.debatetimer.helper.TimerSetting;

public class NewFreeDebateTimerActivity extends NewMainTimerActivity {

	private TimerSetting timerSetting;
	private DebateChronometer mChr1, mChr2;
	private ImageButton mainButton, switchButton, resetButton, ringButton;
	/**
	 * Holds one of the five constants below and says which chronometer should be running; the
	 * button handlers and both tick listeners read and change it.
	 */
	private int chrState;
	
	// state of the mChr1 and mChr2, counters
	private static final int CHRONOMETER_IDLE = 0;
	/**
	 * In these two states the named chronometer runs while the other is paused, and the switch
	 * button may swap them.
	 */
	private static final int CHRONOMETER_1 = 1;
	private static final int CHRONOMETER_2 = 2;
	/**
	 * Set by a tick listener once the other chronometer has rung its second bell and been frozen;
	 * switchButtonPressed falls to its default branch in these states.
	 */
	private static final int CHRONOMETER_1_ONLY = 3;
	private static final int CHRONOMETER_2_ONLY = 4;
	
	@Override
	public void mainButtonPressed() {
		switch (chrState) {
		// Only the idle state starts timing. Every other state, including the two one-only states,
		// just shows a toast and leaves everything as it is.
		case CHRONOMETER_IDLE:
			mChr1.start();
			Bell.ring(getApplicationContext(), 1);
			chrState = CHRONOMETER_1;
			break;
		default:
			Toast.makeText(this, getResources().getString(R.string.timer_already_started), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/*
	 * 		(non-Javadoc)
	 * @see col.alphalamco.debatetimer.MainTimerActivity#resetButtonPressed()
	 */
	@Override
	public void resetButtonPressed() {
		mChr1.reset();
		mChr2.reset();
		// Returning to idle is what lets the main button start chronometer 1 again.
		chrState = CHRONOMETER_IDLE;
	}
	
	/*
	 * 		Pause the running chronometer
	 * 		Continue the other one
	 */
	public void switchButtonPressed() {
		switch (chrState) {
		case CHRONOMETER_IDLE:
			Toast.makeText(this, getResources().getString(R.string.no_timer_is_running), Toast.LENGTH_LONG).show();
		break;
		case CHRONOMETER_1:
			// In state 1 or 2 the running chronometer is paused and the other continued, and
			// chrState flips so that the next press swaps them back.
			mChr1.pause();
			mChr2.continueTimer();
			chrState = CHRONOMETER_2;
			Toast.makeText(this, R.string.switched, Toast.LENGTH_LONG).show();
		break;
		case CHRONOMETER_2:
			mChr2.pause();
			mChr1.continueTimer();
			chrState = CHRONOMETER_1;
			Toast.makeText(this, R.string.switched, Toast.LENGTH_LONG).show();
		break;
		default:
			// Reached in the two one-only states, where one side has already finished.
			Toast.makeText(this, getResources().getString(R.string.could_not_switch), Toast.LENGTH_LONG).show();	
		}
	}
	

	@Override
	public void setUpChronometer() {
		setContentView(R.layout.activity_free_debate_timer);
		mChr1 = (DebateChronometer) findViewById(R.id.chronometer1);
		mChr2 = (DebateChronometer) findViewById(R.id.chronometer2);
		// Assigned here because both tick listeners and setUpHintText read it.
		timerSetting = fetchTimerSetting();
		/*
		 * 	Listen to tick, then take appropriate action
		 */
		mChr1.setOnChronometerTickListener(new DebateChronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(DebateChronometer chronometer) {
				// Dividing the milliseconds by 1000 gives the whole second looked up in the
				// setting, e.g. 120500 ms becomes 120 s.
				long milliseconds = mChr1.getMilliseconds();
				long lastStruck = mChr1.getLastStruck();
				/*
				 * 	-ignore multiple strike in short time
				 */
				if (timerSetting.containRingingTimeInSecs(milliseconds/1000) && milliseconds - lastStruck > 1000) {
						Bell.ring(getApplicationContext(), timerSetting.getRingingTypeOf(milliseconds/1000));
						mChr1.setLastStruck(milliseconds);
						if (timerSetting.getRingingTypeOf(milliseconds/1000) == 2) {		//2 stands for second ring
							mChr1.pause();
							// Pins the display to the second-bell time in milliseconds, so that a
							// setting of 240 s shows 240000 ms even if the tick came slightly
							// late.
							mChr1.manualUpdateText(timerSetting.getRingingTime()[1] * 1000);
							// CHRONOMETER_1_ONLY means chronometer 2 already hit its own second
							// bell, so there is nothing left to hand over. Otherwise chronometer 2
							// continues and becomes the only active side.
							if (chrState != CHRONOMETER_1_ONLY) {					// Capture it in case of 
								mChr2.continueTimer();								// other changes
								chrState = CHRONOMETER_2_ONLY;
							}
						}
				}
			}
		});
		// Mirrors the listener above with the two chronometers' roles swapped.
		mChr2.setOnChronometerTickListener(new DebateChronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(DebateChronometer chronometer) {
				long milliseconds = mChr2.getMilliseconds();
				long lastStruck = mChr2.getLastStruck();
				/*
				 * 	-ignore multiple strike in short time
				 */
				if (timerSetting.containRingingTimeInSecs(milliseconds/1000) && milliseconds - lastStruck > 1000) {
					Bell.ring(getApplicationContext(), timerSetting.getRingingTypeOf(milliseconds/1000));
					mChr2.setLastStruck(milliseconds);
					if (timerSetting.getRingingTypeOf(milliseconds/1000) == 2) {		//2 stands for second ring
						mChr2.pause();
						mChr2.manualUpdateText(timerSetting.getRingingTime()[1] * 1000);
						if (chrState != CHRONOMETER_2_ONLY) {					// Capture it in case of
							mChr1.continueTimer();								// other changes
							chrState = CHRONOMETER_1_ONLY;
						}
					}
				}
			}
		});
	}

	@Override
	public void setUpHintText() {
		TextView hintText_content = (TextView) findViewById(R.id.hintTextView_content);
		// Joins the first and second bell times, slots 0 and 1 of the ringing-time array, with a
		// comma.
		hintText_content.setText(TimeFormater.formatTime(timerSetting.getRingingTime()[0],
				getString(R.string.minute),
				getString(R.string.second),
				getString(R.string.plural_s))
			+ ","
			+ TimeFormater.formatTime(timerSetting.getRingingTime()[1],
					getString(R.string.minute),
					getString(R.string.second),
					getString(R.string.plural_s)));
	}

	@Override
	public void setUpButtons() {
		// Every new set of buttons starts from idle, so the first press of the main button starts
		// chronometer 1.
		chrState = CHRONOMETER_IDLE;
		
		mainButton = (ImageButton) findViewById(R.id.mainButton);
		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainButtonPressed();
			}
		});
		
		switchButton = (ImageButton) findViewById(R.id.switchButton);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchButtonPressed();
				// The vibration runs after every switch press, even a refused one. It is on unless
				// the preference turns it off, and lasts 60 ms unless another length is stored.
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (sharedPref.getBoolean("vibrate_freedebate_switch", true)) {
					int length = sharedPref.getInt("vibration_length", 60);
					Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(length);
				}
			}
		});
		
		resetButton = (ImageButton) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetButtonPressed();
			}
		});
		
		ringButton = (ImageButton) findViewById(R.id.ringButton);
		ringButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A manual type-1 bell that leaves both chronometers and chrState as they are.
				Bell.ring(getApplicationContext(), 1);
			}
		});	
	}

}
