package uk.ac.shef.wit.simmetrics.similaritymetrics;

/**
 * Stand-in for the Levenshtein metric of the SimMetrics 1.6 library, which no package registry
 * serves. It keeps only what tag.SimilarTagFinder calls and hands the work to the Levenshtein
 * metric of simmetrics-core.
 */
public class Levenshtein {

	protected org.simmetrics.metrics.Levenshtein metric = new org.simmetrics.metrics.Levenshtein();

	/**
	 * 1 - edit distance / length of the longer string; 1 for two empty strings.
	 */
	public float getSimilarity(String string1, String string2) {
		return metric.compare(string1, string2);
	}
}
