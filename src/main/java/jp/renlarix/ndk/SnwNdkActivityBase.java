/*
 * A FragmentActivity base whose finishWebView finishes the screen and always reports true, and
 * whose createHeader delegates to SnwNdkAsyncTaskBase.createCommonHeader with false.
 */
package jp.renlarix.ndk;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import jp.renlarix.ndk.asynctask.SnwNdkAsyncTaskBase;

/**
 * Base of the SDK's web screens.
 */
public class SnwNdkActivityBase extends FragmentActivity {

    protected boolean finishWebView() {
        finish();
        return true;
    }

    /**
     * The SDK's common request headers for a page load; null when no access token can be had.
     */
    protected Map<String, String> createHeader() {
        return SnwNdkAsyncTaskBase.createCommonHeader(this, false);
    }
}
