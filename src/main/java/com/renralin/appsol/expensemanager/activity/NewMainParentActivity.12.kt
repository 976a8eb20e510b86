package com.renralin.appsol.expensemanager.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.activities.OnBoardingActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import g2.AccountSpinnerAdapter
import io.realm.RealmResults
import java.util.ArrayList
import java.util.Locale
import m2.ActivityMainBinding
import oc.DrawerMenu
import oc.DrawerMenuBuilder
import q2.Account
import q2.AccountModel
import x0.NavigationManager
import af.TooltipBuilderHolder
import bf.TooltipAlignment
import bf.TooltipRegion

class NewMainParentActivity : AppCompatActivity() {

    private lateinit var adapter: AccountSpinnerAdapter
    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var allAccountModels: ArrayList<AccountModel>
    private lateinit var binding: ActivityMainBinding
    private var clickFeedback: DrawerMenu? = null
    private var currentTabIndex = 1
    private var analyticsTabIndex = 2
    private var budgetTabIndex    = 2
    private lateinit var navController: NavigationManager
    private lateinit var balanceLabel: String
    private var appLanguage: String="en"
    private lateinit var activeFiscalPeriod: String
    private lateinit var activeHelper: CalendarHelper
    private lateinit var activeFiscalPeriodBudget: String
    private lateinit var activeHelperBudget: CalendarHelper
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val prefs = PrefsManager.getInstance(this@NewMainParentActivity)
        val languageToLoad = prefs.getString("app_lang", "en")

        // The locale is applied before the layout is inflated, so the views and strings created
        // below resolve in the chosen language. Locale.setDefault also changes default formatting
        // for the rest of the process. A missing "app_lang" falls back to "en".
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        appLanguage = languageToLoad
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initNavController()
        val activity = this
        // This starts on its own thread without being joined, so runDeferredSetup runs at the same
        // time as the drawer and spinner setup below.
        Thread { this@NewMainParentActivity.runDeferredSetup(activity) }.start()
        val act = this

        binding.mainContainer.visibility = View.VISIBLE
        val toolbar: Toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        // clickFeedback is nullable but is assigned here, before any of the `!!` reads below. On
        // the first creation, savedInstanceState is null.
        clickFeedback =
            DrawerMenuBuilder(act)
                .setToolbar(toolbar)
                .setHomeEnabled(false)
                .setHomeAsUpEnabled(false)
                .restoreState(savedInstanceState)
                .setLayoutRes(R.layout.menu_left_drawer)
                .build()

        toolbar.setNavigationIcon(R.drawable.ic_sidemenu_dark)
        toolbar.overflowIcon = ContextCompat.getDrawable(
            act,
            R.drawable.ic_sidemenu_dark
        )

        val selLangTextView: TextView =
            clickFeedback!!.layout.findViewById<View>(R.id.txt_language) as TextView

        selLangTextView.text = TextUtils.concat(
            getString(R.string.txt_app_language),
            ": ",
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString("app_lang", "en")
                .let { AppUtils.getLanguageName(it) }
        )

        val checkBox: SwitchCompat = clickFeedback!!.layout.findViewById(R.id.chk_carry_over)

        checkBox.isChecked = PrefsManager.getInstance(act)
            .getBoolean("user_carry_over", false)


        clickFeedback!!.layout.findViewById<View>(R.id.txt_language).setOnClickListener { view: View? ->
            openLanguageSelector(act, view)
        }


        clickFeedback!!.layout.findViewById<SwitchCompat>(R.id.chk_carry_over)
            .setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean ->
                onCarryOverChanged(act, button, isChecked)
            }


        clickFeedback!!.layout.findViewById<View>(R.id.txt_lock).setOnClickListener { view: View? ->
            openLockSettings(this@NewMainParentActivity, view)
        }


        clickFeedback!!.layout.findViewById<View>(R.id.txt_startup).setOnClickListener { view: View? ->
            onOnboardingClick(act, view)
        }
        clickFeedback!!.layout.findViewById<View>(R.id.txt_drive_backup).setOnClickListener { view: View? ->
            openDriveBackupWithAd(act, view)
        }
        clickFeedback!!.layout.findViewById<View>(R.id.txt_local_backup).setOnClickListener { view: View? ->
            onBackupClick(act, view)

        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_clear_data).setOnClickListener { view: View? ->
            onClearDataClick(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_cat).setOnClickListener { view: View? ->
            openArrangeCategoriesWithAd(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_share).setOnClickListener { view: View? ->
            shareApp(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_more_apps).setOnClickListener { v: View? ->
            openPlayStoreDeveloper(
                act,
                v
            )
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_privacy).setOnClickListener { view: View? ->
            openPrivacyPolicy(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_rate).setOnClickListener { view: View? ->
            onSettingsClick(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_currency).setOnClickListener { view: View? ->
            onCurrencyButtonClick(
                act,
                view
            )
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_alarm).setOnClickListener { view: View? ->
            onReminderClick(act, view)
        }


        if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
            clickFeedback!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.INVISIBLE

        } else {
            clickFeedback!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.VISIBLE

        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_remove_ads).setOnClickListener { view: View? ->
            onUpgradeClick(act, view)
        }

        clickFeedback!!.layout.findViewById<View>(R.id.txt_export_csv).setOnClickListener { view: View? ->
            onExportClick(act, view)
        }

        val moreView = clickFeedback!!.layout.findViewById<TextView>(R.id.txt_more)
        moreView.setOnClickListener { view: View? -> toggleMoreMenu(act, moreView, view) }

        val sp = clickFeedback!!.layout.findViewById<Spinner>(R.id.spinner_accounts)
        // The list must exist before the adapter is built from it, and reloadAccountModels fills
        // it before the adapter is attached to the spinner.
        allAccountModels = ArrayList()
        allAccounts = RealmHelper.getRealm().where(Account::class.java).findAll()
        adapter = AccountSpinnerAdapter(act, allAccountModels)

        reloadAccountModels()

        adapter.setDropDownViewResource(R.layout.sample_text)

        sp.adapter = adapter

        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position indexes allAccountModels directly, so the list order must
                // match the order of the spinner items.
                setConsentHelper(act, allAccountModels[position])
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        clickFeedback!!.layout.findViewById<View>(R.id.txt_exit).setOnClickListener { view: View? ->
            reloadLayout(act, view)
        }

        clickFeedback!!.layout.addSlideListener { slideOffset: Float ->
            onSheetSlide(act, slideOffset)
        }


        if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
            clickFeedback!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.GONE

        } else {
            clickFeedback!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.VISIBLE

        }


        // The fiscal period comes from preferences and defaults to "Month". The calendar and label
        // below are both built from it in the saved language.
        activeFiscalPeriod =
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString(
                    AppUtils.KEY_FISCAL_PERIOD,
                    "Month"
                )

        activeHelper = CalendarUtils.getLocalizedCalendar(
            activeFiscalPeriod, PrefsManager.getInstance(act).getString("app_lang", "en")
        )

        binding.txtFiscalPeriod.text = CalendarUtils.formatPeriod(
            activeFiscalPeriod,
            activeHelper,
            Locale(PrefsManager.getInstance(this@NewMainParentActivity)
                .getString("app_lang", "en"))
        )

        // The helper is kept as the view's tag, so the calendar travels with the label that
        // displays its period.
        binding.txtFiscalPeriod.tag = activeHelper
        binding.txtFiscalPeriod.setOnClickListener { v: View? ->
            showAnalyticsFragment(
                act,
                v
            )
        }

        binding.btnNextPeriod.setOnClickListener { v: View? ->
            navigateFiscalPeriod(
                act,
                v
            )
        }

        binding.btnPreviousPeriod.setOnClickListener { v: View? ->
            onPreviousPeriodClick(
                act,
                v
            )
        }

        // This reads the preference stored under the key "Month". When that key is unset, the
        // budget period also defaults to "Month".
        activeFiscalPeriodBudget =
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString(
                    "Month",
                    "Month"
                )

        activeHelperBudget = CalendarUtils.getLocalizedCalendar(
            activeFiscalPeriodBudget, PrefsManager.getInstance(act).getString("app_lang", "en")
        )

        binding.txtBudgetPeriod.text = CalendarUtils.formatPeriod(
            activeFiscalPeriodBudget,
            activeHelperBudget,
            Locale(
                PrefsManager.getInstance(this@NewMainParentActivity)
                    .getString("app_lang", "en")
            )
        )

        binding.txtBudgetPeriod.tag = activeHelperBudget
        binding.btnNextBudgetPeriod.setOnClickListener { v: View? ->
            onNextBudgetPeriodClick(
                act,
                v
            )
        }

        binding.btnPreviousBudgetPeriod.setOnClickListener { v: View? -> onPreviousMonthClick(act, v) }

        Log.d("IAP: ", AppUtils.isPremiumUser(this@NewMainParentActivity).toString())
        // The upgrade button is only visible to users who are not premium.
        binding.btnUpgrade.visibility = if (AppUtils.isPremiumUser(this@NewMainParentActivity)) View.GONE else View.VISIBLE
        binding.btnUpgrade.setOnClickListener { v: View ->
            onUpgradeClick2(
                act,
                v
            )
        }
        binding.btnHelp.setOnClickListener { v: View? ->
            onTabHelpClick(act, v)
        }

        if (!PrefsManager.getInstance(this)
                .getBoolean(AppUtils.KEY_ONBOARDING_SHOWN, false)
        ) {

            // The flag is saved before OnBoardingActivity is started, so onboarding opens at most
            // once per install even if this launch is interrupted.
            PrefsManager.getInstance(this).putBoolean(AppUtils.KEY_ONBOARDING_SHOWN, true)

            // Start OnBoardingActivity
            val intent = Intent(act, OnBoardingActivity::class.java)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        // The banner is loaded on a background thread only when ads may be shown and have not been
        // removed. In every other case the container is hidden, so it takes no space.
        if (AppUtils.canShowAds(this@NewMainParentActivity)) {
            if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
                binding.adLayout.adContainer.visibility = View.GONE;
            } else {
                Thread { setupBannerAd(act) }.start()
            }
        } else {
            binding.adLayout.adContainer.visibility = View.GONE;
        }



        // The dialog appears only when the stored "app_version" is greater than 34. If the value
        // is missing, the default of 34 makes the condition false.
        if (34 < PrefsManager.getInstance(this@NewMainParentActivity).getInt("app_version", 34)) {
            // Any exception from the dialog is caught and printed, so a failure there never stops
            // the rest of onCreate.
            try {
                showUpdateDialog(this@NewMainParentActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // "en" and any language code not listed below start no label loaders. Each listed language
        // starts two unjoined threads, one for expense labels and one for budget labels, and they
        // may finish in either order.
        if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("en")) {

        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("af")) {
            val expenseThread = Thread { loadAfrikaansExpenseLabels(act) }
            expenseThread.start()
            Thread{loadAfrikaansBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("el")) {
            val expenseThread = Thread { loadGreekExpenseLabels(act) }
            expenseThread.start()
            Thread{loadGreekBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("es")) {
            val expenseThread = Thread { loadSpanishExpenseLabels(act) }
            expenseThread.start()
            Thread{loadSpanishBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("fr")) {
            val expenseThread = Thread { applyFrenchExpenseLabels(act) }
            expenseThread.start()
            Thread{applyFrenchBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("it")) {
            val expenseThread = Thread { applyItalianExpenseLabels(act) }
            expenseThread.start()
            Thread{ applyItalianBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("pl")) {
           val expenseThread = Thread { loadPolishExpenseLabels(act) }
            expenseThread.start()
            Thread{loadPolishBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("pt")) {
            val expenseThread = Thread { loadPortugueseExpenseLabels(act) }
            expenseThread.start()
            Thread{loadPortugueseBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("ru")) {
            val expenseThread = Thread { loadExpenseLabels(act) }
            expenseThread.start()
           Thread{loadBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("tr")) {
            val expenseThread = Thread { loadExpenseLabels2(act) }
            expenseThread.start()
            Thread{loadBudgetLabels2(act)}.start()
        }
        // This runs after both period labels and their tags are set above.
        updateDateNavigation()
        // The tooltip is built and shown on every launch until KEY_FISCAL_TOOLTIP_SHOWN is stored
        // as true. Its click listener passes the activity to setPreferenceFlag.
        if (!PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_FISCAL_TOOLTIP_SHOWN,
                false)) {

            val holder = TooltipBuilderHolder.Builder(act)
                .setTitle(getString(R.string.tap_to_change_fiscal))
                .setDescription(getString(R.string.tap_here_to_select_fiscal))
                .setAlignment(TooltipAlignment.auto)
                .setRegion(TooltipRegion.anywhere)
                .attachTo(binding.txtFiscalPeriod)
                .setOffsetX(12)
                .setOffsetY(14)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        setPreferenceFlag(act,v)
                    }
                })
                .build()
                holder.show()
        }
    }

    companion object {
        fun getCurrentTab():Int{
            return getTabIndex()
        }

        @JvmStatic
        fun setCurrentTab(index: Int) {
            setSelectedTab(index)
        }

        @JvmStatic
        fun resetStoredValue(index: Int){
            setSelectedTab2(index)
        }

    }

}
