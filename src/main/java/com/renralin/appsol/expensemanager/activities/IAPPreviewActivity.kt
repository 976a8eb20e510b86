/*
 * Shows an upgrade preview with a close button and an upgrade button. Close may first show an
 * interstitial and finishes once it ends. Upgrade opens IAPActivity when online and the
 * application reports itself initialized; otherwise it shows a toast and finishes. Back presses
 * are swallowed, so only these two buttons leave the screen.
 */
package com.renralin.appsol.expensemanager.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.databinding.IapPreviewBinding

class IAPPreviewActivity : AppCompatActivity()
{
    private lateinit var iapBinding: IapPreviewBinding
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        iapBinding = IapPreviewBinding.inflate(layoutInflater)
        setContentView(iapBinding.root)


        iapBinding.closeButton.setOnClickListener { view -> onCloseClick(view) }
        iapBinding.upgradeButton.setOnClickListener { view -> onUpgradeClick(view) }
    }

    private fun onCloseClick(view: View)
    {
        // With is_admob true (the default), the ad also needs the application to be initialized;
        // with it false, only the network is checked. On the ad paths finish runs in the callback,
        // and each return stops it from running before the ad closes.
        if (PrefsManager.getInstance(this).getBoolean("is_admob", true))
        {
            if (AppUtils.isNetworkAvailable(this))
            {
                if ((applicationContext as ExpenseManagerApp).isInitialized())
                {
                    (applicationContext as ExpenseManagerApp).showInterstitialAd(this, null, null) { onPurchaseFinished() }
                    return
                }
            }
        } else if (AppUtils.isNetworkAvailable(this))
        {
            (applicationContext as ExpenseManagerApp).showInterstitialAd(this, null, null) { onPurchaseFinished() }
            return
        }
        finish()
    }


    private fun onPurchaseFinished()
    {
        finish()
    }

    private fun onUpgradeClick(view: View)
    {
        // The same no-internet toast appears when the network is up but the application is not
        // initialized. On the success path this screen is not finished.
        if (AppUtils.isNetworkAvailable(this))
        {
            if ((applicationContext as ExpenseManagerApp).isInitialized())
            {
                startActivity(Intent(this, IAPActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("closeable", true))
                return
            }
        }
        Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onBackPressed()
    {
        // Back navigation is intentionally disabled on this screen
    }
}
