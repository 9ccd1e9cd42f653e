package clust;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SCAN structural clustering. The structural similarity of two adjacent vertices is the number of
 * their shared closed neighbours over the square root of the product of their closed neighbourhood
 * sizes. A core has at least mu vertices, itself included, whose similarity to it is at least
 * epsilon (its epsilon-neighbourhood). A community grows from a core through the
 * epsilon-neighbourhoods of its cores; a vertex reached by no core is in no community, and one
 * reached by several communities stays in the first.
 */
public class ScanCommunityDetector<V, E> {
	
	protected double epsilon;
	protected int mu;
	
	public ScanCommunityDetector(double epsilon, int mu) {
		this.epsilon = epsilon;
		this.mu = mu;
	}
	
	public ScanCommunityStructure<V, E> getCommunityStructure(Graph<V, E> graph) {
		// closed neighbourhood of each vertex
		Map<V, Set<V>> neighbourhoods = new HashMap<V, Set<V>>();
		for (V vertex : graph.getVertices()) {
			Set<V> neighbourhood = new HashSet<V>(graph.getNeighbors(vertex));
			neighbourhood.add(vertex);
			neighbourhoods.put(vertex, neighbourhood);
		}
		
		ScanCommunityStructure<V, E> structure = new ScanCommunityStructure<V, E>();
		Set<V> assigned = new HashSet<V>();
		Set<V> expanded = new HashSet<V>();
		for (V vertex : graph.getVertices()) {
			if (assigned.contains(vertex) || getEpsilonNeighbourhood(vertex, neighbourhoods).size() < mu) {
				continue;
			}
			Community<V, E> community = new Community<V, E>();
			LinkedList<V> queue = new LinkedList<V>();
			queue.add(vertex);
			expanded.add(vertex);
			while (!queue.isEmpty()) {
				V core = queue.removeFirst();
				for (V reached : getEpsilonNeighbourhood(core, neighbourhoods)) {
					if (!assigned.contains(reached)) {
						assigned.add(reached);
						community.getMembers().add(reached);
					}
					if (!expanded.contains(reached) && getEpsilonNeighbourhood(reached, neighbourhoods).size() >= mu) {
						expanded.add(reached);
						queue.add(reached);
					}
				}
			}
			structure.communities.add(community);
		}
		return structure;
	}
	
	/**
	 * The vertices of the closed neighbourhood whose structural similarity to the vertex is at
	 * least epsilon; the vertex itself is always among them.
	 */
	protected List<V> getEpsilonNeighbourhood(V vertex, Map<V, Set<V>> neighbourhoods) {
		Set<V> neighbourhood = neighbourhoods.get(vertex);
		List<V> result = new LinkedList<V>();
		for (V neighbour : neighbourhood) {
			Set<V> other = neighbourhoods.get(neighbour);
			int shared = 0;
			for (V v : neighbourhood) {
				if (other.contains(v)) {
					shared++;
				}
			}
			if (shared / Math.sqrt(neighbourhood.size() * (double) other.size()) >= epsilon) {
				result.add(neighbour);
			}
		}
		return result;
	}
}
