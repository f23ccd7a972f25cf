/*
 * Small stateless helpers that build strings, make ASN.1 values and do elliptic-curve field
 * arithmetic, plus two that show a resource string on a MainActivity. The StringBuilder helpers
 * append to the caller's builder and return its full contents, including text that was already
 * there. The class also serves as a TransportScheduleCallback whose onSchedule ignores its
 * argument.
 */
package app.compat;

import androidx.fragment.app.Fragment;

import com.google.android.datatransport.TransportScheduleCallback;

import java.io.IOException;

import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.activity.MainActivity;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.math.ec.ECFieldElement;

public final class MiscUtils implements TransportScheduleCallback {
	/**
	 * String.valueOf turns null into "null", so lengthPlus(null, 1) is 5, and lengthPlus("abc", 2)
	 * is also 5.
	 */
	public static int lengthPlus(String text, int extra) {
		return String.valueOf(text).length() + extra;
	}

	/**
	 * capacity only sizes the builder and is not in the result, so buildString(5, "a", 7) gives
	 * "a7".
	 */
	public static String buildString(int capacity, String text, int number) {
		return new StringBuilder(capacity).append(text).append(number).toString();
	}

	/**
	 * The builder is changed in place: a builder holding "err: " and a message "x" give "err: x".
	 */
	public static String appendExceptionMessage(IOException exception, StringBuilder builder) {
		builder.append(exception.getMessage());
		return builder.toString();
	}

	public static String appendClassName(Object object, StringBuilder builder) {
		builder.append(object.getClass().getName());
		return builder.toString();
	}

	public static String concatInt(String text, int number) {
		return text + number;
	}

	/**
	 * Concatenation renders a null fragment or a null string as "null"; any other fragment appears
	 * through its toString.
	 */
	public static String concatFragment(String prefix, Fragment fragment, String suffix) {
		return prefix + fragment + suffix;
	}

	public static String concatTwo(String first, String second) {
		return first + second;
	}

	public static String concatThree(String first, String second, String third) {
		return first + second + third;
	}

	/**
	 * For example, a builder holding "n=" with 3 and "x" yields "n=3x", and the builder keeps that
	 * text.
	 */
	public static String appendIntAndString(StringBuilder builder, int number, String text) {
		builder.append(number);
		builder.append(text);
		return builder.toString();
	}

	public static String appendTwoStrings(StringBuilder builder, String first, String second) {
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	public static String appendSequenceSize(ASN1Sequence sequence, StringBuilder builder) {
		builder.append(sequence.size());
		return builder.toString();
	}

	public static String appendTagNumber(ASN1TaggedObject taggedObject, StringBuilder builder) {
		builder.append(taggedObject.getTagNo());
		return builder.toString();
	}

	public static String appendParamsClassName(CipherParameters params, StringBuilder builder) {
		builder.append(params.getClass().getName());
		return builder.toString();
	}

	public static StringBuilder newBuilderWith(String text) {
		return new StringBuilder().append(text);
	}

	public static StringBuilder newBuilderWithTwo(String first, String second) {
		return new StringBuilder().append(first).append(second);
	}

	/**
	 * Wraps elements as one sequence and adds it to target, then returns a new empty vector;
	 * elements itself is left unchanged.
	 */
	public static ASN1EncodableVector appendDerSequence(ASN1EncodableVector elements, ASN1EncodableVector target) {
		target.add(new DERSequence(elements));
		return new ASN1EncodableVector();
	}

	public static ASN1ObjectIdentifier toObjectIdentifier(String identifier) {
		// intern returns the pooled instance, so repeated calls with the same identifier can share
		// one object.
		return new ASN1ObjectIdentifier(identifier).intern();
	}

	public static ECFieldElement squarePlusTwo(ECFieldElement a, ECFieldElement b, ECFieldElement c) {
		// Computes a squared + b + c in the field.
		return a.square().add(b).add(c);
	}

	public static ECFieldElement multiplyAddTwo(ECFieldElement a, ECFieldElement b, ECFieldElement factor, ECFieldElement c, ECFieldElement d) {
		// Computes factor × (a + b) + c + d.
		return factor.multiply(a.add(b)).add(c).add(d);
	}

	/**
	 * The text is looked up in resourceActivity's resources but shown by activity; both arguments
	 * may be the same instance.
	 */
	public static void showResourceString(MainActivity resourceActivity, int stringId, MainActivity activity) {
		activity.showString(resourceActivity.getResources().getString(stringId));
	}

	/**
	 * Same lookup as showResourceString, but displayed through BaseAppCompatActivity.showMessage.
	 */
	public static void showResourceStringCompat(MainActivity resourceActivity, int stringId, MainActivity activity) {
		BaseAppCompatActivity.showMessage(activity, resourceActivity.getResources().getString(stringId));
	}

	/**
	 * int addition wraps on overflow; sumInts(1, 2, 3, 4) is 10.
	 */
	public static int sumInts(int a, int b, int c, int d) {
		return a + b + c + d;
	}

	public static long multiplyAddLongs(long a, long b, long c, long d) {
		// Multiplication happens first: multiplyAddLongs(3, 4, 5, 6) is 3×4 + 5 + 6 = 23, and
		// overflow wraps.
		return a * b + c + d;
	}

	/**
	 * Any exception passed in is ignored.
	 */
	@Override
	public void onSchedule(Exception e) {}
}
