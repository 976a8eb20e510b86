// Stand-in for SlidingRootNavBuilder (com.yarolegovich:sliding-root-nav, not on Maven Central): inject() moves the
// activity's content into a SlidingRootNavLayout above the inflated menu layout, and the toolbar's navigation
// button then opens and closes the menu. The open/closed state is not kept across re-creation: the saved state is
// not read, and the menu starts as withMenuOpened says.
package com.yarolegovich.slidingrootnav

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar

class SlidingRootNavBuilder(private val activity: Activity) {
    private var toolbar: Toolbar? = null
    private var menuOpened = false
    private var contentClickable = true
    private var menuLayout = 0

    fun withToolbarMenuToggle(toolbar: Toolbar) = apply { this.toolbar = toolbar }

    fun withMenuOpened(opened: Boolean) = apply { menuOpened = opened }

    fun withContentClickableWhenMenuOpened(clickable: Boolean) = apply { contentClickable = clickable }

    @Suppress("UNUSED_PARAMETER")
    fun withSavedState(state: Bundle?) = this

    fun withMenuLayout(@LayoutRes layout: Int) = apply { menuLayout = layout }

    fun inject(): SlidingRootNav {
        val contentParent = activity.findViewById<ViewGroup>(android.R.id.content)
        val content = contentParent.getChildAt(0)
        contentParent.removeView(content)
        val root = SlidingRootNavLayout(activity)
        root.menuView = LayoutInflater.from(activity).inflate(menuLayout, root, false)
        root.contentView = content
        root.contentClickableWhenMenuOpened = contentClickable
        root.addView(root.menuView)
        root.addView(content)
        contentParent.addView(root)
        // Only a click listener is set here, while the library also puts an animated menu toggle
        // icon on the toolbar.
        toolbar?.setNavigationOnClickListener { root.toggleMenu() }
        root.moveTo(if (menuOpened) 1f else 0f)
        return root
    }
}
