package sed2011;

import data.FlickrEvent;
import data.FlickrImageMetadata;

import java.util.List;
import java.util.Map;

/**
 * run fixes the order select, discover, expand, write. Subclasses supply the three steps, and each
 * step works on the output of the one before.
 */
public abstract class SubmissionCreator {
	
	/**
	 * Entry point for running the algorithm. The method accepts the xml metadata file with all
	 * flickr metadata photos, and the result file to write with the discovered events (1 line
	 * for each discovered event, as per the comma-separated submission format)
	 * 
	 * @param xmlMetadataFile
	 * @param resultFile
	 */
	public void run(String xmlMetadataFile, String resultFile) {
		
		// first step: read the xml file with the metadata of the flickr photos
		// store it in a map indexed by the flickr photo id
		Map<Long, FlickrImageMetadata> metadataMap = CommonFunctions.readMetadataMap(xmlMetadataFile);
		// A null map means reading failed; nothing further runs and no result file is written.
		if (metadataMap == null) {
			return;
		}
		
		// select candidate event photos
		List<Long> candidateEventPhotos = selectCandidateEventPhotos(metadataMap);
		System.out.println("...found " + candidateEventPhotos.size() + " photos related to soccer!");
		
		// discover one or more soccer events from the candidate set
		List<FlickrEvent> events = discoverEvents(candidateEventPhotos, metadataMap);
		System.out.println("...found " + events.size() + " events in the soccer photo set!");
		
		// expand the discovered soccer events
		List<List<Long>> results = expandEvents(metadataMap, events);
		int countOutputPhotos = 0;
		for (List<Long> photoList : results) {
			countOutputPhotos += photoList.size();
		}
		System.out.println("...events now contain a total of " + countOutputPhotos + " photos");
		
		// Writes even when results is empty, producing a file with no lines.
		CommonFunctions.createResultFile(results, resultFile);
	}
	
	/**
	 * Select photos related to the event and create the initial filtered set.
	 * 
	 * @param imageMetadataMap
	 * @return candidateEventPhotos
	 */
	protected abstract List<Long> selectCandidateEventPhotos(Map<Long, FlickrImageMetadata> imageMetadataMap);
	
	/**
	 * Given an input list with candidate event photos, discover one or more events by
	 * finding cluster of images corresponding to the same event.
	 * 
	 * @param candidateEventPhotos
	 * @param imageMetadataMap
	 * @return events
	 */
	protected abstract List<FlickrEvent> discoverEvents(List<Long> candidateEventPhotos, Map<Long, FlickrImageMetadata> imageMetadataMap);
	
	/**
	 * For every event, expand and return the final set of photos belonging to the event. The
	 * returned object is a list of lists of photos. Every element (a list of photos) of the
	 * top-level list corresponds to an event
	 * 
	 * @param imageMetadataMap
	 * @param events
	 * @return candidatePhotosList
	 */
	protected abstract List<List<Long>> expandEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events);
	
}
