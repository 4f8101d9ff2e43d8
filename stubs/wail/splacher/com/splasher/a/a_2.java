package wail.splacher.com.splasher.a;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;

/**
 * Stand-in for the splash activity of the library wail.splacher (not served; minified names kept).
 * Subclasses fill the options in a(options); the screen then shows the logo, title and subtitle,
 * animates the logo and afterwards the texts (AndroidViewAnimations), and calls a() when done.
 */
public abstract class a_2 extends Activity {

    public abstract void a(wail.splacher.com.splasher.b.a_2 options);

    /** Called once the animations have finished. */
    public abstract void a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final wail.splacher.com.splasher.b.a_2 o = new wail.splacher.com.splasher.b.a_2();
        a(o);
        float dp = getResources().getDisplayMetrics().density;
        int gap = (int) (o.paddingDp * dp);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        final ImageView logo = new ImageView(this);
        if (o.logoRes != 0) logo.setImageResource(o.logoRes);
        int size = (int) (o.logoSizeDp * dp);
        root.addView(logo, new LinearLayout.LayoutParams(size, size));
        final TextView title = text(o.title, o.titleColor, o.titleSizeSp, gap);
        if (o.titleFont != null) title.setTypeface(o.titleFont);
        final TextView subtitle = text(o.subtitle, o.subtitleColor, o.subtitleSizeSp, gap);
        root.addView(title);
        root.addView(subtitle);
        setContentView(root);
        title.setVisibility(View.INVISIBLE);
        subtitle.setVisibility(View.INVISIBLE);
        YoYo.with(o.logoAnimation).duration(o.logoDuration).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                title.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);
                YoYo.with(o.subtitleAnimation).duration(o.textDuration).playOn(subtitle);
                YoYo.with(o.titleAnimation).duration(o.textDuration).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        a();
                    }
                }).playOn(title);
            }
        }).playOn(logo);
    }

    private TextView text(String value, int color, int sizeSp, int gap) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(gap, gap, gap, 0);
        return view;
    }
}
