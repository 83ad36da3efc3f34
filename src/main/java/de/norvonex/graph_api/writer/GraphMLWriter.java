/*
 * Renders a Graph into GraphML text with createGraph, keeps it in a field, and lets write copy
 * that same text to any number of files. So createGraph must run before write, and each
 * createGraph call replaces what the next write produces. Nodes come first, then edges. Every id
 * and label goes through escape.
 */
package de.norvonex.graph_api.writer;

import de.norvonex.graph_api.graph.Graph;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a Graph as GraphML: a directed graph whose nodes and edges carry their labels as "label"
 * data.
 */
public class GraphMLWriter {

	/**
	 * Filled by createGraph; write reads it unchanged, so several writes give identical files.
	 */
	private String graphML;

	public void createGraph(Graph g) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		sb.append("  <key id=\"nlabel\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>\n");
		sb.append("  <key id=\"elabel\" for=\"edge\" attr.name=\"label\" attr.type=\"string\"/>\n");
		sb.append("  <graph id=\"G\" edgedefault=\"directed\">\n");
		// Nodes come out in the order they were first added, as Graph keeps them in a
		// LinkedHashMap.
		for (Graph.Node n : g.getNodes()) {
			sb.append("    <node id=\"").append(escape(n.getId())).append("\"><data key=\"nlabel\">")
					.append(escape(n.getLabel())).append("</data></node>\n");
		}
		for (Graph.Edge e : g.getEdges()) {
			sb.append("    <edge source=\"").append(escape(e.getSource().getId())).append("\" target=\"")
					.append(escape(e.getTarget().getId())).append("\"><data key=\"elabel\">")
					.append(escape(e.getLabel())).append("</data></edge>\n");
		}
		graphML = sb.append("  </graph>\n</graphml>\n").toString();
	}

	/**
	 * Writes the GraphML text to each file and returns it.
	 */
	public String write(String... fileNames) {
		// With no file names nothing is written and the text is only returned.
		for (String fileName : fileNames) {
			try {
				Files.write(Paths.get(fileName), graphML.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// The first failing file stops the loop; files before it are already written.
				throw new UncheckedIOException(e);
			}
		}
		return graphML;
	}

	private static String escape(String text) {
		// The ampersand is replaced first, so "a<b" becomes "a&lt;b" and not "a&amp;lt;b". A null
		// id or label is written as empty text.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
