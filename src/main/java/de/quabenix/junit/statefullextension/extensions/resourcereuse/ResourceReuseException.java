/*
 * Unchecked exception type that lifecycle callbacks can throw without a throws clause.
 */
package de.quabenix.junit.statefullextension.extensions.resourcereuse;

public class ResourceReuseException extends RuntimeException {
        

    private static final long serialVersionUID = -9108033051707866083L;

    /**
     * Passes message and cause straight to RuntimeException.
     */
    public ResourceReuseException() {
    }

    public ResourceReuseException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ResourceReuseException(final String message) {
        super(message);
    }

    public ResourceReuseException(final Throwable cause) {
        super(cause);
    }

}
