/*
 * Shows a dialog listing the problems a Validator found. The problems are stored in the fragment's
 * arguments, so the message can be rebuilt after the fragment is recreated. Each problem's message
 * resource is formatted with its own arguments, the results are joined with newlines, and an OK
 * button closes the dialog.
 */
package org.bririto.library.android.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.bririto.library.android.util.Validator;
import org.peek.library.android.R;

/**
 * Lists the problems a Validator found, one message a line.
 */
public class ValidatorDialogFragment extends DialogFragment {

    private static final String ARG_PROBLEMS = "ARG_PROBLEMS";

    public static ValidatorDialogFragment newInstance(final Validator.Problem[] problems) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_PROBLEMS, problems);
        final ValidatorDialogFragment fragment = new ValidatorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final StringBuilder message = new StringBuilder();
        for (final Validator.Problem problem : (Validator.Problem[]) requireArguments().getSerializable(ARG_PROBLEMS)) {
            // The newline goes only between messages, so there is no trailing newline, and an
            // empty array gives an empty message.
            if (message.length() > 0) {
                message.append('\n');
            }
            // The cast passes the array as the format arguments themselves rather than as one
            // single argument.
            message.append(getString(problem.getMessage(), (Object[]) problem.getArgs()));
        }
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public void show(final FragmentManager fragmentManager) {
        // The tag is fixed, so every dialog shown this way is registered under the same name.
        show(fragmentManager, "ValidatorDialogFragment");
    }
}
