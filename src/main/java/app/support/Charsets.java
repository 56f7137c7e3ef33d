/*
 * Resolves the UTF-8 charset once, when the class loads, and exposes it as UTF8. The same block
 * also looks up UTF-16, UTF-16BE, UTF-16LE, US-ASCII and ISO-8859-1 and null-checks each one, but
 * keeps none of them.
 */
package app.support;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF8;

    static {
        // Charset.forName throws for an unsupported name instead of returning null, so a failure
        // here surfaces as a class initialization error.
        Charset utf8 = Charset.forName("UTF-8");
        NullChecks.checkNotNull(utf8, "forName(\"UTF-8\")");
        UTF8 = utf8;
        Charset UTF16 = Charset.forName("UTF-16");
        NullChecks.checkNotNull(UTF16, "forName(\"UTF-16\")");
        Charset UTF16BE = Charset.forName("UTF-16BE");
        NullChecks.checkNotNull(UTF16BE, "forName(\"UTF-16BE\")");
        Charset UTF16LE = Charset.forName("UTF-16LE");
        NullChecks.checkNotNull(UTF16LE, "forName(\"UTF-16LE\")");
        Charset US_ASCII = Charset.forName("US-ASCII");
        NullChecks.checkNotNull(US_ASCII, "forName(\"US-ASCII\")");
        Charset ISO88591 = Charset.forName("ISO-8859-1");
        NullChecks.checkNotNull(ISO88591, "forName(\"ISO-8859-1\")");
    }
}
