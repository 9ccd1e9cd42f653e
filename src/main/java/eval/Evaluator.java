package eval;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.io.IOUtil;

/**
 * Scores a result file against a ground truth file. Both hold one event a line, its Flickr ids
 * separated by commas; an empty line holds no event.
 */
public class Evaluator {
	
	public enum Challenge {
		C1, C2
	}
	
	/**
	 * A file that cannot be read counts as no events.
	 */
	public static PerformanceMetric.EvaluationMeasures evaluate(String groundTruthFile, String resultFile) {
		List<Set<Long>> trueEvents = readEvents(groundTruthFile);
		List<Set<Long>> resultEvents = readEvents(resultFile);
		
		double nmi = PerformanceMetric.computeNMI(trueEvents, resultEvents);
		double precision = PerformanceMetric.computeMatchedShare(resultEvents, trueEvents);
		double recall = PerformanceMetric.computeMatchedShare(trueEvents, resultEvents);
		return new PerformanceMetric.EvaluationMeasures(nmi, new PerformanceMetric.IrMetric(precision, recall));
	}
	
	protected static List<Set<Long>> readEvents(String file) {
		List<Set<Long>> events = new ArrayList<Set<Long>>();
		for (String line : IOUtil.readFileToStringList(file)) {
			if (line.trim().length() == 0) {
				continue;
			}
			Set<Long> event = new HashSet<Long>();
			for (String id : line.split(",")) {
				event.add(Long.parseLong(id.trim()));
			}
			events.add(event);
		}
		return events;
	}
}
