package com.nightonke.boommenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.Animation.EaseEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BoomMenuButton (com.nightonke:boommenu, not on Maven Central): a round button with
 * dots on it. A tap dims the screen and flies out the buttons added with addBuilder (round, image
 * and text inside) from the menu button to their places; tapping one calls its OnBMClickListener
 * with its index and flies them back, as does a tap beside them.
 */
public class BoomMenuButton extends FrameLayout {
    private final List<TextInsideCircleButton.Builder> builders = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private int dots = 4;
    private int columns = 2;
    private boolean parabola = true;
    private TimeInterpolator showEase = new DecelerateInterpolator();
    private long showDuration = 300;
    private long hideDuration = 300;
    private FrameLayout overlay;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedValue accent = new TypedValue();
        color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT ? accent.data : 0xffe91e63;
        setOnClickListener(v -> boom());
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
        // TextInsideCircle is the only kind: round buttons with image and text inside.
    }

    public void setPiecePlaceEnum(PiecePlaceEnum place) {
        dots = place == PiecePlaceEnum.DOT_4_1 ? 4 : dots;
        invalidate();
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum place) {
        columns = place == ButtonPlaceEnum.SC_4_1 ? 2 : columns;
    }

    public void setBoomEnum(BoomEnum boom) {
        parabola = boom == BoomEnum.PARABOLA_1;
    }

    public void setShowMoveEaseEnum(EaseEnum ease) {
        showEase = ease == EaseEnum.EaseOutQuad ? new DecelerateInterpolator(1f) : showEase;
    }

    public void setShowDuration(long millis) {
        showDuration = millis;
    }

    public void setHideDuration(long millis) {
        hideDuration = millis;
    }

    public void addBuilder(TextInsideCircleButton.Builder builder) {
        builders.add(builder);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(color);
        canvas.drawCircle(cx, cy, size / 2f, paint);
        paint.setColor(0xffffffff);
        int side = (int) Math.ceil(Math.sqrt(dots));
        float step = size / 6f;
        for (int i = 0; i < dots; i++) {
            canvas.drawCircle(cx + (i % side - (side - 1) / 2f) * step, cy + (i / side - (side - 1) / 2f) * step, size / 20f, paint);
        }
    }

    private void boom() {
        if (overlay != null || builders.isEmpty()) return;
        final ViewGroup root = (ViewGroup) getRootView();
        overlay = new FrameLayout(getContext());
        overlay.setBackgroundColor(0x88000000);
        overlay.setOnClickListener(v -> reboom());
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        int d = (int) (80 * density), gap = (int) (16 * density), n = builders.size(), rows = (n + columns - 1) / columns;
        int[] at = new int[2], rootAt = new int[2];
        getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float sx = at[0] - rootAt[0] + getWidth() / 2f, sy = at[1] - rootAt[1] + getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            int row = i / columns, inRow = Math.min(columns, n - row * columns);
            float ex = root.getWidth() / 2f + (i % columns - (inRow - 1) / 2f) * (d + gap);
            float ey = root.getHeight() / 2f + (row - (rows - 1) / 2f) * (d + gap);
            View button = button(builders.get(i), i, d);
            overlay.addView(button, new LayoutParams(d, d));
            fly(button, new float[]{sx - d / 2f, sy - d / 2f, ex - d / 2f, ey - d / 2f}, d, 0f, 1f, showDuration, null);
        }
    }

    private void reboom() {
        final FrameLayout shown = overlay;
        if (shown == null || shown.getTag() != null) return;
        shown.setTag("hiding");
        for (int i = 0; i < shown.getChildCount(); i++) {
            View button = shown.getChildAt(i);
            fly(button, (float[]) button.getTag(), button.getWidth(), 1f, 0f, hideDuration, i > 0 ? null : new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                    overlay = null;
                }
            });
        }
    }

    /** Moves the button between the menu button (t = 0) and its place (t = 1), on an arc if set. */
    private void fly(final View button, final float[] path, final float arc, float from, float to, long millis, Animator.AnimatorListener end) {
        button.setTag(path);
        ValueAnimator move = ValueAnimator.ofFloat(from, to);
        move.setDuration(millis);
        // Hiding uses this show easing too, since the stub has no setter for a separate hide
        // easing as BoomMenu has.
        move.setInterpolator(showEase);
        move.addUpdateListener(animation -> {
            float t = (Float) animation.getAnimatedValue();
            button.setTranslationX(path[0] + (path[2] - path[0]) * t);
            button.setTranslationY(path[1] + (path[3] - path[1]) * t - (parabola ? arc * 4 * t * (1 - t) : 0));
            button.setScaleX(0.3f + 0.7f * t);
            button.setScaleY(0.3f + 0.7f * t);
            ((View) button.getParent()).setAlpha(t);
        });
        if (end != null) move.addListener(end);
        move.start();
    }

    private View button(final TextInsideCircleButton.Builder b, final int index, int d) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        button.setBackground(circle);
        ImageView image = new ImageView(getContext());
        if (b.imageRes != 0) image.setImageResource(b.imageRes);
        image.setPadding(b.imagePadding.left, b.imagePadding.top, b.imagePadding.right, b.imagePadding.bottom);
        button.addView(image, new LinearLayout.LayoutParams(d / 2, d / 2));
        TextView text = new TextView(getContext());
        text.setText(b.text);
        text.setTextColor(0xffffffff);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER);
        if (b.typeface != null) text.setTypeface(b.typeface);
        button.addView(text);
        button.setOnClickListener(v -> {
            if (b.listener != null) b.listener.onBoomButtonClick(index);
            reboom();
        });
        return button;
    }
}
