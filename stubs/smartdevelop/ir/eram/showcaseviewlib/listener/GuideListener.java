// Stand-in for GuideView's GuideListener (smartdevelop.ir.eram.showcaseviewlib, JitPack only): called with the
// target view when the guide is dismissed.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
