/*
 * Plays one of four bell clips picked by a ring count and, if the user's preferences allow,
 * vibrates the device. Each call builds a new player, keeps it in a shared static field and
 * releases it once playback ends.
 */
package col.alphalamco.debatetimer.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import col.alphalamco.debatetimer.R;

public class Bell {
    /**
     * Holds the most recently created player; each ring call replaces it, and every player is
     * released by its own completion listener.
     */
    private static MediaPlayer mp;

    public static void ring(Context cxt, int times) {
        switch (times) {
            // -1 marks an unused slot: no clip, no vibration
            case -1:
                return;
            case 1:
                mp = MediaPlayer.create(cxt, R.raw.bell_ring_1);
                break;
            case 2:
                mp = MediaPlayer.create(cxt, R.raw.bell_ring_2);
                break;
            case 3:
                mp = MediaPlayer.create(cxt, R.raw.bell_ring_3);
                break;
            // Any other count, such as 0 or the 100 used by the example timer, plays the generic
            // clip.
            default:
                mp = MediaPlayer.create(cxt, R.raw.bell_ring_x);
        }
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(cxt);
        // With no saved preferences, vibration is on and lasts 60 milliseconds.
        if (sharedPref.getBoolean("vibrate_bell", true)) {
            int vibration_length = sharedPref.getInt("vibration_length", 60);
            Vibrator v = (Vibrator) cxt.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(vibration_length);
        }
    }
}
