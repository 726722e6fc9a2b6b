/*
 * Computes shortest routes over a Graph with Dijkstra's method. setStartEndNodeID must run first,
 * resetting the open list, the distance map and the predecessor map; start() then repeatedly
 * relaxes the current node's edges through findNextNode and moves to the nearest open node. The
 * distance and predecessor maps are the results, and printNodeID follows predecessors back to the
 * start to spell a route.
 */
package com.torvavia.dijkstra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Dijkstra {

	private Graph graph = null;
	private Map<String, Node> idNodeMapping = null;
	private List<String> openIDList = null;
	private List<String> codeIDList = null;
	private Map<String, Double> nodeidShortestRouteMapping = null;
	private Map<String, String> nodeidLastNodeidMapping = null;
	private String startNodeID;
	private String endNodeID;

	public Dijkstra(Graph graph) {
		this.graph = graph;
		openIDList = new ArrayList<String>();
		codeIDList = new ArrayList<String>();
		idNodeMapping = new HashMap<String, Node>();
		nodeidShortestRouteMapping = new HashMap<String, Double>();
		nodeidLastNodeidMapping = new HashMap<String, String>();
	}

	/**
	 * Must be called before start(); it resets all previous results. A start node ID that is not
	 * in the graph leaves every node unreached. Every other node begins at Double.MAX_VALUE,
	 * meaning not reached.
	 */
	public void setStartEndNodeID(String startNodeID, String endNodeID) {
		this.startNodeID = startNodeID;
		this.endNodeID = endNodeID;

		openIDList.clear();
		codeIDList.clear();
		idNodeMapping.clear();
		nodeidShortestRouteMapping.clear();
		nodeidLastNodeidMapping.clear();

		for (Node node : graph.getNodeList()) {

			if (node.getId().equals(startNodeID)) {
				codeIDList.add(startNodeID);
				nodeidShortestRouteMapping.put(startNodeID, 0D);
			} else {
				openIDList.add(node.getId());
				nodeidShortestRouteMapping.put(node.getId(), Double.MAX_VALUE);
			}

			nodeidLastNodeidMapping.put(node.getId(), null);
			idNodeMapping.put(node.getId(), node);
		}
	}

	public void start() {
		Node nextNode = null;

		// The loop ends when the end node is settled, no open nodes remain, or findNextNode finds
		// no reached open node.
		do {
			if (nextNode == null) {
				nextNode = idNodeMapping.get(startNodeID);
				// A start node that is not in the graph reaches nothing.
				if (nextNode == null) {
					break;
				}
			}
			String nextNodeID = findNextNode(nextNode);
			nextNode = idNodeMapping.get(nextNodeID);
			if (nextNode == null) {
				break;
			}
			openIDList.remove(nextNode.getId());

			if ((!isEmpty(endNodeID) && endNodeID.equals(nextNode.getId()))
					|| openIDList.size() <= 0) {
				break;
			}
		} while (true);
	}

	/**
	 * Relaxation: with current A at distance 0 and an edge A-B of weight 4, B drops from
	 * Double.MAX_VALUE to 4 and records A as its predecessor. Every edge's end node must be in the
	 * distance map, otherwise unboxing its null distance throws.
	 */
	public String findNextNode(Node currentNode) {
		double doSortValue = Double.MAX_VALUE;
		String nodeID = "";

		for (Edge edge : currentNode.getOutEdges()) {
			if (edge.getWeight()
					+ nodeidShortestRouteMapping.get(currentNode.getId()) < nodeidShortestRouteMapping
					.get(edge.getEndNodeID())) {

				nodeidShortestRouteMapping.put(
						edge.getEndNodeID(),
						edge.getWeight()
								+ nodeidShortestRouteMapping.get(currentNode.getId()));

				nodeidLastNodeidMapping.put(edge.getEndNodeID(),
						currentNode.getId());
			}
		}

		// Picks the open node with the smallest distance, the first in list order on a tie; if
		// none is below Double.MAX_VALUE the empty ID is returned, which start() treats as nothing
		// left to reach.
		for (String id : openIDList) {
			if (nodeidShortestRouteMapping.get(id) < doSortValue) {
				doSortValue = nodeidShortestRouteMapping.get(id);
				nodeID = id;
			}
		}

		// A single remaining open node is returned even if it was never reached.
		if (openIDList.size() == 1) {
			nodeID = openIDList.get(0);
		}

		return nodeID;
	}

	public Map<String, Double> getNodeidShortestRouteMapping() {
		return nodeidShortestRouteMapping;
	}

	public Map<String, String> getNodeIDLastNodeIDMapping() {
		return nodeidLastNodeidMapping;
	}

	/**
	 * Recurses through predecessors until the start ID, so a route A to B to C prints as A,B,C.
	 * For a node never reached the chain ends in a null predecessor, which StringBuffer appends as
	 * the text null.
	 */
	public String printNodeID(String nodeID) {
		String lastNodeID = nodeidLastNodeidMapping.get(nodeID);
		StringBuffer stringBuffer = new StringBuffer(0);

		if (!isEmpty(nodeID) && !startNodeID.equals(nodeID)) {
			stringBuffer.append(printNodeID(lastNodeID));
			stringBuffer.append(",");
			stringBuffer.append(nodeID);
		} else {
			stringBuffer.append(nodeID);
		}

		return stringBuffer.toString();
	}

	/**
	 * Same walk as printNodeID, joined with arrows.
	 */
	private String printRoute2(String nodeID) {
		String lastNodeID = nodeidLastNodeidMapping.get(nodeID);
		StringBuffer stringBuffer = new StringBuffer(0);

		if (!isEmpty(nodeID) && !startNodeID.equals(nodeID)) {
			stringBuffer.append(printRoute2(lastNodeID));
			stringBuffer.append("->");
			stringBuffer.append(nodeID);
		} else {
			stringBuffer.append(nodeID);
		}

		return stringBuffer.toString();
	}

	public static boolean isEmpty(String name) {
		return name == null || name.equals("");
	}

	public static void main(String[] args) {

		long time = System.currentTimeMillis();
		Graph graph = new Graph();

		Dijkstra dijkstra = new Dijkstra(graph);
		// With no paths added the graph is empty, so start() stops at once and the loop below
		// prints no route; endNodeID "A" limits printing to that target.
		dijkstra.setStartEndNodeID("A", "A");

		dijkstra.start();
		System.out.println("\nTime spend: "
				+ (System.currentTimeMillis() - time));

		Iterator<String> iterator = dijkstra.getNodeidShortestRouteMapping()
				.keySet().iterator();

		while (iterator.hasNext()) {
			String targetID = iterator.next();
			if (isEmpty(dijkstra.endNodeID)
					|| dijkstra.endNodeID.equals(targetID)) {

				System.out.println("TargetID: "
						+ targetID
						+ ", Route: "
						+ dijkstra.printRoute2(targetID) + ", Min Len: "
						+ dijkstra.getNodeidShortestRouteMapping().get(targetID));

			}
		}

		System.out.println("ALL TIME: " + (System.currentTimeMillis() - time));
	}
}
