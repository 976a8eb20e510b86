/*
 * Hosts the app's main screen: a navigation host plus a curved bottom bar whose tabs drive both
 * navigation and the toolbar. onCreate must obtain the NavController before building the bar,
 * because both the tab listener and setupNavController use it. Each tab tap sets the toolbar title
 * and the visibility of the search and action buttons from the tab's title string, then navigates
 * to the tab's destination id. When the activity restarts, an ad is shown if the toolbar title
 * matches the currency tab.
 */
package com.renralin.appsol.expensemanager.activity

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.view.CurvedBottomNavigation
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.databinding.ActivityNewMainBinding

class NewMainActivity : AppCompatActivity() {

    /**
     * lateinit: set by initNavController. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var navController: NavController
    private lateinit var binding: ActivityNewMainBinding
    private fun initNavController() {
        // The fragment with id nav_host_fragment must be a NavHostFragment, or this cast throws.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    private fun setupBottomNav(binding: ActivityNewMainBinding) {
        // Items are added in this order. Currency opens the currency converter
        // (R.id.currencyFragment), analytics its own destination.
        val navItems = listOf(
            CurvedBottomNavigation.NavItem(R.id.homeFragment, getString(R.string.tab_home), R.drawable.ic_home),
            CurvedBottomNavigation.NavItem(R.id.currencyFragment, getString(R.string.tab_currency), R.drawable.ic_currency),
            CurvedBottomNavigation.NavItem(R.id.analyticsFragment, getString(R.string.tab_analytics), R.drawable.ic_analytics),
            CurvedBottomNavigation.NavItem(R.id.budgetFragment, getString(R.string.tab_budget), R.drawable.ic_budget),
            CurvedBottomNavigation.NavItem(R.id.accountFragment, getString(R.string.tab_accounts), R.drawable.ic_accounts),
        )

        binding.curvedBottomNavigation.apply {
            // Tabs are added in list order, so the list order is the bar's order.
            navItems.forEach { addItem(it) }

            setOnClickMenuListener { item ->
                binding.toolbar.titleText.text = item.title
                // Any tab other than home hides the action view; the home branch below shows it
                // again.
                if (!item.title.contentEquals(getString(R.string.tab_home))){
                    binding.toolbar.actionView.visibility = View.GONE
                }

                // Tabs are matched by title text, not by id. The titles come from the same string
                // resources used to build the items, so each tap hits its branch.
                when(item.title){
                   getString(R.string.tab_home) ->{
                       binding.toolbar.searchButton.visibility = View.VISIBLE
                       binding.toolbar.actionView.visibility = View.VISIBLE
                   }

                    getString(R.string.tab_analytics) ->{
                        binding.toolbar.searchButton.visibility = View.GONE
                    }

                    getString(R.string.tab_budget) ->{
                        binding.toolbar.searchButton.visibility = View.VISIBLE
                    }

                    getString(R.string.tab_accounts) ->{
                        binding.toolbar.searchButton.visibility = View.GONE
                    }
                    getString(R.string.tab_currency) ->{
                        binding.toolbar.searchButton.visibility = View.GONE
                    }
                }

                // Navigation happens after the toolbar update, to the destination id carried by
                // the NavItem.
                navController.navigate(item.id)
            }
            // Hands the NavController to the bar, so navController must already be set at this
            // point.
            setupNavController(navController)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initNavController()
        setupBottomNav(binding)
        // Resources.getSystem() gives whole-screen metrics. Example: a 720-pixel-wide screen gets
        // the _60sdp radius, while a 1080-pixel one gets _20sdp.
        val width = Resources.getSystem().displayMetrics.widthPixels
        binding.curvedBottomNavigation.setCurveRadius(resources.getDimension(if (width<1000) R.dimen._60sdp else R.dimen._20sdp))
        // The search button starts visible before any tab is tapped.
        binding.toolbar.searchButton.visibility = View.VISIBLE
        // Both toolbar buttons only play click_anim on the tapped view; neither listener does
        // anything else.
        binding.toolbar.backButton.setOnClickListener { playClickAnimation(this, it) }
        binding.toolbar.actionView.setOnClickListener{playClickAnimationAlt(this,it)}
    }

    private fun playClickAnimation(activity: NewMainActivity, view: View) {
        val anim = AnimationUtils.loadAnimation(activity, R.anim.click_anim)
        view.startAnimation(anim)
    }
    private fun playClickAnimationAlt(activity: NewMainActivity, view: View) {
        val anim = AnimationUtils.loadAnimation(activity, R.anim.click_anim)
        view.startAnimation(anim)
    }

    override fun onRestart() {
        super.onRestart()
        // The toolbar title is used to tell which tab is showing. If it reads the currency tab's
        // string on restart, the application's showAd is called.
        if (binding.toolbar.titleText.text.contentEquals(getString(R.string.tab_currency))){
            // applicationContext must be an ExpenseManagerApp, or this cast throws
            // ClassCastException.
            val app = applicationContext as ExpenseManagerApp
            app.showAd()
        }
    }
}
