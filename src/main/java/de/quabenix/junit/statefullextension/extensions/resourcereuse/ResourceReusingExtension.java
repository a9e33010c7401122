package de.quabenix.junit.statefullextension.extensions.resourcereuse;

import de.quabenix.junit.statefullextension.StatefullTestExtension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Extension model/implementation to reuse a resource between tests.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@StatefullTestExtension(ResourceReuseExtension.class)
public @interface ResourceReusingExtension {
    
    //TODO pass the configured resource manager instances
    
    //TODO maybe make a static method with reflection (pass the class) if the Annotation has a resourceManagerClass() 
    
    //TODO attach the ResourceManagerExtension via Register custom extensions here
}
