/*
 * Runs several SubmissionTester evaluations on the dataset that TestData writes before each test.
 * Each run leaves a CSV result file under data/eval, which the test reads back and compares with
 * the expected events. Both sides become sets of id sets, so neither the order of the events nor
 * the order of ids within an event matters.
 */
package sed2011;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import util.io.IOUtil;

/**
 * The runs of SubmissionTester on the test data: which photos form which event.
 */
public class SubmissionTesterTest {
	
	@Before
	public void createData() throws Exception {
		TestData.create();
	}
	
	/**
	 * The result file of challenge c and run r has one event per line, given as comma-separated
	 * photo ids.
	 */
	private static Set<Set<String>> events(int challenge, int run) {
		Set<Set<String>> events = new HashSet<Set<String>>();
		for (String line : IOUtil.readFileToStringList("data/eval/SED_C" + challenge + "_CERTH-ITI2011_" + run + ".csv")) {
			events.add(new HashSet<String>(Arrays.asList(line.split(","))));
		}
		return events;
	}
	
	/**
	 * Each argument is one event in the comma-separated form that TestData.ids returns.
	 */
	private static Set<Set<String>> expected(String... events) {
		Set<Set<String>> expected = new HashSet<Set<String>>();
		for (String event : events) {
			expected.add(new HashSet<String>(Arrays.asList(event.split(","))));
		}
		return expected;
	}
	
	@Test
	public void challenge1FindsTheSoccerEventsOfRomeAndBarcelona() {
		SubmissionTester.evaluateChallenge1Run2();
		// Photos 5 and 15, both taken after midnight, stay out of run 2's events.
		assertEquals(expected(TestData.ids(1, 2, 3, 4), TestData.ids(11, 12, 13, 14)), events(1, 2));
	}
	
	@Test
	public void challenge2FindsTheVenueEventsWithTheBaselineModels() {
		SubmissionTester.evaluateChallenge2Run1();
		// 33 matches the extended Parc del Forum model only; 48 was taken in 2008
		assertEquals(expected(TestData.ids(21, 22, 23, 24), TestData.ids(31, 32, 34)), events(2, 1));
	}
	
	@Test
	public void tagCommunitiesAddTheSameUsersPhotos() {
		SubmissionTester.evaluateChallenge1Run3();
		// Photos 5 and 15 join the events; they share users marta and nuria with earlier photos of
		// the same event.
		assertEquals(expected(TestData.ids(1, 2, 3, 4, 5), TestData.ids(11, 12, 13, 14, 15)), events(1, 3));
	}
	
	@Test
	public void visualCommunitiesAddTheSameUsersPhotos() {
		SubmissionTester.evaluateChallenge1Run4();
		assertEquals(expected(TestData.ids(1, 2, 3, 4, 5), TestData.ids(11, 12, 13, 14, 15)), events(1, 4));
	}
	
	@Test
	public void hybridCommunitiesAddTheSameUsersPhotos() {
		SubmissionTester.evaluateChallenge2Run4();
		// Photo 25 joins by its user anouk, while 33 and 48 stay out as in run 1.
		assertEquals(expected(TestData.ids(21, 22, 23, 24, 25), TestData.ids(31, 32, 34)), events(2, 4));
	}
}
