package de.quabenix.junit.statefullextension;

import java.util.Objects;

import org.junit.jupiter.api.TestInfo;

/** holds the {@link TestInfo} with it execution result. */
public class TestResult {

    /** the test method (contains also the test class) */
    private final TestInfo method;

    /** the exception that was thrown during execution or null if it was successful. */
    private final Throwable failure;

    /**
     * A null method is rejected at once, since toString and getMethod rely on it; a null failure
     * means the test succeeded.
     */
    public TestResult(final TestInfo method, final Throwable failure) {
        Objects.requireNonNull(method, "parameter method must not be null"); //$NON-NLS-1$
        this.method = method;
        this.failure = failure;
    }

    public TestResult(final TestInfo method) {
        this(method, null);
    }


    public TestInfo getMethod() {
        return this.method;
    }

    public Throwable getFailure() {
        return this.failure;
    }

    /**
     * A test counts as failed exactly when a Throwable was recorded, whatever its type.
     */
    public boolean isFailure() {
        return this.failure != null;
    }

    @Override
    public String toString() {
        return "TestResult [name=" + this.method.getDisplayName() + ", failure=" + this.failure + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
