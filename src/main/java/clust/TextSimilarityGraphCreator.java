package clust;

import data.FlickrImageMetadata;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import sed2011.Config;

import tag.FlickrPhotoTagExtractor;
import tag.SimilarTagFinder;

import util.io.FlickrMetadataParser;
import util.io.JungGraphReader;
import util.io.JungGraphWriter;

/**
 * Creates an undirected similarity graph based on the frequency of tag co-occurrence. 
 * 
 */
public class TextSimilarityGraphCreator {
	
	public static void main(String[] args){
		
		FlickrMetadataParser parser = new FlickrMetadataParser();
		Map<Long, FlickrImageMetadata> metadataMap = null;
		try {
			metadataMap = parser.getFlickrMetadataMap(Config.getFlickrMetadataFile());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Graph<Long, ImageSimilarity> graph = TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadataMap);
		System.out.println(graph.getVertexCount()+" "+graph.getEdgeCount());
	}
	
	/**
	 * Creates a similarity graph based on tag 
	 * @param metadataMap
	 * @return
	 */
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> createTagSimilaritiyGraph(Map<Long, FlickrImageMetadata> metadataMap){
		
		// If the file exists, it is returned as is and metadataMap is ignored. Delete the file to
		// rebuild after changing the input or the filter constants.
		if(new File(TAG_GRAPH_FILENAME).exists()){
			return JungGraphReader.readMultiGraph(TAG_GRAPH_FILENAME);
		}
		
		System.out.println("Attempting create tag similarity graph...");
		// the graph
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		List<List<Long>> imageCooccurrenceLists = getTagImageCooccurrenceLists(metadataMap);

		// Add the photos as vertices (Flickr ids of type Long)
		for(int x=0; x<imageCooccurrenceLists.size(); x++){
			// A tag list with one photo cannot form a pair, so its photo is not even added as a
			// vertex.
			if(imageCooccurrenceLists.get(x).size() == 1){
				//one photo tagged with this tag? no point
				continue;
			}
						
			List<Long> imageList = imageCooccurrenceLists.get(x);
			for(int i = 0; i < imageList.size(); i++){
				if(!graph.containsVertex(imageList.get(i))){
					graph.addVertex(imageList.get(i));
				}
			}
		
			//add edges per tag cooccurrence
			for(int i = 0; i < imageList.size()-1; i++){
				Long flickrIdSourceVertex = imageList.get(i);
				for(int j = i+1; j < imageList.size(); j++){
					Long flickrIdDestinationVertex = imageList.get(j);
					ImageSimilarity tempImageSimilarity = null;
					// The weight counts how many tag lists contain both photos. For example,
					// photos sharing three tag lists end with weight 3. findEdge keeps one edge
					// per pair.
					if((tempImageSimilarity = graph.findEdge(flickrIdSourceVertex, flickrIdDestinationVertex)) == null){
						tempImageSimilarity = new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1f);
						graph.addEdge(tempImageSimilarity, flickrIdSourceVertex, flickrIdDestinationVertex);
					} else{
						float weight = tempImageSimilarity.getWeight();
						tempImageSimilarity.setWeight(weight+1f);
					}
				}
			}
		}
		
		//filter similarities
		List<ImageSimilarity> edgesToRemove = new ArrayList<ImageSimilarity>();
		for(ImageSimilarity tempEdge: graph.getEdges()){
			// Only pairs sharing more than 5 tag lists survive: weight 5 is removed, weight 6 is
			// kept. Edges are collected first so the graph is not changed while its edge
			// collection is being iterated.
			if(tempEdge.getWeight() <= TAG_COOCURRENCE_FILTER){
				edgesToRemove.add(tempEdge);
			}
		}
		for(ImageSimilarity edgeToRemove : edgesToRemove){
			graph.removeEdge(edgeToRemove);
		}
		//filter nodes
		List<Long> verticesToRemove = new ArrayList<Long>();
		for(Long vertex : graph.getVertices()){
			// Vertices left isolated by the edge filter are dropped, so every returned vertex has
			// at least one edge.
			if(graph.degree(vertex) == 0){
				verticesToRemove.add(vertex);
			}
		}
		for(Long vertexToRemove: verticesToRemove){
			graph.removeVertex(vertexToRemove);
		}
	
		//write graph before returning
		JungGraphWriter.writeGraph(TAG_GRAPH_FILENAME, graph);
		return graph;
	}
	
	/**
	 * Generates a collection of lists of image Ids. Every list corresponds to images that share the same (similar) tag.
	 * 
	 * The tags taken into consideration are those that correspond to the Photo Title and are extracted using the FlickrPhotoTagExtractor class.
	 * @param metadataMap
	 * @return
	 */
	protected static List<List<Long>> getTagImageCooccurrenceLists(Map<Long, FlickrImageMetadata> metadataMap){
		
		System.out.println("Attempting to generate tag-photos map...");
		Map<String, Set<Long>> tagPhotosMap =  generateTagPhotosMap(metadataMap);

		System.out.println("Attempting to generate similar tag map...");
		//compile set of similar tags
		Map<String,String> similarTagsMap = SimilarTagFinder.generateSimilarTagMap(tagPhotosMap);
		
		System.out.println("Creating photo cooccurrence lists...");
		Set<String> tagsToRemove = new HashSet<String>();
		//process similar tags
		for(Map.Entry<String,String> similarTagPair : similarTagsMap.entrySet()){
			// Each similar-tag pair folds the key tag's photos into the value tag's set. The key
			// tag is dropped after the loop.
			Set<Long> srcPhotos = tagPhotosMap.get(similarTagPair.getKey());
			Set<Long> dstPhotos = tagPhotosMap.get(similarTagPair.getValue());
			//may haven been already removed (similar tag)
			if((srcPhotos == null) || (dstPhotos == null)){
				continue;
			}
			dstPhotos.addAll(srcPhotos);
			tagsToRemove.add(similarTagPair.getKey());
		}
		//remove only after all processing	
		for(Map.Entry<String, Set<Long>> tagEntry:tagPhotosMap.entrySet()){
			//remove tags that are too frequent
			if(tagEntry.getValue().size() > MAX_TAG_FREQUENCY){
				// Frequency is checked after merging, so a merged set counts toward the limit as a
				// whole. Tags with more than 300 photos are dropped.
				tagsToRemove.add(tagEntry.getKey());
			}
		}	
		for(String tagToRemove : tagsToRemove){
			tagPhotosMap.remove(tagToRemove);
		}
		
		//set all tag image lists to List<Long>
		List<List<Long>> imageLists = new ArrayList<List<Long>>(tagPhotosMap.size());
		for(Set<Long> imageList: tagPhotosMap.values()){
			// List order follows HashMap iteration and is unspecified.
			imageLists.add(new ArrayList<Long>(imageList));
		}
		return imageLists;
	}
	
	/**
	 * Generates a map of tags to image IDs. Every tag maps to the set of images whose title yields it.
	 * @param metadataMap
	 * @return
	 */
	protected static Map<String, Set<Long>> generateTagPhotosMap(Map<Long, FlickrImageMetadata> metadataMap){
		
		// Sets hold each photo at most once per tag, so a tag repeated in one title counts once.
		Map<String, Set<Long>> tagPhotoMap = new HashMap<String, Set<Long>>();
		Set<Long> buffer;
		List<String> tags;
		
		for(Map.Entry<Long,FlickrImageMetadata> flickrEntry : metadataMap.entrySet()){
			tags = FlickrPhotoTagExtractor.getTagsTitle(flickrEntry.getValue());
			for(String tag: tags){
				buffer = tagPhotoMap.get(tag);
				//non-existent mapping
				if(buffer == null){
					buffer = new HashSet<Long>();
					tagPhotoMap.put(tag, buffer);
				}
				buffer.add(flickrEntry.getKey());
			}
		}	
		return tagPhotoMap;
	}
	
	private static final String TAG_GRAPH_FILENAME = Config.getTagModelDirectory() + "tag_graph.txt";	
	private static double TAG_COOCURRENCE_FILTER = 5.0;
	private static int MAX_TAG_FREQUENCY = 300;
}
