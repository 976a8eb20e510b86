// Stand-in for SlidingRootNav's DragListener (com.yarolegovich:sliding-root-nav, not on Maven Central): told how far
// the menu is open, 0 (closed) to 1 (open), each time that changes.
package com.yarolegovich.slidingrootnav.callback;

public interface DragListener {
    void onDrag(float progress);
}
