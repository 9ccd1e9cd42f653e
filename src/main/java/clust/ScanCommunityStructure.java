package clust;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities that ScanCommunityDetector found in a graph.
 */
public class ScanCommunityStructure<V, E> {
	
	protected List<Community<V, E>> communities = new ArrayList<Community<V, E>>();
	
	public int getNumberOfCommunities() {
		return communities.size();
	}
	
	public Community<V, E> getCommunity(int index) {
		return communities.get(index);
	}
}
