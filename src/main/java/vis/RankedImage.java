package vis;

/**
 * The index of an image with its score; compares by score, lowest first.
 */
public class RankedImage implements Comparable<RankedImage> {
	
	protected int id;
	protected double similarity;
	
	public RankedImage(int id, double similarity) {
		this.id = id;
		this.similarity = similarity;
	}
	
	public int getId() {
		return id;
	}
	
	public double getSimilarity() {
		return similarity;
	}
	
	@Override
	public int compareTo(RankedImage other) {
		return Double.compare(similarity, other.similarity);
	}
}
