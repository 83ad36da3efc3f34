package de.norvonex.onto_api.normal_form;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.semanticweb.owlapi.manchestersyntax.renderer.ManchesterOWLSyntaxOWLObjectRendererImpl;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;

/**
 * Disjunctive normal form of class expressions: the negation normal form first, then
 * intersections distributed over unions, so that the result is a union of intersections of
 * named classes, their complements and other restrictions.
 */
public class DNF {

	private OWLDataFactory factory;

	public DNF(OWLDataFactory factory) {
		this.factory = factory;
	}

	public OWLClassExpression getNormalForm(OWLClassExpression expr) {
		List<OWLClassExpression> disjuncts = new ArrayList<>();
		for (Set<OWLClassExpression> conjuncts : normalFormToSet(expr)) {
			disjuncts.add(conjuncts.size() == 1 ? conjuncts.iterator().next() : factory.getOWLObjectIntersectionOf(conjuncts));
		}
		return disjuncts.size() == 1 ? disjuncts.get(0) : factory.getOWLObjectUnionOf(disjuncts);
	}

	/**
	 * One set of conjuncts per disjunct.
	 */
	public Set<Set<OWLClassExpression>> normalFormToSet(OWLClassExpression expr) {
		return distribute(expr.getNNF());
	}

	/**
	 * As normalFormToSet, with each named class by its short form, a complement of one as "not "
	 * and its short form, and any other conjunct in Manchester syntax.
	 */
	public Set<Set<String>> normalFormToNamesSet(OWLClassExpression expr) {
		ManchesterOWLSyntaxOWLObjectRendererImpl renderer = new ManchesterOWLSyntaxOWLObjectRendererImpl();
		return normalFormToSet(expr).stream().map(conjuncts -> conjuncts.stream().map(c -> {
			if (!c.isAnonymous()) {
				return c.asOWLClass().getIRI().getShortForm();
			}
			if (c instanceof OWLObjectComplementOf && !((OWLObjectComplementOf) c).getOperand().isAnonymous()) {
				return "not " + ((OWLObjectComplementOf) c).getOperand().asOWLClass().getIRI().getShortForm();
			}
			return renderer.render(c).replaceAll("\\s+", " ");
		}).collect(Collectors.toSet())).collect(Collectors.toSet());
	}

	// expr is in NNF: unions are flattened, intersections multiplied out
	private Set<Set<OWLClassExpression>> distribute(OWLClassExpression expr) {
		Set<Set<OWLClassExpression>> result = new LinkedHashSet<>();
		if (expr instanceof OWLObjectUnionOf) {
			((OWLObjectUnionOf) expr).operands().forEach(op -> result.addAll(distribute(op)));
		} else if (expr instanceof OWLObjectIntersectionOf) {
			result.add(new HashSet<>());
			for (OWLClassExpression op : ((OWLObjectIntersectionOf) expr).getOperandsAsList()) {
				Set<Set<OWLClassExpression>> rights = distribute(op);
				Set<Set<OWLClassExpression>> product = new LinkedHashSet<>();
				for (Set<OWLClassExpression> left : result) {
					for (Set<OWLClassExpression> right : rights) {
						Set<OWLClassExpression> conjuncts = new HashSet<>(left);
						conjuncts.addAll(right);
						product.add(conjuncts);
					}
				}
				result.clear();
				result.addAll(product);
			}
		} else {
			Set<OWLClassExpression> single = new HashSet<>();
			single.add(expr);
			result.add(single);
		}
		return result;
	}
}
