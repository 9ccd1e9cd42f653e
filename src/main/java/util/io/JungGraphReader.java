/*
 * Rebuilds a multigraph from the tab-separated lines that IOUtil reads: v lines add vertices and e
 * lines add edges, and lines with any other first field are skipped.
 */
package util.io;

import clust.ImageSimilarity;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

/**
 * Reads a similarity graph in the format that JungGraphWriter writes.
 */
public class JungGraphReader {
	
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> readMultiGraph(String file) {
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		for (String line : IOUtil.readFileToStringList(file)) {
			String[] parts = line.split("\t");
			if (parts[0].equals("v")) {
				graph.addVertex(Long.parseLong(parts[1]));
			} else if (parts[0].equals("e")) {
				// Each e line yields a new edge object, so repeated lines become parallel edges.
				ImageSimilarity edge = new ImageSimilarity(ImageSimilarity.ImageSimilarityType.valueOf(parts[3]), Float.parseFloat(parts[4]));
				graph.addEdge(edge, Long.parseLong(parts[1]), Long.parseLong(parts[2]));
			}
		}
		return graph;
	}
}
