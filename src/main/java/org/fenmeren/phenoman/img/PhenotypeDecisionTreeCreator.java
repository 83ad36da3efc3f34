package org.fenmeren.phenoman.img;

import de.norvonex.graph_api.graph.Graph;

import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.fenmeren.phenoman.man.PhenotypeFinder;
import org.fenmeren.phenoman.man.PhenotypeReader;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;

/**
 * The decision tree of an abstract boolean phenotype: for each of its restricted phenotypes, one
 * path per disjunct of its expression in disjunctive normal form, through the disjunct's
 * phenotypes, ending in the restricted phenotype with its score.
 */
public class PhenotypeDecisionTreeCreator {

	private String abpName;
	private PhenotypeFinder finder;
	private PhenotypeReader reader;

	public PhenotypeDecisionTreeCreator(String abpName, PhenotypeFinder finder, PhenotypeReader reader) {
		this.abpName = abpName;
		this.finder = finder;
		this.reader = reader;
	}

	public Graph createTree() {
		Graph g = new Graph();
		g.addNode(abpName, reader.getAbstractBooleanPhenotype(abpName).getTitle());
		for (String rbpName : new TreeSet<>(finder.getRestrictedPhenotypeNames(abpName))) {
			RestrictedBooleanPhenotype rbp = reader.getRestrictedBooleanPhenotype(rbpName);
			List<List<String>> paths = reader.getExpressionDNF(rbp).stream().map(c -> List.copyOf(new TreeSet<>(c)))
					.sorted((a, b) -> a.toString().compareTo(b.toString())).collect(Collectors.toList());
			for (int i = 0; i < paths.size(); i++) {
				String previous = abpName;
				String pathId = rbpName + "_path_" + i;
				for (String name : paths.get(i)) {
					String id = pathId + "_" + name;
					g.addNode(id, getLabel(name));
					g.addEdge(previous, id, "");
					previous = id;
				}
				g.addNode(pathId, rbp.getTitle() + (rbp.hasScore() ? " (score " + rbp.getScore() + ")" : ""));
				g.addEdge(previous, pathId, "");
			}
		}
		return g;
	}

	// the title of the phenotype named, also under a negation
	private String getLabel(String name) {
		String negation = name.startsWith("not ") ? "not " : "";
		Category p = reader.getPhenotype(name.substring(negation.length()));
		return p != null ? negation + p.getTitle() : name;
	}
}
