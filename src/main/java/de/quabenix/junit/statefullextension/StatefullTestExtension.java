package de.quabenix.junit.statefullextension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for exercise the ability of junit5 to have more then one instance of the same extension.
 * This allows to write an implementation of {@link StatefullTestLifeCycle} that do not store the state itsself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatefullTestExtension {
    /** Class of the extension. */ 
    Class<? extends StatefullTestLifeCycle>[] value(); 
}
