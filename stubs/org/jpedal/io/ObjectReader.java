// Stands in for JPedal's org.jpedal.io.ObjectReader, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

import org.jpedal.objects.raw.RawObject;

/**
 * Reads PDF objects from a file.
 */
public interface ObjectReader {

    byte[] readObjectData(RawObject rawObject, int offset, int refNum, int generation);

    int getOffset(int refNum, int generation);

    Decryptor getDecryption();
}
