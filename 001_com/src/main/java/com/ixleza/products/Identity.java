package com.ixleza.products;

/**
 * Names a product for the licence validator: the product name, the assembly its licences list,
 * and its version.
 */
@AtalaInternal
public abstract class Identity {
	private final String name;
	private final String assembly;
	private final int[] version;

	protected Identity(String name, String assembly, int[] version) {
		this.name = name;
		this.assembly = assembly;
		this.version = version.clone();
	}

	public String getName() {
		return name;
	}

	public String getAssembly() {
		return assembly;
	}

	public int[] getVersion() {
		return version.clone();
	}
}
