package de.quabenix.junit.statefullextension;

import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Observer API for a junit test instance.
 * These method map nearly to the junit-5 lifecycle, 
 * but {@link #beforeEach(TestInfo, List, Object)} and
 * {@link #afterEach(List, Object)} add a test-history to the junit life cycle.
 *  
 * This extension are typically not created automatically by junit, 
 * so be aware to initialise the extension field by yourself!
 * 
 * This should be implemented with care because it do not determ the extension type
 * for the junit resolver mechanism.
 */
// TODO make extension implement junit resolver interface??
public interface StatefullTestLifeCycle {
    /** Callback that is invoked once before any test in the test class are executed (corresponds to junit {@link BeforeAll}).*/
    public void beforeAll();

    /** Callback that is invoked once after all test in the test class are executed (corresponds to junit {@link AfterAll}).*/
    public void afterAll();

    
    /**
     * Callback that is invoked before each test method (corresponds to the junit {@link BeforeEach} life cycle).
     * 
     * @param nextTestMethod the next test method that will be executed
     * @param testHistorie the previous test executed with there results
     * @param testClass the instance of the test class
     */
    public void beforeEach(TestInfo nextTestMethod, List<TestResult> testHistorie, Object testClass);

    /**
     * Callback that is invoked after each test method (corresponds to the junit {@link AfterEach} life cycle). 
     * 
     * @param testHistorie the previous test executed with there results include the currently executed test
     * @param testClass the instance of the test class
     */
    public void afterEach(List<TestResult> testHistorie, Object testClass);
}
