/*
 * Radio button painted over two filled circles: an outer one in strokeColor and an inner one in
 * solidColor, smaller by strokeWidth, so the outer circle shows as a ring. Until the setters run,
 * both colors are 0 (transparent) and the width is 0.
 */
package com.fensalio.android.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CircularRadioButton extends AppCompatRadioButton {
    private float strokeWidth;
    int strokeColor;
    int solidColor;

    public CircularRadioButton(Context context) {
        super(context);
    }

    public CircularRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = this.getHeight();
        int width = this.getWidth();
        // Uses the larger side. Example: 40 x 30 px gives a diameter of 40 and a radius of 20,
        // centred at (20, 20).
        int diameter = height > width ? height : width;
        int radius = diameter / 2;
        // Squares the view on every draw.
        this.setHeight(diameter);
        this.setWidth(diameter);

        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, solidPaint);
        // Runs after the circles so the button's own content is drawn on top of them.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels. Example: 4 dp at density 2.0 gives 8 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }
}
