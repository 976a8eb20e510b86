/*
 * Binds stored reminders to rows that show the weekday, the date text, the amount, the title and
 * the description, and wires each row's controls to Realm changes. The delete icon opens a
 * confirmation dialog. Its yes button looks the reminder up by id, cancels its alarms, removes it
 * from the list and from Realm, and then notifies the ItemClickListener. The switch writes the
 * disabled flag inside a Realm transaction, while the edit icon and a tap on the row both open
 * AddAlarmActivity with the reminder id as an extra. An interstitial is requested through the
 * application object after a delete and after each user toggle.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.AddAlarmActivity;
import com.renralin.appsol.expensemanager.models.CustomReminder;
import com.renralin.appsol.expensemanager.utils.AlarmHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReminderScheduleAdapter extends RecyclerView.Adapter<ReminderScheduleAdapter.ViewHolder> {
    final LayoutInflater mInflater;
    /**
     * This is the caller's list itself, so a delete removes the entry from it directly and the
     * caller sees the removal too.
     */
    final ArrayList<CustomReminder> list;
    final ItemClickListener itemClickListener;

    public ReminderScheduleAdapter(Context context, ArrayList<CustomReminder> list,
                                   ItemClickListener itemClickListener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(Constants.isDarkTheme(mInflater.getContext()) ?
                R.layout.item_reminder_schedule_dark : R.layout.item_reminder_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            Calendar cal = Calendar.getInstance();
            // dateTime is read as day-month-year separated by dashes, then a space and the time;
            // the day is the first dash field and the month the second.
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(list.get(position).getDateTime().split("-")[0]));
            // Calendar months are zero-based
            cal.set(Calendar.MONTH, Integer.parseInt(list.get(position).getDateTime().split("-")[1]) - 1);
            // The year is the text between the last dash and the first space, so the time part
            // must contain no dash, or the substring bounds fail and the catch below runs.
            int spaceIndex = list.get(position).getDateTime().indexOf(" ");
            int dashIndex = list.get(position).getDateTime().lastIndexOf("-");
            cal.set(Calendar.YEAR, Integer.parseInt(list.get(position).getDateTime().substring(dashIndex + 1, spaceIndex)));
            // EEEE formats the full weekday name in the default locale for the calendar built
            // above; calendar fields not set here keep the current time's values.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            holder.alarmDay.setText(sdf.format(cal.getTime()));
            // The alarmTime view receives only the part before the first space, which is the
            // day-month-year text.
            holder.alarmTime.setText(list.get(position).getDateTime().split(" ")[0]);
            holder.alarmAmount.setText(Constants.removeTrailingZero(String.valueOf(list.get(position).getAmount())));
            holder.alarmTitle.setText(list.get(position).getTitle());
            holder.alarmDescription.setText(list.get(position).getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.alarmDelete.setOnClickListener(view -> {
            Realm realm = RealmSingleton.getRealm();
            realm.executeTransaction(tXRealm -> new AlertDialog.Builder(mInflater.getContext(),
                    Constants.isDarkTheme(mInflater.getContext()) ? R.style.AlertDialogStyleDark :
                            R.style.AlertDialogStyle)
                    .setTitle(Html.fromHtml("Delete Reminder"))
                    .setMessage("Are you sure you want to delete this reminder?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // The reminder is looked up again by id when the user confirms; if
                                // no stored record matches, nothing is removed and no interstitial
                                // is shown.
                                final CustomReminder customReminder = realm.where(CustomReminder.class)
                                        .equalTo(Constants.CUSTOM_REMINDER_ID,
                                                list.get(position).getId()).findFirst();
                                if (customReminder != null) {
                                    // The alarm cancel, list removal, Realm delete, listener call
                                    // and redraw all run in one write transaction, which
                                    // deleteFromRealm needs. The id is read for the alarm cancel
                                    // before list.remove, because after the removal this position
                                    // holds the next reminder.
                                    realm.executeTransaction(innerTXRealm -> {
                                        //Delete Alarms
                                        AlarmHelper.stopNotificationsAlarm(mInflater.getContext(),
                                                list.get(position).getId());
                                        list.remove(position);
                                        customReminder.deleteFromRealm();
                                        itemClickListener.onItemClicked(position, false);
                                        notifyDataSetChanged();
                                    });
                                    ((ExpenseManagerApp) mInflater.getContext().getApplicationContext())
                                            .showIntersitial((AppCompatActivity) mInflater.getContext());
                                }
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).setIcon(Constants.isDarkTheme(mInflater.getContext()) ? R.drawable.ic_delete_black :
                            R.drawable.ic_delete).show());
        });

        // The switch shows the stored disabled flag. This runs before the new listener is set, so
        // on a recycled holder the old listener may fire; the isPressed check below ignores that.
        holder.alarmSwitch.setChecked(list.get(position).isDisabled());

        // The edit icon opens AddAlarmActivity for this reminder's id, the same as tapping the row
        // below.
        holder.alarmEdit.setOnClickListener(view -> mInflater.getContext().startActivity(new Intent(mInflater.getContext(),
                AddAlarmActivity.class).putExtra(Constants.CUSTOM_REMINDER_ID,
                list.get(position).getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        holder.alarmSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only a user press acts, not the programmatic setChecked done while binding.
            if (compoundButton.isPressed()) {
                ((ExpenseManagerApp) mInflater.getContext().getApplicationContext())
                        .showIntersitial((AppCompatActivity) mInflater.getContext());
                RealmSingleton.getRealm().executeTransaction(realm ->
                        {
                            // The flag changes inside a Realm write transaction, and the listener
                            // then gets this position with false.
                            list.get(position).setIsDisabled(isChecked);
                            itemClickListener.onItemClicked(position, false);
                        }
                );
            }
        });
        holder.itemView.setOnClickListener(view -> mInflater.getContext()
                .startActivity(new Intent(mInflater.getContext(),
                        AddAlarmActivity.class).putExtra(Constants.CUSTOM_REMINDER_ID,
                        list.get(position).getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called after a delete or a switch toggle; both calls in this adapter pass false as the
     * second argument.
     */
    public interface ItemClickListener {
        void onItemClicked(int position, boolean isDisabled);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView alarmTime, alarmDay, alarmAmount, alarmTitle, alarmDescription;
        private final SwitchCompat alarmSwitch;
        private final ImageView alarmDelete, alarmEdit;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmTime = itemView.findViewById(R.id.alarm_time);
            alarmDay = itemView.findViewById(R.id.alarm_day);
            alarmAmount = itemView.findViewById(R.id.alarm_amount);
            alarmTitle = itemView.findViewById(R.id.alram_title);
            alarmDescription = itemView.findViewById(R.id.alarm_description);
            alarmSwitch = itemView.findViewById(R.id.alarm_switch);
            alarmDelete = itemView.findViewById(R.id.alarm_delete);
            alarmEdit = itemView.findViewById(R.id.alarm_edit);
        }
    }
}
