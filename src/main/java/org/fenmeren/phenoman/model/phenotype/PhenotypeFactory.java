package org.fenmeren.phenoman.model.phenotype;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmeren.phenoman.man.PhenotypeFinder;
import org.fenmeren.phenoman.man.PhenotypeReader;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.fenmeren.phenoman.onto.COP;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * Creates categories and phenotypes with their generated names: a title with each run of
 * characters other than letters and digits made one underscore, a restricted phenotype from its
 * abstract phenotype's name and its range. Nothing is written to the ontology here.
 */
public class PhenotypeFactory {

	/** A name in an expression or formula. */
	public static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N}_]+");

	private COP cop;
	private PhenotypeFinder finder;
	private PhenotypeReader reader;

	public PhenotypeFactory(COP cop, PhenotypeFinder finder, PhenotypeReader reader) {
		this.cop = cop;
		this.finder = finder;
		this.reader = reader;
	}

	public Category createCategory(String title) {
		return new Category(PhenotypeRange.underscore(title), title);
	}

	public AbstractSinglePhenotype createAbstractSinglePhenotype(String title, OWL2Datatype datatype, String... categories) {
		return new AbstractSinglePhenotype(PhenotypeRange.underscore(title), title, datatype, categories);
	}

	public RestrictedSinglePhenotype createRestrictedSinglePhenotype(String aspName, PhenotypeRange range) {
		return new RestrictedSinglePhenotype(aspName + range.toNameSuffix(), restrictedTitle(aspName, range), aspName, range);
	}

	public AbstractBooleanPhenotype createAbstractBooleanPhenotype(String title, String... categories) {
		return new AbstractBooleanPhenotype(PhenotypeRange.underscore(title), title, categories);
	}

	/**
	 * The variables are the phenotype names of any kind that the expression uses.
	 */
	public RestrictedBooleanPhenotype createRestrictedBooleanPhenotype(String title, String abpName, String expression) {
		return new RestrictedBooleanPhenotype(PhenotypeRange.underscore(title), title, abpName, expression,
				findNames(expression, n -> finder.getPhenotypeType(n) > 0));
	}

	/**
	 * The variables are the names in the formula that can be variables: abstract single, boolean
	 * and calculation phenotypes.
	 */
	public AbstractCalculationPhenotype createAbstractCalculationPhenotype(String title, String formula, String... categories) {
		Set<String> possibleVariables = finder.getPossibleVariables();
		return new AbstractCalculationPhenotype(PhenotypeRange.underscore(title), title, formula,
				findNames(formula, possibleVariables::contains), categories);
	}

	public RestrictedCalculationPhenotype createRestrictedCalculationPhenotype(String acpName, PhenotypeRange range) {
		return new RestrictedCalculationPhenotype(acpName + range.toNameSuffix(), restrictedTitle(acpName, range), acpName, range);
	}

	// the abstract phenotype's title, when it is in the ontology, and the range
	private String restrictedTitle(String apName, PhenotypeRange range) {
		Category ap = reader.getPhenotype(apName);
		return (ap != null ? ap.getTitle() : apName) + " " + range.toText();
	}

	private static Set<String> findNames(String text, Predicate<String> isName) {
		Set<String> names = new TreeSet<>();
		Matcher m = NAME.matcher(text);
		while (m.find()) {
			if (isName.test(m.group())) {
				names.add(m.group());
			}
		}
		return names;
	}
}
