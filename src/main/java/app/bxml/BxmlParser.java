/*
 * Decodes a binary XML stream chunk by chunk and reports each start element, with its name and
 * string-valued attributes, to a listener. parse reads chunks in a fixed order: the document
 * header, then an optional string pool, an optional id list and an optional namespace start, then
 * a loop over element chunks until the namespace-end type. The string pool it fills is what every
 * later name and value index is resolved against. The listener must be a ParseCallback, because
 * its tag and manifest-parser state are also read and changed when an element closes. Bad sizes or
 * indexes either end the parse at once or, inside the element loop, end the loop.
 */
package app.bxml;

import android.util.Log;

import apps.ManifestParser;
import apps.ManifestParser.ManifestComponent;
import apps.ManifestParser.ParseCallback;

import ccc71.text.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * The Class BxmlParser.
 * 
 * Handle binary XML files within an APK for AndroidManifest.xml, not for all purpose!
 */
public class BxmlParser {
	// reusable buffers
	public byte chunkType[] = new byte[2];
	/**
	 * Receives each chunk's 16-bit header size, decoded little-endian by readInt.
	 */
	public byte headerSize[] = new byte[2];
	/**
	 * Receives each chunk's 32-bit total size, which parse treats as including the 8 bytes of
	 * type, header size and this field.
	 */
	public byte chunkSize[] = new byte[4];
	
	// list of string in the file
	public ArrayList<String> strings;
	/**
	 * Ids from a type 384 chunk, in file order; stays empty when that chunk is absent.
	 */
	public ArrayList<Integer> resourceIds;
	
	/**
	 * String-pool indexes from the type 256 chunk; -1 until then, and a type 259 chunk with a name
	 * needs both to be valid indexes.
	 */
	public int nsPrefixIndex, nsUriIndex;
	/**
	 * -1 until a type 256 chunk sets it to 0, then incremented once per type 258 chunk, so without
	 * that chunk it ends one below the element count.
	 */
	public int elementCount;
	
	/**
	 * Must be a ParseCallback or null, since parse casts it for every callback.
	 */
	public ParseListener listener;

	/**
	 * Reverse read int value.
	 * 
	 * @param bytes the buffer to read from
	 * @param forward true to not reverse
	 * @return the integer value
	 */
	public final int readInt(byte bytes[], boolean forward)
	{
		// Decodes up to the first four bytes; forward false reads them little-endian, e.g. {0x03,
		// 0x00} gives 3, while forward true gives 0x0300 = 768.
		int j = 0;
		int i = bytes.length;
		if (i > 4)
			i = 4;
		// The first byte taken starts the value and each further one shifts it left by 8, so four
		// 0xFF bytes give -1 but two give 65535.
		for (int k = 0; k < i; k++)
			if (k == 0)
				j = (forward ? bytes[k] : bytes[i - 1]) & 0xff;
			else
				j = j << 8 | (forward ? bytes[k] : bytes[i - 1 - k]) & 0xff;

		return j;
	}

	/**
	 * Instantiates a new bxml parser.
	 * 
	 * @param theBlocParser the bloc parser delegate
	 */
	private boolean isStringIndex(int index) {
		// Guards every strings.get in parse; an index of -1 or one past the pool fails here.
		return index >= 0 && index < strings.size();
	}

	private static boolean isChunkSize(int size, int documentSize) {
		// At least 8 so the body length size - 8 is never negative, and no larger than the first
		// header's size, which also bounds every buffer allocated from it.
		return size >= 8 && size <= documentSize;
	}

	private static void logInvalid() {
		Log.w("3c.apps", "It's an invalid BXML file. Exiting!");
	}

	private static void readFully(InputStream inputstream, byte bytes[]) throws IOException {
		// One read may return fewer bytes, so this loops; it stops early at end of stream or on a
		// zero-length read, leaving the rest of the new buffer as zeros.
		int readTotal = 0, readCount;
		while (readTotal < bytes.length && (readCount = inputstream.read(bytes, readTotal, bytes.length - readTotal)) > 0)
			readTotal += readCount;
	}

	/**
	 * The namespace indexes start at -1, the value parse treats as absent.
	 */
	public BxmlParser(ParseListener theBlocParser) {
		strings = new ArrayList<String>();
		resourceIds = new ArrayList<Integer>();
		nsPrefixIndex = -1;
		nsUriIndex = -1;
		elementCount = -1;
		this.listener = theBlocParser;
	}

	/**
	 * Parse the given input stream.
	 * 
	 * @param inputstream the input stream
	 */
	@SneakyThrows
	public void parse(InputStream inputstream)
	{
		// IOExceptions from the stream escape unchecked through @SneakyThrows; every other failure
		// is logged and ends in a plain return.
		int tagId = 0;

		// The stream must start with chunk type 3; anything else returns before onDocumentStart,
		// so the listener gets no callbacks at all.
		inputstream.read(chunkType);
		tagId = readInt(chunkType, false);
		if (tagId != 3)
		{
			Log.w("3c.apps", "It's an invalid BXML file. Exiting!");
			return;
		}
		
		// Every later early return skips onDocumentEnd, so on bad input the listener sees a start
		// without an end.
		if (listener != null) ((ParseCallback) listener).onDocumentStart(null);

		inputstream.read(headerSize);
		int chunkHeaderSize = readInt(headerSize, false);

		inputstream.read(chunkSize);
		int chunkRealSize = readInt(chunkSize, false);
		// The first chunk's size is the upper bound checked for every later chunk.
		int documentSize = chunkRealSize;

		inputstream.read(chunkType);
		tagId = readInt(chunkType, false);
		// Type 1 is read as the string pool; its entries are added to strings in index order.
		if (tagId == 1)
		{
			inputstream.read(headerSize);
			chunkHeaderSize = readInt(headerSize, false);
			inputstream.read(chunkSize);
			chunkRealSize = readInt(chunkSize, false);
			if (!isChunkSize(chunkRealSize, documentSize))
			{
				logInvalid();
				return;
			}

			// The body excludes the 8 header bytes already read, e.g. a size of 36 gives 28 bytes.
			byte bytes[] = new byte[chunkRealSize - 8];
			readFully(inputstream, bytes);

			ByteArrayInputStream chunkStream = new ByteArrayInputStream(
					bytes);
			byte intBuffer[] = new byte[4];
			// The body starts with five little-endian ints: the string count, the style count, two
			// ignored words, and a fifth that, when non-zero, marks the end of the last string.
			chunkStream.read(intBuffer);
			int stringCount = readInt(intBuffer, false); // stringCount
			chunkStream.read(intBuffer);
			int styleCount = readInt(intBuffer, false); // styleCount
			chunkStream.read(intBuffer);
			readInt(intBuffer, false);

			chunkStream.read(intBuffer);
			readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			int stringsOffset = readInt(intBuffer, false); // string offset

			// Each string needs a 4-byte offset inside the body, so a count above length / 4
			// cannot fit; this also bounds the offsets array.
			if (stringCount < 0 || stringCount > bytes.length / 4)
			{
				logInvalid();
				return;
			}
			int[] offsets = new int[stringCount];
			if (stringCount > 0)
			{
				for (int i = 0; i < stringCount; i++)
				{
					chunkStream.read(intBuffer);
					offsets[i] = readInt(intBuffer, false);
				}
			}
			
			// Style offsets take 4 bytes each and are passed over.
			if (styleCount > 0)
			{
				// ignore styles
				chunkStream.skip(styleCount * 4);
			}

			// Strings are read one after another from where the offset tables end; offsets only
			// set each entry's size, so entries must be contiguous and in index order.
			for (int stringIndex = 0; stringIndex < stringCount; stringIndex++)
			{
				int stringSize;
				if (stringIndex == stringCount - 1)
				{
					// The last entry has no following offset, so it ends at the fifth header word
					// if set, else at the chunk end, e.g. size 100, header 28, 3 strings, last
					// offset 40 gives 100 - 40 - 28 - 12 = 20 bytes.
					if (stringsOffset != 0)
						stringSize = stringsOffset - offsets[stringIndex];
					else
						stringSize = (chunkRealSize - offsets[stringIndex] - chunkHeaderSize) - stringCount * 4;
				}
				else
				{
					stringSize = offsets[stringIndex + 1] - offsets[stringIndex];
				}

				byte lengthBytes[] = new byte[2];
				chunkStream.read(lengthBytes);				
				int pos = 0;
				byte name[];
				// Two equal length bytes such as {5, 5} give 5 from the first byte; otherwise they
				// are a little-endian 16-bit count, so {5, 0} also gives 5.
				if (lengthBytes[0] == lengthBytes[1])
				{
					name = new byte[lengthBytes[0] & 0xff];
				}
				else
				{
					name = new byte[readInt(lengthBytes, false)];
				}
				// The entry size includes the two length bytes already read, so it must be at
				// least 2 before they are subtracted.
				if (stringSize < 2 || stringSize - 2 > bytes.length)
				{
					logInvalid();
					return;
				}
				byte stringBytes[] = new byte[stringSize - 2];
				chunkStream.read(stringBytes);
				// keep the non-zero bytes only, up to the declared length
				for (byte b : stringBytes)
				{
					// Dropping zero bytes turns two-byte characters with a zero high byte into one
					// byte each, e.g. 'a', 0, 'b', 0 becomes "ab".
					if (b != 0 && pos < name.length) {
						name[pos] = b;
						pos += 1;
					}
				}
				// Decoded with the platform default charset.
				String s = new String(name);
				strings.add(s);
			}

			// Reads the next chunk's type so the following checks see it.
			inputstream.read(chunkType);
			tagId = readInt(chunkType, false);
		}

		// Type 384 is read as a flat list of 32-bit ids; bytes short of a full int are ignored,
		// e.g. a size of 42 gives 34 body bytes and 8 ids.
		if (tagId == 384)
		{
			inputstream.read(headerSize);
			chunkHeaderSize = readInt(headerSize, false);
			inputstream.read(chunkSize);
			chunkRealSize = readInt(chunkSize, false);
			if (!isChunkSize(chunkRealSize, documentSize))
			{
				logInvalid();
				return;
			}
			byte idBytes[] = new byte[chunkRealSize - 8];
			readFully(inputstream, idBytes);
			ByteArrayInputStream chunkStream = new ByteArrayInputStream(idBytes);
			int size = idBytes.length / 4;
			byte intBuffer[] = new byte[4];
			for (int i = 0; i < size; i++)
			{
				chunkStream.read(intBuffer);
				int resourceId = readInt(intBuffer, false);
				resourceIds.add(Integer.valueOf(resourceId));
			}

			inputstream.read(chunkType);
			tagId = readInt(chunkType, false);
		}

		// Type 256 gives the namespace prefix and URI indexes after two ignored ints, and resets
		// elementCount to 0.
		if (tagId == 256)
		{
			inputstream.read(headerSize);
			chunkHeaderSize = readInt(headerSize, false);
			inputstream.read(chunkSize);
			chunkRealSize = readInt(chunkSize, false);
			if (!isChunkSize(chunkRealSize, documentSize))
			{
				logInvalid();
				return;
			}
			byte nsBytes[] = new byte[chunkRealSize - 8];
			readFully(inputstream, nsBytes);
			elementCount = 0;
			ByteArrayInputStream chunkStream = new ByteArrayInputStream(nsBytes);
			byte intBuffer[] = new byte[4];
			chunkStream.read(intBuffer);
			readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			nsPrefixIndex = readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			nsUriIndex = readInt(intBuffer, false);
		}
		
		// Each pass handles one chunk and then reads the next type; the loop ends at type 257, a
		// zero header size, a size outside the document bound, or a type outside 256 to 260.
		inputstream.read(chunkType);
		tagId = readInt(chunkType, false);
		while (true)
		{
			if (tagId == 257)
			{
				break;
			}
			inputstream.read(headerSize);
			chunkHeaderSize = readInt(headerSize, false);
			if (chunkHeaderSize <= 0) {
				break;
			}
			inputstream.read(chunkSize);
			chunkRealSize = readInt(chunkSize, false);
			if (!isChunkSize(chunkRealSize, documentSize)) {
				break;
			}
			// The whole body is read before the type is checked, so skipped chunk types still
			// leave the stream at the next chunk.
			byte chunkBytes[] = new byte[chunkRealSize - 8];
			readFully(inputstream, chunkBytes);
			// Type 258 gives one Element per chunk, reported to the listener once whether or not
			// it has attributes.
			if (tagId == 258)
			{
				elementCount++;
				Element element = new Element();
				ByteArrayInputStream chunkStream = new ByteArrayInputStream(chunkBytes);
				byte intBuffer[] = new byte[4];
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				// The fourth int of the body is the element's string index; -1 leaves the name
				// null.
				int elementNameIndex = readInt(intBuffer, false);
				byte shortBuffer[] = new byte[2];
				chunkStream.read(shortBuffer);
				readInt(shortBuffer, false);
				chunkStream.read(shortBuffer);
				readInt(shortBuffer, false);
				chunkStream.read(shortBuffer);
				// The third 16-bit field is the attribute count; skipping 6 more bytes puts the
				// stream 28 bytes into the body, where attributes start.
				int attributeCount = readInt(shortBuffer, false);
				chunkStream.skip(6L);
				if (elementNameIndex != -1)
				{
					if (!isStringIndex(elementNameIndex))
					{
						logInvalid();
						return;
					}
					element.setName(strings.get(elementNameIndex));
					// Both namespace indexes are only checked against the pool here; a bad one
					// stops the parse.
					if (nsPrefixIndex != -1 && nsUriIndex != -1)
					{
						if (!isStringIndex(nsPrefixIndex) || !isStringIndex(nsUriIndex))
						{
							logInvalid();
							return;
						}
						String ns = strings.get(nsPrefixIndex);
						String uri = strings.get(nsUriIndex);
					}
				}
				int countAttr = attributeCount;
				if (countAttr == 0)
				{
					if (listener != null) ((ParseCallback) listener).onElement(element);
				}
				else
				{
					// extract the elements/attributes
					for (int attrIndex = 0; attrIndex < countAttr; attrIndex++)
					{
						// Each attribute uses 20 bytes on either branch: three ints, then 8 bytes
						// that are decoded for a typed value or skipped when valueIndex names a
						// string, e.g. 3 attributes take 60 bytes.
						Attribute attr = new Attribute();
						chunkStream.read(intBuffer);
						readInt(intBuffer, false);
						chunkStream.read(intBuffer);
						int nameIndex = readInt(intBuffer, false);
						chunkStream.read(intBuffer);
						int valueIndex = readInt(intBuffer, false);
						
						// get the value
						String attrValue;
						// A string index of -1 means the value comes from the trailing 32-bit raw
						// data, formatted with StringUtils.formatInt.
						if (valueIndex == -1)
						{
							chunkStream.read(shortBuffer);
							int size = readInt(shortBuffer, false);
							chunkStream.skip(1L);
							int type = chunkStream.read();
							chunkStream.read(intBuffer);
							int rawData = readInt(intBuffer, false);

							attrValue = StringUtils.formatInt("", rawData);
						}
						else
						{
							if (!isStringIndex(valueIndex))
							{
								logInvalid();
								return;
							}
							attrValue = strings.get(valueIndex);
							chunkStream.skip(8L);
						}

						// An attribute without a name index is dropped, but its 20 bytes are
						// already consumed, so the next one stays aligned.
						if (nameIndex != -1)
						{
							if (!isStringIndex(nameIndex))
							{
								logInvalid();
								return;
							}
							attr.name = strings.get(nameIndex);
							attr.value = attrValue;
							element.attributes.add(attr);
						}
					}

					if (listener != null) ((ParseCallback) listener).onElement(element);
				}
			}
			else if (tagId == 259)
			{
				// Type 259 closes an element; the fourth int of its body is the name index.
				ByteArrayInputStream chunkStream = new ByteArrayInputStream(chunkBytes);
				byte intBuffer[] = new byte[4];
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				readInt(intBuffer, false);
				chunkStream.read(intBuffer);
				int nameIndex = readInt(intBuffer, false);
				if (nameIndex != -1)
				{
					// A named close needs valid name, prefix and URI indexes, so a document
					// without a type 256 chunk stops at its first named close.
					if (!isStringIndex(nameIndex) || !isStringIndex(nsPrefixIndex) || !isStringIndex(nsUriIndex))
					{
						logInvalid();
						return;
					}
					new Element();
					strings.get(nameIndex);
					String name = strings.get(nsPrefixIndex);
					String uri = strings.get(nsUriIndex);
					// The decision rests on the listener's tag field, not on the name of the
					// element being closed; the current component is reset even when it is kept.
					if (listener != null) {
						// an activity or receiver is closed: drop it when it has no action
						if (((ParseCallback) listener).tag
										.equals("activity") || ((ParseCallback) listener).tag
										.equals("receiver")) {
							ManifestComponent activity = ((ParseCallback) listener).parser.currentComponent;
							if (activity != null)
							{
								if (activity.actions.size() == 0)
								{
									((ParseCallback) listener).parser.activities.remove(activity);
								}
								ManifestParser.resetComponent(((ParseCallback) listener).parser, null);
							}
						}
					}
				}
			}
			else
			{
				// Types 256 and 260 reaching here are passed over with their bodies already read;
				// any type outside 256 to 260 ends the loop.
				if (tagId > 260 || tagId < 256) {
					break;
				}
			}
			inputstream.read(chunkType);
			tagId = readInt(chunkType, false);
		}

		// The closing type 257 chunk is consumed after the same size check as the others.
		if (tagId == 257)
		{
			inputstream.read(headerSize);
			chunkHeaderSize = readInt(headerSize, false);
			inputstream.read(chunkSize);
			chunkRealSize = readInt(chunkSize, false);
			if (!isChunkSize(chunkRealSize, documentSize))
			{
				logInvalid();
				return;
			}
			byte endBytes[] = new byte[chunkRealSize - 8];
			readFully(inputstream, endBytes);
			ByteArrayInputStream chunkStream = new ByteArrayInputStream(endBytes);
			byte intBuffer[] = new byte[4];
			chunkStream.read(intBuffer);
			int new_elem1 = readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			int new_elem2 = readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			int new_elem3 = readInt(intBuffer, false);
			chunkStream.read(intBuffer);
			int new_elem4 = readInt(intBuffer, false);
		}
		// Also reached when the loop ended on an unknown type or a bad size, since those break
		// rather than return.
		if (listener != null) ((ParseCallback) listener).onDocumentEnd();
	}
}
