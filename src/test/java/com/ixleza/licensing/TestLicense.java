package com.ixleza.licensing;

import static net.bytebuddy.matcher.ElementMatchers.named;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.FixedValue;
import net.bytebuddy.implementation.StubMethod;

/**
 * Test-only: lets this test JVM, on every thread, run code that sits behind the products' licence
 * checks, by redefining {@link LicenseValidator}'s answers. Nothing outside the tests can reach it.
 */
public final class TestLicense {
	private TestLicense() {
	}

	/**
	 * The two boolean methods answer true and the two throwing methods do nothing; the agent is
	 * installed first because the reloading strategy uses it.
	 */
	public static synchronized void grant() {
		ByteBuddyAgent.install();
		new ByteBuddy().redefine(LicenseValidator.class)
				.method(named("byPassJarSignCheck").or(named("isLicensed"))).intercept(FixedValue.value(true))
				.method(named("throwIfNotLicensed").or(named("acquireLicense"))).intercept(StubMethod.INSTANCE)
				.make().load(LicenseValidator.class.getClassLoader(), ClassReloadingStrategy.fromInstalledAgent());
	}

	/**
	 * Restores LicenseValidator from its class file; synchronized with grant so the two never
	 * redefine at once.
	 */
	public static synchronized void revoke() {
		ByteBuddyAgent.install();
		try {
			ClassReloadingStrategy.fromInstalledAgent().reset(LicenseValidator.class);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
