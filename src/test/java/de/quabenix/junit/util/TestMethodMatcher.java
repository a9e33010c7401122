/*
 * Hamcrest matcher that accepts a TestInfo only when its test method equals the given Method.
 */
package de.quabenix.junit.util;

import java.lang.reflect.Method;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;
import org.junit.jupiter.api.TestInfo;

/**
 * Matcher for a {@link TestInfo} of a test method.
 */
public final class TestMethodMatcher {

	private TestMethodMatcher() {
	}

	public static Matcher<TestInfo> testMethodEquals(final Method method) {
		return new TypeSafeMatcher<TestInfo>() {

			@Override
			protected boolean matchesSafely(final TestInfo testInfo) {
				// A TestInfo without a method, such as one for a class, never matches.
				return testInfo.getTestMethod().map(method::equals).orElse(false);
			}

			@Override
			public void describeTo(final Description description) {
				description.appendText("TestInfo of the test method ").appendValue(method);
			}
		};
	}
}
