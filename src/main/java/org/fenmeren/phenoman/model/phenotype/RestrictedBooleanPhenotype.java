package org.fenmeren.phenoman.model.phenotype;

import java.util.Set;

import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;

/**
 * A Manchester syntax expression over phenotype names, optionally with a score, under an abstract
 * boolean phenotype. Its variables are the phenotype names that the expression uses.
 */
public class RestrictedBooleanPhenotype extends Phenotype {

	private String abstractPhenotypeName;
	private String expression;
	private Set<String> variables;
	private Integer score;

	public RestrictedBooleanPhenotype(String name, String title, String abstractPhenotypeName, String expression, Set<String> variables) {
		super(name, title);
		this.abstractPhenotypeName = abstractPhenotypeName;
		this.expression = expression;
		this.variables = variables;
	}

	@Override
	public int getType() {
		return 4;
	}

	public String getAbstractPhenotypeName() {
		return abstractPhenotypeName;
	}

	public String getExpression() {
		return expression;
	}

	public Set<String> getVariables() {
		return variables;
	}

	public boolean hasScore() {
		return score != null;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
