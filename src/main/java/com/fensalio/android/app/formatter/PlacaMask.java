/*
 * Builds a TextWatcher that rewrites an EditText to the longest leading run of its upper-cased
 * text that fits a seven-slot plate pattern. The watcher's own setText fires onTextChanged again,
 * and the isUpdating flag makes that nested call return at once.
 */
package com.fensalio.android.app.formatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.fensalio.android.app.util.StringUtil;

import java.util.regex.Pattern;

public abstract class PlacaMask {

    /**
     * One regex per slot, so output never exceeds seven chars. Slot 4 takes a digit or a letter A
     * to J.
     */
    private static final String[] pattern = new String[]{
            "[A-Z]{1}",
            "[A-Z]{1}",
            "[A-Z]{1}",
            "[0-9]{1}",
            "[0-9A-J]{1}",
            "[0-9]{1}",
            "[0-9]{1}"
    };

    public static TextWatcher insert(final EditText editText) {
        return new TextWatcher() {

            private boolean _ignore = false; // indicates if the change was made by the TextWatcher itself.
            boolean isUpdating;

            protected final void startUpdates() {
                _ignore = true;
            }

            protected void endUpdates() {
                _ignore = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = StringUtil.getLetrasNumeros(s.toString().toUpperCase());

                Log.d("PlacaMask", String.format("String: %s, Start: %d Count: %d After: %d", str, start, before, count));

                // Quando EditText é atualizado neste watcher, um novo evento é originado
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                String out = "";
                int i = 0;

                // Verifica se o texto corresponde com o regex
                while (i < str.length() && i < pattern.length && Pattern.compile(pattern[i]).matcher(str.charAt(i) + "").matches()) {
                    out += str.charAt(i);
                    i++;
                }
                // Set before setText because setText calls back into onTextChanged synchronously,
                // and that nested call clears the flag and returns.
                isUpdating = true;
                startUpdates();
                Log.d("PlacaMask", String.format("String: %s, Start: %d Count: %d After: %d", out, start, before, count));
                editText.setText(out);
                // define o cursor no fim
                editText.setSelection(out.length());
                endUpdates();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

        };
    }

}
