package org.bririto.library.android.intergration.intents;

import android.content.Intent;

/**
 * Intent between the test app and its callers: which eye to test and how much instruction to
 * show ("full", "basic" or none).
 */
public class PeekIntent extends Intent {

    public static final String EXTRA_EYE = "eye";
    public static final String EXTRA_LEVEL = "level";

    public PeekIntent() {
    }

    public PeekIntent(final String action) {
        super(action);
    }

    public static String getEye(final Intent intent) {
        return intent.getStringExtra(EXTRA_EYE);
    }

    public static String getLevel(final Intent intent) {
        return intent.getStringExtra(EXTRA_LEVEL);
    }
}
