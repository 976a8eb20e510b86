// Stand-in for TypeWriterView (in.codeshuffle.typewriterview, not on Maven Central): a TextView that types the text
// given to animateText one more character per delay on the main looper, reading the delay at every step (so a
// setDelay right after animateText applies). It makes no typing sound.
package in.codeshuffle.typewriterview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriterView extends TextView {

    private final Handler typingHandler = new Handler(Looper.getMainLooper());
    private long delay = 100;
    private CharSequence typed = "";
    private int count;
    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            count++;
            setText(typed.subSequence(0, count));
            if (count < typed.length()) typingHandler.postDelayed(this, delay);
        }
    };

    public TypeWriterView(Context context) {
        super(context);
    }

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        typingHandler.removeCallbacks(typeNext);
        typed = text;
        count = 0;
        setText("");
        if (text.length() > 0) typingHandler.post(typeNext);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setWithMusic(boolean withMusic) {
    }
}
