/*
 * Drawing and picking are separate. onSizeChanged builds two gradient shaders sized to the view,
 * onDraw paints them over each other with a marker circle, and colorAt computes the picked colour
 * from the HSV model rather than reading pixels. onTouchEvent ties them together: on each touch
 * event it moves the marker, stores the colour for getSelectedColor and notifies every listener.
 */
package com.renralin.appsol.expensemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour panel of the icon pickers: hues run from left to right, from white at the top through
 * the full colour in the middle to black at the bottom. A touch picks the colour under the finger
 * and tells the listeners.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Seven stops are spread evenly with red at both ends, so the left and right edges give the
     * same colour. colorAt's hue % 360 matches this by turning 360 into 0.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint hues = new Paint();
    private final Paint shades = new Paint();
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.parseColor("#4FBEA3");
    /**
     * Negative until the first touch, which keeps onDraw from drawing the marker.
     */
    private float markerX = -1;
    private float markerY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        marker.setColor(Color.WHITE);
    }

    /** The add-account screen's listener: it replaces any earlier one. */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The colour at a point: x gives the hue; y goes from white (top) to the hue (middle) to black (bottom). */
    private int colorAt(float x, float y) {
        float hue = 360f * Math.max(0f, Math.min(1f, x / getWidth()));
        float shade = Math.max(0f, Math.min(1f, y / getHeight()));
        // Example: at half height shade is 0.5 and takes the second branch, giving saturation 1
        // and value 1, the pure hue. At a quarter height saturation is 0.5 with value 1, and at
        // the bottom value reaches 0, which is black. A point a third of the way across has hue
        // 120.
        float[] hsv = shade < 0.5f ? new float[]{hue % 360f, shade * 2, 1f} : new float[]{hue % 360f, 1f, 2 - shade * 2};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilt on every size change because the gradient end points are in pixels of the
        // current size.
        hues.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shades.setShader(new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), hues);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shades);
        if (markerX >= 0)
            canvas.drawCircle(markerX, markerY, 10 * getResources().getDisplayMetrics().density, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so that a drag past an edge keeps the marker on that edge and keeps colorAt
        // inside its range.
        markerX = Math.max(0, Math.min(getWidth(), event.getX()));
        markerY = Math.max(0, Math.min(getHeight(), event.getY()));
        selectedColor = colorAt(markerX, markerY);
        invalidate();
        // A copy is iterated, so a listener may add or replace listeners during its callback
        // without breaking the loop.
        for (OnColorChangedListener listener : new ArrayList<>(listeners))
            listener.onColorChanged(selectedColor);
        // Down, move and up events all pick and notify alike; only the lift also reports a click,
        // for accessibility services.
        if (event.getAction() == MotionEvent.ACTION_UP)
            performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
