/*
 * Unit tests for ResourceReuseExtension cover two areas. The first is how the constructor that
 * takes a test class finds the @ResourceForReuse fields and resolves a resource manager for each
 * one: from a static field, from the annotation's class attribute, through a constructor that
 * takes the test class, or through a meta-annotation, and failing when none is given. The second
 * is how beforeEach asks a manager to reinitialize the saved resource. The beforeEach tests build
 * the extension from a FakeResourceConnector that already holds an old resource, expect one
 * reinitialize call on a jMock mock, and then check that the returned resource is both on the
 * Container instance and saved in the connector. The nested public classes are the scenario
 * inputs, and FakeTestInfo turns a reflected Method into a TestInfo.
 */
package de.quabenix.junit.statefullextension.extension.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.DirtysResource;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.RequiresNewResource;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceConnector;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceForReuse;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManager;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReuseExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReuseException;
import de.quabenix.junit.util.DummyResourceManager;
import de.quabenix.junit.util.FakeResourceConnector;
import de.quabenix.junit.util.TestMethodMatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.junit5.JUnit5Mockery;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(JUnit5Mockery.class)
public class ResourceReuseExtensionTest {

  /**
   * Mocks in the beforeEach tests are created from this field; JUnit 5 builds a new test instance
   * per method by default, so each test gets a fresh mockery.
   */
  private Mockery context = new Mockery();


  /**
   * Test a {@link ResourceForReuse} field with a resource manager derived from a static field.
   */
  @Test
  public void testResourceManagerWithResourceFromStaticField() {
    // The manager is read from the static field before the extension is built, so that assertSame
    // below can show the extension uses this very instance rather than creating its own.
    ResourceManager<Object> fileResourceManager = ResourceManagerByStaticField.fileResourceManager;
    ResourceReuseExtension resourceReuseExtension = new ResourceReuseExtension(ResourceManagerByStaticField.class);

    // Only the field marked @ResourceForReuse becomes a connector; the static manager field is not
    // annotated, so the expected count is one.
    MatcherAssert.assertThat(resourceReuseExtension.getResourceConnectors(), Matchers.hasSize(1));
    ResourceConnector resourceConnector = resourceReuseExtension.getResourceConnectors().get(0);
    Assertions.assertSame(fileResourceManager, resourceConnector.getResourceManager());
    Assertions.assertEquals("file", resourceConnector.getResourceField().getName());
  }
  /**
   * In this scenario the static manager field's name is the resource field's name followed by
   * ResourceManager.
   */
  public static class ResourceManagerByStaticField {
    @ResourceForReuse
    public Object file;
    public static ResourceManager<Object> fileResourceManager = new DummyResourceManager();
  }

  /**
   * Test a {@link ResourceForReuse} field without a resource manager class and without a static resource manager field.
   */
  @Test
  public void testResourceManagerMissing() {
    // The failure is expected from the constructor itself, before any test callback, because no
    // manager can be resolved for the field.
    Assertions.assertThrows(ResourceReuseException.class, () -> new ResourceReuseExtension(ResourceManagerMissing.class));
  }
  public static class ResourceManagerMissing {
    @ResourceForReuse
    public Object file;
  }

  /**
   * Test a {@link ResourceForReuse} field with a resource manager class derived from the explicit parameter.
   */
  @Test
  public void testResourceManagerWithResourceByAttributeResourceManagerClass() {    
    ResourceReuseExtension resourceReuseExtension = new ResourceReuseExtension(ResourceManagerByAnnotationAttributeResourceManagerClass.class);
    MatcherAssert.assertThat(resourceReuseExtension.getResourceConnectors(), Matchers.hasSize(1));
    ResourceConnector resourceConnector = resourceReuseExtension.getResourceConnectors().get(0);
    // Only the class is compared, because the extension creates the manager itself from the class
    // named in the annotation, so no instance is known in advance.
    Assertions.assertSame(DummyResourceManager.class, resourceConnector.getResourceManager().getClass());
    Assertions.assertEquals("file", resourceConnector.getResourceField().getName());
  }
  public static class ResourceManagerByAnnotationAttributeResourceManagerClass {
      @ResourceForReuse(resourceManagerClass = DummyResourceManager.class) 
      public Object file;
  }
  
  /**
   * Test a {@link ResourceForReuse} field with a resource manager class 
   * derived from the explicit parameter, instantiated through a constructor that takes the test class.
   */
  @Test
  public void testResourceManagerWithResourceByAttributeResourceManagerClassWithConstructorParameter() {    
    ResourceReuseExtension resourceReuseExtension = new ResourceReuseExtension(ResourceManagerByAnnotationAttributeResourceManagerClassWithClassConstructor.class);
    MatcherAssert.assertThat(resourceReuseExtension.getResourceConnectors(), Matchers.hasSize(1));
    ResourceConnector resourceConnector = resourceReuseExtension.getResourceConnectors().get(0);
    
    // The cast succeeds only if the configured subclass was instantiated; the returned value shows
    // that the scenario class, not some other class, was passed to its constructor.
    Assertions.assertEquals(
        ResourceManagerByAnnotationAttributeResourceManagerClassWithClassConstructor.class,
        ((ClassConstructorDummyResourceManager) resourceConnector.getResourceManager()).getConstructorParameter());
  }
  public static class ResourceManagerByAnnotationAttributeResourceManagerClassWithClassConstructor {
      @ResourceForReuse(resourceManagerClass = ClassConstructorDummyResourceManager.class) 
      public Object file;
  }
  /**
   * Because it declares only a constructor taking Class<?>, Java gives this class no no-arg
   * constructor, so the extension can create it only by passing a class, which is kept for the
   * test to read back.
   */
  public static class ClassConstructorDummyResourceManager extends DummyResourceManager {
    private final Class<?> constructorParameter;

    public ClassConstructorDummyResourceManager(Class<?> constructorParameter) {
      this.constructorParameter = constructorParameter;
    }

    public Class<?> getConstructorParameter() {
      return constructorParameter;
    }
  }

  /**
   * Lets beforeEach be called without a running JUnit engine; the display name is the method's
   * simple name, there are no tags, and the test class is the method's declaring class (Container
   * in these tests).
   */
  private static class FakeTestInfo implements TestInfo {

    private Method testMethod;

    public FakeTestInfo(Method testMethod) {
      super();
      this.testMethod = testMethod;
    }
    
    @Override
    public String getDisplayName() {
      return testMethod.getName();
    }

    @Override
    public Set<String> getTags() {
      return Collections.emptySet();
    }

    @Override
    public Optional<Class<?>> getTestClass() {
      return Optional.of(testMethod.getDeclaringClass());
    }

    @Override
    public Optional<Method> getTestMethod() {
      return Optional.of(testMethod);
    }
    
  }

  /**
   * Test {@link ResourceReuseExtension#beforeEach} with {@link RequiresNewResource} are present.
   */
  @Test
  public void testBeforeEachWithRequireNewResource() throws SecurityException, NoSuchFieldException, NoSuchMethodException {
    final Object oldResource = new Object();
    final Object newResource = new Object();
    final ResourceManager<Object> resourceManager = context.mock(ResourceManager.class);
    // Seeding the saved resource gives reinitialize a known old value that the expectation below
    // can match.
    final FakeResourceConnector resourceConnector = new FakeResourceConnector(resourceManager);
    resourceConnector.setSavedResource(oldResource);
    // Built from a connector list directly, so no field scanning or manager resolution takes
    // place.
    ResourceReuseExtension extension = new ResourceReuseExtension(Arrays.asList(new ResourceConnector[] { resourceConnector }));
    
    Method anyMethod = getAnyMethod();
    
    // The history holds one earlier result for the unannotated anyMethod, so only
    // @RequiresNewResource on the upcoming method can cause the reinitialize.
    final List<TestResult> testHistory = Arrays.asList(new TestResult(new FakeTestInfo(anyMethod)));
    
    final Method requiresNewResourceTestMethod = getRequiresNewResourceTestMethod();
    
    final Container requiresNewResourceContainer = new Container();
    
    
    context.checking(new Expectations() {
      {
          // Exactly one call is expected, with the saved old resource, a TestInfo for the upcoming
          // method, the same history list and the same container instance; a second call would be
          // an unexpected invocation.
          oneOf(resourceManager).reinitialize(with(oldResource), 
              with(TestMethodMatcher.testMethodEquals(requiresNewResourceTestMethod)), with(testHistory), with(requiresNewResourceContainer));
          will(returnValue(newResource));        
       }
    });
    
    // The arguments are the info of the test about to run, the results so far, and the test
    // instance that receives the resource.
    extension.beforeEach(new FakeTestInfo(requiresNewResourceTestMethod), testHistory, requiresNewResourceContainer);

    // Both checks matter: the new resource must be placed on the instance for this test and also
    // saved for the tests that follow.
    Assertions.assertEquals(newResource, resourceConnector.getResource(requiresNewResourceContainer));
    Assertions.assertEquals(newResource, resourceConnector.getSavedResource());
    
  }
  
  /**
   * Test {@link ResourceReuseExtension#beforeEach} after a test annotated with {@link DirtysResource}.
   */
  @Test
  public void testBeforeEachWithDirtysResource() throws SecurityException, NoSuchFieldException, NoSuchMethodException {
    final Object oldResource = new Object();
    final Object newResource = new Object();
    final ResourceManager<Object> resourceManager = context.mock(ResourceManager.class);
    final FakeResourceConnector resourceConnector = new FakeResourceConnector(resourceManager);
    resourceConnector.setSavedResource(oldResource);
    ResourceReuseExtension extension = new ResourceReuseExtension(Arrays.asList(new ResourceConnector[] { resourceConnector }));
    
    final Method anyMethod = getAnyMethod();
    
    Method dirtysResourceTestMethod = getDirtysResourceTestMethod();
    // This reverses the previous case: the upcoming method is unannotated, but the last history
    // entry ran a @DirtysResource method, so the earlier test's marking is what forces the
    // reinitialize.
    final List<TestResult> testHistory = Arrays.asList(new TestResult(new FakeTestInfo(dirtysResourceTestMethod)));
    
    
    final Container anyMethodTestContainer = new Container();

    context.checking(new Expectations() {
      {
          oneOf(resourceManager).reinitialize(with(oldResource), 
              with(TestMethodMatcher.testMethodEquals(anyMethod)), with(testHistory), with(anyMethodTestContainer));
          will(returnValue(newResource));        
       }
    });
    
    extension.beforeEach(new FakeTestInfo(anyMethod), testHistory, anyMethodTestContainer);

    Assertions.assertEquals(newResource, resourceConnector.getResource(anyMethodTestContainer));
    Assertions.assertEquals(newResource, resourceConnector.getSavedResource());
    
  }  
    
 /**
  * Stands in for the test instance; its empty methods serve only as reflection targets whose
  * annotations steer beforeEach.
  */
 public static class Container {
    
    public void anyMethod() {
      
    }
    
    @RequiresNewResource
    public void requiresNewResourceTestMethod() { 
      
    }
    
    @DirtysResource
    public void dirtysResourceTestMethod() { 
      
    }
  }
  
  /**
   * getDeclaredMethod looks up by exact name, so renaming a Container method breaks these helpers
   * with NoSuchMethodException.
   */
  private Method getAnyMethod() throws NoSuchMethodException {
    return Container.class.getDeclaredMethod("anyMethod");
  }
  
  private Method getRequiresNewResourceTestMethod() throws NoSuchMethodException {
    return Container.class.getDeclaredMethod("requiresNewResourceTestMethod");
  }
  
  private Method getDirtysResourceTestMethod() throws NoSuchMethodException {
    return Container.class.getDeclaredMethod("dirtysResourceTestMethod");
  }
  
  
  /**
   * Test a {@link ResourceForReuse} configuration with a resource manager class derived from a meta annotation.
   */
  @Test
  public void testResourceManagerWithResourceMetaAnnotation() {    
    // The field carries only DummyResource, so resolving a manager requires looking at the
    // annotations declared on the field's own annotation type.
    ResourceReuseExtension resourceReuseExtension = new ResourceReuseExtension(ResourceManagerByMetaAnnotation.class);
    MatcherAssert.assertThat(resourceReuseExtension.getResourceConnectors(), Matchers.hasSize(1));
    ResourceConnector resourceConnector = resourceReuseExtension.getResourceConnectors().get(0);
    Assertions.assertSame(DummyResourceManager.class, resourceConnector.getResourceManager().getClass());
    Assertions.assertEquals("file", resourceConnector.getResourceField().getName());
  }
  public static class ResourceManagerByMetaAnnotation {
      @DummyResource 
      public Object file;
  }
  /**
   * Meta annotation with Meta-annotations on the annotation type to configure the {@link ResourceForReuse}.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE })
  @ResourceForReuse(resourceManagerClass = DummyResourceManager.class) 
  public static @interface DummyResource {}
  
  
}
