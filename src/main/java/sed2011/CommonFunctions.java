/*
 * Static helpers shared by the submission pipeline. They read the XML metadata into a map keyed by
 * photo id, accept a photo date only for one fixed year and month, and write each event as one
 * comma-separated line of photo ids. readMetadataMap returns null when parsing fails, and
 * SubmissionCreator.run stops early in that case.
 */
package sed2011;

import data.FlickrDateTimeString;
import data.FlickrImageMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import util.io.FlickrMetadataParser;
import util.io.IOUtil;

public class CommonFunctions {
	
	public static void createResultFile(List<List<Long>> events, String filename) {
		List<String> outputLines = new ArrayList<String>(events.size());
		for (Collection<Long> photoIds : events) {
			
			StringBuffer buf = new StringBuffer();
			// The flag puts commas only between ids, so ids 3 and 7 give "3,7". An empty event
			// gives an empty line.
			boolean first = true;
			for (Long photoId : photoIds) {
				if (first) {
					first = false;
				} else {
					buf.append(",");
				}
				buf.append(photoId);
			}
			
			outputLines.add(buf.toString());
		}
		
		IOUtil.writeStringCollectionToFile(outputLines, filename);
	}
	
	public static Map<Long, FlickrImageMetadata> readMetadataMap(String xmlMetadataFile) {
		
		FlickrMetadataParser parser = new FlickrMetadataParser();
		// Stays null if any of the three caught exceptions is thrown, after its stack trace is
		// printed.
		Map<Long, FlickrImageMetadata> metadataMap = null;
		
		try {
			metadataMap = parser.getFlickrMetadataMap(xmlMetadataFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return metadataMap;
		
	}
	
	public static boolean verifyFlickrPhotoDate(long flickrId, FlickrDateTimeString timeTaken) {
		
		// Both year and month must match; any other date is rejected.
		if ((timeTaken.getYear() == 2009) && (timeTaken.getMonth() == 5)) {
			
			return true;
		}
		
		return false;
	}

}
