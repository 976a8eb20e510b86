/*
 * Drives the home screen: a pie chart of per-category totals for either income or expense, ten
 * category slots showing an icon, name and amount, income, expense and balance figures, and
 * buttons that open the category dialog or the add-category screen. The chart's tag picks the
 * side, with "1" for income and any other value for expense. A chart gesture flips the tag, and
 * loadData then recomputes every total and rebuilds the slots and chart for the new side. Queries
 * are limited to the activity's active period and, unless the current account id is -1, to that
 * account. After the dialog reports a tab selection, the three listener classes reload the home
 * view.
 */
package com.renralin.appsol.expensemanager.fragment

import androidx.databinding.DataBindingUtil
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.renralin.appsol.expensemanager.activity.AddNewCategoryActivity
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activities.IAPPreviewActivity
import com.advance.expensemanager.moneymanager.expensetracker.R

import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import com.renralin.appsol.expensemanager.databinding.FragmentNewHomeFragmentBinding

import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.Account2
import com.renralin.appsol.expensemanager.models.Transaction

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Counts every stored transaction. When ads are enabled and the count is a non-zero multiple of
 * three, it opens the purchase preview screen: counts 3, 6 and 9 open it, while 0, 4 and 5 do not.
 * It then reloads the home view and asks the activity to refresh its date navigation.
 */
class TabSelectedListener(val parent: NewHomeFragment) : CategoryDialogFragment.OnTabSelectedListener {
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
        // The side to reload comes from the selectedTab view's tag, not from the chart's tag.
        parent.reloadFor(parent.binding.selectedTab.tag.toString())
        (parent.requireActivity() as NewMainParentActivity).updateDateNavigation()
    }
}

/**
 * Uses the same count rule as TabSelectedListener, but opens the preview only when shouldShowAds
 * is true and the application also reports isPurchased. It reloads the view without updating the
 * activity's date navigation.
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

/**
 * Takes the same steps as TabSelectedListener: the preview on a non-zero multiple-of-three count
 * while ads are shown, then a reload and a date navigation update.
 */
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
        (parent.requireActivity() as NewMainParentActivity).updateDateNavigation()
    }
}

/**
 * Totals are kept in fields so that loadData can compute them and setupChart can display them.
 * loadData must write totalAmount, both carry-over sums, incomeTotal and expenseTotal before it
 * calls setupChart, which reads all five.
 */
class NewHomeFragment : Fragment() {
    private var argument1: String? = null
    private var argument2: String? = null
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    private lateinit var yearFormat: SimpleDateFormat
    lateinit var binding: FragmentNewHomeFragmentBinding
    /**
     * Sum of transactions in the disabled categories of the shown side during the active period.
     * It is shown as the other-categories amount and, when above zero, as an extra chart slice.
     */
    private var totalAmount = 0.0f
    /**
     * Income and expense summed from the language start calendar to the end of the active period.
     * When user_carry_over is on, their difference is the balance shown.
     */
    private var carryOverIncome = 0f
    private var carryOverExpense = 0f
    /**
     * Income and expense summed within the active period only. When user_carry_over is off, their
     * difference is the balance shown.
     */
    private var incomeTotal = 0f
    private var expenseTotal = 0f
    /**
     * Set to the listener handed to each newly created category dialog.
     */
    private var dialogListener: CategoryDialogFragment.OnTabSelectedListener? = null
    /**
     * Read once in onCreateView from the activity. An id of -1 drops the account condition from
     * every query that checks it.
     */
    private lateinit var currentAccount: AccountModel

    /**
     * Shifts a copy of the active period one step back by the named period, then sums income and
     * expense from the language start calendar up to the shifted upper bound. An unrecognised
     * period leaves the bounds where they are. A null start calendar returns 0. For "Month", an
     * upper bound moves back one month, and Calendar clamps the day if the earlier month is
     * shorter.
     */
    private fun getCarryOverAmount(period: String, helper: CalendarHelper): Float {
        var income = 0f
        var expense = 0f

        val tempHelper = CalendarHelper()
        // Cloning keeps the activity's shared helper unchanged, since the add calls below modify
        // the calendars in place.
        tempHelper.lowerCalendar = helper.lowerCalendar.clone() as Calendar
        tempHelper.upperCalendar = helper.upperCalendar.clone() as Calendar

        // Move the period one step back
        when (period) {
            "Day" -> {
                tempHelper.lowerCalendar.add(Calendar.DAY_OF_MONTH, -1)
                tempHelper.upperCalendar.add(Calendar.DAY_OF_MONTH, -1)
            }
            "Week" -> {
                tempHelper.lowerCalendar.add(Calendar.WEEK_OF_YEAR, -1)
                tempHelper.upperCalendar.add(Calendar.WEEK_OF_YEAR, -1)
            }
            "Month" -> {
                tempHelper.lowerCalendar.add(Calendar.MONTH, -1)
                tempHelper.upperCalendar.add(Calendar.MONTH, -1)
            }
            "Year" -> {
                tempHelper.lowerCalendar.add(Calendar.YEAR, -1)
                tempHelper.upperCalendar.add(Calendar.YEAR, -1)
            }
        }

        // The start calendar depends on the app language, and its time is the lower bound of both
        // sums. Only the shifted upper bound is used; the shifted lower bound does not enter the
        // queries.
        val startCalendar: Calendar? = CalendarUtils.getCalendarForLanguage(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))

        if (startCalendar != null) {
            income = RealmHelper.getRealm().where(Transaction::class.java)
                .equalTo(AppUtils.TRANSACTION_IS_INCOME, true)
                .and()
                .between(AppUtils.DATE, startCalendar.time, tempHelper.upperCalendar.time)
                .sum(AppUtils.AMOUNT).toFloat()

            expense = RealmHelper.getRealm().where(Transaction::class.java)
                .equalTo(AppUtils.TRANSACTION_IS_INCOME, false)
                .and()
                .between(AppUtils.DATE, startCalendar.time, tempHelper.upperCalendar.time)
                .sum(AppUtils.AMOUNT).toFloat()
        }

        // The sign is income minus expense, so a positive carry-over means more was earned than
        // spent. For example, 300 of expense and 500 of income gives 200.
        return income - expense
    }


    /**
     * Sums AMOUNT over every transaction in the category for the period, income and expense alike,
     * limited to the current account unless its id is -1. A period whose bounds are the same
     * instant is matched on the DAY, MONTH and YEAR integers, and any other period on DATE between
     * the bounds. Any exception is printed and the method returns 0.
     */
    private fun getCategoryTotal(helper: CalendarHelper, categoryId: Int): Float {
        try {
            val categoryTotals = ArrayList<Float>()

            val tmpTotal = if (currentAccount.id == -1) {
                // For example, if dd formats the day as "09", toInt gives 9, which is compared
                // with the stored DAY field. Month and year are handled the same way through MM
                // and yyyy.
                if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                    RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.CATEGORY_ID, categoryId)
                        .equalTo(
                            AppUtils.DAY,
                            dayFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.MONTH,
                            monthFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.YEAR,
                            yearFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .sum(AppUtils.AMOUNT).toFloat()
                } else {
                    RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.CATEGORY_ID, categoryId)
                        .between(
                            AppUtils.DATE,
                            helper.lowerCalendar.time,
                            helper.upperCalendar.time
                        )
                        .sum(AppUtils.AMOUNT).toFloat()
                }
            } else {
                if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                    RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.CATEGORY_ID, categoryId)
                        .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                        .equalTo(
                            AppUtils.DAY,
                            dayFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.MONTH,
                            monthFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.YEAR,
                            yearFormat.format(helper.lowerCalendar.time).toInt()
                        )
                        .sum(AppUtils.AMOUNT).toFloat()
                } else {
                    RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.CATEGORY_ID, categoryId)
                        .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                        .between(
                            AppUtils.DATE,
                            helper.lowerCalendar.time,
                            helper.upperCalendar.time
                        )
                        .sum(AppUtils.AMOUNT).toFloat()
                }
            }
            // The list only ever holds this one sum, so the loop below returns the sum unchanged.
            categoryTotals.add(tmpTotal)

            var total = 0f
            for (amount in categoryTotals) {
                total += amount
            }
            return total
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0f
    }

    // The category dialog's listeners reload the side the chart shows after an entry is added.
    fun reloadFor(booleanTag: String) = loadData(booleanTag)

    /**
     * Rebuilds the whole home view for one side. It hides all ten slots and fills them from that
     * side's enabled categories in index order. It wires icon taps to the category dialog, then
     * computes the other-categories total, the carry-over sums and the period sums for income and
     * expense. Last, it calls setupChart. The new thread only posts the work to the main thread,
     * so every query and view update here runs on the main thread. An exception is printed and
     * leaves whatever was already updated in place.
     */
    private fun loadData(booleanTag: String) {
        Thread {
            requireActivity().runOnUiThread {
                try {
                    // The four lists run in parallel: index i in each one refers to the same slot,
                    // so all four must keep the same order and length.
                    val iconList = arrayListOf(
                        binding.categoryIcon1,
                        binding.categoryIcon2,
                        binding.categoryIcon3,
                        binding.categoryIcon4,
                        binding.categoryIcon5,
                        binding.categoryIcon6,
                        binding.categoryIcon7,
                        binding.categoryIcon8,
                        binding.categoryIcon9,
                        binding.categoryIcon10
                    )
                    val categoryFLBGList = arrayListOf(
                        binding.categoryBackground1,
                        binding.categoryBackground2,
                        binding.categoryBackground3,
                        binding.categoryBackground4,
                        binding.categoryBackground5,
                        binding.categoryBackground6,
                        binding.categoryBackground7,
                        binding.categoryBackground8,
                        binding.categoryBackground9,
                        binding.categoryBackground10
                    )
                    val categoryTextList = arrayListOf(
                        binding.categoryName1,
                        binding.categoryName2,
                        binding.categoryName3,
                        binding.categoryName4,
                        binding.categoryName5,
                        binding.categoryName6,
                        binding.categoryName7,
                        binding.categoryName8,
                        binding.categoryName9,
                        binding.categoryName10
                    )
                    val balanceTextList = arrayListOf(
                        binding.categoryAmount1,
                        binding.categoryAmount2,
                        binding.categoryAmount3,
                        binding.categoryAmount4,
                        binding.categoryAmount5,
                        binding.categoryAmount6,
                        binding.categoryAmount7,
                        binding.categoryAmount8,
                        binding.categoryAmount9,
                        binding.categoryAmount10
                    )
                    val categoryList = ArrayList<Category>()

                    // Every slot starts hidden, and only slots that receive a category below
                    // become visible again. A side with three categories leaves seven slots
                    // hidden.
                    for (frameLayout in categoryFLBGList) {
                        frameLayout.visibility = View.INVISIBLE
                    }
                    for (categoryText in categoryTextList) {
                        categoryText.visibility = View.INVISIBLE
                    }
                    for (balanceText in balanceTextList) {
                        balanceText.visibility = View.INVISIBLE
                    }

                    // Enabled Account2 rows for the side, sorted by INDEXING_COL_INDEX, supply the
                    // category ids and the order of the slots.
                    val categoryModels = RealmHelper.getRealm().where(Account2::class.java)
                        .equalTo(
                            AppUtils.IS_INCOME,
                            booleanTag.contentEquals("1")
                        )
                        .equalTo(AppUtils.IS_ENABLED, true)
                        .sort(AppUtils.INDEXING_COL_INDEX)
                        .findAll()
                    val categoryModelIds = categoryModels
                        .map { it.categoryId }
                        .toTypedArray()

                    categoryModelIds.forEach { categoryID ->
                        val category = RealmHelper.getRealm().where(Category::class.java)
                            .equalTo("id", categoryID)
                            .findFirst()
                        // Ids whose Category row no longer exists are skipped, so categoryList can
                        // be shorter than categoryModels.
                        if (category != null) {
                            categoryList.add(category)
                        }
                    }

                    binding.apply {

                        // Only the first ten categories get a slot; the i < iconList.size check
                        // stops at the last view.
                        for (i in categoryList.indices) {
                            if (i < iconList.size) {
                                // Two hex digits placed before the six-digit icon color produce
                                // Color.parseColor's #AARRGGBB form, giving a translucent tint of
                                // the icon color. SRC_IN applies that tint to the background's
                                // shape. The icon, name and amount use the opaque color.
                                categoryFLBGList[i].background.setColorFilter(
                                    Color.parseColor(
                                        "#30" + categoryModels[i]!!.category.iconColor.replace("#", "")
                                    ), PorterDuff.Mode.SRC_IN
                                )
                                // The icon name stored on the category is resolved at run time to
                                // a drawable resource in this package.
                                iconList[i].setImageResource(
                                    resources.getIdentifier(
                                        categoryModels[i]!!.category.icon,
                                        "drawable",
                                        requireActivity().packageName
                                    )
                                )
                                iconList[i].setColorFilter(Color.parseColor(categoryList[i].iconColor))
                                // The tag holds the category id, which a tap on this icon passes
                                // to the dialog as CATEGORY_ID.
                                iconList[i].tag = categoryList[i].id
                                categoryTextList[i].text = categoryList[i].getName(
                                    PrefsManager
                                        .getInstance(requireActivity()).getString("app_lang", "en")
                                )
                                categoryTextList[i].setTextColor(
                                    Color.parseColor(
                                        categoryList[i].iconColor
                                    )
                                )
                                balanceTextList[i].setTextColor(
                                    Color.parseColor(
                                        categoryList[i].iconColor
                                    )
                                )
                                // Each slot's amount comes from getCategoryTotal for the
                                // activity's active period.
                                balanceTextList[i].text = AppUtils.formatAmount(
                                    requireActivity(),
                                    getCategoryTotal(
                                        (requireActivity() as NewMainParentActivity).getActiveHelper(),
                                        categoryList[i].id
                                    )
                                )
                                categoryFLBGList[i].visibility = View.VISIBLE
                                categoryTextList[i].visibility = View.VISIBLE
                                balanceTextList[i].visibility = View.VISIBLE
                            }
                        }
                    }

                    // Each of the ten icons gets a listener, whether or not its slot was filled. A
                    // tap builds and shows the dialog from a new thread, with a
                    // TabSelectedListener bound to this fragment.
                    for (category in iconList) {
                        category.setOnClickListener {
                            Thread {
                                val listener = TabSelectedListener(this@NewHomeFragment)
                                // The field is overwritten on every tap and holds only the latest
                                // dialog's listener.
                                dialogListener = listener

                                val categoryDialogFragment =
                                    CategoryDialogFragment.newInstance(listener)


                                val bundle = Bundle()
                                // A tap on a category slot opens the dialog for the side the chart shows.
                                bundle.putBoolean(AppUtils.IS_INCOME, binding.pieChart.tag.toString().contentEquals("1"))
                                // The arguments describe a new entry: id -1, a zero amount,
                                // account -1 and an empty title. Only the category is preset,
                                // taken from the tapped icon.
                                bundle.putInt(AppUtils.ARG_ID, -1)
                                bundle.putFloat(AppUtils.AMOUNT, 0.0f)
                                bundle.putInt(AppUtils.ACCOUNT_ID, -1)
                                bundle.putString(AppUtils.ARG_TITLE, "")
                                bundle.putInt(
                                    AppUtils.CATEGORY_ID,
                                    category.tag.toString().toInt()
                                )
                                // Today's date in the app-language locale. It supplies the day for
                                // Month periods, and the day, month and year for every period
                                // other than Day and Month.
                                val calendar = Calendar.getInstance(
                                    Locale(
                                        PrefsManager
                                            .getInstance(requireActivity())
                                            .getString("app_lang", "en")
                                    )
                                )
                                val helper = (requireActivity() as NewMainParentActivity).getActiveHelper()
                                // A Day period dates the entry on the period's end day. A Month
                                // period uses today's day inside the period's month and year. Any
                                // other period uses today. MONTH is stored from Calendar.MONTH,
                                // which counts 0 to 11, unlike the MM-formatted month used in the
                                // queries.
                                when ((requireActivity() as NewMainParentActivity).getActiveFiscalPeriod()) {
                                    "Day" -> {
                                        bundle.putInt(
                                            AppUtils.DAY,
                                            helper.upperCalendar.get(
                                                Calendar.DAY_OF_MONTH
                                            )
                                        )
                                        bundle.putInt(
                                            AppUtils.MONTH,
                                            helper.upperCalendar.get(
                                                Calendar.MONTH
                                            )
                                        )
                                        bundle.putInt(
                                            AppUtils.YEAR,
                                            helper.upperCalendar.get(
                                                Calendar.YEAR
                                            )
                                        )
                                    }

                                    "Month" -> {
                                        bundle.putInt(
                                            AppUtils.DAY,
                                            calendar[Calendar.DAY_OF_MONTH]
                                        )
                                        bundle.putInt(
                                            AppUtils.MONTH,
                                            helper.upperCalendar.get(
                                                Calendar.MONTH
                                            )
                                        )
                                        bundle.putInt(
                                            AppUtils.YEAR,
                                            helper.upperCalendar.get(
                                                Calendar.YEAR
                                            )
                                        )
                                    }

                                    else -> {
                                        bundle.putInt(
                                            AppUtils.DAY,
                                            calendar[Calendar.DAY_OF_MONTH]
                                        )
                                        bundle.putInt(
                                            AppUtils.MONTH,
                                            calendar[Calendar.MONTH]
                                        )
                                        bundle.putInt(AppUtils.YEAR, calendar[Calendar.YEAR])
                                    }
                                }
                                // Arguments must be set before show, since the dialog reads them
                                // once it is created.
                                categoryDialogFragment.arguments = bundle
                                categoryDialogFragment.show(
                                    requireActivity().supportFragmentManager,
                                    null
                                )
                            }.start()
                        }
                    }
                    // Transactions in the disabled categories of the shown side make up the
                    // other-categories total. This query has no account condition.
                    val helper = (requireActivity() as NewMainParentActivity).getActiveHelper()
                    // The side is matched on INDEXING_IS_INCOME and read from the chart's tag.
                    val disabledCategories =
                        RealmHelper.getRealm().where(Account2::class.java)
                            .equalTo(AppUtils.INDEXING_IS_INCOME, binding.pieChart.tag.toString().contentEquals("1"))
                            .equalTo(AppUtils.IS_ENABLED, false)
                            .findAll()
                    val disabledCategoryIds =
                        disabledCategories.map { it.categoryId }.toTypedArray()
                    // The same base query is narrowed either by the day fields or by the DATE
                    // range, depending on whether the period is a single instant.
                    val tempTransactionsForTotal =
                        RealmHelper.getRealm().where(Transaction::class.java)
                            .`in`(AppUtils.CATEGORY_ID, disabledCategoryIds)
                    val total =
                    if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                        tempTransactionsForTotal.equalTo(
                            AppUtils.DAY,
                            dayFormat.format(helper.lowerCalendar.time).toInt()
                        )
                            .equalTo(
                                AppUtils.MONTH,
                                monthFormat.format(helper.lowerCalendar.time).toInt()
                            )
                            .equalTo(
                                AppUtils.YEAR,
                                yearFormat.format(helper.lowerCalendar.time).toInt()
                            ).sum(AppUtils.AMOUNT).toFloat()
                    }
                    else {
                        tempTransactionsForTotal.between(
                            AppUtils.DATE,
                            helper.lowerCalendar.time,
                            helper.upperCalendar.time
                        ).sum(AppUtils.AMOUNT).toFloat()
                    }
                    // Stored in the field so that setupChart can add the other-categories slice.
                    totalAmount = total

                    // Ids of every income category, enabled or not, used by both the carry-over
                    // and the period income sums below.
                    val tempCategoryList =
                        RealmHelper.getRealm().where(Category::class.java)
                            .equalTo(
                                AppUtils.IS_INCOME,
                                true
                            ).findAll()
                    val tempAllCategories =
                        arrayOfNulls<Int>(tempCategoryList.size)
                    for (i in tempCategoryList.indices) {
                        tempAllCategories[i] =
                            tempCategoryList[i]!!
                                .id
                    }
                    val incomeCategoryCount = tempAllCategories.size

                    // A null start calendar skips both carry-over sums, leaving carryOverIncome
                    // and carryOverExpense at their values from the previous load.
                    val tempStartCalendar = CalendarUtils.getCalendarForLanguage(
                        PrefsManager.getInstance(requireActivity())
                            .getString("app_lang", "en")
                    )
                    if (tempStartCalendar != null) {
                        var tmpTotalAmountOfCategory = 0f
                        // Each income category adds all its income transactions from the start
                        // calendar to the period's upper bound. Both branches of the single-day
                        // test build that same range, with an account condition added when the id
                        // is not -1.
                        for (i in 0 until incomeCategoryCount) {
                            val transactions =
                                if (currentAccount.id == -1) {
                                    (if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID,
                                                tempAllCategories[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME,
                                                true
                                            )
                                            .and()
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID,
                                                tempAllCategories[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, true
                                            )
                                            .and()
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    }).findAll()
                                } else {
                                    (if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID, tempAllCategories[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, true
                                            )
                                            .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID,
                                                tempAllCategories[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, true
                                            )
                                            .equalTo(
                                                AppUtils.ACCOUNT_ID, currentAccount.id
                                            )
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    }).findAll()
                                }

                            // The running total is declared outside the loop, so it accumulates
                            // across all income categories.
                            if (transactions.size > 0) {
                                for (transaction in transactions) {
                                    tmpTotalAmountOfCategory += transaction.amount
                                }
                            }
                        }
                        // Replaces the field only when a start calendar exists.
                        carryOverIncome = tmpTotalAmountOfCategory
                    }
                    var totalIncomeCategory = 0f

                    // Period income: single-day periods are matched on DAY, MONTH and YEAR and
                    // ranges on DATE between the bounds, each limited to the account when its id
                    // is not -1. For example, two income categories with 100 and 50 of income in
                    // the period give an incomeTotal of 150.
                    for (i in 0 until incomeCategoryCount) {
                        if (currentAccount.id == -1) {
                            val tempTransactionsIncome =
                                if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                    RealmHelper.getRealm().where(Transaction::class.java)
                                        .equalTo(AppUtils.CATEGORY_ID, tempAllCategories[i])
                                        .equalTo(AppUtils.TRANSACTION_IS_INCOME, true)
                                        .and()
                                        .equalTo(
                                            AppUtils.DAY, dayFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        )
                                        .equalTo(
                                            AppUtils.MONTH, monthFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        )
                                        .equalTo(
                                            AppUtils.YEAR, yearFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        )
                                        .sort(AppUtils.AMOUNT, Sort.DESCENDING).findAll()
                                } else {
                                    RealmHelper.getRealm().where(Transaction::class.java)
                                        .equalTo(AppUtils.CATEGORY_ID, tempAllCategories[i])
                                        .equalTo(AppUtils.TRANSACTION_IS_INCOME, true)
                                        .and()
                                        .between(
                                            AppUtils.DATE,
                                            helper.lowerCalendar.time,
                                            helper.upperCalendar.time
                                        )
                                        .sort(
                                            AppUtils.AMOUNT, Sort.DESCENDING
                                        ).findAll()
                                }

                            if (tempTransactionsIncome.size > 0) {
                                for (tmpAmount in tempTransactionsIncome) {
                                    totalIncomeCategory += tmpAmount.amount
                                }
                            }
                        } else {
                            val tempTransactionsIncome =
                                if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                    RealmHelper.getRealm().where(Transaction::class.java)
                                        .equalTo(AppUtils.CATEGORY_ID, tempAllCategories[i])
                                        .equalTo(AppUtils.TRANSACTION_IS_INCOME, true)
                                        .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                                        .equalTo(
                                            AppUtils.DAY, dayFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        )
                                        .equalTo(
                                            AppUtils.MONTH, monthFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        ).equalTo(
                                            AppUtils.YEAR, yearFormat.format(
                                                helper.lowerCalendar.time
                                            ).toInt()
                                        ).sort(
                                            AppUtils.AMOUNT, Sort.DESCENDING
                                        ).findAll()
                                } else {
                                    RealmHelper.getRealm().where(Transaction::class.java)
                                        .equalTo(AppUtils.CATEGORY_ID, tempAllCategories[i])
                                        .equalTo(AppUtils.TRANSACTION_IS_INCOME, true)
                                        .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                                        .between(
                                            AppUtils.DATE,
                                            helper.lowerCalendar.time,
                                            helper.upperCalendar.time
                                        )
                                        .sort(
                                            AppUtils.AMOUNT, Sort.DESCENDING
                                        ).findAll()
                                }

                            if (tempTransactionsIncome.size > 0) {
                                for (tmpAmount in tempTransactionsIncome) {
                                    totalIncomeCategory += tmpAmount.amount
                                }
                            }
                        }
                    }
                    // Written before the expense side is computed; setupChart reads it only after
                    // both sides are done.
                    incomeTotal = totalIncomeCategory
                    // The expense side mirrors the income side: ids of every expense category, a
                    // carry-over sum from the start calendar and a sum for the period.
                    val expenseCategoryList =
                        RealmHelper.getRealm().where(Category::class.java)
                            .equalTo(AppUtils.IS_INCOME, false)
                            .findAll()
                    val categoriesForExpense =
                        arrayOfNulls<Int>(expenseCategoryList.size)
                    for (i in expenseCategoryList.indices) {
                        categoriesForExpense[i] = expenseCategoryList[i]!!.id
                    }
                    val expenseCategoryCount = categoriesForExpense.size

                    if (tempStartCalendar != null) {
                        var tmpTotalAmountCarryOver = 0f
                        // Carry-over expense: every expense transaction of each expense category
                        // from the start calendar up to the period's upper bound, limited to the
                        // account when its id is not -1.
                        for (i in 0 until expenseCategoryCount) {
                            val tempTransactionsForExpense =
                                if (currentAccount.id == -1) {
                                    (if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID, categoriesForExpense[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, false
                                            )
                                            .and()
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID, categoriesForExpense[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, false
                                            )
                                            .and()
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    }).findAll()
                                } else {
                                    (if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID, categoriesForExpense[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, false
                                            )
                                            .equalTo(
                                                AppUtils.ACCOUNT_ID, currentAccount.id
                                            )
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(
                                                AppUtils.CATEGORY_ID, categoriesForExpense[i]
                                            )
                                            .equalTo(
                                                AppUtils.TRANSACTION_IS_INCOME, false
                                            )
                                            .equalTo(
                                                AppUtils.ACCOUNT_ID, currentAccount.id
                                            )
                                            .between(
                                                AppUtils.DATE,
                                                tempStartCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(AppUtils.AMOUNT, Sort.DESCENDING)
                                    }).findAll()
                                }

                            if (tempTransactionsForExpense.size > 0) {
                                for (tmpAmount in tempTransactionsForExpense) {
                                    tmpTotalAmountCarryOver += tmpAmount.amount
                                }
                            }
                        }
                        // Like carryOverIncome, this is replaced only when a start calendar
                        // exists.
                        carryOverExpense = tmpTotalAmountCarryOver
                    }
                    var totalExpenseCategory = 0f

                    // Period expense, matched the same way as the period income sum.
                    for (i in 0 until expenseCategoryCount) {
                        if (currentAccount.id == -1) {
                            val tempExpenseActiveDate =
                                    if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(AppUtils.CATEGORY_ID, categoriesForExpense[i])
                                            .equalTo(AppUtils.TRANSACTION_IS_INCOME, false)
                                            .and()
                                            .equalTo(
                                                AppUtils.DAY, dayFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            )
                                            .equalTo(
                                                AppUtils.MONTH, monthFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            )
                                            .equalTo(
                                                AppUtils.YEAR, yearFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            ).sort(
                                                AppUtils.AMOUNT, Sort.DESCENDING
                                            ).findAll()
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(AppUtils.CATEGORY_ID, categoriesForExpense[i])
                                            .equalTo(AppUtils.TRANSACTION_IS_INCOME, false)
                                            .and()
                                            .between(
                                                AppUtils.DATE,
                                                helper.lowerCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(
                                                AppUtils.AMOUNT, Sort.DESCENDING
                                            ).findAll()
                                    }

                            if (tempExpenseActiveDate.size > 0) {
                                for (tmpAmount in tempExpenseActiveDate) {
                                    totalExpenseCategory += tmpAmount.amount
                                }
                            }
                        } else {
                            val tempExpenseActiveDate =
                                    if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(AppUtils.CATEGORY_ID, categoriesForExpense[i])
                                            .equalTo(AppUtils.TRANSACTION_IS_INCOME, false)
                                            .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                                            .equalTo(
                                                AppUtils.DAY, dayFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            )
                                            .equalTo(
                                                AppUtils.MONTH, monthFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            ).equalTo(
                                                AppUtils.YEAR, yearFormat.format(
                                                    helper.lowerCalendar.time
                                                ).toInt()
                                            ).sort(
                                                AppUtils.AMOUNT, Sort.DESCENDING
                                            ).findAll()
                                    } else {
                                        RealmHelper.getRealm().where(Transaction::class.java)
                                            .equalTo(AppUtils.CATEGORY_ID, categoriesForExpense[i])
                                            .equalTo(AppUtils.TRANSACTION_IS_INCOME, false)
                                            .equalTo(AppUtils.ACCOUNT_ID, currentAccount.id)
                                            .between(
                                                AppUtils.DATE,
                                                helper.lowerCalendar.time,
                                                helper.upperCalendar.time
                                            )
                                            .sort(
                                                AppUtils.AMOUNT, Sort.DESCENDING
                                            ).findAll()
                                    }

                            if (tempExpenseActiveDate.size > 0) {
                                for (tmpAmount in tempExpenseActiveDate) {
                                    totalExpenseCategory += tmpAmount.amount
                                }
                            }
                        }
                    }
                    // With carry-over off, the balance shown is incomeTotal minus this value.
                    expenseTotal = totalExpenseCategory
                    binding.otherCategoriesAmount.text = AppUtils.formatAmount(
                        requireActivity(), totalAmount
                    )

                    // A zero total hides the other-categories amount, icon and label, and any
                    // non-zero total shows all three.
                    if (totalAmount == 0.0f) {
                        binding.otherCategoriesAmount.visibility = View.GONE
                        binding.otherCategoriesIcon.visibility = View.GONE
                        binding.otherCategoriesLabel.visibility = View.GONE
                    } else {
                        binding.otherCategoriesAmount.visibility = View.VISIBLE
                        binding.otherCategoriesIcon.visibility = View.VISIBLE
                        binding.otherCategoriesLabel.visibility = View.VISIBLE
                    }

                    // setupChart runs last because it reads totalAmount, incomeTotal, expenseTotal
                    // and both carry-over sums written above.
                    setupChart(categoryTextList, booleanTag)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Builds the pie data and the center text, and writes the income, expense and balance figures.
     * The slices are the per-category totals of the side's enabled categories, capped at the
     * number of name views. A dark slice for totalAmount follows when that total is positive.
     */
    private fun setupChart(
        categoryTextList: ArrayList<TextView>,
        booleanTag: String
    ) {
        val colorList = ArrayList<Int>()
        val dataVals = ArrayList<PieEntry>()

        val categoryModelIds = (RealmHelper.getRealm().where(Account2::class.java)
            .equalTo(AppUtils.IS_INCOME, booleanTag.contentEquals("1"))
            .equalTo(AppUtils.IS_ENABLED, true)
            .sort(AppUtils.INDEXING_COL_INDEX)
            .findAll().map { it.categoryId }.toTypedArray())

        val categoryList = ArrayList<Category>()

        // Unlike in loadData, a missing Category throws here through !!. The exception reaches
        // loadData's catch, so the chart keeps its previous data.
        for (i in categoryModelIds.indices) {
            val category = RealmHelper.getRealm().where(Category::class.java)
                .equalTo(
                    "id",
                    categoryModelIds[i]
                ).findFirst()!!
            categoryList.add(category)
        }
        val categoryCount = categoryList.size
        for (index in 0 until categoryCount) {
            // The cap matches the ten slots. For example, twelve enabled categories give ten
            // category slices.
            if (index < categoryTextList.size) {
                // colorList and dataVals grow in step, so slice i takes color i.
                colorList.add(Color.parseColor(categoryList[index].iconColor))
                dataVals.add(
                    PieEntry(
                        getCategoryTotal(
                            (requireActivity() as NewMainParentActivity).getActiveHelper(),
                            categoryList[index].id
                        )
                    )
                )
            }
        }
        // The other-categories slice is added after the category slices, and only when its sum is
        // positive.
        if (totalAmount > 0.0f) {
            colorList.add(Color.parseColor("#2B302F"))
            dataVals.add(PieEntry(totalAmount))
        }
        // Placeholder slice so an empty chart is still drawn
        if (dataVals.none { it.y > 0.0f }) {
            colorList.add(Color.parseColor("#99EEEEEE"))
            dataVals.add(PieEntry(1f))
        }
        binding.pieChart.setHoleColor(
            ContextCompat.getColor(
                requireActivity(),
                android.R.color.transparent
            )
        )
        binding.pieChart.setUsePercentValues(false)
        binding.pieChart.setUnbindEnabled(true)
        binding.pieChart.setDrawCenterText(true)
        binding.pieChart.setDrawRoundedSlices(false)
        binding.pieChart.setDrawEntryLabels(false)
        binding.pieChart.setDrawMarkers(false)
        binding.pieChart.legend.isEnabled = false
        binding.pieChart.description.isEnabled = false
        binding.pieChart.isRotationEnabled = true

        // Rotation stays enabled, so a drag both spins the chart and starts the gesture that flips
        // the side. Taps do not highlight slices.
        binding.pieChart.dragDecelerationFrictionCoef = 0.9f
        binding.pieChart.rotationAngle = 0f
        binding.pieChart.isHighlightPerTapEnabled = false
        // The Y animation replays on every load and lasts 800 ms.
        binding.pieChart.animateY(800, Easing.EaseInOutQuad)
        binding.pieChart.setHoleColor(Color.parseColor("#ffffff"))
        val dataSet = PieDataSet(dataVals, "label")
        dataSet.valueTextSize = 12f
        dataSet.setColors(colorList)
        val data = PieData(dataSet)
        // Slice values are not drawn; amounts appear only in the slot text views.
        run {
            data.setDrawValues(false)
        }

        // With user_carry_over on, the text is a label, a newline and the carry-over of the
        // previous period from getCarryOverAmount. With it off, the string stays empty because a
        // prompt is set instead.
        val centerText = if (PrefsManager.getInstance(requireActivity())
                .getBoolean("user_carry_over", false)
        ) TextUtils.concat(
            getString(R.string.tab_carry_over),
            "\n",
            AppUtils.formatAmount(
                requireActivity(),
                getCarryOverAmount(
                    (requireActivity() as NewMainParentActivity).getActiveFiscalPeriod(),
                    (requireActivity() as NewMainParentActivity).getActiveHelper()
                )
            )
        ).toString() else ""

        binding.incomeAmount.text = AppUtils.formatAmount(requireActivity(), incomeTotal)
        binding.expenseAmount.text = AppUtils.formatAmount(requireActivity(), expenseTotal)

        // Balance is income minus expense, so a negative value means spending exceeded income. For
        // example, carry-over sums of 800 expense and 500 income show -300.
        binding.balanceAmount.text = AppUtils.formatAmount(
            requireActivity(),
            (if (PrefsManager.getInstance(requireActivity())
                    .getBoolean("user_carry_over", false)
            ) carryOverIncome - carryOverExpense else incomeTotal - expenseTotal)
        )

        // The whole text is colored, and the part from the newline to the end, which holds the
        // amount, is enlarged 1.5 times. For example, a 10-character label followed by a newline
        // and "200" gives a size span over indices 10 to 14.
        if (PrefsManager.getInstance(requireActivity()).getBoolean("user_carry_over", false)) {
            val blueStart = centerText.indexOf("\n")
            val ss2 = SpannableString(centerText)
            ss2.setSpan(
                ForegroundColorSpan(Color.parseColor("#2D4C87")), 0, centerText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss2.setSpan(
                RelativeSizeSpan(1.5f), blueStart, centerText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.pieChart.centerText = ss2
        } else {
            // Without carry-over, the center invites the user to add income or expense, following
            // the side in booleanTag.
            binding.pieChart.centerText =
                TextUtils.concat(
                    getString(
                        R.string.carry_over_text
                    ), " ", getString(if (booleanTag.contentEquals("1")) R.string.txt_add_income else R.string.txt_add_expense)
                )
        }

        binding.pieChart.setCenterTextSize(14f)
        binding.pieChart.setCenterTextTypeface(
            ResourcesCompat.getFont(
                requireActivity(), R.font.roboto_regular
            )
        )
        // Data is assigned once the dataset is complete, and the invalidate call at the end
        // redraws the chart with every setting applied.
        binding.pieChart.data = data
        binding.pieChart.holeRadius = 80f
        // Applied after the earlier setHoleColor calls, so this is the hole color the chart ends
        // with.
        binding.pieChart.setHoleColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.colorWhite
            )
        )
        binding.pieChart.setNoDataTextColor(R.color.colorPrimary)
        binding.pieChart.setNoDataTextTypeface(
            ResourcesCompat.getFont(
                requireActivity(), R.font.roboto_regular
            )
        )
        // Shown only when the chart has no data; once the placeholder slice is added, there is
        // always at least one entry.
        binding.pieChart.setNoDataText(getString(R.string.txt_no_data_available))
        binding.pieChart.invalidate()
    }

    /**
     * Checks that the current account still exists. If its Account row is gone, the activity
     * reloads its account models. The chart is then reloaded for its tagged side, and the gesture
     * listener is installed.
     */
    override fun onResume() {
        super.onResume()
        // An id of -1 is never looked up, because that value only removes the account condition
        // from the queries.
        if (currentAccount.id != -1 && RealmHelper.getRealm().where(Account::class.java)
                .equalTo(AppUtils.ACCOUNT_PK, currentAccount.id).findFirst() == null
        ) {
            (requireActivity() as NewMainParentActivity).reloadAccountModels()
        }

        try {
            loadData(binding.pieChart.tag.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener is replaced on every resume, so only one is installed at a time.
        binding.pieChart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartDoubleTapped(me: MotionEvent?) {}

            // Switches the chart between income ("1") and expense ("2") categories
            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // This reacts to the start of any gesture, so a drag meant to rotate the chart
                // also flips the side and reloads.
                if (binding.pieChart.tag.toString().contentEquals("1")) {
                    binding.pieChart.tag = "2"
                } else {
                    binding.pieChart.tag = "1"
                }
                loadData(binding.pieChart.tag.toString())
            }

            override fun onChartSingleTapped(me: MotionEvent?) {}
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
            override fun onChartTranslate(me: MotionEvent?, dx: Float, dy: Float) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
            }
        }
    }

    /**
     * The formatters are built once in the app language and reused by every query. They must exist
     * before onResume calls loadData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            argument1 = it.getString("param1")
            argument2 = it.getString("param2")
        }

        dayFormat = SimpleDateFormat(
            "dd",
            Locale(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))
        )
        monthFormat = SimpleDateFormat(
            "MM",
            Locale(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))
        )
        yearFormat = SimpleDateFormat(
            "yyyy",
            Locale(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_new_home_fragment, container,
            false
        )

        // currentAccount is assigned only here, so every later query uses the account the activity
        // reported when this view was created.
        currentAccount = (requireActivity() as NewMainParentActivity).getCurrentAccount()
        // Opens the add-category screen with from_home set and the side taken from the chart's
        // tag.
        binding.addCategoryButton.setOnClickListener { view ->
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.click_anim
                )
            )
            startActivity(
                Intent(
                    requireActivity(),
                    AddNewCategoryActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("from_home", true).putExtra(
                        AppUtils.IS_INCOME, this.binding.pieChart.tag.toString().contentEquals("1")
                    )
            )
        }
        // Opens the category dialog for a new expense with no category preset (CATEGORY_ID -1).
        // The date fields follow the same period rules as an icon tap.
        binding.addExpenseButton.setOnClickListener { view ->
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.click_anim
                )
            )
            Thread {
                val listener = TabSelectedListener(this@NewHomeFragment)
                dialogListener = listener

                val categoryDialogFragment =
                    CategoryDialogFragment.newInstance(listener)

                val bundle = Bundle()
                bundle.putBoolean(AppUtils.IS_INCOME, false)
                bundle.putInt(AppUtils.ARG_ID, -1)
                bundle.putFloat(AppUtils.AMOUNT, 0.0f)
                bundle.putInt(AppUtils.ACCOUNT_ID, -1)
                bundle.putString(AppUtils.ARG_TITLE, "")
                bundle.putInt(AppUtils.CATEGORY_ID, -1)
                val calendar = Calendar.getInstance(
                    Locale(
                        PrefsManager
                            .getInstance(requireActivity()).getString("app_lang", "en")
                    )
                )
                val helper = (requireActivity() as NewMainParentActivity).getActiveHelper()
                when ((requireActivity() as NewMainParentActivity).getActiveFiscalPeriod()) {
                    "Day" -> {
                        bundle.putInt(AppUtils.DAY, helper.upperCalendar.get(Calendar.DAY_OF_MONTH))
                        bundle.putInt(AppUtils.MONTH, helper.upperCalendar.get(Calendar.MONTH))
                        bundle.putInt(AppUtils.YEAR, helper.upperCalendar.get(Calendar.YEAR))
                    }

                    "Month" -> {
                        bundle.putInt(AppUtils.DAY, calendar[Calendar.DAY_OF_MONTH])
                        bundle.putInt(AppUtils.MONTH, helper.upperCalendar.get(Calendar.MONTH))
                        bundle.putInt(AppUtils.YEAR, helper.upperCalendar.get(Calendar.YEAR))
                    }

                    else -> {
                        bundle.putInt(AppUtils.DAY, calendar[Calendar.DAY_OF_MONTH])
                        bundle.putInt(AppUtils.MONTH, calendar[Calendar.MONTH])
                        bundle.putInt(AppUtils.YEAR, calendar[Calendar.YEAR])
                    }
                }
                categoryDialogFragment.arguments = bundle
                categoryDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    null
                )
            }.start()
        }
        // Same as the expense button, but with IS_INCOME set to true so the dialog opens on the
        // income side.
        binding.addIncomeButton.setOnClickListener { view ->
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.click_anim
                )
            )
            Thread {
                val listener = TabSelectedListener(this@NewHomeFragment)
                dialogListener = listener

                val categoryDialogFragment =
                    CategoryDialogFragment.newInstance(listener)

                val bundle = Bundle()
                bundle.putBoolean(AppUtils.IS_INCOME, true)
                bundle.putInt(AppUtils.ARG_ID, -1)
                bundle.putFloat(AppUtils.AMOUNT, 0.0f)
                bundle.putInt(AppUtils.ACCOUNT_ID, -1)
                bundle.putString(AppUtils.ARG_TITLE, "")
                bundle.putInt(AppUtils.CATEGORY_ID, -1)
                val calendar = Calendar.getInstance(
                    Locale(
                        PrefsManager
                            .getInstance(requireActivity()).getString("app_lang", "en")
                    )
                )
                val helper = (requireActivity() as NewMainParentActivity).getActiveHelper()
                when ((requireActivity() as NewMainParentActivity).getActiveFiscalPeriod()) {
                    "Day" -> {
                        bundle.putInt(AppUtils.DAY, helper.upperCalendar.get(Calendar.DAY_OF_MONTH))
                        bundle.putInt(AppUtils.MONTH, helper.upperCalendar.get(Calendar.MONTH))
                        bundle.putInt(AppUtils.YEAR, helper.upperCalendar.get(Calendar.YEAR))
                    }

                    "Month" -> {
                        bundle.putInt(AppUtils.DAY, calendar[Calendar.DAY_OF_MONTH])
                        bundle.putInt(AppUtils.MONTH, helper.upperCalendar.get(Calendar.MONTH))
                        bundle.putInt(AppUtils.YEAR, helper.upperCalendar.get(Calendar.YEAR))
                    }

                    else -> {
                        bundle.putInt(AppUtils.DAY, calendar[Calendar.DAY_OF_MONTH])
                        bundle.putInt(AppUtils.MONTH, calendar[Calendar.MONTH])
                        bundle.putInt(AppUtils.YEAR, calendar[Calendar.YEAR])
                    }
                }
                categoryDialogFragment.arguments = bundle
                categoryDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    null
                )
            }.start()
        }

        return binding.root
    }

    companion object
}
