package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Random;

import org.bririto.library.android.acuity.OptoType;
import org.bririto.lite.android.util.DisplayUtil;

/**
 * Draws one optotype at a physical size, centred and turned a random way. The examiner answers
 * by swiping the way the letter points; the swipe is checked against it.
 */
public class LetterView extends View {

    private static final Random RANDOM = new Random();

    private final Paint paint = new Paint();
    private LetterViewListener listener;
    private OptoType optoType;
    private int size;
    /**
     * Quarter turns clockwise from pointing right: 0 right, 1 down, 2 left, 3 up.
     */
    private int direction;
    private float downX;
    private float downY;

    public LetterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final LetterViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new letter, turned a random way.
     *
     * @param mm the letter's height in mm
     */
    public void setLetter(final OptoType optoType, final double mm, final int colour) {
        this.optoType = optoType;
        size = DisplayUtil.mmToPixels(getContext(), mm);
        paint.setColor(colour);
        direction = RANDOM.nextInt(4);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (optoType == null) {
            return;
        }
        // The tumbling E is five strokes high: a spine on the left and three bars to the right.
        final float stroke = size / 5f;
        canvas.save();
        canvas.rotate(90 * direction, getWidth() / 2f, getHeight() / 2f);
        canvas.translate((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.drawRect(0, 0, stroke, size, paint);
        for (int bar = 0; bar < 3; bar++) {
            canvas.drawRect(0, 2 * bar * stroke, size, (2 * bar + 1) * stroke, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            final float dx = event.getX() - downX;
            final float dy = event.getY() - downY;
            // A touch that barely moves is no answer.
            if (Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                final int swipe = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 0 : 2) : (dy > 0 ? 1 : 3);
                listener.notifyLetterResult(swipe == direction);
            }
        }
        return true;
    }
}
