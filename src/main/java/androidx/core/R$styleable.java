/*
 * Five public constant int arrays of attribute ids, one per named attribute set. The entries in
 * each array are in ascending numeric order, and some ids, such as 16843173, appear in more than
 * one array.
 */
package androidx.core;

public final class R$styleable {
	public static final int [] ColorStateListItem = { 16843173, 16843551, 2130837543 };
	public static final int [] FontFamily = { 2130837647, 2130837648, 2130837649, 2130837650, 2130837651, 2130837652 };
	public static final int [] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837645, 2130837653, 2130837654, 2130837655, 2130837851 };
	public static final int [] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
	public static final int [] GradientColorItem = { 16843173, 16844052 };
}
