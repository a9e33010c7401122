/*
 * Runs the rule-equipped scenario class through the JUnit 5 launcher and checks with jMock the
 * exact order of statefull lifecycle callbacks and the scenario's own annotated methods. The
 * expectations demand five test executions from three methods: testA once, then testB twice and
 * testC twice, each one adding one entry to the history handed to the callbacks. Mocks reach the
 * scenario through its static fields, set before each test because the launcher builds the
 * scenario instances. The run must end with exactly two reported failures.
 */
package de.quabenix.junit.statefullextension;

import de.quabenix.junit.statefullextension.integrationtestscenario.ScenarioForStatefullTestLifeCycleWithRule;
import de.quabenix.junit.util.IsListWithSize;
import de.quabenix.junit.util.Junit5Runner;
import de.quabenix.junit.util.JunitCoreCallback;
import de.quabenix.junit.util.TestMethodMatcher;

import java.lang.reflect.Method;
import java.util.List;

import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.Sequence;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;

/**
 * Integrationtest
 */
public class StatefullTestExtensionRunnerWithRuleIntegrationTest {

    /**
     * The Mockery owns both mocks and the sequence; JUnit 5 creates a fresh instance per test by
     * default, so every run starts with new expectations.
     */
    private Mockery context = new Mockery();

    private final StatefullTestLifeCycle statefullTestLifeCycleCallback = context.mock(StatefullTestLifeCycle.class);
    /** This Mock is called back in the inspection of the Unit Test class. */
    private final JunitCoreCallback junitCoreCallback = context.mock(JunitCoreCallback.class);

    /**
     * Only expectations directly followed by inSequence(sequence) are ordered by this sequence.
     */
    private final Sequence sequence = context.sequence("lifeCycle");

    /**
     * Reflected handles compared by TestMethodMatcher against the TestInfo passed to beforeEach,
     * to prove which scenario test runs next.
     */
    private Method methodTestA;
    private Method methodTestB;
    private Method methodTestC;

    /**
     * bevor each test set the mocks in the scenario class.
     */
    @BeforeEach
    public void injectMocksInTestClass() {
        // The scenario has no other way to reach these mocks, since its instances are created by
        // the launcher.
        ScenarioForStatefullTestLifeCycleWithRule.statefullTestLifeCycleCallback = this.statefullTestLifeCycleCallback;
        ScenarioForStatefullTestLifeCycleWithRule.testSequenceCallback = this.junitCoreCallback;
    }

    @BeforeEach
    public void setMethodValues() throws SecurityException, NoSuchMethodException {
        // getMethod finds only public methods; a renamed scenario test makes setup throw
        // NoSuchMethodException.
        this.methodTestA = ScenarioForStatefullTestLifeCycleWithRule.class.getMethod("testA");
        this.methodTestB = ScenarioForStatefullTestLifeCycleWithRule.class.getMethod("testB");
        this.methodTestC = ScenarioForStatefullTestLifeCycleWithRule.class.getMethod("testC");
    }

    @Test
    public void testLifeCycle() {

        context.checking(new Expectations() {
            {
                oneOf(statefullTestLifeCycleCallback).beforeAll();
                inSequence(sequence);

                /* JUnit run the beforeAll method only once (not once for each test)
                 * I Assume the same is true for the afterAll method
                 * 
                 * 
                 * junit5 runs the @AfterEach method before the afterEach method of the StatefullTestLifeCycle is executed.
                 */

                oneOf(junitCoreCallback).beforeAllAnnotation();
                inSequence(sequence);

                oneOf(statefullTestLifeCycleCallback).beforeEach(with(TestMethodMatcher.testMethodEquals(methodTestA)), //first test is testA()
                        with(IsListWithSize.isEmpty(TestResult.class)), //no Tests have been executed 
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // Within each test block only afterEachAnnotation is sequenced, so
                // beforeEachAnnotation and the test call are checked for count but not for
                // position.
                oneOf(junitCoreCallback).beforeEachAnnotation();
                oneOf(junitCoreCallback).testA();
                oneOf(junitCoreCallback).afterEachAnnotation();
                inSequence(sequence);

                oneOf(statefullTestLifeCycleCallback).afterEach(with(IsListWithSize.hasSize(1, TestResult.class)), //after testA() has been run
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // testB is first announced with the 1 result left by testA.
                oneOf(statefullTestLifeCycleCallback).beforeEach(with(TestMethodMatcher.testMethodEquals(methodTestB)), //after testA() has been run
                        with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                oneOf(junitCoreCallback).beforeEachAnnotation();
                oneOf(junitCoreCallback).testB();
                oneOf(junitCoreCallback).afterEachAnnotation();
                inSequence(sequence);

                oneOf(statefullTestLifeCycleCallback).afterEach(with(IsListWithSize.hasSize(2, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // A second beforeEach for testB sees 2 results, so a repeated execution is
                // recorded as its own history entry instead of replacing the earlier one.
                oneOf(statefullTestLifeCycleCallback).beforeEach(with(TestMethodMatcher.testMethodEquals(methodTestB)),
                        with(IsListWithSize.hasSize(2, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                oneOf(junitCoreCallback).beforeEachAnnotation();
                oneOf(junitCoreCallback).testB();
                oneOf(junitCoreCallback).afterEachAnnotation();
                inSequence(sequence);

                oneOf(statefullTestLifeCycleCallback).afterEach(with(IsListWithSize.hasSize(3, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // testC starts with 3 results: testA once plus both testB executions.
                oneOf(statefullTestLifeCycleCallback).beforeEach(with(TestMethodMatcher.testMethodEquals(methodTestC)),
                        with(IsListWithSize.hasSize(3, TestResult.class)), with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                oneOf(junitCoreCallback).beforeEachAnnotation();
                oneOf(junitCoreCallback).testC();
                oneOf(junitCoreCallback).afterEachAnnotation();
                inSequence(sequence);

                oneOf(statefullTestLifeCycleCallback).afterEach(with(IsListWithSize.hasSize(4, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // The repeated testC sees 4 entries, again one per execution, not one per method.
                oneOf(statefullTestLifeCycleCallback).beforeEach(with(TestMethodMatcher.testMethodEquals(methodTestC)),
                        with(IsListWithSize.hasSize(4, TestResult.class)),
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                oneOf(junitCoreCallback).beforeEachAnnotation();
                oneOf(junitCoreCallback).testC();
                oneOf(junitCoreCallback).afterEachAnnotation();
                inSequence(sequence);

                // 5 entries after the last execution, although the scenario declares only three
                // test methods.
                oneOf(statefullTestLifeCycleCallback).afterEach(with(IsListWithSize.hasSize(5, TestResult.class)), //after all tests has been run
                        with(any(ScenarioForStatefullTestLifeCycleWithRule.class)));
                inSequence(sequence);

                // afterAll is not sequenced here either, so only its single occurrence is
                // verified.
                oneOf(statefullTestLifeCycleCallback).afterAll();
                oneOf(junitCoreCallback).afterAllAnnotation();
                inSequence(sequence);

            }

        });

        SummaryGeneratingListener result = Junit5Runner.runTests(ScenarioForStatefullTestLifeCycleWithRule.class);

        // Verifying the mocks before the failure count makes a missing or misordered callback the
        // first reported problem.
        context.assertIsSatisfied();

        // Exactly 2 failures are expected from the five executions of this scenario.
        Junit5Runner.assertFailureCount(2, result);

        context.assertIsSatisfied();

    }
}
