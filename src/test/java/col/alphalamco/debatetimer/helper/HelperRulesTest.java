/*
 * Checks the helpers directly: ringing-time lookup and bell types in the example TimerSetting,
 * minute-and-second wording with plurals, and which row counts as the first normal timer.
 */
package col.alphalamco.debatetimer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

	@Test
	public void timerSettingFindsRingingTimesAndTheirTypes() {
		TimerSetting example = new TimerSetting();
		assertTrue(example.containRingingTimeInSecs(10));
		assertFalse(example.containRingingTimeInSecs(11));
		// Per this test, a fractional 15.9 matches the 15 s time, and type 100 belongs to the last
		// bell.
		assertTrue(example.containRingingTimeInSecs(15.9f));
		assertEquals(1, example.getRingingTypeOf(5));
		assertEquals(100, example.getRingingTypeOf(15f));
	}

	@Test
	public void timeFormaterWritesMinutesAndSecondsWithPlurals() {
		// 125 splits into 2 min 5 s with plurals, 61 gives singulars, 60 drops the seconds and
		// leaves a trailing space, and 0 drops the minutes and leaves a leading space.
		assertEquals("2 mins 5 secs", TimeFormater.formatTime(125L, "min", "sec", "s"));
		assertEquals("1 min 1 sec", TimeFormater.formatTime(61, "min", "sec", "s"));
		assertEquals("1 min ", TimeFormater.formatTime(60, "min", "sec", "s"));
		assertEquals(" 0 sec", TimeFormater.formatTime(0, "min", "sec", "s"));
	}

	@Test
	public void databaseFindsTheFirstNormalTimerOrNone() {
		TimersDbAdapter db = new TimersDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("Example Timer", db.fetchFirstTimerSetting().getTimerName());
		// Deleting id 1 makes Normal Debate 1 the first; deleting ids 2 and 3 leaves no normal
		// timer.
		db.deleteTimer(1);
		assertEquals("Normal Debate 1", db.fetchFirstTimerSetting().getTimerName());
		db.deleteTimer(2);
		db.deleteTimer(3);
		// Only the free debate is left
		assertNull(db.fetchFirstTimerSetting());
		db.close();
	}

}
