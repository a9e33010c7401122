package de.quabenix.junit.util;

/**
 * Small callback interface to log state of JUnit
 *
 */
public interface JunitCoreCallback {

	/**
	 * Called before all annotation.
	 */
	void beforeAllAnnotation();

	/**
	 * Called after all annotation.
	 */
	void afterAllAnnotation();

	/**
	 * Called before each annotation.
	 */
	void beforeEachAnnotation();

	/**
	 * Called after each annotation.
	 */
	void afterEachAnnotation();

	/**
	 * Called when testA is run.
	 */
	void testA();

	/**
	 * Called when testB is run.
	 */
	void testB();

	/**
	 * Called when test C is run.
	 */
	void testC();

}
