/*
 * Builds Ogg pages by hand and reads them back with OggPacketReader through a DefaultInputSource.
 * page writes a 27-byte header in which only the capture pattern, flags, one serial byte, sequence
 * and segment count are set, then the lacing values and the body. The tests check that a packet
 * split over pages is joined, that a continued packet whose start was never read is dropped after
 * the junk before the first page, and that a page whose body is short raises EOFException.
 */
package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OggPacketReaderTest {

    /**
     * Consecutive values from first, wrapping past 255: bytes(3, 254) gives 0xFE, 0xFF, 0x00.
     */
    private static byte[] bytes(int length, int first) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (first + i);
        }
        return data;
    }

    /** One Ogg page: 27-byte header, segment table, then the body. */
    private static void page(ByteArrayOutputStream out, int flags, int sequence, int[] lacing, byte[]... body) {
        byte[] header = new byte[27];
        header[0] = 'O';
        header[1] = 'g';
        header[2] = 'g';
        header[3] = 'S';
        // In the Ogg header-type byte, bit 0 marks a page that continues a packet from the page
        // before.
        header[5] = (byte) flags;
        // Low byte of the stream serial number, the same on each page built here, so all pages
        // belong to one stream.
        header[14] = 7;
        header[18] = (byte) sequence;
        // Segment count: the number of lacing bytes written right after the header.
        header[26] = (byte) lacing.length;
        out.write(header, 0, 27);
        for (int value : lacing) {
            out.write(value);
        }
        for (byte[] part : body) {
            out.write(part, 0, part.length);
        }
    }

    private static byte[] packet(OggPacketReader reader) {
        // The buffer's array can be longer than the packet; only bytes up to limit() belong to it.
        return Arrays.copyOf(reader.packetBuffer.data, reader.packetBuffer.limit());
    }

    @Test
    public void readPacket_rebuildsPacketsAcrossPages() throws Exception {
        byte[] first = bytes(100, 1);
        byte[] second = bytes(300, 2);
        byte[] third = bytes(30, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A lacing value under 255 ends a packet, so 100 closes the first packet within this page.
        page(out, 0, 0, new int[]{100}, first);
        // The 255 lacing value ends the page in the middle of the second packet.
        page(out, 0, 1, new int[]{255}, Arrays.copyOf(second, 255));
        // Flag 1 makes this page a continuation. Lacing 45 ends the 300-byte packet (255 + 45),
        // and 30 is the whole third packet.
        page(out, 1, 2, new int[]{45, 30}, Arrays.copyOfRange(second, 255, 300), third);
        OggPacketReader reader = new OggPacketReader();
        DefaultInputSource input = new DefaultInputSource(new ByteArrayInputStream(out.toByteArray()));

        assertTrue(reader.readPacket(input));
        assertArrayEquals(first, packet(reader));
        assertTrue(reader.readPacket(input));
        assertArrayEquals(second, packet(reader));
        assertTrue(reader.readPacket(input));
        assertArrayEquals(third, packet(reader));
        // After the last page, readPacket returns false instead of throwing.
        assertFalse(reader.readPacket(input));
    }

    @Test
    public void readPacket_skipsContinuedPacketWhoseStartWasNotSeen() throws Exception {
        byte[] packet = bytes(20, 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Junk before the first capture pattern, then a page continuing a packet from an unseen page.
        out.write(new byte[]{'O', 'g', 'x', 9}, 0, 4);
        // Lacing 255 then 10 closes a 265-byte packet whose start is not in the stream, so the
        // reader skips it; lacing 20 gives the one packet returned.
        page(out, 1, 5, new int[]{255, 10, 20}, bytes(265, 0), packet);
        OggPacketReader reader = new OggPacketReader();
        DefaultInputSource input = new DefaultInputSource(new ByteArrayInputStream(out.toByteArray()));

        assertTrue(reader.readPacket(input));
        assertArrayEquals(packet, packet(reader));
        assertFalse(reader.readPacket(input));
    }

    @Test
    public void readPacket_truncatedPageThrowsEof() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The lacing value promises 100 body bytes, but only 40 follow.
        page(out, 0, 0, new int[]{100}, bytes(40, 0));
        OggPacketReader reader = new OggPacketReader();
        DefaultInputSource input = new DefaultInputSource(new ByteArrayInputStream(out.toByteArray()));

        assertThrows(EOFException.class, () -> reader.readPacket(input));
    }
}
