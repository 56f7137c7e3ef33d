/*
 * Declares one factory method, createProto, returning a Tink-shaded protobuf object.
 */
package app.core;

public interface ProtoSource {
	com.google.crypto.tink.shaded.protobuf.b createProto();
}
