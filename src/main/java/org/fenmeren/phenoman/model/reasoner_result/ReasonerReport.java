/*
 * Collects what one reasoner pass derived for a complex instance and turns it into values and
 * text. Callers fill it through the add methods and then call calculate(), which reads numbers
 * back through getValue and getScore and stores each result on the AbstractCalculationPhenotype
 * object it was given. toString and getValueText read the same maps, so calculations show "?"
 * until calculate() has run. Instances keep their insertion order, boolean and calculation
 * phenotypes are ordered by name, and each set of derived phenotypes is ordered by name through
 * CategoryComparator.
 */
package org.fenmeren.phenoman.model.reasoner_result;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.CategoryComparator;

/**
 * What one reasoner pass derived for a complex instance: for each single or calculation instance
 * its abstract phenotype and derived restricted phenotypes, the derived boolean phenotypes, and
 * the derived calculation phenotypes with the values calculate() gives them.
 */
public class ReasonerReport {

	private ComplexPhenotypeInstance cpi;
	private int number;
	/**
	 * SinglePhenotypeInstance does not override equals, so entries are keyed by identity;
	 * insertion order sets the order of the Values section in toString.
	 */
	private Map<SinglePhenotypeInstance, Category> abstractPhenotypes = new LinkedHashMap<>();
	private Map<SinglePhenotypeInstance, Set<Category>> restrictedPhenotypes = new LinkedHashMap<>();
	private Map<String, AbstractBooleanPhenotype> abps = new TreeMap<>();
	/**
	 * Keyed by abstract boolean phenotype name; each set is ordered by name, so a second derived
	 * phenotype with a name already present is not added.
	 */
	private Map<String, Set<Category>> rbps = new TreeMap<>();
	private Map<String, AbstractCalculationPhenotype> acps = new TreeMap<>();

	public ReasonerReport(ComplexPhenotypeInstance cpi, int number) {
		this.cpi = cpi;
		this.number = number;
	}

	/**
	 * A second call with the same instance replaces both entries. The caller's set is copied into
	 * a name-sorted TreeSet; an empty set makes toString print no arrow.
	 */
	public void addSinglePhenotype(SinglePhenotypeInstance spi, Category asp, Set<Category> rsps) {
		abstractPhenotypes.put(spi, asp);
		Set<Category> sorted = new TreeSet<>(new CategoryComparator());
		sorted.addAll(rsps);
		restrictedPhenotypes.put(spi, sorted);
	}

	/**
	 * Calculation instances share the single-instance maps, so getValue and toString treat both
	 * alike.
	 */
	public void addCalculationPhenotype(SinglePhenotypeInstance spi, Category acp, Set<Category> rcps) {
		addSinglePhenotype(spi, acp, rcps);
	}

	/**
	 * Both maps are filled together, so every name in abps has a set in rbps.
	 */
	public void addBooleanPhenotype(Category abp, Category rbp) {
		abps.put(abp.getName(), abp.asAbstractBooleanPhenotype());
		rbps.computeIfAbsent(abp.getName(), n -> new TreeSet<>(new CategoryComparator())).add(rbp);
	}

	public void addAbstractCalculationPhenotype(Category acp) {
		acps.put(acp.getName(), acp.asAbstractCalculationPhenotype());
	}

	/**
	 * Evaluates the formula of each derived calculation phenotype whose variables all have values:
	 * an abstract boolean phenotype's is its highest derived score, an abstract single or
	 * calculation phenotype's is its instance's number.
	 */
	public void calculate() {
		for (AbstractCalculationPhenotype acp : acps.values()) {
			Map<String, Double> values = new HashMap<>();
			for (String var : acp.getVariables()) {
				Double value = getValue(var);
				if (value != null) {
					values.put(var, value);
				}
			}
			// Evaluates only when every variable got a value; e.g. variables {a, b} with only a
			// known give one value for two variables, so the formula is skipped and the calculated
			// value stays as it was. A formula with no variables is always evaluated.
			if (values.size() == acp.getVariables().size()) {
				acp.setCalculatedValue(new ExpressionBuilder(acp.getFormula()).variables(acp.getVariables()).build()
						.setVariables(values).evaluate());
			}
		}
	}

	/**
	 * Boolean phenotypes are checked first, so a name that is both a boolean phenotype and an
	 * instance's abstract name yields the score; a boolean phenotype with no scored derivation
	 * returns null instead of falling through.
	 */
	private Double getValue(String var) {
		if (abps.containsKey(var)) {
			Integer score = getScore(var);
			return score != null ? score.doubleValue() : null;
		}
		// Only unrestricted instances with a double or integer value count, and the first match in
		// insertion order wins; string or boolean values give null, which blocks the calculation.
		for (SinglePhenotypeInstance spi : abstractPhenotypes.keySet()) {
			if (!spi.isRestricted() && spi.getAbstractPhenotypeName().equals(var)) {
				if (spi.hasDoubleValue()) {
					return spi.getDoubleValue();
				}
				if (spi.hasIntegerValue()) {
					return spi.getIntegerValue().doubleValue();
				}
			}
		}
		return null;
	}

	/**
	 * The highest score among the derived restricted phenotypes of the abstract boolean phenotype,
	 * or null when none has a score.
	 */
	public Integer getScore(String abpName) {
		// E.g. derived scores 1, 3 and one without a score give 3. An unknown name reads an empty
		// set and gives null, and a derived phenotype that is not a RestrictedBooleanPhenotype
		// throws ClassCastException.
		return rbps.getOrDefault(abpName, Set.of()).stream().map(c -> c.asRestrictedBooleanPhenotype())
				.filter(RestrictedBooleanPhenotype::hasScore).map(RestrictedBooleanPhenotype::getScore)
				.max(Integer::compare).orElse(null);
	}

	/**
	 * Names of the derived calculation phenotypes that have a calculated value.
	 */
	public Set<String> getAbstractCalculationPhenotypesNames() {
		return acps.values().stream().filter(acp -> acp.getCalculatedValue() != null).map(Category::getName)
				.collect(Collectors.toCollection(TreeSet::new));
	}

	public AbstractCalculationPhenotype getAbstractCalculationPhenotype(String name) {
		return acps.get(name);
	}

	public Collection<AbstractCalculationPhenotype> getAbstractCalculationPhenotypes() {
		return acps.values();
	}

	public ComplexPhenotypeInstance getComplexPhenotypeInstance() {
		return cpi;
	}

	public Set<SinglePhenotypeInstance> getInstances() {
		return abstractPhenotypes.keySet();
	}

	public Category getAbstractPhenotype(SinglePhenotypeInstance spi) {
		return abstractPhenotypes.get(spi);
	}

	public Set<Category> getRestrictedPhenotypes(SinglePhenotypeInstance spi) {
		return restrictedPhenotypes.get(spi);
	}

	public Collection<AbstractBooleanPhenotype> getAbstractBooleanPhenotypes() {
		return abps.values();
	}

	public Set<Category> getRestrictedBooleanPhenotypes(String abpName) {
		return rbps.get(abpName);
	}

	/**
	 * The instance's value, with its unit where it has one, or the name of its restricted
	 * phenotype; whole numbers without decimals.
	 */
	public String getValueText(SinglePhenotypeInstance spi) {
		// The first value present wins, in the order boolean, string, integer, double, date; a
		// restricted instance has none of these and shows its restricted phenotype's name.
		Object value = spi.hasBooleanValue() ? spi.getBooleanValue() : spi.hasStringValue() ? spi.getStringValue()
				: spi.hasIntegerValue() ? spi.getIntegerValue() : spi.hasDoubleValue() ? format(spi.getDoubleValue())
				: spi.hasDateValue() ? spi.getDateValue() : spi.getRestrictedPhenotypeName();
		Category ap = abstractPhenotypes.get(spi);
		// A unit is appended only for unrestricted instances of abstract single phenotypes, e.g.
		// 85.0 with unit mumol/l gives "85 mumol/l".
		String unit = ap instanceof AbstractSinglePhenotype && !spi.isRestricted() ? ((AbstractSinglePhenotype) ap).getUnit() : null;
		return value + (unit != null ? " " + unit : "");
	}

	public static String format(double value) {
		// Whole finite numbers print without decimals: 3.0 gives "3", 2.5 gives "2.5"; NaN and
		// infinities fall to Double.toString.
		return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long) value) : Double.toString(value);
	}

	private static String titles(Collection<Category> categories) {
		return categories.stream().map(Category::getTitle).collect(Collectors.joining(", "));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Reasoner report " + number + " of " + cpi.getName() + "\n");
		sb.append("  Values:\n");
		for (SinglePhenotypeInstance spi : abstractPhenotypes.keySet()) {
			sb.append("    ").append(abstractPhenotypes.get(spi).getTitle()).append(": ").append(getValueText(spi));
			// An instance added with no derived restricted phenotypes gets no arrow.
			String derived = titles(restrictedPhenotypes.get(spi));
			sb.append(derived.isEmpty() ? "" : " -> " + derived).append('\n');
		}
		sb.append("  Boolean phenotypes:\n");
		for (AbstractBooleanPhenotype abp : abps.values()) {
			Integer score = getScore(abp.getName());
			// The score is left out when no derived phenotype of this boolean phenotype has one.
			sb.append("    ").append(abp.getTitle()).append(": ").append(score != null ? score + " " : "")
					.append('(').append(titles(rbps.get(abp.getName()))).append(")\n");
		}
		sb.append("  Calculations:\n");
		for (AbstractCalculationPhenotype acp : acps.values()) {
			Double value = acp.getCalculatedValue();
			// A calculation whose variables were not all known, or one read before calculate()
			// runs, shows "?".
			sb.append("    ").append(acp.getTitle()).append(" = ").append(value != null ? format(value) : "?")
					.append(" (").append(acp.getFormula()).append(")\n");
		}
		return sb.toString();
	}
}
