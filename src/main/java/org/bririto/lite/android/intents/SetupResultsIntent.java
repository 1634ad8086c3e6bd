package org.bririto.lite.android.intents;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The setup screen's result: the option chosen for each item, by id.
 */
public class SetupResultsIntent extends Intent {
    public static final String EXTRA_RESULTS = "results";

    public SetupResultsIntent(final HashMap<Integer, Integer> results) {
        putExtra(EXTRA_RESULTS, results);
    }

    public SetupResultsIntent(final Intent data) {
        super(data);
    }

    /**
     * @return item id to the id of the option chosen for it
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, Integer> getResults() {
        return (Map<Integer, Integer>) getSerializableExtra(EXTRA_RESULTS);
    }
}
