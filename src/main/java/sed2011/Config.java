/*
 * Resolves file paths and naming settings for the pipeline from a properties file under the data
 * directory, falling back to a built-in default whenever a key is absent. The properties are
 * loaded once, in the static initializer, when the class is first used. If that file cannot be
 * read, the stack trace is printed and every getter returns its default. Directory values are used
 * as plain string prefixes: callers such as Challenge2Runs append a file name directly, so a
 * directory set in the properties file must end with a separator.
 */
package sed2011;

import eval.Evaluator.Challenge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Config {
	
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	protected static final String MEVAL_ROOT = "data" + File.separator;
	
	private static final String PROPERTIES_FILE = MEVAL_ROOT + "config.properties";
	/**
	 * Shared by every getter. It stays empty when loading fails, and each lookup then yields null.
	 */
	private static final Properties PROPERTIES = new Properties();
	static {
		try {
			FileInputStream in = new FileInputStream(PROPERTIES_FILE);
			PROPERTIES.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// XML file containing flickr image metadata
	private static final String MEVAL_DISTRIBUTED_XML_METADATA_FILE = MEVAL_ROOT + File.separator + "flickrMetadata_v5.xml";
	/**
	 * Each *_PNAME constant is the property key that overrides the default in the constant just
	 * above it.
	 */
	private static final String MEVAL_DISTRIBUTED_XML_METADATA_FILE_PNAME = "flickr_metadata_file";
	
	// directory with the tag model files
	private static final String MEVAL_TAG_MODEL_DIR = MEVAL_ROOT + File.separator + "tag_models" + File.separator;
	private static final String MEVAL_TAG_MODEL_DIR_PNAME = "tag_model_dir";
	
	// name of the soccer tag model file
	private static final String SOCCER_TAG_MODEL = "soccer_baseline.txt";
	private static final String SOCCER_TAG_MODEL_PNAME = "soccer_tag_model";
	
	// name of the paradiso venue tag model file
	private static final String PARADISO_TAG_MODEL = "paradiso.txt";
	private static final String PARADISO_TAG_MODEL_PNAME = "paradiso_tag_model";
	
	// name of the parc del forum venue tag model file
	private static final String PARCDELFORUM_TAG_MODEL = "parcdelforum.txt";
	/**
	 * The property file must use this key text exactly as written, which differs from the spelling
	 * of the constant name.
	 */
	private static final String PARCDELFORUM_TAG_MODEL_PNAME = "parcedelforum_tag_model";
	
	private static final String MEVAL_VISUAL_DIR = MEVAL_ROOT + File.separator + "visual" + File.separator;
	private static final String MEVAL_VISUAL_DIR_PNAME = "visual_dir";
	
	private static final String SIFT_FEATURES_FILE = "all_FlickrSIFT.bow";
	private static final String SIFT_FEATURES_FILE_PNAME = "sift_file";
	
	// evaluation directory
	private static final String MEVAL_EVAL_DIR = MEVAL_ROOT + "eval" + File.separator;
	private static final String MEVAL_EVAL_DIR_PNAME = "eval_dir";
	
	// ground truth files
	private static String CHALLENGE1_GROUNDTRUTH_FILE = "sed_task1_groundtruth.txt";
	private static String CHALLENGE1_GROUNDTRUTH_FILE_PNAME = "groundtruth_c1";
	
	private static String CHALLENGE2_GROUNDTRUTH_FILE = "sed_task2_groundtruth.txt";
	private static String CHALLENGE2_GROUNDTRUTH_FILE_PNAME = "groundtruth_c2";
	
	private static final String ORGANIZATION = "CERTH-ITI2011";
	private static final String ORGANIZATION_PNAME = "organization";
	
	/**
	 * Every getter follows the same pattern: a configured value wins, and only a missing key falls
	 * back to the default. An empty value in the file is still returned as is.
	 */
	public static String getFlickrMetadataFile() {
		String xmlFilename = PROPERTIES.getProperty(MEVAL_DISTRIBUTED_XML_METADATA_FILE_PNAME);
		if (xmlFilename == null) {
			xmlFilename = MEVAL_DISTRIBUTED_XML_METADATA_FILE;
		}
		return xmlFilename;
	}
	
	/**
	 * The default ends with a separator because the result is concatenated with a model file name
	 * such as the one from getParadisoTagModel.
	 */
	public static String getTagModelDirectory() {
		String tagDirectory = PROPERTIES.getProperty(MEVAL_TAG_MODEL_DIR_PNAME);
		if (tagDirectory == null) {
			tagDirectory = MEVAL_TAG_MODEL_DIR;
		}
		return tagDirectory;
	}
	
	public static String getSoccerTagModel() {
		String soccerTagModel = PROPERTIES.getProperty(SOCCER_TAG_MODEL_PNAME);
		if (soccerTagModel == null) {
			soccerTagModel = SOCCER_TAG_MODEL;
		}
		return soccerTagModel;
	}
	
	public static String getParadisoTagModel() {
		String paradisoTagModel = PROPERTIES.getProperty(PARADISO_TAG_MODEL_PNAME);
		if (paradisoTagModel == null) {
			paradisoTagModel = PARADISO_TAG_MODEL;
		}
		return paradisoTagModel;
	}
	
	public static String getParcDelForumTagModel() {
		String parcdelforumTagModel = PROPERTIES.getProperty(PARCDELFORUM_TAG_MODEL_PNAME);
		if (parcdelforumTagModel == null) {
			parcdelforumTagModel = PARCDELFORUM_TAG_MODEL;
		}
		return parcdelforumTagModel;
	}
	
	public static String getVisualDirectory() {
		String visualDirectory = PROPERTIES.getProperty(MEVAL_VISUAL_DIR_PNAME);
		if (visualDirectory == null) {
			visualDirectory = MEVAL_VISUAL_DIR;
		}
		return visualDirectory;
	}
	
	public final static String getSiftFile() {
		String siftFile = PROPERTIES.getProperty(SIFT_FEATURES_FILE_PNAME);
		if (siftFile == null) {
			siftFile = SIFT_FEATURES_FILE;
		}
		return siftFile;
	}
	
	public static String getEvalDirectory() {
		String evalDirectory = PROPERTIES.getProperty(MEVAL_EVAL_DIR_PNAME);
		if (evalDirectory == null) {
			evalDirectory = MEVAL_EVAL_DIR;
		}
		return evalDirectory;
	}
	
	/**
	 * Joins the evaluation directory and the ground-truth file name for the challenge. It returns
	 * null for any challenge other than C1 and C2, so callers passing another value get no path.
	 */
	public static String getGroundTruthFile(Challenge challenge) {
		String evalDir = getEvalDirectory();
		if (Challenge.C1.equals(challenge)) {
			String groundtruthChallenge1 = PROPERTIES.getProperty(CHALLENGE1_GROUNDTRUTH_FILE_PNAME);
			if (groundtruthChallenge1 == null) {
				groundtruthChallenge1 = CHALLENGE1_GROUNDTRUTH_FILE;
			}
			return evalDir + groundtruthChallenge1;
		} else if (Challenge.C2.equals(challenge)) {
			String groundtruthChallenge2 = PROPERTIES.getProperty(CHALLENGE2_GROUNDTRUTH_FILE_PNAME);
			if (groundtruthChallenge2 == null) {
				groundtruthChallenge2 = CHALLENGE2_GROUNDTRUTH_FILE;
			}
			return evalDir + groundtruthChallenge2;
		}
		return null;
	}
	
	/**
	 * Builds the submission file-name prefix. For example, with organization "X" and a challenge
	 * whose toString gives "C2", the result is "SED_C2_X_", ready for a suffix to be appended.
	 */
	public static String getChallengeFilePrefix(Challenge challenge) {
		String organization = PROPERTIES.getProperty(ORGANIZATION_PNAME);
		if (organization == null) {
			organization = ORGANIZATION;
		}
		return "SED_" + challenge.toString() + "_" + organization + "_";
	}
	
}
