/*
 * Runs one test class through the JUnit Platform Launcher and returns the summary listener after
 * execution has finished. assertFailureCount then compares the failure total and uses the printed
 * failures as the assertion message.
 */
package de.quabenix.junit.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Assertions;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;

/**
 * Runs a test class through the JUnit Platform Launcher.
 */
public final class Junit5Runner {

	private Junit5Runner() {
	}

	public static SummaryGeneratingListener runTests(final Class<?> testClass) {
		final SummaryGeneratingListener listener = new SummaryGeneratingListener();
		// The request selects only the given class; execute returns after all its tests have run.
		LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request().selectors(DiscoverySelectors.selectClass(testClass)).build(), listener);
		return listener;
	}

	public static void assertFailureCount(final int expected, final SummaryGeneratingListener result) {
		final StringWriter failures = new StringWriter();
		// Each failure is printed with at most ten stack trace lines, and that text appears only
		// when the count does not match.
		result.getSummary().printFailuresTo(new PrintWriter(failures), 10);
		Assertions.assertEquals(expected, result.getSummary().getTotalFailureCount(), failures.toString());
	}
}
