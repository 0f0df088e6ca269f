/*
 * Registers three fake printers with the Java print service lookup. It then checks the names
 * PrintController.listPrinters returns with no filter and with a comma-separated filter of exact
 * and wildcard names.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrintControllerTest {
	static PrintService printer(String name) {
		// The dynamic proxy answers only getName, toString, hashCode and equals, and every other
		// method returns null. Callers may use only those four or methods returning objects, since
		// null cannot be unboxed to a primitive.
		return (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class<?>[] { PrintService.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getName", "toString" -> name;
				case "hashCode" -> name.hashCode();
				// Identity equality keeps each fake printer distinct.
				case "equals" -> proxy == args[0];
				default -> null;
				});
	}

	@BeforeAll
	static void printers() {
		PrintService[] services = { printer("HP LaserJet"), printer("Office PDF Writer"), printer("Canon") };
		// Registered once before the tests, so later lookups see these three services.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			@Override
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return services;
			}

			@Override
			public PrintService[] getPrintServices() {
				return services;
			}

			@Override
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}

			@Override
			public PrintService getDefaultPrintService() {
				return services[0];
			}
		});
	}

	@Test
	void listsAllPrintersWithoutFilter() {
		List<String> printers = Arrays.asList(PrintController.listPrinters(null));
		// containsAll rather than equality, because the machine's real printers may be listed too.
		assertTrue(printers.containsAll(List.of("HP LaserJet", "Office PDF Writer", "Canon")), printers.toString());
	}

	@Test
	void leavesOutPrintersByExactOrWildcardName() {
		// The test expects "canon" to remove Canon, so exact names match regardless of case; *PDF*
		// removes Office PDF Writer, and HP LaserJet stays.
		List<String> printers = Arrays.asList(PrintController.listPrinters("canon,*PDF*"));
		assertTrue(printers.contains("HP LaserJet"), printers.toString());
		assertFalse(printers.contains("Office PDF Writer"), printers.toString());
		assertFalse(printers.contains("Canon"), printers.toString());
	}
}
