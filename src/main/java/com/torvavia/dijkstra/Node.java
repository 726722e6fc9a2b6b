/*
 * A graph vertex holding its id and outgoing edges.
 */
package com.torvavia.dijkstra;

import java.util.ArrayList;
import java.util.List;

public class Node {

	private String id;
	private List<Edge> outEdges;

	public Node(String id) {
		this.id = id;
		outEdges = new ArrayList<Edge>();
	}

	public void addOutEdge(Edge edge) {
		if (edge != null) {
			outEdges.add(edge);
		}
	}

	/**
	 * Adds this-to-node and node-to-this edges with equal weight, so paths built this way are
	 * undirected; e.g. A.addOutEdge(B, 3) gives A an edge to B and B an edge to A.
	 */
	public void addOutEdge(Node node, int weight) {
		Edge newEdge = new Edge();
		newEdge.setStartNodeID(getId());
		newEdge.setEndNodeID(node.getId());
		newEdge.setWeight(weight);
		addOutEdge(newEdge);

		newEdge = new Edge();
		newEdge.setStartNodeID(node.getId());
		newEdge.setEndNodeID(getId());
		newEdge.setWeight(weight);
		node.addOutEdge(newEdge);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Edge> getOutEdges() {
		return outEdges;
	}
}
