/*
 * Reads the default display's metrics and the resource configuration once, at construction, from
 * the supplied Context, and exposes both as package-visible fields.
 */
package com.tapjoy;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayInfo {
    private Context context;
    DisplayMetrics displayMetrics;
    Configuration configuration;

    public DisplayInfo(Context context) {
        this.context = context;
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
        this.configuration = this.context.getResources().getConfiguration();
    }
    
}
