/*
 * Lists stored reminders from Realm in a RecyclerView and shows an empty-state text when there are
 * none. onCreateView builds the view from an unsorted snapshot, then onResume refills the same
 * list sorted by REMINDER_HH. The adapter and empty label must therefore exist before updateAlarms
 * runs. The add icon opens AddAlarmActivity, and coming back resumes the fragment and reloads the
 * list.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.AddAlarmActivity;
import com.renralin.appsol.expensemanager.adapters.ReminderScheduleAdapter;
import com.renralin.appsol.expensemanager.models.CustomReminder;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ReminderScheduleFragment extends Fragment {

    private ReminderScheduleAdapter adapter = null;
    /**
     * The adapter holds this same list instance, so updateAlarms changes it in place rather than
     * replacing it.
     */
    private ArrayList<CustomReminder> reminders = null;
    private TextView empty = null;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Constants.isDarkTheme(getLifecycleActivity()) ? R.layout.fragment_reminder_schedule_dark : R.layout.fragment_reminder_schedule, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_reminder);
        empty = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);
        recyclerView.setLayoutAnimation(controller);
        Realm realm = RealmSingleton.getRealm();
        RealmResults<CustomReminder> alarms = realm.where(CustomReminder.class).findAll();
        // Copies the query results into a plain list. This order is unsorted and is replaced when
        // onResume runs.
        reminders = new ArrayList<>(alarms);
        // The callback ignores its position and disabled flag and only sets the empty label from
        // the adapter's current count. For example, once the last row is removed the count is 0
        // and the label shows.
        adapter = new ReminderScheduleAdapter(getLifecycleActivity(), reminders, (position, isDisabled) -> {
            if (adapter.getItemCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView addAlarm = view.findViewById(R.id.addNewAlarm);
        // The icon follows the theme, matching the dark or light layout chosen above.
        if (Constants.isDarkTheme(getLifecycleActivity())) {
            addAlarm.setImageResource(R.drawable.ic_new_dark);
        } else {
            addAlarm.setImageResource(R.drawable.ic_new);
        }
        addAlarm.setOnClickListener(this::addNewAlarm);
        return view;
    }

    private void updateAlarms() {
        // Clears and refills in place, then notifies the adapter. Assigning a new list would not
        // reach the adapter.
        reminders.clear();
        Realm realm = RealmSingleton.getRealm();
        // Sorted ascending by the REMINDER_HH field, so rows appear in hour order.
        RealmResults<CustomReminder> alarms = realm.where(CustomReminder.class).sort(Constants.REMINDER_HH, Sort.ASCENDING).findAll();
        reminders.addAll(new ArrayList<>(alarms));
        adapter.notifyDataSetChanged();
        if (reminders.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    public void addNewAlarm(View v) {
        Intent intent = new Intent(getLifecycleActivity(), AddAlarmActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAlarms();
    }
}
