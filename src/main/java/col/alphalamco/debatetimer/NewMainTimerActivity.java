/*
 * Feeds the inherited timer screen by loading, from the timer database, the setting whose row id
 * came in the launching intent's "id" extra; appInitialize is left empty.
 */
package col.alphalamco.debatetimer;

import android.os.Build;
import android.os.Bundle;

import col.alphalamco.debatetimer.helper.TimerSetting;
import col.alphalamco.debatetimer.helper.TimersDbAdapter;

public class NewMainTimerActivity extends MainTimerActivity {

	@Override
	public void appInitialize() {
		//Do nothing
	}

	
	/*
	 * 	Retrieve the timer settings for the id passed in the intent
	 * 	return TimerSetting object
	 */
	@Override
	public TimerSetting fetchTimerSetting() {
		TimersDbAdapter timersDbHelper = new TimersDbAdapter(this);
		Long id;
		Bundle extras = getIntent().getExtras();
		id = extras.getLong("id");
		timersDbHelper.open();
		// The adapter is opened only for this lookup and closed straight after, so the returned
		// setting is used without a live connection.
		TimerSetting timerSetting = timersDbHelper.fetchTimerSettingById(id);
		timersDbHelper.close();
		return timerSetting;
	}

	@Override
	public void finishTimerActivity() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			finish();
		}
	}

}
