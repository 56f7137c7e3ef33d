/*
 * Universal type whose kind number picks how constructed and octet-string elements are converted.
 * Kinds without a case fall back to the superclass. The superclass always receives 0 as its first
 * argument.
 */
package app.core;

public final class KindDispatcher extends UniversalType {
    public final int kind;

    public KindDispatcher(Class type, int kind) {
        super(0, type);
        this.kind = kind;
    }

    @Override
    public EncodedElement resolve(ConstructedElement impl) {
        // Kind 5 returns the element unchanged; kinds 1 to 3 have no case here and go to the
        // superclass.
        switch (this.kind) {
            case 0:
                return impl.toBitString();
            case 4:
                return impl.toOctetString();
            case 5:
                return impl;
            case 6:
                return impl.toSet();
            default:
                return super.resolve(impl);
        }
    }

    @Override
    public EncodedElement convert(OctetStringElement ex) {
        // Kind 4 returns the octet string itself; kinds 5 and 6 fall to the superclass in this
        // method.
        switch (this.kind) {
            case 0:
                return BitStringElement.createPrimitive(ex.contents);
            case 1:
                return new RawTextElement(ex.contents);
            case 2:
                return new RawDataElement(ex.contents);
            case 3:
                return ValidatedElement.createPrimitive(ex.contents, false);
            case 4:
                return ex;
            default:
                return super.convert(ex);
        }
    }
}
