package geo;

import java.util.Arrays;
import java.util.List;

import sed2011.MediaevalCity;

import util.io.IOUtil;

/**
 * Class storing model information about a place, such as the geo location
 * model or tag model.
 * 
 */
public class PlaceModel  {

	/**
	 * Holds only a centre point. The classifiers measure a photo's distance to this point.
	 */
	public static class PlaceGeoModel {
		protected Geo center;
		
		public PlaceGeoModel(Geo center) {
			this.center = center;
		}
		
		public Geo getCenter() {
			return center;
		}
	}
	
	public static class PlaceTagModel {
		protected String[] cityTags;
		
		/**
		 * Copies the list, so later changes to it do not reach the model. Line order is kept, and
		 * VenueClassifier treats index 0 as a city-name tag.
		 */
		public PlaceTagModel(List<String> cityTags) {
			this.cityTags = new String[cityTags.size()];
			for(int i = 0; i < cityTags.size(); i++) {
				this.cityTags[i] = cityTags.get(i);
			}
		}
		
		/**
		 * Returns the internal array itself, so writes by a caller change the model.
		 */
		public String[] getTags() {
			return this.cityTags;
		}
		
		/**
		 * Load a tag model from a text file with one tag per line.
		 * @param cityModelFile Name/path of the tag model file to load
		 * @return Tag model loaded from provided file
		 */
		static public PlaceTagModel fromFile(String cityModelFile) {
			// Lines are not deduplicated, and a repeated tag is counted once per occurrence during
			// matching.
			List<String> tags = IOUtil.readFileToStringList(cityModelFile);
			return new PlaceTagModel(tags);
		}
		
		/**
		 * Write the tag model to a text file with one tag per line.
		 * @param cityModelFile Name/path of the tag model file to write the model to
		 */
		public void toCityModelFile(String cityModelFile) {
			IOUtil.writeStringCollectionToFile(Arrays.asList(cityTags), cityModelFile);
		}
	}
	
	public PlaceModel(String name, MediaevalCity city, PlaceGeoModel geoModel, PlaceTagModel tagModel) {
		this(city, geoModel, tagModel);
		this.name = name;
	}
	
	public PlaceModel(MediaevalCity city, PlaceGeoModel geoModel, PlaceTagModel tagModel) {
		this.city = city;
		this.geoModel = geoModel;
		this.tagModel = tagModel;
	}
	
	protected String name;
	protected MediaevalCity city;
	protected PlaceGeoModel geoModel;
	protected PlaceTagModel tagModel;
	
	/**
	 * Falls back to the city's enum constant name when no explicit name was given. If city is also
	 * null, this throws.
	 */
	public String getName() {
		if(this.name == null) {
			return this.city.name();
		} else {
			return this.name;
		}
	}
	
	public MediaevalCity getCity() {
		return this.city;
	}
	
	public PlaceGeoModel getGeoModel() {
		return this.geoModel;
	}
	
	public PlaceTagModel getTagModel() {
		return this.tagModel;
	}
}
