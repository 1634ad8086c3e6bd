/*
 * Robolectric checks of the library helpers: how the feedback sound pool treats notification
 * volume, logMAR conversion and its chart sublist, camera and preview-size choice, media folders
 * and size formatting, and the form validator with its error dialog. Each test first sets up
 * shadow state, then asserts what the helper returns or changes.
 */
package org.bririto.library.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.bririto.library.android.fragments.dialog.ValidatorDialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilTest {

    /**
     * The Robolectric application context serves each test that needs no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void soundPoolRaisesNotificationVolumeOnlyWhenAllowedAndRestoresIt() {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int max = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // Starting at 2 lets the test tell the untouched, raised and restored volumes apart.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        // Without notification policy access, the pool must leave the volume as it is.
        new FeedbackSoundPool(context);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // Once access is granted, creating a pool raises the notification stream to its maximum.
        // release() puts back the earlier level even after a sound has played.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        final FeedbackSoundPool sounds = new FeedbackSoundPool(context);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        sounds.correct();
        sounds.release();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void logMarConvertsToEachUnitAndNamedLevelsAndSublistKeepsBothBounds() {
        assertEquals("6/12", VaUnitConversion.fromLogMar(context, 0.3, VaUnitConversion.UnitType.SNELLEN_METRIC));
        assertEquals("0.3 logMAR", VaUnitConversion.fromLogMar(context, 0.3, VaUnitConversion.UnitType.LOGMAR));
        // The extra false argument drops the unit suffix from the logMAR text.
        assertEquals("0.3", VaUnitConversion.fromLogMar(context, 0.3, VaUnitConversion.UnitType.LOGMAR, false));
        // The nearest entry: 0.14 lies nearer 0.17 than 0.10.
        assertEquals("6/9", VaUnitConversion.fromLogMar(context, 0.14, VaUnitConversion.UnitType.SNELLEN_METRIC));
        // 2.5 gives a named level rather than a fraction, and 5.0 gives Unknown.
        assertEquals("Hand movements", VaUnitConversion.fromLogMar(context, 2.5, VaUnitConversion.UnitType.SNELLEN_METRIC));
        assertEquals("Unknown", VaUnitConversion.fromLogMar(context, 5.0, VaUnitConversion.UnitType.LOGMAR));

        // Both bounds are included, giving five entries from 0.0 up to 0.3. A lower bound above
        // the upper one gives an empty array.
        final VaUnitConversion.VaUnit[] units = VaUnitConversion.sublist(0.0, 0.3);
        assertEquals(5, units.length);
        assertEquals(0.0, units[0].logMar, 0);
        assertEquals(0.3, units[4].logMar, 0);
        assertEquals(0, VaUnitConversion.sublist(1.0, 0.5).length);
    }

    /**
     * Builds camera info with only facing and sensor orientation set, either to register with the
     * camera shadow or to pass straight to the orientation helper.
     */
    private static Camera.CameraInfo camera(final int facing, final int orientation) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Test
    public void cameraChoicePrefersTheBackCameraAndTheNearestPreviewSizeAndFollowsTheScreen() {
        // With no camera registered the result is -1. A lone front camera is taken, but once a
        // back camera exists it wins over the front cameras on either side of it.
        assertEquals(-1, CameraUtil.findCamera());
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        assertEquals(0, CameraUtil.findCamera());
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(2, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        assertEquals(1, CameraUtil.findCamera());

        final Camera.Parameters parameters = Camera.open(1).getParameters();
        // Starts the shadow's supported list empty, so only the three sizes added below are
        // candidates.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        // Of the three sizes, the middle one, 1280 by 720, is expected.
        final Camera.Size size = CameraUtil.findCameraPreviewSize(parameters);
        assertEquals(1280, size.width);
        assertEquals(720, size.height);

        // The test display is unrotated here, which gives 0.
        assertEquals(0, CameraUtil.findScreenOrientation(context));
        assertEquals(180, CameraUtil.findCameraOrientation(3, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90)));
        assertEquals(0, CameraUtil.findCameraOrientation(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270)));
    }

    @Test
    public void mediaDirIsNamedByTypeAndDateAndSizesAreInPowersOf1024() {
        // The helper creates the folder. Its name is today's date as yyyy-MM-dd, and its parent is
        // named after the media type passed in.
        final File dir = FileSystemUtil.getOutputMediaDir(context, "videos");
        assertTrue(dir.isDirectory());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date()), dir.getName());
        assertEquals("videos", dir.getParentFile().getName());

        // Registers /data with 4,000,000 blocks in all, of which 3,000,000 are free and available.
        ShadowStatFs.registerStats("/data", 4_000_000, 3_000_000, 3_000_000);
        // 3,000,000 blocks of 4096 bytes, scaled down by 1024 first: 11716, slightly under 11718.
        assertEquals(11716, FileSystemUtil.getAvailableMemory("/data"));
        // Below 1024 the count stays in bytes. 1536 is 1.5 × 1024, so it shows with one decimal as
        // 1.5 Kb.
        assertEquals("1023 byte", FileSystemUtil.bytesToHuman(1023));
        assertEquals("1.5 Kb", FileSystemUtil.bytesToHuman(1536));
        assertEquals("3 Mb", FileSystemUtil.bytesToHuman(3 * FileSystemUtil.MEGA));
        // Since 3 × MEGA reads as 3 Mb, MEGA is 1024² bytes. 2 × MEGA³ is then 2 × 1024⁶ bytes,
        // which still fits a long and shows as 2 Eb.
        assertEquals("2 Eb", FileSystemUtil.bytesToHuman(2 * FileSystemUtil.MEGA * FileSystemUtil.MEGA * FileSystemUtil.MEGA));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void validatorCollectsProblemsMarksFieldsAndListsThemInADialog() throws Exception {
        // A set-up FragmentActivity gives the EditTexts a context and gives the validator dialog a
        // fragment manager.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final TextView name = new EditText(activity);
        final TextView born = new EditText(activity);
        final Validator validator = new Validator();

        // Whitespace-only text counts as empty, so the field gets a layered background as its
        // error mark. Passing the check again clears that mark.
        name.setText("   ");
        validator.notEmpty("Name", name);
        assertTrue(name.getBackground() instanceof LayerDrawable);
        name.setText("Ada");
        validator.notEmpty("Name", name);
        assertFalse(name.getBackground() instanceof LayerDrawable);
        // An empty optional field is left unmarked.
        validator.optional(born);
        assertFalse(born.getBackground() instanceof LayerDrawable);

        final java.util.Date limit = format.parse("2020-01-10");
        born.setText("2020-01-09");
        validator.before("Born", born, format, limit);
        // The one problem is the blank name from the first check. Passing checks add none, and a
        // later pass does not remove an earlier problem.
        assertEquals(1, validator.getProblems().size());
        assertFalse(born.getBackground() instanceof LayerDrawable);
        // A date equal to the limit fails because the date must fall strictly before it. Text that
        // does not parse fails too, with the format message instead.
        born.setText("2020-01-10");
        validator.before("Born", born, format, limit);
        born.setText("soon");
        validator.before("Born", born, format, limit);
        assertTrue(born.getBackground() instanceof LayerDrawable);
        final List<Validator.Problem> problems = validator.getProblems();
        // Problems keep call order: the blank name, then the date on the limit, then the
        // unparsable date.
        assertEquals(3, problems.size());
        assertEquals(org.peek.library.android.R.string.message_validator_before, problems.get(1).getMessage());
        assertEquals(org.peek.library.android.R.string.message_validator_format, problems.get(2).getMessage());
        assertFalse(validator.valid());

        final TextView city = new EditText(activity);
        // One empty field checked twice gives two problems. valid with a fragment manager returns
        // false and shows the problems in a dialog.
        assertFalse(new Validator().notEmpty("Name", city).notEmpty("City", city).valid(activity.getSupportFragmentManager()));
        // Idling the main looper runs the pending fragment transaction, so the dialog can then be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final ValidatorDialogFragment dialog = (ValidatorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ValidatorDialogFragment");
        final TextView message = dialog.getDialog().findViewById(android.R.id.message);
        // The dialog joins the messages with newlines, in the order the checks ran.
        assertEquals("Name must not be empty.\nCity must not be empty.", message.getText().toString());
    }
}
