package data;

import geo.Geo;

/**
 * The metadata of one Flickr photo.
 */
public class FlickrImageMetadata {
	
	protected String username;
	protected FlickrDateTimeString timeTaken;
	protected Geo geo;
	protected String[] tags;
	protected String title;
	protected String description;
	
	/**
	 * geo and description may be null.
	 */
	public FlickrImageMetadata(String username, FlickrDateTimeString timeTaken, Geo geo, String[] tags, String title, String description) {
		this.username = username;
		this.timeTaken = timeTaken;
		this.geo = geo;
		this.tags = tags;
		this.title = title;
		this.description = description;
	}
	
	/**
	 * The time the photo was taken.
	 */
	public FlickrDateTimeString getTimeString() {
		return timeTaken;
	}
	
	public String getUsername() {
		return username;
	}
	
	/**
	 * Null when the photo has no position.
	 */
	public Geo getGeo() {
		return geo;
	}
	
	public String[] getTags() {
		return tags;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
}
