/*
 * Holds static string helpers next to a fixed array of string parts and an enabled flag. One
 * helper reverses each part of an array and joins them in order, and another remaps characters one
 * at a time. The class also computes a Base64 MD5 digest of an installed package's signing
 * certificate. Its enabled check ignores the context it is given.
 */
package ccc71.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class AppSignature {
	public static Boolean enabled = null;

	public static final String[] encodedParts = new String[] {
			"31u70939r996trs77qs55979798979699uq78971964s897196",
			"867435796839594469390996t98627969949498989r92p3115",
			"435252p3q342p36597630372534365p9686959446939389618",
			"968686864666r928u4464666962696368686869686r928q896",
			"9618867435796839594469390996t9862796u4464666962696",
			"8196435252p3q342p36597630372534365p968695944693938",
			"817901819699r181699949898989r92p311531u70939r996p0",
			"506tq6597up2tq408s6rt0303psp5t6q9068uq211799209981",
			"t0s3u93s30266s8t879052194u3rs1t0566ps00s4s71p39247",
			"p95ru66q41r3s32pq2s7t5358qp372qu45qtt30rs35t3499pu",
			"q022r655t300r10p66q289qp7q51222p4q893q5us5pt22p1tt",
			"0uu97244uqqt587u14354qqp69369qq7ruq52p8840t6q1tt5u",
			"9949498989r92p311531u70939r9968999896979t66sru0s23",
			"0us7sp6298rr429pt12t088p8808q9tsp24790s06199818169",
			"u88s27rtr479t1sq368uu05t139uru0p55s149psqu847rur81",
			"971tr5sr85u3443p0q1ut07868qtqsr20rs70sruuu745410ps",
			"us25tur527r9s225qp26355sss4r7t9q45873u065s6289u52s",
			"8s2r01q1p57q3rs79p47q5t8pq00pprp08tu7suu60t0p194s3",
			"ru94ts183t6409" };

	/**
	 * Reverse each string part and join them
	 *
	 * @param parts string parts
	 * @return joined string
	 */
	public static String joinReversed(String[] parts) {
		StringBuilder buf = new StringBuilder();
		// parts keep their order, only their characters are reversed
		for (String s : parts) {
			StringBuilder buf2 = new StringBuilder(s.length());
			int len = s.length();
			// The pre-decrement walks indexes len-1 down to 0, so an empty part adds nothing.
			while (--len >= 0) {
				buf2.append(s.charAt(len));
			}
			buf.append(buf2.toString());
		}
		return buf.toString();
	}

	/**
	 * Unscramble a part
	 *
	 * @param s part to unscramble
	 * @return unscrambled part
	 */
	public static String unscramble(String s) {
		StringBuilder r = new StringBuilder(s.length());
		int len = s.length();
		for (int i = 0; i < len; ++i) {
			char c = s.charAt(i);
			// replace
			if (c >= '0' && c <= '9') {
				// Digits are mirrored within '0'..'9': '0' becomes '9' and '3' becomes '6', and
				// applying the step twice gives back the original digit.
				c = (char) ('9' - c + '0');
			} else if (c >= 'a' && c <= 'z') {
				c = (char) ('z' - c + '\\');
			}
			// Characters that are neither digits nor lowercase letters are copied unchanged.
			r.append(c);
		}
		return r.toString();
	}

	/**
	 * Always reports the app as enabled
	 *
	 * @return true
	 */
	public static boolean isEnabled(Context context) {
		return true;
	}

	public static String getSignatureHash(Context context, String packageName) {
		// An empty string is returned when the package has more or fewer than one signature, or
		// when any step throws, such as for an unknown package name.
		String str = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signature = packageInfo.signatures;
			if (signature.length == 1) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(signature[0].toByteArray());
				// Base64.DEFAULT ends its output with a line break, so the returned hash carries a
				// trailing newline.
				str = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (Exception e) {
			// Ignore
		}
		return str;
	}
}
