// Stand-in for MeowBottomNavigation (com.etebarian:meow-bottom-navigation, not on Maven Central): a bottom bar with
// one icon per added Model, the shown one on a highlight (no animation). A tap on another icon shows it and calls the
// click listener; show(id, ...) only marks an item, as both apps switch their screen themselves right after calling it.
package com.etebarian.meowbottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

class MeowBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Model(val id: Int, val icon: Int)

    private val models = ArrayList<Model>()
    private var shownId = 0
    private var onClickMenuListener: (Model) -> Unit = {}

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun add(model: Model) {
        models.add(model)
        val cell = ImageView(context)
        cell.setImageResource(model.icon)
        cell.scaleType = ImageView.ScaleType.CENTER
        // the icon's name tells the cell apart to accessibility services (and to the start harness)
        cell.contentDescription = resources.getResourceEntryName(model.icon)
        cell.setOnClickListener {
            // Tapping the cell already shown does nothing here; the library reports it to its
            // reselect listener.
            if (model.id != shownId) {
                show(model.id, true)
                onClickMenuListener(model)
            }
        }
        addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun getModelById(id: Int): Model? = models.firstOrNull { it.id == id }

    /**
     * enableAnimation is ignored; the library animates its bubble to the shown cell when it is
     * true.
     */
    @Suppress("UNUSED_PARAMETER")
    fun show(id: Int, enableAnimation: Boolean) {
        shownId = id
        val accent = TypedValue()
        val color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)) accent.data else Color.GRAY
        for (i in models.indices) {
            val cell = getChildAt(i)
            if (models[i].id == id) {
                cell.background = GradientDrawable().apply {
                    cornerRadius = 1000f
                    setColor(color and 0x00FFFFFF or 0x66000000)
                }
            } else {
                cell.background = null
            }
        }
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenuListener = listener
    }
}
