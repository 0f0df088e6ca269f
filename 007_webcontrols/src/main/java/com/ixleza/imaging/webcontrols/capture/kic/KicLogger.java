/*
 * Writes timestamped log lines to one text file, but only when a servlet init parameter turns
 * logging on. The constructor reads the directory and the enable flag from the ServletConfig,
 * creates the directory if it is missing, and opens the file, replacing any earlier contents.
 * writeToAppLog and writeException each add one line and flush it at once. close or dispose
 * releases the writer, and every later write does nothing.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.ixleza.imaging.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;

public class KicLogger implements Disposable{

	// Text constants are kept XOR-encoded and decoded when the class loads.
	private static final String DATE_FORMAT = decode("\134B#hGhvwu\016\005s\022+\007H\001)b"); /* "yyyy-MM-dd HH:mm:ss" */

	private static final String METHOD_SEPARATOR = decode("\037\033"); /* ": " */

	private static final String EXCEPTION_SEPARATOR = decode("\005~\010C%w\033"); /* " ERROR " */

	private static final String EXCEPTION_LINE_END = decode("/"); /* "\n" */

	private static final String CAUSE_PREFIX = decode("\005x;d\031@\001z"); /* " Cause: " */

	private static final String LINE_END = decode("/"); /* "\n" */

	private static final String MESSAGE_SEPARATOR = decode("\005"); /* " " */

	private static final String TIMESTAMP_SEPARATOR = decode("\005r\024W%"); /* " INFO" */

	private static final String LOG_DIRECTORY_PARAM = decode("IT=U\003W^9e\005WB"); /* "logDirectory" */

	private static final String ENABLE_LOGGING_PARAM = decode("@U;s\006@w5v\015LU="); /* "enableLogging" */

	private static final String INDENT = decode("\005\033z"); /* "   " */

	private static String logFileSuffix = decode("nR9]\005B\025.i\036"); /* "KicLog.txt" */

	private String logDirectory;

	private boolean enabled;

	private Writer writer;

	private int indentLevel;

	/**
	 * XORs each character with one of five masks picked by position modulo 5, so the masks repeat
	 * every five characters; for example, index 7 gives 7 % 5 = 2 and uses mask 90. XOR undoes
	 * itself, so the same routine both encodes and decodes.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 17;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds INDENT repeated indentLevel times; level 0 gives the empty string, and level 2 gives
	 * INDENT twice.
	 */
	private final String indent() {
		if (indentLevel == 0)
			return "";
		final String indentStr = INDENT;
		StringBuilder sb = new StringBuilder(indentLevel * 3);
		for (int i = 0; i < indentLevel; i++) {
			sb.append(indentStr);
		}
		return sb.toString();
	}

	/**
	 * Writes a string to the client application log.
	 */
	public final void writeToAppLog(String message) {
		// Does nothing when logging is off, or once close() has set writer to null.
		if (!enabled || writer == null) {
			return;
		}

		try {
			writer.write(timestamp() + TIMESTAMP_SEPARATOR + indent() + MESSAGE_SEPARATOR + message + LINE_END);
			// Flushing after every line puts each entry in the file even if close() is never
			// called.
			writer.flush();
		} catch (IOException ex) {
			// Write failures are ignored.
		}
	}

	/**
	 * Writes an exception to the client application log.
	 */
	public final void writeException(Exception ex, String methodName) {
		// A disabled logger or a null exception writes nothing.
		if (!enabled) {
			return;
		} else if (ex == null) {
			return;
		}

		if (writer != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(timestamp() + EXCEPTION_SEPARATOR + indent());
			if (methodName != null) {
				// A null exception message shows up as the text null through string concatenation.
				sb.append(methodName + METHOD_SEPARATOR + ex.getMessage());
			} else {
				sb.append(ex.getMessage());
			}

			// Only the message of the direct cause is added; deeper causes are not followed.
			if (ex.getCause() != null) {
				sb.append(CAUSE_PREFIX + ex.getCause().getMessage());
			}

			try {
				writer.write(sb.toString() + EXCEPTION_LINE_END);
				writer.flush();
			} catch (IOException ioex) {
				// Write failures are ignored.
			}
		}
	}

	private static String timestamp() {
		// A new formatter is made on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * Closes the resources of the object. 
	 */
	public void close() {
		if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				// do nothing.
			}
			// Nulling the writer makes a repeat close() a no-op and stops later writes.
			writer = null;
		}
	}

	/**
	 * Closes this object.
	 */
	public void dispose() {
		closeIf(true);
	}

	private void closeIf(boolean condition) {
		if (condition) {
			close();
		}
	}

	/**
	 * Creates a new instance of this object.
	 */
	public KicLogger(ServletConfig config) {
		// A null config leaves the logger disabled, with no writer and a null logDirectory.
		if (config == null) {
			enabled = false;
		} else {
			String logDir = config.getInitParameter(LOG_DIRECTORY_PARAM);
			if (logDir == null) {
				// With no directory parameter, the file goes in the absolute path of the current
				// working directory.
				logDirectory = (new File("")).getAbsolutePath();
			} else {
				logDirectory = logDir;
			}
			// parseBoolean returns true only for the text true, in any case; a missing parameter
			// gives false.
			enabled = Boolean.parseBoolean(config.getInitParameter(ENABLE_LOGGING_PARAM));
			if (enabled) {
				// Verify log directory exists or make it.
				File f = new File(logDirectory);
				if (!f.exists()) {
					// mkdir creates only the last path element, and its result is ignored. If a
					// parent directory is missing, opening the file then fails.
					f.mkdir();
				}

				try {
					// The append flag is false, so each new logger truncates any existing log
					// file.
					writer = new FileWriter(logDirectory + "/" + logFileSuffix, false);
				} catch (IOException ex) {
					// If the file cannot be opened, logging is switched off and no exception is
					// thrown.
					enabled = false;
				}
			}
		}
	}

}
