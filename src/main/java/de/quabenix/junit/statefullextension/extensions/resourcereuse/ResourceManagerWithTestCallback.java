package de.quabenix.junit.statefullextension.extensions.resourcereuse;

/**
 * Interface with callback to perform action before the test method or after a test method or both around the whole
 * resource management.
 * 
 * Action perform after a test (e.g. closing connection) may have timing advances:
 * the execution start immediately after the test and not final before the next-test.  
 * 
 * Action perform before a test (e.g. begin a transaction) may have timing disadvantage.
 * 
 * @param <T> the generic type to pass to the {@link ResourceManager#init(TestInfo)} as return type.
 */
public interface ResourceManagerWithTestCallback<T> extends ResourceManager<T>, ResourceManagerWithBeforeTestObserver<T>, ResourceManagerWithTestResultObserver<T> {
}
