package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.util.List;

/**
 * Interface with callback to perform action before the test method or after a test method or both around the whole
 * resource management.
 * 
 * Action perform after a test (e.g. closing connection) may have timing advances:
 * the execution start immediately after the test and not final before the next-test.  
 * 
 * @param <T> the generic type to pass to the {@link ResourceManager#init(TestInfo)} as return type.
 */
public interface ResourceManagerWithTestResultObserver<T> extends ResourceManager<T> {
    
    /**
     * Callback most useful with the {@link ResourceForReuse} feature. 
     * The action executed in this callback is not user visible
     * because it is executed directly after the test and not before the next one.
     * 
     * @param currentState the resource used by the test (may be null if no resource manager is configured)
     * @param testHistorie the previous test executed including there results
     * @param testClass the current test class instance
     */
    public void afterTest(T currentState, final List<TestResult> testHistorie, final Object testClass);

}
