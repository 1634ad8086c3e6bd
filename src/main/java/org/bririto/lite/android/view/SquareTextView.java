/*
 * Measures itself as a square and ties the text size to the side. When both layout dimensions are
 * wrap_content, it measures the text normally, enlarges the smaller side so the text fills about
 * 38% of it, and re-measures at that exact square size. Otherwise it picks a side from the width
 * and height measure specs and sets the text size to 38% of that side, in pixels.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Square text view whose text size is a fixed fraction of its side.
 */
public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only this branch keeps the current text size; the other branch overwrites it.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width ==
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If we want our width and our height to match content, default behavior.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Example: text measured at 38×50 gives min 38, and 38 / 0.38 = 100, so the view
            // becomes 100×100.
            int sizeSquare = Math.min(getMeasuredWidth(), getMeasuredHeight());
            // Size the square so that the content takes 38% of its side.
            sizeSquare = Math.round(sizeSquare / 0.38f);
            // EXACTLY forces the superclass to take 100 for both sides instead of its own wrap
            // result.
            int squareSpec = MeasureSpec.makeMeasureSpec(sizeSquare, MeasureSpec.EXACTLY);
            super.onMeasure(squareSpec, squareSpec);
        } else {
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int desiredWidth = 0;
            int desiredHeight = 0;
            // With a fixed width, the height is taken as given if exact, capped by the width if
            // AT_MOST, and set equal to the width if unspecified.
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                desiredWidth = widthSize;
                if (heightSpecMode == MeasureSpec.EXACTLY) {
                    desiredHeight = heightSize;
                } else if (heightSpecMode == MeasureSpec.AT_MOST) {
                    desiredHeight = Math.min(heightSize, desiredWidth);
                } else {
                    desiredHeight = widthSize;
                }
            } else if (widthSpecMode == MeasureSpec.AT_MOST) {
                // A width given only as an upper bound is limited by the height as well, so the
                // side never exceeds either size.
                if (heightSpecMode == MeasureSpec.EXACTLY) {
                    desiredWidth = Math.min(heightSize, widthSize);
                    desiredHeight = heightSize;
                } else if (heightSpecMode == MeasureSpec.AT_MOST) {
                    desiredWidth = Math.min(widthSize, heightSize);
                    desiredHeight = desiredWidth;
                } else {
                    desiredWidth = widthSize;
                    desiredHeight = widthSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY
                    || heightSpecMode == MeasureSpec.AT_MOST) {
                // Width unspecified: follow the height.
                desiredWidth = heightSize;
                desiredHeight = heightSize;
            }
            // Taking the minimum forces a square. Example: EXACTLY 300 wide and EXACTLY 200 tall
            // gives 200×200. If both specs are UNSPECIFIED, the desired sizes stay 0, giving a 0×0
            // view.
            int fitSize = Math.min(desiredWidth, desiredHeight);
            setMeasuredDimension(fitSize, fitSize);
            // Example: a side of 200 gives a text size of 76 pixels.
            float textSize = fitSize * 0.38f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
