package org.bririto.lite.android.domain.setup;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One question of a setup: its id, its title and its options, each an id with a label.
 */
public class Item implements Serializable {
    private final int id;
    private final int title;
    private final LinkedHashMap<Integer, Integer> options;

    private Item(final int id, final int title, final LinkedHashMap<Integer, Integer> options) {
        this.id = id;
        this.title = title;
        this.options = options;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    /**
     * @return option ids to their label string resources, in the order they were added
     */
    public Map<Integer, Integer> getOptions() {
        return options;
    }

    public static class Builder {
        private final int id;
        private final int title;
        private final LinkedHashMap<Integer, Integer> options = new LinkedHashMap<>();

        public Builder(final int id, final int title) {
            this.id = id;
            this.title = title;
        }

        public Builder addOption(final int label, final int optionId) {
            options.put(optionId, label);
            return this;
        }

        public Item build() {
            return new Item(id, title, options);
        }
    }
}
