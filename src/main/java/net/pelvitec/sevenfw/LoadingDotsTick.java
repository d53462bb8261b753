/*
 * Advances the loading screen's dot count on the handler's thread, cycling 1, 2, 3 and back to 1,
 * then redraws the loading text.
 */
package net.pelvitec.sevenfw;

class LoadingDotsTick implements Runnable {
    final LoadingDotsTimerTask task;

    LoadingDotsTick(LoadingDotsTimerTask t) { task = t; }

    @Override
    public void run() {
        task.loadingScreen.dotCount++;
        if (task.loadingScreen.dotCount > 3) {
            task.loadingScreen.dotCount = 1;
        }
        task.loadingScreen.updateLoadingText();
    }
}
