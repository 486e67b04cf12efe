/*
 * Filters typed or pasted characters against a seven-slot plate layout: letters in slots 0 to 2,
 * digits in slots 3 to 6, a letter also in slot 4, or in slot 5 when slot 4 holds a digit.
 * Accepted text comes back upper-cased.
 */
package com.fensalio.android.app.formatter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.SpannedString;

public class PlacaInputFilter implements InputFilter {
    private static int MAX_LENGTH = 7;

    @Override
    public CharSequence filter(CharSequence text, int start, int end, Spanned dest, int dstart, int dend) {
        boolean keepOriginal = true;
        StringBuilder sb = new StringBuilder(end - start);
        // When the field holds no slot 4 yet, slot 4 is read from the inserted text.
        Spanned slots = dest.length() > 4 ? dest : new SpannedString(text);

        for ( int i = start; i < end ; i++) {
            char c = text.charAt(i);
            // The loop index is the slot only for an insert at offset 0. Otherwise every inserted
            // char is checked at dstart. For example, typing 'a' after "ABC1" checks slot 4, where
            // a letter is allowed.
            int position = (dstart == 0 && dend == 0) ? i : dstart;

            // The length test uses the field before insertion, so at seven chars every new char is
            // dropped.
            if(isCharAllowed(c, position, slots) && dest.length() < MAX_LENGTH) {
                sb.append(c);
            }
            else {
                keepOriginal = false;
            }
        }
        if(keepOriginal){
            return text.toString().toUpperCase();
        }
        else{
            return sb.toString().toUpperCase();
        }
    }

    private boolean isCharAllowed(char c, int i, Spanned dest) {
        return (Character.isLetter(c) && (i <= 2 || i == 4 || (i == 5 && Character.isDigit(dest.charAt(4))))) || (Character.isDigit(c) && i >= 3 && i <= 6);
    }
}
