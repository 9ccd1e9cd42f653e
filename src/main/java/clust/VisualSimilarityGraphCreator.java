/*
 * Computes cosine similarity between every pair of feature vectors, writes each image's
 * highest-ranked neighbours to a tab-separated similarity file, derives a threshold from the top
 * 7.5% of all written values, and builds an undirected graph whose edges are the neighbour pairs
 * at or above that threshold. The similarity file is written first, then read twice, once for the
 * threshold and once for the edges, so the steps must run in that order. The finished graph is
 * saved, and later calls return the saved file without touching the features.
 */
package clust;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import eval.CosineSimilarity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sed2011.Config;

import util.io.JungGraphReader;
import util.io.JungGraphWriter;

import vis.FeatureVectorStructure;
import vis.RankedImage;
import vis.VisualFeatureParser;

public class VisualSimilarityGraphCreator {
	
	private static final int AVERAGE_GRAPH_DEGREE = 15;
	/**
	 * Each line of the similarity file holds at most this many neighbour pairs; with N vectors a
	 * line has min(200, N-1) pairs.
	 */
	private static final int MAXIMUM_NUMBER_OF_SIMILAR_PER_IMAGE = 200;
	
	public VisualSimilarityGraphCreator() {
		
	}
	
	//DevTest
	public static void main(String[] args){
		String siftFlickrFile = Config.getVisualDirectory()+"all_FlickrSIFT.bow";
		
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure feats = parser.readFeatureVectors(siftFlickrFile);
		
		Graph<Long, ImageSimilarity> graph = createVisualSimilaritiyGraph(feats);
		System.out.println("V: "+graph.getVertexCount()+",  E:"+graph.getEdgeCount());
		
	}
		
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> createVisualSimilaritiyGraph(FeatureVectorStructure features){
		
		// When the saved graph exists, the features argument is ignored and no similarity is
		// recomputed.
		if(new File(VISUAL_GRAPH_FILENAME).exists()){
			return JungGraphReader.readMultiGraph(VISUAL_GRAPH_FILENAME);
		}
		System.out.println("Attempting create visual similarity graph...");
		// the graph
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();	
		//pre-process similarities
		computePairwiseSimilarities(features);	
		//set similarity threshold
		double similarityPercentile = 0.075;
		// Example: if the file holds 1000 similarity values, the index is (int)(0.075*1000) = 75,
		// so the threshold is the 76th largest value.
		double similarityThreshold = computeSimilarityThreshold(similarityPercentile);
		
		//read similarities
		BufferedReader reader = null;
		try {
			// Open the file		
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(VISUAL_SIMILARITY_FILENAME) ,"UTF8"));
			
			String line = null; //not declared within while loop
			String[] parts;
			while ((line = reader.readLine())!= null){
				// A line reads id, neighbour id, similarity, neighbour id, similarity and so on,
				// ending in a tab; split drops the trailing empty field, so similarities sit at
				// even indexes and their neighbour ids just before them.
				parts = line.split("\t");
				Long currentPhoto = Long.parseLong(parts[0]);
								
				List<Long> similarPhotos = new ArrayList<Long>();
				List<Double> similarities = new ArrayList<Double>();
				
				for(int i=2; i<parts.length; i+=2){
					double sim = Double.parseDouble(parts[i]);
					
					// Neighbours were written in descending similarity order, so the first value
					// below the threshold ends the scan of this line.
					if(sim < similarityThreshold) break;
					
					similarPhotos.add(Long.parseLong(parts[i-1]));
					similarities.add(sim);					
				}
				
				// An image with no neighbour at or above the threshold gets no vertex from its own
				// line, though it may still be added as another image's neighbour.
				if(similarities.size() > 0){
					if(!graph.containsVertex(currentPhoto))
						graph.addVertex(currentPhoto);
					
					for(int i=0; i<similarPhotos.size(); i++){
						if(!graph.containsVertex(similarPhotos.get(i))){
							graph.addVertex(similarPhotos.get(i));
						}
						ImageSimilarity similarity = null;
						// A pair can appear in both images' lines, so the edge check prevents a
						// parallel edge in the multigraph, and the first line read sets its
						// weight.
						if((similarity = graph.findEdge(currentPhoto, similarPhotos.get(i))) == null){
							graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.VISUAL,similarities.get(i).floatValue()),
									currentPhoto, similarPhotos.get(i));
						}
					}
				}
			}
			//Close the buffer
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Reached when opening or reading fails part-way, and the reader is closed here as
			// well.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// a graph from part of the file is not cached
			return graph;
		}
		
		//write the graph
		JungGraphWriter.writeGraph(VISUAL_GRAPH_FILENAME, graph);
		
		return graph;
	}
	
	/**
	 * calculates image similarity
	 * @param featureVectors
	 */
	protected static void computePairwiseSimilarities(FeatureVectorStructure featureVectors){
		try {
		BufferedWriter outputFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(VISUAL_SIMILARITY_FILENAME),"UTF8"));

		//Variables required for cosine similarity
		List<RankedImage> rankedImages = new ArrayList<RankedImage>();
		// we need to calculate the magnitudes only once
		List<Double> magnitudes = CosineSimilarity.calculateMagnitude(featureVectors);
		
		long time;
		time = System.currentTimeMillis();

		// Compares every vector with every other one, so running time grows with the square of the
		// number of vectors.
		for (int i = 0; i < featureVectors.getNumberOfVectors(); i++) {
			if ( i % 101 == 0) {
				time = System.currentTimeMillis();
				System.out.print("Calculating similar photos for photo " + (i + 1) + "...");
			}
			double[] tempVector1 = featureVectors.getFeatureVector(i);

			// CALCULATE THE MOST SIMILAR PHOTOS USING THE VISUAL FEATURES
			outputFileWriter.write(featureVectors.getFlickrId(i) +"\t");
			rankedImages.clear();

			// find out the cosine similarities of the given query to all images
			// that are in the database
			for (int j = 0; j < featureVectors.getNumberOfVectors(); j++) {

				// Skipping i == j keeps an image out of its own neighbour list.
				if ( i != j) {
					double[] tempVector2 = featureVectors
							.getFeatureVector(j);

					double cosineSimilarity = CosineSimilarity.cosineSimilarity(tempVector1,
							tempVector2, magnitudes.get(i), magnitudes.get(j));

					// Stores the vector index, not the Flickr id; the index is mapped back through
					// getFlickrId when the line is written.
					RankedImage rImage = new RankedImage(j, cosineSimilarity);
					rankedImages.add(rImage);
				}
			}//for
			// get the (MAXIMUM_NUMBER_OF_SIMILAR_PER_IMAGE) highest scoring images
			Collections.sort(rankedImages, Collections.reverseOrder());
			for(int k = 0; k < MAXIMUM_NUMBER_OF_SIMILAR_PER_IMAGE && k < rankedImages.size(); k++) {
				// DecimalFormat uses the locale's decimal separator, so a comma becomes a dot for
				// Double.parseDouble on reading; for example 0.1234567 becomes "0.12346".
				String DFdouble = DF.format(rankedImages.get(k).getSimilarity()).replace(",", ".");
				outputFileWriter.write(featureVectors.getFlickrId(rankedImages.get(k).getId())+"\t"+DFdouble+"\t");
			}
			outputFileWriter.newLine();
			if (i % 100 == 0) {
				System.out.println("END..." + (System.currentTimeMillis() - time) + " milliseconds");
			}
		}//for
		outputFileWriter.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//compute Pairwise Similarities
	
	/**
	 * Requires a percentile in [0, 1) and at least one value in the file; an empty file makes the
	 * get below throw IndexOutOfBoundsException.
	 */
	protected static double computeSimilarityThreshold(double percentile){
		List<Double> similarities = new ArrayList<Double>();
		
		BufferedReader reader = null;
		try {
			// Open the file		
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(VISUAL_SIMILARITY_FILENAME) ,"UTF8"));
			
			String line = null; //not declared within while loop
			String[] parts;
			while ((line = reader.readLine())!= null){
				parts = line.split("\t");				
								
				for(int i=2; i<parts.length; i+=2){
					double sim = Double.parseDouble(parts[i]);
					similarities.add(sim);
				}	
			}	
			//Close the buffer
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// Sorting in descending order makes the index count from the largest similarity downward.
		Collections.sort(similarities, Collections.reverseOrder());
		int idx = (int)(percentile*similarities.size());
		
		return similarities.get(idx);
	}
	
	//////////////attributes///////////////
	private static final DecimalFormat DF  = new DecimalFormat("#.#####");
	/**
	 * Saved graph whose presence skips all recomputation.
	 */
	private static final String VISUAL_GRAPH_FILENAME =  Config.getVisualDirectory() + "visual_graph.txt";
	/**
	 * Rewritten by computePairwiseSimilarities whenever the graph has to be built again.
	 */
	private static final String VISUAL_SIMILARITY_FILENAME = Config.getVisualDirectory() + "visual_similarities.txt";
}
