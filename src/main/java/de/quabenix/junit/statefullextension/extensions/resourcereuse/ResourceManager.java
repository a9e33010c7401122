package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Interface used to decide's if the previous test resource can be reused for the next test method.
 * 
 * The state management is done using {@link StatefullTestExtension} thats keep an instance of this manager for each 
 * integrated extension.
 */
public interface ResourceManager<T> {

    /**
     * Create (=initialise) the resource.
     * 
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testClass the current test class instance
     * @return the resource to use
     */
    public T init(final TestInfo nextTestMethod, final Object testClass); //TODO call it initResource?? -> but here it makes no sense!
    
    
    /**
     * Called instead of {@link #reinitialize(Object, TestInfo, List, Object)} after 1+ successful tests 
     * to reuse the resource of the previous test.
     * 
     * @param currentState the resource previous test state
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testHistory the previous test executed including there results
     * @param testClass the current test class instance
     * @return the resource to use
     */
    public T reuseAfterSuccess(final T currentState, TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass);
    
    /**
     * Called instead of {@link #reinitialize(Object, TestInfo, List, Object)} after a failed test
     * to try to reuse the resource of the previous test (in the hope to cleanup so 
     * that the next test will succeed despite the previous test fail).
     * 
     * @param currentState the resource previous test state
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testHistory the previous test executed including there results
     * @param testClass the current test class instance
     * @return the resource to use
     */
    public T reuseAfterFail(final T currentState, TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass);
    
    /**
     * Called after all test were executed to clean up the resource.
     * 
     * @param currentState the resource previous test state
     * @return the resource to use
     */
    public T cleanup(final T currentState);
    
    /**
     * Called instead of {@link #reuseAfterSuccess(Object, TestInfo, List, Object)} or ({@link #reuseAfterFail(Object, TestInfo, List, Object)})
     * to re-create the resource for a new test execution because the previous state of the resource could not be reused.
     * 
     * @param currentState the current resource (that is configured to not be reused) 
     * @param nextTestMethod the test method that will be executed using the resource
     * @param testHistory the previous test executed including there results
     * @param testClass the current test class instance
     * @return the resource to use
     */
    public T reinitialize(final T currentState, TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass);

}
