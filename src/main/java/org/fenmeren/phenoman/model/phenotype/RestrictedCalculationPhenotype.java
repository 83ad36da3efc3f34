package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;

/**
 * The values of an abstract calculation phenotype that lie in a range.
 */
public class RestrictedCalculationPhenotype extends Phenotype {

	private String abstractPhenotypeName;
	private PhenotypeRange range;

	public RestrictedCalculationPhenotype(String name, String title, String abstractPhenotypeName, PhenotypeRange range) {
		super(name, title);
		this.abstractPhenotypeName = abstractPhenotypeName;
		this.range = range;
	}

	@Override
	public int getType() {
		return 6;
	}

	public String getAbstractPhenotypeName() {
		return abstractPhenotypeName;
	}

	public PhenotypeRange getRange() {
		return range;
	}
}
