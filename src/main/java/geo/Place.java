/*
 * Pairs each MediaevalCity with a fixed Geo position: getMediaevalCities builds the five Place
 * objects, and getMediaevalPlace picks one from that array by matching the city.
 */
package geo;

import sed2011.MediaevalCity;

/**
 * Class containing the geo location of the five MediaevalCities.
 * 
 */
public class Place {
	protected MediaevalCity city;
	protected Geo geo;
	
	public Place(MediaevalCity city, Geo location) {
		this.city = city;
		this.geo = location;
	}

	public MediaevalCity getCity() {
		return city;
	}
	
	public Geo getPosition() {
		return geo;
	}
	
	/**
	 * Each branch indexes a freshly built array, so the indices must follow the order used in
	 * getMediaevalCities; a null or unlisted city falls through to null.
	 */
	static public Place getMediaevalPlace(MediaevalCity city) {
		if(MediaevalCity.Amsterdam.equals(city)) {
			return getMediaevalCities()[0];
		}
		else if(MediaevalCity.Barcelona.equals(city)) {
			return getMediaevalCities()[1];
		}
		else if(MediaevalCity.London.equals(city)) {
			return getMediaevalCities()[2];
		}
		else if(MediaevalCity.Paris.equals(city)) {
			return getMediaevalCities()[3];
		}
		else if(MediaevalCity.Rome.equals(city)) {
			return getMediaevalCities()[4];
		}
		else {
			return null;
		}
	}
	
	/**
	 * Builds new Place objects on every call, so callers never share instances.
	 */
	static public Place[] getMediaevalCities() {
		Place[] mediaevalCities = new Place[5];
		mediaevalCities[0] = new Place(MediaevalCity.Amsterdam, new Geo(4.892222, 52.373056));
		mediaevalCities[1] = new Place(MediaevalCity.Barcelona, new Geo(2.183333, 41.383333));
		mediaevalCities[2] = new Place(MediaevalCity.London, new Geo(-0.127500, 51.507222));
		mediaevalCities[3] = new Place(MediaevalCity.Paris, new Geo(2.350833, 48.856667));
		mediaevalCities[4] = new Place(MediaevalCity.Rome, new Geo(12.495760, 41.903111));
		return mediaevalCities;
	}
}
