package vis;

/**
 * The index of an image with its score; compares by score, lowest first.
 */
public class RankedImage implements Comparable<RankedImage> {
	
	protected int id;
	protected double distance;
	
	public RankedImage(int id, double distance) {
		this.id = id;
		this.distance = distance;
	}
	
	public int getId() {
		return id;
	}
	
	public double getDistance() {
		return distance;
	}
	
	@Override
	public int compareTo(RankedImage other) {
		return Double.compare(distance, other.distance);
	}
}
