package de.quabenix.junit.statefullextension.extensions.forward;

/**
 * Extension class that is registered with an instance base extension and is configure via
 * the field annotation {@link Forward}.
 * 
 *
 */
public class InstanceBaseForwardingExtension extends AbstractInstanceBaseForwardingExtension<Forward> {

    /**
     * clazz is scanned for static fields annotated with Forward.
     */
    public InstanceBaseForwardingExtension(final Class<?> clazz) {
        super(clazz, Forward.class);
    }

}
