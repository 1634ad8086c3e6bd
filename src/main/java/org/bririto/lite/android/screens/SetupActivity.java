/*
 * Builds a title and a radio group for each setup item, with one button per option. On continue it
 * collects the checked option of each item into a map and returns it in a SetupResultsIntent.
 */
package org.bririto.lite.android.screens;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.bririto.lite.android.R;
import org.bririto.lite.android.domain.setup.Item;
import org.bririto.lite.android.domain.setup.Setup;
import org.bririto.lite.android.intents.SetupIntent;
import org.bririto.lite.android.intents.SetupResultsIntent;

/**
 * Asks each item of the setup as a group of choices. Continue returns RESULT_OK with the chosen
 * option of every item, once each has one.
 */
public class SetupActivity extends ScreenActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Setup setup = (Setup) getIntent().getSerializableExtra(SetupIntent.EXTRA_SETUP);
        for (final Item item : setup.getItems()) {
            final TextView title = new TextView(this);
            title.setText(item.getTitle());
            content.addView(title);
            final RadioGroup group = new RadioGroup(this);
            // The group takes the item's id so the click handler can find it again with
            // findViewById.
            group.setId(item.getId());
            for (final Map.Entry<Integer, Integer> option : item.getOptions().entrySet()) {
                final RadioButton choice = new RadioButton(this);
                // The option key becomes the button's view id, which is what the group reports as
                // checked and what goes into the results.
                choice.setId(option.getKey());
                // The option value is an int, so setText takes it as a string resource id for the
                // label.
                choice.setText(option.getValue());
                group.addView(choice);
            }
            content.addView(group);
        }
        button.setText(R.string.continue_test);
        button.setOnClickListener(v -> {
            final HashMap<Integer, Integer> results = new HashMap<>();
            for (final Item item : setup.getItems()) {
                final int chosen = ((RadioGroup) findViewById(item.getId())).getCheckedRadioButtonId();
                // getCheckedRadioButtonId gives -1 for a group with nothing checked. One
                // unanswered item makes the click do nothing, so no partial result is ever
                // returned.
                if (chosen == -1) {
                    return;
                }
                results.put(item.getId(), chosen);
            }
            setResult(RESULT_OK, new SetupResultsIntent(results));
            finish();
        });
    }
}
