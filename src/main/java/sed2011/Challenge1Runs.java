package sed2011;

import clust.FlickrClustering;
import clust.FlickrClustering.ClusteringType;

import data.FlickrDateTimeString;
import data.FlickrEvent;
import data.FlickrImageMetadata;

import geo.CityClassifier;
import geo.GeodesicDistanceCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tag.FlickrPhotoTagExtractor;

import util.io.IOUtil;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

/**
 * Class that encapsulates the possible runs for Challenge1. The different constructors can be used to 
 * do runs for the different configurations determined by the constructor parameters.  
 * 
 */
public class Challenge1Runs extends SubmissionCreator {
	
	/**
	 * Create Soccer event detector with tag model and clustering settings.
	 * @param soccerTagModelFile Filename of the soccer tag model file to read from
	 * @param useDescription Determine if photo description should be considered for tag matching
	 * @param clusterType Soccer event detector works on results from photo clustering by ClusteringType
	 */
	public Challenge1Runs(String soccerTagModelFile, boolean useDescription, ClusteringType clusterType) {	
		this.soccerTagModelFile = soccerTagModelFile;
		this.useDescription = useDescription;
		this.clusteringType = clusterType;
	}
	
	// general settings
	protected boolean useDescription = true;
	/**
	 * Field initialisers run before the constructor body, so this default is computed and then
	 * overwritten.
	 */
	protected String soccerTagModelFile = Config.getTagModelDirectory() + Config.getSoccerTagModel();
	protected ClusteringType clusteringType = ClusteringType.NONE;
	protected String siftFlickrFile = Config.getVisualDirectory() + Config.getSiftFile();
	
	// getters/setters for settings
	public void setUseDescription(boolean useDescription) {
		this.useDescription = useDescription;
	}
	
	public void setSoccerTagModelFile(String soccerTagModelFile) {
		this.soccerTagModelFile = soccerTagModelFile;
	}
	
	public void setClusteringType(ClusteringType type) {
		this.clusteringType = type;
	}
	
	public void setSiftFlickrFile(String siftFlickrFile) {
		this.siftFlickrFile = siftFlickrFile;
	}
	
	/**
	 * Constructing the default classifier reads all five city tag files.
	 */
	protected CityClassifier cityClassifier = new CityClassifier();
	/**
	 * Filled by addAll on every call of selectCandidateEventPhotos. Repeats do not duplicate
	 * entries, but a changed file adds to the set instead of replacing it.
	 */
	protected Set<String> soccerTagModel = new HashSet<String>();
	protected FlickrClustering clusterer = new FlickrClustering();
	
	/**
	 * Select candidate Barcelona and Rome photos from all photos taken over the 5 Mediaeval cities. 
	 * For the selection of candidate photos, the soccer tag model and CityClassifier are used. 
	 * 
	 * @param imageMetadataMap A map where square bracket notation (i.e. [photoId]) can be used to obtain the corresponding FlickrImageMetadata object.
	 * @return List<Long> flickrID's of candidate Barcelona and Rome photos.
	 */
	@Override
	protected List<Long> selectCandidateEventPhotos(Map<Long, FlickrImageMetadata> imageMetadataMap) {
		// Load soccer tag model
		soccerTagModel.addAll(IOUtil.readFileToStringList(soccerTagModelFile));
		         		
		List<Long> candidateSoccerPhotos = new ArrayList<Long>();
		// Only the three named cities are excluded. A photo whose city is null goes on to the
		// soccer check.
		for(Map.Entry<Long, FlickrImageMetadata> flickrEntry : imageMetadataMap.entrySet()) {
			
			/// Ignore photos not belonging to Barcelona or Rome:
			if(belongsToDifferentCity(flickrEntry.getValue(), cityClassifier)) {
				continue;
			}
			
			/// Consider remaining photos:
			// Check if probably related to a soccer event
			if(!isRelatedToSoccerEvent(flickrEntry.getValue(), soccerTagModel, useDescription)) {
				continue;
			} else {
				candidateSoccerPhotos.add(flickrEntry.getKey());
			}			
		}
	    
		return candidateSoccerPhotos;
	}

	/**
	 * Returns false for Barcelona, Rome and null.
	 */
	protected static boolean belongsToDifferentCity(FlickrImageMetadata metadata, CityClassifier cityClassifier) {
		MediaevalCity city = cityClassifier.detectCity(metadata);
		return (MediaevalCity.Amsterdam.equals(city) || MediaevalCity.London.equals(city) || MediaevalCity.Paris.equals(city));
	}

	/**
	 * Given the candidate photos (which include soccer-related photos), discover the soccer events (i.e. Barcelona and Rome)
	 * by clustering the photos per day and city.
	 * 
	 * @param candidateSoccerPhotos A list of flickrId's for all candidate Barcelona and Rome photos.
	 * @param imageMetadataMap A map where square bracket notation (i.e. [photoId]) can be used to obtain the corresponding FlickrImageMetadata object.
	 * @return A list of FlickrEvents representing the Barcelona and Rome soccer events.
	 */
	@Override
	protected List<FlickrEvent> discoverEvents(
			List<Long>  candidateSoccerPhotos,
			Map<Long, FlickrImageMetadata> imageMetadataMap) {
		List<FlickrEvent> events = new ArrayList<FlickrEvent>();
		
		/// Find all different event days:
		Set<Integer> differentEventDays = new HashSet<Integer>();
		for (long flickrId : candidateSoccerPhotos) {
			FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
			if (metadata != null) {
				FlickrDateTimeString timeTaken = metadata.getTimeString();
				// Photos without metadata, or whose date fails verification, contribute no day.
				if(!CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken)) {
					continue;
				}
				differentEventDays.add(timeTaken.getDay());
			}
		}

		/// For each day a Barcelona and a Rome event are discovered:
		for (int day : differentEventDays) {
			
			// Find all photos taken on the current day:
			List<Long>  sameDayPhotos = new ArrayList<Long>();
			for (long flickrId : candidateSoccerPhotos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {
					FlickrDateTimeString timeTaken = metadata.getTimeString();
					if (CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken) && timeTaken.getDay() == day) {
						sameDayPhotos.add(flickrId);
					}
				}
			}
			
			// Divide candidate photos on this day in Barcelona and Rome photos.
			List<Long>  barcelonaEvent = new ArrayList<Long>();   // barcelona candidate events for one event day
			List<Long>  romeEvent 	   = new ArrayList<Long>();   // same for rome
			for (long flickrId : sameDayPhotos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {
					// A candidate whose city is now null falls into neither list and so ends up in
					// no event.
					MediaevalCity city = cityClassifier.detectCity(metadata);
					if (MediaevalCity.Barcelona.equals(city)) {
						barcelonaEvent.add(flickrId);
					}
					if (MediaevalCity.Rome.equals(city)) {
						romeEvent.add(flickrId);
					}
				}
			}
			
			// construct the barcelona FlickrEvent:
			if (barcelonaEvent.size() > 0) {
				// Empty lists produce no event, so each day yields at most two events.
				FlickrEvent event = new FlickrEvent(); 
				event.addPhotos(barcelonaEvent);
				events.add(event);
			}
			
			// construct the rome FlickrEvent:
			if (romeEvent.size() > 0) {
				FlickrEvent event = new FlickrEvent(); 
				event.addPhotos(romeEvent);
				events.add(event);
			}
		}
		
		return events;
	}

	/**
	 * In constrast with discoverEvents (which finds the EXACT soccer events), this method tries to 
	 * EXPAND the coverage of the event. It does so by assuming that event photographers took
	 * more than a single photo and that these photos have similar locations, dates, etc. as
	 * the ones in the candidate soccer events.
	 * 
	 * @param imageMetadataMap A map where square bracket notation (i.e. [photoId]) can be used to obtain the corresponding FlickrImageMetadata object.
	 * @param events The discovered soccer events .
	 * @return For each event, a list of photos that has been enriched with tag-based and visual-based clustering.
	 * 
	 */
	@Override
	protected List<List<Long> > expandEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, 
						  List<FlickrEvent> events) {
		// Determine clustering type to use
		if(ClusteringType.TAG.equals(this.clusteringType)) {		
			clusterer.performTagBasedClustering(imageMetadataMap);
		} else if(ClusteringType.VISUAL.equals(this.clusteringType)) {
			VisualFeatureParser parser = new VisualFeatureParser();
			FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
			clusterer.performVisualClustering(imageMetadataMap, features);
		} else if(ClusteringType.HYBRID.equals(this.clusteringType)) {
			VisualFeatureParser parser = new VisualFeatureParser();
			FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
			clusterer.performHybridClustering(imageMetadataMap, features);
		}		
		
		// Clustering above runs once over the whole map, before any event is enriched. With NONE
		// the clusterer stays unfilled. results.get(i) belongs to events.get(i).
		List<List<Long> > results = new ArrayList<List<Long>>(events.size());
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateSoccerPhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		return results;
	}

	/**
	 * Enrich the photos of candidate photos.
	 * @param metadataMap
	 * @param event
	 * @return The found photos for the event.
	 */
	protected List<Long> enrichCandidateSoccerPhotosForEvent(Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {

		// Works on a copy, so the event's own photo list is left unchanged.
		List<Long> candidateEventPhotos = new ArrayList<Long>(event.getPhotos());
		
		// Compute event location
		event.computeLocation(metadataMap);
		
		// Compute event start/end dates
		event.computeStartEnd(metadataMap);
		
		// Collect the users who took the event's photos
		Set<String> usernames = new HashSet<String>();
		// Photos without metadata add no user.
		for(long flickrId : event.getPhotos()) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null) {
				usernames.add(metadata.getUsername());
			}
		}
		
		// Every photo of an event shares one day, so the first one stands for all. The event must
		// be non-empty and that photo must have metadata.
		int dayOfEvent = metadataMap.get(event.getPhotos().get(0)).getTimeString().getDay();
		// Every photo in the map is scanned, and each needs a time string. contains on the list is
		// a linear search.
		for(Map.Entry<Long, FlickrImageMetadata> flickrEntry : metadataMap.entrySet()) {
			// If on the same day - find photos which have:
			if(CommonFunctions.verifyFlickrPhotoDate(flickrEntry.getKey(), flickrEntry.getValue().getTimeString()) && flickrEntry.getValue().getTimeString().getDay() == dayOfEvent) {
				// been taken by one of the event's users, but not included in candidate event yet?
				if(usernames.contains(flickrEntry.getValue().getUsername()) && !candidateEventPhotos.contains(flickrEntry.getKey())) {
					candidateEventPhotos.add(flickrEntry.getKey());
				}
				
				// if close to candidate soccer photo and not included in candidate event yet?
				if(event.getLocation() != null && flickrEntry.getValue().getGeo() != null) {
					// distanceThreshold is compared in the units distVincenty returns. The
					// comparison is strict, so a distance equal to the threshold is excluded.
					double distance = GeodesicDistanceCalculator.distVincenty(event.getLocation(), flickrEntry.getValue().getGeo());
					if(distance < distanceThreshold && !candidateEventPhotos.contains(flickrEntry.getKey())) {
						candidateEventPhotos.add(flickrEntry.getKey());
					}
				}
			}
		}
		
		// Visual/tag cluster mode
		if(!ClusteringType.NONE.equals(clusteringType)) {	
			// Users are taken from the expanded list, so users added by proximity also qualify for
			// cluster additions.
			Set<String> users = new HashSet<String>();
			for(long flickrId : candidateEventPhotos) {				
				users.add(metadataMap.get(flickrId).getUsername());
			}
		
			// Find photos which are in same cluster but not yet in the event
			Set<Long> toAdd = new HashSet<Long>(); // temporary queue of photos to add 
			// New ids go into toAdd, because adding to candidateEventPhotos while iterating over
			// it would throw ConcurrentModificationException.
			for(long flickrId : candidateEventPhotos) {
				List<Long> sameClusterIds = clusterer.getSameClusterPhotos(flickrId);
								
				for(long sameClusterFlickrId : sameClusterIds) {
					// only add photo if from same user, not yet in this event, and not yet in the queue
					if(!candidateEventPhotos.contains(sameClusterFlickrId) && !toAdd.contains(sameClusterFlickrId)) {
						// Every id a cluster returns is expected to have metadata.
						FlickrImageMetadata metadata = metadataMap.get(sameClusterFlickrId);
						if(users.contains(metadata.getUsername())) {
							toAdd.add(sameClusterFlickrId);
						}
					}
				}
			}
			
			candidateEventPhotos.addAll(toAdd);
						
			return candidateEventPhotos;
		}
		else {			
			return candidateEventPhotos;
		}
	}

	protected int distanceThreshold = 200;
	private static final int MIN_SOCCER_TAG_MODEL_SIZE = 5;
	private static final int MIN_RELEVANCE_SCORE_TAGS_TITLE = 2;
	private static final int MIN_RELEVANCE_SCORE_TAGS_TITLE_DESCRIPTION = 3;
	
	/**
	 * Set the maximal distance of a photo to the event location for adding it to the event.
	 */
	public void setDistanceThreshold(int distanceThreshold) {
		this.distanceThreshold = distanceThreshold;
	}
	
	/**
	 * Photos must satisfy the following constraints to be soccer related:
	 * 		Match more than 2 photo tags with soccer tag model OR 3 with description if constrains are satisfied
	 * 		OR the normalized title contains more than that number of tags from the soccer tag model
	 * 
	 * @param metadata Soccer photo has to pass this test for inclusion in candidate set.
	 * @param soccerTagModel Tag model of photos related to a soccer event.
	 * @param useDescription Determine use of photo description, not only tags
	 * @return
	 */
	public static boolean isRelatedToSoccerEvent(FlickrImageMetadata metadata, 
												 Set<String> soccerTagModel, 
												 boolean useDescription) {
		List<String> tags = FlickrPhotoTagExtractor.getTagsTitle(metadata);
		// The counts must exceed the threshold. Title tags alone need 3 matches, and with the
		// description 4. Duplicate photo tags count once per occurrence.
		int relevanceThreshold = MIN_RELEVANCE_SCORE_TAGS_TITLE;
	
		if(useDescription) {			
			tags = FlickrPhotoTagExtractor.getTagsTitleDescription(metadata);
			relevanceThreshold = MIN_RELEVANCE_SCORE_TAGS_TITLE_DESCRIPTION;
		}
		
		if(soccerTagModel.size() < MIN_SOCCER_TAG_MODEL_SIZE) { // Soccer tag model not sufficiently large - disregard constraint
			// With fewer than 5 model tags, a single match suffices.
			relevanceThreshold = 0;
		}
		
		// Check number of tags in photo present in soccer tag model 
		int relevanceCount = 0;
		for(String tag : tags) {
			if(soccerTagModel.contains(tag)) {
				relevanceCount++;
			}
		}
		
		// check number of tags
		if(relevanceCount > relevanceThreshold) {
			return true;
		}
		
		// Second test: a model tag counts at most once, but it counts if it appears anywhere in
		// the title, even inside a longer word.
		relevanceCount = 0;
		
		// normalize title only
		String normalizedTitle = FlickrPhotoTagExtractor.normalizeText(metadata.getTitle());
		
		// Check full tags present in soccer tag model
		for(String tag : soccerTagModel) {
			if(normalizedTitle.contains(tag)) {
				relevanceCount++;
			}
		}
		
		// check number of tags
		if(relevanceCount > relevanceThreshold) {
			return true;
		}
		
		return false;
	}
}
