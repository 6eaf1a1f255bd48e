/*
 * Turns a count of seconds into text: 125 with "min", "sec", "s" gives "2 mins 5 secs", and the
 * plural suffix is added only for counts above one.
 */
package col.alphalamco.debatetimer.helper;

public class TimeFormater {

	public static String formatTime(long time, String minStr, String secStr,
			String pluralStr) {
		return formatTime((int) time, minStr, secStr, pluralStr);
	}

	public static String formatTime(int time, String minStr, String secStr,
			String pluralStr) {
		int min = time / 60;
		int sec = time % 60;
		String outPutStr = "";
		if (min > 0) {
			outPutStr += String.valueOf(min) + " " + minStr;
			if (min > 1) {
				outPutStr += pluralStr;
			}
		}
		// This space is always added, so 60 gives "1 min " and 5 gives " 5 secs".
		outPutStr += " ";
		if (sec > 0) {
			outPutStr += String.valueOf(sec) + " " + secStr;
			if (sec > 1) {
				outPutStr += pluralStr;
			}
		}
		// Zero seconds gives " 0 sec".
		if (min == 0 && sec == 0) {
			outPutStr += String.valueOf(0) + " " + secStr;
		}
		return outPutStr;
	}

}
