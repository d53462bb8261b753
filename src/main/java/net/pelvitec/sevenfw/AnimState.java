/*
 * Four named animation phases used as plain markers; no behavior is attached to them.
 */
package net.pelvitec.sevenfw;

public enum AnimState {
	NONE,SHOW_START,DIS_START,STOP
}
