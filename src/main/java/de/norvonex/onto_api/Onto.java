/*
 * Wraps one OWL API ontology under a namespace so that callers can build entities from short
 * names, and then query, add, annotate and remove axioms. An instance is built from an IRI, a file
 * or both. It holds no ontology until setManager or setManagerAndOntology binds it to a manager
 * and fills the factory, manager and ontology fields that the query and mutation methods read, so
 * those methods must not be called before binding. Name-based getters form IRIs as ns plus the
 * name. Queries read asserted axioms through EntitySearcher, additions go through the private
 * addAxiom, and save writes back to the optional file.
 */
package de.norvonex.onto_api;

import de.norvonex.onto_api.normal_form.DNF;
import de.norvonex.onto_api.util.DateTime;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.semanticweb.owlapi.expression.OWLEntityChecker;
import org.semanticweb.owlapi.expression.ShortFormEntityChecker;
import org.semanticweb.owlapi.formats.RDFXMLDocumentFormat;
import org.semanticweb.owlapi.manchestersyntax.parser.ManchesterOWLSyntaxClassExpressionParser;
import org.semanticweb.owlapi.manchestersyntax.renderer.ManchesterOWLSyntaxOWLObjectRendererImpl;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationAssertionAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLAnnotationValue;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLFacetRestriction;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.search.EntitySearcher;
import org.semanticweb.owlapi.util.BidirectionalShortFormProvider;
import org.semanticweb.owlapi.util.BidirectionalShortFormProviderAdapter;
import org.semanticweb.owlapi.util.OWLEntityRemover;
import org.semanticweb.owlapi.util.OWLEntityRenamer;
import org.semanticweb.owlapi.util.SimpleIRIMapper;
import org.semanticweb.owlapi.util.SimpleShortFormProvider;
import org.semanticweb.owlapi.vocab.OWL2Datatype;
import org.semanticweb.owlapi.vocab.OWLFacet;

public class Onto {

	/**
	 * Taken from the manager when binding; every entity, literal, restriction and axiom builder in
	 * this class goes through it.
	 */
	protected OWLDataFactory factory;
	protected OWLOntologyManager manager;	
	/**
	 * The bound ontology; all searches, additions and removals act on this one ontology only, not
	 * on its imports, except the Manchester parser's name lookup.
	 */
	protected OWLOntology ontology;
	/**
	 * Ontology IRI without a separator; it stays null after the file-only constructor until
	 * setManager reads it from the loaded ontology.
	 */
	protected String iri;
	/**
	 * Prefix for every short name passed to getClass, getIndividual and the other name-based
	 * getters; for an iri "I" it is "I#", so getClass("A") yields the IRI "I#A".
	 */
	protected String ns;
	/**
	 * Empty only after the IRI-only constructor; it drives getIRIMapper, the document lookup in
	 * setManager and the no-argument save.
	 */
	protected Optional<File> file;
	
	/**
	 * Without a file, getIRIMapper returns empty and save() does nothing.
	 */
	public Onto(String iri) {
		this.iri = iri;
		this.file = Optional.empty();
		this.ns = iri + "#";
	}
	
	public Onto(String iri, File file) {
		this.iri = iri;
		this.file = Optional.of(file);
		this.ns = iri + "#";
	}
	
	/**
	 * Leaves iri and ns null, so the ontology must later be found by its document IRI in
	 * setManager, which also derives iri and ns from it.
	 */
	public Onto(File file) {
		this.file = Optional.of(file);
	}
	
	public Optional<File> getFile() {
		return file;
	}

	/**
	 * Maps the ontology IRI to the local file's IRI so that a manager can load the ontology from
	 * disk; it is present only when both the iri and the file are known.
	 */
	protected Optional<SimpleIRIMapper> getIRIMapper() {
		if (file.isPresent() && this.iri != null) {
			return Optional.of(new SimpleIRIMapper(IRI.create(iri), IRI.create(file.get())));
		}
		return Optional.empty();
	}
	
	/**
	 * Binds to an ontology the manager already holds and then runs loadEntities. With an iri the
	 * lookup is by ontology IRI; otherwise it scans for the ontology whose document IRI equals the
	 * file's IRI. That requires the ontology to have been loaded from exactly this file, and the
	 * Optional.get calls throw NoSuchElementException when no ontology matches or when the match
	 * has no ontology IRI.
	 */
	protected void setManager(OWLOntologyManager manager) {
		this.manager = manager;
		this.factory = manager.getOWLDataFactory();
		if (this.iri != null) {
			this.ontology = manager.getOntology(IRI.create(iri));
		} else {
			this.ontology = manager.ontologies().filter(o -> manager.getOntologyDocumentIRI(o).equals(IRI.create(file.get()))).findFirst().get();
			// Needed because the file-only constructor left iri and ns unset; without this, every
			// name-based getter would build IRIs from a null prefix.
			this.iri = ontology.getOntologyID().getOntologyIRI().get().toString();
			this.ns = iri + "#";
		}
		// Runs after all fields are set, so an override can already use factory, ontology and ns.
		loadEntities();
		
		System.out.println("ONTO: " + iri + " :: " + file);
	}
	
	/**
	 * Binds directly to the given ontology without any lookup; iri and ns are not read from it and
	 * keep whatever the constructor set.
	 */
	public void setManagerAndOntology(OWLOntologyManager manager, OWLOntology ontology) {
		this.manager = manager;
		this.factory = manager.getOWLDataFactory();
		this.ontology = ontology;
		loadEntities();
		
		System.out.println("ONTO: " + iri);
	}
	
	/**
	 * Empty hook that both binding methods call last; subclasses can override it to resolve their
	 * entities once the ontology is available.
	 */
	protected void loadEntities() {		
	}
	
	public OWLOntology getOntology() {
		return ontology;
	}
	
	public OWLOntologyManager getManager() {
		return manager;
	}
	
	public OWLDataFactory getFactory() {
		return factory;
	}
	
	public String getIri() {
		return iri;
	}
	
	public String getNs() {
		return ns;
	}
	
	public OWLClass getThing() {
		return factory.getOWLThing();
	}
	
	/**
	 * Builds the class from ns plus name through the factory; the result exists whether or not the
	 * ontology declares or uses that class.
	 */
	public OWLClass getClass(String name) {
		return factory.getOWLClass(IRI.create(ns + name));
	}
	
	public Stream<OWLClass> getClasses() {		
		return ontology.classesInSignature();
	}
	
	/**
	 * The filter drops cls itself in case the search returns it alongside its equivalents, so only
	 * the other side of each equivalence axiom remains.
	 */
	public Set<OWLClassExpression> getEquivalentClasses(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls)).collect(Collectors.toSet());
	}
	
	/**
	 * With several equivalents, the one returned depends on the search's stream order.
	 */
	public Optional<OWLClassExpression> getEquivalentClass(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls)).findFirst();
	}
	
	/**
	 * Keeps only named classes; anonymous expressions from the same axioms are left to
	 * getAnonymousEquivalentClasses.
	 */
	public Set<OWLClass> getNamedEquivalentClasses(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls) && !c.isAnonymous()).map(c -> c.asOWLClass()).collect(Collectors.toSet());
	}
	
	public Optional<OWLClass> getNamedEquivalentClass(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls) && !c.isAnonymous()).map(c -> c.asOWLClass()).findFirst();
	}
	
	public Set<OWLClassExpression> getAnonymousEquivalentClasses(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls) && c.isAnonymous()).collect(Collectors.toSet());
	}
	
	public Stream<OWLEquivalentClassesAxiom> getEquivalentClassesAxioms(OWLClass cls) {		
		return ontology.equivalentClassesAxioms(cls);
	}
	
	public Optional<OWLClassExpression> getAnonymousEquivalentClass(OWLClass cls) {		
		return EntitySearcher.getEquivalentClasses(cls, ontology).filter(c -> !c.equals(cls) && c.isAnonymous()).findFirst();
	}
	
	/**
	 * Direct asserted subclasses from this ontology's axioms only; no reasoner is involved, so
	 * inferred or indirect subclasses are absent.
	 */
	public Set<OWLClassExpression> getSubClasses(OWLClass cls) {		
		return EntitySearcher.getSubClasses(cls, ontology).collect(Collectors.toSet());
	}
	
	public OWLSubClassOfAxiom getSubClassOfAxiom(OWLClassExpression subClass, OWLClassExpression superClass) {
		return factory.getOWLSubClassOfAxiom(subClass, superClass);
	}
	
	public Set<OWLClass> getNamedSubClasses(OWLClass cls) {		
		return getNamedSubClassesStream(cls).collect(Collectors.toSet());
	}
	
	public Set<String> getNamedSubClassesNames(OWLClass cls) {		
		return getNamedSubClassesStream(cls).map(c -> c.getIRI().getShortForm()).collect(Collectors.toSet());
	}
	
	public Stream<OWLClass> getNamedSubClassesStream(OWLClass cls) {
		// Named subclasses only; anonymous subclass expressions are filtered out before
		// asOWLClass, which would otherwise fail on them.
		return EntitySearcher.getSubClasses(cls, ontology).filter(c -> !c.isAnonymous()).map(c -> c.asOWLClass());
	}
	
	public Set<OWLClassExpression> getAnonymousSubClasses(OWLClass cls) {		
		return EntitySearcher.getSubClasses(cls, ontology).filter(c -> c.isAnonymous()).collect(Collectors.toSet());
	}
	
	public Optional<OWLClassExpression> getAnonymousSubClass(OWLClass cls) {		
		return EntitySearcher.getSubClasses(cls, ontology).filter(c -> c.isAnonymous()).findFirst();
	}
	
	/**
	 * Transitive closure of named subclasses by depth-first recursion; for C under B under A,
	 * getAllNamedSubClasses(A) gives {B, C}. cls itself appears only if it lies on a subclass
	 * cycle.
	 */
	public Set<OWLClass> getAllNamedSubClasses(OWLClass cls) {
		Set<OWLClass> subClasses = new HashSet<>();
		addSubClasses(cls, subClasses);
		return subClasses;
	}
	
	private void addSubClasses(OWLClass cls, Set<OWLClass> subClasses) {				
		for (OWLClassExpression subClsExp : getNamedSubClasses(cls)) {
			// The visited check stops the recursion on cycles such as A under B and B under A,
			// which would otherwise recurse forever.
			if (!subClasses.contains(subClsExp.asOWLClass())) {
				subClasses.add(subClsExp.asOWLClass());				
				addSubClasses(subClsExp.asOWLClass(), subClasses);
			}
		}		
	}
	
	/**
	 * Same closure as getAllNamedSubClasses, but over short names: each name is turned back into a
	 * class with getClass, so the descent follows only classes whose IRI is ns plus that short
	 * form.
	 */
	public Set<String> getAllNamedSubClassesNames(OWLClass cls) {
		Set<String> subClassesNames = new HashSet<>();
		addSubClassesNames(cls, subClassesNames);
		return subClassesNames;
	}
	
	private void addSubClassesNames(OWLClass cls, Set<String> subClassesNames) {				
		for (String subClsName : getNamedSubClassesNames(cls)) {
			if (!subClassesNames.contains(subClsName)) {
				subClassesNames.add(subClsName);				
				addSubClassesNames(getClass(subClsName), subClassesNames);
			}
		}		
	}
	
	public Set<OWLClassExpression> getSuperClasses(OWLClass cls) {		
		return EntitySearcher.getSuperClasses(cls, ontology).collect(Collectors.toSet());
	}
	
	public Set<OWLClass> getNamedSuperClasses(OWLClass cls) {		
		return getNamedSuperClassesStream(cls).collect(Collectors.toSet());
	}
	
	public Optional<OWLClass> getNamedSuperClass(OWLClass cls) {		
		return getNamedSuperClassesStream(cls).findFirst();
	}
	
	public Stream<OWLClass> getNamedSuperClassesStream(OWLClass cls) {
		return EntitySearcher.getSuperClasses(cls, ontology).filter(c -> !c.isAnonymous()).map(c -> c.asOWLClass());
	}
	
	public Set<String> getNamedSuperClassesNames(OWLClass cls) {		
		return getNamedSuperClassesStream(cls).map(c -> c.getIRI().getShortForm()).collect(Collectors.toSet());
	}
	
	public Optional<String> getNamedSuperClassName(OWLClass cls) {		
		return getNamedSuperClassesStream(cls).map(c -> c.getIRI().getShortForm()).findFirst();
	}
	
	public Set<OWLClassExpression> getAnonymousSuperClasses(OWLClass cls) {		
		return EntitySearcher.getSuperClasses(cls, ontology).filter(c -> c.isAnonymous()).collect(Collectors.toSet());
	}
	
	
	/**
	 * Reuses hasSubClass with the arguments swapped, so it shares its limit to direct asserted
	 * links.
	 */
	public boolean hasSuperClass(OWLClass cls, OWLClass superCls) {		
		return hasSubClass(superCls, cls);
	}
	
	/**
	 * Compares only against direct asserted subclasses; for C under B under A, hasSubClass(A, C)
	 * returns false.
	 */
	public boolean hasSubClass(OWLClass cls, OWLClass subCls) {		
		for (OWLClassExpression subC : getSubClasses(cls)) {
			if (subC.equals(subCls)) {
				return true;
			}
		}
		return false;
	}
	
	public Stream<OWLNamedIndividual> getIndividuals() {		
		return ontology.individualsInSignature();
	}
	
	public Stream<OWLObjectProperty> getObjectProperties() {		
		return ontology.objectPropertiesInSignature();
	}
	
	public Stream<OWLDataProperty> getDataProperties() {		
		return ontology.dataPropertiesInSignature();
	}
	
	public Stream<OWLAnnotationProperty> getAnnotationProperties() {		
		return ontology.annotationPropertiesInSignature();
	}
	
	/**
	 * Like getClass, these name-based getters only create IRIs under ns and do not check that the
	 * ontology contains the entity.
	 */
	public OWLNamedIndividual getIndividual(String name) {		
		return factory.getOWLNamedIndividual(IRI.create(ns + name));
	}
	
	public OWLObjectProperty getObjectProperty(String name) {		
		return factory.getOWLObjectProperty(IRI.create(ns + name));
	}
	
	public OWLDataProperty getDataProperty(String name) {		
		return factory.getOWLDataProperty(IRI.create(ns + name));
	}
	
	public OWLAnnotationProperty getAnnotationProperty(String name) {		
		return factory.getOWLAnnotationProperty(IRI.create(ns + name));
	}
	
	public OWLAnnotation getAnnotation(OWLAnnotationProperty prop, OWLAnnotationValue val) {
		return factory.getOWLAnnotation(prop, val);
	}
	
	public OWLLiteral getLiteral(String lit) {		
		return factory.getOWLLiteral(lit);
	}
	
	public OWLLiteral getLiteral(String lit, String lang) {		
		return factory.getOWLLiteral(lit, lang);
	}
	
	public OWLLiteral getLiteral(boolean lit) {		
		return factory.getOWLLiteral(lit);
	}
	
	public OWLLiteral getLiteral(double lit) {		
		return factory.getOWLLiteral(lit);
	}
	
	public OWLLiteral getLiteral(int lit) {		
		return factory.getOWLLiteral(lit);
	}
	
	/**
	 * Goes through the lexical form so that the literal is typed xsd:long; readers that accept
	 * only xsd:integer, such as getAnnotationIntegerValuesStream, will not match it.
	 */
	public OWLLiteral getLiteral(Long lit) {		
		return getLiteral(lit.toString(), OWL2Datatype.XSD_LONG);
	}
	
	/**
	 * Formats the date with DateTime.format and types it xsd:dateTime;
	 * getAnnotationDateValuesStream reads such values back through DateTime.parse.
	 */
	public OWLLiteral getLiteral(Date date) {		
		return getLiteral(DateTime.format(date), OWL2Datatype.XSD_DATE_TIME);
	}
	
	public OWLLiteral getLiteral(String lit, OWL2Datatype datatype) {		
		return factory.getOWLLiteral(lit, datatype);
	}
	
	public OWLObjectUnionOf getUnion(OWLClassExpression ...operands) {
		return factory.getOWLObjectUnionOf(operands);
	}
	
	public OWLObjectUnionOf getUnion(Collection<? extends OWLClassExpression> operands) {
		return factory.getOWLObjectUnionOf(operands);
	}
	
	public OWLObjectIntersectionOf getIntersection(OWLClassExpression ...operands) {
		return factory.getOWLObjectIntersectionOf(operands);
	}
	
	public OWLObjectIntersectionOf getIntersection(Collection<? extends OWLClassExpression> operands) {
		return factory.getOWLObjectIntersectionOf(operands);
	}
	
	public OWLFacetRestriction getFacetRestriction(OWLFacet facet, double facetValue) {		
		return factory.getOWLFacetRestriction(facet, facetValue);
	}
	
	public OWLFacetRestriction getFacetRestriction(OWLFacet facet, int facetValue) {		
		return factory.getOWLFacetRestriction(facet, facetValue);
	}
	
	public OWLFacetRestriction getFacetRestriction(OWLFacet facet, Long facetValue) {		
		// Built from an xsd:long literal so that it fits the Long overload of
		// getDataSomeValuesFrom with an XSD_LONG datatype.
		return factory.getOWLFacetRestriction(facet, getLiteral(facetValue.toString(), OWL2Datatype.XSD_LONG));
	}
	
	/**
	 * The restricted base datatype is fixed to xsd:double, so facets should carry double values,
	 * for example getFacetRestriction(MIN_INCLUSIVE, 2.0); use the datatype overload for other
	 * types.
	 */
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, OWLFacetRestriction ...facetRestrictions) {		
		OWLDataRange dataRange = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(), facetRestrictions);
		return factory.getOWLDataSomeValuesFrom(property, dataRange);
	}
	
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, OWL2Datatype datatype, OWLFacetRestriction ...facetRestrictions) {		
		OWLDataRange dataRange = factory.getOWLDatatypeRestriction(factory.getOWLDatatype(datatype), facetRestrictions);
		return factory.getOWLDataSomeValuesFrom(property, dataRange);
	}
	
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, Set<OWLLiteral> values) {		
		// Builds an enumeration of allowed values, a DataOneOf, as the range of the existential
		// restriction.
		OWLDataRange dataRange = factory.getOWLDataOneOf(values);
		return factory.getOWLDataSomeValuesFrom(property, dataRange);
	}
	
	/**
	 * Each string becomes a plain literal, and duplicates collapse in the set, so {"a", "a"}
	 * yields a one-value enumeration.
	 */
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, String[] values) {
		Set<OWLLiteral> valueLiterals = new HashSet<>();
		for (String v : values) {
			valueLiterals.add(getLiteral(v));
		}
		return getDataSomeValuesFrom(property, valueLiterals);
	}
	
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, Double[] values) {
		Set<OWLLiteral> valueLiterals = new HashSet<>();
		// Each element is unboxed to double, so a null array element throws NullPointerException;
		// the Integer version below behaves the same way.
		for (double v : values) {
			valueLiterals.add(getLiteral(v));
		}
		return getDataSomeValuesFrom(property, valueLiterals);
	}
	
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, Integer[] values) {
		Set<OWLLiteral> valueLiterals = new HashSet<>();
		for (int v : values) {
			valueLiterals.add(getLiteral(v));
		}
		return getDataSomeValuesFrom(property, valueLiterals);
	}
	
	public OWLDataSomeValuesFrom getDataSomeValuesFrom(OWLDataProperty property, Long[] values) {
		Set<OWLLiteral> valueLiterals = new HashSet<>();
		// Longs stay boxed and go through getLiteral(Long), so every value is typed xsd:long.
		for (Long v : values) {
			valueLiterals.add(getLiteral(v));
		}
		return getDataSomeValuesFrom(property, valueLiterals);
	}
	
	public OWLDataHasValue getDataHasValue(OWLDataProperty property, boolean value) {		
		return factory.getOWLDataHasValue(property, factory.getOWLLiteral(value));
	}
	
	public OWLDataHasValue getDataHasValue(OWLDataProperty property, double value) {		
		return factory.getOWLDataHasValue(property, factory.getOWLLiteral(value));
	}
	
	public OWLDataHasValue getDataHasValue(OWLDataProperty property, int value) {		
		return factory.getOWLDataHasValue(property, factory.getOWLLiteral(value));
	}
	
	/**
	 * Goes through getLiteral(Long) for an xsd:long value, while the int overload above lets the
	 * factory choose the integer type.
	 */
	public OWLDataHasValue getDataHasValue(OWLDataProperty property, Long value) {		
		return factory.getOWLDataHasValue(property, getLiteral(value));
	}
	
	public OWLDataHasValue getDataHasValue(OWLDataProperty property, String value) {		
		return factory.getOWLDataHasValue(property, factory.getOWLLiteral(value));
	}
	
	public OWLObjectHasValue getObjectHasValue(OWLObjectProperty property, OWLIndividual ind) {		
		return factory.getOWLObjectHasValue(property, ind);
	}
	
	public OWLObjectSomeValuesFrom getObjectSomeValuesFrom(OWLObjectProperty property, OWLClassExpression cls) {		
		return factory.getOWLObjectSomeValuesFrom(property, cls);
	}
	
	/**
	 * Resolves names in the expression by short form across the whole imports closure, so "A and
	 * hasPart some B" finds A, B and hasPart by their IRI fragments. Any parse failure is printed
	 * and null is returned, so callers must check for null.
	 */
	public OWLClassExpression parseManchesterSyntaxExpression(String manchesterSyntaxExp) {
		BidirectionalShortFormProvider mapper = new BidirectionalShortFormProviderAdapter(manager,
				ontology.importsClosure().collect(Collectors.toSet()), new SimpleShortFormProvider());
		OWLEntityChecker entityChecker = new ShortFormEntityChecker(mapper);
		ManchesterOWLSyntaxClassExpressionParser parser = new ManchesterOWLSyntaxClassExpressionParser(factory,
				entityChecker);
		try {		
			return parser.parse(manchesterSyntaxExp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getManchesterSyntaxExpression(OWLClassExpression clsExp) {
		ManchesterOWLSyntaxOWLObjectRendererImpl rend = new ManchesterOWLSyntaxOWLObjectRendererImpl();
		// Collapses the renderer's line breaks and indentation into single spaces, so "A\n    and
		// B" becomes "A and B".
		return rend.render(clsExp).replaceAll("\\s+", " ");
	}
	
	/**
	 * Each of these three methods creates a fresh DNF with this factory and delegates the whole
	 * conversion to it.
	 */
	public OWLClassExpression getDNF(OWLClassExpression clsExp) {		
		return (new DNF(factory)).getNormalForm(clsExp);
	}
	
	public Set<Set<OWLClassExpression>> dnfToSet(OWLClassExpression clsExp) {		
		return (new DNF(factory)).normalFormToSet(clsExp);
	}
	
	public Set<Set<String>> dnfToNamesSet(OWLClassExpression clsExp) {		
		return (new DNF(factory)).normalFormToNamesSet(clsExp);
	}
	
	/**
	 * Additions are applied as manager changes, while removeAxiom and removeAxioms act on the
	 * ontology directly.
	 */
	private void addAxiom(OWLAxiom axiom) {
		manager.applyChange(new AddAxiom(ontology, axiom));
	}
	
	/**
	 * Adds the class by asserting it as a subclass of owl:Thing, which puts it into the ontology's
	 * signature.
	 */
	public void addClass(OWLClassExpression cls) {
		addSubClass(cls, factory.getOWLThing());
	}
	
	public void addSubClass(OWLClassExpression cls, OWLClassExpression superCls) {
		addAxiom(factory.getOWLSubClassOfAxiom(cls, superCls));
	}
	
	public void addEquivalentClass(OWLClassExpression cls, OWLClassExpression equivCls) {
		addAxiom(factory.getOWLEquivalentClassesAxiom(cls, equivCls));
	}
	
	public void addIndividual(OWLIndividual ind, OWLClass cls) {
		addAxiom(factory.getOWLClassAssertionAxiom(cls, ind));
	}
	
	/**
	 * Adds one class assertion per class; an empty list of classes adds nothing.
	 */
	public void addIndividual(OWLIndividual ind, OWLClass ...classes) {
		for (OWLClass cls : classes) {
			addIndividual(ind, cls);
		}
	}
	
	public void addIndividual(OWLIndividual ind, Collection<OWLClass> classes) {
		for (OWLClass cls : classes) {
			addIndividual(ind, cls);
		}
	}
	
	public void addObjectProperty(OWLObjectProperty prop) {
		// Introduces the property by making it a subproperty of the top object property;
		// addDataProperty does the same with the top data property.
		addAxiom(factory.getOWLSubObjectPropertyOfAxiom(prop, factory.getOWLTopObjectProperty()));
	}
	
	public void addDataProperty(OWLDataProperty prop) {
		addAxiom(factory.getOWLSubDataPropertyOfAxiom(prop, factory.getOWLTopDataProperty()));
	}
	
	public void addSubAnnotationProperty(OWLAnnotationProperty prop, OWLAnnotationProperty superProp) {
		addAxiom(factory.getOWLSubAnnotationPropertyOfAxiom(prop, superProp));
	}
	
	public void addObjectPropertyAssertion(OWLIndividual ind1, OWLObjectProperty prop, OWLIndividual ind2) {
		addAxiom(factory.getOWLObjectPropertyAssertionAxiom(prop, ind1, ind2));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, OWLLiteral lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, lit));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, String lit) {
		// The factory overloads pick the literal type from the Java type of lit; the Long and Date
		// versions below go through getLiteral for xsd:long and xsd:dateTime.
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, lit));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, int lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, lit));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, double lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, lit));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, boolean lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, lit));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, Long lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, getLiteral(lit)));
	}
	
	public void addDataPropertyAssertion(OWLIndividual ind, OWLDataProperty prop, Date lit) {
		addAxiom(factory.getOWLDataPropertyAssertionAxiom(prop, ind, getLiteral(lit)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, OWLAnnotationValue value) {
		// Annotates the entity's IRI, so the axiom's subject is the IRI rather than the entity
		// object.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), value));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, OWLEntity value) {
		// Stores the other entity by its IRI; getAnnotationClassValuesStream and
		// getAnnotationIndividualValuesStream read such values back.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), value.getIRI()));
	}
	
	public void addAnnotationByOWL2Datatype(OWLEntity subj, OWLAnnotationProperty prop, OWL2Datatype value) {
		// Stores the datatype's IRI as the value, which getAnnotationDatatypeValuesStream turns
		// back into an OWL2Datatype.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), value.getIRI()));
	}
	
	public void addAnnotationsOfAnnotation(OWLEntity subj, OWLAnnotationProperty prop, OWLAnnotationValue value, Collection<OWLAnnotation> annotations) {
		// The extra annotations are attached to the assertion axiom itself, not to the entity.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), value, annotations));
	}
	
	public void addAnnotationsOfAnnotation(OWLEntity subj, OWLAnnotationProperty prop, OWLEntity value, Collection<OWLAnnotation> annotations) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), value.getIRI(), annotations));
	}
	
	public void addAnnotationOfAnnotation(OWLEntity subj, OWLAnnotationProperty prop1, String value1, OWLAnnotationProperty prop2, String value2) {
		// Adds a string-valued annotation that itself carries one string annotation;
		// getAnnotationStringValueOfAxiom reads the inner value back.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop1, subj.getIRI(), getLiteral(value1), 
				Arrays.asList(getAnnotation(prop2, getLiteral(value2)))));
	}
	
	public void addAnnotationOfAnnotation(OWLEntity subj, OWLAnnotationProperty prop1, OWLEntity value1, OWLAnnotationProperty prop2, String value2) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop1, subj.getIRI(), value1.getIRI(), 
				Arrays.asList(getAnnotation(prop2, getLiteral(value2)))));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, String value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, String value, String lang) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value, lang)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, int value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, double value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, boolean value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value)));
	}
	
	public void addAnnotation(OWLEntity subj, OWLAnnotationProperty prop, Date value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(prop, subj.getIRI(), getLiteral(value)));
	}
	
	public void addLabel(OWLEntity subj, String value) {
		// Uses rdfs:label; the comment methods below use rdfs:comment in the same way.
		addAxiom(factory.getOWLAnnotationAssertionAxiom(factory.getRDFSLabel(), subj.getIRI(), getLiteral(value)));
	}
	
	public void addLabel(OWLEntity subj, String value, String lang) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(factory.getRDFSLabel(), subj.getIRI(), getLiteral(value, lang)));
	}
	
	public void addComment(OWLEntity subj, String value) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(factory.getRDFSComment(), subj.getIRI(), getLiteral(value)));
	}
	
	public void addComment(OWLEntity subj, String value, String lang) {
		addAxiom(factory.getOWLAnnotationAssertionAxiom(factory.getRDFSComment(), subj.getIRI(), getLiteral(value, lang)));
	}
	
	public Set<OWLAnnotationAssertionAxiom> getAnnotationAssertionAxioms(OWLEntity e, OWLAnnotationProperty prop) {		
		return getAnnotationAssertionAxiomsStream(e, prop).collect(Collectors.toSet());
	}
	
	public Optional<OWLAnnotationAssertionAxiom> getAnnotationAssertionAxiom(OWLEntity e, OWLAnnotationProperty prop) {		
		return getAnnotationAssertionAxiomsStream(e, prop).findFirst();
	}
	
	public Stream<OWLAnnotationAssertionAxiom> getAnnotationAssertionAxiomsStream(OWLEntity e, OWLAnnotationProperty prop) {
		// Fetches every annotation assertion on e and keeps those whose property equals prop.
		return EntitySearcher.getAnnotationAssertionAxioms(e, ontology).filter(a -> a.getProperty().equals(prop));
	}
	
	public Stream<OWLAnnotationAssertionAxiom> getAnnotationAssertionAxiomsStream(OWLEntity e) {
		return EntitySearcher.getAnnotationAssertionAxioms(e, ontology);
	}
	
	public Set<OWLAnnotationAssertionAxiom> getAnnotationAssertionAxioms(OWLEntity e) {		
		return getAnnotationAssertionAxiomsStream(e).collect(Collectors.toSet());
	}
	
	public OWLClass getClassValueOfAnnotationAxiom(OWLAnnotationAssertionAxiom axiom) {
		// Expects an IRI value; for a literal value, Optional.get throws NoSuchElementException.
		return factory.getOWLClass(axiom.getValue().asIRI().get());
	}
	
	private Stream<String> getAnnotationStringValuesOfAxiomStream(OWLAnnotationAssertionAxiom axiom, OWLAnnotationProperty prop) {
		// Reads annotations attached to the axiom, not to the entity, keeping only plain or
		// xsd:string literals.
		return axiom.annotations(prop).filter(a -> {
			Optional<OWLLiteral> lit = a.getValue().asLiteral();
			  return lit.isPresent() && (lit.get().isRDFPlainLiteral() || lit.get().getDatatype().isString());
			}).map(a -> a.getValue().asLiteral().get().getLiteral());
	}
	
	public Optional<String> getAnnotationStringValueOfAxiom(OWLAnnotationAssertionAxiom axiom, OWLAnnotationProperty prop) {
		return getAnnotationStringValuesOfAxiomStream(axiom, prop).findFirst();
	}
	
	public Set<String> getAnnotationStringValuesOfAxiom(OWLAnnotationAssertionAxiom axiom, OWLAnnotationProperty prop) {
		return getAnnotationStringValuesOfAxiomStream(axiom, prop).collect(Collectors.toSet());
	}
	
	public Stream<OWL2Datatype> getAnnotationDatatypeValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		// Keeps IRI-valued annotations and resolves each IRI to its built-in OWL 2 datatype.
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			Optional<IRI> iriOpt = a.getValue().asIRI();
			return iriOpt.isPresent();
		}).map(a -> factory.getOWLDatatype(a.getValue().asIRI().get()).getBuiltInDatatype());
	}
	
	public Optional<OWL2Datatype> getAnnotationDatatypeValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationDatatypeValuesStream(e, prop).findFirst();
	}
	
	public Set<OWL2Datatype> getAnnotationDatatypeValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationDatatypeValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Stream<OWLClass> getAnnotationClassValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			Optional<IRI> iriOpt = a.getValue().asIRI();
			// Keeps an IRI only if this ontology's signature declares a class with it, so IRIs of
			// individuals or unknown classes are skipped.
			return iriOpt.isPresent() && ontology.containsClassInSignature(iriOpt.get());
		}).map(a -> factory.getOWLClass(a.getValue().asIRI().get()));
	}
	
	public Stream<String> getAnnotationClassNamesValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			Optional<IRI> iriOpt = a.getValue().asIRI();
			return iriOpt.isPresent() && ontology.containsClassInSignature(iriOpt.get());
		}).map(a -> a.getValue().asIRI().get().getShortForm());
	}
	
	public Optional<OWLClass> getAnnotationClassValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationClassValuesStream(e, prop).findFirst();
	}
	
	public Set<OWLClass> getAnnotationClassValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationClassValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Set<String> getAnnotationClassNamesValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationClassNamesValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Stream<OWLNamedIndividual> getAnnotationIndividualValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			Optional<IRI> iriOpt = a.getValue().asIRI();
			// Same filter as for classes, but against individuals in this ontology's signature.
			return iriOpt.isPresent() && ontology.containsIndividualInSignature(iriOpt.get());
		}).map(a -> factory.getOWLNamedIndividual(a.getValue().asIRI().get()));
	}
	
	public Optional<OWLNamedIndividual> getAnnotationIndividualValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationIndividualValuesStream(e, prop).findFirst();
	}
	
	public Set<OWLNamedIndividual> getAnnotationIndividualValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationIndividualValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	/**
	 * Accepts rdf:PlainLiteral and xsd:string literals only; typed values such as integers or
	 * dates are skipped.
	 */
	private Stream<String> getAnnotationStringValuesStream(OWLEntity e, OWLAnnotationProperty prop) {		 
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
		  Optional<OWLLiteral> lit = a.getValue().asLiteral();
		  return lit.isPresent() && (lit.get().isRDFPlainLiteral() || lit.get().getDatatype().isString());
		}).map(a -> a.getValue().asLiteral().get().getLiteral());
	}
	
	private Stream<String> getAnnotationStringValuesStream(OWLEntity e, OWLAnnotationProperty prop, String lang) {		 
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
		  Optional<OWLLiteral> lit = a.getValue().asLiteral();
		  // Compares language tags ignoring case, so "EN" matches "en"; an untagged literal has an
		  // empty tag and never matches a non-empty lang.
		  return lit.isPresent() && lang.equalsIgnoreCase(lit.get().getLang());
		}).map(a -> a.getValue().asLiteral().get().getLiteral());
	}
	
	private Stream<OWLLiteral> getAnnotationLiteralValuesStream(OWLEntity e, OWLAnnotationProperty prop) {		 
		// Returns literals of every datatype and language; non-literal values such as IRIs are
		// dropped.
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> a.getValue().asLiteral().isPresent()).map(a -> a.getValue().asLiteral().get());
	}
	
	public Optional<OWLLiteral> getAnnotationLiteralValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationLiteralValuesStream(e, prop).findFirst();
	}
	
	public Set<OWLLiteral> getAnnotationLiteralValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationLiteralValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Optional<String> getAnnotationStringValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationStringValuesStream(e, prop).findFirst();
	}
	
	public Set<String> getAnnotationStringValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationStringValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Optional<String> getAnnotationStringValue(OWLEntity e, OWLAnnotationProperty prop, String lang) {
		return getAnnotationStringValuesStream(e, prop, lang).findFirst();
	}
	
	public Set<String> getAnnotationStringValues(OWLEntity e, OWLAnnotationProperty prop, String lang) {
		return getAnnotationStringValuesStream(e, prop, lang).collect(Collectors.toSet());
	}
	
	public Stream<Integer> getAnnotationIntegerValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			  Optional<OWLLiteral> lit = a.getValue().asLiteral();
			  // Matches only the xsd:integer datatype, so values stored as xsd:long through
			  // getLiteral(Long) are not returned.
			  return lit.isPresent() && lit.get().getDatatype().isInteger();
			}).map(a -> a.getValue().asLiteral().get().parseInteger());
	}
	
	public Optional<Integer> getAnnotationIntegerValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationIntegerValuesStream(e, prop).findFirst();
	}
	
	public Set<Integer> getAnnotationIntegerValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationIntegerValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Stream<Double> getAnnotationDoubleValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			  Optional<OWLLiteral> lit = a.getValue().asLiteral();
			  // Matches xsd:double only; values stored as integers are not converted and are
			  // skipped.
			  return lit.isPresent() && lit.get().getDatatype().isDouble();
			}).map(a -> a.getValue().asLiteral().get().parseDouble());
	}
	
	public Optional<Double> getAnnotationDoubleValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationDoubleValuesStream(e, prop).findFirst();
	}
	
	public Set<Double> getAnnotationDoubleValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationDoubleValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Stream<Boolean> getAnnotationBooleanValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			  Optional<OWLLiteral> lit = a.getValue().asLiteral();
			  // Matches xsd:boolean only, as written by the boolean overloads of addAnnotation.
			  return lit.isPresent() && lit.get().getDatatype().isBoolean();
			}).map(a -> a.getValue().asLiteral().get().parseBoolean());
	}
	
	public Optional<Boolean> getAnnotationBooleanValue(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationBooleanValuesStream(e, prop).findFirst();
	}
	
	public Set<Boolean> getAnnotationBooleanValues(OWLEntity e, OWLAnnotationProperty prop) {
		return getAnnotationBooleanValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	public Stream<Date> getAnnotationDateValuesStream(OWLEntity e, OWLAnnotationProperty prop) {
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
			  Optional<OWLLiteral> lit = a.getValue().asLiteral();
			  // Accepts any literal whose lexical form DateTime.parse can read, whatever its
			  // declared datatype, and parses it a second time in the map step.
			  return lit.isPresent() && DateTime.parse(lit.get().getLiteral()).isPresent();
			}).map(a -> DateTime.parse(a.getValue().asLiteral().get().getLiteral()).get());
	}
	
	public Optional<Date> getAnnotationDateValue(OWLEntity e, OWLAnnotationProperty prop) {
	  return getAnnotationDateValuesStream(e, prop).findFirst();
	}
	
	public Set<Date> getAnnotationDateValues(OWLEntity e, OWLAnnotationProperty prop) {
	  return getAnnotationDateValuesStream(e, prop).collect(Collectors.toSet());
	}
	
	/**
	 * With a language, it keeps only literals carrying exactly that tag, compared case-sensitively
	 * unlike getAnnotationStringValuesStream; without one, it keeps every literal, tagged or not,
	 * of any datatype.
	 */
	private Stream<String> getLabelsCommentsStream(OWLEntity e, OWLAnnotationProperty prop, Optional<String> lang) {		 
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> {
		  Optional<OWLLiteral> lit = a.getValue().asLiteral();
		  if (lit.isPresent()) {
			  if (lang.isPresent()) {
				  return lit.get().hasLang() && lit.get().getLang().equals(lang.get());
			  } else {
				  return true;
			  }
		  }
		  return false;
		}).map(a -> a.getValue().asLiteral().get().getLiteral());
	}
	
	/**
	 * Returns the literal objects themselves, so callers keep language tags and datatypes.
	 */
	private Stream<OWLLiteral> getLabelsCommentsStream(OWLEntity e, OWLAnnotationProperty prop) {		 
		return EntitySearcher.getAnnotations(e, ontology, prop).filter(a -> a.getValue().asLiteral().isPresent()).map(a -> a.getValue().asLiteral().get());
	}
	
	public Optional<String> getLabel(OWLEntity e) {
		// Returns the first label found in any language; with several labels, which one comes
		// first depends on the search order.
		return getLabelsCommentsStream(e, factory.getRDFSLabel(), Optional.empty()).findFirst();
	}
	
	/**
	 * Falls back to the IRI's short form, so "I#A" without a label yields "A".
	 */
	public String getLabelOrShortName(OWLEntity e) {
		Optional<String> labOpt = getLabel(e);
		if (labOpt.isPresent()) {
			return labOpt.get();
		}
		return e.getIRI().getShortForm();
	}
	
	/**
	 * Falls back to the short form when no plain or string literal exists for prop; values of
	 * other types do not count.
	 */
	public String getAnnotationOrShortName(OWLEntity e, OWLAnnotationProperty prop) {
		Optional<String> anOpt = getAnnotationStringValue(e, prop);
		if (anOpt.isPresent()) {
			return anOpt.get();
		}
		return e.getIRI().getShortForm();
	}
	
	public Optional<String> getLabel(OWLEntity e, String lang) {
		return getLabelsCommentsStream(e, factory.getRDFSLabel(), Optional.of(lang)).findFirst();
	}
	
	public Set<String> getLabels(OWLEntity e) {
		return getLabelsCommentsStream(e, factory.getRDFSLabel(), Optional.empty()).collect(Collectors.toSet());
	}
	
	public Set<OWLLiteral> getLabelsAsLiterals(OWLEntity e) {
		return getLabelsCommentsStream(e, factory.getRDFSLabel()).collect(Collectors.toSet());
	}
	
	public Set<String> getLabels(OWLEntity e, String lang) {
		return getLabelsCommentsStream(e, factory.getRDFSLabel(), Optional.of(lang)).collect(Collectors.toSet());
	}
	
	public Optional<String> getComment(OWLEntity e) {
		return getLabelsCommentsStream(e, factory.getRDFSComment(), Optional.empty()).findFirst();
	}
	
	public Optional<String> getComment(OWLEntity e, String lang) {
		return getLabelsCommentsStream(e, factory.getRDFSComment(), Optional.of(lang)).findFirst();
	}
	
	public Set<String> getComments(OWLEntity e) {
		return getLabelsCommentsStream(e, factory.getRDFSComment(), Optional.empty()).collect(Collectors.toSet());
	}
	
	public Set<OWLLiteral> getCommentsAsLiterals(OWLEntity e) {
		return getLabelsCommentsStream(e, factory.getRDFSComment()).collect(Collectors.toSet());
	}
	
	public Set<String> getComments(OWLEntity e, String lang) {
		return getLabelsCommentsStream(e, factory.getRDFSComment(), Optional.of(lang)).collect(Collectors.toSet());
	}
	
	/**
	 * With no properties given it removes every annotation assertion on e; otherwise it removes
	 * only those for the listed properties.
	 */
	public void removeAnnotations(OWLEntity e, OWLAnnotationProperty ...props) {
		if (props.length == 0) {
			removeAxioms(getAnnotationAssertionAxiomsStream(e));
		} else {			
			for (OWLAnnotationProperty prop : props) {
				removeAxioms(getAnnotationAssertionAxiomsStream(e, prop));
			}
		}
	}
	
	public void removeEntity(OWLEntity e) {
		// Removes every axiom whose signature contains e, which also drops the entity's
		// declaration and any class expression that uses it.
		removeAxioms(ontology.axioms().filter(a -> a.signature().anyMatch(se -> se.equals(e))));
	}
	
	public void removeEntities(Set<? extends OWLEntity> entities) {
		// Same as removeEntity for a set of entities, with one pass over all axioms.
		removeAxioms(ontology.axioms().filter(a -> a.signature().anyMatch(se -> entities.contains(se))));
	}
	
	public void removeEntitiesByNames(Set<String> names) {
		// annotation assertions with an IRI value are matched by that value, all other axioms by their signature
		removeAxioms(ontology.axioms().filter(a -> {
			// Only annotation assertions with an IRI value reach the name test here;
			// literal-valued assertions fall through to the signature test below.
			Optional<IRI> anValue = getIRIValueIfAnnotationAssertionAxiom(a);
			if (anValue.isPresent()) {				
				return names.contains(anValue.get().getShortForm());
			}
			// Matches on short forms only, so entities from any namespace with a matching fragment
			// are removed together.
			return a.signature().anyMatch(se -> names.contains(se.getIRI().getShortForm()));
			}));
	}
	
	private Optional<IRI> getIRIValueIfAnnotationAssertionAxiom(OWLAxiom a) {
		// The type check guards the cast, so other axiom kinds always yield empty.
		if (a.getAxiomType().equals(AxiomType.ANNOTATION_ASSERTION)) {
			return ((OWLAnnotationAssertionAxiom) a).getValue().asIRI();
		}
		return Optional.empty();
	}
	
	public void removeAxiom(OWLAxiom ax) {
		ontology.removeAxiom(ax);
	}
	
	public void removeAxioms(Stream<? extends OWLAxiom> axioms) {
		// Removes directly on the ontology, unlike additions, which go through the manager's
		// applyChange.
		ontology.removeAxioms(axioms);
	}
	
	public void removeIndividuals() {
		// The remover collects removal changes for every axiom that references each individual it
		// visits; they are applied in one batch afterwards.
		OWLEntityRemover remover = new OWLEntityRemover(ontology);
		ontology.individualsInSignature().forEach(i -> i.accept(remover));
		manager.applyChanges(remover.getChanges());
	}
	
	public void renameEntity(OWLEntity e, String name) {
		// Changes the IRI to ns plus name within this ontology only; references in other
		// ontologies held by the manager keep the old IRI.
		OWLEntityRenamer renamer = new OWLEntityRenamer(manager, Collections.singleton(ontology));
		manager.applyChanges(renamer.changeIRI(e.getIRI(), IRI.create(ns + name)));
	}
	
	public void clean() {
		// Removes all axioms, declarations included, so the signature becomes empty; ontology
		// annotations and imports are not axioms and are kept.
		manager.removeAxioms(ontology, ontology.axioms());
	}
		
	public void save() {
		// Does nothing without a file, as after the IRI-only constructor.
		if (file.isPresent()) {
			save(file.get());
		}
	}
		
	
	/**
	 * An existing file is written in the format the manager has recorded for the ontology; a new
	 * file is written as RDF/XML.
	 */
	public void save(File newFile) {
		try {			
			if (newFile.exists()) {
				manager.saveOntology(ontology, IRI.create(newFile.toURI()));
			} else {
				manager.saveOntology(ontology, new RDFXMLDocumentFormat(), IRI.create(newFile.toURI()));
			}
		} catch (OWLOntologyStorageException e) {			
			// Wraps the checked storage failure in an unchecked exception that names the target
			// file, so callers of save do not need to declare it.
			throw new IllegalStateException("Cannot save ontology to " + newFile, e);
		}
	}
	
}
