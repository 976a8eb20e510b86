package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertNotNull;

import androidx.test.core.app.ActivityScenario;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensWithItsAnimationView() {
        try (ActivityScenario<TestActivity> scenario = ActivityScenario.launch(TestActivity.class)) {
            scenario.onActivity(activity ->
                    assertNotNull(activity.<LottieAnimationView>findViewById(R.id.alertTitle)));
        }
    }
}
