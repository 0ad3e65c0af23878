/*
 * Shows a dialog titled with one attendee's name that offers mute and remove, and passes the
 * choice to the activity's AttendeeViewModel.
 */
package com.zennoria.meeting.call.ui.attendee.action;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.zennoria.meeting.call.R;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel;

/** The actions on one attendee: mute, remove. */
public class SingleAttendeeActionDialogFragment extends DialogFragment {
    public static SingleAttendeeActionDialogFragment newInstance(MeetingUserStatusModel user) {
        SingleAttendeeActionDialogFragment dialog = new SingleAttendeeActionDialogFragment();
        Bundle args = new Bundle();
        // The user travels in the arguments bundle as a Serializable, so the dialog can read it
        // again after the fragment is recreated.
        args.putSerializable("user", user);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MeetingUserStatusModel user = (MeetingUserStatusModel) requireArguments().getSerializable("user");
        // Scoped to the activity, so the action reaches the same AttendeeViewModel that the
        // activity and its other fragments get from that scope, and updates the list it holds.
        final AttendeeViewModel viewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(AttendeeViewModel.class);
        return new AlertDialog.Builder(requireContext())
                .setTitle(user.getPersonName())
                .setItems(new CharSequence[]{getString(R.string.meeting_attendee_mute), getString(R.string.meeting_attendee_kick)},
                        (dialog, which) -> {
                            // Item order matches the array above: index 0 is mute, and any other
                            // index is remove.
                            if (which == 0) {
                                viewModel.getAttendeeActions().mute(user);
                            } else {
                                viewModel.getAttendeeActions().kick(user);
                            }
                        })
                .create();
    }
}
