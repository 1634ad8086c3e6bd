/*
 * Runs one visual acuity test session. onCreate builds a chain of Test stages from the launching
 * intent, or restores it after recreation, and shows the first letter stage. It then steps through
 * calibration, eye choice and instruction screens with startActivityForResult, and
 * onActivityResult moves each step on. The LetterFragmentListener callbacks drive the chain: a
 * failure calls test.failed() to move to the next stage and swaps in the matching fragment, while
 * a success, or the end of the chain, packs the score into the result intent and finishes. The
 * fields test and eyeToTest are the shared state and are kept across recreation through the
 * saved-instance Bundle.
 */
package org.bririto.lite.android.visualacuity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.fragments.ShakeDetectorFragment;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.intergration.intents.PeekIntent;
import org.bririto.library.android.progression.Clinical;
import org.bririto.library.android.progression.Exhaustive;
import org.bririto.library.android.progression.LetterSizeTable;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.progression.Rapid;
import org.bririto.library.android.progression.Test;
import org.bririto.library.android.util.Feedback;
import org.bririto.library.android.util.FeedbackSoundPool;
import org.bririto.library.android.util.FeedbackVibrator;
import org.bririto.lite.android.R;
import org.bririto.lite.android.domain.setup.Item;
import org.bririto.lite.android.domain.setup.Setup;
import org.bririto.lite.android.drawable.DensityAwareDrawable;
import org.bririto.lite.android.fragments.LightSensorInstructionFragment;
import org.bririto.lite.android.intents.CalibrationIntent;
import org.bririto.lite.android.intents.InstructionsIntent;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.intents.SetupIntent;
import org.bririto.lite.android.intents.SetupResultsIntent;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.Preferences;
import org.bririto.lite.android.visualacuity.letterview.FingersFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterFragmentListener;
import org.bririto.lite.android.visualacuity.letterview.LightPerceptionFragment;
import org.bririto.lite.android.visualacuity.letterview.MovementFragment;

/**
 * Receives letter results from the stage fragments and shake events from ShakeDetectorFragment,
 * and turns them into stage changes, feedback and the final result.
 */
public class VisualAcuityActivity extends FragmentActivity
        implements LetterFragmentListener, ShakeDetectorFragment.Listener {

    /**
     * LogMAR steps ordered from the largest letter (1.3) to the smallest (0.0); getLogmars picks
     * one table by the units preference when the intent gives no progression.
     */
    private static final double[] ACUITIES_LOGMAR = new double[]{1.3, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.2, 0.1, 0.0};
    /**
     * Differs from the plain logMAR table only at two steps, 0.47 in place of 0.5 and 0.17 in
     * place of 0.2.
     */
    private static final double[] ACUITIES_IMPERIAL = new double[]{1.3, 1.0, 0.9, 0.8, 0.7, 0.6, 0.47, 0.4, 0.3, 0.17, 0.1, 0.0};
    private static final double[] ACUITIES_METRIC = new double[]{1.3, 1.0, 0.9, 0.8, 0.7, 0.6, 0.47, 0.4, 0.3, 0.17, 0.1, 0.0};
    // Letter sizes for the Guatemala test at 2 m and 1 m
    private static final double[] ACUITIES_GAUTEMALA_2m = {1.0, 0.47, 0.3};
    private static final double[] ACUITIES_GAUTEMALA_1m = {1.3};
    /**
     * Holds the system brightness mode read in configureBrightness, or Integer.MAX_VALUE when
     * reading or changing it threw, which matches no real mode.
     */
    public static int BRIGHTNESS_MODE = 0;
    /**
     * Request codes that onActivityResult switches on; instruction screens are started with code
     * 0, which matches neither, so only their non-OK results matter (they finish the activity).
     */
    private static final int REQUEST_CHOOSE_EYE = 1;
    private static final int REQUEST_CALIBRATION = 2;
    private static final String STATE_TEST = "STATE_TEST";
    private static final String STATE_EYE = "STATE_EYE";
    private static final String TAG= "VisualAcuityActivity";
    /**
     * Set from the intent or the eye chooser to "left", "right", "both" or "either"; while it is
     * null the eye chooser is shown.
     */
    public String eyeToTest;
    /**
     * Current stage of the chain; notifyLetterTestFailed replaces it with the next stage.
     */
    public Test test;

    private Feedback feedback;
    private Preferences prefs;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();

        setContentView(R.layout.activity_acuity);

        prefs = new Preferences(getApplicationContext());
        feedback = new Feedback.FeedbackGroup(
                new FeedbackVibrator(this),
                new FeedbackSoundPool(this)
        );

        // On recreation the fragment manager restores the fragments itself, so only the two fields
        // are read back and calibration and eye choice are not started again.
        if (savedInstanceState != null) {
            test = (Test) savedInstanceState.getSerializable(STATE_TEST);
            eyeToTest = savedInstanceState.getString(STATE_EYE);
        } else {
            test = getTest(getIntent());
            eyeToTest = PeekIntent.getEye(getIntent());

            AnalyticsUtil.sendTestStarted(this);

            // The cast requires the first stage built by getTest to be a Test.OptoType; any other
            // type throws ClassCastException here.
            setTestFragment(LetterFragment.newInstance((Test.OptoType) test));

            // Both helpers are added without a view and tagged with their simple class name, so
            // getFragment can find them later; showResultDialog reads the average lux from the
            // light sensor fragment.
            addFragment(new LightSensorInstructionFragment());
            addFragment(new ShakeDetectorFragment());

            // Calibration runs once until confirmed; its OK result leads to showChooseEyeDialog in
            // onActivityResult, so both paths reach the eye chooser.
            if (!prefs.getCalibrationConfirmed()) {
                startActivityForResult(new CalibrationIntent(this), REQUEST_CALIBRATION);
            } else {
                showChooseEyeDialog();
            }
        }

    }

    /**
     * Hides the navigation bar only when hasSoftKeys finds one; immersive sticky lets a swipe
     * bring the bars back briefly. onResume calls this again because the system can clear these
     * flags while the activity is away.
     */
    private void hideSystemUi() {

        int uiVisibility;

        if (hasSoftKeys()) {
            uiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }

    /**
     * Detects a software navigation bar by comparing the real display size with the usable display size.
     */
    public boolean hasSoftKeys() {

        Display d = getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // For example, a real height of 1920 px against a usable height of 1794 px gives 126 > 0,
        // so soft keys are assumed; equal sizes on both axes give false.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires the Test chain, including every stage and progression it holds,
        // to be Serializable.
        outState.putSerializable(STATE_TEST, test);
        outState.putString(STATE_EYE, eyeToTest);
    }



    /**
     * Replaces the visible stage in R.id.acuity_content under the tag "test", which
     * getTestFragment and onShake look up; commit is asynchronous, so a lookup right after may
     * still see the old fragment.
     */
    private void setTestFragment(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.acuity_content, fragment, "test").commit();
    }

    private Fragment getTestFragment() {

        return getSupportFragmentManager().findFragmentByTag("test");
    }

    /**
     * Tags by simple class name, so two fragments of the same class would share one tag and
     * getFragment would return only one of them.
     */
    private void addFragment(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T getFragment(final Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    /**
     * Chooses how to build the stage chain: a non-empty letter-size list wins, then the
     * "screening" progression, and otherwise the chain is fitted to the screen size.
     */
    private Test getTest(Intent intent) {

        // The Guatemala action is rewritten into a fixed PeekAcuityIntent with a 2 m group
        // followed by a 1 m group; setIntent makes later getIntent reads, such as the level and
        // display-result flags, see the rewritten intent.
        if ("org.bririto.intent.action.TEST_ACUITY_GUATEMALA".equals(intent.getAction())) {

            LetterSizes[] letterSizes = {
                    new LetterSizes(Distance.TWO_METERS, ACUITIES_GAUTEMALA_2m),
                    new LetterSizes(Distance.ONE_METER, ACUITIES_GAUTEMALA_1m)
            };


            intent = new PeekAcuityIntent(
                PeekAcuityIntent.getOptoType(intent),
                "clinical",
                "none",
                "either",
                true,
                letterSizes,
                true
            );

            setIntent(intent);
        }
        LetterSizes[] letterSizes = PeekAcuityIntent.getLetterSizes(intent);

        String progression = PeekAcuityIntent.getProgression(intent);
        OptoType optoType = PeekAcuityIntent.getOptoType(intent);

        if (letterSizes != null && letterSizes.length > 0) {
            // The Guatemala path always arrives here, since its rewritten intent carries two
            // letter-size groups.
            return buildLetterSizesTest(intent);
        } else if ("screening".equals(progression)) {

            return new Test.Rapid2m(optoType, getExtraTests(intent));
        } else {
            return buildDensityAwareTest(intent);
        }
    }

    /**
     * "exhaustive" ignores pass and fail, "screening" uses Rapid, and any other value, null
     * included, falls back to Clinical.
     */
    private Progression<Double> getProgression(Intent intent, double[] acuities, int pass, int fail) {

        String progression = PeekAcuityIntent.getProgression(intent);

        if ("exhaustive".equals(progression)) {
            return new Exhaustive(acuities);
        } else {
            if ("screening".equals(progression)) {
                return new Rapid(asList(acuities), pass, fail);
            } else {
                return new Clinical(asList(acuities), pass, fail);
            }
        }
    }

    private List<Double> asList(double[] values) {
        List<Double> result = new ArrayList<>(values.length);
        for (double value : values) {
            result.add(value);
        }

        return result;
    }



    /**
     * The returned stage, or null, becomes the tail of every chain, so null ends the chain after
     * the last letter stage.
     */
    private Test getExtraTests(final Intent intent) {
        if (PeekAcuityIntent.getIncludeBeyondOptotype(intent)) {
            return new Test.BeyondOptoType();

        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the vibrator and sound pool held by the feedback group; it is created in
        // onCreate, so it is never null here.
        feedback.release();

    }

    @Override
    protected void onResume() {
        super.onResume();
        configureBrightness();
        hideSystemUi();
    }

    /**
     * Switches automatic brightness to manual in system settings and then forces this window to
     * full brightness, so lighting is the same for every test. Writing system settings can throw
     * without permission, and the catch keeps the test going.
     */
    private void configureBrightness() {
        try {
            BRIGHTNESS_MODE = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (BRIGHTNESS_MODE == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            // brightness mode could not be read or changed
            BRIGHTNESS_MODE = Integer.MAX_VALUE;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 1.0f is the maximum window brightness and applies only while this window is shown.
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
    }

    private void showChooseEyeDialog() {

        // An eye passed in the intent skips the chooser and goes straight to the instructions for
        // the first stage's distance.
        if (eyeToTest == null) {

            startActivityForResult(
                new SetupIntent(this, new Setup.Builder()
                        .addItem(
                                new Item.Builder(R.id.setup_eye, R.string.whichEye)
                                        .addOption(R.string.leftEye, R.id.setup_eye_left)
                                        .addOption(R.string.rightEye, R.id.setup_eye_right)
                                        .addOption(R.string.bothEyes, R.id.setup_eye_both)
                                        .build()
                        )
                        .build()

                ), REQUEST_CHOOSE_EYE);
        } else {
            showInitialInstructions(test.distance());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, from calibration, the eye chooser or an instruction screen,
        // ends the test without a result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_EYE:
                    SetupResultsIntent resultsIntent = new SetupResultsIntent(data);
                    final Map<Integer, Integer> results = resultsIntent.getResults();

                    // The setup result must contain an entry for R.id.setup_eye, since the Integer
                    // is unboxed for the switch and null would throw.
                    switch (results.get(R.id.setup_eye)) {
                        case R.id.setup_eye_left:
                            eyeToTest = "left";
                            break;

                        case R.id.setup_eye_right:
                            eyeToTest = "right";
                            break;

                        case R.id.setup_eye_both:
                            eyeToTest = "both";
                            break;

                        default:
                            eyeToTest = "either";
                            break;
                    }

                    showInitialInstructions(test.distance());

                    break;

                case REQUEST_CALIBRATION:
                    showChooseEyeDialog();
                    break;
            }

        } else {
            finish();
        }
    }


    /**
     * Builds the result for the caller: score, average light level and version, plus logMAR only
     * when the score is a DecimalScore. finish() then delivers it to any activity that started
     * this one for a result.
     */
    private void showResultDialog(final Score score) {
        LightSensorInstructionFragment lightSensorFragment = getFragment(LightSensorInstructionFragment.class);

        PeekAcuityIntent intent = new PeekAcuityIntent();
        intent.setScore(score);
        intent.setAverageBrightnessLux(lightSensorFragment.getAverageLux());
        intent.setVersion("3.8.1");
        if (score instanceof Score.DecimalScore) {
            intent.setLogMar(((Score.DecimalScore) score).getScore());
        }
        setResult(RESULT_OK, intent);

        if (PeekAcuityIntent.getDisplayResult(getIntent())) {
            // The last argument is true when no activity is waiting for a result, that is, when
            // getCallingActivity is null.
            ResultsIntent resultsIntent = new ResultsIntent(this, score, getCallingActivity() == null);
            startActivity(resultsIntent);
        }

        // The test counter is raised only on completion; a test cancelled through onActivityResult
        // never reaches this.
        prefs.setTestCount(prefs.getTestCount() + 1);
        AnalyticsUtil.sendTestComplete(this);

        finish();
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes both volume keys so they cannot change the volume during the
        // test; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
            || keyCode == KeyEvent.KEYCODE_VOLUME_UP
            || super.onKeyDown(keyCode, event);

    }


    /**
     * Acuity failed
     */
    @Override
    public void notifyLetterTestFailed() {

        // Completion feedback marks the end of a letter stage only; finger, movement and light
        // stages get none.
        if (test instanceof Test.OptoType) {
            feedback.complete();
        }

        // Moves to the next stage and shows its instructions and fragment. When the chain has no
        // further known stage, which includes a null next stage, the result is a DecimalScore of
        // 5.0.
        if ((test = test.failed()) instanceof Test.OptoType) {
            showOptoTypeInstructions(eyeToTest, test.distance());
            setTestFragment(LetterFragment.newInstance((Test.OptoType) test));
        } else if (test instanceof Test.Fingers) {
            startActivity(new InstructionsIntent.CountFingersInstructionsIntent(this));
            setTestFragment(new FingersFragment());
        } else if (test instanceof Test.Movement) {
            startActivity(new InstructionsIntent.MovementInstructionsIntent(this));
            setTestFragment(new MovementFragment());
        } else if (test instanceof Test.Light) {
            startActivity(new InstructionsIntent.PerceptionOfLightInstructionsIntent(this));
            setTestFragment(new LightPerceptionFragment());

        } else {
            showResultDialog(new Score.DecimalScore(5.0));
        }
    }

    /**
     * A Distance without a case here starts no instruction screen. The eye argument does not
     * affect which screen is chosen.
     */
    private void showOptoTypeInstructions(final String eye, final Distance distance) {

        switch (distance) {
            case FOUR_METERS:
                startActivityForResult(new InstructionsIntent.FourMeterDistanceInstructionsIntent(this), 0);
                break;

            case THREE_METERS:
                startActivityForResult(new InstructionsIntent.ThreeMeterDistanceInstructionsIntent(this), 0);
                break;

            case TWO_METERS:
                startActivityForResult(new InstructionsIntent.TwoMeterDistanceInstructionsIntent(this), 0);
                break;

            case ONE_METER:
                startActivityForResult(new InstructionsIntent.OneMeterDistanceInstructionsIntent(this), 0);
                break;

            case POINT_THREE_METER:
                startActivityForResult(new InstructionsIntent.PointThreeMeterDistanceInstructionsIntent(this), 0);
                break;
        }
    }


    /**
     * Level "full" or "basic" picks a longer instruction screen; any other level, null included,
     * goes straight to the distance instructions.
     */
    private void showInitialInstructions(Distance distance) {
        String level = PeekIntent.getLevel(getIntent());
        if ("full".equals(level)) {
            startActivityForResult(new InstructionsIntent.FullInstructionsIntent(this, distance), 0);
        } else if ("basic".equals(level)) {
            startActivityForResult(new InstructionsIntent.PatientInstructionsIntent(this, distance), 0);
        } else {
            showOptoTypeInstructions(eyeToTest, distance);
        }
    }

    /**
     * Acuity succeeded at score
     *
     * @param score test result
     */
    @Override
    public void notifyLetterTestSucceeded(final Score score) {

        if (test instanceof Test.OptoType) {
            feedback.complete();
        }
        // A success ends the whole test at once; later stages in the chain are never run.
        showResultDialog(score);
    }

    @Override
    public void notifyLetterGrow() {

        // Sent whenever a letter stage grows its letter after a wrong answer.
        feedback.incorrect();
    }

    @Override
    public void onShake() {
        // A shake counts as a wrong answer only while a letter stage is shown; other stages ignore
        // it.
        Fragment letterFragment = getTestFragment();
        if (letterFragment instanceof LetterFragment) {
            ((LetterFragment) letterFragment).notifyLetterResult(false);
            notifyLetterGrow();
        }
    }

    /**
     * Builds the chain from the last group back to the first, so the first LetterSizes becomes the
     * first stage and each stage's failure leads to the next. For the Guatemala groups this gives
     * 2 m {1.0, 0.47, 0.3}, then 1 m {1.3}, then the extra tests.
     */
    private Test buildLetterSizesTest(Intent intent) {
        LetterSizes[] letterSizes = PeekAcuityIntent.getLetterSizes(intent);
        OptoType optoType = PeekAcuityIntent.getOptoType(intent);

        Test test = getExtraTests(intent);

        for (int i = letterSizes.length - 1; i >= 0; --i) {
            LetterSizes letters = letterSizes[i];

            test = new Test.OptoType(
                letters.getDistance(),
                optoType,
                getProgression(intent, letters.getLogMar(), letters.getPassScore(), letters.getFailScore()),
                test
            );
        }

        return test;
    }

    /**
     * Gives each logMAR step the distance whose printed size fits the screen and lies closest, in
     * enum order, to the initial distance. It then builds one Clinical letter stage per distance
     * used, chained in enum order of Distance.
     */
    private Test buildDensityAwareTest(final Intent intent) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Physical size in inches is pixels divided by dots per inch, e.g. 1080 px / 420 dpi ≈
        // 2.57 in; the smaller side limits the letter size.
        double widthX = displayMetrics.widthPixels / displayMetrics.xdpi;
        double widthY = displayMetrics.heightPixels / displayMetrics.ydpi;
        double screenInches = Math.min(widthX, widthY);

        OptoType optoType = PeekAcuityIntent.getOptoType(intent);

        Distance initialDistance = PeekAcuityIntent.getInitialTestDistance(intent);

        if (initialDistance == null) {
            // The stored distance preference fills in when the intent gives none.
            initialDistance = prefs.getDistance();
        }

        double[] progression = PeekAcuityIntent.getLogMarProgression(intent) != null
            ? PeekAcuityIntent.getLogMarProgression(intent)
            : getLogmars();

        int pass = PeekAcuityIntent.getPassCount(intent);
        int fail = PeekAcuityIntent.getFailCount(intent);

        Map<Distance, int[]> distanceLetters = new HashMap<>();

        for (int i = 0; i < progression.length; i++) {

            double acuity = progression[i];

            Distance bestDistance = null;
            int distanceDelta = Integer.MAX_VALUE;

            for (Distance distance : Distance.values()) {
                double acuitySizeInches = DensityAwareDrawable.Unit.MM.toInch(LetterSizeTable.getSize(acuity, distance));
                // A size must be positive and smaller than the shorter screen side to be a
                // candidate.
                if (acuitySizeInches < screenInches && acuitySizeInches > 0) {
                    int delta = Math.abs(initialDistance.ordinal() - distance.ordinal());
                    // The strict "<" keeps the first distance in enum order on a tie: with initial
                    // ordinal 2, ordinals 1 and 3 both give delta 1, and ordinal 1 is kept.
                    if (bestDistance == null || delta < distanceDelta) {
                        bestDistance = distance;
                        distanceDelta = delta;
                    }
                }
            }

            if (bestDistance != null) {
                int[] indices = distanceLetters.get(bestDistance);
                if (indices == null) {
                    // The pair holds the lowest and highest progression index given to this
                    // distance.
                    distanceLetters.put(bestDistance, indices = new int[]{i, i});
                } else {
                    indices[0] = Math.min(indices[0], i);
                    indices[1] = Math.max(indices[1], i);
                }
            } else {
                // Steps that fit at no distance are left out of the test.
                Log.w(TAG, String.format("can't find a distance for %f logmar letter on a %f inch display", acuity, screenInches));
            }
        }

        Test test = getExtraTests(intent);
        // Walking Distance backwards makes the stage for the earliest distance in enum order the
        // head of the chain.
        for (int i = Distance.values().length - 1; i >= 0; i--) {
            Distance distance = Distance.values()[i];

            int[] range = distanceLetters.get(distance);
            if (range != null) {
                double[] acuities = new double[range[1] - range[0] + 1];
                // The stage takes the progression slice from the lowest to the highest index, e.g.
                // range {2, 5} copies four values starting at index 2.
                System.arraycopy(progression, range[0], acuities, 0, acuities.length);
                // A pass or fail count of zero uses the Clinical constructor that takes only the
                // acuities.
                test = (pass == 0 || fail == 0)
                    ? new Test.OptoType(distance, optoType, new Clinical(acuities), test)
                    : new Test.OptoType(distance, optoType, new Clinical(asList(acuities), pass, fail), test);
            }
        }

        return test;

    }

    /**
     * Where LogMAR is an exponent converting decimal acuity to a logarithmical scale.
     *
     * @return LogMAR array
     */
    private double[] getLogmars() {
        Preferences preferences = new Preferences(this);
        // Both Snellen settings use tables with 0.47 and 0.17 steps; any other unit uses the plain
        // logMAR table.
        switch (preferences.getUnits()) {
            case SNELLEN_METRIC:
                return ACUITIES_METRIC;
            case SNELLEN_IMPERIAL:
                return ACUITIES_IMPERIAL;
            default:
                return ACUITIES_LOGMAR;
        }
    }
}
