package com.fensalio.android.app.formatter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//Auto hides keyboards when edittext loses focus.
public class AutoHideKeyboard implements View.OnFocusChangeListener{
	 /**
	  * Used only to reach the InputMethodManager system service.
	  */
	 Context context;
	 
	 public AutoHideKeyboard (Context context) {
		 
		 this.context = context;
	 }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus)
		{

			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden by the window token of the view that just lost focus, with no
			// flags.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}
	}

}
