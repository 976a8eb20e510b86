/*
 * Shows six radio buttons listed in the same order as PERIODS, so a button's position is its
 * period's index. onCreateView checks one button and wires each one to pick. pick closes the sheet
 * and calls whichever listener newInstance stored; each factory sets only one of the two. The
 * listeners live only in fields, not in the fragment's arguments.
 */
package com.renralin.appsol.expensemanager.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renralin.appsol.expensemanager.databinding.FragmentSetFiscalPeriodSheetBinding
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager

/**
 * The sheet that picks the period of the later screens: "Day", "Week", "Month", "Year", "AllTime"
 * or "Custom" (the caller then asks for the range itself). A tap closes the sheet and tells the
 * listener. The chosen period is shown checked: the listener's index, or else the saved period.
 */
class PeriodPicker : BottomSheetDialogFragment() {

    /** Told the period; the screens override one of the two names. */
    interface Listener {
        /**
         * Forwards by default to onPeriodChanged, so an implementer gets the call whichever of the
         * two names it overrides.
         */
        fun onPeriodSelected(period: String) = onPeriodChanged(period)

        fun onPeriodChanged(period: String) {}
    }

    /** Told the period and its position in [PERIODS]; gives the position to show checked. */
    interface OnPeriodSelectedListener {
        fun getSelectedIndex(): Int

        fun onPeriodSelected(index: Int, period: String)
    }

    private var listener: Listener? = null
    private var indexListener: OnPeriodSelectedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetFiscalPeriodSheetBinding.inflate(inflater, container, false)
        val buttons = listOf(binding.rbDay, binding.rbWeek, binding.rbMonth, binding.rbYear, binding.rbAllTime, binding.rbCustom)
        // The index listener's index wins; the saved FISCAL_PERIOD is read only when there is no
        // index listener, defaulting to Month (index 2). A saved value not in PERIODS gives -1.
        val checked = indexListener?.getSelectedIndex()
            ?: PERIODS.indexOf(PrefsManager.getInstance(requireContext()).getString(AppUtils.FISCAL_PERIOD, "Month"))
        // getOrNull skips an out-of-range index such as -1, leaving no button checked.
        buttons.getOrNull(checked)?.isChecked = true
        buttons.forEachIndexed { index, button -> button.setOnClickListener { pick(index) } }
        return binding.root
    }

    private fun pick(index: Int) {
        // The sheet is dismissed first; then both listener fields are tried, and the factories set
        // at most one of them.
        dismiss()
        listener?.onPeriodSelected(PERIODS[index])
        indexListener?.onPeriodSelected(index, PERIODS[index])
    }

    companion object {
        /**
         * This order must match the buttons list in onCreateView and the indexes the index
         * listener gives and receives.
         */
        val PERIODS = arrayOf("Day", "Week", "Month", "Year", "AllTime", "Custom")

        @JvmStatic
        fun newInstance(listener: Listener) = PeriodPicker().apply { this.listener = listener }

        @JvmStatic
        fun newInstance(listener: OnPeriodSelectedListener) = PeriodPicker().apply { indexListener = listener }
    }
}
