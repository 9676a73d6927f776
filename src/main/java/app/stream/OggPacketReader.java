/*
 * Reassembles Ogg packets from a sequence of pages. readPacket reads each page through the shared
 * PageHeader and walks that page's lacing table with readSegmentLength, appending the bytes of
 * each span to packetBuffer until a span ends on a value below 255. segmentIndex keeps the
 * position in the current page's table between calls, and segmentCount holds the number of lacing
 * values in the last span measured. A returned packet stays in packetBuffer until the next call,
 * which clears the buffer first.
 */
package app.stream;

import java.io.EOFException;

public final class OggPacketReader {
    public final PageHeader pageHeader = new PageHeader();
    /**
     * 65025 is 255 × 255, the most data one Ogg page can carry (255 segments of at most 255
     * bytes). ensureCapacity grows the buffer when a packet spans pages.
     */
    public final ParsableBytes packetBuffer = new ParsableBytes(new byte[65025], 0);
    public int segmentCount;
    /**
     * -1 means a new page header must be read before any segment.
     */
    public int segmentIndex = -1;
    public boolean packetReady;

    /**
     * Returns true with a complete packet in packetBuffer. Returns false when no next page is
     * found or its header can't be populated, in which case any partly assembled packet is not
     * returned.
     */
    public final boolean readPacket(InputSource input) throws EOFException, ParsingException {
        if (this.packetReady) {
            this.packetReady = false;
            this.packetBuffer.reset(0);
        }

        while (true) {
            if (this.packetReady) {
                return true;
            }

            int segment = this.segmentIndex;
            if (segment < 0) {
                if (!this.pageHeader.skipToNextPage(input, -1L) || !this.pageHeader.populate(input, true)) {
                    return false;
                }

                PageHeader header = this.pageHeader;
                int skipBytes = header.headerSize;
                // A packet continued from the previous page is skipped when nothing is buffered yet.
                if ((header.flags & 1) == 1 && this.packetBuffer.limit() == 0) {
                    // The skipped bytes are those of the orphan fragment, and segment jumps past
                    // its lacing values.
                    skipBytes += this.readSegmentLength(0);
                    segment = this.segmentCount;
                } else {
                    segment = 0;
                }

                input.skipFully(skipBytes, false);
                this.segmentIndex = segment;
            }

            int size = this.readSegmentLength(segment);
            // segmentIndex equals segment at this point, so nextSegment is the index of the first
            // lacing value after this span.
            int nextSegment = this.segmentIndex + this.segmentCount;
            if (size > 0) {
                ParsableBytes buffer = this.packetBuffer;
                buffer.ensureCapacity(buffer.limit() + size);
                input.readFully(buffer.data, buffer.limit(), size, false);
                buffer.setLimit(buffer.limit() + size);
                // A lacing value of 255 means the packet goes on in the next segment.
                this.packetReady = this.pageHeader.segmentTable[nextSegment - 1] != 255;
            }

            // When the span reaches the end of the page, -1 makes the next iteration read a new
            // page, where an unfinished packet continues.
            if (nextSegment == this.pageHeader.pageSegmentCount) {
                nextSegment = -1;
            }

            this.segmentIndex = nextSegment;
        }
    }

    /**
     * Sums lacing values from startSegment up to the first value below 255 or the end of the page,
     * and stores the number consumed in segmentCount. For example, values 255, 255, 10 give 520
     * with a count of 3, while a page that ends after 255, 255 gives 510 with a count of 2. A
     * start at or past the page end gives 0 with a count of 0.
     */
    public final int readSegmentLength(int startSegment) {
        int length = 0;
        this.segmentCount = 0;
        int segmentSize;
        do {
            int index = startSegment + this.segmentCount;
            if (index >= this.pageHeader.pageSegmentCount) {
                return length;
            }

            this.segmentCount++;
            segmentSize = this.pageHeader.segmentTable[index];
            length += segmentSize;
        } while (segmentSize == 255);

        return length;
    }
}
