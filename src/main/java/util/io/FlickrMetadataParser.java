package util.io;

import data.FlickrDateTimeString;
import data.FlickrImageMetadata;

import geo.Geo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the photos of a metadata file of the form
 * &lt;photos&gt;&lt;photo id="" username="" dateTaken="yyyy-MM-dd HH:mm:ss"&gt; with the
 * elements title, description, tags (of tag elements) and location (latitude and longitude
 * attributes); all four may be absent.
 */
public class FlickrMetadataParser {
	
	public FlickrMetadataParser() {
		
	}
	
	public Map<Long, FlickrImageMetadata> getFlickrMetadataMap(String file) throws IOException, ParserConfigurationException, SAXException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		Map<Long, FlickrImageMetadata> metadataMap = new HashMap<Long, FlickrImageMetadata>();
		
		NodeList photoNodes = document.getElementsByTagName("photo");
		for (int i = 0; i < photoNodes.getLength(); i++) {
			Element photo = (Element) photoNodes.item(i);
			
			NodeList tagNodes = photo.getElementsByTagName("tag");
			String[] tags = new String[tagNodes.getLength()];
			for (int t = 0; t < tags.length; t++) {
				tags[t] = tagNodes.item(t).getTextContent().trim();
			}
			
			Geo geo = null;
			Element location = getChild(photo, "location");
			if (location != null) {
				geo = new Geo(Double.parseDouble(location.getAttribute("longitude")),
						Double.parseDouble(location.getAttribute("latitude")));
			}
			
			// every title is normalized later, so an absent one reads as empty text
			Element title = getChild(photo, "title");
			Element description = getChild(photo, "description");
			
			metadataMap.put(Long.parseLong(photo.getAttribute("id")), new FlickrImageMetadata(
					photo.getAttribute("username"),
					new FlickrDateTimeString(photo.getAttribute("dateTaken")),
					geo,
					tags,
					title == null ? "" : title.getTextContent(),
					description == null ? null : description.getTextContent()));
		}
		return metadataMap;
	}
	
	protected static Element getChild(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}
}
