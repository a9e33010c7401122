/*
 * Checks, with jMock, the order and arguments of every lifecycle call that the resource-reuse
 * extension makes on a ResourceManagerWithTestCallback while JUnit 5 runs ScenarioWithOneResource
 * with two tests. Each test method installs two mocks into the scenario's static fields and
 * declares the expected calls. It then runs the scenario through Junit5Runner, asserts that all
 * expectations were met and checks the failure count. The three cases differ only in which
 * scenario test throws, and therefore whether reuseAfterSuccess or reuseAfterFail must be chosen
 * for the second test.
 */
package de.quabenix.junit.statefullextension.extension.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.extension.resourcereuse.integrationtestscenario.ScenarioWithOneResource;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManagerWithTestCallback;
import de.quabenix.junit.util.IsListWithSize;
import de.quabenix.junit.util.Junit5Runner;
import de.quabenix.junit.util.JunitCoreCallback;

import java.util.List;

import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.Sequence;
import org.jmock.junit5.JUnit5Mockery;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;

/**
 * Expectations are verified explicitly through context.assertIsSatisfied() in each test method.
 */
@ExtendWith(JUnit5Mockery.class)
public class ResourceManagerWithTestCallbackTest {

    /**
     * Owns both mocks and the sequence. JUnit Jupiter creates a new instance for each test method
     * by default, so every method starts with fresh mocks and no leftover expectations.
     */
    private Mockery context = new Mockery();
    /**
     * The mock is created from the raw class, so its generic resource type is fixed only by the
     * field declaration.
     */
    private final ResourceManagerWithTestCallback<Object> resourceLifeCycleMock = context
            .mock(ResourceManagerWithTestCallback.class);
    private final JunitCoreCallback testSequenceCallback = context.mock(JunitCoreCallback.class);

    /**
     * Only expectations followed by inSequence(sequence) are ordered, in the order they are
     * declared; expectations without it may happen at any point.
     */
    private final Sequence sequence = context.sequence("lifeCycle");

    /**
     * Both scenario tests pass. The resource from init is handed to reuseAfterSuccess, and its
     * result is the resource that is finally cleaned up.
     */
    @Test
    public void testLifeCycleWithSuccess() {
        // The scenario is handed the mocks through static fields, so they must be set before
        // runTests starts the scenario.
        ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
        ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;

        //The resources we need in many places
        final Object resourceAfterInit = new Object();
        // Two distinct instances let the matchers prove which resource flows into which call:
        // init's result until the reuse step, and the reuse result after it.
        final Object resourceAfterReuse = new Object();
        context.checking(new Expectations() {
            {
                oneOf(testSequenceCallback).beforeAllAnnotation();
                inSequence(sequence);

                // The cast selects the Object overload of with. The first test sees no resource
                // yet (null) and an empty result list, which leads the manager to init.
                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) null),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // The value init returns becomes the resource passed to every later call until it
                // is replaced by a reuse.
                oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterInit));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // beforeEachAnnotation and testA carry no inSequence, so their position is not
                // checked; only afterEachAnnotation is tied into the sequence by the inSequence
                // that follows it.
                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testA();

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                // The list already has size 1 here, so the result of the test that just ran is
                // recorded before afterTest is called.
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterInit),
                        with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // Before the second test, the manager sees the resource from init and the one
                // recorded result, from which the reuse variant is chosen.
                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // equal on a plain Object falls back to identity, so this matches only
                // resourceAfterInit.
                oneOf(resourceLifeCycleMock).reuseAfterSuccess(with(equal(resourceAfterInit)),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterReuse));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterReuse),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testB();

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                // After the second test the list holds 2 results: one per finished test, never
                // reset between tests.
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterReuse),
                        with(IsListWithSize.hasSize(2, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // afterAll runs before cleanup, and cleanup receives the latest resource, not the
                // one from init.
                oneOf(testSequenceCallback).afterAllAnnotation();
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
                inSequence(sequence);
            }
        });
        // Runs the scenario in a nested JUnit 5 launch. Mock violations are collected by the
        // context rather than surfacing as failures of this test.
        SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
        // Fails if any oneOf expectation was not called or the sequence order was broken.
        context.assertIsSatisfied();
        // Zero failures: neither scenario test threw.
        Junit5Runner.assertFailureCount(0, testResult);
    }

    /**
     * The first scenario test fails. The resource manager must see that failure in the one
     * recorded result and call reuseAfterFail instead of reuseAfterSuccess.
     */
    @Test
    public void testLifeCycleWithFailuere() {
        ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
        ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;

        //The resources we need in many places
        final Object resourceAfterInit = new Object();
        final Object resourceAfterReuse = new Object();
        context.checking(new Expectations() {
            {
                oneOf(testSequenceCallback).beforeAllAnnotation();
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) null),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterInit));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testA();
                // Throwing from the mocked test body makes testA fail inside the scenario, while
                // afterEachAnnotation and afterTest are still expected to run.
                will(throwException(new RuntimeException("Test Exception: simulate test failure")));

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                // A failed test still produces a result, so the list size is 1 just as in the
                // success case.
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterInit),
                        with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                // reuseAfterFail replaces the reuseAfterSuccess expected in the success case;
                // reuseAfterSuccess is not expected, so a call to it would not match.
                oneOf(resourceLifeCycleMock).reuseAfterFail(with(equal(resourceAfterInit)), with(any(TestInfo.class)),
                        with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterReuse));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterReuse),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testB();

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterReuse),
                        with(IsListWithSize.hasSize(2, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).afterAllAnnotation();
                inSequence(sequence);

                // Cleanup is expected even though one test failed, with the resource returned by
                // reuseAfterFail.
                oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
                inSequence(sequence);
            }
        });
        SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
        context.assertIsSatisfied();
        // Exactly one failure, from testA; testB passes on the reused resource.
        Junit5Runner.assertFailureCount(1, testResult);
    }

    /**
     * Only the second scenario test fails. Reuse before it must still be reuseAfterSuccess, since
     * testA passed, and the failure must not stop afterTest, afterAll or cleanup.
     */
    @Test
    public void testLifeCycleWithFailingLastTest() {
        ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
        ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;

        //The resources we need in many places
        final Object resourceAfterInit = new Object();
        final Object resourceAfterReuse = new Object();
        context.checking(new Expectations() {
            {
                oneOf(testSequenceCallback).beforeAllAnnotation();
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) null),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterInit));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.isEmpty(TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testA();

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterInit),
                        with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).beforeEachTestBeforeResourceHandling(with((Object) resourceAfterInit),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(resourceLifeCycleMock).reuseAfterSuccess(with(equal(resourceAfterInit)),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                will(returnValue(resourceAfterReuse));

                oneOf(resourceLifeCycleMock).beforeEachTestAfterResourceHandling(with((Object) resourceAfterReuse),
                        with(any(TestInfo.class)), with(IsListWithSize.hasSize(1, TestResult.class)),
                        with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).beforeEachAnnotation();

                oneOf(testSequenceCallback).testB();
                // testB throws after the reuse decision has already been made, so the failure
                // shows only in afterTest's results and the failure count.
                will(throwException(new RuntimeException("Test Exception: simulate test failure")));

                oneOf(testSequenceCallback).afterEachAnnotation();

                inSequence(sequence);
                // The second result, recording testB's failure, is in the list when afterTest is
                // called.
                oneOf(resourceLifeCycleMock).afterTest(with((Object) resourceAfterReuse),
                        with(IsListWithSize.hasSize(2, TestResult.class)), with(any(ScenarioWithOneResource.class)));
                inSequence(sequence);

                oneOf(testSequenceCallback).afterAllAnnotation();
                inSequence(sequence);

                // Cleanup still receives the reused resource after the last test failed.
                oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
                inSequence(sequence);
            }
        });
        SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
        context.assertIsSatisfied();
        // One failure, from testB; the nested run reports it without failing this outer test.
        Junit5Runner.assertFailureCount(1, testResult);
    }
}
