package de.norvonex.graph_api.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph of labelled nodes, each with a unique id, and labelled edges.
 */
public class Graph {

	public static class Node {
		private String id;
		private String label;

		Node(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}
	}

	public static class Edge {
		private Node source;
		private Node target;
		private String label;

		Edge(Node source, Node target, String label) {
			this.source = source;
			this.target = target;
			this.label = label;
		}

		public Node getSource() {
			return source;
		}

		public Node getTarget() {
			return target;
		}

		public String getLabel() {
			return label;
		}
	}

	private Map<String, Node> nodes = new LinkedHashMap<>();
	private List<Edge> edges = new ArrayList<>();

	/**
	 * Adds a node, unless one with this id is there; returns the node with this id.
	 */
	public Node addNode(String id, String label) {
		return nodes.computeIfAbsent(id, i -> new Node(i, label));
	}

	public boolean hasNode(String id) {
		return nodes.containsKey(id);
	}

	/**
	 * Adds an edge between two nodes already added, unless one joins them already.
	 */
	public void addEdge(String sourceId, String targetId, String label) {
		Node source = nodes.get(sourceId);
		Node target = nodes.get(targetId);
		if (edges.stream().noneMatch(e -> e.source == source && e.target == target)) {
			edges.add(new Edge(source, target, label));
		}
	}

	public Collection<Node> getNodes() {
		return nodes.values();
	}

	public List<Edge> getEdges() {
		return edges;
	}
}
