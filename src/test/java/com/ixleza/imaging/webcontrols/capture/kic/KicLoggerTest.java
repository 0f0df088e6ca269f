/*
 * Checks that KicLogger, configured only through servlet init parameters, writes timestamped INFO
 * and ERROR lines into a single file in the configured directory. It also checks that the logger
 * writes nothing unless logging is enabled. In both tests dispose is called before the directory
 * is inspected.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KicLoggerTest {

	/**
	 * This is a ServletConfig backed by a map. It has the fixed name "capture" and a null servlet
	 * context, so the logger only receives the init parameters.
	 */
	private static ServletConfig config(Map<String, String> params) {
		return new ServletConfig() {
			public String getServletName() {
				return "capture";
			}

			public ServletContext getServletContext() {
				return null;
			}

			public String getInitParameter(String name) {
				return params.get(name);
			}

			public Enumeration<String> getInitParameterNames() {
				return Collections.enumeration(params.keySet());
			}
		};
	}

	@Test
	void anEnabledLoggerWritesMessagesAndExceptionsToItsFile(@TempDir Path dir) throws Exception {
		// The "logs" directory does not exist yet, so the assertions show the logger creates it.
		Path logDir = dir.resolve("logs");
		Map<String, String> params = new HashMap<String, String>();
		params.put("logDirectory", logDir.toString());
		params.put("enableLogging", "true");
		KicLogger logger = new KicLogger(config(params));
		logger.writeToAppLog("batch 7 imported");
		logger.writeException(new Exception("no connection", new Exception("refused")), "importDocument");
		// Calling dispose before reading makes sure the written lines have reached the file.
		logger.dispose();

		File[] files = logDir.toFile().listFiles();
		assertTrue(files != null && files.length == 1);
		String log = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		// Each line is a "yyyy-MM-dd HH:mm:ss" timestamp, the level and the text. For an exception
		// the text is the given name, a colon, the exception's message, then "Cause:" with the
		// cause's message.
		assertTrue(log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INFO batch 7 imported\n"
				+ "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ERROR importDocument: no connection Cause: refused\n"), log);
	}

	@Test
	void aLoggerNotEnabledWritesNothing(@TempDir Path dir) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("logDirectory", dir.toString());
		// Without "enableLogging" the logger is disabled even though a directory is given.
		KicLogger logger = new KicLogger(config(params));
		logger.writeToAppLog("ignored");
		logger.dispose();
		assertFalse(dir.toFile().list().length > 0);
	}
}
