package com.ixleza.pdfdoc.generating.validation;

/**
 * What repairing a problem costs: how severe the change is, and what it does.
 */
public class PdfRepairConsequences {
	/**
	 * How far a repair changes what the document shows.
	 */
	public enum Severity {
		BENIGN, MINOR, SERIOUS;

		public boolean isMoreSevereThan(Severity other) {
			return compareTo(other) > 0;
		}
	}

	private final Severity severity;
	private final String description;

	private PdfRepairConsequences(Severity severity, String description) {
		this.severity = severity;
		this.description = description;
	}

	public static PdfRepairConsequences benign(String description) {
		return new PdfRepairConsequences(Severity.BENIGN, description);
	}

	public static PdfRepairConsequences minor(String description) {
		return new PdfRepairConsequences(Severity.MINOR, description);
	}

	public static PdfRepairConsequences serious(String description) {
		return new PdfRepairConsequences(Severity.SERIOUS, description);
	}

	public final Severity getSeverity() {
		return severity;
	}

	public final String getDescription() {
		return description;
	}
}
