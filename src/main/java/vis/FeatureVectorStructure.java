package vis;

import java.util.List;

/**
 * Feature vectors of photos, each with the Flickr id of its photo.
 */
public class FeatureVectorStructure {
	
	protected List<Long> flickrIds;
	protected List<double[]> featureVectors;
	
	public FeatureVectorStructure(List<Long> flickrIds, List<double[]> featureVectors) {
		this.flickrIds = flickrIds;
		this.featureVectors = featureVectors;
	}
	
	public int getNumberOfVectors() {
		return featureVectors.size();
	}
	
	public double[] getFeatureVector(int index) {
		return featureVectors.get(index);
	}
	
	public long getFlickrId(int index) {
		return flickrIds.get(index);
	}
}
