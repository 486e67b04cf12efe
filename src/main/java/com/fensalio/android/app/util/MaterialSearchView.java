/*
 * A search bar that inflates its own layout into itself and starts hidden. Opening comes only from
 * the menu item given to setMenuItem, and closing only from the back button. While the bar is
 * open, each edit of the query field shows or hides the clear button and goes to the
 * OnQueryTextListener. The search key submits the query if it is not blank. Closing clears the
 * field before hiding, so the query listener gets an empty string before the SearchViewListener
 * hears onSearchViewClosed.
 */
package com.fensalio.android.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensalio.android.app.R;

import java.lang.reflect.Field;

/**
 * Search bar laid over the toolbar. It stays hidden until its menu item (setMenuItem) is tapped;
 * the back arrow closes it. Attributes: android:textColor, android:textColorHint, android:hint,
 * searchBackground, searchBackIcon and searchCloseIcon.
 */
public class MaterialSearchView extends FrameLayout {

    /**
     * Receives the text typed in the bar.
     */
    public interface OnQueryTextListener {
        /**
         * Called when the keyboard's search key is pressed with a non-empty query. Returning
         * false lets the bar do its default, which is hiding the keyboard; the bar and the query
         * stay in place.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * Called on every edit, including the clearing done by the clear button and by closing.
         * The bar ignores the returned value.
         */
        boolean onQueryTextChange(String newText);
    }

    /**
     * Fires only when the bar actually changes state: opening an open bar or closing a hidden one
     * calls nothing.
     */
    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private EditText searchTextView;
    private ImageButton emptyButton;
    private OnQueryTextListener onQueryTextListener;
    private SearchViewListener searchViewListener;
    private boolean voiceSearch;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this FrameLayout makes the layout's views its children, so the findViewById
        // lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        searchTextView = (EditText) findViewById(R.id.searchTextView);
        emptyButton = (ImageButton) findViewById(R.id.action_empty_btn);
        ImageButton upButton = (ImageButton) findViewById(R.id.action_up_btn);

        // Each attribute replaces the layout's own value only when set in XML. Recycling in
        // finally returns the TypedArray even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSearchView);
        try {
            if (a.hasValue(R.styleable.MaterialSearchView_searchBackground)) {
                findViewById(R.id.search_layout).setBackground(a.getDrawable(R.styleable.MaterialSearchView_searchBackground));
            }
            if (a.hasValue(R.styleable.MaterialSearchView_searchBackIcon)) {
                upButton.setImageDrawable(a.getDrawable(R.styleable.MaterialSearchView_searchBackIcon));
            }
            if (a.hasValue(R.styleable.MaterialSearchView_searchCloseIcon)) {
                emptyButton.setImageDrawable(a.getDrawable(R.styleable.MaterialSearchView_searchCloseIcon));
            }
            if (a.hasValue(R.styleable.MaterialSearchView_android_textColor)) {
                searchTextView.setTextColor(a.getColorStateList(R.styleable.MaterialSearchView_android_textColor));
            }
            if (a.hasValue(R.styleable.MaterialSearchView_android_textColorHint)) {
                searchTextView.setHintTextColor(a.getColorStateList(R.styleable.MaterialSearchView_android_textColorHint));
            }
            if (a.hasValue(R.styleable.MaterialSearchView_android_hint)) {
                searchTextView.setHint(a.getString(R.styleable.MaterialSearchView_android_hint));
            }
        } finally {
            a.recycle();
        }

        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        emptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher then hides this button and passes "" to the query listener.
                searchTextView.setText(null);
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL comes from an Enter key, which arrives as a down and an up event, so
                // only the down event submits. An IME action has no event and submits at once.
                // Both cases return true so the field does not handle the key itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submeterPesquisa();
                    }
                    return true;
                }
                return false;
            }
        });
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds at least one character,
                // spaces included.
                emptyButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hidden until the menu item opens it.
        setVisibility(GONE);
    }

    private void submeterPesquisa() {
        String query = searchTextView.getText().toString();
        // A blank query such as "   " submits nothing. A non-blank one is passed on untrimmed.
        if (TextUtils.isEmpty(query.trim())) {
            return;
        }
        // The keyboard is hidden when there is no listener or the listener returns false. With
        // true, the listener has handled it and the keyboard stays.
        if (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query)) {
            esconderTeclado();
        }
    }

    private void esconderTeclado() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
    }

    /**
     * Shows the bar with the keyboard on the query field.
     */
    private void showSearch() {
        // Without this check, a second tap on the menu item would tell the SearchViewListener
        // again.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        searchTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the query, hides the bar and the keyboard and tells the SearchViewListener.
     */
    private void closeSearch() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Clearing while the bar is still visible triggers onQueryTextChange(""), which comes
        // before onSearchViewClosed below.
        searchTextView.setText(null);
        esconderTeclado();
        searchTextView.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Tapping the item opens the bar.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                // True marks the click as handled, so it goes no further.
                return true;
            }
        });
    }

    /**
     * The bar has no voice button; the screens turn voice search off and the value is only kept.
     */
    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    /**
     * Cursor of the query field, a drawable resource.
     */
    public void setCursorDrawable(int drawable) {
        // From API 29, TextView has a public setter. Older versions set TextView's private field
        // by reflection, and if that fails the error is only printed and the cursor is left as it
        // was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchTextView.setTextCursorDrawable(drawable);
        } else {
            try {
                Field campo = TextView.class.getDeclaredField("mCursorDrawableRes");
                campo.setAccessible(true);
                campo.set(searchTextView, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With true a query longer than the field ends in "…".
     */
    public void setEllipsize(boolean ellipsize) {
        // Null turns ellipsizing off again.
        searchTextView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }
}
