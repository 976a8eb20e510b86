/*
 * Collects a reminder's title, optional amount, date-time, repeat mode and remark, and stores them
 * in Realm as a CustomReminder. onCreate picks the layout by theme and wires three listeners. The
 * repeat spinner records its position in repeatIndex. The date field chains a date picker into a
 * time picker and writes the result as text. The save handler validates that text, reads
 * repeatIndex and writes the object in a transaction.
 */
package com.renralin.appsol.expensemanager;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renralin.appsol.expensemanager.models.CustomReminder;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;

import java.util.Calendar;

public class AddAlarmActivity extends AppCompatActivity {
    /**
     * The save handler uses this as an index into R.array.repeat, so it selects the first entry
     * until the spinner reports a selection.
     */
    private int repeatIndex = 0;

    /**
     * Every options item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated; the layout choice on the next line uses the same
        // dark-theme check.
        Constants.applyTheme(this, this);
        setContentView(Constants.isDarkTheme(this) ? R.layout.activity_add_alarm_dark : R.layout.activity_add_alarm);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Add Reminder");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the home button is set up only when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView title = findViewById(R.id.txt_title);
        TextView amount = findViewById(R.id.txt_amount);
        TextView date = findViewById(R.id.txt_date);
        Spinner repeat = findViewById(R.id.spinner_r_mode);
        TextView remark = findViewById(R.id.txt_desc);
        Button save = findViewById(R.id.save_reminder);

        repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                repeatIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Title and date are required. A field that is blank after trimming shows an error, takes
        // focus and stops the save before anything is written.
        save.setOnClickListener(v -> {
            if (title.getText().toString().trim().equalsIgnoreCase("")) {
                title.setError("Input Required!");
                title.requestFocus();
                return;
            }
            if (date.getText().toString().trim().equalsIgnoreCase("")) {
                date.setError("Input Required!");
                date.requestFocus();
                return;
            }
            String titleStr = title.getText().toString().trim();
            // A blank amount becomes 0; otherwise the trimmed text is parsed, so "12.5" gives
            // 12.5f.
            float amountFlt = !amount.getText().toString().equalsIgnoreCase("") ?
                    Float.parseFloat(amount.getText().toString().trim()) : 0;
            String dateStr = date.getText().toString().trim();
            // The repeat mode is stored as the array's string at the chosen position, not as the
            // position itself.
            String repeatStr = getResources().getStringArray(R.array.repeat)[repeatIndex];
            String remarkStr = !remark.getText().toString().equalsIgnoreCase("") ?
                    remark.getText().toString().trim() : "";
            CustomReminder customReminder = new CustomReminder(titleStr, amountFlt, dateStr, repeatStr, remarkStr, true);
            Realm realm = RealmSingleton.getRealm();
            // The object is written with insertOrUpdate inside the transaction. The toast is shown
            // from within the transaction block, and the screen stays open afterwards.
            realm.executeTransaction(realm1 -> {
                realm1.insertOrUpdate(customReminder);
                Toast.makeText(AddAlarmActivity.this, "Reminder added successfully!", Toast.LENGTH_SHORT).show();
            });
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current time supplies the starting values for both dialogs.
                final Calendar c = Calendar.getInstance();
                // The field is filled only once the time is also set; cancelling the time picker
                // leaves the field's previous text in place.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddAlarmActivity.this, (datePicker, year, month, dayOfMonth) -> {
                    // The final true argument asks for a 24-hour picker, which matches the HH hour
                    // field.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(AddAlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // Format as dd-MM-yyyy HH:mm
                            String dayStr = String.valueOf(dayOfMonth);
                            // DatePicker months are zero-based, so month index 2 is written as
                            // month 3.
                            String monthStr = String.valueOf(month + 1);
                            String hourStr = String.valueOf(hourOfDay);
                            String minStr = String.valueOf(minute);
                            // Each part below 10 gets a leading zero: day 5, month index 2, hour 9
                            // and minute 7 give "05-03-<year> 09:07".
                            if(dayOfMonth < 10) {
                                dayStr = "0" + dayOfMonth;
                            }
                            if(month + 1 < 10) {
                                monthStr = "0" + (month + 1);
                            }
                            if(hourOfDay < 10) {
                                hourStr = "0" + hourOfDay;
                            }
                            if(minute < 10) {
                                minStr = "0" + minute;
                            }
                            date.setText(dayStr + "-" + monthStr + "-" + year + " " + hourStr + ":" + minStr);
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });
    }
}
