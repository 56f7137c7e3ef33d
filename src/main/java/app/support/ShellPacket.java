/*
 * Encodes and decodes packets made of a 24-byte little-endian header of six ints, followed by an
 * optional payload. buildPacket writes the fields in the same order that Header.read parses them:
 * code, two arguments, payload length, payload checksum and the bitwise complement of the code,
 * then the payload bytes.
 */
package app.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ShellPacket {

    /**
     * Fields hold the header values exactly as read; payload stays null when the announced length
     * is 0.
     */
    public static final class Header {
        public int code;
        public int arg1;
        public int arg2;
        public int length;
        public int checksum;
        public int inverted;
        public byte[] payload;

        public static Header read(InputStream is) throws IOException {
            Header packet = new Header();
            ByteBuffer buf = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            // read the 24-byte header
            int payloadIndex = 0;
            int index = 0;
            int length;
            do {
                // Reads loop until all 24 header bytes arrive, since a single read may return
                // fewer; end of stream before then throws.
                length = is.read(buf.array(), index, 24 - index);
                if (length < 0) {
                    throw new IOException("Stream closed");
                }
                index += length;
            } while (index < 24);
            packet.code = buf.getInt();
            packet.arg1 = buf.getInt();
            packet.arg2 = buf.getInt();
            packet.length = buf.getInt();
            packet.checksum = buf.getInt();
            packet.inverted = buf.getInt();

            if (packet.length < 0) {
                throw new IOException("Invalid payload length " + packet.length);
            }
            if (packet.length != 0) {
                // grow the payload as data arrives rather than trusting the announced length up front
                byte[] chunk = new byte[Math.min(packet.length, 8192)];
                ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                do {
                    // Each read asks for at most 8192 bytes and never beyond the announced length,
                    // so a 20000-byte payload arrives in reads of up to 8192, 8192 and 3616 bytes.
                    // A negative length has already been rejected above.
                    length = is.read(chunk, 0, Math.min(chunk.length, packet.length - payloadIndex));
                    if (length < 0) {
                        throw new IOException("Stream closed");
                    }
                    received.write(chunk, 0, length);
                    payloadIndex += length;

                } while (payloadIndex < packet.length);
                packet.payload = received.toByteArray();
            }
            return packet;
        }
    }

    public static final byte[] HOST_HEADER = "host::\0".getBytes(StandardCharsets.UTF_8);

    /**
     * Create messages for shell data
     *
     * @param command the payload to write, may be null
     * @return the message
     */
    public static byte[] buildPacket(int id, int got_id, int maxData, byte[] command) {
        ByteBuffer rbuff;
        if (command != null) {
            rbuff = ByteBuffer.allocate(command.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        } else {
            rbuff = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        }

        // create message
        rbuff.putInt(id);
        rbuff.putInt(got_id);
        rbuff.putInt(maxData);
        if (command != null) {
            // add length and data
            rbuff.putInt(command.length);

            // compute checksum
            int sum = 0;
            // The checksum adds every payload byte as an unsigned value, so bytes 0x01 and 0xFF
            // sum to 1 + 255 = 256.
            for (byte b : command) {
                if (b >= 0) {
                    sum += b;
                } else {
                    sum += b + 0x100;
                }
            }
            rbuff.putInt(sum);
        }
        else {
            // Without a payload, the length and checksum fields are both 0 and the packet is
            // exactly 24 bytes.
            rbuff.putInt(0);
            rbuff.putInt(0);
        }
        // add magic number
        rbuff.putInt(~id);

        // write command if set
        if (command != null) {
            // The payload follows the final header field ~id, which for id 0 is -1 (0xFFFFFFFF).
            rbuff.put(command);
        }

        return rbuff.array();
    }
}
