/*
 * Represents one PNG chunk, either built in memory from a type and a payload or parsed from an
 * ImageInputStream as length, type and CRC plus the payload's offset. Parsing reads only the
 * 8-byte header and the CRC; readChunkData later seeks back to load the payload, can verify the
 * CRC, and caches the payload until dropData. toStream writes length, type, payload and CRC in
 * that order, then releases the payload. fromStream steps through chunks one after another,
 * because for most chunks the constructor leaves the stream just past the CRC.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PngChunk {
    private byte[] data;

    /**
     * Payload length in bytes, not counting the 8-byte header or the 4-byte CRC.
     */
    int dataSize;

    int type;

    int crc;

    /**
     * Stream offset of the length field; dataPosition is 8 bytes further on.
     */
    long position;

    long dataPosition;

    private static final String[] MESSAGES;

    // Error messages are stored XOR-masked and unmasked at class load.
    static {
        String[] masked = { "", "", "" };
        MESSAGES = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            MESSAGES[n] = new String(chars).intern();
        }
    }

    public PngChunk(int type, byte[] data) {
        this.data = data;
        // The CRC covers the four type bytes followed by the payload, so data must be non-null
        // here.
        this.dataSize = this.data.length;
        this.type = type;
        this.crc = PngCrc.getCrc(this.type, this.data);
    }

    public PngChunk(ImageInputStream stream) throws IOException {
        this.position = stream.getStreamPosition();
        this.dataSize = stream.readInt();
        this.type = stream.readInt();
        // length() returns -1 when the length is unknown, so the bounds tests below apply only to
        // streams whose length is known.
        this.dataPosition = stream.getStreamPosition();

        if(this.dataSize < 0) {
            throw new IOException(MESSAGES[0] + dataSize + MESSAGES[1] + PngChunkTypes.toString(type));
        }

        if(stream.length() >= 0 && this.dataPosition + this.dataSize > stream.length()){
            // A truncated IDAT is kept, with its size cut to the bytes actually present and its
            // CRC set to 0; a 1000-byte IDAT that starts 600 bytes before the end gets dataSize
            // 600. The stream stays at dataPosition.
            if(this.type == PngChunkTypes.IDAT) {
                this.dataSize = (int)(stream.length() - this.dataPosition);
                this.crc = 0;
                return;
            }
        }

        // The CRC of IEND is not read, so the stream stays just after the type field.
        if(this.type == PngChunkTypes.IEND) {
            this.crc = 0;
        } else{
            // Skips the payload without reading it, so the stream lands on the CRC and then at the
            // start of the next chunk.
            stream.seek(dataPosition + dataSize);
            this.crc = stream.readInt();
        }
    }

    public final void toStream(ImageOutputStream stream) throws IOException {
        stream.writeInt(this.dataSize);
        stream.writeInt(this.type);
        stream.write(this.data, 0, this.dataSize);
        stream.writeInt(this.crc);
        // After writing, the chunk no longer holds a payload.
        this.dropData();
    }

    public static PngChunk fromStream(ImageInputStream stream) throws IOException {
        // Returns null only when a stream of known length is already at or past its end; with an
        // unknown length it always tries to parse.
        if (stream.length() < 0 || stream.getStreamPosition() < stream.length()) {
            return new PngChunk(stream);
        } else {
            return null;
        }
    }

    public final int getType() {
        return type;
    }

    public final boolean isStandardType() {
        return PngChunkTypes.isStandardChunkType(this.type);
    }

    public final long getPosition() {
        return position;
    }

    public final long getDataPosition() {
        return dataPosition;
    }

    public final int getDataSize() {
        return dataSize;
    }

    public final int getCrc() {
        return crc;
    }

    public byte[] readChunkData(ImageInputStream stream, boolean checkCrc) throws IOException {
        // A cached or built payload is returned as it is, with no CRC check even when checkCrc is
        // true.
        if((this.data != null))
            return this.data;

        byte[] data = null;
        if(this.dataSize > 0) {
            long streamLength = stream.length();
            if(streamLength >= 0 && this.dataPosition + this.dataSize > streamLength) {
                throw new IOException(MESSAGES[0] + dataSize + MESSAGES[1] + PngChunkTypes.toString(type));
            }
            stream.seek(this.dataPosition);
            data = new byte[this.dataSize];
            // Makes a single read call; any short read is treated as an error and is not retried.
            int readCount = stream.read(data, 0, this.dataSize);
            if(readCount != this.dataSize) throw new IOException(MESSAGES[0] + dataSize + MESSAGES[1] + PngChunkTypes.toString(type));
        }

        // With dataSize 0, data stays null and the CRC is computed over the type bytes alone.
        if(checkCrc){
            int crcCalculated = PngCrc.getCrc(this.type, data);
            if(crcCalculated != this.crc) throw new IOException(MESSAGES[2]);
        }

        // Caches the payload so later calls skip the seek and the read; dropData releases it.
        this.data =  data;

        return data;
    }

    public byte[] readChunkData(ImageInputStream stream) throws IOException {
        return readChunkData(stream, false);
    }

    public void dropData() {
        this.data = null;
    }

}
