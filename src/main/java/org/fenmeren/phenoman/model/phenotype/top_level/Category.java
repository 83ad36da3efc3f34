/*
 * Holds a category's name and title and is the base class of every phenotype kind. The cast
 * methods narrow an object to one kind, and equality and hashing use the name alone, so sets and
 * maps keep one entry per name.
 */
package org.fenmeren.phenoman.model.phenotype.top_level;

import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;

/**
 * A phenotype category, and the base of the six kinds of phenotypes. Two are equal when their
 * names are.
 */
public class Category {

	private String name;
	private String title;

	public Category(String name, String title) {
		this.name = name;
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * PhenotypeFinder.getPhenotypeType's number of the kind, 1 (abstract single) to 6 (restricted
	 * calculation); 0 for a plain category.
	 */
	public int getType() {
		return 0;
	}

	/**
	 * Each cast throws ClassCastException when the object is not of that kind; check getType
	 * first, e.g. 1 before asAbstractSinglePhenotype.
	 */
	public AbstractSinglePhenotype asAbstractSinglePhenotype() {
		return (AbstractSinglePhenotype) this;
	}

	public RestrictedSinglePhenotype asRestrictedSinglePhenotype() {
		return (RestrictedSinglePhenotype) this;
	}

	public AbstractBooleanPhenotype asAbstractBooleanPhenotype() {
		return (AbstractBooleanPhenotype) this;
	}

	public RestrictedBooleanPhenotype asRestrictedBooleanPhenotype() {
		return (RestrictedBooleanPhenotype) this;
	}

	public AbstractCalculationPhenotype asAbstractCalculationPhenotype() {
		return (AbstractCalculationPhenotype) this;
	}

	public RestrictedCalculationPhenotype asRestrictedCalculationPhenotype() {
		return (RestrictedCalculationPhenotype) this;
	}

	@Override
	public boolean equals(Object o) {
		// Titles and kinds are ignored, so two objects with the same name compare equal; a null
		// name here throws NullPointerException.
		return o instanceof Category && name.equals(((Category) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
