package de.quabenix.junit.statefullextension.extension.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.extension.resourcereuse.integrationtestscenario.ScenarioWithOneResource;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManager;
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
 * Integrationtest extension:
 * check that all methods of the junit5-extension api are called (with any arguments)
 * at the expected point in time.
 */
@ExtendWith(JUnit5Mockery.class)
public class ResourceReuseExtensionIntegrationTest {

  /**
   *  For simplicity of the test there is no @Before- or @After-Method used.
   */
  private Mockery context = new Mockery();
  
  /**
   * Mock object used for resourceLifeCycles.
   */
  private final ResourceManager<Object> resourceLifeCycleMock = context.mock(ResourceManager.class);

  /**
   * Mock for all calls to the testcase itself.
   */
  private final JunitCoreCallback testSequenceCallback =  context.mock(JunitCoreCallback.class);

  /**
   * the expected sequence order of all mocks method calls
   * (the oder of the test results must not be tested.
   * A failing test is shown by the failure of the {@link SummaryGeneratingListener}).
   */
  private final Sequence sequence = context.sequence("lifeCycle");

  /**
   * Test a success test run.
   */
  @Test
  public void testLifeCycleWithSuccess() {
    //configure the test manually to the static fields, 
    //because we cant reference the mock object for removal
    ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
    ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;
    
    /*
     * The object mocked as resource.
     * (usage of emtpy object instances, so we can check that the right object is used in all calls to the resourceLifeCycleMock).
     */
    final Object resourceAfterInit = new Object();
    final Object resourceAfterReuse = new Object();
    
    // The resource is created when the first test starts, so init is expected once, after
    // @BeforeAll. Its return value is the resource that testA gets.
    context.checking(new Expectations() {
      {
        /*
         * @BeforeAll
         */
        oneOf(testSequenceCallback).beforeAllAnnotation();
        inSequence(sequence);
        oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterInit));
        inSequence(sequence);

        /*
         * first test
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        oneOf(testSequenceCallback).testA();
        oneOf(testSequenceCallback).afterEachAnnotation();
        inSequence(sequence);
        // After a successful testA, only reuseAfterSuccess is expected. It must receive exactly
        // the object init returned, together with a history of one entry, and its return value
        // becomes testB's resource.
        oneOf(resourceLifeCycleMock).reuseAfterSuccess(with(equal(resourceAfterInit)), with(any(TestInfo.class)), 
            with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterReuse));
        inSequence(sequence);

        /*
         * second test
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        oneOf(testSequenceCallback).testB();
        oneOf(testSequenceCallback).afterEachAnnotation();
        // No reuse call follows testB, because it is the last test; its resource goes straight to
        // cleanup.
        inSequence(sequence);

        /*
         * @AfterAll
         */
        oneOf(testSequenceCallback).afterAllAnnotation();
        inSequence(sequence);
        // cleanup must receive the object from the last reuse call, not the one from init. The
        // latest returned resource has to be kept between tests.
        oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
        inSequence(sequence);
      }
    });

    SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
    context.assertIsSatisfied();
    // Every test of the scenario succeeds in this run.
    Junit5Runner.assertFailureCount(0, testResult);
  }

  /**
   * Test a failing test run.
   */
  @Test
  public void testLifeCycleWithFailuere() {
    //configure the test manually to the static fields, 
    //because we cant reference the mock object for removal
    ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
    ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;
    
    /*
     * The object mocked as resource.
     * (usage of emtpy object instances, so we can check that the right object is used in all calls to the resourceLifeCycleMock).
     */
    final Object resourceAfterInit = new Object();
    final Object resourceAfterReuse = new Object();
    
    context.checking(new Expectations() {
      {
        /*
         * @BeforeAll
         */
        oneOf(testSequenceCallback).beforeAllAnnotation();
        inSequence(sequence);
        oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterInit));
        inSequence(sequence);

        /*
         * first test with result failure
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        // The thrown exception makes testA fail. Its history entry is therefore a failure, and
        // reuseAfterFail is expected instead of reuseAfterSuccess.
        oneOf(testSequenceCallback).testA(); will(throwException(new RuntimeException("Test Exception: simulate test failure")));
        oneOf(testSequenceCallback).afterEachAnnotation();
        inSequence(sequence);
        // Same contract as after success: the object from init is passed in, and the returned
        // object is used from then on.
        oneOf(resourceLifeCycleMock).reuseAfterFail(with(equal(resourceAfterInit)), with(any(TestInfo.class)), 
            with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterReuse));
        inSequence(sequence);

        /*
         * second test with result success
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        oneOf(testSequenceCallback).testB();
        oneOf(testSequenceCallback).afterEachAnnotation();
        inSequence(sequence);
        
        /*
         * @AfterAll
         */
        oneOf(testSequenceCallback).afterAllAnnotation();
        inSequence(sequence);
        // The resource returned by reuseAfterFail is the one cleaned up; testB's success triggers
        // no further reuse call.
        oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
        inSequence(sequence);
      }
    });

    SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
    context.assertIsSatisfied();
    // Only testA fails.
    Junit5Runner.assertFailureCount(1, testResult);
  }
  
  /**
   * Test a test run with the last test failing.
   */
  @Test
  public void testLifeCycleWithFailingLastTest() {
    //configure the test manually to the static fields, 
    //because we cant reference the mock object for removal
    ScenarioWithOneResource.reusedResourceResourceManager = resourceLifeCycleMock;
    ScenarioWithOneResource.testSequenceCallback = testSequenceCallback;
    
    /*
     * The object mocked as resource.
     * (usage of emtpy object instances, so we can check that the right object is used in all calls to the resourceLifeCycleMock).
     */
    final Object resourceAfterInit = new Object();
    final Object resourceAfterReuse = new Object();
    
    context.checking(new Expectations() {
      {
        /*
         * @BeforeAll
         */
        oneOf(testSequenceCallback).beforeAllAnnotation();
        inSequence(sequence);
        oneOf(resourceLifeCycleMock).init(with(any(TestInfo.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterInit));
        inSequence(sequence);

        /*
         * first test with result success
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        oneOf(testSequenceCallback).testA();
        oneOf(testSequenceCallback).afterEachAnnotation();
        inSequence(sequence);
        oneOf(resourceLifeCycleMock).reuseAfterSuccess(with(equal(resourceAfterInit)), with(any(TestInfo.class)), 
            with(IsListWithSize.hasSize(1, TestResult.class)), with(any(ScenarioWithOneResource.class)));
        will(returnValue(resourceAfterReuse));
        inSequence(sequence);

        /*
         * second test with result failure
         */
        oneOf(testSequenceCallback).beforeEachAnnotation();
        // A failure in the last test triggers no reuse call, since no further test follows.
        oneOf(testSequenceCallback).testB(); will(throwException(new RuntimeException("Test Exception: simulate test failure")));
        oneOf(testSequenceCallback).afterEachAnnotation();
        inSequence(sequence);
        
        /*
         * @AfterAll
         */
        oneOf(testSequenceCallback).afterAllAnnotation();
        inSequence(sequence);
        // Cleanup still receives the resource from the earlier reuseAfterSuccess call, even though
        // the last test failed.
        oneOf(resourceLifeCycleMock).cleanup(resourceAfterReuse);
        inSequence(sequence);
      }
    });

    SummaryGeneratingListener testResult = Junit5Runner.runTests(ScenarioWithOneResource.class);
    context.assertIsSatisfied();
    // Only testB fails.
    Junit5Runner.assertFailureCount(1, testResult);
  }
  

}
