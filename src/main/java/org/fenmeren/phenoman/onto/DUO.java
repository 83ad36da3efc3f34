package org.fenmeren.phenoman.onto;

import de.norvonex.onto_api.Onto;

import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;

/**
 * The upper ontology under which the phenotype ontology's core classes and annotation properties
 * are placed. It has an IRI of its own and is bound to the phenotype ontology's manager and
 * ontology, so its entities are written into that ontology.
 */
public class DUO extends Onto {

	public static final String IRI = "http://www.fenmeren.org/ontologies/duo";

	public OWLClass CLS_NODE;
	public OWLClass CLS_VOCABULARY;
	public OWLClass CLS_FILE;

	public OWLAnnotationProperty APR_FIELD;
	public OWLAnnotationProperty APR_TITLE;
	public OWLAnnotationProperty APR_ALIAS;

	public DUO() {
		super(IRI);
	}

	@Override
	protected void loadEntities() {
		CLS_NODE = getClass("Node");
		CLS_VOCABULARY = getClass("Vocabulary");
		CLS_FILE = getClass("File");

		APR_FIELD = getAnnotationProperty("field");
		APR_TITLE = getAnnotationProperty("title");
		APR_ALIAS = getAnnotationProperty("alias");
	}
}
