/*
 * A text view that applies the regular asset font whenever a typeface is set, outside the layout
 * editor. Unlike the bold variants, both NORMAL and BOLD styles resolve to museosansregular.otf.
 * The caller's typeface and style are then passed on to the superclass.
 */
package com.lanleno.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RegularTextview extends AppCompatTextView {
    public RegularTextview(Context context) {
        super(context);
    }

    public RegularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
            super.setTypeface(tf);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // NORMAL and BOLD both load the regular asset here, so bold text keeps the regular face;
        // ITALIC and BOLD_ITALIC load nothing.
        switch (style) {
            case Typeface.NORMAL:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.BOLD:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.ITALIC:
                break;
            case Typeface.BOLD_ITALIC:
                break;
        }
        // Runs for every style, after any asset font, handing the caller's tf and style to the
        // superclass last.
        super.setTypeface(tf, style);
    }
}
