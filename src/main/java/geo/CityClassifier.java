package geo;

import data.FlickrImageMetadata;

import java.util.HashSet;
import java.util.Set;

import sed2011.Config;
import sed2011.MediaevalCity;

import tag.FlickrPhotoTagExtractor;

/**
 * Class for match detection of images to cities, according to their location and tags.
 * 
 */
public class CityClassifier {
	public CityClassifier() {
		cityModels = loadMediaEvalCityModels();
	}
	
	public CityClassifier(PlaceModel[] cityModels) {
		this.cityModels = cityModels;
	}
	
    protected PlaceModel[] cityModels;
	
	/**
	 * Photos with a geo position are assigned by distance alone, so their tags are never
	 * consulted. Photos without one fall back to tag overlap, which can return null.
	 */
	public MediaevalCity detectCity(FlickrImageMetadata photo) {
		if(photo.getGeo() != null) {
			return selectClosestPlace(photo, cityModels);
		}
		else {			
			return selectBestTagMatch(photo, cityModels);
		}
	}
	
	/**
	 * Check which city's tag model has the most tags matching with the photo's tags.
	 * @param photoMetadata Tags extracted for this photo are compared with tag model for each city
	 * @param cityModels 
	 * @return city to which this photo most possibly belongs
	 */
	public MediaevalCity selectBestTagMatch(FlickrImageMetadata photoMetadata, PlaceModel[] cityModels) {
		// Only a strictly larger count replaces the current best, so a tie keeps the earlier model
		// in array order. A photo that matches no tag yields null. A tag listed twice in a model
		// counts twice.
		int maxMatchingTags = 0;
		MediaevalCity matchingCity = null;
		
		for(int i = 0; i < cityModels.length; i++) {
			int numberOfMatchingTags = 0;
			Set<String> photoTags = new HashSet<String>(FlickrPhotoTagExtractor.getTagsTitle(photoMetadata));
			String[] modelTags = cityModels[i].getTagModel().getTags();
			for(int x = 0; x < modelTags.length; x++) {
				if(photoTags.contains(modelTags[x])) {
					numberOfMatchingTags++;
				}
			}
			
			if(numberOfMatchingTags > maxMatchingTags) {
				maxMatchingTags = numberOfMatchingTags;
				matchingCity = cityModels[i].getCity();
			}
		}
		
		return matchingCity;
	} 
	
	/**
	 * Select from provided cityModels the city which is closest to the geo location of photo
	 * @param photoMetadata Provides geo location of photo
	 * @param cityModels City models, containing geo locations
	 * @return city closest to geo location of photo
	 */
	public MediaevalCity selectClosestPlace(FlickrImageMetadata photoMetadata, PlaceModel[] cityModels) {
		// Starting at MAX_VALUE lets the first finite distance win. Ties keep the earlier model,
		// and an empty array returns null.
		double minDistance = Double.MAX_VALUE;
		MediaevalCity closestCity = null;
		
		for(int i = 0; i < cityModels.length; i++) {
			double distance = GeodesicDistanceCalculator.distVincenty(photoMetadata.getGeo(), cityModels[i].getGeoModel().getCenter());
			if(distance < minDistance) {
				minDistance = distance;
				closestCity = cityModels[i].getCity();
			}
		}
		
		return closestCity;
	}
	
	/**
	 * Load the city models for each of the five mediaeval cities.
	 * @return
	 */
	static public PlaceModel[] loadMediaEvalCityModels() {
		
		String tagModelRoot = Config.getTagModelDirectory();
		// Indices follow the same city order as Place.getMediaevalCities, which decides ties in
		// both selectors.
		PlaceModel[] cityModels = new PlaceModel[5];
		cityModels[0] = generateCityModel(MediaevalCity.Amsterdam, tagModelRoot);
		cityModels[1] = generateCityModel(MediaevalCity.Barcelona, tagModelRoot);
		cityModels[2] = generateCityModel(MediaevalCity.London, tagModelRoot);
		cityModels[3] = generateCityModel(MediaevalCity.Paris, tagModelRoot);
		cityModels[4] = generateCityModel(MediaevalCity.Rome, tagModelRoot);
		
		return cityModels;
	}
	
	/**
	 * Create a PlaceModel for provided MediaevalCity, using the corresponding tag model file.
	 * @param city
	 * @param tagModelRoot Directory of the tag model files
	 * @return PlaceModel for provided city
	 */
	static public PlaceModel generateCityModel(MediaevalCity city, String tagModelRoot) {
		// The root is joined to the city's string form with no separator, so tagModelRoot must end
		// with one. For example, "models/" and Paris give "models/Paris.txt".
		return new PlaceModel(
				city, 
				new PlaceModel.PlaceGeoModel((Place.getMediaevalPlace(city).getPosition())), 
				PlaceModel.PlaceTagModel.fromFile(tagModelRoot + city + ".txt"));
	}
}
