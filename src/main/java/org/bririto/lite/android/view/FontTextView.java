/*
 * Gives every instance a typeface loaded from the app's assets while keeping bold text bold. The
 * regular and bold faces are loaded once into static fields shared by all instances. Each
 * constructor calls init after the superclass has applied its attributes, so a bold style set
 * there is seen.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    static Typeface regular;
    static Typeface bold;

    private void init() {
        if (regular == null || bold == null) {
            regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothic.ttf");
            bold = Typeface.create(regular, Typeface.BOLD);
        }

        // Inside the layout editor the typeface is left unchanged.
        if (!isInEditMode()) {
            if (getTypeface() == null) {
                setTypeface(regular);
            } else if (getTypeface().isBold()) {
                setTypeface(bold);
            } else {
                setTypeface(regular);
            }
        }
    }

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
