package data;

/**
 * A Flickr date of the form yyyy-MM-dd HH:mm:ss. Instances compare in time order.
 */
public class FlickrDateTimeString implements Comparable<FlickrDateTimeString> {
	
	// year, month, day, hours, minutes, seconds; missing parts stay 0
	protected int[] fields = new int[6];
	
	public FlickrDateTimeString(String dateTime) {
		String[] parts = dateTime.trim().split("[- :]");
		for (int i = 0; i < parts.length && i < fields.length; i++) {
			fields[i] = Integer.parseInt(parts[i]);
		}
	}
	
	public int getYear() {
		return fields[0];
	}
	
	/**
	 * 1 for January to 12 for December.
	 */
	public int getMonth() {
		return fields[1];
	}
	
	/**
	 * Day of the month.
	 */
	public int getDay() {
		return fields[2];
	}
	
	/**
	 * 0 to 23.
	 */
	public int getHours() {
		return fields[3];
	}
	
	@Override
	public int compareTo(FlickrDateTimeString other) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != other.fields[i]) {
				return fields[i] < other.fields[i] ? -1 : 1;
			}
		}
		return 0;
	}
}
