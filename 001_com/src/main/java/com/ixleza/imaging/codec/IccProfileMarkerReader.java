/*
 * Assembles an ICC color profile from JPEG marker segments while the JPEG library decodes. parse
 * reads the two-byte length and then the whole payload. If the shared holder is still empty and
 * the payload starts with the 12-byte "ICC_PROFILE\0" signature, the bytes after the two header
 * bytes are added to chunks. When a marker's chunk number is not below the chunk count, the
 * collected bytes become a ColorProfile stored in profileHolder, and later markers are then
 * ignored. Chunks are joined in the order they arrive, so the markers must come in sequence.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.lib.imaging.codec.libjpeg.classic.MarkerParser;
import com.ixleza.lib.imaging.codec.libjpeg.classic.jpeg_decompress_struct;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class IccProfileMarkerReader implements MarkerParser {
    final JpegDecoder decoder;

    /**
     * Shared with the caller and holds the finished ColorProfile; a non-null value makes parse
     * skip later markers.
     */
    final AtomicReference profileHolder;

    // the chunks of a profile split over several markers, in their order
    private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();

    IccProfileMarkerReader(final JpegDecoder decoder, final AtomicReference profileHolder) {
        this.decoder = decoder;
        this.profileHolder = profileHolder;
    }

    /**
     * Returns false when the marker is not taken as a profile chunk (profile already found,
     * payload too short, or wrong signature) and true otherwise. The payload is read in full every
     * time, so the source always ends up just past the marker.
     */
    public boolean parse(final jpeg_decompress_struct decompressStruct) throws IOException {
        final AtomicInteger atom = new AtomicInteger();
        decompressStruct.getSrc().GetTwoBytes(atom);
        // The length counts its own two bytes, so 2 means an empty payload and any smaller value
        // is rejected.
        final int markerLength = atom.get();
        if (markerLength < 2)
            throw new IOException("Invalid marker length: " + markerLength);
        byte[] bb = new byte[markerLength - 2];

        int offset = 0;
        int temp = 0;
        byte[] work = new byte[bb.length];
        // Each pass copies whatever the source gives. If a read gives nothing, the buffer is
        // refilled once, and a second empty read throws. For example, a 100-byte payload that
        // arrives as 60 then 40 bytes takes two passes, with offset going 0, 60, 100.
        while (offset < bb.length) {
            temp = decompressStruct.getSrc().GetBytes(work, bb.length - offset);
            if (temp == 0) {
                decompressStruct.getSrc().fill_input_buffer();
                temp = decompressStruct.getSrc().GetBytes(work, bb.length - offset);
                if (temp <= 0)
                    throw new IOException("Unexpected end of marker data");
            }
            System.arraycopy(work, 0, bb, offset, temp);
            offset += temp;
        }
        // don't look if we have it already
        if (profileHolder.get() != null)
            return false;
        // now we have the bytes of the marker: "ICC_PROFILE\0", the chunk number and count, then the profile
        if (bb.length < 14 || !new String(bb, 0, 12, "US-ASCII").equals("ICC_PROFILE\0"))
            return false;
        // Skips the 12-byte signature plus bytes 12 and 13, which hold the chunk number and the
        // chunk count.
        chunks.write(bb, 14, bb.length - 14);
        // The comparison is unsigned. Chunk 1 of 3 keeps collecting, while chunk 3 of 3, or any
        // number past the count, completes the profile.
        if ((bb[12] & 0xFF) < (bb[13] & 0xFF))
            return true;
        profileHolder.set(new ColorProfile(chunks.toByteArray()));
        return true;
    }
}
