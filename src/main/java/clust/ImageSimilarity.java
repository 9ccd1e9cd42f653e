package clust;

/**
 * An edge of a similarity graph. Each object is an edge of its own: equals and hashCode are not
 * overridden, so two edges of equal weight stay two.
 */
public class ImageSimilarity {
	
	public enum ImageSimilarityType {
		TAG, VISUAL
	}
	
	protected ImageSimilarityType type;
	protected float weight;
	
	public ImageSimilarity(ImageSimilarityType type, float weight) {
		this.type = type;
		this.weight = weight;
	}
	
	public ImageSimilarityType getType() {
		return type;
	}
	
	public float getWeight() {
		return weight;
	}
	
	public void setWeight(float weight) {
		this.weight = weight;
	}
}
