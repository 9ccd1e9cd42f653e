package sed2011;

import clust.FlickrClustering;
import clust.FlickrClustering.ClusteringType;

import data.FlickrDateTimeString;
import data.FlickrEvent;
import data.FlickrImageMetadata;

import geo.CityClassifier;
import geo.GeodesicDistanceCalculator;
import geo.VenueClassifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

/**
 * Candidate photos are those outside Rome, London and Paris with a detected venue. They are
 * grouped per day into at most one Barcelona and one Amsterdam event, then each event is expanded
 * by user, by distance and, optionally, by clusters.
 */
public class Challenge2Runs extends SubmissionCreator {
	
	// Used for the spatio-temporal expansion of candidate event photos
	protected int distanceThreshold = 200;
	
	public void setDistanceThreshold(int threshold) {
		distanceThreshold = threshold;
	}
	
	/**
	 * Orders by date alone, so two photos with equal dates compare as 0 whatever their ids, and a
	 * sorted set keeps only one of them.
	 */
	public static class TimeRankedPhoto implements Comparable<TimeRankedPhoto> {
		
		protected long flickrId;
		protected FlickrDateTimeString date;
		
		public TimeRankedPhoto(long flickrId, FlickrDateTimeString date) {
			this.flickrId = flickrId;
			this.date = date;
		}
		
		public long getFlickrId() {
			return flickrId;
		}
		
		public FlickrDateTimeString getDate() {
			return date;
		}

		@Override
		public int compareTo(TimeRankedPhoto o) {
			return getDate().compareTo(o.getDate());
		}
	
	}
	
	/**
	 * The tag model files are set as static values on VenueClassifier, so they apply to every
	 * VenueClassifier, not just this runner's.
	 */
	public Challenge2Runs(String paradisoTagModelFile, String parcdelforumTagModelFile, ClusteringType clusterType) {
		this.paradisoTagModelFile = paradisoTagModelFile;
		VenueClassifier.setParadisoTagModelFile(paradisoTagModelFile);
		this.parcdelforumTagModelFile = parcdelforumTagModelFile;
		VenueClassifier.setParcDelForumTagModelFile(parcdelforumTagModelFile);
		venueClassifier = new VenueClassifier(cityClassifier);
		
		// Field initializers run before this body, so the argument overrides the NONE default.
		clusteringType = clusterType;
	}
	
	protected CityClassifier cityClassifier = new CityClassifier();
	protected VenueClassifier venueClassifier;
	protected FlickrClustering clusterer = new FlickrClustering();
	
	protected String paradisoTagModelFile = Config.getTagModelDirectory() + Config.getParadisoTagModel();
	protected String parcdelforumTagModelFile = Config.getTagModelDirectory() + Config.getParcDelForumTagModel();
	protected ClusteringType clusteringType = ClusteringType.NONE;
	protected boolean useTimeFilter = false;
	protected String siftFlickrFile = Config.getVisualDirectory() + Config.getSiftFile();
	
	/**
	 * Changes only this field; the file already passed to VenueClassifier stays as set by the
	 * constructor.
	 */
	public void setParadisoTagModelFile(String paradisoTagModelFile) {
		this.paradisoTagModelFile = paradisoTagModelFile;
	}
	
	public void setParcDelForumTagModelFile(String parcdelforumTagModelFile) {
		this.parcdelforumTagModelFile = parcdelforumTagModelFile;
	}
	
	public void setClusteringType(ClusteringType type) {
		clusteringType = type;
	}
	
	public void setUseTimeFilter(boolean useTimeFilter) {
		this.useTimeFilter = useTimeFilter;
	}
	
	@Override
	protected List<Long> selectCandidateEventPhotos(
			Map<Long, FlickrImageMetadata> imageMetadataMap) {
		
		List<Long> candidateVenuePhotos = new ArrayList<Long>();
		
		for (Entry<Long, FlickrImageMetadata> flickrEntry : imageMetadataMap.entrySet()) {
			
			// photos from paris, rome and london are not candidates
			if (belongsToDifferentCity(flickrEntry.getValue(), cityClassifier)) {
				continue;
			}
			
			// optionally skip photos taken between 08:00 and 13:00
			if (useTimeFilter) {
				// Hours 8 to 12 are dropped; a photo taken at 13:00 or later is kept.
				int hour = flickrEntry.getValue().getTimeString().getHours();
				if (hour >= 8 && hour < 13) {
					continue;
				}
			}
			
			if (venueClassifier.detectVenue(flickrEntry.getValue()) != null) {
				candidateVenuePhotos.add(flickrEntry.getKey());
			}
			
		}
		
		return candidateVenuePhotos;
		
	}
	
	/**
	 * An undetected (null) city is not one of the three, so such photos stay candidates; calling
	 * equals on the constant avoids a null dereference.
	 */
	protected static boolean belongsToDifferentCity(FlickrImageMetadata metadata, CityClassifier cityClassifier) {
		
		MediaevalCity city = cityClassifier.detectCity(metadata);
		
		if (MediaevalCity.Rome.equals(city) ||
				MediaevalCity.London.equals(city) ||
				MediaevalCity.Paris.equals(city)) {
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected List<FlickrEvent> discoverEvents(
			List<Long> candidateEventPhotos,
			Map<Long, FlickrImageMetadata> imageMetadataMap) {
		
		List<FlickrEvent> events = new ArrayList<FlickrEvent>();
		
		// extract different days in the candidate event photos list
		Set<Integer> differentEventDays = new HashSet<Integer>();
		for (long flickrId : candidateEventPhotos) {
			FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
			if (metadata != null) {
				FlickrDateTimeString timeTaken = metadata.getTimeString();
				
				// Only photos dated year 2009, month 5 contribute a day to the set.
				if (!CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken)) {
					continue;
				}
				differentEventDays.add(timeTaken.getDay());
			}
		}
		
		// for each day, discover at most two events: a) barcelona and b) amsterdam
		for (int day : differentEventDays) {
			
			List<Long> sameDayPhotos = new ArrayList<Long>();
			for (long flickrId : candidateEventPhotos) {
				
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {
					FlickrDateTimeString timeTaken = metadata.getTimeString();
					if (CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken) && timeTaken.getDay() == day) {
						sameDayPhotos.add(flickrId);
					}
				}
				
			}
			
			// divide the candidate event photos according to the city that they belong to
			List<Long> barcelonaEvent = new ArrayList<Long>();
			List<Long> amsterdamEvent = new ArrayList<Long>();
			
			for (long flickrId : sameDayPhotos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {
					MediaevalCity city = cityClassifier.detectCity(metadata);
					
					// Photos from any other city, or with no detected city, go to neither list.
					if (MediaevalCity.Barcelona.equals(city)) {
						barcelonaEvent.add(flickrId);
					}
					
					if (MediaevalCity.Amsterdam.equals(city)) {
						amsterdamEvent.add(flickrId);
					}
				}
				
			}
			
			// Empty groups create no event, so each day yields zero, one or two events.
			if (barcelonaEvent.size() > 0) {
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(barcelonaEvent);
				events.add(event);
			}
			
			if (amsterdamEvent.size() > 0) {
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(amsterdamEvent);
				events.add(event);
			}
			
		}
		
		return events;
	}
	
	@Override
	protected List<List<Long>> expandEvents(
			Map<Long, FlickrImageMetadata> imageMetadataMap,
			List<FlickrEvent> events) {
		
		// tag-based, visual-based or hybrid clustering
		if (ClusteringType.TAG.equals(clusteringType)) {
			clusterer.performTagBasedClustering(imageMetadataMap);
		} else if (ClusteringType.VISUAL.equals(clusteringType)) {
			// read the file with the sift features
			VisualFeatureParser parser = new VisualFeatureParser();
			// The SIFT file is read again on every call.
			FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
			
			clusterer.performVisualClustering(imageMetadataMap, features);
		} else if (ClusteringType.HYBRID.equals(clusteringType)) {
			// read the file with the sift features
			VisualFeatureParser parser = new VisualFeatureParser();
			FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
			
			clusterer.performHybridClustering(imageMetadataMap, features);
		}
		
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateVenuePhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		
		return results;
		
	}
	
	protected List<Long> enrichCandidateVenuePhotosForEvent(
			Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {
		
		// A new list, so photos added below do not go into the event's own photo list.
		List<Long> candidateEventPhotos = new ArrayList<Long>(event.getPhotos());
		
		// compute event location as well as start / end time of the event
		event.computeLocation(metadataMap);
		event.computeStartEnd(metadataMap);
		
		// STEP 1: add photos that were taken by the same users that took the original photos
		// collect the unique users contributing photos to this event
		Set<String> usernames = new HashSet<String>();
		for (long flickrId : event.getPhotos()) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null) {
				usernames.add(metadata.getUsername());
			}
		}
		
		// compute the range of days of the event to add photos only from these days
		int dayOfEvent = metadataMap.get(event.getPhotos().get(0)).getTimeString().getDay();
		
		// E.g. event photos on days 12 and 14 give day1 = 12, dayN = 14, so photos from day 13 are
		// eligible too.
		int day1 = dayOfEvent, dayN = dayOfEvent;
		for (int i=0;i<event.getPhotos().size();++i) {
			int day = metadataMap.get(event.getPhotos().get(i)).getTimeString().getDay();
			if (day < day1) day1 = day;
			if (day > dayN) dayN = day;
		}
		
		// add all photos from the event days that were taken by users who contributed photos
		// to the event or close to the event location
		for (Entry<Long, FlickrImageMetadata> flickrEntry : metadataMap.entrySet()) {
			
			int photoDay = flickrEntry.getValue().getTimeString().getDay();
			if (CommonFunctions.verifyFlickrPhotoDate(flickrEntry.getKey(), flickrEntry.getValue().getTimeString()) && photoDay >= day1 && photoDay <= dayN) {
				if (usernames.contains(flickrEntry.getValue().getUsername())) { 
					// List contains is linear; the check keeps each id in the list only once.
					if (!candidateEventPhotos.contains(flickrEntry.getKey())) {
						candidateEventPhotos.add(flickrEntry.getKey());
					}
				}
				// on top of this photo expansion scheme, add the spatio-temporal expansion
				if (event.getLocation() != null && flickrEntry.getValue().getGeo() != null) {
					double distance = GeodesicDistanceCalculator.distVincenty(event.getLocation(), flickrEntry.getValue().getGeo());
					if (distance < distanceThreshold) {
						if (!candidateEventPhotos.contains(flickrEntry.getKey())) {
							candidateEventPhotos.add(flickrEntry.getKey());
						}
					}
				}
			}
		}
		
		// optional STEP 2: enrich using tag-based, visual-based or hybrid clustering results
		if (!ClusteringType.NONE.equals(clusteringType)) {
			
			// gather all users that contributed photos to the candidate set
			Set<String> users = new HashSet<String>();
			// Every candidate id came from the map, so get is non-null here.
			for (long flickrId : candidateEventPhotos) {
				users.add(metadataMap.get(flickrId).getUsername());
			}
			
			// aggregate all photos in all the clusters that the candidate photos belong to
			// given these photos, only keep photos contributed by the same users
			Set<Long> toAdd = new HashSet<Long>();
			// Only the candidates from step 1 are scanned, so expansion goes one cluster hop, and
			// users is fixed before it starts.
			for (long flickrId : candidateEventPhotos) {
				List<Long> sameClusterIds = clusterer.getSameClusterPhotos(flickrId);
				for (long sameClusterFlickrId : sameClusterIds) {
					if (!candidateEventPhotos.contains(sameClusterFlickrId)) {
						if (!toAdd.contains(sameClusterFlickrId)) {
							FlickrImageMetadata metadata = metadataMap.get(sameClusterFlickrId);
							// Assumes every clustered id has metadata in the map; a missing one
							// throws.
							if (users.contains(metadata.getUsername())) {
								toAdd.add(sameClusterFlickrId);
							}
						}
					}
				}
			}
			
			// toAdd is a HashSet, so the order of the appended ids is unspecified.
			candidateEventPhotos.addAll(toAdd);
			
			return candidateEventPhotos;
		}
		
		
		return candidateEventPhotos;
	}

}
