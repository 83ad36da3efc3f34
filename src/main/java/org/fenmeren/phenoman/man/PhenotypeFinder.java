/*
 * Sorts ontology classes into six phenotype kinds by asking cop for the values of the
 * APR_PHENOTYPE annotation on one core class per kind. Each kind has a class-set getter and a
 * name-set getter, and each is* test calls the matching getter and checks membership.
 * getPhenotypeType chains the six name tests into a code from 1 to 6. The remaining methods move
 * between an abstract phenotype and its restricted ones through named super- and subclasses.
 * Nothing is cached: every call queries cop again, so results always reflect the ontology's
 * current state.
 */
package org.fenmeren.phenoman.man;

import java.util.HashSet;
import java.util.Set;

import org.fenmeren.phenoman.onto.COP;
import org.semanticweb.owlapi.model.OWLClass;

/**
 * There are six types of phenotypes:
 * 
 * 1) Abstract Single Phenotypes 
 * 2) Restricted Single Phenotypes 
 * 3) Abstract Boolean Phenotypes
 * 4) Restricted Boolean Phenotypes 
 * 5) Abstract Calculation Phenotypes 
 * 6) Restricted Calculation Phenotypes
 * 
 * There is a class in the ontology for each of these phenotype types.
 *
 */
public class PhenotypeFinder {

	/**
	 * The finder's only state; the manager passes the same instance to every collaborator it
	 * builds, so all of them read one ontology.
	 */
	private COP cop;

	public PhenotypeFinder(COP cop) {
		this.cop = cop;
	}

	/**
	 * Membership comes from the APR_PHENOTYPE annotation values on the kind's core class, not from
	 * a subclass query like the one isCategory uses.
	 */
	public Set<OWLClass> getAbstractSinglePhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_ABSTRACT_SINGLE_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<OWLClass> getRestrictedSinglePhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_RESTRICTED_SINGLE_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<OWLClass> getAbstractBooleanPhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_ABSTRACT_BOOLEAN_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<OWLClass> getRestrictedBooleanPhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_RESTRICTED_BOOLEAN_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<OWLClass> getAbstractCalculationPhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_ABSTRACT_CALCULATION_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<OWLClass> getRestrictedCalculationPhenotypeClasses() {
		return cop.getAnnotationClassValues(cop.CLS_RESTRICTED_CALCULATION_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	/**
	 * Same lookups as the class getters above, but they return class names; the is*Name tests and
	 * getPhenotypeType compare against these strings.
	 */
	public Set<String> getAbstractSinglePhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_ABSTRACT_SINGLE_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<String> getRestrictedSinglePhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_RESTRICTED_SINGLE_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<String> getAbstractBooleanPhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_ABSTRACT_BOOLEAN_PHENOTYPE, cop.APR_PHENOTYPE);
	}
	
	public Set<String> getRestrictedBooleanPhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_RESTRICTED_BOOLEAN_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<String> getAbstractCalculationPhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_ABSTRACT_CALCULATION_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	public Set<String> getRestrictedCalculationPhenotypeNames() {
		return cop.getAnnotationClassNamesValues(cop.CLS_RESTRICTED_CALCULATION_PHENOTYPE, cop.APR_PHENOTYPE);
	}

	/**
	 * Each test fetches the whole set again before checking it, so a loop over many names repeats
	 * the ontology query once per name.
	 */
	public boolean isAbstractSinglePhenotypeClass(OWLClass cls) {
		return getAbstractSinglePhenotypeClasses().contains(cls);
	}

	public boolean isAbstractSinglePhenotypeName(String name) {
		return getAbstractSinglePhenotypeNames().contains(name);
	}

	public boolean isRestrictedSinglePhenotypeClass(OWLClass cls) {
		return getRestrictedSinglePhenotypeClasses().contains(cls);
	}
	
	public boolean isRestrictedSinglePhenotypeName(String name) {
		return getRestrictedSinglePhenotypeNames().contains(name);
	}
	
	public boolean isAbstractBooleanPhenotypeClass(OWLClass cls) {
		return getAbstractBooleanPhenotypeClasses().contains(cls);
	}
	
	public boolean isAbstractBooleanPhenotypeName(String name) {
		return getAbstractBooleanPhenotypeNames().contains(name);
	}
	
	public boolean isRestrictedBooleanPhenotypeClass(OWLClass cls) {
		return getRestrictedBooleanPhenotypeClasses().contains(cls);
	}
	
	public boolean isRestrictedBooleanPhenotypeName(String name) {
		return getRestrictedBooleanPhenotypeNames().contains(name);
				
	}
	
	public boolean isAbstractCalculationPhenotypeClass(OWLClass cls) {
		return getAbstractCalculationPhenotypeClasses().contains(cls);
	}
	
	public boolean isAbstractCalculationPhenotypeName(String name) {
		return getAbstractCalculationPhenotypeNames().contains(name);
	}
	
	public boolean isRestrictedCalculationPhenotypeClass(OWLClass cls) {
		return getRestrictedCalculationPhenotypeClasses().contains(cls);
	}
	
	public boolean isRestrictedCalculationPhenotypeName(String name) {
		return getRestrictedCalculationPhenotypeNames().contains(name);
	}
	
	
	// -1 means that given name is not a name of a Phenotype
	public int getPhenotypeType(String name) {
		// Tests run in fixed order and the first match wins, so a name listed under two kinds gets
		// the lower code. For example, a name found only in the restricted boolean set fails tests
		// 1 to 3 and returns 4 after four set lookups; an unknown name runs all six lookups.
		if(isAbstractSinglePhenotypeName(name)) {
			return 1;
		} else if(isRestrictedSinglePhenotypeName(name)) {
			return 2;
		} else if(isAbstractBooleanPhenotypeName(name)) {
			return 3;
		} else if(isRestrictedBooleanPhenotypeName(name)) {
			return 4;
		} else if(isAbstractCalculationPhenotypeName(name)) {
			return 5;
		} else if(isRestrictedCalculationPhenotypeName(name)) {
			return 6;
		}
		return -1;
	}
	
	public boolean isCategory(String name) {
		// Unlike the six kind lookups, this one walks named subclasses of CLS_PHENOTYPE_CATEGORY
		// and uses the call that gets all of them.
		return cop.getAllNamedSubClassesNames(cop.CLS_PHENOTYPE_CATEGORY).contains(name);
	}
	
	public OWLClass getAbstractPhenotypeClass(OWLClass rpCls) {		
		// Takes the restricted class's named superclass as its abstract phenotype; get() is called
		// without checking, so the class must have one.
		return cop.getNamedSuperClass(rpCls).get();
	}
	
	public String getAbstractPhenotypeName(String rpName) {
		return cop.getNamedSuperClassName(cop.getClass(rpName)).get();
	}

	public Set<OWLClass> getRestrictedPhenotypeClasses(OWLClass apCls) {		
		// Restricted phenotypes are found as named subclasses of the abstract class, which is the
		// reverse of getAbstractPhenotypeClass.
		return cop.getNamedSubClasses(apCls);
	}
	
	public Set<String> getRestrictedPhenotypeNames(String apName) {		
		return cop.getNamedSubClassesNames(cop.getClass(apName));
	}
	
	public Set<String> getPossibleVariables() {
		// Builds the union of the abstract single, calculation and boolean names, leaving out
		// restricted names. The HashSet merges a name found in more than one set, and the result
		// has no defined order.
		Set<String> vars = new HashSet<>();
		vars.addAll(getAbstractSinglePhenotypeNames());
		vars.addAll(getAbstractCalculationPhenotypeNames());
		vars.addAll(getAbstractBooleanPhenotypeNames());
		return vars;
	}
}
