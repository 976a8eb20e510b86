package com.renralin.appsol.expensemanager.fragment

import android.content.Intent
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activities.IAPPreviewActivity
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.RealmHelper
import q2.Transaction

/**
 * On a tab change, this may open the purchase preview, then reloads home data for the selected tab
 * and refreshes the activity's date navigation.
 */
class TabSelectedListener(val parent: NewHomeFragment) : CategoryDialogFragment.OnTabSelectedListener {
    override fun onTabSelected(pos: Int) {
        val count = RealmHelper.getRealm().where(Transaction::class.java).count().toInt()
        if (AppUtils.shouldShowAds(parent.requireActivity())) {
            // The preview opens only when ads apply and the transaction count is a non-zero
            // multiple of 3. Counts of 3, 6 or 9 open it; 0 or 4 do not.
            if (count != 0)
                if (count % 3 == 0) {
                    parent.startActivity(
                        Intent(
                            parent.requireActivity(),
                            IAPPreviewActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
        }
        // This runs whether or not the preview started. The tab comes from the tag of
        // binding.selectedTab.
        parent.reloadFor(parent.binding.selectedTab.tag.toString())
        val activity =
            parent.requireActivity() as NewMainParentActivity
        activity.updateDateNavigation()
    }
}

/**
 * Same as TabSelectedListener, except it also requires isPurchased() before opening the preview
 * and leaves date navigation untouched.
 */
class TabSelectedNoIapListener(val parent: NewHomeFragment) : CategoryDialogFragment.OnTabSelectedListener {
    override fun onTabSelected(pos: Int) {
        val count = RealmHelper.getRealm().where(Transaction::class.java).count().toInt()
        if (AppUtils.shouldShowAds(parent.requireActivity())) {
            if ((parent.requireActivity().applicationContext as ExpenseManagerApp).isPurchased()) {
                if (count != 0)
                    if (count % 3 == 0) {
                        parent.startActivity(
                            Intent(
                                parent.requireActivity(),
                                IAPPreviewActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
            }
        }
        parent.reloadFor(parent.binding.selectedTab.tag.toString())
    }
}

class TabSelectedAdListener(val parent: NewHomeFragment) : CategoryDialogFragment.OnTabSelectedListener {
    override fun onTabSelected(pos: Int) {
        val count = RealmHelper.getRealm().where(Transaction::class.java).count().toInt()
        if (AppUtils.shouldShowAds(parent.requireActivity())) {
            if (count != 0)
                if (count % 3 == 0) {
                    parent.startActivity(
                        Intent(
                            parent.requireActivity(),
                            IAPPreviewActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
        }
        parent.reloadFor(parent.binding.selectedTab.tag.toString())
        val activity =
            parent.requireActivity() as NewMainParentActivity
        activity.updateDateNavigation()
    }
}
