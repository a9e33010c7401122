/*
 * Stands in for a ResourceManager when a test needs one but its lifecycle results do not matter.
 * init, both reuse paths, reinitialize and cleanup each ignore their arguments and return null, so
 * a caller always receives a null state.
 */
package de.quabenix.junit.util;

import de.quabenix.junit.statefullextension.TestResult;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManager;

import java.util.List;

import org.junit.jupiter.api.TestInfo;

/**
 * Dummy resource manager that does nothing, it return always null.
 */
public class DummyResourceManager implements ResourceManager<Object>{
 
	@Override
	public Object init(TestInfo nextTestMethod, Object testClass) {
		return null;
	}

	@Override
	public Object reuseAfterSuccess(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
		return null;
	}

	@Override
	public Object reuseAfterFail(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
		return null;
	}

	/**
	 * Returns null whatever currentState holds, so nothing is released.
	 */
	@Override
	public Object cleanup(Object currentState) {
		return null;
	}

	@Override
	public Object reinitialize(Object currentState, TestInfo nextTestMethod, List<TestResult> testHistory, Object testClass) {
		return null;
	}

}
