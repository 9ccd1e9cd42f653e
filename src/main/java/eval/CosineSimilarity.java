package eval;

import java.util.ArrayList;
import java.util.List;

import vis.FeatureVectorStructure;

/**
 * Cosine similarity of feature vectors.
 */
public class CosineSimilarity {
	
	/**
	 * The length of each vector, in the order of the structure.
	 */
	public static List<Double> calculateMagnitude(FeatureVectorStructure features) {
		List<Double> magnitudes = new ArrayList<Double>(features.getNumberOfVectors());
		for (int i = 0; i < features.getNumberOfVectors(); i++) {
			double[] vector = features.getFeatureVector(i);
			magnitudes.add(Math.sqrt(dot(vector, vector)));
		}
		return magnitudes;
	}
	
	/**
	 * Returns the cosine similarity of the two vectors, given their lengths: higher is more
	 * similar. A zero vector gives 0.
	 */
	public static double cosineSimilarity(double[] vector1, double[] vector2, double magnitude1, double magnitude2) {
		if (magnitude1 == 0 || magnitude2 == 0) {
			return 0;
		}
		return dot(vector1, vector2) / (magnitude1 * magnitude2);
	}
	
	protected static double dot(double[] vector1, double[] vector2) {
		double sum = 0;
		for (int i = 0; i < vector1.length && i < vector2.length; i++) {
			sum += vector1[i] * vector2[i];
		}
		return sum;
	}
}
