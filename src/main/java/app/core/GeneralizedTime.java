/*
 * Holds the raw encoded bytes of an ASN.1 GeneralizedTime, checking only the length and the four
 * leading digits. Equality, hashing, length and encoding all work on those bytes, and toDerObject
 * wraps the same bytes in a DerGeneralizedTime.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public class GeneralizedTime extends Asn1Primitive {
	public final byte[] encodedTime;

	public GeneralizedTime(byte[] bytes) {
		// Requires at least four bytes with digits in positions 0 to 3: "1234..." passes, while
		// "12a4" or "123" is rejected.
		if (bytes.length < 4) {
			Log2.throwError("GeneralizedTime string too short");
			throw null;
		}
		this.encodedTime = bytes;
		if (isDigitAt(0) && isDigitAt(1) && isDigitAt(2) && isDigitAt(3)) {
			return;
		}
		Log2.throwError("illegal characters in GeneralizedTime string");
		throw null;
	}

	public final boolean isDigitAt(int pos) {
		byte[] bytes = this.encodedTime;
		// Accepts ASCII '0' (48) through '9' (57), and returns false for a position past the end.
		return bytes.length > pos && bytes[pos] >= 48 && bytes[pos] <= 57;
	}

	@Override
	public final int hashCode() {
		return ArrayHasher.hashOf(this.encodedTime);
	}

	@Override
	public final boolean asn1Equals(Asn1Primitive other) {
		boolean sameType = other instanceof GeneralizedTime;
		if (!sameType) {
			return false;
		}
		byte[] otherTime = ((GeneralizedTime) other).encodedTime;
		return Arrays.equals(this.encodedTime, otherTime);
	}

	@Override
	public void encode(Asn1Writer out, boolean withTag) throws IOException {
		// 24 is the ASN.1 universal tag number for GeneralizedTime.
		out.writeEncoded(24, withTag, this.encodedTime);
	}

	@Override
	public final boolean isConstructed() {
		return false;
	}

	@Override
	public int encodedLength(boolean withTag) {
		return Asn1Writer.lengthOf(this.encodedTime.length, withTag);
	}

	@Override
	public Asn1Primitive toDerObject() {
		return new DerGeneralizedTime(this.encodedTime);
	}
}
