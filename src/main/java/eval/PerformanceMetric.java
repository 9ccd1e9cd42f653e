package eval;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scores a set of events against the true events.
 */
public class PerformanceMetric {
	
	public static class IrMetric {
		public double precision;
		public double recall;
		
		public IrMetric(double precision, double recall) {
			this.precision = precision;
			this.recall = recall;
		}
		
		/**
		 * 2PR / (P + R), 0 when both are 0.
		 */
		public double getFMeasure() {
			if (precision + recall == 0) {
				return 0;
			}
			return 2 * precision * recall / (precision + recall);
		}
	}
	
	public static class EvaluationMeasures {
		protected double nmi;
		protected IrMetric irMetric;
		
		public EvaluationMeasures(double nmi, IrMetric irMetric) {
			this.nmi = nmi;
			this.irMetric = irMetric;
		}
		
		public double getNMI() {
			return nmi;
		}
		
		public IrMetric getIrMetric() {
			return irMetric;
		}
	}
	
	/**
	 * The normalized mutual information I(X;Y) / sqrt(H(X) H(Y)) of two partitions of all photos
	 * named in either list of events. A photo absent from one list stands there in a single 'no
	 * event' group; a photo in several events of one list counts in the first. Gives 1 when the
	 * two partitions are the same.
	 */
	public static double computeNMI(List<Set<Long>> events1, List<Set<Long>> events2) {
		Map<Long, Integer> labels1 = getLabels(events1);
		Map<Long, Integer> labels2 = getLabels(events2);
		Set<Long> photos = new HashSet<Long>(labels1.keySet());
		photos.addAll(labels2.keySet());
		
		Map<Integer, Integer> counts1 = new HashMap<Integer, Integer>();
		Map<Integer, Integer> counts2 = new HashMap<Integer, Integer>();
		Map<String, Integer> jointCounts = new HashMap<String, Integer>();
		for (Long photo : photos) {
			Integer label1 = labels1.containsKey(photo) ? labels1.get(photo) : -1;
			Integer label2 = labels2.containsKey(photo) ? labels2.get(photo) : -1;
			increment(counts1, label1);
			increment(counts2, label2);
			increment(jointCounts, label1 + " " + label2);
		}
		
		double n = photos.size();
		double entropy1 = entropy(counts1, n);
		double entropy2 = entropy(counts2, n);
		if (entropy1 == 0 || entropy2 == 0) {
			// one group on a side: the partitions are the same only if both have one group
			return (entropy1 == 0 && entropy2 == 0) ? 1 : 0;
		}
		double mutualInformation = 0;
		for (Map.Entry<String, Integer> joint : jointCounts.entrySet()) {
			String[] labels = joint.getKey().split(" ");
			double pJoint = joint.getValue() / n;
			double p1 = counts1.get(Integer.valueOf(labels[0])) / n;
			double p2 = counts2.get(Integer.valueOf(labels[1])) / n;
			mutualInformation += pJoint * Math.log(pJoint / (p1 * p2));
		}
		return mutualInformation / Math.sqrt(entropy1 * entropy2);
	}
	
	/**
	 * The share of the photos of the events that lie in the other event sharing the most photos
	 * with their event: the precision of submitted events against the true ones, or with the two
	 * swapped, the recall. 0 when there are no photos.
	 */
	public static double computeMatchedShare(List<Set<Long>> events, List<Set<Long>> otherEvents) {
		int matched = 0, total = 0;
		for (Set<Long> event : events) {
			int maxShared = 0;
			for (Set<Long> otherEvent : otherEvents) {
				int shared = 0;
				for (Long photo : event) {
					if (otherEvent.contains(photo)) {
						shared++;
					}
				}
				if (shared > maxShared) {
					maxShared = shared;
				}
			}
			matched += maxShared;
			total += event.size();
		}
		return total == 0 ? 0 : (double) matched / total;
	}
	
	protected static Map<Long, Integer> getLabels(List<Set<Long>> events) {
		Map<Long, Integer> labels = new HashMap<Long, Integer>();
		for (int i = 0; i < events.size(); i++) {
			for (Long photo : events.get(i)) {
				if (!labels.containsKey(photo)) {
					labels.put(photo, i);
				}
			}
		}
		return labels;
	}
	
	protected static <K> void increment(Map<K, Integer> counts, K key) {
		Integer count = counts.get(key);
		counts.put(key, count == null ? 1 : count + 1);
	}
	
	protected static double entropy(Map<Integer, Integer> counts, double n) {
		double entropy = 0;
		for (Integer count : counts.values()) {
			double p = count / n;
			entropy -= p * Math.log(p);
		}
		return entropy;
	}
}
