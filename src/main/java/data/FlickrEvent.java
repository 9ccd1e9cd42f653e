package data;

import geo.Geo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event: the ids of its photos, with the location and time span computed from them.
 */
public class FlickrEvent {
	
	protected List<Long> photos = new ArrayList<Long>();
	protected Geo location;
	protected FlickrDateTimeString start;
	protected FlickrDateTimeString end;
	
	public FlickrEvent() {
		
	}
	
	public void addPhotos(List<Long> photoIds) {
		photos.addAll(photoIds);
	}
	
	public List<Long> getPhotos() {
		return photos;
	}
	
	/**
	 * The mean position of the event's photos that have one; stays null when none has.
	 */
	public void computeLocation(Map<Long, FlickrImageMetadata> metadataMap) {
		double longitude = 0, latitude = 0;
		int count = 0;
		for (Long flickrId : photos) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null && metadata.getGeo() != null) {
				longitude += metadata.getGeo().getLongitude();
				latitude += metadata.getGeo().getLatitude();
				count++;
			}
		}
		if (count > 0) {
			location = new Geo(longitude / count, latitude / count);
		}
	}
	
	public Geo getLocation() {
		return location;
	}
	
	/**
	 * The earliest and latest time taken of the event's photos.
	 */
	public void computeStartEnd(Map<Long, FlickrImageMetadata> metadataMap) {
		for (Long flickrId : photos) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata == null) {
				continue;
			}
			FlickrDateTimeString time = metadata.getTimeString();
			if (start == null || time.compareTo(start) < 0) {
				start = time;
			}
			if (end == null || time.compareTo(end) > 0) {
				end = time;
			}
		}
	}
}
