/*
 * Locates the cross-reference data of a PDF file, follows the chain of sections linked through
 * each trailer's previous-section offset, and links the resulting tables so later object lookups
 * can resolve references. parsePdfFile must run first: it checks the header version, positions the
 * stream at the first section and fills the table and trailer list that parse, getXrefTable and
 * getTrailer read afterwards. Each section is either a classic table followed by a trailer
 * dictionary, or a stream object whose dictionary carries both. The lexer, the object parser and
 * this class all read the one stream, so each read starts with a seek.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads and holds the parsed file structures, but is not really a DOM type
 * parser.
 * 
 */
@AtalaInternal
public class PdfFileParser {
    private ImageInputStream _stream;
    private PdfCharUtil _lexer;
    private PdfObjectParser _parser;
    private PdfDocument _doc;
    /**
     * Header version reported by the lexer; stays 1.0 until parsePdfFile runs, and decides whether
     * stream-form sections are accepted.
     */
    private double _version = 1.0;
    /**
     * When true, stream-form sections are accepted even when the header version is below 1.5.
     */
    private boolean _tolerantParsing;
    private PdfTrailer _trailer = null;
    /**
     * Trailers in the order the chain was walked; entry i belongs to the i-th table reached from
     * _table.
     */
    private List<PdfTrailer> _trailers;
    /**
     * Head of the linked tables; later sections are reached through setNext.
     */
    private PdfXrefTable _table;

    public final PdfTrailer getTrailer() {
        return _trailer;
    }

    public final List<PdfTrailer> getAllTrailers() {
        return _trailers;
    }

    public PdfXrefTable getXrefTable() {
        return _table;
    }

    public ImageInputStream getStream() {
        return _stream;
    }

    public double getVersion() {
        return _version;
    }

    public PdfFileParser(PdfDocument doc, ImageInputStream stream,
            boolean tolerantParsing) {
        _doc = doc;
        _stream = stream;
        // The lexer and the object parser are both built on the given stream.
        _lexer = new PdfCharUtil(stream);
        _parser = new PdfObjectParser(doc, stream);
        _tolerantParsing = tolerantParsing;
    }

    public void parsePdfFile() {
        try {
            // A negative version means the lexer found no usable header.
            double version = _lexer.approximateVersion();
            if (version < 0)
                throw new PdfParseException(STRINGS[8]);

            _version = version;

            // goToXref leaves the stream at the first section, so the current position is passed
            // to readXrefChain as the start.
            if (!_lexer.goToXref()) {
                throw new PdfParseException(STRINGS[10]);
            }


            // we have to start parsing xref tables;
            // the first trailer found is kept as the document trailer
            List<PdfTrailer> trailers = new ArrayList<PdfTrailer>();
            List<PdfXrefTable> xrefTables = new ArrayList<PdfXrefTable>();

            readXrefChain(_stream.getStreamPosition(), trailers, xrefTables);

            if (xrefTables == null || xrefTables.size() == 0)
                throw new PdfParseException(STRINGS[9]);

            // The list is known to be non-empty here, which chainXrefTables relies on.
            _table = chainXrefTables(xrefTables);

            _trailers = trailers;
            // The first trailer read comes from the section the walk started at, and becomes the
            // document trailer.
            _trailer = trailers.get(0);
        } catch (IOException ex) {
            // I/O failures are rethrown as parse exceptions with the original message appended.
            throw new PdfParseException(STRINGS[7]
                    + ex.getMessage());
        }
    }

    /**
     * Links each table to the one read after it, so a lookup on the head can fall through to older
     * sections; e.g. three tables become 0 to 1 to 2 and table 0 is returned.
     */
    private PdfXrefTable chainXrefTables(List<PdfXrefTable> xrefTables) {
        try {
            for (int i = 0; i < xrefTables.size() - 1; i++) {
                xrefTables.get(i).setNext(xrefTables.get(i + 1));
            }
        } catch (PdfParseException ex) {
            throw ex;
        }
        return xrefTables.get(0);
    }

    public PdfObject parse(int id, int generation) {
        // Returns null when no table in the chain has an entry for this id and generation.
        PdfReference r = getXrefTable().get(id, generation);
        if (r == null)
            return null;
        return parse(r);
    }

    /**
     * Has the parser load the object into the reference, then returns what the reference now
     * holds; an I/O failure becomes a PdfException naming the object id.
     */
    public PdfObject parse(PdfReference xref) {
        try {
            _parser.load(xref.getID(), xref.getGeneration(), true);
        } catch (IOException ex) {
            throw new PdfException(STRINGS[4] + xref.getID()
                    + STRINGS[5] + ex.getMessage());
        }

        return xref.getObj();
    }

    /**
     * Unlike parse, lets I/O errors propagate unchanged.
     */
    public PdfObject parseFromSpecific(PdfReference xref) throws IOException {
        return _parser.loadFromSpecific(xref, true);
    }

    private void readXrefChain(long start, List<PdfTrailer> trailers,
            List<PdfXrefTable> xrefTables) throws IOException {
        boolean isFirst = true;
        long offset = start;
        // each section is read once; a /Prev pointing to an offset already
        // read ends the chain
        Set<Long> visitedOffsets = new HashSet<Long>();
        // A zero or negative offset, or one already in the set, ends the walk; e.g. a trailer
        // whose previous offset points back to start would otherwise loop forever.
        while (offset > 0 && visitedOffsets.add(offset)) {
            _lexer.seekTo(offset);
            // looks like ML uses PDFCharUtil anyway
            // so might as well just use it directly

            PdfToken tok = _lexer.getToken();
            // A null token means nothing could be read at this offset.
            if (tok == null) {
                throw new PdfParseException(STRINGS[22]);
            } else if (!tok.getText().equals(STRINGS[24])
                    && tok.getTokenType() != TokenType.NUMBER) {
                // Neither the keyword nor a number: the next 2048 bytes are scanned for the
                // keyword, and offset is updated so the section is read from the found position.
                offset = findXrefOffset(offset);
                _stream.seek(offset);
                tok = _lexer.getToken();
            }
            // 2 possibilities at this point:
            // a classic xref section or an xref stream
            PdfXrefTable subTable = null;
            PdfTrailer trailer = null;
            // Classic section: the table is read first, then its trailer from where the table
            // ends.
            if (tok.getText().equals(STRINGS[23])) {
                AtomicReference<PdfTrailer> trailerRef = new AtomicReference<PdfTrailer>();
                subTable = parseXrefSection(offset, trailerRef, isFirst);
                trailer = trailerRef.get();
            } else if (this._version >= 1.5 || _tolerantParsing) {
                setWasIncorrectVersion(this._version < 1.5);
                // tok was a number, so must be a stream
                if (tok.getTokenType() == TokenType.NUMBER) {
                    PdfXrefStream sub_stream = readXrefStream(offset, isFirst);
                    if (sub_stream == null)
                        throw new PdfParseException(STRINGS[6]);
                    subTable = sub_stream.getMLPdfXrefTable();
                    subTable.setOriginalStreamOffset(offset);
                    trailer = sub_stream.getMLPdfTrailer();
                } else {
                    throw new PdfException(STRINGS[21]);
                }
            }
            // make sure all is good;
            // a missing table or trailer terminates the chain
            isFirst = false;
            // A table and a trailer are both needed; without either, nothing is added and the walk
            // stops, as when neither branch above ran.
            if (subTable != null && trailer != null) {
                xrefTables.add(subTable);
                trailers.add(trailer);
                // The trailer's previous offset sets where the next pass reads.
                offset = trailer.getPrev();
            } else {
                break;
            }
        }
    }

    /**
     * Builds the table from the section at offset, then parses the trailer where table reading
     * left the stream, handing it back through trailerRef since the return value is the table.
     */
    private PdfXrefTable parseXrefSection(long offset,
            AtomicReference<PdfTrailer> trailerRef, boolean isFirst) {
        PdfXrefTable result = null;
        try {
            result = new PdfXrefTable(offset, _stream);
        } catch (Exception ex) {
            throw new PdfParseException(STRINGS[3]
                    + ex.getMessage());
        }
        // next look for the trailer:
        try {
            PdfTrailer trailer = this.readTrailerAt(_stream.getStreamPosition(),
                    isFirst);
            trailerRef.set(trailer);
        } catch (PdfException ex) {
            // A PdfException passes through unchanged so its message is kept; other failures are
            // wrapped with their message.
            throw ex;
        } catch (Exception ex) {
            throw new PdfParseException(STRINGS[2]
                    + ex.getMessage());
        }
        return result;
    }

    private PdfTrailer readTrailerAt(long offset, boolean isFirst)
            throws IOException {
        PdfTrailer result = null;
        // The stream is repositioned to offset before the parser runs.
        PdfDictionary trailerDict = parseObjectAt(offset);
        if (trailerDict != null) {
            result = PdfTrailer.createFrom(trailerDict, isFirst);
        } else {
            // A missing dictionary is reported as a parse error rather than returned.
            throw new PdfParseException(STRINGS[25]);
        }
        return result;
    }

    private PdfDictionary popDictionary() {
        // trying to deal with problems in the file:
        // keep popping until a dictionary can be obtained,
        // remembering the first exception

        PdfObject result = null;
        Exception ge = null;
        do {
            result = _parser.pop();
            // problems can arise here
            try {
                // A non-dictionary top is tried as an object definition wrapping an xref stream
                // dictionary; any failure there sends the loop round to pop the next item.
                if (result.getType() != PdfObjectType.DICTIONARY) {
                    result = extractXrefDictionary(result);
                }
                break;
            } catch (Exception ex) {
                if (ge == null)
                    ge = ex;
            }
        } while (true);
        return (PdfDictionary) result;
    }

    private PdfDictionary parseObjectAt(long offset) throws IOException {
        PdfDictionary result = null;
        _stream.seek(offset);

        // run parses from the current position onto the parser's stack, which popDictionary then
        // reads.
        _parser.run();

        result = popDictionary();
        return result;
    }

    /**
     * Parses the object definition at the given offset as an xref stream.
     * 
     * @return the xref stream, or null if nothing could be parsed
     * @throws IOException
     */
    private PdfXrefStream readXrefStream(long offset, boolean isFirst)
            throws IOException {
        try {
            _stream.seek(offset);

            // A false result from run means nothing was parsed, reported to the caller as null.
            boolean ran = _parser.run();
            if (!ran)
                return null;
        } catch (IOException ex) {
            throw ex;
        }

        // More than one item on the stack means more was parsed than the single object definition
        // expected.
        if (_parser.depth() > 1) {
            throw new PdfParseException(STRINGS[6]);
        }

        // The top of the stack is taken as an object definition, and its inner object is read as
        // the stream's dictionary.
        PdfIndirectRef ref = (PdfIndirectRef) _parser
                .popAs(PdfObjectType.OBJECT_DEF);

        return PdfXrefStream.createFrom(
                (PdfDictionary) ref.getObject(null), _stream, isFirst);
    }

    /**
     * Scans forward (at most 2048 bytes) for the token marking the xref
     * section.
     * 
     * @return position of the token
     * @throws IOException
     * 
     */
    private long findXrefOffset(long offset) throws IOException {
        final int FINDXREFLIMIT = 2048;
        // The window is 2048 bytes from the current position, clipped to the stream length; e.g.
        // at position 1000 in a 2500-byte stream the limit is 2500, not 3048.
        long limit = _stream.getStreamPosition() + FINDXREFLIMIT;
        if (limit > _stream.length())
            limit = _stream.length();

        while (_stream.getStreamPosition() < limit) {
            // The position is saved before each token so the returned value points at the token's
            // start.
            long pos = _stream.getStreamPosition();
            PdfToken token = _lexer.getToken();
            if (token.getText().equals(STRINGS[0])) {
                return pos;
            }
        }
        // Reaching the limit without a match is a parse error.
        throw new PdfParseException(STRINGS[1]);
    }

    /**
     * Unwraps an object definition holding an xref stream dictionary, checks
     * its type entry and pops the dictionary left on the parser stack.
     * 
     * @param obj
     * @return the popped dictionary
     * @throws IOException
     */
    private PdfObject extractXrefDictionary(PdfObject obj) throws IOException {
        // we have to pull out any objects on the stack
        // need what follows:
        // object def, dict with the expected type entry
        if (obj.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfParseException(
                    STRINGS[11]
                            + obj.getType().toString());
        }

        // The definition's inner object must be a dictionary whose type entry is a string equal to
        // the expected name.
        obj = ((PdfIndirectRef) obj).getObject(null);
        if (obj == null)
            throw new PdfParseException(
                    STRINGS[12]);
        if (obj.getType() != PdfObjectType.DICTIONARY)
            throw new PdfParseException(
                    STRINGS[20]
                            + obj.getType().toString());

        PdfDictionary dict = (PdfDictionary) obj;
        PdfObject typeObj = dict.get(STRINGS[14]);
        if (typeObj == null)
            throw new PdfParseException(
                    STRINGS[17]);
        if (!(typeObj instanceof PdfString))
            throw new PdfParseException(
                    STRINGS[13]);

        PdfString nameObj = (PdfString) typeObj;

        if (!nameObj.getValue().equals(STRINGS[16]))
            throw new PdfParseException(
                    STRINGS[15]
                            + nameObj.getValue());
        // Exactly one item must remain on the stack, and it must be a dictionary; that popped item
        // is returned, not the inner dictionary checked above.
        if (_parser.depth() != 1) {
            throw new PdfParseException(
                    STRINGS[19]
                            + _parser.depth());
        }

        obj = _parser.pop();

        if (obj.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException(
                    STRINGS[18]
                            + obj.getType().toString());
        }

        return obj;
    }

    private static final String[] STRINGS;

    // message and keyword table, stored encoded
    static {
        // Each entry is turned into its plain form in the loop below.
        String[] encoded = new String[] { "K\026XN" /* "xref" */, "", "", "", "", "", "", "",
                "", "", "", "", "", "", "g\035MM" /* "Type" */, "", "k6XN" /* "XRef" */, "", "", "", "", "", "",
                "K\026XN" /* "xref" */, "K\026XN" /* "xref" */, "" };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask cycles with the character index mod 5; e.g. index 7 gives 7 mod 5 = 2,
                // so mask 61 is applied.
                switch (k % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 30;
                    break;
                }
                // XOR with the same mask is its own inverse, applied here one character at a time.
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Entries are interned, so equal results share one String instance.
            STRINGS[n] = new String(chars).intern();
        }
    }

    /**
     * Set on each pass that takes the stream branch; true only when the header version was below
     * 1.5, which tolerant parsing allows.
     */
    private boolean _wasIncorrectVersion;

    public final boolean getWasIncorrectVersion() {
        return _wasIncorrectVersion;
    }

    public final void setWasIncorrectVersion(boolean value) {
        _wasIncorrectVersion = value;
    }

}
