package de.quabenix.junit.statefullextension.extensions.forward;

import de.quabenix.junit.statefullextension.StatefullTestExtension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Test class extension that forward all method to all
 * {@link Forward} sub extensions.
 * 
 * <pre>
 * <code>
 *     @ForwardingExtension
 *     public class ResourceReuseTandemExample {
 *        
 *         @RequiresNewResource
 *         @Forward
 *         public ResourceReuseExtension postgres = new ResourceReuseExtension(new CreatePostgresRDBMSManager());
 *         
 *         @RequiresNewResource
 *         @Forward
 *         public ResourceReuseExtension hsqldb = new ResourceReuseExtension(new CreateHsqldbRDBMSManager());
 *         
 *         ...
 *         
 *     }
 *
 * </code>
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@StatefullTestExtension(InstanceBaseForwardingExtension.class)
public @interface ForwardingExtension {

}
