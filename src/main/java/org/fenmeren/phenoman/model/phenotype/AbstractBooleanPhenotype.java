package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;

/**
 * A phenotype that a complex instance has when one of its restricted boolean phenotypes holds,
 * e.g. a score whose restricted phenotypes are its values.
 */
public class AbstractBooleanPhenotype extends Phenotype {

	public AbstractBooleanPhenotype(String name, String title, String... categories) {
		super(name, title, categories);
	}

	@Override
	public int getType() {
		return 3;
	}
}
