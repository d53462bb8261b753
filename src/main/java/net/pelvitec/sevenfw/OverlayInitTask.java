/*
 * Runnable that builds the loading screen from the activity's tips and layout sizes, adds it to
 * the root layout and then raises the other views above it.
 */
package net.pelvitec.sevenfw;

class OverlayInitTask implements Runnable {
  final sevenActivity activity;
  final float width;
  final float height;

  OverlayInitTask(sevenActivity activity, float width, float height) {
    this.activity = activity;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    this.activity.loadingScreen = new LoadingScreen(this.activity.getApplicationContext(), this.activity.tipsList, this.activity.leftInset, this.activity.contentWidth, this.activity.contentHeight, this.width, this.height);
    // The new screen is added last and would cover the rest, so the bringChildToFront calls
    // restore the order: surface frame, then progress bar, then the optional debug text on top.
    this.activity.rootLayout.addView(this.activity.loadingScreen);
    this.activity.rootLayout.bringChildToFront(this.activity.surfaceFrame);
    this.activity.rootLayout.bringChildToFront(this.activity.progressBar);
    if(this.activity.debugText != null) {
      this.activity.rootLayout.bringChildToFront(this.activity.debugText);
    }
  }
}
