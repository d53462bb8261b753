/*
 * Three connection states: none, Wi-Fi, or mobile data.
 */
package net.pelvitec.sevenfw;

enum NetworkType {
    NONE,
    WIFI,
    MOBILEDATA
}
