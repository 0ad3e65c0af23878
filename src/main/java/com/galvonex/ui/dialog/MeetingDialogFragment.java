/*
 * Builds an AlertDialog from a title and tip kept in the fragment's arguments, plus a listener for
 * the OK button. Builder collects both, and create hands them to a new fragment. onCreateDialog
 * then reads the arguments back when the dialog is made.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.TLEDU.yzj.R;

/** A meeting confirmation: title, tip, cancel on the left and OK on the right. */
public class MeetingDialogFragment extends DialogFragment {
    /**
     * Tag for the fragment manager, used when the dialog is shown and when it is looked up.
     */
    public static final String TAG = "MeetingDialogFragment";

    /**
     * Set only by Builder.create. It is a plain field, not stored in the arguments, so an instance
     * made any other way has no listener and OK only dismisses.
     */
    private OnRightClickListener rightClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK calls the listener first; the dialog then dismisses itself.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("tip"))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(this);
                    }
                })
                .create();
    }

    public interface OnRightClickListener {
        void onClick(MeetingDialogFragment dialog);
    }

    public static class Builder {
        /**
         * Becomes the fragment's arguments. requireArguments in onCreateDialog throws on a
         * fragment that has none, and a key that was never set reads as null.
         */
        private final Bundle args = new Bundle();
        private OnRightClickListener rightClickListener;

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setTip(String tip) {
            args.putString("tip", tip);
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            rightClickListener = listener;
            return this;
        }

        public MeetingDialogFragment create() {
            MeetingDialogFragment dialog = new MeetingDialogFragment();
            dialog.setArguments(args);
            dialog.rightClickListener = rightClickListener;
            return dialog;
        }
    }
}
