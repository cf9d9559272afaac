/*
 * Text view that sets its typeface to the asset font fonts/IOS_1.otf in both constructors, so
 * code-built and XML-inflated instances match; each instance loads the font anew.
 */
package com.melreza.iOScontroller.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextM extends TextView {
    public TextM(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/IOS_1.otf"));
    }

    public TextM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/IOS_1.otf"));
    }
}
