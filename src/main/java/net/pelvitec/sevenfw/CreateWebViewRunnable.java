/*
 * Creates the activity's web view on first use, sizes it to the surface frame and makes the
 * activity its delegate. If a view exists but has finished, it only records a pending request with
 * finished set. Otherwise it calls the native play-data init.
 */
package net.pelvitec.sevenfw;

class CreateWebViewRunnable implements Runnable {
    final sevenActivity activity;
    final int webType;

    CreateWebViewRunnable(sevenActivity activity, int webType) {
        this.activity = activity;
        this.webType = webType;
    }

    @Override
    public void run() {
        if(activity.webView == null){
            activity.webView = new CustomRootWebView(activity, webType, 0, true, null, null, false);
            activity.webView.setDelegate(activity);
            // The size is read from the surface frame at the moment this runs, so a frame not yet
            // laid out gives 0 by 0.
            int w = activity.surfaceFrame.getWidth();
            int h = activity.surfaceFrame.getHeight();
            float density = activity.getResources().getDisplayMetrics().density;
            activity.webView.setDisplaySize(w, h, density);
            // Delegate and display size are set before init, and the view is added to the layout
            // before setUpViewOnce; keep this order.
            activity.webView.init();
            activity.surfaceFrame.addView(activity.webView);
            activity.webView.setUpViewOnce();

            // A new view was just built, so no re-creation request is left pending.
            activity.webRequest = null;
        }else if(activity.webView.isFinishFlg()){
            //すでに生成済みの場合は一旦この表示要求を無視するが、再生成が必要だと言う情報だけは持っておく
            activity.webRequest = new WebRequest();
            activity.webRequest.html = null;
            activity.webRequest.url = null;
            activity.webRequest.viewType = webType;
            activity.webRequest.animeType = 0;
            activity.webRequest.finished = true;
        }else{
            sevenActivity.nativeInitMyPlayData();
        }
    }

}
