/*
 * Crosswalk web view that turns on JavaScript and installs its own resource and chrome clients
 * through an XWalkViewBridge, which both constructors create for this view. Settings and clients
 * are reached only through the bridge, so getSettings and destroyView both go through it.
 * destroyView detaches the clients and then destroys the bridge. Key input is limited to the
 * volume keys.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkSettings;
import org.xwalk.core.internal.XWalkViewBridge;

@SuppressWarnings("deprecation")

public class CustomXWalkView extends XWalkView {
  /**
   * Created in every constructor before the init methods use it.
   */
  private XWalkViewBridge bridge = null;
  static{
    System.loadLibrary("xwalkcore");
  }

    public CustomXWalkView(Context context, Activity activity) {
      super(context, activity);

      this.bridge = new XWalkViewBridge(context, activity, this);
      XWalkSettings settings = this.bridge.getSettings();
      // If no settings object is returned, JavaScript is left untouched.
      if (null != settings)
      {
          settings.setJavaScriptEnabled(true);
      }
      this.initResourceClient();
      this.initChromeClient();
    }

    public CustomXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bridge = new XWalkViewBridge(context, attrs, this);

        XWalkSettings settings = this.bridge.getSettings();
        if (null != settings)
        {
            settings.setJavaScriptEnabled(true);
        }

        this.initResourceClient();
        this.initChromeClient();
    }

    private void initResourceClient() {
        this.bridge.setResourceClient(new XWalkAuthResourceClient(this.bridge));
    }

    private void initChromeClient() {
        this.bridge.setXWalkWebChromeClient(new WebConsoleClient(this.bridge));
    }

    public void destroyView() {
        // Clients are cleared before the bridge is destroyed, so no callback reaches them during
        // teardown.
        this.bridge.setXWalkClient(null);
        this.bridge.setXWalkWebChromeClient(null);
        this.bridge.onDestroy();
        this.bridge.onDestroySuper();
    }

    // 音量キー以外のキーイベントは処理しない
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bResult = false;
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            // Volume events are routed to onKeyDown rather than the superclass dispatch; every
            // other key is reported as unhandled.
            bResult = super.onKeyDown(event.getKeyCode(), event);
        }

        return bResult;
    }

    public XWalkSettings getSettings() {
        return this.bridge.getSettings();
    }

}
