/*
 * Caches a hash of the byte range that a MacResourceFork reference occupies in its stream, so that
 * two references' contents can be compared by hash. getHash recomputes only when no hash exists
 * yet, or when the reference's stream, offset or length differs from the values captured at the
 * last load. computeHash puts the stream back at its earlier position afterwards.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

class ObjectHashCache {
  final MacResourceFork originalRef;
  MacResourceFork objectRef;
  private ImageInputStream stream;
  private long offset;
  private int length;
  private byte[] cachedHash;
  private static final String errorMessage = decodeStrings("")[0];

  public ObjectHashCache(MacResourceFork originalRef, MacResourceFork objectRef) {
    this.originalRef = originalRef;
    this.objectRef = objectRef;
    // Captures the stream, offset and length up front, because hasChanged compares against these;
    // cachedHash stays null until the first getHash.
    loadReference();
  }
  private void loadReference() {
    this.stream = MacResourceFork.getStream(this.objectRef);
    this.offset = this.objectRef.getOffset();
    this.length = this.objectRef.getLength().getIValue();
  }

  public boolean compareHashes(ObjectHashCache objref2) {
    return Arrays.equals(getHash(), objref2.getHash());
  }
  private byte[] getHash() {
    // Reloads before hashing so that computeHash reads the reference's current range and not the
    // one captured earlier.
    if (hasChanged()) {
      loadReference();
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private boolean hasChanged() {
    return (this.cachedHash == null) || 
            (this.stream != MacResourceFork.getStream(this.objectRef)) || 
            (this.length != this.objectRef.getLength().getIValue()) || 
            (this.offset != this.objectRef.getOffset());
  }

  private byte[] computeHash() {
    long pos = 0L;
    try
    {
      // Saves the position so the finally block can seek back; if this call itself throws, pos
      // stays 0 and the stream is left at position 0.
      pos = this.stream.getStreamPosition();
      return MacResourceFork.calculateMD5Hash(this.stream, this.offset, this.length);
    }
    catch (IOException ex) {
      throw new PdfException(errorMessage);
    } finally {
      try {
        this.stream.seek(pos);
      }
      catch (IOException ale) {
      }
    }
  }

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String[] decodeStrings(String encoded) {
    String[] strings = new String[1];
    strings[0] = encoded;

    for (int i = 0; i < strings.length; i++) {
      char[] chars = strings[i].toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 75 : index % 5 == 1 ? 83 : index % 5 == 2 ? 41 : index % 5 == 3 ? 52 : 113));
      }
      strings[i] = new String(chars).intern();
    }
    return strings;
  }
}
