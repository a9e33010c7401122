package de.quabenix.junit.statefullextension;

import de.quabenix.junit.statefullextension.extensions.forward.ForwardingExtension;
import de.quabenix.junit.statefullextension.extensions.forward.InstanceBaseForwardingExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReuseExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReusingExtension;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.hamcrest.core.IsInstanceOf;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class StatefullTestExtensionRunnerTest {

    @Test
    public void testMetaAnnotation() {
        Junit5StatefullTestExtension runner = new Junit5StatefullTestExtension(ClassWithMetaAnnotations.class);

        List<StatefullTestLifeCycle> extensions = runner.getExtensions();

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
        IllegalStateException exception = Assertions.assertThrows(IllegalStateException.class,
                () -> new Junit5StatefullTestExtension(ClassWithNotCreatableExtension.class));

        MatcherAssert.assertThat(exception.getMessage(), Matchers.containsString(NotCreatableExtension.class.getName()));
    }

    @StatefullTestExtension(NotCreatableExtension.class)
    public static class ClassWithNotCreatableExtension {
    }

    public abstract static class NotCreatableExtension implements StatefullTestLifeCycle {
    }

}
