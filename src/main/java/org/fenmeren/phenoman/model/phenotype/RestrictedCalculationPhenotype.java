package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.fenmeren.phenoman.model.phenotype.top_level.RangePhenotype;

/**
 * The values of an abstract calculation phenotype that lie in a range.
 */
public class RestrictedCalculationPhenotype extends RangePhenotype {

	public RestrictedCalculationPhenotype(String name, String title, String abstractPhenotypeName, PhenotypeRange range) {
		super(name, title, abstractPhenotypeName, range);
	}

	@Override
	public int getType() {
		return 6;
	}
}
