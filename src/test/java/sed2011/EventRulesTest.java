/*
 * Builds photo metadata in memory and checks the rule methods that the runs call: the static date
 * check, Challenge1Runs grouping without clustering, Challenge2Runs discovery followed by
 * expansion, the static soccer relevance test and each Challenge2Runs' own venue classifier. Each
 * test compares the returned events, venues or booleans with hand-worked expectations.
 */
package sed2011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import clust.FlickrClustering.ClusteringType;

import data.FlickrDateTimeString;
import data.FlickrEvent;
import data.FlickrImageMetadata;

import geo.Geo;
import geo.VenueClassifier.MediaevalVenue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the runs rest on: the date check, the grouping by day and city, the soccer
 * relevance thresholds and the venue models of each Challenge2Runs.
 */
public class EventRulesTest {
	
	/**
	 * The runner constructors read their tag model files from data/tag_models, so the dataset is
	 * rewritten before every test.
	 */
	@Before
	public void createData() throws Exception {
		TestData.create();
	}
	
	/**
	 * Every photo has the same user, so the user plays no part in these rules; tags are split on
	 * single spaces.
	 */
	private static FlickrImageMetadata photo(String date, Geo geo, String tags, String title, String description) {
		return new FlickrImageMetadata("user", new FlickrDateTimeString(date), geo, tags.split(" "), title, description);
	}
	
	@Test
	public void dateCheckAndGroupingByDayAndCity() {
		// For challenge 1 the last second of May 2009 passes, while a June date and a May date of
		// 2008 both fail, so the check looks at the year as well as the month.
		assertTrue(CommonFunctions.verifyFlickrPhotoDate(1, new FlickrDateTimeString("2009-05-31 23:59:59")));
		assertFalse(CommonFunctions.verifyFlickrPhotoDate(1, new FlickrDateTimeString("2009-06-27 20:00:00")));
		assertFalse(CommonFunctions.verifyFlickrPhotoDate(1, new FlickrDateTimeString("2008-05-27 20:00:00")));
		
		// Geo takes longitude first, then latitude.
		Geo rome = new Geo(12.4547, 41.9341), barcelona = new Geo(2.1228, 41.3809), amsterdam = new Geo(4.8839, 52.3622);
		Map<Long, FlickrImageMetadata> metadata = new HashMap<Long, FlickrImageMetadata>();
		// Photos 1 and 2 share a day and Rome, 3 shares the day but lies in Barcelona, 4 is Rome
		// on the next day, 5 is Amsterdam, and 6 falls in April, which the date check rejects.
		metadata.put(1L, photo("2009-05-27 20:00:00", rome, "x", "", null));
		metadata.put(2L, photo("2009-05-27 21:00:00", rome, "x", "", null));
		metadata.put(3L, photo("2009-05-27 22:00:00", barcelona, "x", "", null));
		metadata.put(4L, photo("2009-05-28 20:00:00", rome, "x", "", null));
		metadata.put(5L, photo("2009-05-28 20:00:00", amsterdam, "x", "", null));
		metadata.put(6L, photo("2009-04-12 20:00:00", rome, "x", "", null));
		
		// With ClusteringType.NONE the events come from the grouping alone.
		List<FlickrEvent> events = new Challenge1Runs("", false, ClusteringType.NONE)
				.discoverEvents(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), metadata);
		// The events are gathered into a set because their order is not asserted; the photo order
		// inside each event still counts.
		Set<List<Long>> eventPhotos = new HashSet<List<Long>>();
		for (FlickrEvent event : events) {
			eventPhotos.add(event.getPhotos());
		}
		// Photo 5 in Amsterdam and photo 6 in April form no event.
		assertEquals(new HashSet<List<Long>>(Arrays.asList(Arrays.asList(1L, 2L), Arrays.asList(3L), Arrays.asList(4L))), eventPhotos);
		
		// a photo of another year joins neither the event of its day number nor its expansion
		metadata.put(7L, photo("2009-05-09 21:00:00", amsterdam, "x", "", null));
		// Photo 8 has the same month and day as photo 7 but an earlier year.
		metadata.put(8L, photo("2008-05-09 21:00:00", amsterdam, "x", "", null));
		Challenge2Runs venueRuns = new Challenge2Runs("data/tag_models/paradiso.txt", "data/tag_models/parcdelforum.txt", ClusteringType.NONE);
		assertEquals(Arrays.asList(Arrays.asList(7L)), venueRuns.expandEvents(metadata, venueRuns.discoverEvents(Arrays.asList(7L, 8L), metadata)));
	}
	
	@Test
	public void soccerRelevanceThresholds() {
		// A five-tag model, so the thresholds for larger models apply.
		Set<String> model = new HashSet<String>(Arrays.asList("football", "soccer", "barca", "final", "league"));
		// tags and title: more than 2 matches
		assertFalse(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "football barca", "night", null), model, false));
		// "football" and "barca" from the tags plus "final" from the title make three matches,
		// which is more than 2.
		assertTrue(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "football barca", "the final", null), model, false));
		// with the description: more than 3
		assertFalse(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "football barca", "the final", null), model, true));
		// The description adds "soccer" for four matches.
		assertTrue(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "football barca", "the final", "soccer"), model, true));
		// model tags found inside the words of the title
		assertTrue(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "x", "footballbarcafinal", null), model, false));
		// a model under 5 tags: one match
		Set<String> smallModel = new HashSet<String>(Arrays.asList("football", "soccer"));
		// With only two model tags, a single match suffices.
		assertTrue(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "football", "night", null), smallModel, true));
		assertFalse(Challenge1Runs.isRelatedToSoccerEvent(photo("2009-05-27 20:00:00", null, "beach", "night", null), smallModel, true));
	}
	
	@Test
	public void eachRunnerDetectsVenuesWithItsOwnModels() {
		// The photo has no position, so only its tags can place it.
		FlickrImageMetadata festival = photo("2009-05-29 23:00:00", null, "primaverasound festival barcelona stage", "", null);
		Challenge2Runs extended = new Challenge2Runs("data/tag_models/paradiso.txt", "data/tag_models/parcdelforum.txt", ClusteringType.NONE);
		Challenge2Runs baseline = new Challenge2Runs("data/tag_models/paradiso_baseline.txt", "data/tag_models/parcdelforum_baseline.txt", ClusteringType.NONE);
		// The extended Parc del Forum model holds "primaverasound", "festival" and "stage"; the
		// baseline model shares only "barcelona" with this photo, and that yields no venue.
		assertEquals(MediaevalVenue.PARC_DEL_FORUM, extended.venueClassifier.detectVenue(festival));
		assertNull(baseline.venueClassifier.detectVenue(festival));
	}
}
