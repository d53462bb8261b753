// Stand-in for Crosswalk's internal view (the renderer is not here).
package org.xwalk.core.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XWalkViewInternal extends FrameLayout {
    public XWalkViewInternal(Context context) {
        super(context);
    }

    public XWalkViewInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
