/*
 * Pairs each public field marked with ResourceForReuse with a ResourceManager, then drives each
 * pair as a ResourceConnector through the test run. Before each test, a connector gets a
 * before-handling hook, then exactly one of first-test setup, reinitialize, reuse after failure or
 * reuse after success, then an after-handling hook. The choice depends on the last entry in the
 * history. After each test a connector saves and then gets afterTest, and afterAll cleans up every
 * connector. Connectors are handled one at a time, so all hooks for one field finish before the
 * next field's hooks start.
 */
package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.StatefullTestLifeCycle;
import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.util.AnnotationUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.TestInfo;

/**
 * Extension that reuses the resources of all {@link ResourceForReuse} fields of the test class between tests.
 */
public class ResourceReuseExtension implements StatefullTestLifeCycle {

    private final List<ResourceConnector> resourceConnectors;

    /**
     * scanForFields returns only public fields, so a non-public annotated field gets no connector.
     * All managers are created here, when the extension is constructed, not when tests run.
     */
    public ResourceReuseExtension(final Class<?> testClass) {
        this(AnnotationUtil.scanForFields(testClass)
            .filter(AnnotationUtil.hasAnnotation(ResourceForReuse.class))
            .map(field -> new ResourceConnector(field, createResourceManager(testClass, field)))
            .collect(Collectors.toList()));
    }

    public ResourceReuseExtension(final List<ResourceConnector> resourceConnectors) {
        this.resourceConnectors = resourceConnectors;
    }

    public List<ResourceConnector> getResourceConnectors() {
        return this.resourceConnectors;
    }

    @SuppressWarnings("unchecked")
    private static ResourceManager<Object> createResourceManager(final Class<?> testClass, final Field field) {
        // The result is non-null here because the constructor's filter passes only fields carrying
        // the annotation.
        final Class<? extends ResourceManager<?>> resourceManagerClass = AnnotationUtil
            .findOneMetaAnnotation(ResourceForReuse.class, field.getAnnotations()).resourceManagerClass();
        try {
            // When no manager class is given, the manager is read from a public static field of
            // the test class named after the field, for example reusedResource gives
            // reusedResourceResourceManager. get(null) needs that field to be static.
            if (resourceManagerClass == ResourceForReuse.NoResouceManager.class) {
                return (ResourceManager<Object>) testClass.getField(field.getName() + "ResourceManager").get(null); //$NON-NLS-1$
            }
            try {
                // A constructor taking the test class is tried first; only if it does not exist is
                // the no-argument constructor used.
                return (ResourceManager<Object>) resourceManagerClass.getConstructor(Class.class).newInstance(testClass);
            } catch (final NoSuchMethodException ex) {
                return (ResourceManager<Object>) resourceManagerClass.getConstructor().newInstance();
            }
        } catch (final ReflectiveOperationException ex) {
            // Any other reflective failure, including a missing named field, is wrapped with the
            // field in the message.
            throw new ResourceReuseException("No resource manager for the field: " + field, ex); //$NON-NLS-1$
        }
    }

    @Override
    public void beforeAll() {
        //nothing to do: the resources are created before the first test
    }

    @Override
    public void afterAll() {
        for (final ResourceConnector connector : this.resourceConnectors) {
            connector.clenup();
        }
    }

    @Override
    public void beforeEach(final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass) {
        for (final ResourceConnector connector : this.resourceConnectors) {
            connector.beforeEachTestBeforeResourceHandling(nextTestMethod, testHistorie, testClass);
            // An empty history means this is the first test of the run.
            if (testHistorie.isEmpty()) {
                connector.beforeFirstTest(nextTestMethod, testClass);
            } else {
                final TestResult lastTest = testHistorie.get(testHistorie.size() - 1);
                // Reinitializing takes priority over the failure check. For example, if the
                // previous test failed and is marked DirtysResource, reinitialize is called, not
                // reuseAfterFail. RequiresNewResource is checked on the next test, and
                // DirtysResource on the previous one.
                if (isAnnotated(nextTestMethod, RequiresNewResource.class) || isAnnotated(lastTest.getMethod(), DirtysResource.class)) {
                    connector.reinitialize(nextTestMethod, testHistorie, testClass);
                } else if (lastTest.isFailure()) {
                    connector.reuseAfterFail(nextTestMethod, testHistorie, testClass);
                } else {
                    connector.reuseAfterSuccess(nextTestMethod, testHistorie, testClass);
                }
            }
            connector.beforeEachTestAfterResourceHandling(nextTestMethod, testHistorie, testClass);
        }
    }

    @Override
    public void afterEach(final List<TestResult> testHistorie, final Object testClass) {
        for (final ResourceConnector connector : this.resourceConnectors) {
            // Saving happens before afterTest for each connector.
            connector.saveResource(testHistorie, testClass);
            connector.afterTest(testHistorie, testClass);
        }
    }

    /**
     * A TestInfo without a method counts as not annotated.
     */
    private static boolean isAnnotated(final TestInfo testMethod, final Class<? extends Annotation> annotationClass) {
        return testMethod.getTestMethod().map(method -> method.isAnnotationPresent(annotationClass)).orElse(false);
    }
}
