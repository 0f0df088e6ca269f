package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found is accepted for repair, rejected, or left to the
 * repair options' rules.
 */
public enum ProblemAction {
	/**
	 * DEFAULT defers to the repair options; ACCEPT and REJECT decide outright.
	 */
	DEFAULT, ACCEPT, REJECT
}
