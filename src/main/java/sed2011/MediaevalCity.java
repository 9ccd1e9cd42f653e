package sed2011;

/** 
 * 5 different cities were contained in the Mediaeval SED 2011 dataset
 */
public enum MediaevalCity {
	
	/**
	 * Only Amsterdam and Barcelona produce events in Challenge2Runs; photos in the other three
	 * cities are excluded.
	 */
	Amsterdam,
	Barcelona,
	London,
	Paris,
	Rome

}
