package net.pelvitec.sevenfw;

import java.util.EnumSet;

/**
 * Animation kinds looked up from an int by declaration order, so 3 gives WEB_ANIME_TYPE_TOP;
 * reordering constants changes what each int means.
 */
public enum WebAnimeType {
	WEB_ANIME_TYPE_NODE,
	WEB_ANIME_TYPE_LEFT,
	WEB_ANIME_TYPE_RIGHT,
	WEB_ANIME_TYPE_TOP,
	WEB_ANIME_TYPE_DOWN,
	WEB_ANIME_TYPE_STOP,
	WEB_ANIME_TYPE_IN_OUT;



    // 該当しない場合は WEB_ANIME_TYPE_NODE を返す
    public static WebAnimeType fromOrdinal(int ordinal) {
        for (WebAnimeType type : EnumSet.allOf(WebAnimeType.class))
            if (type.ordinal() == ordinal)
                return type;
        return WEB_ANIME_TYPE_NODE;
    }
}
