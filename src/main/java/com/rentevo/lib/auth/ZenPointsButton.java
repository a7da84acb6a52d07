package com.rentevo.lib.auth;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.data.C2dmSettings;

public final class ZenPointsButton extends ImageButton
{

    public ZenPointsButton(Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toPx(138), toPx(49));
        layoutParams.gravity = 53;
        layoutParams.topMargin = toPx(100);
        setLayoutParams(layoutParams);
        setBackgroundDrawable(C2dmSettings.getInstance().getDrawable("more_zen_points"));
        setClickable(true);
        setVisibility(4);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 2.0, 138
     * dp becomes 276 px.
     */
    private int toPx(int dip) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
