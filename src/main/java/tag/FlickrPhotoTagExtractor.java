package tag;

import data.FlickrImageMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag extraction class used to combine and/or aggregate different types of tag
 * sources into a single set of tags per photo.
 */
public class FlickrPhotoTagExtractor {
    
    /**
     * Each match is a single character, so consecutive separators yield empty tokens. For example,
     * "a, b" splits into "a", "" and "b".
     */
    protected static final String TOKEN_SEPARATOR = "[\\.,:!\\?\\-\\(\\)#_ ;]";
    
    /**
     * Return a list of cleaned Flickr tags from the parameterized photo
     * @param photo
     * @return 
     */
    public static List<String> getTags(FlickrImageMetadata photo){
        List<String> tags = new ArrayList(photo.getTags().length);
        for(int i=0; i<photo.getTags().length; i++){
            // Flickr tags are lowercased but not split on separators, unlike title and description
            // terms.
            String candidateTag = photo.getTags()[i].toLowerCase();
            if(SimilarTagFinder.acceptFlickrTag(candidateTag))
                tags.add(candidateTag);
        }
        return tags;
    }
    
    /**
     * Return a list of cleaned Flickr tags from the parameterized photo
     * and term found in its title
     * @param photo
     * @return 
     */
    public static List<String> getTagsTitle(FlickrImageMetadata photo){
        // Terms are appended to the list from getTags and duplicates are kept, so a word found in
        // both the tags and the title appears twice.
        List<String> tags = getTags(photo);
        tags.addAll(getTagsFromText(photo.getTitle()));
        return tags;
    }
    
    /**
     * Return a list of cleaned Flickr tags from the parameterized photo
     * and terms found in its title and description
     * @param photo
     * @return 
     */
    public static List<String> getTagsTitleDescription(FlickrImageMetadata photo){
        List<String> tags = getTagsTitle(photo);
        tags.addAll(getTagsFromText(photo.getDescription()));
        return tags;
    }
    
    /**
     * Returns a list of terms from the given text used as tags
     * @param text
     * @return 
     */
    protected static List<String> getTagsFromText(String text){
        // A missing title or description adds no terms rather than failing.
        if(text == null)
            return new ArrayList<String>(0);
        
        List<String> tags = new ArrayList();
        // trim stops leading whitespace from producing an empty first token. Empty tokens caused
        // by punctuation still reach acceptTag.
        String [] tokens = text.toLowerCase().trim().split(
                TOKEN_SEPARATOR);
        for(int i=0; i<tokens.length; i++){
            if(SimilarTagFinder.acceptFlickrTag(tokens[i]))
                tags.add(tokens[i]);
        }
        return tags;        
    }
    
    /**
     * Normalizes the given text for better term extraction
     * @param text
     * @return 
     */
    public static String normalizeText(String text){
        // text must not be null. Empty tokens are kept, so "Hello, World!" becomes "hello  world"
        // with two spaces. The final "!" adds nothing because split drops trailing empty strings.
        String [] tokens = text.toLowerCase().trim().split(
                TOKEN_SEPARATOR);
        StringBuffer buf = new StringBuffer();
        for(int i=0; i<tokens.length; i++){
            if(i>0)
                buf.append(" ");
            buf.append(tokens[i]);
        }
        return buf.toString();
    }

}
