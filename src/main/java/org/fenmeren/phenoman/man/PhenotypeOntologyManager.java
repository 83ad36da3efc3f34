/*
 * Loads a phenotype ontology from a file and puts one facade over it. The constructor builds cop
 * from the file, binds duo to cop's manager and ontology, and then creates the finder, writer,
 * reader, remover, factory and parts finder, all sharing that cop. It optionally cleans the
 * ontology and then always runs init() to add the core class tree and properties. Each add method
 * asks the remover to check for an existing entry before the writer adds it. derivePhenotypes
 * builds a fresh reasoner for each call. Graphs are built by creator classes and written out by
 * GraphML or JGraphX writers. Nothing is saved to disk until write() is called.
 */
package org.fenmeren.phenoman.man;

import de.norvonex.graph_api.graph.Graph;
import de.norvonex.graph_api.writer.GraphMLWriter;
import de.norvonex.graph_api.writer.JGraphXWriter;
import de.norvonex.onto_api.OntoMan;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Set;

import org.fenmeren.phenoman.exception.WrongPhenotypeTypeException;
import org.fenmeren.phenoman.img.PhenotypeDecisionTreeCreator;
import org.fenmeren.phenoman.img.PhenotypeImageCreator;
import org.fenmeren.phenoman.img.ReasonerReportImageCreator;
import org.fenmeren.phenoman.model.category_tree.PhenotypeCategoryTreeNode;
import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.PhenotypeFactory;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReport;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReports;
import org.fenmeren.phenoman.onto.COP;
import org.fenmeren.phenoman.onto.DUO;

public class PhenotypeOntologyManager {
	
	private COP cop;
	private DUO duo;
	private OntoMan om;
	private PhenotypeFinder finder;
	private PhenotypeWriter gen;
	private PhenotypeReader reader;
	private PhenotypeRemover rem;
	private PhenotypeFactory pf;
	private PhenotypePartsFinder partsFinder;
	
	/**
	 * sets up PhenotypeOntologyManager
	 * 
	 * @param fileName name of file that stores ontology
	 * @param overwrite if true the loaded ontology is cleaned. If false, the ontology
	 * 			is used as loaded from the file.
	 */
	public PhenotypeOntologyManager(String fileName, boolean overwrite) {
		// cop must exist first, because every collaborator below takes it.
		cop = new COP(new File(fileName)); 
		om = new OntoMan(cop); 
		duo = new DUO();
		// duo is bound to cop's own manager and ontology, so both operate on the same ontology
		// object.
		duo.setManagerAndOntology(cop.getManager(), cop.getOntology());
		finder = new PhenotypeFinder(cop);
		// Order matters: the finder is built before the writer and reader, and the reader before
		// the remover, factory and parts finder, because each is passed the objects made earlier.
		gen = new PhenotypeWriter(cop, duo, finder);
		reader = new PhenotypeReader(cop, duo, finder);
		rem = new PhenotypeRemover(cop, duo, finder, reader);
		pf = new PhenotypeFactory(cop, finder, reader);
		partsFinder = new PhenotypePartsFinder(finder, reader);
		// Cleaning happens after wiring and before init(), so a cleaned ontology still receives
		// the core classes and properties.
		if(overwrite) cop.clean();
		init();
	}
	
	/**
	 * adds all core classes, properties to phenotype ontology
	 */
	private void init() {		
		// These three duo classes are added first. The phenotype tree hangs from CLS_NODE and the
		// category tree from CLS_VOCABULARY; nothing below is placed under CLS_FILE.
		cop.addClass(duo.CLS_NODE);
		cop.addClass(duo.CLS_VOCABULARY);
		cop.addClass(duo.CLS_FILE);
		
		//phenotype core classes
		cop.addSubClass(cop.CLS_PHENOTYPE, duo.CLS_NODE);
		// Every core class gets a title through the writer, using its CLSn_ name constant.
		gen.addTitleForCoreCategory(cop.CLS_PHENOTYPE, cop.CLSn_PHENOTYPE);
		
		//phenotype category core classes
		cop.addSubClass(cop.CLS_PHENOTYPE_CATEGORY, duo.CLS_VOCABULARY);
		gen.addTitleForCoreCategory(cop.CLS_PHENOTYPE_CATEGORY, cop.CLSn_PHENOTYPE_CATEGORY);
		
		//phenotype class core class
		cop.addClass(cop.CLS_PHENOTYPE_CLASS);
		// CLS_PHENOTYPE_CLASS is added as a top-level class rather than under a duo root; the six
		// abstract and restricted kind classes are attached to it further down.
		gen.addTitleForCoreCategory(cop.CLS_PHENOTYPE_CLASS, cop.CLSn_PHENOTYPE_CLASS);
		
		//phenotype core classes
		
		//single phenotype core class
		cop.addSubClass(cop.CLS_SINGLE_PHENOTYPE, cop.CLS_PHENOTYPE);
		// Single and complex phenotypes sit directly under CLS_PHENOTYPE, while boolean and
		// calculation phenotypes sit one level lower, under complex.
		gen.addTitleForCoreCategory(cop.CLS_SINGLE_PHENOTYPE, cop.CLSn_SINGLE_PHENOTYPE);
		
		//complex phenotype core class
		cop.addSubClass(cop.CLS_COMPLEX_PHENOTYPE, cop.CLS_PHENOTYPE);
		gen.addTitleForCoreCategory(cop.CLS_COMPLEX_PHENOTYPE, cop.CLSn_COMPLEX_PHENOTYPE);
		
		//boolean phenotype core class
		cop.addSubClass(cop.CLS_BOOLEAN_PHENOTYPE, cop.CLS_COMPLEX_PHENOTYPE);
		gen.addTitleForCoreCategory(cop.CLS_BOOLEAN_PHENOTYPE, cop.CLSn_BOOLEAN_PHENOTYPE);
		
		//calculation phenotype core class
		cop.addSubClass(cop.CLS_CALCULATION_PHENOTYPE, cop.CLS_COMPLEX_PHENOTYPE);
		gen.addTitleForCoreCategory(cop.CLS_CALCULATION_PHENOTYPE, cop.CLSn_CALCULATION_PHENOTYPE);
				
		//abstract phenotype core class
		
		//abstract single phenotype core class
		cop.addSubClass(cop.CLS_ABSTRACT_SINGLE_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		// These six kind classes carry the APR_PHENOTYPE values that PhenotypeFinder reads to sort
		// phenotypes by kind.
		gen.addTitleForCoreCategory(cop.CLS_ABSTRACT_SINGLE_PHENOTYPE, cop.CLSn_ABSTRACT_SINGLE_PHENOTYPE);
	
		//abstract bool phenotype core class
		cop.addSubClass(cop.CLS_ABSTRACT_BOOLEAN_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		gen.addTitleForCoreCategory(cop.CLS_ABSTRACT_BOOLEAN_PHENOTYPE, cop.CLSn_ABSTRACT_BOOLEAN_PHENOTYPE);
				
		//abstract calculation phenotype core class
		cop.addSubClass(cop.CLS_ABSTRACT_CALCULATION_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		gen.addTitleForCoreCategory(cop.CLS_ABSTRACT_CALCULATION_PHENOTYPE, cop.CLSn_ABSTRACT_CALCULATION_PHENOTYPE);
		
		
		
		//restricted phenotype core class
		
		//restricted single phenotype core class
		cop.addSubClass(cop.CLS_RESTRICTED_SINGLE_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		gen.addTitleForCoreCategory(cop.CLS_RESTRICTED_SINGLE_PHENOTYPE, cop.CLSn_RESTRICTED_SINGLE_PHENOTYPE);
		
		//restricted bool phenotype core class
		cop.addSubClass(cop.CLS_RESTRICTED_BOOLEAN_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		gen.addTitleForCoreCategory(cop.CLS_RESTRICTED_BOOLEAN_PHENOTYPE, cop.CLSn_RESTRICTED_BOOLEAN_PHENOTYPE);
		
		//restricted calculation phenotype core class
		cop.addSubClass(cop.CLS_RESTRICTED_CALCULATION_PHENOTYPE, cop.CLS_PHENOTYPE_CLASS);
		gen.addTitleForCoreCategory(cop.CLS_RESTRICTED_CALCULATION_PHENOTYPE, cop.CLSn_RESTRICTED_CALCULATION_PHENOTYPE);
				
		
		
		// object properties
		cop.addObjectProperty(cop.OPR_HAS_PART);
		
		// data properties
		cop.addDataProperty(cop.DPR_HAS_VALUE);
		
		// annotation properties
		cop.addSubAnnotationProperty(cop.APR_PHENOTYPE, duo.APR_FIELD);
		// Each of the thirteen annotation properties declared here, including APR_PHENOTYPE above,
		// is made a sub-property of duo.APR_FIELD.
		cop.addSubAnnotationProperty(cop.APR_CATEGORY, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_RELATED_CONCEPT, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_DATATYPE_TEXT, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_SCORE, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_FORMULA, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_VARIABLE, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_UNIT, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_TITLE, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_ALIAS, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_LABEL, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_DESCRIPTION, duo.APR_FIELD);
		cop.addSubAnnotationProperty(cop.APR_GENERATED_TITLE, duo.APR_FIELD);
	}
	
	/**
	 * returns phenotype factory. Use that to generate new phenotypes and categories
	 */
	public PhenotypeFactory getPhenotypeFactory() {
		return pf;
	}
	
	/**
	 * adds a phenotype category tree to ontology
	 */
	public void setPhenotypeCategoryTree(PhenotypeCategoryTreeNode node) {
		// The root category is added with no super names; its descendants are then added
		// recursively.
		addPhenotypeCategory(node.getCategory());
		addChildCategories(node);
	}
	
	/**
	 * helper methods for adding phenotype category tree to ontology
	 */
	private void addChildCategories(PhenotypeCategoryTreeNode node) {
		// Walks the tree depth-first in pre-order, adding each child under its parent's name
		// before visiting the child's own children. For a chain A to B to C, this adds A, then B
		// under A, then C under B.
		for(PhenotypeCategoryTreeNode p : node.getChildren()) {
			addPhenotypeCategory(p.getCategory(), node.getName());
			addChildCategories(p);
		}
	}
	
	/**
	 * 
	 * changes the name of a phenotype or category.
	 * 
	 * @param oldName name of class to be renamed
	 * @param newName new name of class
	 */
	public void renamePhenotypeOrCategory(String oldName, String newName) {
		// The class is looked up by its old name; categories and phenotypes are both classes, so
		// one call serves both.
		cop.renameEntity(cop.getClass(oldName), newName);
	}
	
	/**
	 * adds a given phenotype category to the ontology
	 * 
	 * @param cat category to be added
	 * @param superCatNames names of super categories to be added under
	 */
	public void addPhenotypeCategory(Category cat, String... superCatNames) {
		// The remover checks for an existing category before the writer adds it; the writer is
		// called only if the check returns normally.
		rem.checkIfCategoryExists(cat, superCatNames);
		gen.addPhenotypeCategory(cat, superCatNames);
	}
	
	public void addAbstractSinglePhenotype(AbstractSinglePhenotype asp) throws WrongPhenotypeTypeException {
		// All six add methods follow the same check-then-write pattern, and
		// WrongPhenotypeTypeException from either step reaches the caller.
		rem.checkIfPhenotypeExists(asp);
		gen.addAbstractSinglePhenotype(asp);
	}
	
	public void addRestrictedSinglePhenotype(RestrictedSinglePhenotype rsp) throws WrongPhenotypeTypeException {
		rem.checkIfPhenotypeExists(rsp);
		gen.addRestrictedSinglePhenotype(rsp);
	}
	
	public void addAbstractBooleanPhenotype(AbstractBooleanPhenotype abp) throws WrongPhenotypeTypeException {
		rem.checkIfPhenotypeExists(abp);
		gen.addAbstractBooleanPhenotype(abp);
	}
	
	public void addRestrictedBooleanPhenotype(RestrictedBooleanPhenotype rbp) throws WrongPhenotypeTypeException {
		rem.checkIfPhenotypeExists(rbp);
		gen.addRestrictedBooleanPhenotype(rbp);
	}
	
	public void addAbstractCalculationPhenotype(AbstractCalculationPhenotype acp) throws WrongPhenotypeTypeException {
		rem.checkIfPhenotypeExists(acp);
		gen.addAbstractCalculationPhenotype(acp);
	}
	
	public void addRestrictedCalculationPhenotype(RestrictedCalculationPhenotype rcp) throws WrongPhenotypeTypeException {
		rem.checkIfPhenotypeExists(rcp);
		gen.addRestrictedCalculationPhenotype(rcp);
	}
	
	/**
	 * applies reasoner on a given ComplexPhenotypeInstance
	 * 
	 * @param cpi ComplexPhenotypeInstance on which reasoner is applied
	 * @param reasonerType type of reasoner to be used
	 */
	public ReasonerReports derivePhenotypes(ComplexPhenotypeInstance cpi, int reasonerType) {
		// A new PhenotypeReasoner is built for each call from the shared cop, om, finder and
		// reader; cop.removeIndividuals() runs after derivation and before the reports are
		// returned.
		ReasonerReports rr = new PhenotypeReasoner(cop, om, finder, reader).derivePhenotypes(cpi, reasonerType);
		cop.removeIndividuals();
		return rr;
	}
	
	private Graph createPhenotypeDecisionTreeGraph(String abpName) {
		// Private; reached only through createAbstractPhenotypeGraph when the name is an abstract
		// boolean phenotype.
		return new PhenotypeDecisionTreeCreator(abpName, finder, reader).createTree();
	}
	
	public Graph createReasonerReportGraph(ReasonerReport rr) {
		// Draws a single report, so the caller chooses whether to pass a temporal report or the
		// final one.
		return new ReasonerReportImageCreator(rr, cop, finder).createGraph();
	}
	
	public Graph createAbstractPhenotypeGraph(String apName) {
		// Abstract boolean names get a decision tree. Every other name, whether or not it is an
		// abstract phenotype, goes to PhenotypeImageCreator.
		if(finder.isAbstractBooleanPhenotypeName(apName)) 
			return createPhenotypeDecisionTreeGraph(apName);
		return new PhenotypeImageCreator(apName, finder, reader).createGraph();
	}
	
	public String writeGraphToGraphML(Graph g, String... fileNames) {
		// A fresh writer is used on each call; the graph must be loaded into it with createGraph
		// before write is called with the file names.
		GraphMLWriter w = new GraphMLWriter();
		w.createGraph(g);
		return w.write(fileNames);
	}
	
	public BufferedImage writeGraphToPNG(Graph g, boolean setLeftToRight, String... fileNames) {
		// Same pattern as the GraphML writer; setLeftToRight is passed through to the writer's
		// write call.
		JGraphXWriter w = new JGraphXWriter();
		w.createGraph(g);
		return w.write(setLeftToRight, fileNames);
	}
	
	public PhenotypeCategoryTreeNode getPhenotypeCategoryTree(boolean withPhenotypes) {
		// withPhenotypes is passed straight to the reader, which builds the tree.
		return reader.getPhenotypeCategoryTree(withPhenotypes);
	}
	
	/**
	 * gets particular phenotype, e.g. SinglePhenotype, ComplexPhenotype
	 * 
	 * @param name name of Phenotype
	 */
	public Category getPhenotype(String name) {
		return reader.getPhenotype(name);
	}
	
	/**
	 * gets category by name
	 * 
	 * @param name name of category
	 */
	public Category getCategory(String name) {
		return reader.getCategory(name);
	}
	
	public AbstractSinglePhenotype getAbstractSinglePhenotype(String name) {
		return reader.getAbstractSinglePhenotype(name);
	}
	
	public RestrictedSinglePhenotype getRestrictedSinglePhenotype(String name) { 
		return reader.getRestrictedSinglePhenotype(name);
	}
	
	public AbstractBooleanPhenotype getAbstractBooleanPhenotype(String name) {
		return reader.getAbstractBooleanPhenotype(name);
	}
	
	public RestrictedBooleanPhenotype getRestrictedBooleanPhenotype(String name) {
		return reader.getRestrictedBooleanPhenotype(name);
	}
	
	public AbstractCalculationPhenotype getAbstractCalculationPhenotype(String name) {
		return reader.getAbstractCalculationPhenotype(name);
	}
	
	public RestrictedCalculationPhenotype getRestrictedCalculationPhenotype(String name) {
		return reader.getRestrictedCalculationPhenotype(name);
	}
	
	public Set<String> getAbstractSinglePhenotypeNames() {
		// Each name getter delegates to the finder, so every call runs a new annotation query
		// against the ontology.
		return finder.getAbstractSinglePhenotypeNames();
	}
	
	public Set<String> getRestrictedSinglePhenotypeNames() {
		return finder.getRestrictedSinglePhenotypeNames();
	}
	
	public Set<String> getAbstractBooleanPhenotypeNames() {
		return finder.getAbstractBooleanPhenotypeNames();
	}
	
	public Set<String> getRestrictedBooleanPhenotypeNames() {
		return finder.getRestrictedBooleanPhenotypeNames();
	}
	
	public Set<String> getAbstractCalculationPhenotypeNames() {
		return finder.getAbstractCalculationPhenotypeNames();
	}
	
	public Set<String> getRestrictedCalculationPhenotypeNames() {
		return finder.getRestrictedCalculationPhenotypeNames();
	}
	
	public List<Category> getDependentPhenotypes(String name) {
		// The remover works out the dependents of the named phenotype; removePhenotypes takes a
		// set of names and also delegates to the remover.
		return rem.getDependentPhenotypes(name);
	}
	
	public void removePhenotypes(Set<String> pheNames) {
		rem.removePhenotypes(pheNames);
	}
		
	public Set<AbstractSinglePhenotype> getParts(String name) {
		// Parts are returned as abstract single phenotypes, computed by the parts finder from the
		// finder and reader.
		return partsFinder.getParts(name);
	}
	
	public void write() {
		// cop.save() is the only save call in this class; no other method here calls it.
		cop.save();
	}
	
}
