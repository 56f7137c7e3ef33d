/*
 * Collects fields a message does not recognise into an UnknownFieldSet, keyed by their wire tag.
 * getOrCreateUnknownFields swaps the EMPTY placeholder for a mutable set on first use. mergeField
 * reads one field according to its wire type, and for groups it recurses until the matching
 * end-group tag.
 */
package app.core;

import java.io.IOException;

public final class UnknownFieldUtil {

  /** Gets the unknown fields of a message, creating them if necessary. */
  public static UnknownFieldSet getOrCreateUnknownFields(final Object message) {
    final MessageLite m = (MessageLite) message;
    // Identity check against EMPTY; a new mutable set with room for 8 entries replaces it, so
    // writes never reach the placeholder.
    if (m.unknownFields == UnknownFieldSet.EMPTY) {
      m.unknownFields = new UnknownFieldSet(0, new int[8], new Object[8], true);
    }
    return m.unknownFields;
  }

  /**
   * Reads a single tag-value pair (field) from the reader and merges it into the unknowns object.
   * A group is read up to its matching end-group tag.
   */
  public static boolean mergeField(
      final Object unknownsObject, final TagReader reader)
      throws IOException {
    int tag = reader.tag;
    CodedReader input = (CodedReader) reader.input;
    // The tag packs the field number above three wire-type bits: tag 26 is field 3, wire type 2.
    final int fieldNumber = tag >>> 3;
    final int wireType = tag & 7;
    switch (wireType) {
      case 0:
        {
          reader.checkWireType(0);
          // Each value is stored under the rebuilt tag, fieldNumber << 3 with its wire type ORed
          // in.
          long value = input.readVarint64();
          ((UnknownFieldSet) unknownsObject).storeField(fieldNumber << 3, value);
          return true;
        }
      case 1:
        {
          reader.checkWireType(1);
          long value = input.readFixed64();
          ((UnknownFieldSet) unknownsObject).storeField(fieldNumber << 3 | 1, value);
          return true;
        }
      case 2:
        {
          Listener value = reader.readBytes();
          ((UnknownFieldSet) unknownsObject).storeField(fieldNumber << 3 | 2, value);
          return true;
        }
      case 3:
        {
          final UnknownFieldSet subUnknowns = new UnknownFieldSet(0, new int[8], new Object[8], true);
          final int startTag = fieldNumber << 3;
          final int endTag = startTag | 4;
          while (true) {
            int next = reader.readTag();
            // The loop stops when readTag returns Integer.MAX_VALUE or when a nested call meets an
            // end-group tag, which leaves that tag in reader.tag for the check below.
            if (next == Integer.MAX_VALUE) break;
            if (!mergeField(subUnknowns, reader)) {
              break;
            }
          }
          // For field 3, the group opens with tag 27 and must close with tag 28.
          if (endTag != reader.tag) {
            throw new ProtocolException(
                "Protocol message end-group tag did not match expected tag.");
          }

          // Make the nested set immutable.
          subUnknowns.isMutable = false;
          ((UnknownFieldSet) unknownsObject).storeField(startTag | 3, subUnknowns);
          return true;
        }
      case 4:
        {
          // Returning false tells the enclosing group loop that its end tag was reached.
          return false;
        }
      case 5:
        {
          reader.checkWireType(5);
          int value = input.readFixed32();
          ((UnknownFieldSet) unknownsObject).storeField(fieldNumber << 3 | 5, value);
          return true;
        }
      default:
        {
          // Wire types 6 and 7 are rejected.
          throw ProtocolException.invalidWireType();
        }
    }
  }
}
