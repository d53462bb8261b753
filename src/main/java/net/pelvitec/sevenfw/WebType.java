package net.pelvitec.sevenfw;

import java.util.EnumSet;

/**
 * Web view kinds looked up from an int by declaration order, e.g. 2 gives WEB_TYPE_POPUP; ints
 * matching no constant fall back to WEB_TYPE_FULL, not WEB_TYPE_NONE.
 */
public enum WebType {
	WEB_TYPE_NONE,
	WEB_TYPE_FULL,
	WEB_TYPE_POPUP,
	WEB_TYPE_POPUP_SMALL,
	WEB_TYPE_ALIGN_UNDER,
	WEB_TYPE_ALIGN_UNDER_SMALL,
	WEB_TYPE_ALIGN_RIGHT_HALF,
	WEB_TYPE_ALIGN_EXCHANGE,
	WEB_TYPE_ALIGN_HALF_HEIGHT,
	WEB_TYPE_FRONT_LARGE,
	WEB_TYPE_FRONT_MODEL,
	WEB_TYPE_FRONT_SMALL,
	WEB_TYPE_MYPAGE_FROM_BBS,
	WEB_TYPE_ALIGN_UNDER_SMALL_FROM_AUTO,
	WEB_TYPE_PACHI_GAB_BANNER,
	WEB_TYPE_HIDDEN_VIEW,
    WEB_TYPE_HOME_FROM_DAKYU,
;

    // 該当しない場合は WEB_TYPE_FULL を返す
    public static WebType fromOrdinal(int ordinal) {
        for (WebType type : EnumSet.allOf(WebType.class))
            if (type.ordinal() == ordinal)
                return type;
        return WEB_TYPE_FULL;
    }
}
