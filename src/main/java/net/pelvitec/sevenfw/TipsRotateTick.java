/*
 * On the handler's thread, steps tipIndex to the next tip, wrapping to 0 past the end, and shows
 * it; e.g. with 3 tips, index 2 goes to 0.
 */
package net.pelvitec.sevenfw;

class TipsRotateTick implements Runnable {
    final TipsRotateTimerTask task;

    TipsRotateTick(TipsRotateTimerTask t) { task = t; }

    @Override
    public void run() {
        task.loadingScreen.tipIndex++;
        if (task.loadingScreen.tipIndex >= task.loadingScreen.tips.size()) {
            task.loadingScreen.tipIndex = 0;
        }
        task.loadingScreen.updateTipText();
    }
}
