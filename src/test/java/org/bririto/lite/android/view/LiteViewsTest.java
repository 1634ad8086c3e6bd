/*
 * Robolectric tests, with native graphics, of the app's view helpers: millimetre-to-pixel
 * rounding, permission requests, OpenCV blurring of a striped image, the fragment pager and its
 * saved state, and the font and square text views. Each test gets its own set-up FragmentActivity
 * from the field, used as context and as fragment host.
 */
package org.bririto.lite.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

import org.bririto.lite.android.R;
import org.bririto.lite.android.fragments.SightSimFragment;
import org.bririto.lite.android.util.DisplayUtil;
import org.bririto.lite.android.util.PermissionsUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiteViewsTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with its own created,
     * started and resumed activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void mmToPixelsIsAlwaysOdd() {
        // 160 dpi: 25.4 mm is 160 px, made 161; 4 mm is 25.2, cut to 25.
        assertEquals(161, DisplayUtil.mmToPixels(activity, 25.4));
        assertEquals(25, DisplayUtil.mmToPixels(activity, 4.0));
    }

    @Test
    public void permissionsAreRequestedOnlyWhenDenied() {
        // CAMERA is not held yet, so it is requested and still reported as missing.
        PermissionsUtil.getPermission(activity, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(PermissionsUtil.havePermission(activity, Manifest.permission.CAMERA));

        // After CAMERA and VIBRATE are granted, requesting everything asks only for WRITE_SETTINGS
        // and ACCESS_NOTIFICATION_POLICY, and the granted ones are left out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        assertTrue(PermissionsUtil.havePermission(activity, Manifest.permission.CAMERA));
        PermissionsUtil.getAllPermissions(activity);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_SETTINGS, Manifest.permission.ACCESS_NOTIFICATION_POLICY},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Core.norm of two ranges is the L2 norm of their difference over those columns. It is zero
     * only when they match pixel for pixel.
     */
    private static double difference(final Mat a, final Mat b, final int fromColumn, final int toColumn) {
        return Core.norm(a.colRange(fromColumn, toColumn), b.colRange(fromColumn, toColumn));
    }

    @Test
    public void openCvBlursTheWholeImageOrItsLeftHalf() {
        // Loads OpenCV's native library into the test JVM; no Mat can be created before this.
        nu.pattern.OpenCV.loadLocally();
        // Black and white stripes two pixels wide.
        final Mat image = new Mat(40, 80, CvType.CV_8UC4, new Scalar(0, 0, 0, 255));
        // Every fourth column starts a white pair, so columns 0–1 are white, 2–3 black, and so on
        // across all 80.
        for (int column = 0; column < 80; column += 4) {
            image.submat(new Range(0, 40), new Range(column, column + 2)).setTo(new Scalar(255, 255, 255, 255));
        }
        final SightSimFragment.BlurLevel level = new SightSimFragment.BlurLevel(2, 3);

        // Each blur gets a clone, so the untouched stripes remain for comparison. true blurs the
        // whole image, while false leaves the right 40 columns exactly as they were.
        final Mat whole = BlurredImageView.performOpenCvBlur(activity, image.clone(), level, true);
        assertNotEquals(0, difference(image, whole, 0, 40), 0);
        assertNotEquals(0, difference(image, whole, 40, 80), 0);
        final Mat left = BlurredImageView.performOpenCvBlur(activity, image.clone(), level, false);
        assertNotEquals(0, difference(image, left, 0, 40), 0);
        assertEquals(0, difference(image, left, 40, 80), 0);
    }

    @Test
    public void boringPagerSwapsPagesAndKeepsThePageInItsState() {
        final List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());
        final BoringPager pager = new BoringPager(activity);
        // The pager places its pages by its own id, which is the id later used to look up the
        // fragment on show.
        pager.setId(R.id.acuity_content);
        pager.setPages(activity.getSupportFragmentManager(), pages);
        activity.setContentView(pager);
        // Idling the main looper commits the pending fragment transaction before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pages.get(0), activity.getSupportFragmentManager().findFragmentById(R.id.acuity_content));
        // prev on the first page and next on the last page both return false.
        assertFalse(pager.prev());

        assertTrue(pager.next());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pages.get(1), activity.getSupportFragmentManager().findFragmentById(R.id.acuity_content));
        assertFalse(pager.next());

        // A fresh pager with the same id and pages, given the saved hierarchy state, comes back on
        // the second page.
        final SparseArray<Parcelable> state = new SparseArray<>();
        pager.saveHierarchyState(state);
        final BoringPager restored = new BoringPager(activity);
        restored.setId(R.id.acuity_content);
        restored.setPages(activity.getSupportFragmentManager(), pages);
        restored.restoreHierarchyState(state);
        assertSame(pages.get(1), restored.getCurrentPage());

        assertTrue(pager.prev());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pages.get(0), activity.getSupportFragmentManager().findFragmentById(R.id.acuity_content));
    }

    @Test
    public void fontTextViewTakesTheAssetFontAndSquareTextViewIsSquareWithTextAt38PercentOfTheSide() {
        final FontTextView font = new FontTextView(activity);
        // Both values are one shared static typeface, loaded from an asset and different from the
        // platform default.
        assertSame(FontTextView.regular, font.getTypeface());
        assertNotEquals(Typeface.DEFAULT, FontTextView.regular);

        final SquareTextView view = new SquareTextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Exactly 300 wide but at most 200 high, the view takes the smaller side, 200, for both.
        // 38 percent of 200 gives the text size of 76.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        assertEquals(76, view.getTextSize(), 0.01);
    }
}
