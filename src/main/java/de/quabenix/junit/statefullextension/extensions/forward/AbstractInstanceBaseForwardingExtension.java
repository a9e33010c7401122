/*
 * Fans each lifecycle callback out to a list of handlers that the constructor gathers once from
 * fields of the given class. Every callback walks that same list in order and passes its arguments
 * through unchanged, so all handlers see the same history and test instance. The only state kept
 * here is the list itself; any per-test state lives in the handlers.
 */
package de.quabenix.junit.statefullextension.extensions.forward;

import de.quabenix.junit.statefullextension.StatefullTestLifeCycle;
import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.util.AnnotationUtil;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.TestInfo;

/**
 * Extension class that is registered with an instance base extension and can be configured via
 * the field annotation <T>.
 *
 */
public class AbstractInstanceBaseForwardingExtension<T extends Annotation> implements StatefullTestLifeCycle {

    /**
     * Filled once and never reassigned; an empty list makes every callback a no-op.
     */
    private final List<StatefullTestLifeCycle> handlers;


    public AbstractInstanceBaseForwardingExtension(final Class<?> clazz, final Class<T> annotationClass) {
        this.handlers = scanForHandlers(clazz, annotationClass).collect(Collectors.toList());
    }


    @Override
    public void beforeAll() {
        for (final StatefullTestLifeCycle handler : this.handlers) {
            handler.beforeAll();
        }
    }

    @Override
    public void afterAll() {
        for (final StatefullTestLifeCycle handler : this.handlers) {
            handler.afterAll();
        }
    }

    @Override
    public void beforeEach(final TestInfo nextTestMethod, final List<TestResult> testHistorie, final Object testClass) {
        for (final StatefullTestLifeCycle handler : this.handlers) {
            handler.beforeEach(nextTestMethod, testHistorie, testClass);
        }
    }

    @Override
    public void afterEach(final List<TestResult> testHistorie, final Object testClass) {
        for (final StatefullTestLifeCycle handler : this.handlers) {
            handler.afterEach(testHistorie, testClass);
        }
    }

    /**
     * Keeps only fields that pass both AnnotationUtil filters, then maps each with a null target
     * instance, which fits static fields only.
     */
    private Stream<StatefullTestLifeCycle> scanForHandlers(final Class<?> clazz, final Class<T> annotationClass) {
        return AnnotationUtil.scanForFields(clazz)
            .filter(AnnotationUtil.hasAnnotation(annotationClass))
            .filter(AnnotationUtil.isStatic())
            .map(AnnotationUtil.toValue(null, StatefullTestLifeCycle.class));
    }
}
