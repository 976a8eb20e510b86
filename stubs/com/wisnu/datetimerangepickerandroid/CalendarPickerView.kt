// Stand-in for CalendarPickerView (com.wisnu.datetimerangepickerandroid, a TimesSquare fork on JitPack): a month
// grid with previous/next arrows. Days from minDate's day up to, not including, the maxDate instant can be tapped:
// the first tap picks a day, the second the other end of the range, the next one starts again. getSelectedDates
// returns every day from the first to the last picked one, inclusive. Ranges are the only mode callers use.
package com.wisnu.datetimerangepickerandroid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * TimesSquare's CalendarPickerView is a ListView that scrolls through every month. This one is a
 * LinearLayout that shows one month at a time.
 */
class CalendarPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * TimesSquare's SelectionMode also has SINGLE and MULTIPLE.
     */
    enum class SelectionMode { RANGE }

    private var locale: Locale = Locale.getDefault()
    private var minDay: Calendar = Calendar.getInstance()
    private var maxDate = Date()
    private var month: Calendar = Calendar.getInstance()
    private var first: Calendar? = null
    private var last: Calendar? = null

    init {
        orientation = VERTICAL
    }

    val selectedDates: List<Date>
        get() {
            val start = first ?: return emptyList()
            val end = last ?: start
            val dates = ArrayList<Date>()
            val day = start.clone() as Calendar
            while (!day.after(end)) {
                dates.add(day.time)
                day.add(Calendar.DATE, 1)
            }
            return dates
        }

    @JvmOverloads
    fun init(minDate: Date, maxDate: Date, locale: Locale = Locale.getDefault()): CalendarPickerView {
        // The dates are not checked here, whereas TimesSquare's init throws
        // IllegalArgumentException when minDate is after maxDate.
        this.locale = locale
        this.maxDate = maxDate
        minDay = startOfDay(minDate)
        first = null
        last = null
        val today = startOfDay(Date())
        val shown = if (isSelectable(today)) today else startOfDay(Date(maxDate.time - 1))
        month = shown.clone() as Calendar
        month.set(Calendar.DAY_OF_MONTH, 1)
        render()
        return this
    }

    /**
     * The mode is ignored and taps always pick a range, whereas TimesSquare's initializer stays in
     * SINGLE mode until inMode changes it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun inMode(mode: SelectionMode): CalendarPickerView = this

    private fun startOfDay(date: Date): Calendar = Calendar.getInstance(locale).apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun isSelectable(day: Calendar) = !day.before(minDay) && day.time.before(maxDate)

    private fun onDayTapped(day: Calendar) {
        val start = first
        when {
            start == null || last != null -> {
                first = day
                last = null
            }
            // Here an earlier day becomes the start and the first pick becomes the end.
            // TimesSquare instead clears the pick and starts again from the earlier day.
            day.before(start) -> {
                first = day
                last = start
            }
            day.after(start) -> last = day
        }
        render()
    }

    private fun render() {
        removeAllViews()
        val header = LinearLayout(context)
        header.gravity = Gravity.CENTER_VERTICAL
        val previous = cell("‹", true)
        val title = cell(SimpleDateFormat("MMMM yyyy", locale).format(month.time), false)
        title.setTypeface(title.typeface, Typeface.BOLD)
        val next = cell("›", true)
        val nextMonth = (month.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        previous.isEnabled = month.after(minDay)
        next.isEnabled = nextMonth.time.before(maxDate)
        previous.setOnClickListener { month.add(Calendar.MONTH, -1); render() }
        next.setOnClickListener { month.add(Calendar.MONTH, 1); render() }
        header.addView(previous, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f))
        header.addView(next, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(header)

        val firstDayOfWeek = Calendar.getInstance(locale).firstDayOfWeek
        val weekdays = DateFormatSymbols(locale).shortWeekdays
        val names = LinearLayout(context)
        for (i in 0 until 7) {
            names.addView(cell(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1], false),
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(names)

        val day = month.clone() as Calendar
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
        val accent = TypedValue()
        val color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)) accent.data else Color.GRAY
        while (day.before(nextMonth)) {
            val week = LinearLayout(context)
            for (i in 0 until 7) {
                val inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                val cell = cell(if (inMonth) day.get(Calendar.DAY_OF_MONTH).toString() else "", false)
                if (inMonth) {
                    val date = day.clone() as Calendar
                    val start = first
                    val end = last ?: start
                    if (start != null && end != null && !date.before(start) && !date.after(end)) {
                        cell.setBackgroundColor(if (date == start || date == end) color else color and 0x00FFFFFF or 0x55000000)
                    }
                    if (isSelectable(date)) {
                        cell.setOnClickListener { onDayTapped(date) }
                    } else {
                        cell.setTextColor(Color.LTGRAY)
                    }
                }
                week.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                day.add(Calendar.DATE, 1)
            }
            addView(week)
        }
    }

    private fun cell(text: String, arrow: Boolean) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        setPadding(pad, pad, pad, pad)
        if (arrow) setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
    }
}
