/*
 * Turns touches into native touch events, with codes 513 for down, 514 for up, 512 for move and 0
 * for any other action, after mapping coordinates through the activity's offsetPoint. Moves are
 * forwarded only between a down and an up. While nativeGetSimulatorSceneSevenActivity is true,
 * out-of-bounds touches are not consumed and end any press with a release at (0, 0).
 */
package net.pelvitec.sevenfw;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

class SevenTouchListener implements View.OnTouchListener {
    private boolean pressed = false;
    /**
     * Held weakly so the listener does not keep the activity reachable.
     */
    private WeakReference<sevenActivity> activityRef;

    public SevenTouchListener(sevenActivity activity) {
        activityRef = new WeakReference<sevenActivity>(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Point point = activityRef.get().offsetPoint((int) event.getX(), (int) event.getY());
        int x = point.x;
        int y = point.y;
        boolean isAffected = activityRef.get().isOutOfBounds(x, y);
        if (isAffected && sevenActivity.nativeGetSimulatorSceneSevenActivity()) {
            if (pressed) {
                sevenActivity.nativeOnTouchEvent(0, 0, 514);
                pressed = false;
            }
            return false;
        }
        int action;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN /*0*/:
                pressed = true;
                action = 513;
                break;
            case MotionEvent.ACTION_UP /*1*/:
                pressed = false;
                action = 514;
                break;
            case MotionEvent.ACTION_MOVE /*2*/:
                // A move without a prior down is consumed but not forwarded.
                if (!pressed) {
                    return true;
                }
                action = 512;
                break;
            default:
                action = 0;
                break;
        }
        sevenActivity.nativeOnTouchEvent(x, y, action);
        return true;
    }
}
