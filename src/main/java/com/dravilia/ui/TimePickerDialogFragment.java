/*
 * Shows a time picker seeded from its arguments and returns the chosen time to the host activity
 * as an activity result. newInstance stores the hour, minute and request code in the arguments.
 * onTimeSet puts the picked values into an Intent and fires a one-shot PendingIntent from
 * createPendingResult, which reaches the activity's onActivityResult with RESULT_OK. Callers read
 * the values back with the two static getters.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Time picker dialog fragment.
 *
 */
public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	public static TimePickerDialogFragment newInstance(int hourOfDay, int minute, int requestCode) {
		final Bundle args = new Bundle();
		args.putInt("hour_of_day", hourOfDay);
		args.putInt("minute", minute);
		args.putInt("request_code", requestCode);

		final TimePickerDialogFragment fragment = new TimePickerDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public static int getHourOfDayExtra(Intent intent) {
		// -1 stands for both a null intent and a missing extra, since a real hour is always 0 to
		// 23.
		return intent == null ? -1 : intent.getIntExtra("hour_of_day", -1);
	}

	public static int getMinuteExtra(Intent intent) {
		return intent == null ? -1 : intent.getIntExtra("minute", -1);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final int hourOfDay = arguments.getInt("hour_of_day");
		final int minute = arguments.getInt("minute");

		// The 12- or 24-hour display follows the device setting, while hours are always given and
		// returned in 0 to 23 form.
		return new TimePickerDialog(getActivity(), this, hourOfDay, minute,
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
		final Intent result = new Intent();
		result.putExtra("hour_of_day", hourOfDay);
		result.putExtra("minute", minute);

		final int requestCode = getArguments().getInt("request_code");
		final PendingIntent pi = getActivity().createPendingResult(requestCode, result, PendingIntent.FLAG_ONE_SHOT);
		try {
			// If the pending result has already been canceled, the chosen time is dropped without
			// notice.
			pi.send(Activity.RESULT_OK);
		} catch (PendingIntent.CanceledException e) {
			// do nothing
		}
	}
}
