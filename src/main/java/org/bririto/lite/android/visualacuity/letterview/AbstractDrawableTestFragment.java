/*
 * Base for tests that show one drawable and ask for a tap on a correct or an incorrect button.
 * onCreateView inflates a shared layout, paints the subclass's drawable as the container
 * background and wires both buttons. Each tap first sends the time elapsed since first creation to
 * analytics, then reports to the listener found in onAttach. Subclasses supply the drawable, the
 * analytics name and the pass score.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.AnalyticsUtil;

public abstract class AbstractDrawableTestFragment extends Fragment {

    /**
     * Bundle key that carries the start time across recreation, so the timing covers the whole
     * test rather than restarting when the fragment is rebuilt.
     */
    private static final String STATE_START_TIME = "STATE_START_TIME";

    private LetterFragmentListener listener;
    private long startTime;

    @Override
    public void onCreate(final Bundle recoveryState) {
        super.onCreate(recoveryState);
        if (recoveryState == null) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = recoveryState.getLong(STATE_START_TIME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putLong(STATE_START_TIME, startTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is preferred, and a parent fragment is used otherwise; if neither
        // implements the listener, listener stays null and a tap on either button would throw.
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
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context comes from the container, so this path needs a non-null container.
        final Context context = container.getContext();
        final View view = inflater.inflate(R.layout.fragment_extra_test, container, false);

        view.findViewById(R.id.view_container).setBackgroundDrawable(getTestDrawable(view.getContext()));

        // One tap decides the outcome: a correct answer ends the test with the subclass's pass
        // score, and an incorrect one ends it as failed.
        view.findViewById(R.id.view_correct).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestSucceeded(getPassScore());
        });

        view.findViewById(R.id.view_incorrect).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestFailed();
        });

        return view;
    }

    protected void sendTiming(Context context) {
        // Milliseconds since onCreate first ran; for example, a start of 1000 and a tap at 6500
        // give 5500.
        final long elapsed = System.currentTimeMillis() - startTime;
        AnalyticsUtil.sendTiming(context, this, "TestTiming", getTestName(), elapsed);
    }

    public abstract Score getPassScore();

    public abstract String getTestName();

    public abstract Drawable getTestDrawable(Context context);

}
