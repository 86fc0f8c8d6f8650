/*
 * A text view that swaps in fonts loaded from the app's assets whenever a typeface is set. Outside
 * the layout editor, the one-argument setter uses the bold font, and the two-argument setter picks
 * regular or bold by style before passing the caller's typeface and style on to the superclass.
 */
package com.lanleno.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NexaFont extends AppCompatTextView {
    public NexaFont(Context context) {
        super(context);
    }

    public NexaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NexaFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansbold.otf");
            super.setTypeface(tf);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // NORMAL maps to the regular asset and BOLD to the bold one; ITALIC and BOLD_ITALIC load
        // nothing here.
        switch (style) {
            case Typeface.NORMAL:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansregular.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.BOLD:
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/museosansbold.otf");
                    super.setTypeface(typeface);
                }
                break;
            case Typeface.ITALIC:
                break;
            case Typeface.BOLD_ITALIC:
                break;
        }
        // Runs for every style after any asset font, so the caller's tf and style reach the
        // superclass last.
        super.setTypeface(tf, style);
    }
}
