/*
 * Text watcher that moves focus to the next view once the watched text reaches mMaxLength
 * characters. It looks for a focusable view to the right first, then below, and if neither exists,
 * focus stays where it is.
 */
package com.fensalio.android.app.formatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AutoAdvanceTextWatcher implements TextWatcher {
    private View mView;
    private int mMaxLength;

    public AutoAdvanceTextWatcher(View view, int maxLen) {
        mView = view;
        mMaxLength = maxLen;
    }

    /**
     * The new limit applies from the next text change on.
     */
    public void setMaxLength (int maxLen) {
    	mMaxLength=maxLen;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses >=, so with a limit of 4 the jump happens when the fourth character is typed, and
        // again on any later edit that leaves four or more characters.
        if(s.length() >= mMaxLength) {
            View next = mView.focusSearch(View.FOCUS_RIGHT);
            if (null == next) {
                next = mView.focusSearch(View.FOCUS_DOWN);
            }

            if (next != null) {
                next.requestFocusFromTouch();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }
}
