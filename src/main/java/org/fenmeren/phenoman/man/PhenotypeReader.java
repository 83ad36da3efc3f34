/*
 * Turns ontology classes back into phenotype and category objects. For each name, PhenotypeFinder
 * supplies the kind number, the abstract phenotype name and the name lists, while COP supplies the
 * class and its annotations. getPhenotype dispatches on the kind number to one getter per kind.
 * Restricted single and calculation phenotypes also rebuild their range from the class's
 * equivalence. getPhenotypeCategoryTree walks the subclass hierarchy from the category root and
 * can hang each phenotype under the categories it is annotated with.
 */
package org.fenmeren.phenoman.man;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.fenmeren.phenoman.model.category_tree.PhenotypeCategoryTreeNode;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.fenmeren.phenoman.onto.COP;
import org.fenmeren.phenoman.onto.DUO;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataOneOf;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatypeRestriction;
import org.semanticweb.owlapi.model.OWLFacetRestriction;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.vocab.OWLFacet;

/**
 * Reads categories and phenotypes back from the ontology, as PhenotypeWriter wrote them.
 */
public class PhenotypeReader {

	private COP cop;
	private DUO duo;
	/**
	 * Source of kind numbers, abstract phenotype names and the lists of all names per kind.
	 */
	private PhenotypeFinder finder;

	public PhenotypeReader(COP cop, DUO duo, PhenotypeFinder finder) {
		this.cop = cop;
		this.duo = duo;
		this.finder = finder;
	}

	/**
	 * The phenotype of the kind it has in the ontology, or null for a name of no phenotype.
	 */
	public Category getPhenotype(String name) {
		// Kinds 1 to 6 are the same numbers that PhenotypePartsFinder and
		// WrongPhenotypeTypeException use. Any other number, as for a category or an unknown name,
		// gives null.
		switch (finder.getPhenotypeType(name)) {
		case 1: return getAbstractSinglePhenotype(name);
		case 2: return getRestrictedSinglePhenotype(name);
		case 3: return getAbstractBooleanPhenotype(name);
		case 4: return getRestrictedBooleanPhenotype(name);
		case 5: return getAbstractCalculationPhenotype(name);
		case 6: return getRestrictedCalculationPhenotype(name);
		default: return null;
		}
	}

	/**
	 * Null for a name of no category.
	 */
	public Category getCategory(String name) {
		return finder.isCategory(name) ? new Category(name, getTitle(cop.getClass(name))) : null;
	}

	public AbstractSinglePhenotype getAbstractSinglePhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		AbstractSinglePhenotype asp = new AbstractSinglePhenotype(name, getTitle(cls),
				cop.getAnnotationDatatypeValue(cls, cop.APR_DATATYPE_TEXT).orElse(null), getCategories(cls));
		// A missing unit annotation leaves the unit null.
		asp.setUnit(cop.getAnnotationStringValue(cls, cop.APR_UNIT).orElse(null));
		return asp;
	}

	public RestrictedSinglePhenotype getRestrictedSinglePhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		// The range is null when the equivalence holds none of the restriction shapes that
		// getRange knows.
		return new RestrictedSinglePhenotype(name, getTitle(cls), finder.getAbstractPhenotypeName(name), getRange(cls));
	}

	public AbstractBooleanPhenotype getAbstractBooleanPhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		return new AbstractBooleanPhenotype(name, getTitle(cls), getCategories(cls));
	}

	public RestrictedBooleanPhenotype getRestrictedBooleanPhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		// The expression comes from the formula annotation, and the variables come back sorted by
		// name.
		RestrictedBooleanPhenotype rbp = new RestrictedBooleanPhenotype(name, getTitle(cls), finder.getAbstractPhenotypeName(name),
				cop.getAnnotationStringValue(cls, cop.APR_FORMULA).orElse(null), getVariables(cls));
		// Without an integer score annotation the score stays unset.
		cop.getAnnotationIntegerValue(cls, cop.APR_SCORE).ifPresent(rbp::setScore);
		return rbp;
	}

	public AbstractCalculationPhenotype getAbstractCalculationPhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		return new AbstractCalculationPhenotype(name, getTitle(cls), cop.getAnnotationStringValue(cls, cop.APR_FORMULA).orElse(null),
				getVariables(cls), getCategories(cls));
	}

	public RestrictedCalculationPhenotype getRestrictedCalculationPhenotype(String name) {
		OWLClass cls = cop.getClass(name);
		return new RestrictedCalculationPhenotype(name, getTitle(cls), finder.getAbstractPhenotypeName(name), getRange(cls));
	}

	/**
	 * The disjuncts of the restricted boolean phenotype's expression as written, each a set of
	 * phenotype names ("not " before a negated one).
	 */
	public Set<Set<String>> getExpressionDNF(RestrictedBooleanPhenotype rbp) {
		// Parses the annotated expression as written, not the equivalence PhenotypeWriter built
		// with "has_part some" around part names. So the sets hold plain phenotype names, which
		// PhenotypeDecisionTreeCreator looks up again.
		return cop.dnfToNamesSet(cop.parseManchesterSyntaxExpression(rbp.getExpression()));
	}

	/**
	 * The categories under the category root; with phenotypes, each category's node also holds
	 * the phenotypes of that category.
	 */
	public PhenotypeCategoryTreeNode getPhenotypeCategoryTree(boolean withPhenotypes) {
		PhenotypeCategoryTreeNode root = new PhenotypeCategoryTreeNode(
				new Category(cop.CLSn_PHENOTYPE_CATEGORY, getTitle(cop.CLS_PHENOTYPE_CATEGORY)));
		Set<String> phenotypeNames = new TreeSet<>();
		// Without phenotypes the name set stays empty, so addChildren adds only categories.
		if (withPhenotypes) {
			phenotypeNames.addAll(finder.getAbstractSinglePhenotypeNames());
			phenotypeNames.addAll(finder.getRestrictedSinglePhenotypeNames());
			phenotypeNames.addAll(finder.getAbstractBooleanPhenotypeNames());
			phenotypeNames.addAll(finder.getRestrictedBooleanPhenotypeNames());
			phenotypeNames.addAll(finder.getAbstractCalculationPhenotypeNames());
			phenotypeNames.addAll(finder.getRestrictedCalculationPhenotypeNames());
		}
		addChildren(root, phenotypeNames);
		return root;
	}

	private void addChildren(PhenotypeCategoryTreeNode node, Set<String> phenotypeNames) {
		OWLClass cls = cop.getClass(node.getName());
		// Subcategories are sorted by name so the tree comes out the same on each run. Recursion
		// goes as deep as the subclass hierarchy, and subcategories come before the node's own
		// phenotypes.
		for (String subName : new TreeSet<>(cop.getNamedSubClassesNames(cls))) {
			PhenotypeCategoryTreeNode child = new PhenotypeCategoryTreeNode(new Category(subName, getTitle(cop.getClass(subName))));
			node.addChild(child);
			addChildren(child, phenotypeNames);
		}
		for (String pName : phenotypeNames) {
			// A phenotype annotated with several categories is added under each of them. Every
			// node scans the whole name set, so the work grows with categories times phenotypes.
			if (cop.getAnnotationClassNamesValues(cop.getClass(pName), cop.APR_CATEGORY).contains(node.getName())) {
				node.addChild(new PhenotypeCategoryTreeNode(getPhenotype(pName)));
			}
		}
	}

	private String getTitle(OWLClass cls) {
		return cop.getAnnotationOrShortName(cls, cop.APR_TITLE);
	}

	private String[] getCategories(OWLClass cls) {
		return cop.getAnnotationClassNamesValues(cls, cop.APR_CATEGORY).toArray(new String[0]);
	}

	private Set<String> getVariables(OWLClass cls) {
		// A TreeSet, so variables are returned in name order.
		return new TreeSet<>(cop.getAnnotationClassNamesValues(cls, cop.APR_VARIABLE));
	}

	// the range of the data restriction in the restricted phenotype's equivalence
	private PhenotypeRange getRange(OWLClass cls) {
		// Reads back the three range shapes that PhenotypeWriter's addRestrictedPhenotype writes,
		// and the first one found wins.
		for (OWLClassExpression equiv : cop.getAnonymousEquivalentClasses(cls)) {
			// Splits the intersection of the abstract phenotype class and the range expression, so
			// the data restriction shows up as one conjunct.
			for (OWLClassExpression c : equiv.asConjunctSet()) {
				if (c instanceof OWLDataHasValue) {
					return new PhenotypeRange(((OWLDataHasValue) c).getFiller().parseBoolean());
				}
				if (c instanceof OWLDataSomeValuesFrom) {
					OWLDataRange range = ((OWLDataSomeValuesFrom) c).getFiller();
					if (range instanceof OWLDataOneOf) {
						// An enumeration of values is returned as their lexical strings.
						return new PhenotypeRange(((OWLDataOneOf) range).values().map(OWLLiteral::getLiteral).toArray(String[]::new));
					}
					if (range instanceof OWLDatatypeRestriction) {
						List<OWLFacetRestriction> restrictions = ((OWLDatatypeRestriction) range).facetRestrictionsAsList();
						// Facets and limits stay in parallel order. For example, minInclusive 18
						// and maxExclusive 25 give facets [minInclusive, maxExclusive] and limits
						// [18.0, 25.0].
						return new PhenotypeRange(restrictions.stream().map(OWLFacetRestriction::getFacet).toArray(OWLFacet[]::new),
								restrictions.stream().map(r -> r.getFacetValue().parseDouble()).toArray(Double[]::new));
					}
				}
			}
		}
		// Reached when no anonymous equivalence has any of these restrictions.
		return null;
	}
}
