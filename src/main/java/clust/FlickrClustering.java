/*
 * Groups photos, keyed by Flickr id, into clusters by running a community detector over a
 * similarity graph built from visual features, from title tags, or from the union of both. Each
 * perform method gets its graph from the graph creator classes, runs the detector with the same
 * epsilon and mu, and passes the result to populateClusters, which refills the shared cluster list
 * and the id-to-cluster-index map. getSameClusterPhotos and getClusters only read that state, so
 * they return empty results until a perform method has run. main connects the metadata and feature
 * readers to the visual path and prints the cluster count.
 */
package clust;

import data.FlickrImageMetadata;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import sed2011.Config;

import util.io.FlickrMetadataParser;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

public class FlickrClustering {
	
	public enum ClusteringType{
		NONE, TAG, VISUAL, HYBRID
	}
	
public static void main(String[] args){
		
		//Read Flickr metadata
		FlickrMetadataParser metadataParser = new FlickrMetadataParser();
		
		// Stays null if parsing throws, and execution goes on; the visual path below never reads
		// it.
		Map<Long, FlickrImageMetadata> metadataMap = null;
		try {
			metadataMap = metadataParser.getFlickrMetadataMap(Config.getFlickrMetadataFile());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		//read VF
		String visualFeaturesFile = Config.getVisualDirectory()+Config.getSiftFile();
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure features = parser.readFeatureVectors(visualFeaturesFile);
		
		//compile visual similarity graph
		Graph<Long, ImageSimilarity> graph = VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);
		System.out.println(graph.getVertexCount()+" "+graph.getEdgeCount());

		
		//perform clustering
		FlickrClustering clustering = new FlickrClustering();
		System.out.println("Attempting to cluster data...");
		// The visual graph is built a second time here, but once the graph file written by the
		// creator exists, this call loads that file instead of recomputing similarities.
		clustering.performVisualClustering(metadataMap, features);
		List<List<Long>> clusters = clustering.getClusters();
		System.out.println(clusters.size() +" clusters");
	}


	public FlickrClustering(){
		
	}
	
	
	/**
	 * Builds both graphs and merges the visual one into the tag graph; the merged graph exists
	 * only in memory, because each creator writes its own graph file before returning it.
	 */
	public void performHybridClustering(Map<Long, FlickrImageMetadata> metadata, FeatureVectorStructure features){
	
		UndirectedSparseMultigraph<Long, ImageSimilarity> visualSimilarityGraph = VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);
		UndirectedSparseMultigraph<Long, ImageSimilarity> tagSimilarityGraph = TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadata);
		System.out.println("VISUAL GRAPH ("+visualSimilarityGraph.getVertexCount()+", "+visualSimilarityGraph.getEdgeCount()+")");
		System.out.println("TAG GRAPH ("+tagSimilarityGraph.getVertexCount()+", "+tagSimilarityGraph.getEdgeCount()+")");
		
//union
		//add vertices to tag graph
		for(Long flickrId : visualSimilarityGraph.getVertices()){
			if(!tagSimilarityGraph.containsVertex(flickrId)){
				tagSimilarityGraph.addVertex(flickrId);
			}
		}
		//add edges to tag graph, keeping an existing tag edge between the same vertices
		for(ImageSimilarity similarity : visualSimilarityGraph.getEdges()){
			Pair<Long> endVertices = visualSimilarityGraph.getEndpoints(similarity);
			// findEdge on an undirected graph matches either endpoint order, so a pair linked in
			// both graphs keeps its tag edge with the co-occurrence count as weight, and the
			// visual weight is dropped; pairs linked only visually receive the visual edge object.
			ImageSimilarity existingSimilarity = tagSimilarityGraph.findEdge(endVertices.getFirst(), endVertices.getSecond());
			if(existingSimilarity == null){
				tagSimilarityGraph.addEdge(similarity, endVertices.getFirst(),endVertices.getSecond());
			}
		}
		//log
		System.out.println("TAG GRAPH ("+tagSimilarityGraph.getVertexCount()+", "+tagSimilarityGraph.getEdgeCount()+")");
				
		// The same values are repeated in every perform method, so changing them here leaves the
		// visual and tag paths unchanged.
		int mu = 4;
		double epsilon =0.6;
		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = communityDetector.getCommunityStructure(tagSimilarityGraph);
		populateClusters(communityStructure);
		
	}
	
	public void performVisualClustering(Map<Long, FlickrImageMetadata> metadata, FeatureVectorStructure features){
		int mu = 4;
		double epsilon =0.6;
		UndirectedSparseMultigraph<Long, ImageSimilarity> visualSimilarityGraph = VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);

		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = communityDetector.getCommunityStructure(visualSimilarityGraph);
		populateClusters(communityStructure);
	
	}
	
	public void performTagBasedClustering(Map<Long, FlickrImageMetadata> metadata){
		
		int mu = 4;
		double epsilon =0.6;
		UndirectedSparseMultigraph<Long, ImageSimilarity> tagSimilarityGraph = TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadata);

		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = communityDetector.getCommunityStructure(tagSimilarityGraph);
		populateClusters(communityStructure);	
	}
	
	protected void populateClusters(ScanCommunityStructure<Long, ImageSimilarity> communityStructure){
		// Both structures are cleared so results from an earlier perform call never mix with the
		// new ones.
		clusters.clear();
		flickrIdToClusterMap.clear();
		// An empty cache forces getClusters to rebuild whenever there is at least one cluster;
		// with zero communities both lists are empty and the empty cache is returned as is.
		clustersFullCopy = new ArrayList<List<Long>>();
		for(int i=0; i< communityStructure.getNumberOfCommunities(); i++){
			Community<Long, ImageSimilarity> community = communityStructure.getCommunity(i);
			clusters.add(community.getMembers());
			for(Long flickrId : community.getMembers()){
				// The value is the position of the community in clusters; a photo listed in
				// several communities ends up mapped to the last one.
				flickrIdToClusterMap.put(flickrId, i);
			}
		}
		System.out.println("#clusters: "+clusters.size());
	}
	
	/**
	 * Cluster member lists indexed by community number, refilled by populateClusters.
	 */
	protected List<List<Long>> clusters = new ArrayList<List<Long>>();
	/**
	 * Flickr id to index in clusters, used by getSameClusterPhotos.
	 */
	protected Map<Long, Integer> flickrIdToClusterMap = new HashMap<Long, Integer>();
	/**
	 * Returns a new list holding every member of the photo's cluster, including the photo itself;
	 * an id that is in no cluster gives an empty list.
	 */
	public List<Long> getSameClusterPhotos(Long flickrId){
		List<Long> sameClusterPhotos = new ArrayList<Long>();
		Integer clusterIdx = flickrIdToClusterMap.get(flickrId);
		if(clusterIdx != null){
			//some extra validation
			if((clusterIdx<0) || (clusterIdx>=clusters.size())){
				throw new IllegalStateException("Index to cluster that does not exist: "+clusterIdx);
			}
			sameClusterPhotos.addAll(clusters.get(clusterIdx));
		}
		return sameClusterPhotos;
	}
	
	/**
	 * Cached copy handed out by getClusters, rebuilt only when its shape stops matching clusters.
	 */
	protected List<List<Long>> clustersFullCopy = new ArrayList<List<Long>>();
	/**
	 * The copy is rebuilt after each perform call, or when the cluster count or some cluster's size
	 * differs from the cached copy. Otherwise the same list object is returned again.
	 */
	public List<List<Long>> getClusters(){
		boolean needsCopy = false;
		// Example: cache sizes [3, 5] against cluster sizes [3, 5] reuse the cache, while [3, 5]
		// against [3, 6] or against three clusters rebuild it.
		if(clustersFullCopy.size()==clusters.size()){
			for(int i=0; i< clustersFullCopy.size(); i++){
				if(clustersFullCopy.get(i).size()!= clusters.get(i).size()){
					needsCopy = true;
				}
			}
		} else{
			//number of clusters changed
			needsCopy = true;
		}
		
		if(needsCopy){
			clustersFullCopy = new ArrayList<List<Long>>(clusters.size());
			for(int i=0; i< clusters.size(); i++){
				List<Long> cluster = new ArrayList<Long>(clusters.get(i).size());
				cluster.addAll(clusters.get(i));
				clustersFullCopy.add(cluster);
			}
		}
		return clustersFullCopy;
	}
	
}
