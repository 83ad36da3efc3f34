package org.fenmeren.phenoman.man;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.CategoryComparator;

/**
 * Finds what a phenotype is built from: its abstract phenotype (restricted phenotypes), its
 * restricted phenotypes (abstract boolean ones) or its variables (restricted boolean and abstract
 * calculation ones), down to the abstract single phenotypes.
 */
public class PhenotypePartsFinder {

	private PhenotypeFinder finder;
	private PhenotypeReader reader;

	public PhenotypePartsFinder(PhenotypeFinder finder, PhenotypeReader reader) {
		this.finder = finder;
		this.reader = reader;
	}

	/**
	 * The abstract single phenotypes that the phenotype rests on; an abstract single phenotype
	 * rests on itself.
	 */
	public Set<AbstractSinglePhenotype> getParts(String name) {
		Set<AbstractSinglePhenotype> parts = new TreeSet<>(new CategoryComparator());
		addParts(reader.getPhenotype(name), parts, new HashSet<>());
		return parts;
	}

	private void addParts(Category p, Set<AbstractSinglePhenotype> parts, Set<String> visited) {
		if (p == null || !visited.add(p.getName())) {
			return;
		}
		if (p.getType() == 1) {
			parts.add(p.asAbstractSinglePhenotype());
		}
		for (String partName : getDirectPartNames(p)) {
			addParts(reader.getPhenotype(partName), parts, visited);
		}
	}

	/**
	 * The names of the phenotypes that p is directly built from.
	 */
	public Set<String> getDirectPartNames(Category p) {
		switch (p.getType()) {
		case 2: return Collections.singleton(p.asRestrictedSinglePhenotype().getAbstractPhenotypeName());
		case 3: return new TreeSet<>(finder.getRestrictedPhenotypeNames(p.getName()));
		case 4: return p.asRestrictedBooleanPhenotype().getVariables();
		case 5: return p.asAbstractCalculationPhenotype().getVariables();
		case 6: return Collections.singleton(p.asRestrictedCalculationPhenotype().getAbstractPhenotypeName());
		default: return Collections.emptySet();
		}
	}
}
