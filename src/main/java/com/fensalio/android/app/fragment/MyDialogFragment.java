/*
 * Yes/No alert dialog whose title, message and button labels come from its arguments bundle. The
 * button clicks are forwarded to the host activity through YesNoListener. onAttach rejects any
 * host that doesn't implement the interface, so the casts in the click handlers hold. show commits
 * its own transaction and logs, rather than throws, an IllegalStateException from beginning or
 * committing it.
 */
package com.fensalio.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class MyDialogFragment extends DialogFragment {
	
	public interface YesNoListener {
		
		public void onYes();
		
		public void onNo();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The check runs at attach time, so a wrong host fails immediately instead of on the first
		// click.
		if (!(activity instanceof YesNoListener))
			throw new ClassCastException(activity.toString()
					+ " must implement YesNoListener");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown; any missing key yields null for that
		// text.
		Bundle args = this.getArguments();
		String title = args.getString("title");
		String message = args.getString("message");
		String noLabel = args.getString("noLabel");
		String yesLabel = args.getString("yesLabel");
		// The dialog can't be dismissed with back or an outside touch, so the only way out is one
		// of the two buttons.
		AlertDialog yesNoDialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(yesLabel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((YesNoListener) getActivity()).onYes();
							}
						})
				.setNegativeButton(noLabel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((YesNoListener) getActivity()).onNo();
							}
						}).create();
		return yesNoDialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// commit() rather than commitAllowingStateLoss, so after state is saved it throws, the
			// catch logs it, and the dialog is not shown.
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commit();
		} catch (IllegalStateException e) {
			Log.d("ABSDIALOGFRAG", "Exception", e);
		}
	}
	
}
