package vis;

import java.util.ArrayList;
import java.util.List;

import util.io.IOUtil;

/**
 * Reads visual features from a text file with one photo a line: its Flickr id, then its feature
 * values (the bag-of-visual-words histogram), separated by white space.
 */
public class VisualFeatureParser {
	
	public VisualFeatureParser() {
		
	}
	
	public FeatureVectorStructure readFeatureVectors(String file) {
		List<Long> flickrIds = new ArrayList<Long>();
		List<double[]> featureVectors = new ArrayList<double[]>();
		for (String line : IOUtil.readFileToStringList(file)) {
			String[] parts = line.trim().split("\\s+");
			if (parts[0].length() == 0) {
				continue;
			}
			double[] vector = new double[parts.length - 1];
			for (int i = 1; i < parts.length; i++) {
				vector[i - 1] = Double.parseDouble(parts[i]);
			}
			flickrIds.add(Long.parseLong(parts[0]));
			featureVectors.add(vector);
		}
		return new FeatureVectorStructure(flickrIds, featureVectors);
	}
}
