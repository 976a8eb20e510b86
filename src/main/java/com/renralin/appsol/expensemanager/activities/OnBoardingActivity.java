/*
 * Steps through a fixed set of onboarding pages one index at a time. The page field is the only
 * state: Next increments it, and showPage redraws the icon, title, text and button label for that
 * index from parallel arrays.
 */
package com.renralin.appsol.expensemanager.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.utils.Constants;

/**
 * Quick start: one page per main tab (icon, title, text). Next steps through the pages and closes
 * the guide on the last one; Skip closes it at once.
 */
public class OnBoardingActivity extends AppCompatActivity {

    /**
     * The number of icons sets the page count; both string arrays need at least as many entries,
     * or showPage throws on the later pages.
     */
    private static final int[] PAGE_ICONS = {R.drawable.ic_home_normal, R.drawable.ic_history_normal,
            R.drawable.ic_budget_normal, R.drawable.ic_notifcation, R.drawable.ic_currency_normal};

    private int page = 0;
    private ImageView icon;
    private TextView title;
    private TextView text;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.applyTheme(this, this);
        setContentView(R.layout.activity_on_boarding);

        icon = findViewById(R.id.img_onboarding);
        title = findViewById(R.id.txt_onboarding_title);
        text = findViewById(R.id.txt_onboarding_text);
        next = findViewById(R.id.btn_onboarding_next);
        Button skip = findViewById(R.id.btn_onboarding_skip);

        next.setOnClickListener(v -> {
            // With five icons the last index is 4: Next on page 4 finishes, and on pages 0 to 3 it
            // moves on.
            if (page == PAGE_ICONS.length - 1) {
                finish();
            } else {
                page++;
                showPage();
            }
        });
        skip.setOnClickListener(v -> finish());
        showPage();
    }

    private void showPage() {
        icon.setImageResource(PAGE_ICONS[page]);
        title.setText(getResources().getStringArray(R.array.onboarding_titles)[page]);
        text.setText(getResources().getStringArray(R.array.onboarding_texts)[page]);
        // Only the last page labels the button as done, which matches the click rule above.
        next.setText(page == PAGE_ICONS.length - 1 ? R.string.onboarding_done : R.string.onboarding_next);
    }
}
