/*
 * Concrete activity class; all behavior is inherited unchanged from sevenActivity.
 */
package net.pelvitec.sevenfw;

public class MainActivity extends sevenActivity {
}
