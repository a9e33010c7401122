/*
 * Builds, for one test class, every lifecycle extension listed by StatefullTestExtension
 * annotations found on the class directly or through meta-annotations, then passes JUnit's four
 * callbacks on to them in list order. It also keeps a history of finished tests in run order.
 * afterEach appends the test that just ended before notifying the extensions, so beforeEach sees
 * only earlier tests, while afterEach sees the current test as the last entry. The history spans
 * tests only if the same instance gets every callback, which the PER_CLASS lifecycle in the usage
 * example provides.
 */
package de.quabenix.junit.statefullextension;

import de.quabenix.junit.statefullextension.util.AnnotationUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * JUnit 5 extension that drives all {@link StatefullTestLifeCycle} extensions configured
 * with {@link StatefullTestExtension} (directly or as meta-annotation) on the test class
 * and keeps the test history of the run.
 *
 * <pre>
 * <code>
 *     &#64;TestInstance(Lifecycle.PER_CLASS)
 *     &#64;ForwardingExtension
 *     public class MyTest {
 *         &#64;RegisterExtension
 *         public Junit5StatefullTestExtension statefullTestExtension = new Junit5StatefullTestExtension(MyTest.class);
 *         ...
 *     }
 * </code>
 * </pre>
 */
public class Junit5StatefullTestExtension implements BeforeAllCallback, BeforeEachCallback, AfterEachCallback, AfterAllCallback {

    /**
     * Filled once by the constructor in annotation order; that order is the order in which every
     * callback reaches the extensions.
     */
    private final List<StatefullTestLifeCycle> extensions = new ArrayList<>();

    /** the executed tests of this run with there results. */
    private final List<TestResult> testHistorie = new ArrayList<>();

    /**
     * Each listed class needs a public constructor taking a Class, which receives the test class.
     * A class listed twice is instantiated twice, since nothing removes duplicates.
     */
    public Junit5StatefullTestExtension(final Class<?> testClass) {
        for (final StatefullTestExtension annotation : AnnotationUtil.findAllMetaAnnotation(StatefullTestExtension.class, testClass.getAnnotations())) {
            for (final Class<? extends StatefullTestLifeCycle> extensionClass : annotation.value()) {
                try {
                    this.extensions.add(extensionClass.getConstructor(Class.class).newInstance(testClass));
                } catch (final ReflectiveOperationException ex) {
                    // A missing or failing constructor stops construction of this extension, so
                    // the test class's extension field cannot be initialized.
                    throw new IllegalStateException("Could not create the extension " + extensionClass.getName(), ex); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller alter which extensions
     * get callbacks.
     */
    public List<StatefullTestLifeCycle> getExtensions() {
        return this.extensions;
    }

    @Override
    public void beforeAll(final ExtensionContext context) {
        for (final StatefullTestLifeCycle extension : this.extensions) {
            extension.beforeAll();
        }
    }

    @Override
    public void beforeEach(final ExtensionContext context) {
        final TestInfo nextTestMethod = new ExtensionContextTestInfo(context);
        for (final StatefullTestLifeCycle extension : this.extensions) {
            // Each extension gets its own copy of the history, so one extension changing its list
            // cannot affect the others or the stored record. For the first test the copy is empty.
            extension.beforeEach(nextTestMethod, new ArrayList<>(this.testHistorie), context.getRequiredTestInstance());
        }
    }

    @Override
    public void afterEach(final ExtensionContext context) {
        // A test is recorded before the extensions run, so its outcome is the last entry they see;
        // an absent execution exception is stored as null.
        this.testHistorie.add(new TestResult(new ExtensionContextTestInfo(context), context.getExecutionException().orElse(null)));
        for (final StatefullTestLifeCycle extension : this.extensions) {
            extension.afterEach(new ArrayList<>(this.testHistorie), context.getRequiredTestInstance());
        }
    }

    @Override
    public void afterAll(final ExtensionContext context) {
        for (final StatefullTestLifeCycle extension : this.extensions) {
            extension.afterAll();
        }
    }

    /** {@link TestInfo} of the test described by an {@link ExtensionContext}. */
    private static final class ExtensionContextTestInfo implements TestInfo {

        private final ExtensionContext context;

        /**
         * Holds the context itself, so every getter reads from the context when it is called.
         */
        ExtensionContextTestInfo(final ExtensionContext context) {
            this.context = context;
        }

        @Override
        public String getDisplayName() {
            return this.context.getDisplayName();
        }

        @Override
        public Set<String> getTags() {
            return this.context.getTags();
        }

        @Override
        public Optional<Class<?>> getTestClass() {
            return this.context.getTestClass();
        }

        @Override
        public Optional<Method> getTestMethod() {
            return this.context.getTestMethod();
        }
    }
}
