package clust;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertices of one community of a graph.
 */
public class Community<V, E> {
	
	protected List<V> members = new ArrayList<V>();
	
	public List<V> getMembers() {
		return members;
	}
}
