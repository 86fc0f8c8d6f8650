// Stand-in for the PlainPie library's PieView, which no registry here serves: a view, usable in a
// layout, that draws a filled circle with the inner text it is given by setInnerText.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String innerText = "";

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.rgb(21, 101, 192));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
        invalidate();
    }

    public String getInnerText() {
        return innerText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        canvas.drawCircle(x, y, Math.min(x, y), circle);
        canvas.drawText(innerText, x, y - (text.descent() + text.ascent()) / 2, text);
    }
}
