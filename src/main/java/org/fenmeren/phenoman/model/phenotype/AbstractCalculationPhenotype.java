package org.fenmeren.phenoman.model.phenotype;

import java.util.Set;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;

/**
 * A value calculated by a formula over other phenotypes (its variables). A reasoner report sets
 * the value it calculates for a complex instance.
 */
public class AbstractCalculationPhenotype extends Phenotype {

	private String formula;
	private Set<String> variables;
	private Double calculatedValue;

	public AbstractCalculationPhenotype(String name, String title, String formula, Set<String> variables, String... categories) {
		super(name, title, categories);
		this.formula = formula;
		this.variables = variables;
	}

	@Override
	public int getType() {
		return 5;
	}

	public String getFormula() {
		return formula;
	}

	public Set<String> getVariables() {
		return variables;
	}

	public Double getCalculatedValue() {
		return calculatedValue;
	}

	public void setCalculatedValue(Double calculatedValue) {
		this.calculatedValue = calculatedValue;
	}
}
