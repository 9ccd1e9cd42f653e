package util.io;

import clust.ImageSimilarity;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a similarity graph as text: a line "v id" for each vertex, then a line
 * "e id1 id2 type weight" for each edge, separated by tabs. JungGraphReader reads it back.
 */
public class JungGraphWriter {
	
	public static void writeGraph(String file, Graph<Long, ImageSimilarity> graph) {
		List<String> lines = new ArrayList<String>(graph.getVertexCount() + graph.getEdgeCount());
		for (Long vertex : graph.getVertices()) {
			lines.add("v\t" + vertex);
		}
		for (ImageSimilarity edge : graph.getEdges()) {
			Pair<Long> endpoints = graph.getEndpoints(edge);
			lines.add("e\t" + endpoints.getFirst() + "\t" + endpoints.getSecond() + "\t" + edge.getType() + "\t" + edge.getWeight());
		}
		IOUtil.writeStringCollectionToFile(lines, file);
	}
}
