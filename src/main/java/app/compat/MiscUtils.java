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
	public static int lengthPlus(String raw, int held) {
		// String.valueOf turns null into "null", so a null string counts as length 4.
		return String.valueOf(raw).length() + held;
	}

	/**
	 * held only sets the builder's initial capacity and is not in the result, so buildString(5,
	 * "a", 7) gives "a7".
	 */
	public static String buildString(int held, String raw, int held2) {
		return new StringBuilder(held).append(raw).append(held2).toString();
	}

	/**
	 * These appenders change the caller's builder and return its whole contents, not just the
	 * appended part.
	 */
	public static String appendExceptionMessage(IOException raw, StringBuilder that) {
		that.append(raw.getMessage());
		return that.toString();
	}

	public static String appendClassName(Object raw, StringBuilder that) {
		that.append(raw.getClass().getName());
		return that.toString();
	}

	public static String concatInt(String raw, int held) {
		return raw + held;
	}

	public static String concatFragment(String raw, Fragment that, String raw2) {
		return raw + that + raw2;
	}

	public static String concatTwo(String raw, String raw2) {
		return raw + raw2;
	}

	public static String concatThree(String raw, String raw2, String raw3) {
		return raw + raw2 + raw3;
	}

	public static String appendIntAndString(StringBuilder that, int held, String raw) {
		that.append(held);
		that.append(raw);
		return that.toString();
	}

	public static String appendTwoStrings(StringBuilder that, String raw, String raw2) {
		that.append(raw);
		that.append(raw2);
		return that.toString();
	}

	public static String appendSequenceSize(ASN1Sequence that, StringBuilder that2 ) {
		that2.append(that.size());
		return that2.toString();
	}

	public static String appendTagNumber(ASN1TaggedObject that, StringBuilder that2) {
		that2.append(that.getTagNo());
		return that2.toString();
	}

	public static String appendParamsClassName(CipherParameters that, StringBuilder that2) {
		that2.append(that.getClass().getName());
		return that2.toString();
	}

	public static StringBuilder newBuilderWith(String raw) {
		return new StringBuilder().append(raw);
	}

	public static StringBuilder newBuilderWithTwo(String raw, String raw2) {
		return new StringBuilder().append(raw).append(raw2);
	}

	/**
	 * Wraps that as one sequence and adds it to that2, then returns a new empty vector; that
	 * itself is left unchanged.
	 */
	public static ASN1EncodableVector appendDerSequence(ASN1EncodableVector that, ASN1EncodableVector that2) {
		that2.add(new DERSequence(that));
		return new ASN1EncodableVector();
	}

	public static ASN1ObjectIdentifier toObjectIdentifier(String raw) {
		// intern() returns a shared instance for equal identifiers; a malformed identifier string
		// throws IllegalArgumentException.
		return new ASN1ObjectIdentifier(raw).intern();
	}

	public static ECFieldElement squarePlusTwo(ECFieldElement that, ECFieldElement that2, ECFieldElement that3) {
		// Computes that squared + that2 + that3 in the field.
		return that.square().add(that2).add(that3);
	}

	public static ECFieldElement multiplyAddTwo(ECFieldElement that, ECFieldElement that2, ECFieldElement that3, ECFieldElement that4, ECFieldElement that5) {
		// Computes that3 × (that + that2) + that4 + that5.
		return that3.multiply(that.add(that2)).add(that4).add(that5);
	}

	public static void showResourceString(MainActivity that, int held, MainActivity that2) {
		that2.showString(that.getResources().getString(held));
	}

	public static void showResourceStringCompat(MainActivity that, int held, MainActivity that2) {
		BaseAppCompatActivity.showMessage(that2, that.getResources().getString(held));
	}

	/**
	 * Overflow wraps silently, as in plain int arithmetic.
	 */
	public static int sumInts(int held, int held2, int held3, int held4) {
		return held + held2 + held3 + held4;
	}

	/**
	 * Overflow wraps silently, as in plain long arithmetic.
	 */
	public static long multiplyAddLongs(long l, long l2, long l3, long l4) {
		return l * l2 + l3 + l4;
	}

	@Override
	public void onSchedule(Exception e) {}
}
