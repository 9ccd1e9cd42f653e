package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import data.FlickrDateTimeString;
import data.FlickrImageMetadata;

import geo.VenueClassifier.MediaevalVenue;

import org.junit.Before;
import org.junit.Test;

import sed2011.MediaevalCity;
import sed2011.TestData;

/**
 * City and venue detection, and the distance they rest on.
 */
public class ClassifierTest {
	
	@Before
	public void createData() throws Exception {
		TestData.create();
	}
	
	private static FlickrImageMetadata photo(Geo geo, String tags) {
		return new FlickrImageMetadata("user", new FlickrDateTimeString("2009-05-09 21:00:00"), geo, tags.split(" "), "", null);
	}
	
	@Test
	public void vincentyDistance() {
		// Flinders Peak to Buninyong, the test case of Vincenty's paper
		Geo flindersPeak = new Geo(144 + 25 / 60.0 + 29.52440 / 3600, -(37 + 57 / 60.0 + 3.72030 / 3600));
		Geo buninyong = new Geo(143 + 55 / 60.0 + 35.38390 / 3600, -(37 + 39 / 60.0 + 10.15610 / 3600));
		assertEquals(54972.271, GeodesicDistanceCalculator.distVincenty(flindersPeak, buninyong), 0.001);
		assertEquals(0, GeodesicDistanceCalculator.distVincenty(buninyong, buninyong), 0);
	}
	
	@Test
	public void cityByPositionThenByTags() {
		CityClassifier classifier = new CityClassifier();
		// a position decides alone
		assertEquals(MediaevalCity.Barcelona, classifier.detectCity(photo(new Geo(2.1228, 41.3809), "roma")));
		assertEquals(MediaevalCity.Rome, classifier.detectCity(photo(null, "roma")));
		assertNull(classifier.detectCity(photo(null, "beach")));
	}
	
	@Test
	public void venueByDistanceThenByTags() {
		VenueClassifier.setParadisoTagModelFile("data/tag_models/paradiso_baseline.txt");
		VenueClassifier.setParcDelForumTagModelFile("data/tag_models/parcdelforum.txt");
		VenueClassifier classifier = new VenueClassifier(new CityClassifier());
		// the Paradiso is at 4.883889, 52.362222: 0.004 degrees of latitude is about 445 m
		assertEquals(MediaevalVenue.PARADISO, classifier.detectVenue(photo(new Geo(4.883889, 52.366222), "beach")));
		assertNull(classifier.detectVenue(photo(new Geo(4.883889, 52.367222), "amsterdam paradiso")));
		// without a position: the city or the city-name tag, then one venue tag
		assertEquals(MediaevalVenue.PARADISO, classifier.detectVenue(photo(null, "dam paradiso")));
		assertNull(classifier.detectVenue(photo(null, "amsterdam")));
		// the city's venue needs a tag of its own model, not of the other venue's
		assertNull(classifier.detectVenue(photo(null, "dam festival")));
		// no city: more than two venue tags
		assertEquals(MediaevalVenue.PARC_DEL_FORUM, classifier.detectVenue(photo(null, "forum festival stage")));
		assertNull(classifier.detectVenue(photo(null, "forum festival")));
	}
}
