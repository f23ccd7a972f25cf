/*
 * Holds one constant array of three attribute ids, in ascending order.
 */
package net.solrator.www;

public final class R$styleable {
	public static final int [] attrIds = { 2130837749, 2130837766, 2130837793 };
}
