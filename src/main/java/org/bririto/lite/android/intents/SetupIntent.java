package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.lite.android.domain.setup.Setup;
import org.bririto.lite.android.screens.SetupActivity;

/**
 * Starts the setup screen, which asks each of the setup's items.
 */
public class SetupIntent extends Intent {
    public static final String EXTRA_SETUP = "setup";

    public SetupIntent(final Context context, final Setup setup) {
        super(context, SetupActivity.class);
        putExtra(EXTRA_SETUP, setup);
    }
}
