/*
 * Carries a payment type and product id alongside the base request, so the native callback
 * receives them with the status, result and context field.
 */
package jp.renlarix.ndk.asynctask;

import android.app.Activity;
import android.content.Context;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkAsyncPaymentTask extends SnwNdkAsyncTaskBase {
    private int paymentType;
    private String productId;

    public SnwNdkAsyncPaymentTask(Activity context, String urlString, String httpMethod, String paramString, int paymentType, String productId) {
        super(context, urlString, httpMethod, paramString);
        this.paymentType = paymentType;
        this.productId = productId;
    }

    @Override
    protected void callback(int status, String result, String timeLog, String uploadLog) {
        // timeLog and uploadLog are dropped here; the result also goes to the debug log.
        SnwNdkLog.d("SnwNdkAsyncPaymentTask#callback : " + result);
        callback(context, status, result, this.paymentType, this.productId);
    }

    private native void callback(Context context, int status, String result, int paymentType, String productId);

    /**
     * Only delegates to the base execute.
     */
    public void execute(){
        super.execute();
    }
}
