/*
 * A view that paints one opaque black rectangle, with the offset and size fixed at construction,
 * whatever its own layout bounds are.
 */
package net.pelvitec.sevenfw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

@SuppressLint("ViewConstructor")
class BlackRectView extends View {
    private Paint paint             = new Paint();
    private int width               = 0;
    private int height              = 0;
    private int left                = 0;
    private int top                 = 0;

    /**
     * The values are canvas coordinates of this view. For example, left 10, top 20, width 100 and
     * height 50 cover x 10 to 110 and y 20 to 70.
     */
    public BlackRectView(Context context, int width, int height, int left, int top) {
        super(context);

        this.width      = width;
        this.height     = height;
        this.left       = left;
        this.top        = top;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);

        this.paint.setColor(Color.BLACK);
        this.paint.setAlpha(255);
        int l = this.left;
        int t = this.top;
        paramCanvas.drawRect(l, t, l + this.width, t + this.height, this.paint);
    }
}
