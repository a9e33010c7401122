package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Wrapper class for holding the resource field, the saved resource and its resource manager.
 */
public class ResourceConnector {

    /** The field that stored the resource configured using {@link ResourceForReuse}. */
    private Field resourceField;

    /**
     * The resource cached for reuse between test-runs; the value must be reset
     * to the test-instance on perpetration of the next run (= 'beforeEach).
     */
    private Object savedResource;

    /**
     * Typed as Object so one connector can hold any resource type; casts to the manager are
     * unchecked.
     */
    private ResourceManager<Object> resourceManager;

    /**
     * The field must be accessible for get and set, otherwise each access throws
     * IllegalStateException.
     */
    public ResourceConnector(final Field resourceField, final ResourceManager<Object> resourceManager) {
        this.resourceField = resourceField;
        this.resourceManager = resourceManager;
    }

    public Field getResourceField() {
        return this.resourceField;
    }

    public ResourceManager<Object> getResourceManager() {
        return this.resourceManager;
    }

    /**
     * Wraps the checked reflection exception so lifecycle callbacks need not declare it.
     */
    protected Object getResource(final Object target) {
        try {
            return this.resourceField.get(target);
        } catch (final IllegalAccessException ex) {
            //exception may be minimized by checks before
            throw new IllegalStateException("Unexpected reflection exception while get value from field: " + this.resourceField, ex); //$NON-NLS-1$
        }
    }

    protected void setResource(final Object target, final Object value) {
        try {
            this.resourceField.set(target, value);
        } catch (final IllegalAccessException ex) {
            //exception may be minimized by checks before
            throw new IllegalStateException("Unexpected reflection exception while set value to field: " + this.resourceField, ex); //$NON-NLS-1$
        }
    }

    protected Object getSavedResource() {
        return savedResource;
    }

    protected void setSavedResource(Object savedResource) {
        this.savedResource = savedResource;
    }

    /**
     * The new resource goes into the test instance and is also kept as saved state for later reuse
     * or cleanup.
     */
    public void beforeFirstTest(final TestInfo nextTestMethod, final Object testClass) {
        final Object resource = this.resourceManager.init(nextTestMethod, testClass);
        setResource(testClass, resource);
        this.savedResource = resource;
    }

    /**
     * The manager's return value replaces the saved state, so returning null drops the resource.
     */
    public void clenup() {
        this.savedResource = this.resourceManager.cleanup(this.savedResource);
    }

    /**
     * The result becomes the saved state and is written back into the field, because the next test
     * may run on a new instance.
     */
    public void reuseAfterSuccess(final TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass) {
        this.savedResource = this.resourceManager.reuseAfterSuccess(this.savedResource, nextTestMethod, testHistory, testClass);
        setResource(testClass, this.savedResource);
    }

    public void reuseAfterFail(final TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass) {
        this.savedResource = this.resourceManager.reuseAfterFail(this.savedResource, nextTestMethod, testHistory, testClass);
        setResource(testClass, this.savedResource);
    }

    /**
     * After execution of one Test this method is invoked to get a copy of the
     * currently used resource for reuse when the next test is executed.
     * 
     * @param testHistorie
     *            the previous test executed
     * @param testClass
     *            the instance of the test class
     */
    public void saveResource(final List<TestResult> testHistorie, final Object testClass) {
        // Reads the field so a resource the test replaced is the one kept; the history is not
        // used.
        this.savedResource = getResource(testClass);
    }

    public void reinitialize(final TestInfo nextTestMethod, final List<TestResult> testHistory, final Object testClass) {
        this.savedResource = this.resourceManager.reinitialize(this.savedResource, nextTestMethod, testHistory, testClass);
        setResource(testClass, this.savedResource);
    }

    public void beforeEachTestBeforeResourceHandling(final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass) {
        // This observer is optional; managers without the interface are skipped.
        if (this.resourceManager instanceof ResourceManagerWithBeforeTestObserver<?>) {
            final ResourceManagerWithBeforeTestObserver<Object> observer = (ResourceManagerWithBeforeTestObserver<Object>) this.resourceManager;
            observer.beforeEachTestBeforeResourceHandling(this.savedResource, nextTestMethod, testHistorie, testClass);
        }
    }

    public void beforeEachTestAfterResourceHandling(final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass) {
        if (this.resourceManager instanceof ResourceManagerWithBeforeTestObserver<?>) {
            final ResourceManagerWithBeforeTestObserver<Object> observer = (ResourceManagerWithBeforeTestObserver<Object>) this.resourceManager;
            observer.beforeEachTestAfterResourceHandling(this.savedResource, nextTestMethod, testHistorie, testClass);
        }
    }

    /**
     * Passes the saved state, which is the field's current value only if saveResource ran first.
     */
    public void afterTest(final List<TestResult> testHistorie, final Object testClass) {
        if (this.resourceManager instanceof ResourceManagerWithTestResultObserver<?>) {
            final ResourceManagerWithTestResultObserver<Object> observer = (ResourceManagerWithTestResultObserver<Object>) this.resourceManager;
            observer.afterTest(this.savedResource, testHistorie, testClass);
        }
    }

}
