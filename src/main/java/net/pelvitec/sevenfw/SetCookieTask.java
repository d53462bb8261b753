/*
 * Writes three login cookies, next_uid, next_sid and next_app_type, into the Crosswalk cookie
 * store for url and then flushes the store. Each one is HttpOnly, scoped to domain with path /,
 * and expires three days from now. The session cookie is logged with its value masked.
 */
package net.pelvitec.sevenfw;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xwalk.core.internal.XWalkCookieManagerInternal;

class SetCookieTask implements Runnable {
    final sevenActivity activity;
    final String uid;
    final String domain;
    final String sid;
    final String url;

    SetCookieTask(sevenActivity sa, String userid, String loginDomain, String sessionid, String loginUrl) {
        activity = sa;
        uid = userid;
        domain = loginDomain;
        sid = sessionid;
        url = loginUrl;
    }

    @Override
    public void run() {
        Logger.logInfo("sevenActivity", "set cookie CrossWalk");

        // Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259200000, which still fits in int
        // arithmetic.
        Date cookieExpireDate = new Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);
        // Locale.ENGLISH keeps day and month names English whatever the device locale, and the
        // time is written in GMT, as its label says.
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A new manager is created per run and told to accept cookies before any are set.
        XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
        cookieManager.setAcceptCookie(true);

        // The date pattern gives day name, day-month-year and 24-hour time, followed by a literal
        // GMT.
        String uidCookie = "next_uid=" + uid
                + "; expires=" + df.format(cookieExpireDate) + " GMT; path=/; domain="
                + domain + "; HttpOnly;";
        String sidCookie = "next_sid=" + sid
                + "; expires=" + df.format(cookieExpireDate) + " GMT; path=/; domain="
                + domain + "; HttpOnly;";
        String appTypeCookie = "next_app_type=" + activity.loginAppType
                + "; expires=" + df.format(cookieExpireDate) + " GMT; path=/; domain="
                + domain + "; HttpOnly;";

        Logger.logInfo("sevenActivity", uidCookie);
        // the session id itself is kept out of the log
        Logger.logInfo("sevenActivity", "next_sid=***"
                + "; expires=" + df.format(cookieExpireDate) + " GMT; path=/; domain="
                + domain + "; HttpOnly;");
        Logger.logInfo("sevenActivity", appTypeCookie);

        cookieManager.setCookie(url, uidCookie);
        cookieManager.setCookie(url, sidCookie);
        cookieManager.setCookie(url, appTypeCookie);
        // Flushed once, after all three cookies are set.
        cookieManager.flushCookieStore();
        Logger.logInfo("sevenActivity", "set cookie CrossWalk end");
    }
}
