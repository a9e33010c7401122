/*
 * Gives tests a ResourceConnector whose resources live in an in-memory map keyed by target object.
 * The saved-resource accessors pass straight through to ResourceConnector.
 */
package de.quabenix.junit.util;

import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceConnector;
import de.quabenix.junit.statefullextension.extensions.resourcereuse.ResourceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ResourceConnector with no database connected, but a HashMap.
 */
public class FakeResourceConnector extends ResourceConnector {

	private Map<Object, Object> fakeResources = new HashMap<>();

	/**
	 * The constructor passes this field to the superclass by reflection. It must stay public under
	 * this exact name, because getField finds only public fields and throws NoSuchFieldException
	 * otherwise.
	 */
	public Object fakeResourceField;

	public FakeResourceConnector(final ResourceManager<Object> resourceLifeCycle) throws SecurityException, NoSuchFieldException {
		super(FakeResourceConnector.class.getField("fakeResourceField"), resourceLifeCycle);
	}

	public Map<Object, Object> getFakeResources() {
		return fakeResources;
	}

	public Object getResource(Object target) {
		return this.fakeResources.get(target);
	}

	public void setResource(Object target, Object value) {
		this.fakeResources.put(target, value);
	}

	@Override
	public Object getSavedResource() {
		return super.getSavedResource();
	}

	@Override
	public void setSavedResource(Object savedResource) {
		super.setSavedResource(savedResource);
	}

}
