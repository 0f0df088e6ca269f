/*
 * Reads a WAVE file header from an ImageInputStream when it is constructed and gives a bounded
 * view of its sample data on request. parseHeader checks the RIFF id, that the declared size
 * equals the stream length minus 8, and the WAVE form type. It then records where the chunks begin
 * and finds the format chunk among them in any order. seekToChunk always starts again from that
 * position and skips whole chunks using their little-endian sizes. An IOException during parsing
 * clears headerParsed, so getDataStream parses again, while any fields already set are kept.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.BoundedImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** {@link WavReader} implementation.
 */
public class AtalaWavReader implements WavReader {
    /**
     * Shared cursor: the parser, seekToChunk and the read helpers all move it, so each lookup
     * seeks before reading.
     */
    private ImageInputStream input;
    /**
     * Set before parsing begins and cleared in the catch, so it is true only after a parse that
     * threw nothing.
     */
    private boolean headerParsed;
    /**
     * Position just past the three ints parseHeader reads first, which is 12 when the stream
     * starts at 0.
     */
    long chunksStart;

    /* chunk ids as read little-endian */
    private final int riffMagic = 0x46464952; // "RIFF"
    private final int waveMagic = 0x45564157; // "WAVE"
    private final int fmtMagic  = 0x20746D66; // "fmt "
    private final int dataMagic = 0x61746164; // "data"

    /**
     * Remains UNKNOWN until a format chunk has been parsed.
     */
    private WavCompression compression = WavCompression.UNKNOWN;
    private int channels;
    private int samplingRate;
    private int bytesPerSecond;
    private int blockAlignment;
    private short bitsPerSample;

    /**
     * Stays null unless the count read after the fixed format fields matches the chunk's remaining
     * size.
     */
    byte[] extraFormatBytes; /* optional extra bytes at the end of the format chunk */

    /** Creates an object from data stream with WAV data
     * @param input ImageInputStream containing WAV data
     */
    public AtalaWavReader(ImageInputStream input) {
        if(input == null)
            throw new IllegalArgumentException();
        this.input = input;
        parseHeader();
    }

    private void parseHeader() {
        if(headerParsed)
            return;

        try {
            headerParsed = true;

            int riffId = readInt();
            if(riffId != riffMagic)
                throw new IOException(STR[7]);
            int riffSize = readInt();
            // The RIFF size counts everything after the id and size fields, so a 44-byte stream
            // must declare 36.
            if(riffSize != input.length() - 8)
                throw new IOException(STR[6] + (input.length() - 8) + STR[3] + riffSize);
            int format = readInt();
            if(format != waveMagic)
                throw new IOException(STR[2]);

            /* Chunks are searched from here on, in any order */
            chunksStart = input.getStreamPosition();

            boolean fmtPresent = seekToChunk(fmtMagic);
            if(fmtPresent) {
                // The six fixed fields read below take 2+2+4+4+2+2 = 16 bytes, so smaller chunks
                // are rejected.
                int size = readInt();
                if(size < 16)
                    throw new IOException(STR[5]);
                else {
                    setCompression(compressionFromCode(readShort()));
                    setChannels(readShort());
                    setSamplingRate(readInt());
                    setBytesPerSecond(readInt());
                    setBlockAlignment(readShort());
                    setBitsPerSample(readShort());

                    int cbsize = readShort();
                    if(cbsize > 0) {
                        // With a chunk size of 20, a count of 4 reads 4 bytes into the array; any
                        // other count leaves the array null.
                        if(cbsize == size - 16) {
                            //optional extra format bytes
                            setExtraFormatBytes(new byte[cbsize]);
                            input.read(getExtraFormatBytes(), 0, cbsize);
                        }
                    }
                }
            } else {
                throw new IOException(STR[4]);
            }
        } catch (IOException e) {
            headerParsed = false;
        }
    }

    @Override
    public ImageInputStream getDataStream() {
        try {
            parseHeader();

            if(!seekToChunk(dataMagic))
                return null;
            // Masking reads the size as unsigned, so 0xFFFFFFFF becomes 4294967295 rather than -1.
            long size = readInt() & 0xFFFFFFFFL;
            long start = input.getStreamPosition();
            long length = input.length();
            // ImageInputStream.length() returns -1 when the length is unknown, and then no
            // clamping happens. A declared 1000 bytes with only 600 left after start becomes 600.
            if(length >= 0 && size > length - start)
                size = Math.max(0L, length - start);
            // BoundedImageInputStream takes an int length, and larger sizes can remain only when
            // the stream length is unknown.
            if(size > Integer.MAX_VALUE)
                return null;
            return new BoundedImageInputStream(input,
                    start, (int) size);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * readShort returns a signed value, so code 0xFFFF arrives as -1 and is checked before the
     * switch; any code not listed maps to UNKNOWN.
     */
    private WavCompression compressionFromCode(short code) {
        if(code == -1) {
            return WavCompression.EXPERIMENTAL;
        }
        switch (code){
            case 0x0001: return WavCompression.PCM;
            case 0x0002: return WavCompression.ADPCM;
            case 0x0006: return WavCompression.ALAW;
            case 0x0007: return WavCompression.MULAW;
            case 0x0011: return WavCompression.IMAADPCM;
            case 0x0014: return WavCompression.ITUG723;
            case 0x0031: return WavCompression.GSM610;
            case 0x0040: return WavCompression.ITUG721;
            case 0x0050: return WavCompression.MPEG;
            default: return WavCompression.UNKNOWN;
        }
    }

    /**
     * On success the cursor sits just after the matching id, ready for readInt to read the chunk
     * size. Reaching the end of the stream makes readInt throw, which gives false. For example, a
     * "fmt " chunk of size 16 at offset 12 has its size read at 16, and the next id is read at 36.
     */
    private boolean seekToChunk(int chunkId) {
        try {
            input.seek(chunksStart);
            int currentId = readInt();
            while(currentId != chunkId) {
                long size = readInt() & 0xFFFFFFFFL;
                input.seek(input.getStreamPosition() + size);
                currentId = readInt();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Assembles the bytes from the last to the first, so bytes 01 02 03 04 give 0x04030201; a
     * short read throws.
     */
    private int readInt() throws IOException {
        byte[] bytes = new byte[4];
        if(input.read(bytes, 0, bytes.length) != bytes.length)
            throw new IOException(STR[0]);
        int ret = 0;
        for(int i = bytes.length - 1; i >= 0; i--){
            ret <<= 8;
            ret |= bytes[i] & 0xff;
        }
        return ret;
    }

    /**
     * Same little-endian build over two bytes; the cast to short turns 0xFFFF into -1.
     */
    private short readShort() throws IOException {
        byte[] bytes = new byte[2];
        if(input.read(bytes, 0, bytes.length) != bytes.length)
            throw new IOException(STR[1]);
        int ret = 0;
        for(int i = bytes.length - 1; i >= 0; i--){
            ret <<= 8;
            ret |= bytes[i] & 0xff;
        }
        return (short) ret;
    }

    /** {@inheritDoc} */
    @Override
    public WavCompression getCompression() {
        return compression;
    }

    private void setCompression(WavCompression compression) {
        this.compression = compression;
    }

    /** {@inheritDoc} */
    @Override
    public int getChannels() {
        return channels;
    }

    private void setChannels(int channels) {
        this.channels = channels;
    }

    /** {@inheritDoc} */
    @Override
    public int getSamplingRate() {
        return samplingRate;
    }

    private void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    /** {@inheritDoc} */
    @Override
    public int getBytesPerSecond() {
        return bytesPerSecond;
    }

    private void setBytesPerSecond(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /** {@inheritDoc} */
    @Override
    public int getBlockAlignment() {
        return blockAlignment;
    }

    private void setBlockAlignment(int blockAlignment) {
        this.blockAlignment = blockAlignment;
    }

    /** {@inheritDoc} */
    @Override
    public short getBitsPerSample() {
        return bitsPerSample;
    }

    private void setBitsPerSample(short bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getExtraFormatBytes() {
        return extraFormatBytes;
    }

    private void setExtraFormatBytes(byte[] extraFormatBytes) {
        this.extraFormatBytes = extraFormatBytes;
    }

    /**
     * Messages for the IOExceptions thrown above, all of which are caught inside this class.
     */
    private static final String[] STR;

    // Decodes the string table.
    static {
        String[] strings = new String[8];
        String[] encoded = { "", "", "", "", "", "", "", "" };
        for (int stringsIndex = 0; stringsIndex < encoded.length; stringsIndex++) {
            char[] chars = encoded[stringsIndex].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            strings[stringsIndex] = new String(chars).intern();
        }
        STR = strings;
    }
}
