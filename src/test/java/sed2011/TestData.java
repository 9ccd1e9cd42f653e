/*
 * Rebuilds the test dataset under the working directory's data folder: tag model files with one
 * tag per line, ground-truth event files, a photo metadata XML and a visual feature file. The
 * photo table is parsed field by field and turned into both the XML and the feature lines. Every
 * photo id is ID plus a small number, and ids() gives the same offsets, so expected results and
 * generated files always agree.
 */
package sed2011;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes a small dataset under data/ of the tests' working directory, after deleting what an
 * earlier test left there: the Rome final (photos 1 to 5, 5 after midnight), the Barcelona
 * celebration (11 to 15, 15 after midnight), a Paradiso concert (21 to 25, 25 after midnight), a
 * Parc del Forum day (31 to 34, 33 found by the extended model only) and two other photos. The
 * photos of each event share six tags and one visual histogram.
 */
public class TestData {
	
	/**
	 * A base added to each small photo number, so photo 21 gets id 3571230021.
	 */
	public static final long ID = 3571230000L;
	
	// id; user; date; title; description; tags; latitude,longitude
	private static final String[] PHOTOS = {
		"1;marta;2009-05-27 20:35:00;Champions League final;Barca fans;football championsleague final barca manutd uefa;41.9341,12.4547",
		"2;marta;2009-05-27 21:10:00;Messi scores in the final;;football championsleague final barca manutd uefa;41.9338,12.4551",
		"3;luca;2009-05-27 22:30:00;Barca wins;;football championsleague final barca manutd uefa;41.9345,12.4542",
		"4;gianni;2009-05-27 22:45:00;Finale a Roma;;football championsleague final barca manutd uefa roma;",
		"5;marta;2009-05-28 00:40:00;Party after the final;;football championsleague final barca manutd uefa party;",
		"11;jordi;2009-05-28 21:00:00;Barca at Camp Nou;Campions! Visca el Barca;futbol barca fcb campions triplet celebracio;41.3809,2.1228",
		"12;jordi;2009-05-28 21:30:00;Triplet party;;futbol barca fcb campions triplet celebracio;41.3812,2.1232",
		"13;nuria;2009-05-28 22:00:00;Fireworks;;futbol barca fcb campions triplet celebracio;41.3805,2.1224",
		"14;nuria;2009-05-28 22:15:00;Barca campions;;futbol barca fcb campions triplet celebracio barcelona;",
		"15;nuria;2009-05-29 00:30:00;Still celebrating;;futbol barca fcb campions triplet celebracio festa;",
		"21;anouk;2009-05-09 21:30:00;Whistling Kettles live;;kettles whistling tour gig encore band paradiso;52.3622,4.8839",
		"22;anouk;2009-05-09 22:10:00;Kettles on stage;;kettles whistling tour gig encore band paradiso;52.3623,4.8841",
		"23;pieter;2009-05-09 22:45:00;Encore;;kettles whistling tour gig encore band paradiso;52.3621,4.8837",
		"24;pieter;2009-05-09 23:00:00;Kettles at Paradiso;;kettles whistling tour gig encore band paradiso amsterdam;",
		"25;anouk;2009-05-10 00:30:00;After the gig;;kettles whistling tour gig encore band afterparty;",
		"31;carles;2009-05-29 20:00:00;Primavera Sound;;primaverasound festival forum barcelona stage crowd;41.4114,2.2207",
		"32;carles;2009-05-29 21:00:00;Main stage;;primaverasound festival forum barcelona stage crowd;41.4110,2.2212",
		"33;laia;2009-05-29 23:00:00;Primavera Sound 2009;;primaverasound festival barcelona stage crowd;",
		"34;marc;2009-05-29 23:30:00;Crowd at the Forum;;primaverasound festival forum barcelona stage crowd;41.4118,2.2203",
		"41;tom;2009-05-09 15:00:00;Big Ben;;london bigben;51.5007,-0.1246",
		"48;sanne;2008-11-22 21:00:00;Paradiso;;amsterdam paradiso concert;52.3622,4.8839",
	};
	
	/**
	 * Eight bins per histogram; a photo's tens digit picks the row, capped at index 4.
	 */
	private static final String[] HISTOGRAMS = {
		"12 0 3 0 0 7 0 1", "0 9 0 4 0 0 2 0", "1 0 0 8 3 0 0 0", "0 2 0 0 0 5 0 7", "3 1 0 0 2 0 4 0"
	};
	
	/**
	 * Deleting must come before mkdirs, or the new folders would be removed again; write() needs
	 * them to exist.
	 */
	public static void create() throws IOException {
		// Removes anything an earlier test left, so no old result file can satisfy an assertion.
		delete(new File("data"));
		new File("D:\\mediaeval\\resources\\similar_tag_models\\levenshtein.txt").delete();
		new File("data/tag_models").mkdirs();
		new File("data/visual").mkdirs();
		new File("data/eval").mkdirs();
		
		// The configuration file holds only a comment line.
		write("data/config.properties", "# every key takes its default");
		write("data/tag_models/Amsterdam.txt", "amsterdam", "dam");
		write("data/tag_models/Barcelona.txt", "barcelona", "gaudi");
		write("data/tag_models/London.txt", "london", "bigben");
		write("data/tag_models/Paris.txt", "paris", "eiffel");
		write("data/tag_models/Rome.txt", "rome", "roma");
		write("data/tag_models/soccer_baseline.txt", "football", "soccer", "futbol", "barca", "champions", "league", "final");
		write("data/tag_models/soccer_extended.txt", "football", "soccer", "futbol", "barca", "champions", "league", "final", "uefa", "fcb", "campions", "triplet");
		write("data/tag_models/paradiso_baseline.txt", "amsterdam", "paradiso", "poptempel");
		write("data/tag_models/paradiso.txt", "amsterdam", "paradiso", "poptempel", "concert", "gig");
		write("data/tag_models/parcdelforum_baseline.txt", "barcelona", "forum", "parcdelforum");
		write("data/tag_models/parcdelforum.txt", "barcelona", "forum", "parcdelforum", "primaverasound", "festival", "stage");
		// One line per event, in the form that ids() produces.
		write("data/eval/sed_task1_groundtruth.txt", ids(1, 2, 3, 4, 5), ids(11, 12, 13, 14, 15));
		write("data/eval/sed_task2_groundtruth.txt", ids(21, 22, 23, 24, 25), ids(31, 32, 33, 34));
		
		StringBuffer xml = new StringBuffer("<photos>\n");
		String[] features = new String[PHOTOS.length];
		for (int i = 0; i < PHOTOS.length; i++) {
			// The -1 limit keeps trailing empty fields: photo 4 ends with ";", which gives seven
			// fields with an empty position, whereas the default split would drop it and f[6]
			// would throw.
			String[] f = PHOTOS[i].split(";", -1);
			long id = ID + Long.parseLong(f[0]);
			xml.append("<photo id=\"" + id + "\" username=\"" + f[1] + "\" dateTaken=\"" + f[2] + "\"><title>" + f[3] + "</title>");
			// A photo with an empty description gets no description element at all.
			if (f[4].length() > 0) {
				xml.append("<description>" + f[4] + "</description>");
			}
			// Each space closes one tag and opens the next, so "a b" becomes
			// <tag>a</tag><tag>b</tag>.
			xml.append("<tags><tag>" + f[5].replace(" ", "</tag><tag>") + "</tag></tags>");
			// Positions are stored in the table as latitude,longitude; photos without one get no
			// location element.
			if (f[6].length() > 0) {
				String[] position = f[6].split(",");
				xml.append("<location latitude=\"" + position[0] + "\" longitude=\"" + position[1] + "\"/>");
			}
			xml.append("</photo>\n");
			// the photos of an event share the histogram of its tens digit
			features[i] = id + " " + HISTOGRAMS[Math.min(Integer.parseInt(f[0]) / 10, 4)];
		}
		// the two other photos differ
		features[PHOTOS.length - 1] = (ID + 48) + " 0 0 4 0 1 0 0 2";
		write("data/flickrMetadata_v5.xml", xml + "</photos>");
		// Each line holds a full photo id followed by its eight bin counts.
		write("data/visual/all_FlickrSIFT.bow", features);
	}
	
	/**
	 * The ids of test photos joined by commas, as in a result file.
	 */
	public static String ids(int... photos) {
		// For example, ids(1, 2) gives "3571230001,3571230002".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < photos.length; i++) {
			buf.append(i > 0 ? "," : "").append(ID + photos[i]);
		}
		return buf.toString();
	}
	
	public static void write(String file, String... lines) throws IOException {
		// Each argument becomes one UTF-8 line; an existing file is overwritten, and the parent
		// folder must already exist.
		Files.write(new File(file).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}
	
	/**
	 * Deletion is depth-first because File.delete fails on a directory that still has contents.
	 * listFiles returns null for a plain file or a missing path, which ends the recursion, and
	 * failed deletes are ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
