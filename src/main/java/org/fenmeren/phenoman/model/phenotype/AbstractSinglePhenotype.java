/*
 * Holds one abstract single phenotype: a Phenotype with an OWL 2 datatype fixed at construction
 * and a unit that stays null until setUnit is called.
 */
package org.fenmeren.phenoman.model.phenotype;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * A single observed value of one datatype, e.g. Creatinine in mumol/l.
 */
public class AbstractSinglePhenotype extends Phenotype {

	private OWL2Datatype datatype;
	private String unit;

	public AbstractSinglePhenotype(String name, String title, OWL2Datatype datatype, String... categories) {
		super(name, title, categories);
		this.datatype = datatype;
	}

	@Override
	public int getType() {
		return 1;
	}

	public OWL2Datatype getDatatype() {
		return datatype;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * ReasonerReport.getValueText appends this unit to the values of unrestricted instances.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
