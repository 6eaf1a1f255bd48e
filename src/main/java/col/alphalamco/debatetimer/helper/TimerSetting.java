/*
 * Holds one timer's name, its debate type and two parallel arrays, where ringingTime[i] is the
 * second at which a bell rings and ringingType[i] is the ring count passed to the bell. A value of
 * -1 marks an unused slot. Lookups scan for an exact time match, and the float overloads first
 * truncate toward zero, so 14.9 matches 14.
 */
package col.alphalamco.debatetimer.helper;

public class TimerSetting {
	private long ringingTime[];
	private long ringingType[];

	private String timerName;
	private long timerType;
	public static final long NORMAL_DEBATE = 0;
	public static final long FREE_DEBATE = 1;

	public TimerSetting() {
		this("Example Timer", NORMAL_DEBATE,
				new long[] { 5, 10, 15, -1 }, new long[] { 1, 2, 100, -1 });
	}

	public TimerSetting(String inTimerName, long inTimerType,
			long[] inRingingTime, long[] inRingingType) {
		timerName = inTimerName;
		timerType = inTimerType;
		ringingTime = inRingingTime;
		ringingType = inRingingType;
	}

	public boolean containRingingTimeInSecs(int time) {
		switch (indexOf(time)) {
		case -1:
			return false;
		default:
			return true;
		}
	}

	public boolean containRingingTimeInSecs(float time) {
		return containRingingTimeInSecs((int) time);
	}

	/**
	 * Linear scan that returns the first matching slot, or -1 when the time is absent.
	 */
	public int indexOf(int time) {
		int index = -1;
		for (int i = 0; i <= ringingTime.length - 1; i++) {
			if (ringingTime[i] == time) {
				index = i;
				break;
			}
		}
		return index;
	}

	public int indexOf(float time) {
		return indexOf((int) time);
	}

	/**
	 * Precondition: the time must be present; for an absent time indexOf gives -1 and the array
	 * access throws.
	 */
	public int getRingingTypeOf(int time) {
		return (int) ringingType[indexOf(time)];
	}

	public int getRingingTypeOf(float time) {
		return getRingingTypeOf((int) time);
	}

	/**
	 * Returns the stored array itself, so a caller's edits change this setting.
	 */
	public long[] getRingingTime() {
		return ringingTime;
	}

	public long[] getRingingType() {
		return ringingType;
	}

	public String getTimerName() {
		return timerName;
	}

	public long getTimerType() {
		return timerType;
	}

	public void setTimerName(String inTimerName) {
		timerName = inTimerName;
	}

	public void setRingingType(long[] inArray) {
		ringingType = inArray;
	}

	public void setRingingTime(long[] inArray) {
		ringingTime = inArray;
	}

	public void setTimerType(long inTimerType) {
		timerType = inTimerType;
	}

}
