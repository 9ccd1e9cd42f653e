package sed2011;

import clust.FlickrClustering;

import eval.Evaluator;
import eval.PerformanceMetric;

/**
 * Use this class to execute the code that creates your submissions at any time
 */
public class SubmissionTester {
    
    /**
     * Filenames for the two implemented methods
     **/
    protected static final String BASELINE_SOCCER_TAG_MODEL = "soccer_baseline.txt";
    protected static final String EXTENDED_SOCCER_TAG_MODEL = "soccer_extended.txt";
    protected static final String PARADISO_BASELINE = "paradiso_baseline.txt";
    protected static final String PARCDELFORUM_BASELINE = "parcdelforum_baseline.txt";
    /**
     * The extended place models have no suffix, unlike the baseline ones. All model names are
     * resolved against Config.getTagModelDirectory().
     */
    protected static final String PARADISO_EXTENDED = "paradiso.txt";
    protected static final String PARCDELFORUM_EXTENDED = "parcdelforum.txt";

    /**
     * Method that will be executed after running this class
     * @param args 
     */
    public static void main(String[] args) {
        // Only Challenge 2 Run 1 is produced per launch. Call another evaluate method here to
        // create a different submission. Each run writes its own result file, so runs can be made
        // one at a time.
        evaluateChallenge2Run1();

    }
    
    /**
     * Challenge 1 - Run 1
     * Baseline content-only run, short tag model 
     */
    public static void evaluateChallenge1Run1(){
        // Runs 1 and 5 share the flag and TAG clustering and differ only in the tag model file, so
        // comparing them isolates the effect of the model.
        printPreamble(1,1);
        SubmissionCreator runner = new Challenge1Runs(
                Config.getTagModelDirectory() + BASELINE_SOCCER_TAG_MODEL,
                true,
                FlickrClustering.ClusteringType.TAG
        );
        evaluate(runner, 1, 1);
        System.out.println();
    }
    
    /**
     * Challenge 1 - Run 2
     * Extended content-only run, long tag model 
     */    
    public static void evaluateChallenge1Run2(){
        printPreamble(1,2);
        // Runs 2, 3 and 4 share the extended model and the false flag and differ only in
        // clustering type: NONE, TAG and VISUAL.
        SubmissionCreator runner = new Challenge1Runs(
                Config.getTagModelDirectory() + EXTENDED_SOCCER_TAG_MODEL,
                false,
                FlickrClustering.ClusteringType.NONE
        );
        evaluate(runner, 1, 2);
        System.out.println();
    }
    
    /**
     * Challenge 1 - Run 3
     * Extended content-only run, long tag model 
     */ 
    public static void evaluateChallenge1Run3(){
        printPreamble(1,3);
        SubmissionCreator runner = new Challenge1Runs(
                Config.getTagModelDirectory() + EXTENDED_SOCCER_TAG_MODEL,
                false,
                FlickrClustering.ClusteringType.TAG
        );
        evaluate(runner, 1, 3);
        System.out.println();
    }
    
    /**
     * Challenge 1 - Run 4
     * Extended content-only run, long tag model 
     */ 
    public static void evaluateChallenge1Run4(){
        printPreamble(1,4);
        SubmissionCreator runner = new Challenge1Runs(
                Config.getTagModelDirectory() + EXTENDED_SOCCER_TAG_MODEL,
                false,
                FlickrClustering.ClusteringType.VISUAL
        );
        evaluate(runner, 1, 4);
        System.out.println();
    }
    
    /**
     * Challenge 1 - Run 5
     * Extended content-only run, long tag model 
     */ 
    public static void evaluateChallenge1Run5(){
        printPreamble(1,5);
        // Runs 3 and 5 differ only in the boolean flag.
        SubmissionCreator runner = new Challenge1Runs(
                Config.getTagModelDirectory() + EXTENDED_SOCCER_TAG_MODEL,
                true,
                FlickrClustering.ClusteringType.TAG
        );
        evaluate(runner, 1, 5);
        System.out.println();
    }
    
    /**
     * Challenge 2 - Run 1
     * Baseline tag models, no clustering 
     */
    public static void evaluateChallenge2Run1(){
        printPreamble(2,1);
        SubmissionCreator runner = new Challenge2Runs(
                Config.getTagModelDirectory() + PARADISO_BASELINE,
                Config.getTagModelDirectory() + PARCDELFORUM_BASELINE,
                FlickrClustering.ClusteringType.NONE
        );
        evaluate(runner, 2, 1); 
        System.out.println();
    }
    
    /**
     * Challenge 2 - Run 2
     * Baseline tag models, tag clustering 
     */
    public static void evaluateChallenge2Run2(){
        printPreamble(2,2);
        SubmissionCreator runner = new Challenge2Runs(
                Config.getTagModelDirectory() + PARADISO_BASELINE,
                Config.getTagModelDirectory() + PARCDELFORUM_BASELINE,
                FlickrClustering.ClusteringType.TAG
        );
        evaluate(runner, 2, 2);
        System.out.println();
    }
    
    /**
     * Challenge 2 - Run 3
     * Baseline tag models, visual clustering 
     */
    public static void evaluateChallenge2Run3(){
        printPreamble(2,3);
        SubmissionCreator runner = new Challenge2Runs(
                Config.getTagModelDirectory() + PARADISO_BASELINE,
                Config.getTagModelDirectory() + PARCDELFORUM_BASELINE,
                FlickrClustering.ClusteringType.VISUAL
        );
        evaluate(runner, 2, 3);
        System.out.println();
    }
    
    /**
     * Challenge 2 - Run 4
     * Baseline tag models, hybrid clustering 
     */
    public static void evaluateChallenge2Run4(){
        printPreamble(2,4);
        SubmissionCreator runner = new Challenge2Runs(
                Config.getTagModelDirectory() + PARADISO_BASELINE,
                Config.getTagModelDirectory() + PARCDELFORUM_BASELINE,
                FlickrClustering.ClusteringType.HYBRID
        );
        evaluate(runner, 2, 4);
        System.out.println();
    }
    
    /**
     * Challenge 2 - Run 5
     * Extended tag models, hybrid clustering 
     */
    public static void evaluateChallenge2Run5(){
        printPreamble(2,5);
        // Runs 4 and 5 both use HYBRID clustering and differ only in the two place models,
        // baseline or extended.
        SubmissionCreator runner = new Challenge2Runs(
                Config.getTagModelDirectory() + PARADISO_EXTENDED,
                Config.getTagModelDirectory() + PARCDELFORUM_EXTENDED,
                FlickrClustering.ClusteringType.HYBRID
        );
        evaluate(runner, 2, 5);
        System.out.println();
    }
    
    /**
     * Evaluate the NMI of the given submission and challenge, with the ground truth data
     * @param runner
     * @param challengeNr
     * @param runNr 
     */
    protected static void evaluate(SubmissionCreator runner, int challengeNr, int runNr){              
                
        // The file name depends only on challenge and run number, so repeating a run overwrites
        // its earlier submission.
        String resultFile = generateResultFilename(challengeNr, runNr);
        // The runner must write resultFile before the evaluator reads it below. Reversing these
        // steps would score a stale or missing file.
        runner.run(
                Config.getFlickrMetadataFile(),
                resultFile);
        PerformanceMetric.EvaluationMeasures result = null;
        
        // Any challengeNr other than 1 is scored against the Challenge 2 ground truth.
        if(challengeNr == 1)
            result = Evaluator.evaluate(Config.getGroundTruthFile(Evaluator.Challenge.C1), resultFile);
        else
            result = Evaluator.evaluate(Config.getGroundTruthFile(Evaluator.Challenge.C2), resultFile);

        // Prints NMI, then precision, recall and F-measure from the IR metric, one tab-separated
        // label per line.
        System.out.println("NMI:\t" + result.getNMI());
        System.out.println("P:\t" + result.getIrMetric().precision);
        System.out.println("R:\t" + result.getIrMetric().recall);
        System.out.println("F-m:\t" + result.getIrMetric().getFMeasure());
    }
    
    /**
     * Returns a file name to store the results of your algorithm
     * @param challengeNr
     * @param runNr
     * @return 
     */
    protected static String generateResultFilename(int challengeNr, int runNr){
        // Example: challenge 2, run 3 gives the eval directory, then the C2 prefix, then "3.csv".
        // Any challengeNr other than 1 takes the C2 prefix.
        if(challengeNr == 1)
            return Config.getEvalDirectory() + Config.getChallengeFilePrefix(Evaluator.Challenge.C1) + runNr + ".csv";
        else
            return Config.getEvalDirectory() + Config.getChallengeFilePrefix(Evaluator.Challenge.C2) + runNr + ".csv";
    }
    
    protected static void printPreamble(int challengeNr, int runNr){
        System.out.println("MEDIAEVAL: Challenge " + challengeNr + " / Run " + runNr);
        System.out.println("******************************");
    }

}
