/*
 * Checks Onto against a new ontology kept in a per-test temporary directory. It covers rewriting
 * class expressions into disjunctive normal form, converting dates to and from literals and
 * annotations, and saving to the default file or to another one. Before each test the Onto is
 * given an OntoMan and then the classes A to D, so Manchester syntax expressions can name those
 * four classes.
 */
package de.norvonex.onto_api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

class OntoTest {

	@TempDir
	Path dir;

	private Onto onto;

	@BeforeEach
	void load() {
		// The instance created by new OntoMan(onto) is not kept; only its construction, before any
		// class is added, matters here.
		onto = new Onto("http://example.org/test", dir.resolve("test.owl").toFile());
		new OntoMan(onto);
		for (String name : new String[] { "A", "B", "C", "D" }) {
			onto.addClass(onto.getClass(name));
		}
	}

	private OWLClassExpression parse(String expr) {
		return onto.parseManchesterSyntaxExpression(expr);
	}

	@Test
	void disjunctiveNormalForm() {
		OWLClassExpression expr = parse("A and (B or (C and not D))");
		// The intersection is distributed over the union: A and (B or X) becomes (A and B) or (A
		// and X), where X is C and not D.
		assertEquals(parse("(A and B) or (A and C and not D)"), onto.getDNF(expr));
		// dnfToSet returns one inner set per disjunct, each holding that disjunct's conjuncts,
		// with the negation kept as an expression.
		assertEquals(Set.of(Set.of(parse("A"), parse("B")), Set.of(parse("A"), parse("C"), parse("not D"))), onto.dnfToSet(expr));
		assertEquals(Set.of(Set.of("A", "B"), Set.of("A", "C")), onto.dnfToNamesSet(parse("A and (B or C)")));
		// A negated class comes back from dnfToNamesSet as the string "not D".
		assertEquals(Set.of(Set.of("A", "not D")), onto.dnfToNamesSet(parse("A and not D")));
		assertEquals(parse("A"), onto.getDNF(parse("A")));
		assertEquals(parse("(A and B) or C"), onto.getDNF(parse("(A and B) or C")));
	}

	@Test
	void negationIsPushedInwardAndNestedUnionsDistributed() {
		// The negation is pushed in first, giving not A and (not B or not C), and is then
		// distributed into two disjuncts.
		assertEquals(parse("(not A and not B) or (not A and not C)"), onto.getDNF(parse("not (A or (B and C))")));
		// D and D collapses to D, so two by two choices give four conjunctions.
		assertEquals(Set.of(Set.of("A", "C"), Set.of("A", "D"), Set.of("B", "C"), Set.of("B", "D")),
				onto.dnfToNamesSet(parse("(A or B) and (C or (D and D))")));
	}

	@Test
	void datesAsLiteralsAndAnnotations() {
		Date date = new Date(1766012345678L);
		assertEquals(OWL2Datatype.XSD_DATE_TIME.getIRI(), onto.getLiteral(date).getDatatype().getIRI());
		OWLClass a = onto.getClass("A");
		OWLAnnotationProperty created = onto.getAnnotationProperty("created");
		onto.addAnnotation(a, created, date);
		onto.addAnnotation(a, created, "yesterday");
		// Only the date annotation is returned, not the "yesterday" string. Its milliseconds are
		// dropped: 1766012345678 comes back as 1766012345000.
		assertEquals(Set.of(new Date(1766012345000L)), onto.getAnnotationDateValues(a, created));
		assertEquals(new Date(1766012345000L), onto.getAnnotationDateValue(a, created).get());
	}

	@Test
	void saveWritesTheGivenFileEvenWhenItExists() throws Exception {
		onto.save();
		File other = dir.resolve("other.owl").toFile();
		Files.writeString(other.toPath(), "old");
		onto.addClass(onto.getClass("E"));
		onto.save(other);
		// save(other) replaces the file's earlier content "old" and writes the class E added after
		// the first save.
		assertTrue(Files.readString(other.toPath()).contains("#E"));
		// The default file still holds the first save, made before E existed.
		assertFalse(Files.readString(dir.resolve("test.owl")).contains("#E"));
	}
}
