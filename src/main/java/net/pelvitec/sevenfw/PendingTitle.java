/*
 * Holds a single title string, with no behavior of its own.
 */
package net.pelvitec.sevenfw;

public class PendingTitle {
    String title;
}
