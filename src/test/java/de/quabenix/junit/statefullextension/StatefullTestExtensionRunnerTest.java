/*
 * Unit tests for how Junit5StatefullTestExtension builds its lifecycle extensions from a test
 * class and what history it hands to them. One test reads extensions declared through
 * meta-annotations, one checks that an extension class that cannot be instantiated is rejected in
 * the constructor, and one runs a nested class with a recording extension to inspect the histories
 * passed to beforeEach.
 */
package de.quabenix.junit.statefullextension;

import de.quabenix.junit.statefullextension.extensions.forward.ForwardingExtension;
import de.quabenix.junit.statefullextension.extensions.forward.InstanceBaseForwardingExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReuseExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReusingExtension;
import de.quabenix.junit.util.Junit5Runner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.hamcrest.core.IsInstanceOf;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.extension.RegisterExtension;

public class StatefullTestExtensionRunnerTest {

    @Test
    public void testMetaAnnotation() {
        // Building the runner from the class is enough to resolve its extensions; no test is
        // executed here.
        Junit5StatefullTestExtension runner = new Junit5StatefullTestExtension(ClassWithMetaAnnotations.class);

        List<StatefullTestLifeCycle> extensions = runner.getExtensions();

        // Matchers.contains requires exactly these two extensions in this order, matching the
        // order of the annotations on the class.
        MatcherAssert.assertThat(extensions,
                Matchers.contains(IsInstanceOf.instanceOf(InstanceBaseForwardingExtension.class),
                        IsInstanceOf.instanceOf(ResourceReuseExtension.class)));
    }

    @ForwardingExtension
    @ResourceReusingExtension
    public static class ClassWithMetaAnnotations {
        @Test
        public void testDummy() {

        }
    }

    @Test
    public void testExtensionThatCannotBeCreated() {
        // The abstract extension cannot be instantiated, and the failure must surface as
        // IllegalStateException while constructing the runner.
        IllegalStateException exception = Assertions.assertThrows(IllegalStateException.class,
                () -> new Junit5StatefullTestExtension(ClassWithNotCreatableExtension.class));

        // The message must name the offending extension class so the failing annotation can be
        // located.
        MatcherAssert.assertThat(exception.getMessage(), Matchers.containsString(NotCreatableExtension.class.getName()));
    }

    @StatefullTestExtension(NotCreatableExtension.class)
    public static class ClassWithNotCreatableExtension {
    }

    public abstract static class NotCreatableExtension implements StatefullTestLifeCycle {
    }

    @Test
    public void testHistoryKeepsOnlyEarlierResults() {
        // HISTORIES is static and survives between tests, so it is cleared before the run.
        HistoryRecordingExtension.HISTORIES.clear();
        Junit5Runner.assertFailureCount(0, Junit5Runner.runTests(ClassWithHistoryRecordingExtension.class));

        // Sizes [0, 1]: testA sees no earlier results and testB sees one. They are read only after
        // the whole run, so the assertion also requires that a handed-out list not grow
        // afterwards.
        Assertions.assertEquals(Arrays.asList(0, 1),
                HistoryRecordingExtension.HISTORIES.stream().map(List::size).collect(Collectors.toList()));
    }

    @StatefullTestExtension(HistoryRecordingExtension.class)
    public static class ClassWithHistoryRecordingExtension {
        @RegisterExtension
        public static Junit5StatefullTestExtension statefullTestExtension = new Junit5StatefullTestExtension(ClassWithHistoryRecordingExtension.class);

        @Test
        public void testA() {
        }

        @Test
        public void testB() {
        }
    }

    /** keeps each history handed to beforeEach. */
    public static class HistoryRecordingExtension implements StatefullTestLifeCycle {
        /**
         * Static because the outer test reads it after the launcher run, which has no direct
         * reference to the extension instance.
         */
        static final List<List<TestResult>> HISTORIES = new ArrayList<>();

        public HistoryRecordingExtension(final Class<?> testClass) {
        }

        @Override
        public void beforeAll() {
        }

        @Override
        public void afterAll() {
        }

        @Override
        public void beforeEach(final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass) {
            // Keeps the list object as received, so its size at assertion time reflects whatever
            // that list holds after the run.
            HISTORIES.add(testHistorie);
        }

        @Override
        public void afterEach(final List<TestResult> testHistorie, final Object testClass) {
        }
    }

}
