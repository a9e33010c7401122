/*
 * Test class run by the integration tests: two tests ordered by method name, so testA runs before
 * testB. One instance serves both tests because of PER_CLASS. Each lifecycle method and test only
 * reports to testSequenceCallback, so the recorded order of calls can be compared with the calls
 * that reach the resource manager.
 */
package de.quabenix.junit.statefullextension.extension.resourcereuse.integrationtestscenario;

import de.quabenix.junit.statefullextension.Junit5StatefullTestExtension;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceForReuse;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManager;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceReusingExtension;
import de.quabenix.junit.util.JunitCoreCallback;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestInstance.Lifecycle;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Test scenario run by the integration tests: one resource managed by {@link #reusedResourceResourceManager}.
 */
@ResourceReusingExtension
@TestInstance(Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.MethodName.class)
public class ScenarioWithOneResource {

    /**
     * Since the field's ResourceForReuse names no manager class, ResourceReuseExtension looks for
     * this static field by the name reusedResource plus ResourceManager.
     */
    public static ResourceManager<Object> reusedResourceResourceManager;

    /**
     * Public and static so the integration test can set it before running the class; if it is
     * unset, the first lifecycle method throws NullPointerException.
     */
    public static JunitCoreCallback testSequenceCallback;

    /**
     * Public, because ResourceReuseExtension only scans public fields.
     */
    @ResourceForReuse
    public Object reusedResource;

    /**
     * The extension is built from this class's annotations; with PER_CLASS, a single extension and
     * its history cover both tests.
     */
    @RegisterExtension
    public Junit5StatefullTestExtension statefullTestExtension = new Junit5StatefullTestExtension(ScenarioWithOneResource.class);

    @BeforeAll
    public void beforeAll() {
        testSequenceCallback.beforeAllAnnotation();
    }

    @BeforeEach
    public void beforeEach() {
        testSequenceCallback.beforeEachAnnotation();
    }

    @AfterEach
    public void afterEach() {
        testSequenceCallback.afterEachAnnotation();
    }

    @AfterAll
    public void afterAll() {
        testSequenceCallback.afterAllAnnotation();
    }

    @Test
    public void testA() {
        testSequenceCallback.testA();
    }

    @Test
    public void testB() {
        testSequenceCallback.testB();
    }
}
