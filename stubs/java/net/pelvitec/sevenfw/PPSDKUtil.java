// Stand-in for the wrapper of an outside SDK that is not here: init only records that it ran.
package net.pelvitec.sevenfw;

import android.content.Context;

public class PPSDKUtil {
    static Context initializedWith;

    public static void init(Context context) {
        initializedWith = context;
    }
}
