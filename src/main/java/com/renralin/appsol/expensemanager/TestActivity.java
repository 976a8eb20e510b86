/*
 * Displays the browser_actions_context_menu_page layout and looks up a LottieAnimationView under
 * the alertTitle id, holding it only in a local variable.
 */
package com.renralin.appsol.expensemanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_actions_context_menu_page);
        LottieAnimationView animationView = findViewById(R.id.alertTitle);

    }
}
