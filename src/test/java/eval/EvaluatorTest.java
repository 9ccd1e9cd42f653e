package eval;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import sed2011.TestData;

/**
 * The scores of a result file against a ground truth.
 */
public class EvaluatorTest {
	
	private static void assertScores(PerformanceMetric.EvaluationMeasures measures, double nmi, double precision, double recall, double fMeasure) {
		assertEquals(nmi, measures.getNMI(), 1e-4);
		assertEquals(precision, measures.getIrMetric().precision, 1e-9);
		assertEquals(recall, measures.getIrMetric().recall, 1e-9);
		assertEquals(fMeasure, measures.getIrMetric().getFMeasure(), 1e-9);
	}
	
	@Test
	public void scoresAResultFileAgainstTheGroundTruth() throws Exception {
		new File("eval").mkdirs();
		TestData.write("eval/truth.txt", "1,2,3", "4,5");
		TestData.write("eval/equal.txt", "4,5", "", "1,2,3");
		assertScores(Evaluator.evaluate("eval/truth.txt", "eval/equal.txt"), 1, 1, 1, 1);
		// a file that cannot be read holds no events
		assertScores(Evaluator.evaluate("eval/truth.txt", "eval/missing.txt"), 0, 0, 0, 0);
	}
	
	@Test
	public void handWorkedCase() throws Exception {
		new File("eval").mkdirs();
		TestData.write("eval/truth.txt", "1,2,3", "4,5");
		// photo 5 is missing: it stands in a 'no event' group of its own
		TestData.write("eval/result.txt", "1,2", "3,4");
		// P: (2 + 1) / 4; R: (2 + 1) / 5; F: 2PR / (P + R) = 2/3
		// pairs (truth, result): (A,X) 2, (A,Y) 1, (B,Y) 1, (B,none) 1 of 5
		// H(truth) = 0.67301, H(result) = 1.05492, I = 0.39575, NMI = I / sqrt(H H) = 0.46968
		assertScores(Evaluator.evaluate("eval/truth.txt", "eval/result.txt"), 0.46968, 0.75, 0.6, 2 / 3.0);
	}
}
