/*
 * Custom view that paints a circle in circlePaint's colour with titleText centred on it in white.
 * The setters change the paint or the text and call invalidate, so onDraw runs again with the new
 * values.
 */
package com.jaldavio.android.custom.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A filled circle with short centred text on it, such as a number or initials.
 */
public class RoundedLetterView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context) {
        this(context, null);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16 sp is converted to pixels, so the text follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setTitleText(String text) {
        // Null becomes empty, so drawText always gets a string.
        titleText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Colours the circle; the view's corners stay transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the view's own background is left unset and only the circle's
        // paint changes.
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is half the shorter side, so the circle fits a view that is not square.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically; for example, ascent -15 and descent 4 put the baseline at cy + 5.5.
        canvas.drawText(titleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
