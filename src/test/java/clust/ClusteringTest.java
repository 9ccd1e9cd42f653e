/*
 * Builds inputs, runs the graph creators, the SCAN detector and the similar-tag finder, and
 * compares their results. The graph and tag tests also check that a second call with null or empty
 * input returns what the first call stored. JUnit calls createData before every test method.
 */
package clust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.FlickrImageMetadata;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import sed2011.CommonFunctions;
import sed2011.TestData;

import tag.SimilarTagFinder;

import vis.VisualFeatureParser;

/**
 * The similarity graphs, their cache files, SCAN and the similar tags.
 */
public class ClusteringTest {
	
	@Before
	public void createData() throws Exception {
		TestData.create();
	}
	
	/**
	 * Keys each edge by its endpoint set plus its type, so an edge reads the same whichever end
	 * comes first. Two parallel edges of one type share a key, and the later one overwrites the
	 * earlier weight.
	 */
	private static Map<String, Float> edges(UndirectedSparseMultigraph<Long, ImageSimilarity> graph) {
		Map<String, Float> edges = new HashMap<String, Float>();
		for (ImageSimilarity edge : graph.getEdges()) {
			Set<Long> endpoints = new HashSet<Long>(graph.getEndpoints(edge));
			edges.put(endpoints + " " + edge.getType(), edge.getWeight());
		}
		return edges;
	}
	
	@Test
	public void graphCreatorsWriteAndReadBackTheirGraphs() {
		Map<Long, FlickrImageMetadata> metadata = CommonFunctions.readMetadataMap("data/flickrMetadata_v5.xml");
		UndirectedSparseMultigraph<Long, ImageSimilarity> tagGraph = TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadata);
		// the photos of the four events, linked within each event: 3 x 10 edges, and 4 at the Forum
		assertEquals(19, tagGraph.getVertexCount());
		assertEquals(34, tagGraph.getEdgeCount());
		assertEquals(Float.valueOf(6), edges(tagGraph).get(new HashSet<Long>(Arrays.asList(TestData.ID + 1, TestData.ID + 2)) + " TAG"));
		assertTrue(new File("data/tag_models/tag_graph.txt").exists());
		// The test's name and this check require that a call with null metadata gives the same
		// weighted edges as the first build.
		assertEquals(edges(tagGraph), edges(TextSimilarityGraphCreator.createTagSimilaritiyGraph(null)));
		
		UndirectedSparseMultigraph<Long, ImageSimilarity> visualGraph = VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(
				new VisualFeatureParser().readFeatureVectors("data/visual/all_FlickrSIFT.bow"));
		// equal histograms only: 3 x 10 + 6 edges
		assertEquals(19, visualGraph.getVertexCount());
		assertEquals(36, visualGraph.getEdgeCount());
		assertEquals(edges(visualGraph), edges(VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(null)));
	}
	
	@Test
	public void scanFindsCoresAndBordersAndLeavesOutTheRest() {
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		// Inside the clique, 1 and 3 share all four of 3's closed neighbours: 4 / sqrt(5 x 4) ≈
		// 0.894 ≥ 0.6. Vertices 6 and 7 reach only each other, 2 vertices, under mu = 4.
		long[][] links = {{1, 2}, {1, 3}, {1, 4}, {2, 3}, {2, 4}, {3, 4}, {5, 1}, {5, 2}, {6, 7}};
		for (long[] link : links) {
			graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1f), link[0], link[1]);
		}
		// 1 to 4 are cores; 5 is a border member (similarity 3 / sqrt(3 x 5) to 1 and 2); 6 and 7
		// are reached by no core
		ScanCommunityStructure<Long, ImageSimilarity> structure = new ScanCommunityDetector<Long, ImageSimilarity>(0.6, 4).getCommunityStructure(graph);
		assertEquals(1, structure.getNumberOfCommunities());
		assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L, 4L, 5L)), new HashSet<Long>(structure.getCommunity(0).getMembers()));
		// The size check catches a vertex added twice, which the set comparison above would hide.
		assertEquals(5, structure.getCommunity(0).getMembers().size());
	}
	
	/**
	 * The most frequent tag, football with two photos, is the value for its group, and only the
	 * others become keys. rome has no similar tag here, so it is absent.
	 */
	@Test
	public void similarTagsMapToTheMostFrequentAndAreCached() {
		Map<String, Set<Long>> tagPhotos = new HashMap<String, Set<Long>>();
		tagPhotos.put("football", new HashSet<Long>(Arrays.asList(1L, 2L)));
		tagPhotos.put("footbal", new HashSet<Long>(Arrays.asList(3L)));
		tagPhotos.put("footballs", new HashSet<Long>(Arrays.asList(4L)));
		tagPhotos.put("rome", new HashSet<Long>(Arrays.asList(5L)));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("footbal", "football");
		expected.put("footballs", "football");
		assertEquals(expected, SimilarTagFinder.generateSimilarTagMap(tagPhotos));
		
		// the file that it writes is read back, whatever tags are given
		assertEquals(expected, SimilarTagFinder.generateSimilarTagMap(new HashMap<String, Set<Long>>()));
		
		// aaaaa, the target of baaaa's group, is taken into aaaab's group later: it stays no key
		new File("D:\\mediaeval\\resources\\similar_tag_models\\levenshtein.txt").delete();
		// The cache file was deleted just above, so this call computes again. LinkedHashMap fixes
		// the order in which the tags are offered, and the groups expected below depend on that
		// order.
		tagPhotos = new LinkedHashMap<String, Set<Long>>();
		tagPhotos.put("baaaa", new HashSet<Long>(Arrays.asList(1L)));
		tagPhotos.put("aaaab", new HashSet<Long>(Arrays.asList(2L)));
		tagPhotos.put("aaaaa", new HashSet<Long>(Arrays.asList(3L, 4L, 5L)));
		tagPhotos.put("aaabb", new HashSet<Long>(Arrays.asList(6L, 7L, 8L, 9L, 10L)));
		expected.clear();
		expected.put("baaaa", "aaaaa");
		expected.put("aaaab", "aaabb");
		assertEquals(expected, SimilarTagFinder.generateSimilarTagMap(tagPhotos));
		// As in the first case, an empty call must return the map just written, not an empty one.
		assertEquals(expected, SimilarTagFinder.generateSimilarTagMap(new HashMap<String, Set<Long>>()));
	}
}
