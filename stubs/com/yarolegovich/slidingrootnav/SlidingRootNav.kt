// Stand-in for SlidingRootNav (com.yarolegovich:sliding-root-nav, not on Maven Central): the handle that
// SlidingRootNavBuilder.inject returns; its layout holds the menu and the activity's content.
package com.yarolegovich.slidingrootnav

/**
 * The library's interface also opens the menu, reports whether it is open and locks it.
 */
interface SlidingRootNav {
    val layout: SlidingRootNavLayout

    fun closeMenu(animated: Boolean)
}
