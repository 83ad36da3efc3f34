package org.fenmeren.phenoman.man;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.PhenotypeFactory;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.Phenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.fenmeren.phenoman.model.phenotype.top_level.RangePhenotype;
import org.fenmeren.phenoman.onto.COP;
import org.fenmeren.phenoman.onto.DUO;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLFacetRestriction;

/**
 * Writes categories and phenotypes into the ontology. A phenotype is registered by an annotation
 * on its kind's core class, its categories and other fields are annotations on it, and restricted
 * and complex phenotypes get the equivalences that the reasoner derives them by. In those, a
 * single or calculation phenotype X stands for "has_part some X", a boolean phenotype for itself.
 */
public class PhenotypeWriter {

	private COP cop;
	private DUO duo;
	private PhenotypeFinder finder;

	public PhenotypeWriter(COP cop, DUO duo, PhenotypeFinder finder) {
		this.cop = cop;
		this.duo = duo;
		this.finder = finder;
	}

	public void addTitleForCoreCategory(OWLClass cls, String title) {
		cop.addAnnotation(cls, cop.APR_TITLE, title);
	}

	/**
	 * Without super category names the category is put under the category root.
	 */
	public void addPhenotypeCategory(Category cat, String... superCatNames) {
		OWLClass cls = cop.getClass(cat.getName());
		if (superCatNames.length == 0) {
			cop.addSubClass(cls, cop.CLS_PHENOTYPE_CATEGORY);
		}
		for (String superCatName : superCatNames) {
			cop.addSubClass(cls, cop.getClass(superCatName));
		}
		cop.addAnnotation(cls, cop.APR_TITLE, cat.getTitle());
	}

	public void addAbstractSinglePhenotype(AbstractSinglePhenotype asp) {
		OWLClass cls = addPhenotype(asp, cop.CLS_ABSTRACT_SINGLE_PHENOTYPE, cop.CLS_SINGLE_PHENOTYPE);
		cop.addAnnotationByOWL2Datatype(cls, cop.APR_DATATYPE_TEXT, asp.getDatatype());
		if (asp.getUnit() != null) {
			cop.addAnnotation(cls, cop.APR_UNIT, asp.getUnit());
		}
	}

	public void addRestrictedSinglePhenotype(RestrictedSinglePhenotype rsp) {
		addRestrictedPhenotype(rsp, cop.CLS_RESTRICTED_SINGLE_PHENOTYPE);
	}

	public void addAbstractBooleanPhenotype(AbstractBooleanPhenotype abp) {
		addPhenotype(abp, cop.CLS_ABSTRACT_BOOLEAN_PHENOTYPE, cop.CLS_BOOLEAN_PHENOTYPE);
	}

	/**
	 * The phenotype is equivalent to its expression; the expression, variables and score are
	 * kept as annotations.
	 */
	public void addRestrictedBooleanPhenotype(RestrictedBooleanPhenotype rbp) {
		OWLClass cls = addPhenotype(rbp, cop.CLS_RESTRICTED_BOOLEAN_PHENOTYPE, cop.getClass(rbp.getAbstractPhenotypeName()));
		cop.addAnnotation(cls, cop.APR_FORMULA, rbp.getExpression());
		addVariables(cls, rbp.getVariables());
		if (rbp.hasScore()) {
			cop.addAnnotation(cls, cop.APR_SCORE, rbp.getScore().intValue());
		}
		StringBuffer mapped = new StringBuffer();
		Matcher m = PhenotypeFactory.NAME.matcher(rbp.getExpression());
		while (m.find()) {
			String name = m.group();
			m.appendReplacement(mapped, isPart(name) ? "(" + cop.OPR_HAS_PART.getIRI().getShortForm() + " some " + name + ")" : name);
		}
		m.appendTail(mapped);
		OWLClassExpression expr = cop.parseManchesterSyntaxExpression(mapped.toString());
		if (expr != null) {
			cop.addEquivalentClass(cls, expr);
		}
	}

	/**
	 * The phenotype is equivalent to the intersection of its variables, so a complex instance
	 * gets it once every variable has a value.
	 */
	public void addAbstractCalculationPhenotype(AbstractCalculationPhenotype acp) {
		OWLClass cls = addPhenotype(acp, cop.CLS_ABSTRACT_CALCULATION_PHENOTYPE, cop.CLS_CALCULATION_PHENOTYPE);
		cop.addAnnotation(cls, cop.APR_FORMULA, acp.getFormula());
		addVariables(cls, acp.getVariables());
		List<OWLClassExpression> operands = new ArrayList<>();
		for (String var : acp.getVariables()) {
			OWLClass varCls = cop.getClass(var);
			operands.add(isPart(var) ? cop.getObjectSomeValuesFrom(cop.OPR_HAS_PART, varCls) : varCls);
		}
		if (!operands.isEmpty()) {
			cop.addEquivalentClass(cls, operands.size() == 1 ? operands.get(0) : cop.getIntersection(operands));
		}
	}

	public void addRestrictedCalculationPhenotype(RestrictedCalculationPhenotype rcp) {
		addRestrictedPhenotype(rcp, cop.CLS_RESTRICTED_CALCULATION_PHENOTYPE);
	}

	// registers p under its kind's core class, as a subclass of superCls, with title and categories
	private OWLClass addPhenotype(Phenotype p, OWLClass kindCls, OWLClass superCls) {
		OWLClass cls = cop.getClass(p.getName());
		cop.addSubClass(cls, superCls);
		cop.addAnnotation(kindCls, cop.APR_PHENOTYPE, cls);
		cop.addAnnotation(cls, cop.APR_TITLE, p.getTitle());
		for (String catName : p.getCategories()) {
			cop.addAnnotation(cls, cop.APR_CATEGORY, cop.getClass(catName));
		}
		return cls;
	}

	// equivalent to its abstract phenotype with a value in the range
	private void addRestrictedPhenotype(RangePhenotype rp, OWLClass kindCls) {
		OWLClass apCls = cop.getClass(rp.getAbstractPhenotypeName());
		PhenotypeRange range = rp.getRange();
		OWLClass cls = addPhenotype(rp, kindCls, apCls);
		OWLClassExpression rangeExpr;
		if (range.getFacets() != null) {
			OWLFacetRestriction[] restrictions = new OWLFacetRestriction[range.getFacets().length];
			for (int i = 0; i < restrictions.length; i++) {
				restrictions[i] = cop.getFacetRestriction(range.getFacets()[i], range.getLimits()[i]);
			}
			rangeExpr = cop.getDataSomeValuesFrom(cop.DPR_HAS_VALUE, restrictions);
		} else if (range.getValues() != null) {
			rangeExpr = cop.getDataSomeValuesFrom(cop.DPR_HAS_VALUE, range.getValues());
		} else {
			rangeExpr = cop.getDataHasValue(cop.DPR_HAS_VALUE, range.getBooleanValue().booleanValue());
		}
		cop.addEquivalentClass(cls, cop.getIntersection(apCls, rangeExpr));
	}

	private void addVariables(OWLClass cls, Set<String> variables) {
		for (String var : variables) {
			cop.addAnnotation(cls, cop.APR_VARIABLE, cop.getClass(var));
		}
	}

	// single and calculation phenotypes are parts of the complex instance
	private boolean isPart(String name) {
		int type = finder.getPhenotypeType(name);
		return type == 1 || type == 2 || type == 5 || type == 6;
	}
}
