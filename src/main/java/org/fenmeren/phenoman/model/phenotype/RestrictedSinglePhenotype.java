package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;

/**
 * The values of an abstract single phenotype that lie in a range.
 */
public class RestrictedSinglePhenotype extends Phenotype {

	private String abstractPhenotypeName;
	private PhenotypeRange range;

	public RestrictedSinglePhenotype(String name, String title, String abstractPhenotypeName, PhenotypeRange range) {
		super(name, title);
		this.abstractPhenotypeName = abstractPhenotypeName;
		this.range = range;
	}

	@Override
	public int getType() {
		return 2;
	}

	public String getAbstractPhenotypeName() {
		return abstractPhenotypeName;
	}

	public PhenotypeRange getRange() {
		return range;
	}
}
