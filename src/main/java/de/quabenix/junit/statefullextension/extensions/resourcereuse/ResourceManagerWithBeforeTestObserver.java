package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Interface with callback to perform action before the test method (and possible associated {@link RequiresNewResource})
 * are executed. 
 * 
 * @param <T> the generic type to pass to the {@link ResourceManager#init(TestInfo)} as return type.
 */
public interface ResourceManagerWithBeforeTestObserver<T> extends ResourceManager<T> {

    /**
     * Callback before {@link #reuseAfterSuccess(Object, TestInfo, List, Object)} or {@link #reuseAfterFail(Object, TestInfo, List, Object)}
     * and before a new resource is created.
     * 
     * @param currentState the resource of the last test-run  
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testHistorie the previous test executed including there results
     * @param testClass the current test class instance
     */
    public void beforeEachTestBeforeResourceHandling(final T currentState, final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass);

    /**
     * Callback after {@link #reuseAfterSuccess(Object, TestInfo, List, Object)} or {@link #reuseAfterFail(Object, TestInfo, List, Object)}
     * or after a new resource is created.
     * 
     * @param currentState the resource of the new test-run 
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testHistorie the previous test executed including there results
     * @param testClass the current test class instance
     */
    public void beforeEachTestAfterResourceHandling(final T currentState, final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass);

}
