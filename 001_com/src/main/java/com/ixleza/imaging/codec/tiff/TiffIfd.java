/*
 * Reads a TIFF image file directory from an ImageInputStream: a two-byte entry count, then entries
 * of tag, type, count and a four-byte value or offset, then a four-byte next offset. An entry
 * whose type is IFD or whose tag is a pointer tag leads to a child TiffIfd. The reader seeks to
 * the child's offset, reads it recursively and seeks back, while a set of open offsets stops
 * cycles. Child errors flow back to the parent through IfdErrorForwarder. sizeOfValueStorage
 * totals the bytes the whole tree needs, and writing defers to the superclass except for one
 * refused reference tag.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.metadata.TiffTagDataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class TiffIfd extends ImageFileDirectoryEntry
{
	public TiffIfd(UShort _s)
	{
		super();
		// The number of the tag that created this directory is kept as referenceTagId;
		// writeToStream checks it.
		referenceTagId = _s.intValue();
		_subIFDList = new ArrayList<TiffIfd>();
		_tiffDECollection = new TagList();
		_numNextIfdOffset = true;
	}

	public final int getReferenceTagId()
	{
		return referenceTagId;
	}

	public final void setReferenceTagId(int _i)
	{
		// Values outside 0 to 65535, the unsigned 16-bit range, raise an ERROR event and are
		// stored as 0 rather than thrown.
		if (_i < 0 || _i > 65535)
		{
			fireCodecError(new CodecErrorEvent(this,
					messages[0], ErrorLevel.ERROR));
			_i = 0;
		}
		referenceTagId = _i;
	}

	public final int getOffsetBackward()
	{
		return offsetBackward;
	}

	public final void setOffsetBackward(int _i)
	{
		// Negative values raise an ERROR event and are replaced by 0.
		if (_i < 0)
		{
			fireCodecError(new CodecErrorEvent(this,
						messages[1], ErrorLevel.ERROR));
			_i = 0;
		}
		offsetBackward = _i;
	}

	@Override
	public void writeToStream(ImageOutputStream _imageoutputstream,
			ImageInputStream _imageinputstream) throws IOException
	{
		// Directories created from tag 37500 cannot be written; rejectWrite always throws, so the
		// return after it is never reached.
		if (referenceTagId == 37500)
		{
			rejectWrite(_imageoutputstream);
			return;
		} else
		{
			super.writeToStream(_imageoutputstream, _imageinputstream);
			return;
		}
	}

	/**
	 * Counts 12 bytes per entry plus any out-of-line value, then 2 for the count and 4 for the
	 * next-IFD offset, and adds each sub-IFD recursively; for example, three entries, one with an
	 * 8-byte offset value and no sub-IFDs, give 36 + 8 + 2 + 4 = 50.
	 */
	public final int sizeOfValueStorage()
	{
		int i = 0;
		for (TiffDirectoryEntry entry : _tiffDECollection)
		{
			i += 12;
			if (entry.hasOffsetValue())
				i += entry.getOffsetValueSize();
		}

		i += 2;
		i += 4;
		for (TiffIfd subIfd : _subIFDList)
			i += subIfd.sizeOfValueStorage();

		return i;
	}

	/**
	 * True for the five listed tag numbers; readEntries treats their value as the offset of a
	 * child directory even when the entry type is not IFD.
	 */
	static boolean isPointerTag(UShort _us)
	{
		switch (_us.intValue())
		{
		default:
			break;

		case 40965:
		case 330:
		case 37500:
		case 34853:
		case 34665:
			return true;
		}
		return false;
	}

	final void read(ImageInputStream _imageinputstream, TiffByteOrder _tiffbyteorder) throws IOException
	{
		readEntries(new TiffValueReader(_imageinputstream,
				_tiffbyteorder));
		return;
	}

	final void readEntries(TiffValueReader _tiffvaluereader) throws IOException
	{
		// A fresh set is made per top-level call, so cycle detection covers only one directory
		// tree.
		readEntries(_tiffvaluereader, new HashSet<Long>());
	}

	private final void readEntries(TiffValueReader _tiffvaluereader,
			Set<Long> openOffsets) throws IOException
	{
		// The start position identifies this IFD; if it is already in the set, an ancestor is
		// still being read, and following it again would recurse forever.
		long start = _tiffvaluereader.getStream().getStreamPosition();
		if (!openOffsets.add(start))
			throw new CodecException("Sub-IFD offset refers to an IFD that is already being read.");
		UShort us = new UShort();
		TiffValueReader.throwOnEOF(_tiffvaluereader.read(us));
		// Reading stops early at the first invalid entry, after an ERROR event; entries already
		// read are kept.
		for (int i = 0; i < us.intValue(); i++)
		{
			TiffDirectoryEntry tiffdirectoryentry = readEntry(_tiffvaluereader);
			if (tiffdirectoryentry.invalid)
			{
				fireCodecError(new CodecErrorEvent(this,
						messages[2],
						ErrorLevel.ERROR));
				break;
			}
			_tiffDECollection.add(tiffdirectoryentry);
			UShort  ushort = tiffdirectoryentry.getTagID();
			if (tiffdirectoryentry.getType().intValue() == TiffTagDataType.IFD.getValue()
					|| isPointerTag(ushort))
			{
				// Saving the position lets the loop resume after the current entry once the child
				// has been read.
				long l = _tiffvaluereader
						.getStream().getStreamPosition();
				TiffIfd tiffifd = new TiffIfd(tiffdirectoryentry.getTagID());
				tiffifd.addCodecErrorListener(new IfdErrorForwarder(this));
				// A child can only be followed when the offset is numeric; otherwise reading
				// aborts with a CodecException.
				if (tiffdirectoryentry.getOffset() instanceof TiffNumber)
				{
					TiffNumber tiffnumber = (TiffNumber) tiffdirectoryentry
							.getOffset();
					_tiffvaluereader.getStream().seek(
							tiffnumber
									.longValue());
					tiffifd.readEntries(_tiffvaluereader, openOffsets);
					_subIFDList.add(tiffifd);
					_tiffvaluereader.getStream().seek(
							l);
				} else
					throw new CodecException(messages[3]);
			}
		}

		// The four-byte next-IFD offset is consumed but discarded; removing start afterwards lets
		// sibling entries point to the same directory without being taken for a cycle.
		TiffValueReader.throwOnEOF(_tiffvaluereader.read(new SInt()));
		openOffsets.remove(start);
		return;
	}

	private final void rejectWrite(ImageOutputStream _outputstream)
	{
		throw new RuntimeException(messages[4]);
	}

	private final TiffDirectoryEntry readEntry(TiffValueReader _tiffvaluereader) throws IOException
	{
		UShort ushort = new UShort();
		UShort ushort1 = new UShort();
		SInt i = new SInt();
		TiffValueReader.throwOnEOF(_tiffvaluereader.read(ushort));
		TiffValueReader.throwOnEOF(_tiffvaluereader.read(ushort1));
		TiffValueReader.throwOnEOF(_tiffvaluereader.read(i));
		SInt sint = new SInt();
		// A count above one takes the four bytes as an offset; a count of zero or one has
		// TiffReader.getFourBytes produce them from the type and byte order.
		if (i.intValue() > 1)
			TiffValueReader.throwOnEOF(_tiffvaluereader.read(sint));
		else
			sint.setValue(TiffReader.getFourBytes(_tiffvaluereader,
					TiffTagDataType.fromTiffNumber(ushort1), i.intValue(),
					_tiffvaluereader.getByteOrder()));
		return new TiffDirectoryEntry(ushort, ushort1, i, sint.intValue(),
				new UShort(_tiffvaluereader.getByteOrder().getValue()));
	}

	private int referenceTagId;
	private int offsetBackward;
	/**
	 * Five error texts, indexed 0 to 4, used by the setters, readEntries and rejectWrite.
	 */
	private static final String messages[];

	static
	{
		String as[] = new String[5];
		int i = -1;
		String s = "";
		String as2[] = as;
		int j = 0;
		// The state i steps from -1 through 3, storing one result per pass into indices 0 to 4 in
		// turn, and case 3 leaves the loop after filling index 4.
		decode:
		while (true)
		{
			char ac[] = s.toCharArray();
			// XOR every character with a five-character repeating key
			int l = 0;
			while (ac.length > l)
			{
				ac[l] ^= l % 5 == 0 ? '4'
						: l % 5 != 1 ? l % 5 == 2 ? '\036'
								: l % 5 == 3 ? '\036' : '\f' : '\033';
				l++;
			}

			String s1 = (new String(ac)).intern();
			switch (i)
			{
			case 0:
				as2[j] = s1;
				as2 = as;
				j = 2;
				s = "";
				i = 1;
				break;

			case 1:
				as2[j] = s1;
				as2 = as;
				j = 3;
				s = "";
				i = 2;
				break;

			case 2:
				as2[j] = s1;
				as2 = as;
				j = 4;
				s = "";
				i = 3;
				break;

			case 3:
				as2[j] = s1;
				break decode;

			default:
				as2[j] = s1;
				as2 = as;
				j = 1;
				s = "";
				i = 0;
				break;
			}
		}
		messages = as;
	}
}
