package tag;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.ac.shef.wit.simmetrics.similaritymetrics.Levenshtein;

import util.io.IOUtil;

/**
 * Finds tags that are similar to each other, according to some similarity metric
 */
public class SimilarTagFinder {
    
    /**
     * Cache file. If it exists, generateSimilarTagMap returns its contents and ignores the tags
     * passed in. Delete the file to recompute the groups.
     */
    private static final String SIMILAR_TAGS_FILE = "D:\\mediaeval\\resources\\" +
            "similar_tag_models\\levenshtein.txt";
    
    /**
     * Maximum allowed difference in length between two words to be considered similar
     */
    private static final int MAX_ALLOWED_TAG_LENGTH_DIFFERENCE = 3;
    
    /**
     * Static subclass that represents the similarity value between a tag and 
     * another one of the tags in a list
     */
    public static class SimilarTag implements Comparable<SimilarTag>{

        private String tag;
        private float similarity;
        
        private static final DecimalFormat DF = new DecimalFormat("#.##");
        
        /**
         * Constructor
         * @param tag
         * @param similarity 
         */
        public SimilarTag(String tag, float similarity){
            this.tag = tag;
            this.similarity = similarity;
        }

        @Override
        public int compareTo(SimilarTag other) {
            // Orders by similarity, ascending. findSimilar reverses this to rank the best matches
            // first.
            float dif = this.getSimilarity() - other.getSimilarity();
            if(dif < 0)
                return -1;
            else if(dif > 0)
                return 1;
            return 0;
        }

        /**
         * @return the tag
         */
        public String getTag() {
            return tag;
        }

        /**
         * @return the similarity
         */
        public float getSimilarity() {
            return similarity;
        }

        /**
         * @param similarity the similarity to set
         */
        public void setSimilarity(float similarity) {
            this.similarity = similarity;
        }
        
        @Override
        public boolean equals(Object obj){
            // Equality and hash use the tag only. Two entries for one tag with different
            // similarities are therefore equal, even though compareTo tells them apart.
            if (obj instanceof SimilarTag) {
                return tag.equals(((SimilarTag) obj).getTag());
            }
            return false;
        }
        
        @Override
        public int hashCode(){
            return tag.hashCode();
        }
        
        @Override
        public String toString(){
            // "#.##" prints at most two decimals: 0.8333 prints as "0.83" and 1.0 as "1".
            return tag + " (" + DF.format(similarity) + ")";
        }
    }
    
    /**
     * Identifies similar tags in a list of tags and returns a map of 
     * mappings between a similar tag (key) and a selected tag from a
     * set of similar tags with greater weight (value)
     * @param tagPhotosMap
     * @return 
     */
    public static Map<String,String> generateSimilarTagMap(Map<String,Set<Long>> tagPhotosMap){
       
       Map<String,String> similarTagMap = loadTagSimilarityMap();
       if(similarTagMap != null)
           return similarTagMap;
       
       similarTagMap = new HashMap<String,String>();
       List<List<String>> similarTagLists = new ArrayList<List<String>>();
       List<String> tagList = new ArrayList(tagPhotosMap.keySet());
       Set<String> usedTags = new HashSet<String>();
        
       // similar tags
       System.out.println(tagList.size() + " tags");
       for(int i=0; i<tagList.size(); i++){
           
            // A tag already placed in a group never seeds a new one. The group's chosen tag is not
            // marked used, so it can seed its own group later.
            if(!usedTags.contains(tagList.get(i))){
                           
                // The full tag list is passed, so the seed itself always comes back with
                // similarity 1 and similars is never empty.
                List<String> similars = findSimilar(tagList.get(i), tagList);
                            
                // find tag with greater frequency
                int maxFreqTagId = -1;
                int maxFreq = 0;
                for(int x=0; x<similars.size(); x++){
                    int tagFreq = tagPhotosMap.get(similars.get(x)).size();
                    // The strict comparison keeps the first of tied tags, and similars is ordered
                    // best match first. A winner is found only if some member has at least one
                    // photo.
                    if(tagFreq > maxFreq){
                        maxFreq = tagFreq;
                        maxFreqTagId = x;
                    }
                }

                List<String> similarTagsList = new ArrayList(similars.size());
                similarTagsList.add(similars.get(maxFreqTagId));
                for(int x=0; x<similars.size(); x++){
                    if(x != maxFreqTagId){
                        // A tag reached from several seeds is remapped by each one. The last group
                        // processed decides its target.
                        similarTagMap.put(similars.get(x), similars.get(maxFreqTagId));
                        usedTags.add(similars.get(x));
                        similarTagsList.add(similars.get(x));
                    }
                }
                
                similarTagLists.add(similarTagsList);
            }
       }
       
       // Any tag chosen as a target is dropped as a key, so lookups never chain. If "footbal" maps
       // to "football" and "football" maps to "footballs", the second entry is removed and
       // "football" is left unmapped.
       Set<String> toRemove = new HashSet(similarTagMap.values());
       for(String tag : toRemove)
           similarTagMap.remove(tag);
       
       // Each line holds the chosen tag first, then the tags mapped to it, separated by tabs.
       // loadTagSimilarityMap reads this layout back.
       writeTagSimilaritiesToFile(similarTagLists);
       
       return similarTagMap;
    }
    
    /**
     * Loads a text file with a list of similar tags. This file must be
     * generated previously by the class, based on similarity computations
     * @return 
     */
    public static Map<String,String> loadTagSimilarityMap(){
        
        if(!new File(SIMILAR_TAGS_FILE).exists())
            return null;

       System.out.println("Loading tag similarities from file...");
       Map<String,String> tagMap = new HashMap<String,String>();
       List<String> lines = IOUtil.readFileToStringList(SIMILAR_TAGS_FILE);
       for(String line : lines){
           String [] tags = line.split("\t");
           // A line with a single tag maps nothing.
           if(tags.length > 1){
               for(int i=1; i<tags.length; i++)
                   tagMap.put(tags[i], tags[0]);
           }
       }
       // As in generateSimilarTagMap, a tag chosen as a target is no key.
       Set<String> toRemove = new HashSet(tagMap.values());
       for(String tag : toRemove)
           tagMap.remove(tag);
       return tagMap;
    }
            
    /**
     * Writes the given tag list to a text file for future processing / evaluation
     * @param similarTagLists 
     */
    public static void writeTagSimilaritiesToFile(List<List<String>> similarTagLists){

       System.out.println("Writing tag similarities to file...");
       List<String> similarTagEntries = new ArrayList<String>(similarTagLists.size());

       for(List<String> similarTags : similarTagLists){
            StringBuffer buf = new StringBuffer();

            for(int i=0; i<similarTags.size(); i++){
                if(i>0)
                    buf.append("\t");
                buf.append(similarTags.get(i));
            }

            similarTagEntries.add(buf.toString());
        }

        IOUtil.writeStringCollectionToFile(similarTagEntries, SIMILAR_TAGS_FILE);
    }
    
    /**
     * Looks for similar words according to Levenshtein distance.
     * Returns a list of similar tags rank according to similarity
     * @param inputTag
     * @param candidateTags
     * @return 
     */
    public static List<String> findSimilar(String inputTag, List<String> candidateTags){
        
        Levenshtein levenshtein = new Levenshtein();
        List<SimilarTag> rankableSimilarTags = new ArrayList();
        
        for(int i=0; i<candidateTags.size(); i++){
            
            // Skipping candidates whose length differs by more than 3 also excludes some pairs
            // that would score high enough. With similarity = 1 - distance / longer length, a 20-
            // and a 16-character tag at distance 4 would reach 0.8, but they are never compared.
            if(Math.abs(inputTag.length() - candidateTags.get(i).length()) > 
                    MAX_ALLOWED_TAG_LENGTH_DIFFERENCE)
                continue;
             
            float result = levenshtein.getSimilarity(inputTag, candidateTags.get(i));
            // Example: "football" vs "footbal" has distance 1 over length 8, giving 0.875, so it
            // is kept.
            if(result >= 0.8){
                rankableSimilarTags.add(new SimilarTag(candidateTags.get(i), result));
            }
            
        }     
        
        // Sorts by similarity, descending. The sort is stable, so equal scores keep their
        // candidate order.
        Collections.sort(rankableSimilarTags, Collections.reverseOrder());   

        if(rankableSimilarTags.size() > 0){
            List<String> similars = new ArrayList<String>(rankableSimilarTags.size());
            for(SimilarTag stag : rankableSimilarTags)
                similars.add(stag.getTag());
            return similars;
        }
        
        return new ArrayList<String>();
        
    }    
    
    /**
     * Returns true if this tag is accepted as a tag
     * 
     * @param tag
     * @return 
     */
    public static boolean acceptFlickrTag(String tag){
        // Accepts tags of 2 to 50 characters, inclusive.
        if(tag.length() < 2 || tag.length() > 50)
            return false;
        
        // is this a machine tag? They have the following form:
        // namespace:predicate=value
        if(tag.contains(":") && tag.contains("="))
            return false;
        
        return true;
    }

}
