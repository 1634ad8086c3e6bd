/*
 * Gives every screen one layout with a text, a container and a button, and hands those three views
 * to subclasses as fields.
 */
package org.bririto.lite.android.screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.bririto.lite.android.R;

/**
 * A plain screen: a text, room for more views below it, and one button.
 */
abstract class ScreenActivity extends Activity {
    protected TextView text;
    protected LinearLayout content;
    protected Button button;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Subclasses must call this first, because the three fields stay null until the layout is
        // set and looked up here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        text = findViewById(R.id.screen_text);
        content = findViewById(R.id.screen_content);
        button = findViewById(R.id.screen_button);
    }
}
