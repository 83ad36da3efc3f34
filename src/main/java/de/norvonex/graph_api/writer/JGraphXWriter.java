package de.norvonex.graph_api.writer;

import de.norvonex.graph_api.graph.Graph;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * Lays a Graph out hierarchically with JGraphX and renders it as a PNG image.
 */
public class JGraphXWriter {

	private mxGraph graph;

	public void createGraph(Graph g) {
		graph = new mxGraph();
		Object parent = graph.getDefaultParent();
		Map<Graph.Node, Object> vertices = new HashMap<>();
		graph.getModel().beginUpdate();
		try {
			for (Graph.Node n : g.getNodes()) {
				Object v = graph.insertVertex(parent, null, n.getLabel(), 0, 0, 0, 0);
				// the cell fits its label, with a margin
				graph.updateCellSize(v);
				mxGeometry geo = graph.getModel().getGeometry(v);
				geo.setWidth(geo.getWidth() + 16);
				geo.setHeight(geo.getHeight() + 10);
				vertices.put(n, v);
			}
			for (Graph.Edge e : g.getEdges()) {
				graph.insertEdge(parent, null, e.getLabel(), vertices.get(e.getSource()), vertices.get(e.getTarget()));
			}
		} finally {
			graph.getModel().endUpdate();
		}
	}

	/**
	 * Lays the graph out left to right (else top to bottom), renders it, writes it as PNG to each
	 * file and returns the image.
	 */
	public BufferedImage write(boolean setLeftToRight, String... fileNames) {
		new mxHierarchicalLayout(graph, setLeftToRight ? SwingConstants.WEST : SwingConstants.NORTH)
				.execute(graph.getDefaultParent());
		BufferedImage image = mxCellRenderer.createBufferedImage(graph, null, 1, Color.WHITE, true, null);
		for (String fileName : fileNames) {
			try {
				ImageIO.write(image, "PNG", new File(fileName));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return image;
	}
}
