package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A stream: its dictionary and its data as they are stored (encoded by its
 * filters), read from a part of a file or from a stream of its own. Written
 * as stored, with the length of the data.
 */
@AtalaInternal
public class MacResourceFork extends PdfDictionary2 {
	private ImageInputStream stream;
	private long offset;
	private long length;
	private PdfNumber2 lengthNumber = new PdfNumber2(0);
	private PdfList filter = new PdfList();
	private PdfList decodeParms;
	private Object f;
	private PdfList fFilter;
	private PdfList fDecodeParms;

	public MacResourceFork() {
	}

	public MacResourceFork(ImageInputStream stream) {
		this(stream, 0, -1);
	}

	/**
	 * @param length the number of bytes, or -1 for the rest of the stream
	 */
	public MacResourceFork(ImageInputStream stream, long offset, long length) {
		this.stream = stream;
		this.offset = offset;
		this.length = length;
	}

	@PdfProperty(flags = 4)
	public PdfList getFilter() {
		return filter;
	}

	public void setFilter(PdfList value) {
		filter = value;
	}

	@PdfProperty(flags = 4)
	public PdfList getDecodeParms() {
		return decodeParms;
	}

	public void setDecodeParms(PdfList value) {
		decodeParms = value;
	}

	/**
	 * @return the file that holds the data instead of the stream, or null
	 */
	@PdfProperty(flags = 4)
	public Object getF() {
		return f;
	}

	public void setF(Object value) {
		f = value;
	}

	@PdfProperty(flags = 4)
	public PdfList getFFilter() {
		return fFilter;
	}

	public void setFFilter(PdfList value) {
		fFilter = value;
	}

	@PdfProperty(flags = 4)
	public PdfList getFDecodeParms() {
		return fDecodeParms;
	}

	public void setFDecodeParms(PdfList value) {
		fDecodeParms = value;
	}

	/**
	 * @return the stored (encoded) data, from the start
	 */
	public ImageInputStream getStream() {
		return stream;
	}

	public static ImageInputStream getStream(MacResourceFork fork) {
		return fork.stream;
	}

	/**
	 * @return where the stored data start in the stream
	 */
	public long getOffset() {
		return offset;
	}

	public void setOffset(long value) {
		offset = value;
	}

	/**
	 * @return the MD5 digest of a part of the stream
	 */
	public static byte[] calculateMD5Hash(ImageInputStream stream, long offset, int length) throws IOException {
		byte[] data = new byte[length];
		stream.seek(offset);
		stream.readFully(data);
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	/**
	 * @return the length of the stored data; for data made while the stream is
	 *         written, the number written after them as an indirect object
	 */
	public PdfNumber2 getLength() {
		if (stream != null)
			lengthNumber.setIValue((int) storedLength());
		return lengthNumber;
	}

	public void setStream(ImageInputStream value) {
		stream = value;
		offset = 0;
		length = -1;
	}

	public void setLength(PdfNumber2 value) {
		lengthNumber = value;
	}

	/**
	 * @return whether the two streams store the same bytes
	 */
	public boolean rawStreamHashesMatch(MacResourceFork other) {
		if (stream == null || other.stream == null)
			return stream == other.stream;
		try {
			byte[] mine = new byte[(int) storedLength()];
			byte[] theirs = new byte[(int) other.storedLength()];
			stream.seek(offset);
			stream.readFully(mine);
			other.stream.seek(other.offset);
			other.stream.readFully(theirs);
			return java.util.Arrays.equals(mine, theirs);
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	private long storedLength() {
		try {
			return length >= 0 || stream == null ? length : stream.length() - offset;
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	@Override
	protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary pdfDict, boolean isInline,
			PdfReference dictReference) {
		super.initializeFromFilePdfDict(doc, pdfDict, isInline, dictReference);
		getExtraEntries().remove("Length");
		if (pdfDict.getIsStream()) {
			stream = doc.getStream();
			offset = pdfDict.getStreamStart();
			length = pdfDict.getStreamLength();
			Cryptographer crypt = doc.getCryptographer(dictReference);
			if (crypt != null) {
				// keep the decrypted data, which are still encoded by the filters
				byte[] data = new byte[(int) length];
				try {
					stream.seek(offset);
					stream.readFully(data);
				} catch (IOException e) {
					throw new PdfException(e.getMessage(), e);
				}
				stream = new ByteArrayImageInputStream(crypt.decrypt(data));
				offset = 0;
				length = -1;
			}
		}
	}

	/**
	 * @return the decoded data: the stored data read through a stage for each
	 *         filter
	 */
	public PullStage buildDecodableStream() {
		PullStage stage = new ImageInputStreamSource(new BoundedImageInputStream(stream, offset, storedLength()));
		for (int i = 0; filter != null && i < filter.size(); i++) {
			Object parms = decodeParms != null && i < decodeParms.size() ? decodeParms.get(i) : null;
			String name = filter.get(i) instanceof Enum ? enumName((Enum<?>) filter.get(i)) : filter.get(i).toString();
			PullStage next;
			if (name.equals("FlateDecode") || name.equals("Fl"))
				next = new FlatePullStage();
			else
				throw new PdfException(name);
			next.wrap(stage);
			stage = next;
			int predictor = intEntry(parms, "Predictor", 1);
			if (predictor >= 10) {
				next = new PredictorPullStage(intEntry(parms, "Colors", 1), intEntry(parms, "BitsPerComponent", 8),
						intEntry(parms, "Columns", 1));
				next.wrap(stage);
				stage = next;
			} else if (predictor != 1)
				throw new PdfException(name);
		}
		return stage;
	}

	private static int intEntry(Object dict, String key, int defaultValue) {
		Object value = dict instanceof PdfDictionary2 ? ((PdfDictionary2) dict).getExtraEntries().get(key) : null;
		return value instanceof PdfNumber2 ? ((PdfNumber2) value).getIValue() : defaultValue;
	}

	@Override
	protected void writeDictionary(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		IndentedWriter out = writer.getWriter();
		out.print("<<");
		out.indent();
		out.println();
		writeEntries(reference, writer);
		writeName("Length", reference, writer);
		if (stream != null)
			out.print(Long.toString(storedLength()));
		else
			writeReferencedObject(lengthNumber, reference, writer);
		out.exdent();
		out.println();
		out.print(">>");
		out.println();
		out.print("stream\r\n");
		writeStream(reference, writer);
		out.print("\r\nendstream");
	}

	/**
	 * Copies the stored data to the output, which may be the stream the data
	 * are read from; encrypted when the writer encrypts.
	 */
	protected void writeStream(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		ImageOutputStream out = writer.getWriter().getBaseStream();
		long count = storedLength();
		if (encrypts(reference, writer)) {
			byte[] data = new byte[(int) count];
			stream.seek(offset);
			stream.readFully(data);
			out.write(encrypt(data, reference, writer));
			return;
		}
		byte[] buffer = new byte[8192];
		long from = offset;
		while (count > 0) {
			long to = out.getStreamPosition();
			stream.seek(from);
			int n = stream.read(buffer, 0, (int) Math.min(buffer.length, count));
			if (n <= 0)
				throw new PdfException("stream data end early");
			from += n;
			count -= n;
			out.seek(to);
			out.write(buffer, 0, n);
		}
	}

	/**
	 * @return the decoded data as text, one char a byte (UTF-16BE after a byte
	 *         order mark)
	 */
	public String readToEnd() throws IOException {
		byte[] data = buildDecodableStream().toInputStream().readAllBytes();
		return PdfObjectWriter.textOf(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/**
	 * Writes data through the encoders of the filters, the last filter's first,
	 * encrypted when the writer encrypts, and sets the length to the number of
	 * bytes written.
	 * 
	 * @param encoded true when the data are already encoded and are copied as
	 *                they are
	 * @return the number of bytes written
	 */
	protected long writeStreamContents(ImageInputStream source, PdfReference reference, PdfDocumentWriter writer,
			PdfList filters, PdfList parms, CodecFactory factory, boolean encoded) throws IOException {
		ImageOutputStream out = writer.getWriter().getBaseStream();
		long start = out.getStreamPosition();
		MemoryImageOutputStream plain = encrypts(reference, writer) ? new MemoryImageOutputStream() : null;
		PushStage first = new ImageOutputStreamAdapter(plain != null ? plain : out);
		for (int i = 0; !encoded && filters != null && i < filters.size(); i++) {
			PushStage stage = factory.createEncoder(filters.get(i), parms != null && i < parms.size() ? parms.get(i) : null);
			stage.wrap(first);
			first = stage;
		}
		first.copy(source);
		if (plain != null)
			out.write(encrypt(plain.toArray(), reference, writer));
		long count = out.getStreamPosition() - start;
		lengthNumber.setIValue((int) count);
		return count;
	}
}
