// Stand-in for the NoahPass ad/offer SDK, which is not served here. There is no ad server: calls
// answer at once through the listener the activity implements, with code 0, and the banner is a
// plain labelled view.
package noahpass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SdkManager {
    private static Activity activity;
    private static boolean connected;
    private static String guid;
    private static TextView banner;

    public static void connect(Activity act, String appId, String secretKey, int mode) {
        activity = act;
        connected = true;
        if (act instanceof ConnectListener) {
            ((ConnectListener) act).onConnect(0);
        }
    }

    public static boolean isConnect() {
        return connected;
    }

    public static void commit(String action) {
        if (activity instanceof CommitListener) {
            ((CommitListener) activity).onCommit(0, action);
        }
    }

    public static void setGUID(String id) {
        guid = id;
        if (activity instanceof GuidListener) {
            ((GuidListener) activity).onGUID(0);
        }
    }

    public static void onPause() {
    }

    public static void setBannerEffect(int effect) {
    }

    public static View getBanner(int position) {
        if (activity == null) {
            return null;
        }
        closeBanner();
        banner = new TextView(activity);
        banner.setText("NoahPass");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0, 90, 160));
        if (activity instanceof BannerListener) {
            ((BannerListener) activity).onBanner(0);
        }
        return banner;
    }

    public static void closeBanner() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    public static Intent getOfferIntent(String offerId, int mode) {
        return null;
    }

    public static int getRewardNum() {
        return 0;
    }

    public static boolean getOfferFlag() {
        return false;
    }

    public static boolean hasNewOffer() {
        return false;
    }
}
