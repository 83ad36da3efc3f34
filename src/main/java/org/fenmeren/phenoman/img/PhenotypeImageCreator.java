package org.fenmeren.phenoman.img;

import de.norvonex.graph_api.graph.Graph;

import org.fenmeren.phenoman.man.PhenotypeFinder;
import org.fenmeren.phenoman.man.PhenotypePartsFinder;
import org.fenmeren.phenoman.man.PhenotypeReader;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;

/**
 * The graph of a phenotype and all it is built from, downwards to the abstract single
 * phenotypes; each node is labelled with its phenotype's title.
 */
public class PhenotypeImageCreator {

	private String apName;
	private PhenotypeFinder finder;
	private PhenotypeReader reader;

	public PhenotypeImageCreator(String apName, PhenotypeFinder finder, PhenotypeReader reader) {
		this.apName = apName;
		this.finder = finder;
		this.reader = reader;
	}

	public Graph createGraph() {
		Graph g = new Graph();
		addNode(g, reader.getPhenotype(apName), new PhenotypePartsFinder(finder, reader));
		return g;
	}

	private void addNode(Graph g, Category p, PhenotypePartsFinder partsFinder) {
		g.addNode(p.getName(), p.getTitle());
		for (String partName : partsFinder.getDirectPartNames(p)) {
			Category part = reader.getPhenotype(partName);
			if (part != null) {
				if (!g.hasNode(partName)) {
					addNode(g, part, partsFinder);
				}
				g.addEdge(p.getName(), partName, "");
			}
		}
	}
}
