package com.torvavia.dijkstra;

/**
 * Directed edge between two node IDs with a weight (the path length).
 */
public class Edge {

	private String startNodeID;
	private String endNodeID;
	private double weight;

	public void setStartNodeID(String startNodeID) {
		this.startNodeID = startNodeID;
	}

	public String getEndNodeID() {
		return endNodeID;
	}

	public void setEndNodeID(String endNodeID) {
		this.endNodeID = endNodeID;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
