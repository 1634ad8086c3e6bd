/*
 * Finger-counting test: it shows a FingersDrawable with a finger count and ends only when one
 * button has been tapped twice. It reuses the base layout but replaces both button handlers. Each
 * tap increments a correct or an incorrect counter, and until a counter reaches its threshold the
 * fragment picks a different count and repaints the container. The count survives recreation
 * through the saved state. The listener is resolved again here because the base class keeps its
 * own reference private.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Random;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.R;
import org.bririto.lite.android.drawable.FingersDrawable;

public class FingersFragment extends AbstractDrawableTestFragment {

    private static final int MIN_FINGERS = 2;
    private static final int MAX_FINGERS = 4;

    /**
     * The counters are separate, so one correct tap and one incorrect tap each redraw, and the
     * third tap decides the result.
     */
    private static final int CORRECT_THRESHOLD = 2;
    private static final int INCORRECT_THRESHOLD = 2;

    private static final String STATE_FINGERS = "STATE_FINGERS";

    private LetterFragmentListener listener;

    private View fragView;

    private int fingers = 0;
    private int correct = 0;
    private int incorrect = 0;

    private static final Random RANDOM = new Random();

    @Override
    public void onCreate(final Bundle recoveryState) {
        super.onCreate(recoveryState);
        if (recoveryState == null) {
            // nextInt(2) returns 0 or 1, so the first count is 2 or 3.
            fingers = RANDOM.nextInt(MIN_FINGERS) + MIN_FINGERS;
        } else {
            fingers = recoveryState.getInt(STATE_FINGERS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LetterFragmentListener) {
            listener = (LetterFragmentListener) context;
        } else {
            final Fragment parent = getParentFragment();
            if (parent instanceof LetterFragmentListener) {
                listener = (LetterFragmentListener) parent;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final Context context = container.getContext();
        // The base call already attached handlers to both buttons, and setting new ones below
        // replaces them, so the base's single-tap outcome never runs here.
        fragView = super.onCreateView(inflater, container, savedInstanceState);

        fragView.findViewById(R.id.view_correct).setOnClickListener(v -> {
            if (++correct >= CORRECT_THRESHOLD) {
                sendTiming(context);
                listener.notifyLetterTestSucceeded(getPassScore());
            } else {
                // Excluding the current count makes the redrawn picture differ from the one just
                // answered.
                fingers = getRandomWithExclusion(MIN_FINGERS, MAX_FINGERS, fingers);
                setTestDrawable(fragView);
            }
        });

        fragView.findViewById(R.id.view_incorrect).setOnClickListener(v -> {
            if (++incorrect >= INCORRECT_THRESHOLD) {
                sendTiming(context);
                listener.notifyLetterTestFailed();
            } else {
                fingers = getRandomWithExclusion(MIN_FINGERS, MAX_FINGERS, fingers);
                setTestDrawable(fragView);
            }
        });

        return fragView;
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putInt(STATE_FINGERS, fingers);
    }

    @Override
    public String getTestName() {
        return "CountFingers";
    }

    @Override
    public Drawable getTestDrawable(Context context) {
        return new FingersDrawable(context, fingers);
    }

    @Override
    public Score getPassScore() {
        return new Score.DecimalScore(1.80);
    }

    private void setTestDrawable(final View view) {
        // Clears the old background before installing a drawable built from the updated count.
        view.findViewById(R.id.view_container).setBackgroundResource(0);
        view.findViewById(R.id.view_container).setBackgroundDrawable(getTestDrawable(view.getContext()));
    }

    // Random value in [start, end] that is never equal to exclude
    private int getRandomWithExclusion(final int start, final int end, final int exclude) {
        // Draws one of end - start values and steps over exclude by shifting every value at or
        // above it up by one. With start 2, end 4 and exclude 3, a draw of 2 stays 2 and a draw of
        // 3 becomes 4. With exclude 2, the results are 3 and 4.
        int random = start + RANDOM.nextInt(end - start);
        if (random >= exclude) {
            random++;
        }
        return random;
    }

}
