/*
 * Serves several unrelated roles chosen by constructor and marked by tag. Tag 5 is a
 * 256-coefficient polynomial with sampling, reduction and pairwise multiplication. Tag 1 is a byte
 * transform that XORs input with 8-byte blocks filled by an mu3 stream, and tag 2 an ImageView
 * helper for drawables and tints. Tag 4 is a key/value array builder for CompactMap, and the
 * four-argument form with a stream in value reads ASN.1 elements. toString prints tags 6, 7 and 5.
 * Each method casts value, count and extra to the types its role needs, so calling it on an
 * instance built for another role fails.
 */
package app.core;

import dramerex.mu3;
import dramerex.zt3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.WeakHashMap;

public final class ParcelCodec implements ByteTransform {
    /**
     * Selects the toString format and is fixed at construction.
     */
    public final int tag;
    /**
     * Role-dependent payload: coefficient array, key-stream buffer, ImageView, key/value slots,
     * input stream or string.
     */
    public Object value;
    /**
     * Role-dependent integer: sampling parameter, cached block index, pair count, length limit,
     * status code or uid.
     */
    public int count;
    /**
     * Role-dependent companion: symmetric primitives, key-stream source, tint state or duplicate
     * marker, byte buffers, or a string.
     */
    public Object extra;

    /**
     * Builds a polynomial with 256 zero coefficients; count takes eta and extra the symmetric
     * primitives that samplePoly draws from.
     */
    public ParcelCodec(LatticeParams rng) {
        this.tag = 5;
        this.value = new short[256];
        rng.getClass();
        this.count = rng.eta;
        this.extra = (SymmetricFunctions) rng.symmetric;
    }

    public ParcelCodec(char ignored, int tag) {
        this.tag = tag;
    }

    public ParcelCodec(Object value, int count, Serializable extra,
        int tag) {
        this.tag = tag;
        this.value = value;
        this.count = count;
        this.extra = extra;
    }

    /**
     * Builds the key-stream transform: value is the 8-byte block buffer, extra the stream that
     * fills it, and count the index of the block currently in the buffer.
     */
    public ParcelCodec(mu3 stream) {
        this.tag = 1;
        int max = 8;
        int mask = ~1539942439 & 0x7b6460e3 | 0x419f187d;
        int dexValue = ConstantMixer.mix(mask, 0x5bc9a827 & 0xba78e09a | 0x801c9e39, 164110942, 67728125)
                ^ 1143565421 % 981914693;
        this.count = dexValue;
        this.value = new byte[max];
        this.extra = stream;
    }

    public ParcelCodec(ImageView imageView) {
        this.tag = 2;
        this.count = 0;
        this.value = imageView;
    }

    /**
     * Reserves room for hint key/value pairs, two slots per pair.
     */
    public ParcelCodec(int hint) {
        this.tag = 4;
        this.value = new Object[hint * 2];
        this.count = 0;
    }

    /**
     * Tag 7 starts with two empty strings for the uid record; any other tag gets a weak map and
     * eight BigInteger slots.
     */
    public ParcelCodec(int tag, byte mode) {
        this.tag = tag;
        switch (this.tag) {
            case 7:
                this.value = "";
                this.extra = "";
                break;

            default:
                this.value = new WeakHashMap();
                this.extra = new BigInteger[8];
                this.count = 0;
        }
    }

    /**
     * Pairwise-multiplies two polynomials into scratch. The 256 coefficients form 64 groups of
     * four, and each group is two degree-one pairs passed to PolyMath.baseMultiply with zetas[64 +
     * i].
     */
    public static void combine(ParcelCodec scratch, ParcelCodec text, ParcelCodec vectorBytes) {
        for (int i = 0; i < 64; i++) {
            int base = i << 2;
            short a0 = ((short[]) text.value)[base];
            short a1 = ((short[]) text.value)[base + 1];
            short b0 = ((short[]) vectorBytes.value)[base];
            short m0 = PolyMath.zetas[i + 64];
            PolyMath.baseMultiply(scratch, base, a0, a1, b0, ((short[]) vectorBytes.value)[base + 1], m0);
            short a2 = ((short[]) text.value)[base + 2];
            short a3 = ((short[]) text.value)[base + 3];
            short b2 = ((short[]) vectorBytes.value)[base + 2];
            // The second pair of each group uses the negated factor: for i = 0, coefficients 0 and
            // 1 use zetas[64] and coefficients 2 and 3 use -zetas[64].
            short m1 = (short) (m0 * (-1));
            PolyMath.baseMultiply(scratch, base + 2, a2, a3, b2,
                    ((short[]) vectorBytes.value)[base + 3], m1);
        }
    }

    @Override
    public byte readByte(zt3 conf, int channel) {
        byte[] pkt = (byte[]) this.value;
        int block = channel >>> (ConstantMixer.mix(~143154913 & 0x3b285280 | 0x1a31be66,
                0x8885ee1 & 0x61084082 | 0x4846107f, -122082883, 1967905751) ^ 2033018190 % 70061690);
        // Refill the 8-byte key-stream block when the position leaves the cached block.
        if (block != this.count) {
            ((mu3) this.extra).a(block, pkt);
            this.count = block;
        }
        // The input byte at channel is XORed with that key-stream byte, and the shift pair
        // sign-extends the low eight bits before the cast.
        return (byte) ((conf.a(channel) ^ pkt[channel % 8]) << 24 >> 24);
    }

    @Override
    public zt3 slice(zt3 frame, int index, int length) {
        // length is an exclusive end position, not a count: index 2 and length 5 yield the
        // transformed bytes at positions 2, 3 and 4. index equal to length yields an empty zt3.
        if (index < 0 || index > length || length > frame.a.length) {
            throw new IndexOutOfBoundsException();
        }

        int len = (int) (length - index);
        byte[] res = new byte[len];
        int i = (int) 0;
        while (i < len) {
            byte res2 = this.readByte(frame, (int) (index + i));
            res[i] = res2;
            i++;
        }
        byte[] out2;
        if (res.length == 0) {
            out2 = new byte[0];
        } else {
            out2 = new byte[res.length];
            System.arraycopy(res, 0, out2, 0, res.length);
        }
        return new zt3(out2);
    }

    @Override
    public ByteTransform copy() {
        // The copy gets its own buffer and cached block index but shares the same mu3 stream
        // object.
        return new ParcelCodec((mu3) this.extra);
    }

    /**
     * Tag-2 role: passes the current drawable through DrawableSupport, then tints it for the
     * view's drawable state when extra holds a TintState. A missing drawable or tint state leaves
     * it untouched.
     */
    public void applyTint() {
        ImageView target = ((ImageView) this.value);

        Drawable drawable = target.getDrawable();

        if (drawable != null) {
            DrawableSupport.fixDrawable(drawable);
        }

        if (drawable != null) {
            TintState state = (TintState) this.extra;

            if (state != null) {
                TintApplier.tintDrawable(drawable, state, target.getDrawableState());
            }
        }
    }

    /**
     * Tag-4 role: a non-null extra records a duplicate key and is thrown as an exception. It is
     * checked both before and after CompactMap.create, which receives this builder and so can set
     * it during creation.
     */
    public CompactMap build() {
        Object source = this.extra;
        if (source != null) {
            throw ((DuplicateEntry) source).toException();
        }

        Object[] nodes = (Object[]) this.value;
        CompactMap result = CompactMap.create(this.count, nodes, this);

        if (((DuplicateEntry) this.extra) != null) {
            throw ((DuplicateEntry) this.extra).toException();
        }

        return result;
    }

    /**
     * Fills the 256 coefficients from digest output. blob, with context appended as one extra
     * byte, is absorbed, then count * 64 bytes are squeezed: 128 for count 2, 192 for count 3.
     */
    public void samplePoly(byte context, byte[] blob) {
        int count = this.count;
        int bytes = (count * 256) / 4;
        byte[] coeffs = new byte[bytes];
        SymmetricFunctions engine = (SymmetricFunctions) this.extra;

        int n = blob.length + 1;
        byte[] scratch = new byte[n];
        System.arraycopy(blob, 0, scratch, 0, blob.length);
        scratch[blob.length] = context;

        XofDigest table = (XofDigest) engine.xof;
        table.update(scratch, 0, n);
        table.output(coeffs, 0, bytes);

        // Centered binomial sampling: each coefficient is the difference of two bit sums.
        if (count != 3) {
            int i = 0;
            while (i < 32) {
                // Each pass reads four bytes little-endian and yields eight coefficients of four
                // bits each. After adjacent bits are summed, with count 2 the nibble 1101 gives a
                // low sum of 1 and a high sum of 2, so the coefficient is -1.
                long offset = i << 2;
                long p1 = (coeffs[(int) offset] & 255)
                        | ((long) (coeffs[(int) offset + 1] & 255) << 8)
                        | ((long) (coeffs[(int) offset + 2] & 255) << 16)
                        | ((long) (coeffs[(int) offset + 3] & 255) << 24);
                long p2 = p1 & 0x55555555L;
                long p3 = (((p1 >> 1) & 0x55555555L) + p2);

                int j = 0;
                while (j < 8) {
                    int s = j << 2;
                    int p7 = (int) ((p3 >> s) & 0x03);
                    int p5 = (int) ((p3 >> (s + count)) & 0x03);

                    ((short[]) this.value)[(i << 3) + j] = (short) ((short) p7 - (short) p5);
                    j++;
                }
                i++;
            }
        } else {
            int i = 0;
            while (i < 64) {
                // Each pass reads three bytes and yields four coefficients of six bits each, using
                // three-bit sums. Low bits 011 and high bits 001 give 2 - 1 = 1, so results range
                // from -3 to 3.
                long offset = i * 3;
                long p1 = (coeffs[(int) offset] & 255)
                        | ((long) (coeffs[(int) offset + 1] & 255) << 8)
                        | ((long) (coeffs[(int) offset + 2] & 255) << 16);
                long p2 = p1 & 0x249249L;
                long p3 = (((p1 >> 1) & 0x249249L) + p2)
                        + ((p1 >> 2) & 0x249249L);

                int j = 0;
                while (j < 4) {
                    int s = 6 * j;
                    int p7 = (int) ((p3 >> s) & 0x7);
                    int p5 = (int) ((p3 >> (s + 3)) & 0x7);

                    ((short[]) this.value)[(i << 2) + j] =
                            (short) ((short) p7 - (short) p5);
                    j++;
                }
                i++;
            }
        }
    }

    /**
     * Reads one element whose identifier byte tagByte was already taken from the stream in value.
     * count caps lengths, and extra carries byte buffers handed to nested readers and to primitive
     * creation. A non-zero class in bits 0xC0 always yields a tagged parser.
     */
    public Asn1Element readElement(int tagByte) throws IOException {
        byte[][] secrets = (byte[][]) this.extra;
        int maxLen = (int) this.count;
        Object funcs = this.value;
        if (funcs instanceof IndefiniteStream) {
            IndefiniteStream reader = (IndefiniteStream) funcs;
            reader.eofOnDoubleZero = false;
            reader.checkForEof();
        }

        boolean constructed = (tagByte & 32) != 0;
        int stage = Asn1Input.readTagNumber(tagByte, (LimitedStream) funcs);

        // Tags 3, 4, 8, 16 and 17 are passed to readLength with this flag set.
        boolean nonPrimitive =
                stage == 3 || stage == 4 || stage == 16 || stage == 17 || stage == 8;
        int state = Asn1Input.readLength((LimitedStream) funcs, maxLen, nonPrimitive);
        // A negative length means indefinite length, which is accepted only with the constructed
        // bit 0x20. The nested reader then reads from an IndefiniteStream over the same input.
        if (state < 0) {
            if (!constructed) {
                GraphDebug.fail("indefinite-length primitive encoding encountered");
                return null;
            }

            IndefiniteStream sub = new IndefiniteStream(maxLen, (LimitedStream) funcs);
            ParcelCodec nested = new ParcelCodec(sub, maxLen, secrets, 0);
            int custom = tagByte & 192;
            if (custom != 0) {
                return new BerTaggedParser(custom, (int) stage, nested);
            }

            // ConstructedParser modes 0 and 1 here differ from modes 3 and 4, which are used for
            // definite lengths.
            switch (stage) {
                case 3: {
                    return new BitStringParser(nested);
                }
                case 4: {
                    return new OctetStringParser(nested);
                }
                case 16: {
                    ConstructedParser parser = new ConstructedParser(0);
                    parser.source = nested;
                    return parser;
                }
                case 17: {
                    ConstructedParser parser = new ConstructedParser(1);
                    parser.source = nested;
                    return parser;
                }
                case 8: {
                    return new ConstructedParser(nested);
                }
                default: {
                    String msg = "unknown BER object encountered: 0x";
                    Failures.unexpected(Integer.toHexString(stage), msg);
                    return null;
                }
            }
        } else {
            DefiniteStream data = new DefiniteStream((LimitedStream) funcs, state, maxLen);
            // Zero in the top three bits means universal class and primitive encoding. Tags 8, 16
            // and 17 are rejected here; the rest go to Asn1Input.createPrimitive.
            if ((tagByte & 224) == 0) {
                switch (stage) {
                    case 3: {
                        return new PrimitiveBitStringParser(data);
                    }
                    case 4: {
                        OctetStringParser wrap = new OctetStringParser();
                        wrap.input = data;
                        return wrap;
                    }
                    case 8: {
                        throw new Asn1Exception("externals must use constructed encoding (see X.690 8.18)");
                    }
                    case 16: {
                        throw new Asn1Exception("sets must use constructed encoding (see X.690 8.11.1/8.12.1)");
                    }
                    case 17: {
                        throw new Asn1Exception("sequences must use constructed encoding (see X.690 8.9.1/8.10.1)");
                    }
                }

                try {
                    return Asn1Input.createPrimitive((int) stage, data, secrets);
                } catch (IllegalArgumentException e) {
                    // Malformed content reported as IllegalArgumentException surfaces as
                    // Asn1Exception.
                    throw new Asn1Exception(e, "corrupted stream detected");
                }
            } else {
                boolean seq =
                        (tagByte & 32) != 0;
                // The nested reader's length limit is the remaining content of this element.
                ParcelCodec nested = new ParcelCodec(data, data.remaining, secrets, 0);
                int custom = tagByte & 192;
                if (custom != 0) {
                    return new DlTaggedParser(custom, (int) stage, seq, nested);
                }

                switch (stage) {
                    case 3: {
                        return new BitStringParser(nested);
                    }
                    case 4: {
                        return new OctetStringParser(nested);
                    }
                    case 16: {
                        ConstructedParser parser = new ConstructedParser(3);
                        parser.source = nested;
                        return parser;
                    }
                    case 17: {
                        ConstructedParser parser = new ConstructedParser(4);
                        parser.source = nested;
                        return parser;
                    }
                    case 8: {
                        return new ConstructedParser(nested);
                    }
                    default: {
                        String msg = "unknown DL object encountered: 0x";
                        Failures.unexpected(Integer.toHexString(stage), msg);
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Tag-2 role: reads the ImageView styleable attributes. Index 1 supplies a drawable only when
     * the view has none, index 2 a tint list and index 3 a tint mode, each applied only when
     * present.
     */
    public void loadAttributes(AttributeSet set, int styleRes) {
        ImageView view = (ImageView) this.value;
        Context ctx = view.getContext();
        int[] style = Styleables.imageViewAttrs;
        ComponentData data = ComponentData.obtain(ctx, set, style, styleRes);
        TypedArray stored = (TypedArray) data.typedArray;

        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), style, set, (TypedArray) data.typedArray, styleRes);
        try {
            Drawable dr = view.getDrawable();

            if (dr == null) {
                int id = stored.getResourceId(1, -1);
                if (id != -1
                        && (dr = Preconditions.getDrawable(view.getContext(), id)) != null) {
                    view.setImageDrawable(dr);
                }
            }
            if (dr != null) {
                DrawableSupport.fixDrawable(dr);
            }

            if (stored.hasValue(2)) {
                ColorStateList list = data.getColorStateList(2);
                view.setImageTintList(list);
            }
            if (stored.hasValue(3)) {
                int mode = stored.getInt(3, -1);
                view.setImageTintMode(DrawableSupport.parseTintMode(mode, null));
            }
        } finally {
            // Recycling in finally releases the typed array even when loading a drawable throws.
            data.recycle();
        }
    }

    /**
     * Reads every remaining element. Exactly one becomes the direct content of a kind-3
     * TaggedElement; zero uses Sequences.EMPTY and two or more a SequenceElement, both under kind
     * 4.
     */
    public TaggedElement readSequence(int tagClass, int tagNumber) throws IOException {
        ElementVector list = this.readAll();
        if (list.size == 1) {
            Asn1Element only = list.get(0);
            return new TaggedElement(3, tagClass, tagNumber, only, 0);
        }
        SequenceElement seq = Sequences.EMPTY;

        if (list.size >= 1) {
            seq = new SequenceElement(list);
        }

        return new TaggedElement(4, tagClass, tagNumber, seq, 0);
    }

    /**
     * Appends a pair at slots 2*count and 2*count+1, growing the array first; with count 3 the
     * array needs 8 slots and the pair lands in slots 6 and 7.
     */
    public void put(Object key, Object from) {
        int required = (this.count + 1) * 2;
        Object[] data = (Object[]) this.value;

        if (required > data.length) {
            int oldLen = data.length;
            int newLen = Preconditions2.expandedCapacity(oldLen, required);
            Object[] expanded = Arrays.copyOf(data, newLen);
            this.value = expanded;
        }

        // This check runs after growth, so if it throws, the array stays enlarged while count is
        // unchanged.
        ArrayHasher.checkEntryNotNull(key, from);

        Object[] slots = (Object[]) this.value;
        int writeIndex = (int) this.count;
        int base = writeIndex * 2;

        slots[base] = key;
        slots[base + 1] = from;
        this.count = writeIndex + 1;
    }

    /**
     * Reads identifier bytes until the stream returns a negative value. Each element is parsed by
     * readElement, then loaded if it is a LoadableElement or converted with toPrimitive, and an
     * empty stream gives ElementVector(0).
     */
    public ElementVector readAll() throws IOException {
        LimitedStream in = (LimitedStream) this.value;
        int b = (int) in.read();
        if (b < 0) {
            return new ElementVector(0);
        }

        ElementVector acc = new ElementVector();
        do {
            Asn1Element item = this.readElement((int) b);

            if (item instanceof LoadableElement) {
                LoadableElement framed = (LoadableElement) item;
                acc.add(framed.load());
            } else {
                acc.add(item.toPrimitive());
            }

            b = in.read();
        } while (b >= 0);

        return acc;
    }

    // Barrett reduction of every coefficient modulo 3329.
    public void reduce() {
        int i = 0;
        while (i < 256) {
            short[] cofs = (short[]) this.value;

            int current = cofs[i];
            // 20159 is 2^26 / 3329 rounded, so div approximates current / 3329; 5000 gives div 1
            // and stores 1671.
            short div = (short) ((20159L * current) >> 26);
            cofs[i] = (short) (current - (div * 3329));
            i = (int) (i + 1);
        }
    }

    @Override
    public String toString() {
        // Tag 6 prints a status line: count 404 with extra Not Found gives HTTP/1.1 404 Not Found
        // unless value is HTTP_1_0. Tag 7 prints the uid record, tag 5 the coefficients in
        // brackets, and other tags use Object.toString.
        switch (this.tag) {
            case 6:
                StringBuilder statusLine = new StringBuilder();

                if (((HttpProtocol) this.value) == HttpProtocol.HTTP_1_0) {
                    statusLine.append("HTTP/1.0");
                } else {
                    statusLine.append("HTTP/1.1");
                }

                statusLine.append(' ').append(this.count).append(' ').append((String) this.extra);

                return statusLine.toString();

            case 7:
                StringBuilder info = new StringBuilder();

                info.append("UidInfo [m_uid=").append(this.count)
                        .append(", m_uidName=").append((String) this.value)
                        .append(", m_uidNamePackage=");

                return StringHelper.concat(info, (String) this.extra, "]");

            case 5:
                StringBuilder bits = new StringBuilder();

                bits.append("[");

                int idx = 0;
                while (idx < ((short[]) this.value).length) {
                    bits.append(((short[]) this.value)[idx]);
                    if (idx != ((short[]) this.value).length - 1) {
                        bits.append(", ");
                    }
                    idx = idx + 1;
                }

                return bits.append("]").toString();
        }
        return super.toString();
    }
}
