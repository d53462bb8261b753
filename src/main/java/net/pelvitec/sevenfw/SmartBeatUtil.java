/*
 * One static flag shared across the process, false until setOnleaveBreadcrumbs sets it.
 */
package net.pelvitec.sevenfw;

class SmartBeatUtil {
    private static boolean onleaveBreadcrumbs;

    static void setOnleaveBreadcrumbs(boolean enabled) {
        onleaveBreadcrumbs = enabled;
    }

    static boolean isOnleaveBreadcrumbs() {
        return onleaveBreadcrumbs;
    }
}
