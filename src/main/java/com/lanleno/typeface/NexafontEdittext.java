/*
 * An edit text that swaps in fonts loaded from the app's assets whenever a typeface is set.
 * Outside the layout editor, the one-argument setter uses the bold font, and the two-argument
 * setter picks regular or bold by style before handing the caller's typeface and style to the
 * superclass.
 */
package com.lanleno.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NexafontEdittext extends AppCompatEditText {
    public NexafontEdittext(Context context) {
        super(context);
    }

    public NexafontEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NexafontEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // NORMAL loads the regular asset and BOLD the bold one; ITALIC and BOLD_ITALIC load
        // nothing.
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
        // Reached for every style, after any asset font, so the superclass receives the caller's
        // tf and style last.
        super.setTypeface(tf, style);
    }
}
