/*
 * Shows saved reminders in a RecyclerView, with an empty-state label, a button that opens the
 * alarm editor, and an optional native ad. onCreate builds the adapter over a mutable list read
 * from Realm. onResume clears and refills that same list, sorted, then notifies the adapter, so
 * the screen and the adapter share one list instance. When the adapter reports an item change, an
 * interstitial may be shown first, and the empty label is refreshed once its callback runs. The
 * native ad request starts on a new thread, and the loaded ad is placed into the ad container.
 */
package com.renralin.appsol.expensemanager.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activities.AddAlarmActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import com.renralin.appsol.expensemanager.adapters.ReminderScheduleAdapter as ReminderAdapter

import io.realm.Sort

import com.renralin.appsol.expensemanager.databinding.ReminderBinding

import com.renralin.appsol.expensemanager.models.CustomReminder as Reminder

import java.util.ArrayList

class NewReminderScheduleActivity : AppCompatActivity() {

    private var adapter: ReminderAdapter? = null
    /**
     * Shared with the adapter by reference; reloadReminders edits it in place, so the adapter sees
     * the new rows without being rebuilt.
     */
    private var reminders: ArrayList<Reminder>? = null
    private var emptyView: TextView? = null
    private lateinit var binding: ReminderBinding
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReminderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val list = binding.rvReminder
        emptyView = binding.tvEmpty

        binding.ivBack.setOnClickListener { view -> closeScreen(view) }
        list.layoutManager = LinearLayoutManager(this)
        list.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(this, R.anim.anim)

        val realm = RealmHelper.getRealm()
        // This first load is unsorted; onResume follows onCreate and replaces the rows with the
        // sorted query, so the order on screen comes from reloadReminders.
        reminders = ArrayList(realm.where(Reminder::class.java).findAll())
        // The adapter calls back with a position and an enabled flag; onAdapterItemChanged ignores
        // both and only rechecks the item count.
        adapter = ReminderAdapter(this, reminders!!) { position, isEnabled ->
            onAdapterItemChanged(position, isEnabled)
        }
        list.adapter = adapter

        val addButton = binding.addNewAlarm
        addButton.setImageResource(R.drawable.ic_new)
        addButton.setOnClickListener { openAddAlarm(it) }

        if (AppUtils.shouldShowAds(this)) {
            // The ad request is built and sent on a separate thread instead of the UI thread.
            Thread { loadNativeAd() }.start()
        } else {
            // With ads off, the container is hidden and no request is made.
            binding.nativeAdLayout.adContainer.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        reloadReminders()
    }

    /**
     * If ads are on and an interstitial is ready, the empty-state refresh waits for the ad's
     * callback and the early return prevents a second refresh. In every other case the refresh
     * runs at once.
     */
    private fun onAdapterItemChanged(position: Int, isEnabled: Boolean) {
        if (AppUtils.shouldShowAds(this)) {
            val app = applicationContext as ExpenseManagerApp
            if (app.isInterstitialReady()) {
                app.showInterstitialAd(this, binding.adLoading.loadingRoot, binding.adLoading.loadingView) {
                    refreshEmptyState()
                }
                return
            }
        }
        refreshEmptyState()
    }

    private fun refreshEmptyState() {
        emptyView!!.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun openAddAlarm(view: View) {
        val intent = Intent(this, AddAlarmActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun closeScreen(view: View) {
        finish()
    }

    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, resources.getString(R.string.admob_native))
        builder.forNativeAd { unifiedNativeAd -> showNativeAd(unifiedNativeAd) }
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(NativeAdListener()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun showNativeAd(unifiedNativeAd: NativeAd) {
        // The ad is kept in nativeAd, and any earlier ad view is removed from the container before
        // the new one is added, so the container holds one ad view.
        nativeAd = unifiedNativeAd
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.unified_ad_small, null) as NativeAdView
        AppUtils.populateNativeAdView(nativeAd!!, adView)
        binding.nativeAdLayout.adContainer.removeAllViews()
        binding.nativeAdLayout.adContainer.addView(adView)
    }

    private fun reloadReminders() {
        reminders!!.clear()
        val realm = RealmHelper.getRealm()
        reminders!!.addAll(
            realm.where(Reminder::class.java).sort(AppUtils.REMINDER_SORT_FIELD, Sort.ASCENDING).findAll(),
        )
        adapter!!.notifyDataSetChanged()
        // The empty label is visible only when the refreshed list has no rows.
        emptyView!!.visibility = if (reminders!!.size == 0) View.VISIBLE else View.GONE
    }
}
