/*
 * Stores a coordinate pair set once by the constructor; FlickrEvent and GeodesicDistanceCalculator
 * read it back through the getters.
 */
package geo;

/**
 * A position in degrees, longitude first.
 */
public class Geo {
	protected double longitude;
	protected double latitude;
	
	public Geo(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
}
