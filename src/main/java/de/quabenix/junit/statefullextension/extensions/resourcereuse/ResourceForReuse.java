/*
 * Marks a field that holds a resource reused across tests and names the ResourceManager class that
 * decides its handling, with NoResouceManager as the default.
 */
package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.TestResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Runtime retention lets reflection read resourceManagerClass, and ANNOTATION_TYPE allows placing
 * it on other annotations.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface ResourceForReuse {
    
    /** The resource manager that decide if the resource can be reused. */
    public Class<? extends ResourceManager<?>> resourceManagerClass() default NoResouceManager.class;
    
    
    /**
     * default (pseudo) implementation for {@link ResourceForReuse#resourceManagerClass()}.
     */
    public static final class NoResouceManager implements ResourceManager<Object> {

        /**
         * Returns null, so ResourceConnector.beforeFirstTest writes null into the resource field.
         */
        @Override
        public Object init(TestInfo nextTestMethod, Object testClass) {
            //do nothing
            return null;
        }

        /**
         * Returns null, so ResourceConnector stores null as the saved resource and sets the field
         * to null.
         */
        @Override
        public Object reuseAfterSuccess(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
            //do nothing
            return null;
        }

        @Override
        public Object reuseAfterFail(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
            //do nothing
            return null;
        }

        /**
         * Returns null, so the saved resource is null after cleanup.
         */
        @Override
        public Object cleanup(Object currentState) {
            //do nothing
            return null;
        }

        /**
         * Also returns null, clearing both the saved resource and the field.
         */
        @Override
        public Object reinitialize(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
            //do nothing
            return null;
        }
        
    }
    
}
