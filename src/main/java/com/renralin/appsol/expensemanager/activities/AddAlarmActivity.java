/*
 * Lets the user create a reminder, or edit one when the launching intent carries a reminder id,
 * and shows a banner or native ad in a container above the form. onCreate applies the theme, fills
 * the ad container, binds the form views, ties the repeat spinner to the repeatIndex field, and
 * ties the date field to a date-then-time picker chain that writes a formatted string back into
 * it. When extras are present, the stored reminder is loaded to prefill the form, and the save
 * handler reuses that same id. Saving checks title and date, builds a CustomReminder, writes it in
 * a Realm transaction, schedules its alarm and closes the screen.
 */
package com.renralin.appsol.expensemanager.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.CustomReminder;
import com.renralin.appsol.expensemanager.utils.AlarmHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Calendar;

public class AddAlarmActivity extends AppCompatActivity {

    private EditText txtTitle, txtAmount;
    private TextView txtDate, txtDes;
    /**
     * Spinner position of the chosen repeat mode; it indexes the same R.array.repeat array the
     * spinner is built from, so it means the array's first entry until the user picks another.
     */
    private int repeatIndex = 0;
    /**
     * The native ad currently on screen, kept so that a newly loaded one can destroy it before
     * taking its place.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it sets is already in place when the layout
        // below inflates.
        Constants.applyTheme(this, AddAlarmActivity.this);
        setContentView(Constants.isDarkTheme(this) ? R.layout.activity_add_alarm_dark : R.layout.activity_add_alarm);
        Toolbar toolbar = findViewById(R.id.toolBar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        // Tapping the toolbar title closes the screen, acting as its back action.
        tvTitle.setOnClickListener(view -> {
            finish();
        });

        try {
            // Calling run() rather than start() executes this body synchronously on the calling UI
            // thread, so the view lookups and addView calls inside run on that thread.
            new Thread(() -> {
                final FrameLayout frameLayout = findViewById(R.id.banner_container);
                if (Constants.isNetworkConnectionAvailable(AddAlarmActivity.this)) {
                    // The stored preference chooses a banner over a native ad and defaults to a
                    // banner when it was never set.
                    boolean isBanner = PreferenceUtils.getInstance(AddAlarmActivity.this).getBoolanValue(Constants.IsBannerAd, true);
                    if (isBanner) {
                        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
                        // The banner view is attached to the container first; loadBanner then
                        // gives it an adaptive size before requesting, since an AdView needs a
                        // size before loadAd.
                        AdView mAdView = new AdView(AddAlarmActivity.this);
                        mAdView.setAdUnitId(getString(R.string.admob_banner));
                        frameLayout.addView(mAdView);
                        loadBanner(mAdView);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(AddAlarmActivity.this, getResources().getString(R.string.admob_native));
                        builder.forNativeAd(
                                nativeAd -> {
                                    // Only one native ad is kept alive: the previous one is
                                    // destroyed before the field points at the new one.
                                    if (AddAlarmActivity.this.nativeAd != null) {
                                        AddAlarmActivity.this.nativeAd.destroy();
                                    }
                                    AddAlarmActivity.this.nativeAd = nativeAd;
                                    LayoutInflater inflater = (LayoutInflater) getSystemService
                                            (Context.LAYOUT_INFLATER_SERVICE);
                                    // Inflated with no parent; the container is then emptied and
                                    // given this view, so the ad replaces anything shown before.
                                    NativeAdView adView = (NativeAdView) inflater.inflate(Constants.isDarkTheme(this) ?
                                            R.layout.unified_ad_small_dark : R.layout.unified_ad_small, null);
                                    Constants.populateUnifiedNativeAdViewSmall(nativeAd, adView);
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                });
                        // Video inside the native ad starts with sound on.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(false)
                                .build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();
                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(
                                new AdListener() {
                                }).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }).run();
        } catch (Exception e) {
        }


        txtTitle = findViewById(R.id.txt_title);
        txtAmount = findViewById(R.id.txt_amount);
        txtDate = findViewById(R.id.txt_date);
        Spinner spinnerRepeat = findViewById(R.id.spinner_r_mode);
        txtDes = findViewById(R.id.txt_desc);
        Button btnSave = findViewById(R.id.save_reminder);

        // Built from the same string array that the save handler indexes with repeatIndex, so
        // spinner positions and stored texts line up.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, Constants.isDarkTheme(this) ? R.layout.spinner_item_dark : R.layout.spinner_item,
                getResources().getStringArray(R.array.repeat));
        spinnerRepeat.setAdapter(dataAdapter);
        spinnerRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                repeatIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnSave.setOnClickListener(view -> {
            ((ExpenseManagerApp) getApplicationContext()).showIntersitial(AddAlarmActivity.this);
            // Title and date are required: a blank one gets an error and focus, and the save stops
            // there without writing anything.
            if (txtTitle.getText().toString().trim().equalsIgnoreCase("")) {
                txtTitle.setError("Input Required!");
                txtTitle.requestFocus();
                return;
            }
            if (txtDate.getText().toString().trim().equalsIgnoreCase("")) {
                txtDate.setError("Input Required!");
                txtDate.requestFocus();
                return;
            }

            String title = txtTitle.getText().toString().trim();
            // An empty amount field is stored as 0.
            // So is one holding only spaces or a lone ".".
            float amount = !txtAmount.getText().toString().trim().replace(".", "").equalsIgnoreCase("") ?
                    Float.parseFloat(txtAmount.getText().toString().trim()) : 0;
            String date = txtDate.getText().toString().trim();
            // Turns the spinner position back into its text, which is what the reminder stores as
            // its repeat mode.
            String repeatMode = getResources().getStringArray(R.array.repeat)[repeatIndex];
            String description = !txtDes.getText().toString().equalsIgnoreCase("") ?
                    txtDes.getText().toString().trim() : "";
            CustomReminder customReminder = new CustomReminder(title, amount, date, repeatMode, description, false);

            // When editing, the id passed in the intent replaces the one on the new object; if the
            // extras lack the key, 0 is used.
            if (getIntent().getExtras() != null) {
                customReminder.setId(getIntent().getExtras().getInt(Constants.CUSTOM_REMINDER_ID, 0));
            }
            // The write and everything after it run inside one Realm transaction on the shared
            // Realm instance.
            RealmSingleton.getRealm().executeTransaction(realm -> {
                realm.insertOrUpdate(customReminder);
                Toast.makeText(this, "Reminder added successfully!", Toast.LENGTH_SHORT).show();
                txtTitle.setText("");
                txtAmount.setText("");
                txtDate.setText("");
                txtDes.setText("");
                // Schedules the alarm by the reminder's id after the row is written; the fields
                // are cleared and the screen closed last.
                AlarmHelper.setNotificationsAlarm(this, customReminder.getId());
                finish();
            });
        });

        // A tap opens a date picker that starts at today; choosing a date then opens a time
        // picker, and only after both does the field get text.
        txtDate.setOnClickListener(view -> {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            DatePickerDialog picker = new DatePickerDialog(this,
                    (view1, pickedYear, monthOfYear, dayOfMonth) -> {
                        // The time picker starts at the current hour and minute in 24-hour mode.
                        new TimePickerDialog(this, (view2, hourOfDay, minute) -> {
                            String dayText = String.valueOf(dayOfMonth);
                            String monthText = String.valueOf(monthOfYear + 1);
                            String hourText = String.valueOf(hourOfDay);
                            String minuteText = String.valueOf(minute);
                            // Each part is zero-padded to two digits, and the month index is
                            // shifted by one because Calendar months start at 0: day 5, month
                            // index 2, hour 9 and minute 7 give "05-03-<year> 09:07".
                            if (dayOfMonth < 10) {
                                dayText = "0" + dayOfMonth;
                            }
                            if ((monthOfYear + 1) < 10) {
                                monthText = "0" + (monthOfYear + 1);
                            }
                            if (hourOfDay < 10) {
                                hourText = "0" + hourOfDay;
                            }
                            if (minute < 10) {
                                minuteText = "0" + minute;
                            }
                            txtDate.setText(dayText + "-" + monthText + "-" + pickedYear + " " + hourText + ":" + minuteText);
                        }, cldr.get(Calendar.HOUR_OF_DAY), cldr.get(Calendar.MINUTE), true).show();
                    }, year, month, day);
            picker.show();
        });

        // Edit mode: the reminder whose id matches the extra is loaded and its fields copied into
        // the form; with no match the form stays empty.
        if (getIntent().getExtras() != null) {
            int reminderId = getIntent().getIntExtra(Constants.CUSTOM_REMINDER_ID, 0);
            CustomReminder alarm = RealmSingleton.getRealm().where(CustomReminder.class).equalTo(Constants.CUSTOM_REMINDER_ID,
                    reminderId).findFirst();
            if (alarm != null) {
                txtTitle.setText(alarm.getTitle());
                // Puts the cursor after the prefilled title.
                txtTitle.setSelection(alarm.getTitle().length());
                // The float is shown through String.valueOf, so a stored 12 appears as "12.0" and
                // 12.5 as "12.5".
                txtAmount.setText(String.valueOf(alarm.getAmount()));
                txtDes.setText(alarm.getDescription());
                // The spinner shows the stored repeat mode, so saving keeps it unless it is changed.
                spinnerRepeat.setSelection(java.util.Arrays.asList(getResources().getStringArray(R.array.repeat)).indexOf(alarm.getR_mode()));
            }
        }
    }

    /**
     * The size must be set before loadAd; a fresh request is built for each load.
     */
    private void loadBanner(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width: 1080 px at density 2.75 gives 392.7,
        // truncated to 392 dp for the adaptive banner.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
