/*
 * Holds an ordered list of Items, built one at a time by Builder. The order of the list is the
 * order in which the items were added.
 */
package org.bririto.lite.android.domain.setup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions a setup screen asks, one Item each.
 */
public class Setup implements Serializable {
    private final List<Item> items;

    private Setup(final List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Builder {
        private final List<Item> items = new ArrayList<>();

        public Builder addItem(final Item item) {
            // Duplicates are kept, and each one appears again.
            items.add(item);
            return this;
        }

        public Setup build() {
            // The Setup holds the builder's own list, not a copy, so later addItem calls show in
            // it too.
            return new Setup(items);
        }
    }
}
