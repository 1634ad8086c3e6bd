/*
 * Plays one of three loaded clips as answer feedback through the notification stream. When volume
 * changes are permitted, the constructor saves that stream's volume and raises it to the maximum.
 * release() puts the saved level back and frees the pool, so it should be called once the feedback
 * is no longer needed.
 */
package org.bririto.library.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import org.peek.library.android.R;

public class FeedbackSoundPool implements Feedback {


    private static final int STREAM = AudioManager.STREAM_NOTIFICATION;


    private final AudioManager audioManager;

    private final NotificationManager notificationManager;

    private final int correct;

    private final int incorrect;

    private final int complete;

    private final SoundPool soundPool;

    /**
     * Stays -1 when the constructor could not read the level; release() then leaves it alone.
     */
    private int previousVolume = -1;

    @SuppressWarnings({"deprecation"})
    public FeedbackSoundPool(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (canSetStreamVolume()) {
            previousVolume = audioManager.getStreamVolume(STREAM);
            audioManager.setStreamVolume(STREAM, audioManager.getStreamMaxVolume(STREAM), 0);
        }

        // Allows one stream at a time, so a new clip can take over one still playing; the IDs
        // returned by load() are what play() passes back.
        soundPool = new SoundPool(1, STREAM, 0);
        correct = soundPool.load(context, R.raw.correct, 1);
        incorrect = soundPool.load(context, R.raw.grow, 1);
        complete = soundPool.load(context, R.raw.finish, 1);
    }

    @Override
    public void correct() {
        play(correct);
    }

    @Override
    public void incorrect() {
        play(incorrect);
    }

    @Override
    public void complete() {
        play(complete);
    }

    private void play(final int clipId) {
        // Plays at full left and right volume, priority 0, no looping and normal rate.
        soundPool.play(clipId, 1f, 1f, 0, 0, 1f);
    }


    @Override
    public void release() {
        if (previousVolume != -1 && canSetStreamVolume()) {
            audioManager.setStreamVolume(STREAM, previousVolume, 0);
        }

        // Suppresses the NullPointerException of Android Issue 206304
        try {
            soundPool.release();
        } catch (NullPointerException e) {
            Log.i("FeedbackSoundPool", "release() Suppressed NullPointerException caused by Android Issue 206304");
            // ignore
        }
    }

    /**
     * Attempting setStreamVolume() requires that the app has requested a "Do Not Disturb" policy.
     * Without this policy, setStreamVolume may fail.
     */
    private boolean canSetStreamVolume() {
        if (audioManager == null)
            return false;

        // Before Android M the volume can be set freely. From M on it needs notification policy
        // access, and a missing NotificationManager counts as no access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (notificationManager == null ||
                        !notificationManager.isNotificationPolicyAccessGranted())) {
            return false;
        }
        return true;
    }
}
