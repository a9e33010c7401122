package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.util.List;

/**
 * @param <T> the generic type to pass to the {@link ResourceManager#init(TestInfo)} as return type.
 * @deprecated use {@link ResourceManagerWithTestResultObserver}.
 */
@Deprecated
public interface ResouceManagerWithTestResultObserver<T> extends ResourceManagerWithTestResultObserver<T>{

    /**
     * Same signature as the parent, so one afterTest implementation serves both interfaces.
     */
    @Override
    void afterTest(T currentState, final List<TestResult> testHistorie, final Object testClass);
}
