/*
 * Drives the timer screens in Robolectric: each test builds an activity, clicks its buttons and
 * advances the paused main looper so the chronometer's posted 100 ms ticks run, then checks
 * chronometer text, hints, toasts, vibration and the bell clips played. The media player's info
 * provider records each data source it is asked about, so `played` lists the clips in order. The
 * static helpers and `played` are also used by TimerManagerActivityTest, which is why they are
 * package-visible.
 */
package col.alphalamco.debatetimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import col.alphalamco.debatetimer.helper.Bell;
import col.alphalamco.debatetimer.helper.TimersDbAdapter;

@RunWith(RobolectricTestRunner.class)
public class TimerActivitiesTest {

	// The clips the bells played, in order (the phone's media player is told each one)
	static final List<DataSource> played = new ArrayList<>();

	@Before
	public void setUp() {
		tellThePhoneTheBellClips();
	}

	static void tellThePhoneTheBellClips() {
		// `played` is static and shared across test classes, so it is emptied before each test.
		// Each clip reports 300 ms length and no preparation delay, so a clip ends well within a
		// one-second idle.
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
	}

	static DataSource clip(int rawId) {
		// Recorded sources are compared by equality with this raw-resource URI built from the id.
		return DataSource.toDataSource("android.resource://col.alphalamco.debatetimer/" + rawId);
	}

	static void idleSeconds(double seconds) {
		// Runs each delayed post that falls due; the cast truncates, so 16.5 becomes 16500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheFirstNormalTimerOrTheExampleWhenNoneIsLeft() {
		MainTimerActivity activity = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
		assertEquals(" 5 secs, 10 secs, 15 secs", text(activity, R.id.hintTextView_content));
		assertEquals("00:00", text(activity, R.id.chronometer));

		TimersDbAdapter db = new TimersDbAdapter(activity).open();
		// Deleting ids 1 to 3 leaves only the free debate, so the example setting is used and the
		// hint stays the same.
		db.deleteTimer(1);
		db.deleteTimer(2);
		db.deleteTimer(3);
		db.close();
		activity = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
		assertEquals(" 5 secs, 10 secs, 15 secs", text(activity, R.id.hintTextView_content));
	}

	@Test
	public void normalDebateRingsEachBellOnceAndPausesContinuesAndResets() {
		MainTimerActivity activity = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
		activity.findViewById(R.id.mainButton).performClick();
		// 16.5 s passes the 5, 10 and 15 s times; each rings once despite ten ticks per second,
		// and 16500 ms shows as 00:16.
		idleSeconds(16.5);
		assertEquals(Arrays.asList(clip(R.raw.bell_ring_1), clip(R.raw.bell_ring_2), clip(R.raw.bell_ring_x)), played);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(60, shadowOf(vibrator).getMilliseconds());
		assertEquals("00:16", text(activity, R.id.chronometer));

		// The pause keeps 16500 ms, so five idle seconds change nothing; continuing for 1 s
		// reaches 17500 ms, shown as 00:17.
		activity.findViewById(R.id.mainButton).performClick();
		idleSeconds(5);
		assertEquals("00:16", text(activity, R.id.chronometer));
		activity.findViewById(R.id.mainButton).performClick();
		idleSeconds(1);
		assertEquals("00:17", text(activity, R.id.chronometer));

		activity.findViewById(R.id.resetButton).performClick();
		idleSeconds(2);
		assertEquals("00:00", text(activity, R.id.chronometer));
		activity.findViewById(R.id.mainButton).performClick();
		// After the reset, 5.5 s passes only the 5 s time, which adds a fourth clip.
		idleSeconds(5.5);
		assertEquals(4, played.size());

		activity.findViewById(R.id.ringButton).performClick();
		assertEquals(Arrays.asList(clip(R.raw.bell_ring_1), clip(R.raw.bell_ring_1)), played.subList(3, 5));

		// The type of an unused slot (-1) rings nothing: no clip (the last one has ended), no vibration
		idleSeconds(1);
		Bell.ring(activity, -1);
		assertEquals(5, played.size());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void optionsMenuOpensTheManagerClosingTheTimerAndOpensFeedback() {
		MainTimerActivity activity = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.send_feedback);
		assertEquals(UserFeedbackActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.open_timer_manager);
		assertEquals(TimerManagerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening the manager finishes the timer; opening feedback does not.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void freeDebateSwitchesSidesAndHandsTheFloorOverAtTheSecondBell() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFreeDebateTimerActivity.class)
				.putExtra("id", 4L);
		Activity activity = Robolectric.buildActivity(NewFreeDebateTimerActivity.class, intent).setup().get();
		assertEquals("2 mins ,3 mins ", text(activity, R.id.hintTextView_content));
		// The free debate screen refuses to switch before a timer runs, and a second main click
		// only toasts instead of pausing.
		activity.findViewById(R.id.switchButton).performClick();
		assertEquals("No timer is running", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.mainButton).performClick();
		activity.findViewById(R.id.mainButton).performClick();
		assertEquals("The timer has already started", ShadowToast.getTextOfLatestToast());
		idleSeconds(1.5);
		activity.findViewById(R.id.switchButton).performClick();
		assertEquals("Switched", ShadowToast.getTextOfLatestToast());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(60, shadowOf(vibrator).getMilliseconds());
		// Side 1 ran 1.5 s (00:01), side 2 then ran 2.5 s (00:02), and this switch hands the floor
		// back to side 1.
		idleSeconds(2.5);
		activity.findViewById(R.id.switchButton).performClick();
		assertEquals("00:01", text(activity, R.id.chronometer1));
		assertEquals("00:02", text(activity, R.id.chronometer2));

		// Side 1 reaches its 180 s bell after 178.5 s more, stops there and side 2 runs on
		idleSeconds(180.5);
		assertEquals(Arrays.asList(clip(R.raw.bell_ring_1), clip(R.raw.bell_ring_1), clip(R.raw.bell_ring_2)), played);
		assertEquals("03:00", text(activity, R.id.chronometer1));
		// Side 2 ran 2.5 s, then 180.5 − 178.5 = 2 s more, which totals 4.5 s and shows as 00:04.
		assertEquals("00:04", text(activity, R.id.chronometer2));
		activity.findViewById(R.id.switchButton).performClick();
		assertEquals("Could not switch: the other side has finished", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.resetButton).performClick();
		assertEquals("00:00", text(activity, R.id.chronometer1));
		assertEquals("00:00", text(activity, R.id.chronometer2));
		activity.findViewById(R.id.ringButton).performClick();
		assertEquals(clip(R.raw.bell_ring_1), played.get(3));
	}

}
