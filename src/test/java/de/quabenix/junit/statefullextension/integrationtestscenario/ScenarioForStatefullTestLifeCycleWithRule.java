/*
 * Test class run by the integration tests with a mixed sequence: ordered by method name, testA
 * runs once, then both repetitions of testB, then both of testC. That gives five history entries
 * by the last afterEach. Each testC run reports to testSequenceCallback before failing, so the
 * history ends with two failed entries, and the forwarded lifecycle calls can be checked for both
 * success and failure.
 */
package de.quabenix.junit.statefullextension.integrationtestscenario;

import de.quabenix.junit.statefullextension.Junit5StatefullTestExtension;
import de.quabenix.junit.statefullextension.StatefullTestLifeCycle;
import de.quabenix.junit.statefullextension.extensions.forward.Forward;
import de.quabenix.junit.statefullextension.extensions.forward.ForwardingExtension;
import de.quabenix.junit.util.JunitCoreCallback;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.RepeatedTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestInstance.Lifecycle;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Test scenario run by the integration tests with repeated tests: testA once, testB and the failing testC twice.
 */
@ForwardingExtension
@TestInstance(Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.MethodName.class)
public class ScenarioForStatefullTestLifeCycleWithRule {

    /**
     * Public and static, so the integration test can set a mock before the run.
     */
    @Forward
    public static StatefullTestLifeCycle statefullTestLifeCycleCallback;

    /**
     * Receives every lifecycle and test call in the order JUnit makes them.
     */
    public static JunitCoreCallback testSequenceCallback;

    @RegisterExtension
    public Junit5StatefullTestExtension statefullTestExtension = new Junit5StatefullTestExtension(ScenarioForStatefullTestLifeCycleWithRule.class);

    @BeforeAll
    public void beforeAll() {
        testSequenceCallback.beforeAllAnnotation();
    }

    @BeforeEach
    public void beforeEach() {
        testSequenceCallback.beforeEachAnnotation();
    }

    @AfterEach
    public void afterEach() {
        testSequenceCallback.afterEachAnnotation();
    }

    @AfterAll
    public void afterAll() {
        testSequenceCallback.afterAllAnnotation();
    }

    @Test
    public void testA() {
        testSequenceCallback.testA();
    }

    /**
     * The two repetitions are separate tests, so the history gains two consecutive entries for
     * testB.
     */
    @RepeatedTest(2)
    public void testB() {
        testSequenceCallback.testB();
    }

    /**
     * Both repetitions fail, so the run reports two failures and the history records an exception
     * for each.
     */
    @RepeatedTest(2)
    public void testC() {
        testSequenceCallback.testC();
        // Called after the callback, so the call is recorded even though the test then fails.
        Assertions.fail("testC fails on purpose"); //$NON-NLS-1$
    }
}
