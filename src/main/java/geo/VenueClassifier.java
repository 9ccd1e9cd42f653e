package geo;

import data.FlickrImageMetadata;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sed2011.Config;
import sed2011.MediaevalCity;

import tag.FlickrPhotoTagExtractor;

/**
 * Class for venue detection.
 * 	 
 */
public class VenueClassifier {
	public static enum MediaevalVenue {
		PARADISO,
		PARC_DEL_FORUM
	};
	
	public VenueClassifier(CityClassifier cityClassifier) {
		this.cityClassifier = cityClassifier;
	}
	
	/**
	 * Field initialisers run before the constructor body, so every instance reads both tag files.
	 * The static file paths must be set before construction.
	 */
	protected Map<MediaevalVenue, PlaceModel> venueMap = loadMediaEvalVenueModels();
	protected CityClassifier cityClassifier;
	
	/**
	 * Tag counts below never include a venue model's first tag.
	 */
	private static final int MIN_MATCHING_TAG_THRESHOLD = 1;
	private static final int MIN_ONLY_MATCHING_TAG_THRESHOLD = 2;
	private static final int MAX_DISTANCE = 500; // Maximal allowed distance to venue in meters.
	
	/**
	 * A photo with a position is judged by distance only; if it is farther than MAX_DISTANCE it
	 * gets null, even when its tags match.
	 */
	public MediaevalVenue detectVenue(FlickrImageMetadata photo) {
		if(photo.getGeo() != null) {
			return selectClosestPlace(photo, venueMap);
		}
		else {			
			return selectBestTagMatch(photo, venueMap);
		}
	}
	
	/**
	 * Venue detection based on tags.
	 * @param photoMetadata
	 * @param venueMap
	 * @return MediaevalVenue which exceeds a minimum number of tag matches and has the most matching tags among all detected venues.
	 */
	public MediaevalVenue selectBestTagMatch(FlickrImageMetadata photoMetadata, Map<MediaevalVenue, PlaceModel> venueMap) {
		int maxMatchingTags = 0;
		MediaevalVenue matchingVenue = null;
		MediaevalVenue maxMatchingVenue = null;
		
		// This may be null, and equals against null is false, so only the first-tag test can mark
		// the venue.
		MediaevalCity city = cityClassifier.detectCity(photoMetadata);
		
		for(Map.Entry<MediaevalVenue, PlaceModel> venueEntry : venueMap.entrySet()) {
			int numberOfMatchingTags = 0;
			Set<String> photoTags = new HashSet<String>(FlickrPhotoTagExtractor.getTagsTitle(photoMetadata));
			// The model file needs at least one line, otherwise modelTags[0] throws. When several
			// venues qualify, the last one in HashMap iteration order is kept, not the one with
			// the most tags.
			String[] modelTags = venueEntry.getValue().getTagModel().getTags();
			
			for(int x = 1; x < modelTags.length; x++) { // skip the first city name tag
				if(photoTags.contains(modelTags[x])) {
					numberOfMatchingTags++;
				}
			}
			
			// The venue tied to the city or named by its first tag must match tags of its own.
			if(numberOfMatchingTags >= MIN_MATCHING_TAG_THRESHOLD && (venueEntry.getValue().getCity().equals(city) || photoTags.contains(modelTags[0]))) {
				matchingVenue = venueEntry.getKey();
			}
			
			if(numberOfMatchingTags > maxMatchingTags) {
				maxMatchingTags = numberOfMatchingTags;
				maxMatchingVenue = venueEntry.getKey();
			}
		}
		
		if(maxMatchingTags >= MIN_MATCHING_TAG_THRESHOLD && matchingVenue != null) {
			// A venue tied to the city or named by its first tag needs only one further matching
			// tag.
			return matchingVenue;
		} else if(maxMatchingTags > MIN_ONLY_MATCHING_TAG_THRESHOLD) {
			// Otherwise more than two matches are required: three succeed, two return null.
			return maxMatchingVenue;
		} else {
			return null;
		}
	} 
	
	/**
	 * Venue detection based on geo location.
	 * @param photoMetadata Location obtained from this photo
	 * @param venueMap Containing candidate venues
	 * @return closest candidate venue 
	 */
	public MediaevalVenue selectClosestPlace(FlickrImageMetadata photoMetadata, Map<MediaevalVenue, PlaceModel> venueMap) {
		double minDistance = Double.MAX_VALUE;
		MediaevalVenue closestVenue = null;
		
		for(Map.Entry<MediaevalVenue, PlaceModel> venueEntry : venueMap.entrySet()) {
			double distance = GeodesicDistanceCalculator.distVincenty(photoMetadata.getGeo(), venueEntry.getValue().getGeoModel().getCenter());
			if(distance < minDistance) {
				minDistance = distance;
				closestVenue = venueEntry.getKey();
			}
		}
		
		if(minDistance > MAX_DISTANCE) {
			// A distance of exactly 500 is still accepted. The comparison assumes distVincenty
			// returns metres.
			return null;
		}
		
		return closestVenue;
	}
	
	/**
	 * Load the models for the venues to detect.
	 * @return
	 */
	static public Map<MediaevalVenue, PlaceModel> loadMediaEvalVenueModels() {
		Map<MediaevalVenue, PlaceModel> venueMap = new HashMap<MediaevalVenue, PlaceModel>();
		
		// Paradiso
		venueMap.put(
				MediaevalVenue.PARADISO, 
				new PlaceModel(
						"paradiso", 
						MediaevalCity.Amsterdam,
						new PlaceModel.PlaceGeoModel((new Geo(4.883889, 52.362222))), 
						PlaceModel.PlaceTagModel.fromFile(paradisoTagModelFile)));
		
		// Parc del Forum 
		venueMap.put(
				MediaevalVenue.PARC_DEL_FORUM, 
				new PlaceModel(
						"parcdelforum",
						MediaevalCity.Barcelona,
						new PlaceModel.PlaceGeoModel((new Geo(2.220740, 41.411417))), 
						PlaceModel.PlaceTagModel.fromFile(parcdelforumTagModelFile)));
					
		return venueMap;
	}

	public static void setParadisoTagModelFile(String tagModelFile) {
		paradisoTagModelFile = tagModelFile;
	}
	
	public static void setParcDelForumTagModelFile(String tagModelFile) {
		parcdelforumTagModelFile = tagModelFile;
	}
	
	/**
	 * These are read from Config when the class loads. The setters affect only instances created
	 * after they are called.
	 */
	protected static String paradisoTagModelFile = Config.getTagModelDirectory() + Config.getParadisoTagModel();
	protected static String parcdelforumTagModelFile = Config.getTagModelDirectory() + Config.getParcDelForumTagModel();
}
