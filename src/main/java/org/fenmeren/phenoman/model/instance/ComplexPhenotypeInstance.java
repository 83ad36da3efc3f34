package org.fenmeren.phenoman.model.instance;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A patient: a set of single phenotype instances, keyed by the name of their phenotype (the
 * restricted one for a restricted instance, else the abstract one). Its name is unique, as it
 * names the individual in the ontology.
 */
public class ComplexPhenotypeInstance {

	private String name = SinglePhenotypeInstance.uniqueName("Complex_Phenotype_Instance");
	private Map<String, SinglePhenotypeInstance> instances = new TreeMap<>();

	public String getName() {
		return name;
	}

	public void addSinglePhenotypeInstance(SinglePhenotypeInstance spi) {
		instances.put(spi.isRestricted() ? spi.getRestrictedPhenotypeName() : spi.getAbstractPhenotypeName(), spi);
	}

	public Collection<SinglePhenotypeInstance> values() {
		return instances.values();
	}
}
