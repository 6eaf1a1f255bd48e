/*
 * Tests the timer manager list: each test opens a fresh manager and idles the looper before
 * driving its menus, creation dialogs, action mode and row taps. It checks toasts, started intents
 * and the timer names read straight from the adapter's cursors. The expected names show four
 * starting rows: Example Timer, Normal Debate 1, Normal Debate 2 and Free Debate, with ids 1 to 4.
 */
package col.alphalamco.debatetimer;

import static col.alphalamco.debatetimer.TimerActivitiesTest.clip;
import static col.alphalamco.debatetimer.TimerActivitiesTest.played;
import static col.alphalamco.debatetimer.TimerActivitiesTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import col.alphalamco.debatetimer.helper.TimerSetting;
import col.alphalamco.debatetimer.helper.TimersDbAdapter;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerActivityTest {

	private TimerManagerActivity activity;

	@Before
	public void openTheManager() {
		// `played` is shared and static, so it is cleared here as well as in TimerActivitiesTest.
		TimerActivitiesTest.tellThePhoneTheBellClips();
		activity = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
		// Runs pending main-thread work so the list holds its rows before names() reads the
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each name is followed by ";", in adapter order, so an empty list gives "".
	 */
	private String names() {
		ListAdapter adapter = activity.getListAdapter();
		String names = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor row = (Cursor) adapter.getItem(i);
			names += row.getString(row.getColumnIndex("timer_name")) + ";";
		}
		return names;
	}

	/*
	 * 	Fills the fields of the latest dialog, tries its test bells and presses Create
	 */
	private void create(int menuId, String... fields) {
		shadowOf(activity).clickMenuItem(menuId);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The ids are in field order; a free debate passes three fields, so the last-bell field is
		// left unset. Test-bell buttons are clicked only if that dialog has them.
		int[] ids = {R.id.timer_name, R.id.bell1_time, R.id.bell2_time, R.id.lastbell_time};
		for (int i = 0; i < fields.length; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
		}
		for (int id : new int[] {R.id.testBell_1, R.id.testBell_2, R.id.testBell_x}) {
			if (dialog.findViewById(id) != null) {
				dialog.findViewById(id).performClick();
			}
		}
		// The positive button is Create; the idle lets the list refresh before names() is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogsCreateNormalAndFreeTimersAndAnEmptyTimeSavesNothing() {
		create(R.id.new_normal_debate, "Semi final", "60", "120", "130");
		assertEquals(Arrays.asList(clip(R.raw.bell_ring_1), clip(R.raw.bell_ring_2), clip(R.raw.bell_ring_x)), played);
		create(R.id.new_free_debate, "Open floor", "30", "60");
		assertEquals("Timer added", ShadowToast.getTextOfLatestToast());
		// An empty second-bell field saves nothing, so only six rows are listed.
		create(R.id.new_normal_debate, "Final", "60", "", "130");
		assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
		assertEquals("Example Timer;Normal Debate 1;Normal Debate 2;Free Debate;Semi final;Open floor;", names());

		TimersDbAdapter db = new TimersDbAdapter(activity).open();
		// The two saved timers get ids 5 and 6, after the four starting rows.
		TimerSetting normal = db.fetchTimerSettingById(5L);
		TimerSetting free = db.fetchTimerSettingById(6L);
		db.close();
		assertEquals(TimerSetting.NORMAL_DEBATE, normal.getTimerType());
		// A normal timer stores three times plus -1 with types 1, 2 and 100; a free timer stores
		// two times with types 1 and 2.
		assertArrayEquals(new long[] {60, 120, 130, -1}, normal.getRingingTime());
		assertArrayEquals(new long[] {1, 2, 100, -1}, normal.getRingingType());
		assertEquals(TimerSetting.FREE_DEBATE, free.getTimerType());
		assertArrayEquals(new long[] {30, 60, -1, -1}, free.getRingingTime());
		assertArrayEquals(new long[] {1, 2, -1, -1}, free.getRingingType());
	}

	@Test
	public void checkedRowsAreDeletedFromTheActionBarAndALongPressedOneFromItsMenu() {
		// Checking rows 0 and 2 (Example Timer and Normal Debate 2) titles the action mode "2
		// Selected".
		activity.getListView().setItemChecked(0, true);
		activity.getListView().setItemChecked(2, true);
		// The ListView keeps its action mode in a private field, so it is read by reflection.
		ActionMode mode = ReflectionHelpers.getField(activity.getListView(), "mChoiceActionMode");
		assertEquals("2 Selected", mode.getTitle());
		mode.getMenu().performIdentifierAction(R.id.delete_timer, 0);
		assertEquals("2 timers deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Normal Debate 1;Free Debate;", names());

		// Android 2.3 and older: the long-pressed row's context menu
		activity.onContextItemSelected(new RoboMenuItem(R.id.timer_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// A null view at position 0 with row id 2; the delete goes by that id, which
				// removes Normal Debate 1.
				return new AdapterView.AdapterContextMenuInfo(null, 0, 2L);
			}
		});
		assertEquals("Timer deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Free Debate;", names());
	}

	@Test
	public void tappingARowOpensThatTimerInItsOwnScreen() {
		// Position 3 is the free debate with id 4; the manager finishes with the right-slide-in
		// animation.
		shadowOf(activity.getListView()).performItemClick(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewFreeDebateTimerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4L, intent.getLongExtra("id", 0));
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.right_slide_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

		// A new manager is built because the first has finished; position 1 opens Normal Debate 1,
		// whose times are 180, 240 and 255 s.
		TimerManagerActivity manager = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(manager.getListView()).performItemClick(1);
		intent = shadowOf(manager).getNextStartedActivity();
		assertEquals(NewMainTimerActivity.class.getName(), intent.getComponent().getClassName());
		NewMainTimerActivity timer = Robolectric.buildActivity(NewMainTimerActivity.class, intent).setup().get();
		assertEquals("3 mins ,4 mins ,4 mins 15 secs", text(timer, R.id.hintTextView_content));
	}

	@Test
	public void oregonStyleIsComingSoon() {
		shadowOf(activity).clickMenuItem(R.id.new_oregon_debate);
		assertEquals("Oregon style is coming soon", ShadowToast.getTextOfLatestToast());
	}

}
