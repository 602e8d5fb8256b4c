/*
 * Displays a native ad as plain text: setNativeAd replaces the view's text with the ad's headline,
 * and the two-argument constructor lets layouts inflate the view.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a native ad in a mod row: its headline.
 */
public class TemplateView extends TextView {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        setText(nativeAd.getHeadline());
    }
}
