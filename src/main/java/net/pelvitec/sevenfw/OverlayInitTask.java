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
    this.activity.loadingScreen = new LoadingScreen(this.activity.getApplicationContext(), this.activity.loadingText, this.activity.tips, this.activity.tipInterval, this.activity.dotInterval, this.width, this.height);
    this.activity.overlayContainer.addView(this.activity.loadingScreen);
    this.activity.overlayContainer.bringChildToFront(this.activity.webContainer);
    this.activity.overlayContainer.bringChildToFront(this.activity.progressBar);
    if(this.activity.topOverlay != null) {
      this.activity.overlayContainer.bringChildToFront(this.activity.topOverlay);
    }
  }
}
