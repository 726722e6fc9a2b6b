/*
 * Checks that the route search picks the lowest total weight over the fewest hops, and that the
 * demo main returns without throwing.
 */
package com.torvavia.dijkstra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DijkstraTest {

	@Test
	public void findsTheShortestRouteNotTheFewestHops() {
		Graph graph = new Graph();
		graph.addPath("A", "B", 10);
		graph.addPath("A", "C", 2);
		graph.addPath("C", "D", 3);
		graph.addPath("B", "D", 1); // travelled D to B: paths go both ways
		graph.addPath("B", "E", 4);

		Dijkstra dijkstra = new Dijkstra(graph);
		dijkstra.setStartEndNodeID("A", "E");
		dijkstra.start();

		// A,B,E has fewer hops but weighs 10+4=14, while A,C,D,B,E weighs 2+3+1+4=10.
		assertEquals("A,C,D,B,E", dijkstra.printNodeID("E"));
		assertEquals(10.0, dijkstra.getNodeidShortestRouteMapping().get("E"), 0);
	}

	@Test
	public void theDemoStartsFromANodeThatItsEmptyGraphLacks() {
		// This passes if main returns without an exception.
		Dijkstra.main(new String[0]);
	}
}
