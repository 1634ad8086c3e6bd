package org.bririto.library.android.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.peek.library.android.R;
import org.bririto.library.android.fragments.dialog.ValidatorDialogFragment;

/**
 * Collects Problems from chained checks rather than stopping at the first. The unchecked casts to
 * T hold only when a subclass declares itself as T.
 */
public class Validator<T extends Validator<T>> {

    /**
     * message is a string resource; args fill its placeholders.
     */
    static public class Problem implements Serializable {
        private final int message;
        private final String[] args;

        public Problem(@StringRes final int message, final String... args) {
            this.message = message;
            this.args = args;
        }

        public int getMessage() {
            return message;
        }

        public String[] getArgs() {
            return args;
        }
    }


    /**
     * Problems accumulate across every check run on this instance.
     */
    private final List<Problem> problems = new ArrayList<Problem>();

    /**
     * Test a field for empty
     *
     * @param fieldName any user facing name of the field to be tested
     * @param textView The field to be tested.
     */
    @SuppressWarnings({"unchecked"})
    public T notEmpty(final String fieldName, final TextView textView) {
        final CharSequence text = textView.getText();
        // Whitespace-only text counts as empty.
        if (text == null || text.toString().trim().length() <= 0) {
            decorateFailed(textView);
            addProblem(R.string.message_validator_empty, fieldName);
        } else {
            clearDecoration(textView);
        }
        return (T) this;
    }

    @SuppressWarnings({"unchecked"})
    public T optional(final View view) {
        clearDecoration(view);
        return (T) this;
    }

    /**
     * Test a field containing a date before a given date. Assumes that a blank field means the user intends to leave
     * it blank, so will not run the test.
     *
     * @param fieldName any user facing name of the field to be tested
     * @param textView the field to be tested.
     * @param format
     * @param before
     */
    @SuppressWarnings({"unchecked"})
    public T before(final String fieldName, final TextView textView, final DateFormat format, final Date before) {
        // A blank field skips the check and leaves its decoration as it was.
        if (format == null || before == null)
            throw new IllegalArgumentException("dateformat and after must not be null");

        final CharSequence text = textView.getText();
        if (text != null) {
            final String s = text.toString().trim();
            if (s.length() > 0) {
                boolean validDate = true;
                try {
                    // The date must be strictly before; an equal date fails. parse(String) may
                    // accept a leading date and ignore trailing text.
                    if(!format.parse(s).before(before)) {
                        addProblem(R.string.message_validator_before, fieldName, format.format(before));
                        validDate = false;
                    }
                } catch (final ParseException e) {
                    // Today's date in the expected format gives the user an example.
                    addProblem(R.string.message_validator_format, fieldName, format.format(new Date()));
                    validDate = false;
                }
                if (!validDate) {
                    decorateFailed(textView);
                } else {
                    clearDecoration(textView);
                }
            }
        }
        return (T) this;
    }



    /**
     * The original background is recorded once under a tag, so later calls never mistake the
     * invalid background for it.
     */
    protected void clearDecoration(final View view) {
        Drawable original = (Drawable) view.getTag(R.id.tag_original_bg);
        if (original == null) {
            original = view.getBackground();
            if (original == null)
                original = new ColorDrawable(0xffffff);
            view.setTag(R.id.tag_original_bg, original);
        }
        view.setBackgroundDrawable(original);
    }

    protected void decorateFailed(final View viewToDecorate) {
        // Save original decoration.
        Drawable original = (Drawable) viewToDecorate.getTag(R.id.tag_original_bg);
        if (original == null) {
            original = viewToDecorate.getBackground();
            if (original == null)
                original = new ColorDrawable(0xffffff);
            viewToDecorate.setTag(R.id.tag_original_bg, original);
        }

        Drawable invalidBg = (Drawable) viewToDecorate.getTag(R.id.tag_invalid_bg);
        if (invalidBg == null) {
            // Layers draw in index order, so bg_invalid lies over the original background.
            final Drawable[] layers = new Drawable[2];
            layers[0] = original;
            layers[1] = viewToDecorate.getResources().getDrawable(R.drawable.bg_invalid);
            invalidBg = new LayerDrawable(layers);
            // Cached per view so the layer is built once, wrapping the original recorded above.
            viewToDecorate.setTag(R.id.tag_invalid_bg, invalidBg);
        }
        viewToDecorate.setBackgroundDrawable(invalidBg);
    }

    protected void addProblem(@StringRes final int messageId, final String... args) {
        problems.add(new Problem(messageId, args));
    }

    protected List<Problem> getProblems() {
        return problems;
    }

    /**
     * @return true if all the submitted test passes
     */
    public boolean valid() {
        return problems.isEmpty();
    }

    /**
     * Calls valid() and, if there any failures, will display a list of them. To get the list of problems,
     * call getProblems().
     *
     * @param fragmentManager the fragment manager in which to display the error dialog
     * @return true if all the submitted test passes
     */
    public boolean valid(final FragmentManager fragmentManager) {
        // Shows the dialog only on failure; the return value matches valid().
        if (!valid()) {
            ValidatorDialogFragment
                    .newInstance(problems.toArray(new Problem[problems.size()]))
                    .show(fragmentManager);

            return false;
        }
        return true;
    }

    private static String[] toStringArray(final Object[] objects) {
        final int l = objects.length;
        final String[] rtn = new String[l];
        for (int i = 0; i < l; i++) {
            rtn[i] = String.valueOf(objects[i]);
        }
        return rtn;
    }


}
