package de.norvonex.onto_api;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import openllet.owlapi.OpenlletReasonerFactory;

import org.semanticweb.HermiT.ReasonerFactory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.reasoner.OWLReasonerFactory;

/**
 * Loads the given Ontos into one OWLOntologyManager and hands each its manager and ontology. A file
 * that does not exist yet gives an empty ontology whose ontology and document IRI are the file's
 * own IRI (or the Onto's iri, when it has one). The reasoner runs over the first Onto's ontology.
 */
public class OntoMan {

	private OWLOntologyManager manager;
	private Onto[] ontos;
	private OWLReasonerFactory reasonerFactory;
	private OWLReasoner reasoner;

	public OntoMan(Onto... ontos) {
		this.ontos = ontos;
		this.manager = OWLManager.createOWLOntologyManager();
		for (Onto onto : ontos) {
			onto.getIRIMapper().ifPresent(m -> manager.getIRIMappers().add(m));
		}
		for (Onto onto : ontos) {
			load(onto);
			onto.setManager(manager);
		}
	}

	private void load(Onto onto) {
		if (!onto.getFile().isPresent()) {
			return;
		}
		File file = onto.getFile().get();
		try {
			if (file.exists()) {
				manager.loadOntologyFromOntologyDocument(file);
			} else {
				IRI docIri = IRI.create(file);
				OWLOntology ontology = manager.createOntology(onto.getIri() != null ? IRI.create(onto.getIri()) : docIri);
				manager.setOntologyDocumentIRI(ontology, docIri);
			}
		} catch (OWLOntologyCreationException e) {
			throw new IllegalStateException("Cannot load ontology " + file, e);
		}
	}

	public void setHermitReasoner() {
		setReasoner(new ReasonerFactory());
	}

	public void setPelletReasoner() {
		setReasoner(OpenlletReasonerFactory.getInstance());
	}

	private void setReasoner(OWLReasonerFactory factory) {
		if (reasoner != null) {
			reasoner.dispose();
		}
		reasonerFactory = factory;
		reasoner = factory.createReasoner(ontos[0].getOntology());
	}

	/**
	 * Every type the reasoner infers for ind, not only the direct ones. Openllet's datatype reasoner
	 * intersects double ranges in an order that changes from run to run, and now and then throws
	 * NoSuchElementException on the ranges of one data property. So each class of the ontology is
	 * checked on its own, as asking for all types makes Pellet classify the whole ontology first,
	 * and where a check still fails, a new reasoner is asked again, up to five times in all.
	 */
	public Stream<OWLClass> deriveTypes(OWLNamedIndividual ind) {
		OWLOntology ontology = ontos[0].getOntology();
		for (int attempt = 1;; attempt++) {
			try {
				return ontology.classesInSignature().filter(c -> reasoner.isEntailed(manager.getOWLDataFactory().getOWLClassAssertionAxiom(c, ind)))
						.collect(Collectors.toList()).stream();
			} catch (NoSuchElementException e) {
				if (attempt == 5) {
					throw e;
				}
				setReasoner(reasonerFactory);
			}
		}
	}
}
