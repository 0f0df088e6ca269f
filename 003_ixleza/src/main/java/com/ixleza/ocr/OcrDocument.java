/*
 * Holds a document as a page collection plus a map of metadata maps, and exposes title, subject,
 * author, creation date and the other document-info fields through that map. The constructor seeds
 * the DOCUMENT_INFO metadata entry with a map that holds the current time as CREATION_DATE. Every
 * typed getter and setter goes through getDocumentInfoValue or setDocumentInfoValue, which look
 * that entry up again on each call. Because getMetadata returns the live map, replacing or
 * removing DOCUMENT_INFO through it changes what the getters see, and removing it makes them
 * throw. Error messages come from a string table built once in the static initializer.
 */
package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

///<summary>
///
/// OcrDocument represents a document being recognized, as a collection of pages plus metadata.
///
///</summary>
public class OcrDocument
{
    public OcrDocument() throws OcrException
    {
        // Runs after the field initializers of pages and metadata, even though those fields are
        // declared further down, so metadata is already a new empty map here.
        initDocumentInfo();
    }

    private void initDocumentInfo() throws OcrException
    {
        if (metadata == null)
        throw new OcrException(stringTable[1]);
        HashMap documentInfo = createDocumentInfo();
        if (documentInfo == null)
        throw new OcrException(stringTable[0]);
        // On a new object the metadata map is still empty, so this is its first entry; any later
        // put under the same key through getMetadata replaces it.
        metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, documentInfo);
    }

    private HashMap<Object, Object> createDocumentInfo()
    {
        HashMap documentInfo = new HashMap<Object, Object>();
        // DateTime.now() uses the default time zone, so every document starts with a creation
        // date; setCreationDate(null) can later remove it.
        documentInfo.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
        return documentInfo;
    }

    protected HashMap<Object, Object> getDocumentInfo() throws OcrException
    {
        // Returns the live inner map, not a copy, so setDocumentInfoValue edits the stored entry
        // in place.
        HashMap documentInfo = metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);
        if (documentInfo == null)
        return null;
        return documentInfo;
    }

    protected Object getDocumentInfoValue(OcrDocumentInfoKey infoKey) throws OcrException
    {
        HashMap documentInfo = getDocumentInfo();
        // Reached only if DOCUMENT_INFO was removed or set to null through getMetadata; the
        // constructor always creates it.
        if (documentInfo == null)
        throw new OcrException(stringTable[3]);
        return documentInfo.get(infoKey);
    }

    protected void setDocumentInfoValue(OcrDocumentInfoKey infoKey, Object value) throws OcrException
    {
        HashMap documentInfo = getDocumentInfo();
        if (documentInfo == null)
        throw new OcrException(stringTable[2]);
        // A null value deletes the key instead of storing null, so a later getter returns null
        // either way but the key no longer appears in the map.
        if (value == null)
        documentInfo.remove(infoKey);
        else
        {
            documentInfo.put(infoKey, value);
        }
    }

    public final String getTextString(boolean addPageSep)
    {
        // Returns an empty string when there are no pages; otherwise concatenates each page's text
        // in collection order and adds nothing between pages here, leaving any separator to
        // OcrPage.getTextString(addPageSep).
        if (pages == null || pages.size() == 0)
        return "";
        StringBuilder sb = new StringBuilder();
        for (OcrPage p : pages)
        sb.append(p.getTextString(addPageSep));
        return sb.toString();
    }

    private OcrPageCollection pages = new OcrPageCollection();
    private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();
    public final OcrPageCollection getPages()
    {
        return pages;
    }

    public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata()
    {
        return metadata;
    }

    /**
     * The cast assumes the stored value is a String; a non-String put in through getMetadata
     * raises ClassCastException here, and the same holds for the other string getters below.
     */
    public final String getTitle() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
    }

    public final void setTitle(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.TITLE, value);
    }

    public final String getSubject() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
    }

    public final void setSubject(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, value);
    }

    public final String getAuthor() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
    }

    public final void setAuthor(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, value);
    }

    public final String getCreator() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
    }

    public final void setCreator(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, value);
    }

    public final String getProducer() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
    }

    public final void setProducer(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, value);
    }

    public final String getKeywords() throws OcrException
    {
        return (String)getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
    }

    public final void setKeywords(String value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, value);
    }

    /**
     * Same lookup as the string getters, but the value is cast to DateTime; the constructor stores
     * one here, so this is non-null until set to null or replaced.
     */
    public final DateTime getCreationDate() throws OcrException
    {
        return (DateTime)getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
    }

    public final void setCreationDate(DateTime value) throws OcrException
    {
        setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, value);
    }

    private static final String[] stringTable;
    /**
     * Builds the four error messages once at class load: a state machine moves _decodeType from -1
     * through 0, 1 and 2, filling table[0], table[1], table[2] and table[3] in that order, and the
     * last case leaves the outer loop with break decode.
     */
    static
    {
        String[] table = new String[4];
        String[] _stringTable = table;
        int _stringTableIdx = 0;
        String _decodePart = "";
        int _decodeType = -1;
        decode:
        while (true)
        {
            char[] _address = _decodePart.toCharArray();
            int _last = _address.length;
            int _base = 0;
            int _p = _last;
            char[] _store = _address;
            // a string of at most one char is XORed before its length is checked
            boolean _done = _last != 1;
            // Changes each char of _store in place by XOR with a key picked by its index mod 5:
            // 0→68, 1→37, 2→9, 3→4, 4→93; index 7, for example, gives 7 % 5 = 2 and key 9. The
            // loop ends once _base reaches the length, and the chars then become an interned
            // String.
            while (true)
            {
                if (_done)
                {
                    _last = _p;
                    if (_last <= _base)
                    {
                        String _result = new String(_store).intern();
                        _p = _last;
                        // Each case stores the finished string at the current index, then sets up
                        // the next index and type; default runs first because _decodeType starts
                        // at -1.
                        switch (_decodeType)
                        {
                            case 0:
                                _stringTable[_stringTableIdx] = _result;
                                _stringTable = table;
                                _stringTableIdx = 2;
                                _decodePart = "";
                                _decodeType = 1;
                                continue decode;
                            case 1:
                                _stringTable[_stringTableIdx] = _result;
                                _stringTable = table;
                                _stringTableIdx = 3;
                                _decodePart = "";
                                _decodeType = 2;
                                continue decode;
                            case 2:
                                _stringTable[_stringTableIdx] = _result;
                                break decode;
                            default:
                                _stringTable[_stringTableIdx] = _result;
                                _stringTable = table;
                                _stringTableIdx = 1;
                                _decodePart = "";
                                _decodeType = 0;
                                continue decode;
                        }
                    }
                    else
                    {
                        _done = false;
                    }
                }
                char[] _dummy = _store;
                int _initial = _base;
                _dummy[_initial] ^= (char)(((_base % 5) == 0) ? 68 : (((_base % 5) == 1) ? 37 : (((_base % 5) == 2) ? 9 : (((_base % 5) == 3) ? 4 : 93))));
                _base++;
                _done = (_base >= _p) ? true : false;
            }
        }
        stringTable = table;
    }
}
