package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.fenmeren.phenoman.model.phenotype.top_level.RangePhenotype;

/**
 * The values of an abstract single phenotype that lie in a range.
 */
public class RestrictedSinglePhenotype extends RangePhenotype {

	public RestrictedSinglePhenotype(String name, String title, String abstractPhenotypeName, PhenotypeRange range) {
		super(name, title, abstractPhenotypeName, range);
	}

	@Override
	public int getType() {
		return 2;
	}
}
