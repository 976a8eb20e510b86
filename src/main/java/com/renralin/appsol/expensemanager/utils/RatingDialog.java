/*
 * A Dialog made only through its Builder, which carries the threshold, the session target and two
 * listeners that the constructor's view handlers read on every event. The constructor wires the
 * rating bar, submit and cancel buttons at once. show() then counts the call in the settings file
 * before deciding whether to display anything.
 */
package com.renralin.appsol.expensemanager.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renralin.appsol.expensemanager.R;

/**
 * Asks for a star rating. A rating at or above the threshold goes to the threshold listener (the
 * caller opens the store review); a lower one opens a feedback field whose text goes to the form
 * listener (empty feedback is refused). The dialog only appears once show() has been called in at
 * least `session` sessions.
 */
public class RatingDialog extends Dialog {

    /**
     * Settings key of the persistent call counter. Nothing here resets it, so once the target is
     * reached every later show() displays.
     */
    private static final String SESSION_COUNT = "rating_dialog_session";

    private final Builder builder;
    private final TextView title;
    private final EditText feedback;
    private final Button submit;

    private RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setContentView(R.layout.dialog_rating);
        title = findViewById(R.id.rating_title);
        feedback = findViewById(R.id.rating_feedback);
        submit = findViewById(R.id.rating_submit);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        Button cancel = findViewById(R.id.rating_cancel);

        title.setText(R.string.rating_dialog_title);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Only touches by the user count; a rating set from code is ignored.
            if (!fromUser)
                return;
            // The int threshold is compared with a float rating: with the default 4, ratings of
            // 4.0 and 4.5 clear it, but 3.5 does not. The listener receives the dialog, which
            // stays open unless the listener dismisses it.
            if (rating >= builder.threshold) {
                if (builder.thresholdClearedListener != null)
                    builder.thresholdClearedListener.onThresholdCleared(this, rating, true);
                else
                    dismiss();
            } else {
                // Switches to feedback mode. A later rating at or above the threshold still
                // reaches the branch above.
                title.setText(R.string.rating_dialog_feedback_title);
                feedback.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
            }
        });
        submit.setOnClickListener(v -> {
            // Empty feedback is refused: the form stays open with an error on the field.
            if (feedback.getText().toString().trim().isEmpty()) {
                feedback.setError(getContext().getString(R.string.rating_dialog_feedback_hint));
                return;
            }
            // The text passed on is trimmed, and the dialog closes whether or not a listener is
            // set.
            if (builder.formListener != null)
                builder.formListener.onFormSubmitted(feedback.getText().toString().trim());
            dismiss();
        });
        // cancel() takes Dialog's cancel path, so neither listener hears about it.
        cancel.setOnClickListener(v -> cancel());
    }

    @Override
    public void show() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(getContext());
        // Every call counts, whether or not it displays. With session(3), the first two calls
        // store 1 and 2 and return; the third stores 3, which is not below 3, so it shows.
        int sessions = preferences.getIntValue(SESSION_COUNT, 0) + 1;
        preferences.setValue(SESSION_COUNT, sessions);
        if (sessions < builder.session)
            return;
        super.show();
        // The full width is applied after super.show(); the height follows the content.
        Window window = getWindow();
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    public interface RatingThresholdClearedListener {
        void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
    }

    /**
     * Defaults are threshold 4 and session 1, so unless they are changed the first show()
     * displays. The context is kept only to pass to the dialog in build().
     */
    public static class Builder {
        private final Context context;
        private int threshold = 4;
        private int session = 1;
        private RatingDialogFormListener formListener;
        private RatingThresholdClearedListener thresholdClearedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener thresholdClearedListener) {
            this.thresholdClearedListener = thresholdClearedListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
