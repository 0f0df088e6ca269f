// Stands in for JPedal's org.jpedal.io.Decryptor, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

import org.jpedal.exception.DecryptionException;

/**
 * Decrypts the data of an encrypted PDF.
 */
public interface Decryptor {

    byte[] decrypt(byte[] data, String ref, boolean isEncryption, String cacheName, boolean alwaysUseRC4, boolean isString) throws DecryptionException;
}
