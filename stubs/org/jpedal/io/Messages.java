// Stands in for JPedal's org.jpedal.io.Messages, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

/**
 * Messages of the PDF reader.
 */
public class Messages {

    public static final String UNEXPECTED_TOKEN = "";
}
