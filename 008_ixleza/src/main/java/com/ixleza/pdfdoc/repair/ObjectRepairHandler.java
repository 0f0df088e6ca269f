/*
 * Wraps the document's default parser procedures and overrides five operators with handlers on
 * this object, so that parsing can recover from damaged streams and objects. Lookups through get()
 * check the overrides first and fall back to the wrapped procedures. Each stream-end handler call
 * opens an invalid range at the scanner's position. Dictionary-end calls extend that range while
 * it is open, and the object-end handler closes it, keeping it only if it is non-empty. A
 * per-parser counter set by setTermination marks a parser terminal once the outermost dictionary
 * begun after registration has closed.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ProcBinding;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectRef;
import com.ixleza.pdfdoc.midlevel.MarkObject;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfString;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.ParserOperator;
import com.ixleza.pdfdoc.midlevel.ParserProcs;
import com.ixleza.pdfdoc.midlevel.DocumentContext;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ObjectRepairHandler makes corrections in the processing of PDF files
 * as they are parsed.  It records the ranges of content found between the
 * end of a stream and the end of its object as invalid ranges.
 */
@AtalaInternal
public class ObjectRepairHandler implements ParserProcs
{
	/**
	 * Operator overrides keyed by name; get() consults this map before the delegate.
	 */
	private HashMap<String, PdfObject> overrides = new HashMap<String, PdfObject>();
	/**
	 * The default procedures taken from DocumentContext when this object is built, used for every
	 * name without an override.
	 */
	private ParserProcs delegate;
	/**
	 * Per-parser nesting counter. A value of 1 means armed, values above 1 count open dictionaries
	 * plus one, and 0 means already fired.
	 */
	private HashMap<PdfObjectParser, Integer> terminations;
	/**
	 * True from a stream-end call until the next object-end call; while set, dictEnd only extends
	 * currentRange.
	 */
	private boolean streamOpen;
	/**
	 * Closed ranges with positive length, in the order their objects ended.
	 */
	private ArrayList<InvalidRange> invalidRanges = new ArrayList<InvalidRange>();
	/**
	 * Range opened by streamEnd. If an object ends while its length is still zero, it is not
	 * cleared and is replaced by the next streamEnd.
	 */
	private InvalidRange currentRange;
	/**
	 * Eighteen-entry name table filled once by the static initializer; all operator names and
	 * messages below are looked up by index.
	 */
	private static final String[] STRINGS;

	// decodes the encoded string table
	static {
		// Each pass of the outer loop transforms one encoded string and stores it in the current
		// slot. The switch on the pass counter then picks the next slot and string, starting from
		// slot 0 and ending after slot 17.
		String[] table = new String[18];
		String[] target = table;
		int slot = 0;
		String encoded = "'-Gs[(" /* "endobj" */;
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 66;
								break;
							case 1:
								key = 67;
								break;
							case 2:
								key = 35;
								break;
							case 3:
								key = 28;
								break;
							default:
								key = 57;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					mode = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							encoded = "|}" /* ">>" */;
							next = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							encoded = "'-GoM0&Bq" /* "endstream" */;
							next = 2;
							continue decode;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							encoded = "~\177" /* "<<" */;
							next = 3;
							continue decode;
						case 3:
							target[slot] = decoded;
							target = table;
							slot = 5;
							encoded = "17QyX/\001F{P," /* "streamBegin" */;
							next = 4;
							continue decode;
						case 4:
							target[slot] = decoded;
							target = table;
							slot = 6;
							encoded = "17QyX/" /* "stream" */;
							next = 5;
							continue decode;
						case 5:
							target[slot] = decoded;
							target = table;
							slot = 7;
							encoded = "17QyX/\006Mx" /* "streamEnd" */;
							next = 6;
							continue decode;
						case 6:
							target[slot] = decoded;
							target = table;
							slot = 8;
							encoded = "&*@h|,'" /* "dictEnd" */;
							next = 7;
							continue decode;
						case 7:
							target[slot] = decoded;
							target = table;
							slot = 9;
							encoded = "&*@h{'$Jr" /* "dictBegin" */;
							next = 8;
							continue decode;
						case 8:
							target[slot] = decoded;
							target = table;
							slot = 10;
							encoded = "\016&M{M*" /* "Length" */;
							next = 9;
							continue decode;
						case 9:
							target[slot] = decoded;
							target = table;
							slot = 11;
							encoded = "";
							next = 10;
							continue decode;
						case 10:
							target[slot] = decoded;
							target = table;
							slot = 12;
							encoded = "";
							next = 11;
							continue decode;
						case 11:
							target[slot] = decoded;
							target = table;
							slot = 13;
							encoded = "";
							next = 12;
							continue decode;
						case 12:
							target[slot] = decoded;
							target = table;
							slot = 14;
							encoded = "";
							next = 13;
							continue decode;
						case 13:
							target[slot] = decoded;
							target = table;
							slot = 15;
							encoded = "";
							next = 14;
							continue decode;
						case 14:
							target[slot] = decoded;
							target = table;
							slot = 16;
							encoded = "'-GoM0&Bq" /* "endstream" */;
							next = 15;
							continue decode;
						case 15:
							target[slot] = decoded;
							target = table;
							slot = 17;
							encoded = "\016&M{M*" /* "Length" */;
							next = 16;
							continue decode;
						case 16:
							target[slot] = decoded;
							STRINGS = table;
							break decode;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							encoded = "-!IyZ6\006Mx" /* "objectEnd" */;
							next = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}
	
	/**
	 * Construct an ObjectRepairHandler.  The default ParserProcs is
	 * wrapped to provide the existing services. 
	 */
	public ObjectRepairHandler() {
		// The delegate must be set before any lookup, and the overrides are registered last
		// because they bind to this instance.
		delegate = DocumentContext.getProcs();
		terminations = new HashMap<PdfObjectParser, Integer>();
		registerDefaults();
	}

	/**
	 * Answers from the overrides when present; otherwise the wrapped procedures answer, including
	 * for null results.
	 */
	@Override
	public PdfObject get(String name)
	{
		PdfObject op = overrides.get(name);
		if (op != null)
			return op;
		return delegate.get(name);
	}

	/**
	 * Get the list of invalid entries recognized during the parsing.
	 * @return a list of invalid ranges.
	 */
	public final Collection<InvalidRange> getInvalidRanges() {
		// Returns the live list, so ranges found by later parsing appear in it too.
		return invalidRanges;
	}
	
	/**
	 * Register a parser for termination: once the first dictionary begun
	 * after this call is closed, the parser is marked terminal.
	 * @param pop the parser to watch.
	 */
	public void setTermination(PdfObjectParser pop) {
		// Arms the counter at 1. Calling this again for the same parser resets it, even after it
		// has fired.
		terminations.put(pop, 1);
	}
	
	/**
	 * Binds five table names to ParserOperator instances whose ProcBinding calls a named method of
	 * this object with the parser. Only the last binding is created with the flag set to true.
	 */
	private void registerDefaults() {
		overrides.put(STRINGS[4],
				new ParserOperator(new ProcBinding(this, STRINGS[9], PdfObjectParser.class), false));
		overrides.put(STRINGS[2],
				new ParserOperator(new ProcBinding(this, STRINGS[8], PdfObjectParser.class), false));
		overrides.put(STRINGS[6],
				new ParserOperator(new ProcBinding(this, STRINGS[5], PdfObjectParser.class), false));
		overrides.put(STRINGS[3],
				new ParserOperator(new ProcBinding(this, STRINGS[7], PdfObjectParser.class), false));
		overrides.put(STRINGS[0],
				new ParserOperator(new ProcBinding(this, STRINGS[1], PdfObjectParser.class), true));
	}

	public final void dictBegin(PdfObjectParser pop) {
		// The mark lets dictEnd pop exactly this dictionary's items. Example: with the counter at
		// 1, a begin raises it to 2, a nested begin to 3, the inner end lowers it to 2, and the
		// outer end lowers it to 1, which fires.
		pop.push(new MarkObject(MarkType.DICTIONARY));
		if (terminations.containsKey(pop)) {
			if (terminations.get(pop) > 0)
				terminations.put(pop, terminations.get(pop) + 1);
		}
	}

	public final void dictEnd(PdfObjectParser pop) {
		// After a stream has ended, dictionary-end tokens belong to the invalid tail. The range is
		// stretched to the current position, and no dictionary is built or pushed.
		if (streamOpen) {
			try {
				currentRange.extendTo(pop.getScanner().getStream().getStreamPosition());
			} catch (IOException e) {
				PdfExceptions.exception(e);
			}
			return;
		}
		PdfDictionary dict = new PdfDictionary();
		PdfObject[] items = pop.popThroughMark(MarkType.DICTIONARY);
		// Items alternate key and value, so an odd count cannot form pairs and is rejected.
		if ((items.length & 1) != 0)
			throw new PdfException(STRINGS[11]);
		for (int i = 0; i < items.length; i += 2) {
			PdfObject key = items[i];
			PdfObject val = items[i + 1];
			if (key.getType() != PdfObjectType.NAME)
				throw new PdfException(STRINGS[12]);
			dict.put((PdfString)key, val);
		}
		pop.push(dict);

		// If the counter reaches 1 after the decrement, the outermost tracked dictionary has
		// closed. The parser is set terminal and the counter is parked at 0 so it never fires
		// again. An end with no prior begin drops 1 to 0 without firing.
		if (terminations.containsKey(pop)) {
			if (terminations.get(pop) > 0) {
				terminations.put(pop, terminations.get(pop) - 1);
				if (terminations.get(pop) == 1) {
					terminations.put(pop, 0);
					pop.setIsTerminal();
				}
				
			}
		}
	}

	public final void streamBegin(PdfObjectParser pop) {
		try {
			// The stream dictionary must be the top of the parser stack when this operator runs.
			PdfObject obj = pop.index(0);
			if (obj.getType() != PdfObjectType.DICTIONARY)
				throw new PdfException(STRINGS[14]+obj.getClass().getName());
			PdfDictionary dict = (PdfDictionary)obj;
			ScannerHost sh = (ScannerHost) ReflectionCaster.as(pop, ScannerHost.class);
			PdfScanner scanner = (PdfScanner) ReflectionCaster.as(sh.getScanner(), PdfScanner.class);
			// Step back one character so that the newline scan starts at the keyword's end and
			// returns the first byte of the data.
			scanner.seekRelative(-1);
			// the stream data starts after the next newline
			long streamStart = scanner.scanThroughNextNewline();
			// Zero here means the length is missing, indirect or not usable, which forces a scan.
			long length = readStreamLength(pop, dict);
			boolean doScan = length <= 0;
			dict.setIsStream(true);
			dict.setStreamStart(streamStart);
			if (length > 0) {
				// seek to the location suggested by the length
				long seekPos = streamStart + length;
				// Peek at the token just past the claimed data, then restore the position. For
				// example, with a start of 100 and a length of 50, the word is looked for at 150.
				scanner.seekTo(seekPos);
				PdfToken tok = scanner.getToken();
				scanner.seekTo(seekPos);
				// scan for the end unless the expected word follows the data
				doScan = !(tok.getTokenType() == TokenType.WORD && tok.getText().equals(STRINGS[16]));
			}
			if (doScan) {
				scanner.seekTo(streamStart);
				AtomicReference<Boolean> streamEnded = new AtomicReference<Boolean>();
				streamEnded.set(false);
				// The scan starts from the data start and also reports whether a proper end was
				// found. If none was found, the parser stops and an invalid range is opened at the
				// scan's position.
				length = DocumentContext.findStreamLength(scanner, streamStart, length, streamEnded);
				if (!streamEnded.get()) {
					pop.setIsTerminal();
					streamEnd(pop);
				}
				// The dictionary's length entry is rewritten only when a scan was done; a
				// confirmed declared length is left as is.
				setStreamLength(dict, length);
			}
		} catch (IOException e) {
			PdfExceptions.exception(STRINGS[15], e);
		}
	}

	public final void streamEnd(PdfObjectParser pop) {
		try {
			streamOpen = true;
			// Starts a new range at the position just after the stream; objectEnd decides whether
			// to keep it.
			currentRange = new InvalidRange(pop.getScanner().getStream().getStreamPosition());
		} catch (IOException e) {
			PdfExceptions.exception(e);
		}
	}

	public final void objectEnd(PdfObjectParser pop) {
		streamOpen = false;
		// Zero-length ranges are not recorded.
		if (currentRange != null) {
			if (currentRange.getLength() > 0) {
				invalidRanges.add(currentRange);
				currentRange = null;
			}
		}
		// Pops the value first, then the definition below it. The definition must be an object
		// definition, which receives the value and is pushed back as the parse result.
		PdfObject val = pop.pop();
		PdfObject def = pop.pop();
		if (def.getType() != PdfObjectType.OBJECT_DEF)
			throw new PdfException(STRINGS[13]+def);
		PdfIndirectRef ref = (PdfIndirectRef)def;
		ref.setObject(val);
		pop.push(ref);
	}

	/**
	 * Read the stream length from the dictionary.
	 * @param pop the object parser instance.
	 * @param dict the dictionary for the stream.
	 * @return the length if given as a number, else 0
	 */
	private long readStreamLength(PdfObjectParser pop, PdfDictionary dict) {
		// A direct number is used as given. Every other form, including an indirect definition,
		// yields 0, so the caller falls back to scanning.
		PdfObject len = dict.get(STRINGS[10]);
		if (len == null)
			return 0;
		if (len.getType() == PdfObjectType.NUMBER)
			return ((PdfNumber)len).getIValue();
		if (len.getType() == PdfObjectType.OBJECT_DEF)
			return 0;
		return 0;
	}

	private void setStreamLength(PdfDictionary dict, long len) {
		// The length is stored as an int.
		dict.put(STRINGS[17], new PdfNumber((int)len));
	}
}
