/*
 * Robolectric tests that drive VisualAcuityActivity from a launch intent through each stage of an
 * acuity test, then check the result intent it finishes with. Each test calls launch first,
 * because every helper reads the shared controller and activity fields that launch sets. From
 * there the helpers do three things: answer the screens the activity starts for result, swipe the
 * letter view in the right or wrong direction, and click the answer buttons of the later stages.
 * Main-looper work is idled after each step so that stage changes have landed before the
 * assertions run.
 */
package org.bririto.lite.android.visualacuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.LetterSizes;
import org.bririto.library.android.acuity.OptoType;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.progression.Clinical;
import org.bririto.library.android.progression.Exhaustive;
import org.bririto.library.android.progression.Test;
import org.bririto.lite.android.R;
import org.bririto.lite.android.intents.InstructionsIntent;
import org.bririto.lite.android.screens.CalibrationActivity;
import org.bririto.lite.android.screens.InstructionsActivity;
import org.bririto.lite.android.screens.ResultsActivity;
import org.bririto.lite.android.screens.SetupActivity;
import org.bririto.lite.android.visualacuity.letterview.FingersFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterFragment;
import org.bririto.lite.android.visualacuity.letterview.LetterView;
import org.bririto.lite.android.visualacuity.letterview.LightPerceptionFragment;
import org.bririto.lite.android.visualacuity.letterview.MovementFragment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class VisualAcuityActivityTest {

    /**
     * A plain launcher start, as from the home screen, with none of the caller extras a
     * PeekAcuityIntent carries.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Replaced on every launch and reassigned after recreate, because the controller then hands
     * out a new activity instance.
     */
    private ActivityController<VisualAcuityActivity> controller;
    private VisualAcuityActivity activity;

    /**
     * setup() drives the activity through create, start and resume before any helper touches it.
     */
    private void launch(final Intent intent) {
        controller = Robolectric.buildActivity(VisualAcuityActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Runs the tasks posted to the main looper, such as fragment transactions and stage changes,
     * so assertions see their outcome.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity started for result, builds that screen from the request's class name,
     * optionally clicks a choice, presses its screen button and feeds the screen's result code and
     * intent back to the tested activity. The activity must have started a screen for result that
     * is not yet consumed, or the request is null. The screen is returned so callers can check its
     * type or text.
     */
    private Activity answerScreen(final Integer choice) throws Exception {
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Activity screen = Robolectric.buildActivity(
                Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        // A null choice only confirms the screen, as for calibration and instructions screens.
        if (choice != null) {
            screen.findViewById(choice).performClick();
        }
        screen.findViewById(R.id.screen_button).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /**
     * The current stage's fragment is found by the "test" tag, and failLetters compares its
     * identity to tell when the stage has changed.
     */
    private Fragment testFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag("test");
    }

    /**
     * Swipes the letter view toward its private direction, read by reflection, for a right answer,
     * or toward the opposite direction for a wrong one.
     */
    private void answer(final boolean correct) throws Exception {
        final LetterView letter = activity.findViewById(R.id.letterView);
        final java.lang.reflect.Field field = LetterView.class.getDeclaredField("direction");
        field.setAccessible(true);
        // A wrong answer adds 2 to the direction, modulo 4. For direction 1 this gives (1 + 2) % 4
        // = 3, a swipe of dy = -100 instead of +100.
        final int direction = ((int) field.get(letter) + (correct ? 0 : 2)) % 4;
        final float dx = direction == 0 ? 100 : direction == 2 ? -100 : 0;
        final float dy = direction == 1 ? 100 : direction == 3 ? -100 : 0;
        // A press at (150, 150) is followed 50 ms later by a release 100 px away along one axis.
        letter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        letter.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
        idle();
    }

    /**
     * Keeps answering wrongly until the "test" fragment is replaced by the next stage or the
     * activity finishes.
     */
    private void failLetters() throws Exception {
        final Fragment stage = testFragment();
        while (testFragment() == stage && !activity.isFinishing()) {
            answer(false);
        }
    }

    private void click(final int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Asserts that the activity ended with RESULT_OK, then reads the score extra as a
     * DecimalScore. Any other Score type fails the cast.
     */
    private double resultScore() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return ((Score.DecimalScore) shadowOf(activity).getResultIntent().getSerializableExtra(PeekAcuityIntent.EXTRA_SCORE)).getScore();
    }

    /**
     * commit() writes synchronously, so the flag is stored before the activity reads it at launch
     * and skips the calibration screen.
     */
    private static void confirmCalibration() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("calibration_confirmed", true).commit();
    }

    /**
     * Sets calibration as confirmed and builds an E-optotype PeekAcuityIntent. Only reachFingers
     * passes true as the last flag, and there failing the letters leads on to the fingers stage.
     */
    private static Intent letters(final String progression, final String eye, final boolean beyond, final LetterSizes... sizes) {
        confirmCalibration();
        return new PeekAcuityIntent(OptoType.E, progression, null, eye, true, sizes, beyond);
    }

    /**
     * The README's start: saves the first screen, a letter, to target/screen.png.
     */
    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void defaultLaunchRunsFromCalibrationToTheResult() throws Exception {
        // The imperial Snellen units make the results screen show 20/20 for a score of 0.0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("units", "SNELLEN_IMPERIAL").commit();
        launch(LAUNCHER);
        // The decor view is drawn into an ARGB bitmap under native graphics mode and saved as a
        // PNG. The target directory must exist, or the stream throws.
        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Laid out by the screen's size: what fits at 4 m, then 1.0 at 3 m, 1.3 at 1 m, then the beyond-optotype tests.
        final Test.OptoType first = (Test.OptoType) activity.test;
        assertEquals(Distance.FOUR_METERS, first.distance());
        assertEquals(0.9, first.progression().current(), 0);
        assertEquals(Distance.THREE_METERS, first.failed().distance());
        assertEquals(Distance.ONE_METER, first.failed().failed().distance());
        assertTrue(first.failed().failed().failed() instanceof Test.Fingers);

        // Calibration is not yet confirmed here, so the calibration screen comes first, then the
        // eye choice, then the instructions.
        assertTrue(answerScreen(null) instanceof CalibrationActivity);
        answerScreen(R.id.setup_eye_left);
        assertEquals("left", activity.eyeToTest);
        final TextView instructions = answerScreen(null).findViewById(R.id.screen_text);
        assertEquals("Stand 4 m from the patient.", instructions.getText().toString());

        // A single right answer moves the 4 m line from 0.9 to 0.7.
        answer(true);
        assertEquals(0.7, first.progression().current(), 0);
        // The cap of 100 answers makes a stalled test fail at resultScore instead of looping
        // forever.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            answer(true);
        }
        assertEquals(0.0, resultScore(), 0);
        final Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0.0, result.getDoubleExtra(PeekAcuityIntent.EXTRA_LOGMAR, -1), 0);
        assertEquals("3.8.1", result.getStringExtra(PeekAcuityIntent.EXTRA_VERSION));
        // No light sensor is added in this test, so the average brightness extra holds -1.
        assertEquals(-1f, result.getFloatExtra(PeekAcuityIntent.EXTRA_AVERAGE_BRIGHTNESS_LUX, 0), 0);

        // The results screen is the plain, non-result activity started on finishing, and it is
        // built from that intent.
        final Activity results = Robolectric.buildActivity(ResultsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Visual acuity: 20/20", ((TextView) results.findViewById(R.id.screen_text)).getText().toString());

        // Calibration is remembered and the test counted; backing out of a screen ends the test.
        launch(LAUNCHER);
        // On the second launch calibration is already remembered, so setup is the first screen,
        // and the earlier run has been counted once.
        final Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("test_count", 0));
        // Cancelling the setup screen finishes the activity.
        shadowOf(activity).receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @org.junit.Test
    public void callersLetterSizesMakeOneStageEach() throws Exception {
        launch(letters("clinical", "right", false,
                new LetterSizes(Distance.THREE_METERS, new double[]{0.5, 0.2}, 2, 2),
                new LetterSizes(Distance.ONE_METER, new double[]{1.0})));
        assertTrue(activity.test instanceof Test.OptoType);
        assertTrue(((Test.OptoType) activity.test).progression() instanceof Clinical);
        assertEquals(Distance.ONE_METER, activity.test.failed().distance());
        // The eye was given, so no eye choice: straight to the 3 m instructions.
        assertEquals(InstructionsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Two right answers pass a line at the caller's pass count: 0.5 once, then 0.2 twice.
        answer(true);
        answer(true);
        // After two right answers the 0.2 line has had only one, so the test goes on.
        assertFalse(activity.isFinishing());
        answer(true);
        assertEquals(0.2, resultScore(), 0);
    }

    @org.junit.Test
    public void exhaustiveProgressionComesFromTheIntent() {
        // The progression name "exhaustive" selects the Exhaustive progression.
        launch(letters("exhaustive", "left", false, new LetterSizes(Distance.TWO_METERS, new double[]{0.5, 0.2})));
        assertTrue(((Test.OptoType) activity.test).progression() instanceof Exhaustive);
    }

    @org.junit.Test
    public void logMarProgressionWithCountsAndDistanceLeavesOutLettersThatFitNowhere() throws Exception {
        // With no sizes given, the stage comes from the logMAR progression extra at the given
        // distance. It starts at 0.5 rather than 3.0 and has no fallback stage.
        final Intent intent = letters(null, "left", false);
        intent.putExtra(PeekAcuityIntent.EXTRA_LOGMAR_PROGRESSION, new double[]{3.0, 0.5, 0.3});
        intent.putExtra(PeekAcuityIntent.EXTRA_INITIAL_TEST_DISTANCE, Distance.ONE_METER);
        intent.putExtra(PeekAcuityIntent.EXTRA_PASS_COUNT, 1);
        intent.putExtra(PeekAcuityIntent.EXTRA_FAIL_COUNT, 1);
        launch(intent);
        final Test.OptoType stage = (Test.OptoType) activity.test;
        assertEquals(Distance.ONE_METER, stage.distance());
        assertNull(stage.failed());
        assertEquals(0.5, stage.progression().current(), 0);
        // With pass and fail counts of 1, a right answer moves from 0.5 to 0.3, and one wrong
        // answer at 0.3 ends the test with 0.5.
        answer(true);
        answer(false);
        assertEquals(0.5, resultScore(), 0);
    }

    @org.junit.Test
    public void guatemalaActionTestsAt2mThen1mThenBeyond() throws Exception {
        confirmCalibration();
        // This action builds its own stages, 2 m at 1.0 and then 1 m at 1.3. Eye "either" skips
        // the eye choice, so only the instructions screen needs answering.
        launch(new Intent("org.bririto.intent.action.TEST_ACUITY_GUATEMALA"));
        assertEquals(Distance.TWO_METERS, activity.test.distance());
        assertEquals(1.0, ((Test.OptoType) activity.test).progression().current(), 0);
        assertEquals("either", activity.eyeToTest);
        answerScreen(null);
        failLetters();
        assertEquals(Distance.ONE_METER, activity.test.distance());
        assertEquals(1.3, ((Test.OptoType) activity.test).progression().current(), 0);
        failLetters();
        assertTrue(testFragment() instanceof FingersFragment);
    }

    @org.junit.Test
    public void screeningWithoutSizesIsRapidAt2m() throws Exception {
        // Screening without sizes uses the Rapid2m test, where nine right answers finish with 0.3.
        launch(letters("screening", "both", false));
        assertTrue(activity.test instanceof Test.Rapid2m);
        for (int i = 0; i < 9; i++) {
            answer(true);
        }
        assertEquals(0.3, resultScore(), 0);
    }

    private void reachFingers() throws Exception {
        // One 1 m line at 0.0 with the beyond flag, so failing it leads to the fingers stage.
        launch(letters("clinical", "left", true, new LetterSizes(Distance.ONE_METER, new double[]{0.0})));
        failLetters();
    }

    @org.junit.Test
    public void countFingersPassesWithTwoRight() throws Exception {
        reachFingers();
        // Reaching fingers starts an instructions screen with the fingers text, which is read from
        // the plain started-activity queue.
        assertEquals(R.string.instructions_fingers, shadowOf(activity).getNextStartedActivity().getIntExtra(InstructionsIntent.EXTRA_TEXT, 0));
        click(R.id.view_correct);
        click(R.id.view_correct);
        assertEquals(1.8, resultScore(), 0);
    }

    @org.junit.Test
    public void twoWrongFingersLeadToHandMovement() throws Exception {
        reachFingers();
        // Two wrong finger counts lead to hand movement, and one right answer there scores 2.5.
        click(R.id.view_incorrect);
        click(R.id.view_incorrect);
        assertTrue(testFragment() instanceof MovementFragment);
        click(R.id.view_correct);
        assertEquals(2.5, resultScore(), 0);
    }

    private void reachLightPerception() throws Exception {
        reachFingers();
        // The first two wrong answers fail fingers, and the third fails hand movement, which leads
        // to light perception.
        click(R.id.view_incorrect);
        click(R.id.view_incorrect);
        click(R.id.view_incorrect);
        assertTrue(testFragment() instanceof LightPerceptionFragment);
    }

    @org.junit.Test
    public void lightPerceptionWithoutCameraPermissionWarnsAndScoresNotSeen() throws Exception {
        reachLightPerception();
        // Without the camera permission no dialog shows at first; it appears once the activity is
        // stopped and resumed again.
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().restart().start().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Answering "not seen" at light perception scores 4.0.
        click(R.id.view_incorrect);
        assertEquals(4.0, resultScore(), 0);
    }

    @org.junit.Test
    public void lightPerceptionLightsTheTorch() throws Exception {
        // The permission is granted and a back camera that supports torch mode is registered
        // before launch. The camera is released so the activity can open it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        final Camera camera = Camera.open(0);
        final Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.release();

        reachLightPerception();
        assertNull(ShadowDialog.getLatestDialog());
        // Reopening the camera shows the flash mode the activity set on reaching light perception.
        // A right answer then scores 3.0.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());
        click(R.id.view_correct);
        assertEquals(3.0, resultScore(), 0);
    }

    @org.junit.Test
    public void shakeCountsAsAWrongAnswerAndLightIsAveraged() throws Exception {
        // Both sensors are added before launch so the activity can register listeners for them.
        final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(light);
        launch(letters("clinical", "left", false, new LetterSizes(Distance.ONE_METER, new double[]{0.5, 0.0})));
        // Readings of 100 and 300 lux give the 200 lux average asserted at the end.
        for (final float lux : new float[]{100, 300}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux}).build(), light);
        }
        // A large x-axis acceleration counts as one attempt on the current line.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{40, 0, 0}).build(), accelerometer);
        assertEquals(1, ((Test.OptoType) activity.test).progression().attempts());
        // With the shake, two more wrong answers fail the line.
        answer(false);
        answer(false);
        assertEquals(5.0, resultScore(), 0);
        assertEquals(200f, shadowOf(activity).getResultIntent().getFloatExtra(PeekAcuityIntent.EXTRA_AVERAGE_BRIGHTNESS_LUX, 0), 0);
    }

    @org.junit.Test
    public void volumeKeysBrightnessAndRecreation() throws Exception {
        // Automatic brightness is set first, so the switch to manual mode and full window
        // brightness can be seen.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        launch(letters("clinical", null, false,
                new LetterSizes(Distance.TWO_METERS, new double[]{0.0}),
                new LetterSizes(Distance.ONE_METER, new double[]{0.5, 0.0})));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);
        // onKeyDown returns true for volume up, which means the activity consumes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // A null eye in the intent brings up the eye choice screen, answered here with right.
        answerScreen(R.id.setup_eye_right);
        // Failing the 2 m line moves to 1 m, and one right answer there records one attempt before
        // the activity is recreated.
        failLetters();
        answer(true);
        controller.recreate();
        // recreate() makes a new instance. The checks below show that the eye, the stage, the
        // attempt count and the letter fragment survive it.
        activity = controller.get();
        idle();
        assertEquals("right", activity.eyeToTest);
        assertEquals(Distance.ONE_METER, activity.test.distance());
        assertEquals(1, ((Test.OptoType) activity.test).progression().attempts());
        assertTrue(testFragment() instanceof LetterFragment);
    }
}
