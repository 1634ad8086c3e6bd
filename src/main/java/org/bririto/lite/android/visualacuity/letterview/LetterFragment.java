/*
 * Runs an optotype test driven by a Progression. Each letter is sized from the progression's
 * current value and the test distance, and each answer from LetterView is reported back before the
 * next size is chosen. newInstance stores the Test.OptoType in the arguments, onCreate turns it
 * into a progression, and onCreateView shows the first letter. When no step remains, the elapsed
 * time goes to analytics and the host learns of success with the score, or of failure when the
 * score is null.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.progression.LetterSizeTable;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.progression.Test;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.AnalyticsUtil;

public class LetterFragment extends Fragment implements LetterViewListener {

    private static final String STATE_START_TIME = "STATE_START_TIME";
    private static final String ARG_TEST = "ARG_TEST";

    private Test.OptoType test;
    private Progression<Double> progression;

    private LetterView letterView;
    private View rootView;

    private AudioManager audioManager;

    private LetterFragmentListener listener;

    private long startTime;

    public LetterFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the test through the arguments bundle lets the framework recreate the fragment with
     * the same test.
     */
    public static LetterFragment newInstance(final Test.OptoType test) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_TEST, test);
        final LetterFragment fragment = new LetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle recoveryState) {
        super.onCreate(recoveryState);

        // Keeps the original start time after recreation so the analytics timing spans the whole
        // test.
        if (recoveryState == null) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = recoveryState.getLong(STATE_START_TIME);
        }

        // Expects the arguments set by newInstance; getArguments() is dereferenced without a
        // check.
        test = (Test.OptoType) getArguments().getSerializable(ARG_TEST);
        if (test != null) {
            progression = test.progression();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putLong(STATE_START_TIME, startTime);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast is unchecked, so the hosting activity must implement LetterFragmentListener or
        // attaching throws ClassCastException.
        listener = (LetterFragmentListener) context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_letter_view, container, false);

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        letterView = rootView.findViewById(R.id.letterView);
        letterView.setListener(this);
        // The first letter uses the progression's current value; later letters use next() in
        // incrementTest.
        letterView.setLetter(test.optoType(), LetterSizeTable.getSize(progression.current(), test.distance()), Color.BLACK);

        addDiagnostics(rootView);
        return rootView;
    }

    @Override
    public void notifyLetterResult(boolean correct) {
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0F);
        // The answer is recorded before incrementTest asks for the next step or the final score.
        progression.report(correct);
        incrementTest();
    }

    private void incrementTest() {
        if (progression.hasNext()) {
            // A letter redraw and a diagnostics refresh happen together, so the diagnostic values
            // track the letter on screen.
            letterView.setLetter(test.optoType(), LetterSizeTable.getSize(progression.next(), test.distance()), Color.BLACK);
            addDiagnostics(rootView);
        } else {
            sendTiming();
            final Score result = progression.score();
            // A null score is sent to the host as a failed test instead of a success.
            if (result != null) {
                listener.notifyLetterTestSucceeded(result);
            } else {
                listener.notifyLetterTestFailed();
            }
        }
    }

    private void sendTiming() {
        final long elapsed = System.currentTimeMillis() - startTime;
        AnalyticsUtil.sendTiming(requireActivity(), this, "TestTiming", "Optotype", elapsed);
    }

    private void addDiagnostics(final View v) {
        // Diagnostics appear only when the developer-options flag reads above 0. The default of 0
        // keeps them hidden when the setting is absent, and the three text fields are filled only
        // in that case.
        if (Settings.Secure.getInt(requireActivity().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0) {
            final LinearLayout layout = v.findViewById(R.id.layout_diagnostics);
            layout.setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.text_logmar)).setText(String.valueOf(progression.current()));
            ((TextView) v.findViewById(R.id.text_size)).setText(String.valueOf(LetterSizeTable.getSize(progression.current(), test.distance())));
            ((TextView) v.findViewById(R.id.text_distance)).setText(String.valueOf(test.distance().getLabel()));
        }
    }

}
