/*
 * Keeps nodes in a list with ids kept unique by linear search; addPath creates any missing node
 * and links the two in both directions with the same weight.
 */
package com.torvavia.dijkstra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Graph {
	public List<Node> nodeList = null;

	public Graph() {
		nodeList = new ArrayList<Node>();
	}

	public List<Node> getNodeList() {
		return nodeList;
	}

	private Node hasNode(String id) {
		Node node = null;
		for (Iterator<Node> it = nodeList.iterator(); it.hasNext();) {
			node = it.next();
			if (node != null && node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	private Node addNode(String id) {
		Node node = hasNode(id);
		if (node == null) {
			node = new Node(id);
			nodeList.add(node);
		}
		return node;
	}

	/**
	 * Calling it twice for the same pair adds a second pair of edges rather than updating the
	 * weight.
	 */
	public void addPath(String id1, String id2, int weight) {
		Node node1 = addNode(id1);
		node1.addOutEdge(addNode(id2), weight);
	}

	public void clear() {
		nodeList.clear();
	}
}
