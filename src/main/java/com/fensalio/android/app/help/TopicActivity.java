package com.fensalio.android.app.help;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.fensalio.android.app.R;

/**
 * Displays a single help topic.  Topic is specified as the string resource ID of the help
 * text, passed in via the intent's "text_id" extra.
 */
public class TopicActivity extends Activity {

    int mTextResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);

        // A missing extra or a non-positive id falls back to the no-help text.
        mTextResourceId = getIntent().getIntExtra("text_id", 0);
        if (mTextResourceId <= 0) {
            mTextResourceId = R.string.no_help_available;
        }

        TextView tv = (TextView) findViewById(R.id.topic_text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The resource text is parsed as HTML, and the movement method above makes its links
        // clickable.
        tv.setText(Html.fromHtml(getString(mTextResourceId)));

    }
}
