package org.fenmeren.phenoman.exception;

import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.onto.COP;

/**
 * Thrown when a phenotype is added under a name that a phenotype of another kind already has.
 */
public class WrongPhenotypeTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongPhenotypeTypeException(Category p, int existingType, COP cop) {
		super("Phenotype " + p.getName() + " was given as " + kindName(p.getType(), cop)
				+ " but already exists as " + kindName(existingType, cop));
	}

	// the kind's core class name, by PhenotypeFinder.getPhenotypeType's numbers
	private static String kindName(int type, COP cop) {
		switch (type) {
		case 1: return cop.CLSn_ABSTRACT_SINGLE_PHENOTYPE;
		case 2: return cop.CLSn_RESTRICTED_SINGLE_PHENOTYPE;
		case 3: return cop.CLSn_ABSTRACT_BOOLEAN_PHENOTYPE;
		case 4: return cop.CLSn_RESTRICTED_BOOLEAN_PHENOTYPE;
		case 5: return cop.CLSn_ABSTRACT_CALCULATION_PHENOTYPE;
		case 6: return cop.CLSn_RESTRICTED_CALCULATION_PHENOTYPE;
		default: return cop.CLSn_PHENOTYPE_CATEGORY;
		}
	}
}
