package org.fenmeren.phenoman.img;

import de.norvonex.graph_api.graph.Graph;

import org.fenmeren.phenoman.man.PhenotypeFinder;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReport;
import org.fenmeren.phenoman.onto.COP;

/**
 * The graph of a reasoner report: the complex instance, its single and calculation instances
 * with their values and derived restricted phenotypes, the derived boolean phenotypes with their
 * scores, each joined to the phenotypes it uses, and the calculations with their values.
 */
public class ReasonerReportImageCreator {

	private ReasonerReport rr;
	private COP cop;
	private PhenotypeFinder finder;

	public ReasonerReportImageCreator(ReasonerReport rr, COP cop, PhenotypeFinder finder) {
		this.rr = rr;
		this.cop = cop;
		this.finder = finder;
	}

	public Graph createGraph() {
		Graph g = new Graph();
		String cpiName = rr.getComplexPhenotypeInstance().getName();
		g.addNode(cpiName, "Complex Phenotype Instance");
		for (SinglePhenotypeInstance spi : rr.getInstances()) {
			g.addNode(spi.getName(), rr.getAbstractPhenotype(spi).getTitle() + ": " + rr.getValueText(spi));
			g.addEdge(cpiName, spi.getName(), "");
			for (Category rp : rr.getRestrictedPhenotypes(spi)) {
				g.addNode(rp.getName(), rp.getTitle());
				g.addEdge(spi.getName(), rp.getName(), "");
			}
		}
		for (AbstractBooleanPhenotype abp : rr.getAbstractBooleanPhenotypes()) {
			for (Category rbp : rr.getRestrictedBooleanPhenotypes(abp.getName())) {
				g.addNode(rbp.getName(), rbp.getTitle());
				addEdgesFromVariables(g, rbp.asRestrictedBooleanPhenotype().getVariables(), rbp.getName());
			}
			Integer score = rr.getScore(abp.getName());
			g.addNode(abp.getName(), abp.getTitle() + (score != null ? ": " + score : ""));
			for (Category rbp : rr.getRestrictedBooleanPhenotypes(abp.getName())) {
				g.addEdge(rbp.getName(), abp.getName(), "");
			}
		}
		for (AbstractCalculationPhenotype acp : rr.getAbstractCalculationPhenotypes()) {
			Double value = acp.getCalculatedValue();
			g.addNode(acp.getName(), acp.getTitle() + (value != null ? " = " + ReasonerReport.format(value) : ""));
			addEdgesFromVariables(g, acp.getVariables(), acp.getName());
		}
		return g;
	}

	// from each variable in the graph, or from the complex instance where none is
	private void addEdgesFromVariables(Graph g, Iterable<String> variables, String targetName) {
		boolean joined = false;
		for (String var : variables) {
			if (g.hasNode(var)) {
				g.addEdge(var, targetName, "");
				joined = true;
			}
		}
		if (!joined) {
			g.addEdge(rr.getComplexPhenotypeInstance().getName(), targetName, "");
		}
	}
}
