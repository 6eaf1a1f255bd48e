/*
 * Stores timer settings in one SQLite table with fixed columns for four ringing slots, and
 * converts between rows and TimerSetting objects. open() must run before any query, insert or
 * delete, because it creates the helper and gets the writable database. makeDbArgs flattens a
 * setting into column values, and parseCursorIntoTimerSetting rebuilds one from a cursor's current
 * row. On first open the helper creates the table and seeds four example timers.
 */
package col.alphalamco.debatetimer.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimersDbAdapter {

	public static final String KEY_ROWID = "id";
	public static final String KEY_TIMER_NAME = "timer_name";
	public static final String KEY_TIMER_TYPE = "timer_type";
	public static final String KEY_RINGING_TIME_1 = "ringing_time_1";
	public static final String KEY_RINGING_TIME_2 = "ringing_time_2";
	public static final String KEY_RINGING_TIME_3 = "ringing_time_3";
	public static final String KEY_RINGING_TIME_4 = "ringing_time_4";
	public static final String KEY_RINGING_TYPE_1 = "ringing_type_1";
	public static final String KEY_RINGING_TYPE_2 = "ringing_type_2";
	public static final String KEY_RINGING_TYPE_3 = "ringing_type_3";
	public static final String KEY_RINGING_TYPE_4 = "ringing_type_4";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "timers";
	private static final String DATABASE_CREATE_SCRIPT = "create table "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " integer primary key autoincrement not null, "
			+ KEY_TIMER_NAME + " text not null, " + KEY_TIMER_TYPE
			+ " integer, " + KEY_RINGING_TIME_1 + " integer, "
			+ KEY_RINGING_TIME_2 + " integer, " + KEY_RINGING_TIME_3
			+ " integer, " + KEY_RINGING_TIME_4 + " integer, "
			+ KEY_RINGING_TYPE_1 + " integer, " + KEY_RINGING_TYPE_2
			+ " integer, " + KEY_RINGING_TYPE_3 + " integer, "
			+ KEY_RINGING_TYPE_4 + " integer);";

	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper databaseHelper;
	private SQLiteDatabase database;

	private final Context mCtx;

	/**
	 * Being a non-static inner class, it can call the enclosing adapter's makeDbArgs from
	 * onCreate.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper runs this only when the database file does not yet exist, during the
		 * first getWritableDatabase call. The table must be created before the rows are inserted.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_SCRIPT);

			// Fill in some default data rows for new installations.

			ContentValues firstDbRow = makeDbArgs(new TimerSetting());
			ContentValues Normal1 = makeDbArgs(new TimerSetting(
					"Normal Debate 1", TimerSetting.NORMAL_DEBATE, new long[] {
							180, 240, 255, -1 }, new long[] { 1, 2, 3, -1 }));
			ContentValues Normal2 = makeDbArgs(new TimerSetting(
					"Normal Debate 2", TimerSetting.NORMAL_DEBATE, new long[] {
							210, 270, 285, -1 }, new long[] { 1, 2, 3, -1 }));
			ContentValues Free1 = makeDbArgs(new TimerSetting("Free Debate",
					TimerSetting.FREE_DEBATE, new long[] { 120, 180, -1, -1 },
					new long[] { 1, 2, -1, -1 }));

			// In a fresh table the autoincrement ids start at 1, so the example timer gets id 1,
			// and fetchFirstTimer returns it while it is the lowest-id normal-debate row.
			db.insert(DATABASE_TABLE, null, firstDbRow);
			db.insert(DATABASE_TABLE, null, Normal1);
			db.insert(DATABASE_TABLE, null, Normal2);
			db.insert(DATABASE_TABLE, null, Free1);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	public TimersDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase opens or creates the file and may throw SQLException; returning this
	 * allows new TimersDbAdapter(ctx).open().
	 */
	public TimersDbAdapter open() throws SQLException {
		databaseHelper = new DatabaseHelper(mCtx);
		database = databaseHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		databaseHelper.close();
	}

	// For Db inserting
	public ContentValues makeDbArgs(TimerSetting timerSetting) {
		// Reads indices 0 to 3 of both arrays, so each needs at least four elements, and any extra
		// elements are not stored. The id is left out so SQLite assigns it.
		ContentValues args = new ContentValues();

		args.put(KEY_TIMER_NAME, timerSetting.getTimerName());
		args.put(KEY_TIMER_TYPE, timerSetting.getTimerType());
		args.put(KEY_RINGING_TIME_1, timerSetting.getRingingTime()[0]);
		args.put(KEY_RINGING_TIME_2, timerSetting.getRingingTime()[1]);
		args.put(KEY_RINGING_TIME_3, timerSetting.getRingingTime()[2]);
		args.put(KEY_RINGING_TIME_4, timerSetting.getRingingTime()[3]);
		args.put(KEY_RINGING_TYPE_1, timerSetting.getRingingType()[0]);
		args.put(KEY_RINGING_TYPE_2, timerSetting.getRingingType()[1]);
		args.put(KEY_RINGING_TYPE_3, timerSetting.getRingingType()[2]);
		args.put(KEY_RINGING_TYPE_4, timerSetting.getRingingType()[3]);

		return args;
	}

	/**
	 * Insert a new timer row built from the given timer setting.
	 */
	public void createTimer(TimerSetting timerSetting) {
		ContentValues args = makeDbArgs(timerSetting);

		database.insert(DATABASE_TABLE, null, args);
	}

	/**
	 * Delete the timer with the given id
	 * 
	 * @param rowId
	 *            id of timer to delete
	 */
	public void deleteTimer(long rowId) {
		// Because id is the primary key, this removes at most one row, and an unknown id removes
		// nothing.
		database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null);
	}

	/**
	 * Return a Cursor over the list of all timers in the database
	 * 
	 * @return Cursor over all timers
	 */
	public Cursor fetchAllTimers() {
		// Aliases rowid as _id, the column name Android's CursorAdapter requires; with id declared
		// INTEGER PRIMARY KEY, the two hold the same value. This list puts type before name, so
		// columns should be read by name.
		return database.query(DATABASE_TABLE, new String[] {
				"rowid _id",
				KEY_TIMER_TYPE, KEY_TIMER_NAME, KEY_RINGING_TIME_1,
				KEY_RINGING_TIME_2, KEY_RINGING_TIME_3, KEY_RINGING_TIME_4,
				KEY_RINGING_TYPE_1, KEY_RINGING_TYPE_2, KEY_RINGING_TYPE_3,
				KEY_RINGING_TYPE_4 }, null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the timer that matches the given rowId
	 * 
	 * @param rowId
	 *            id of timer to retrieve
	 * @return Cursor positioned to matching timer, if found
	 */
	public Cursor fetchTimerById(long rowId) {
		Cursor cursor =
				database.query(DATABASE_TABLE, new String[] {
						"rowid _id",
						KEY_TIMER_NAME, KEY_TIMER_TYPE, KEY_RINGING_TIME_1,
						KEY_RINGING_TIME_2, KEY_RINGING_TIME_3,
						KEY_RINGING_TIME_4, KEY_RINGING_TYPE_1,
						KEY_RINGING_TYPE_2, KEY_RINGING_TYPE_3,
						KEY_RINGING_TYPE_4 }, KEY_ROWID + "=" + rowId, null,
								null, null, null);
		// moveToFirst returns false when no row matches, but the cursor is still returned.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor fetchFirstTimer() {
		// Selects normal-debate rows (type 0), lowest id first, limited to one; unlike
		// fetchTimerById, it leaves the cursor before the first row.
		Cursor cursor =
				database.query(DATABASE_TABLE,
						new String[] {
								"rowid _id",
								KEY_TIMER_NAME, KEY_TIMER_TYPE,
								KEY_RINGING_TIME_1, KEY_RINGING_TIME_2,
								KEY_RINGING_TIME_3, KEY_RINGING_TIME_4,
								KEY_RINGING_TYPE_1, KEY_RINGING_TYPE_2,
								KEY_RINGING_TYPE_3, KEY_RINGING_TYPE_4 },
								KEY_TIMER_TYPE + "=0", null, null, null,
								KEY_ROWID, "1");
		return cursor;
	}

	public TimerSetting fetchFirstTimerSetting() {
		Cursor tempCursor = fetchFirstTimer();

		// If no normal-debate timer exists, the result is null.
		if (!tempCursor.moveToFirst()) {
			tempCursor.close();
			return null;
		}

		TimerSetting toBeReturned = parseCursorIntoTimerSetting(tempCursor);
		tempCursor.close();
		return toBeReturned;
	}

	public TimerSetting fetchTimerSettingById(Long id) {
		Cursor tempCursor = fetchTimerById(id);

		// Precondition: the id must exist, because reading the cursor when it has no current row
		// throws.
		TimerSetting toBeReturned = parseCursorIntoTimerSetting(tempCursor);
		tempCursor.close();

		return toBeReturned;
	}

	public TimerSetting parseCursorIntoTimerSetting(Cursor tempCursor) {
		// Starts from the default example and overwrites all four fields, looking columns up by
		// name, so the query's column order does not matter.
		TimerSetting toBeReturned = new TimerSetting();

		toBeReturned.setTimerName(tempCursor.getString(tempCursor
				.getColumnIndexOrThrow(KEY_TIMER_NAME)));
		toBeReturned.setTimerType(tempCursor.getLong(tempCursor
				.getColumnIndexOrThrow(KEY_TIMER_TYPE)));
		toBeReturned.setRingingTime(new long[] {
				tempCursor.getLong(tempCursor
						.getColumnIndexOrThrow(KEY_RINGING_TIME_1)),
						tempCursor.getLong(tempCursor
								.getColumnIndexOrThrow(KEY_RINGING_TIME_2)),
								tempCursor.getLong(tempCursor
										.getColumnIndexOrThrow(KEY_RINGING_TIME_3)),
										tempCursor.getLong(tempCursor
												.getColumnIndexOrThrow(KEY_RINGING_TIME_4)) });
		toBeReturned.setRingingType(new long[] {
				tempCursor.getLong(tempCursor
						.getColumnIndexOrThrow(KEY_RINGING_TYPE_1)),
						tempCursor.getLong(tempCursor
								.getColumnIndexOrThrow(KEY_RINGING_TYPE_2)),
								tempCursor.getLong(tempCursor
										.getColumnIndexOrThrow(KEY_RINGING_TYPE_3)),
										tempCursor.getLong(tempCursor
												.getColumnIndexOrThrow(KEY_RINGING_TYPE_4)) });

		return toBeReturned;
	}
}
