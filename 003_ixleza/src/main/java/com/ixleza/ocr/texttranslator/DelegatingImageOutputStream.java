/*
 * Adapts an `ImageOutputStream` to the `OutputStream` type, so code that only accepts an
 * `OutputStream` can write into an image stream. Every overridden method passes its call straight
 * to the wrapped stream and returns that stream's result unchanged. The wrapper keeps no state of
 * its own. Stream position, flushed position, byte order, bit offset and the mark stack all live
 * in the delegate. Writes made through this object and writes made directly on the delegate
 * therefore share one position and can be interleaved.
 */
package com.ixleza.ocr.texttranslator;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageOutputStream;

class DelegatingImageOutputStream extends OutputStream implements ImageOutputStream {
	/**
	 * Set only by the constructor, which does no null check, so a null stream causes a
	 * `NullPointerException` on the first forwarded call rather than at construction.
	 */
	private ImageOutputStream delegate = null;
	
	/**
	 * Takes the caller's stream as it is, without copying or buffering, so the caller and this
	 * wrapper operate on the same underlying object.
	 */
	public DelegatingImageOutputStream(ImageOutputStream stream) {
		delegate = stream;
	}
	
	/**
	 * Closes the delegate as well, so once this wrapper is closed the original `ImageOutputStream`
	 * can no longer be used.
	 */
	@Override
	public void close() throws IOException {
		delegate.close();
	}

	/**
	 * An `OutputStream` caller's flush lands on `ImageOutputStream.flush`, which per that
	 * interface also moves the flushed position up to the current stream position; a later seek
	 * below that position is then rejected.
	 */
	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	@Override
	public void flushBefore(long pos) throws IOException {
		delegate.flushBefore(pos);
	}

	@Override
	public int getBitOffset() throws IOException {
		return delegate.getBitOffset();
	}

	@Override
	public ByteOrder getByteOrder() {
		return delegate.getByteOrder();
	}

	@Override
	public long getFlushedPosition() {
		return delegate.getFlushedPosition();
	}

	@Override
	public boolean isCached() {
		return delegate.isCached();
	}

	@Override
	public boolean isCachedFile() {
		return delegate.isCachedFile();
	}

	@Override
	public boolean isCachedMemory() {
		return delegate.isCachedMemory();
	}

	@Override
	public long length() throws IOException {
		return delegate.length();
	}

	@Override
	public void mark() {
		delegate.mark();
	}

	@Override
	public int read() throws IOException {
		return delegate.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return delegate.read(b, off, len);
	}

	@Override
	public int read(byte[] b) throws IOException {
		return delegate.read(b);
	}

	@Override
	public int readBit() throws IOException {
		return delegate.readBit();
	}

	@Override
	public long readBits(int numBits) throws IOException {
		return delegate.readBits(numBits);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return delegate.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return delegate.readByte();
	}

	@Override
	public void readBytes(IIOByteBuffer buf, int len) throws IOException {
		delegate.readBytes(buf, len);
	}

	@Override
	public char readChar() throws IOException {
		return delegate.readChar();
	}

	@Override
	public double readDouble() throws IOException {
		return delegate.readDouble();
	}

	@Override
	public float readFloat() throws IOException {
		return delegate.readFloat();
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		delegate.readFully(b, off, len);
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		delegate.readFully(b);
	}

	@Override
	public void readFully(char[] c, int off, int len) throws IOException {
		delegate.readFully(c, off, len);
	}

	@Override
	public void readFully(double[] d, int off, int len) throws IOException {
		delegate.readFully(d, off, len);
	}

	@Override
	public void readFully(float[] f, int off, int len) throws IOException {
		delegate.readFully(f, off, len);
	}

	@Override
	public void readFully(int[] i, int off, int len) throws IOException {
		delegate.readFully(i, off, len);
	}

	@Override
	public void readFully(long[] l, int off, int len) throws IOException {
		delegate.readFully(l, off, len);
	}

	@Override
	public void readFully(short[] s, int off, int len) throws IOException {
		delegate.readFully(s, off, len);
	}

	@Override
	public int readInt() throws IOException {
		return delegate.readInt();
	}

	@Override
	public String readLine() throws IOException {
		return delegate.readLine();
	}

	@Override
	public long readLong() throws IOException {
		return delegate.readLong();
	}

	@Override
	public short readShort() throws IOException {
		return delegate.readShort();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return delegate.readUnsignedByte();
	}

	@Override
	public long readUnsignedInt() throws IOException {
		return delegate.readUnsignedInt();
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return delegate.readUnsignedShort();
	}

	@Override
	public String readUTF() throws IOException {
		return delegate.readUTF();
	}

	@Override
	public void reset() throws IOException {
		delegate.reset();
	}

	@Override
	public void seek(long pos) throws IOException {
		delegate.seek(pos);
	}

	@Override
	public void setBitOffset(int bitOffset) throws IOException {
		delegate.setBitOffset(bitOffset);
	}

	@Override
	public void setByteOrder(ByteOrder byteOrder) {
		delegate.setByteOrder(byteOrder);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return delegate.skipBytes(n);
	}

	@Override
	public long skipBytes(long n) throws IOException {
		return delegate.skipBytes(n);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		delegate.write(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		delegate.write(b);
	}

	@Override
	public void write(int b) throws IOException {
		delegate.write(b);
	}

	@Override
	public void writeBit(int bit) throws IOException {
		delegate.writeBit(bit);
	}

	@Override
	public void writeBits(long bits, int numBits) throws IOException {
		delegate.writeBits(bits, numBits);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		delegate.writeBoolean(v);
	}

	@Override
	public void writeByte(int v) throws IOException {
		delegate.writeByte(v);
	}

	@Override
	public void writeBytes(String s) throws IOException {
		delegate.writeBytes(s);
	}

	@Override
	public void writeChar(int v) throws IOException {
		delegate.writeChar(v);
	}

	@Override
	public void writeChars(char[] c, int off, int len) throws IOException {
		delegate.writeChars(c, off, len);
	}

	@Override
	public void writeChars(String s) throws IOException {
		delegate.writeChars(s);
	}

	@Override
	public void writeDouble(double v) throws IOException {
		delegate.writeDouble(v);
	}

	@Override
	public void writeDoubles(double[] d, int off, int len) throws IOException {
		delegate.writeDoubles(d, off, len);
	}

	@Override
	public void writeFloat(float v) throws IOException {
		delegate.writeFloat(v);
	}

	@Override
	public void writeFloats(float[] f, int off, int len) throws IOException {
		delegate.writeFloats(f, off, len);
	}

	@Override
	public void writeInt(int v) throws IOException {
		delegate.writeInt(v);
	}

	@Override
	public void writeInts(int[] i, int off, int len) throws IOException {
		delegate.writeInts(i, off, len);
	}

	@Override
	public void writeLong(long v) throws IOException {
		delegate.writeLong(v);
	}

	@Override
	public void writeLongs(long[] l, int off, int len) throws IOException {
		delegate.writeLongs(l, off, len);
	}

	@Override
	public void writeShort(int v) throws IOException {
		delegate.writeShort(v);
	}

	@Override
	public void writeShorts(short[] s, int off, int len) throws IOException {
		delegate.writeShorts(s, off, len);
	}

	@Override
	public void writeUTF(String str) throws IOException {
		delegate.writeUTF(str);
	}

	/**
	 * Reports the delegate's position, which counts every byte written through this wrapper or
	 * directly on the delegate.
	 */
	@Override
	public long getStreamPosition() throws IOException {
		return delegate.getStreamPosition();
	}

}
