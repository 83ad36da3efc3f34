package org.fenmeren.phenoman.model.phenotype.top_level;

/**
 * A restricted single or calculation phenotype: the values of its abstract phenotype that lie in
 * a range.
 */
public abstract class RangePhenotype extends Phenotype {

	private String abstractPhenotypeName;
	private PhenotypeRange range;

	public RangePhenotype(String name, String title, String abstractPhenotypeName, PhenotypeRange range) {
		super(name, title);
		this.abstractPhenotypeName = abstractPhenotypeName;
		this.range = range;
	}

	public String getAbstractPhenotypeName() {
		return abstractPhenotypeName;
	}

	public PhenotypeRange getRange() {
		return range;
	}
}
