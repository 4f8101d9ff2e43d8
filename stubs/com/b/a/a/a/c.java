package com.b.a.a.a;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the minified dialog class com.b.a.a.a.c (its library is unknown and not served):
 * a plain framework Dialog that the subtitle list is shown in and dismissed through.
 */
public class c extends Dialog {
    public c(Context context) {
        super(context);
    }
}
