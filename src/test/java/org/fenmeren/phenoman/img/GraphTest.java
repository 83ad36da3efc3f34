/*
 * Builds graphs from a copy of the SOFA ontology and checks them through what the manager writes
 * to disk. readBack parses the GraphML into the labels and edges fields, and png reads back the
 * written image. Both helpers reuse one file name in the temporary directory, and each call
 * overwrites the fields from the previous call. The tests cover the graph of an abstract
 * phenotype, the graph of a reasoner report, the tree shape and orientation of a decision graph,
 * and writing to several files at once.
 */
package org.fenmeren.phenoman.img;

import static org.junit.jupiter.api.Assertions.*;

import de.norvonex.graph_api.graph.Graph;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.fenmeren.phenoman.Sofa;
import org.fenmeren.phenoman.man.PhenotypeOntologyManager;
import org.fenmeren.phenoman.man.PhenotypeReasoner;
import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class GraphTest {

	@TempDir
	Path dir;

	private PhenotypeOntologyManager man;
	private Map<String, String> labels;
	private List<String> edges;

	@BeforeEach
	void open() throws Exception {
		// Each test opens its own copy inside its temporary directory, so nothing a test writes
		// reaches the shared SOFA file.
		man = Sofa.open(dir);
	}

	// writes g as GraphML, reads it back with an XML parser into labels and edges
	private void readBack(Graph g) throws Exception {
		String file = dir.resolve("g.graphml").toString();
		man.writeGraphToGraphML(g, file);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		labels = new HashMap<>();
		NodeList nodes = doc.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element n = (Element) nodes.item(i);
			// The label is the full text content of the node element, which assumes the node's
			// data carries nothing but the label text.
			labels.put(n.getAttribute("id"), n.getTextContent());
		}
		edges = new ArrayList<>();
		NodeList edgeList = doc.getElementsByTagName("edge");
		for (int i = 0; i < edgeList.getLength(); i++) {
			Element e = (Element) edgeList.item(i);
			// Edges are kept in document order as "source -> target", because the report test
			// compares them as an ordered list.
			edges.add(e.getAttribute("source") + " -> " + e.getAttribute("target"));
		}
	}

	private BufferedImage png(Graph g, boolean leftToRight) throws Exception {
		String file = dir.resolve("g.png").toString();
		man.writeGraphToPNG(g, leftToRight, file);
		return ImageIO.read(new File(file));
	}

	@Test
	void phenotypeGraphReachesTheAbstractSinglePhenotypes() throws Exception {
		Graph g = man.createAbstractPhenotypeGraph("SOFA_Score");
		readBack(g);
		assertEquals("SOFA Score", labels.get("SOFA_Score"));
		assertEquals("PaO2 FiO2", labels.get("PaO2_FiO2"));
		assertTrue(labels.keySet().containsAll(man.getAbstractSinglePhenotypeNames()));
		// Every node id must be a phenotype name whose title is the node's label, so the graph
		// contains no nodes of any other kind.
		labels.forEach((id, label) -> assertEquals(man.getPhenotype(id).getTitle(), label));
		// One path from the root down to an answer phenotype: total score, to its nervous system
		// score, to a restricted score, to the restricted GCS range, to GCS_Score, to an eye
		// response score. The last edge runs from an eye response value to Eye_Response.
		assertTrue(edges.containsAll(List.of("SOFA_Score -> SOFA_Nervous_System_Score", "SOFA_Nervous_System_Score -> SOFA_Nervous_System_Score_3",
				"SOFA_Nervous_System_Score_3 -> GCS_Score_ge_6_0_le_9_0", "GCS_Score_ge_6_0_le_9_0 -> GCS_Score",
				"GCS_Score -> GCS_Eye_Response_Score", "Eye_Response_e_Does_not_open_eyes -> Eye_Response")));
		BufferedImage image = png(g, true);
		// Only checks that a non-trivial image was drawn, since the layout sizes are not fixed.
		assertTrue(image.getWidth() > 500 && image.getHeight() > 500);
	}

	@Test
	void reasonerReportGraphShowsValuesAndDerivedPhenotypes() throws Exception {
		ComplexPhenotypeInstance cpi = new ComplexPhenotypeInstance();
		SinglePhenotypeInstance crea = new SinglePhenotypeInstance("Creatinine", 2.5);
		cpi.addSinglePhenotypeInstance(crea);
		// Hands the final report of a HermiT run on the single creatinine value to
		// createReasonerReportGraph.
		readBack(man.createReasonerReportGraph(man.derivePhenotypes(cpi, PhenotypeReasoner.HERMIT).getFinalReport()));
		// Instance nodes are keyed by the instance name and labelled as title, value and unit.
		// Derived abstract boolean nodes show title and score.
		assertEquals("Creatinine: 2.5 mumol/l", labels.get(crea.getName()));
		assertEquals("SOFA Kidneys Score: 2", labels.get("SOFA_Kidneys_Score"));
		// The exact, ordered edge list: patient to value, value to the matching creatinine range,
		// range to the restricted score, restricted score to the abstract score.
		assertEquals(List.of(cpi.getName() + " -> " + crea.getName(), crea.getName() + " -> Creatinine_ge_2_0_l_3_5",
				"Creatinine_ge_2_0_l_3_5 -> SOFA_Kidneys_Score_2", "SOFA_Kidneys_Score_2 -> SOFA_Kidneys_Score"), edges);
	}

	@Test
	void decisionTreeHasAPathPerDisjunct() throws Exception {
		Graph g = man.createAbstractPhenotypeGraph("SOFA_Respiratory_System_Score");
		readBack(g);
		// a tree: one edge into every node but the root
		assertEquals(labels.size() - 1, edges.size());
		// There are six score leaves, one for each path through the decision tree. Three of them
		// end in score 2, and four nodes test ventilation.
		assertEquals(6, labels.values().stream().filter(l -> l.contains("(score ")).count());
		assertEquals(3, labels.values().stream().filter(l -> l.equals("SOFA Respiratory System Score 2 (score 2)")).count());
		assertEquals(4, labels.values().stream().filter(l -> l.equals("Mechanically Ventilated = false")
				|| l.equals("Mechanically Ventilated = true")).count());
		BufferedImage topDown = png(g, false);
		BufferedImage leftToRight = png(g, true);
		// The top-down drawing is wider, and the left-to-right drawing is taller, than the other
		// orientation.
		assertTrue(topDown.getWidth() > leftToRight.getWidth());
		assertTrue(leftToRight.getHeight() > topDown.getHeight());
	}

	@Test
	void writersWriteTheSameToEveryFile() throws Exception {
		Graph g = man.createAbstractPhenotypeGraph("SOFA_Liver_Score");
		Path a = dir.resolve("a.graphml");
		Path b = dir.resolve("b.graphml");
		// The file paths are varargs. The returned GraphML string must equal the content of every
		// file written.
		String graphML = man.writeGraphToGraphML(g, a.toString(), b.toString());
		assertEquals(graphML, Files.readString(a));
		assertEquals(graphML, Files.readString(b));
		BufferedImage image = man.writeGraphToPNG(g, true, dir.resolve("a.png").toString(), dir.resolve("b.png").toString());
		for (String name : List.of("a.png", "b.png")) {
			BufferedImage read = ImageIO.read(dir.resolve(name).toFile());
			assertEquals(image.getWidth(), read.getWidth());
			assertEquals(image.getHeight(), read.getHeight());
			// Beyond the dimensions, only the centre pixel is compared, as a sample that both
			// files hold the same image.
			assertEquals(image.getRGB(image.getWidth() / 2, image.getHeight() / 2), read.getRGB(image.getWidth() / 2, image.getHeight() / 2));
		}
	}
}
