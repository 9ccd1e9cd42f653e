/*
 * Finds the distance between two Geo positions by iterating on the longitude difference on the
 * auxiliary sphere until it settles, then correcting the arc length with a series in u squared.
 * The single static method keeps no state between calls.
 */
package geo;

/**
 * Distances on the WGS-84 ellipsoid.
 */
public class GeodesicDistanceCalculator {
	
	/**
	 * Semi-major axis, semi-minor axis, both in metres, and flattening; B equals A times (1 - F)
	 * to the precision given.
	 */
	private static final double A = 6378137.0;
	private static final double B = 6356752.314245;
	private static final double F = 1 / 298.257223563;
	
	/**
	 * The distance in metres between two positions, by Vincenty's inverse formula. Gives 0 for the
	 * same point and NaN for nearly antipodal points, where the formula does not converge.
	 */
	public static double distVincenty(Geo geo1, Geo geo2) {
		double L = Math.toRadians(geo2.getLongitude() - geo1.getLongitude());
		// Reduced latitudes: each latitude's tangent is shrunk by (1 - F) to place it on the
		// auxiliary sphere.
		double U1 = Math.atan((1 - F) * Math.tan(Math.toRadians(geo1.getLatitude())));
		double U2 = Math.atan((1 - F) * Math.tan(Math.toRadians(geo2.getLatitude())));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
		
		double lambda = L, lambdaP;
		double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		// Caps the loop at 100 passes. Because of the short-circuit pre-decrement, iterations
		// reaches 0 only when the cap ends the loop, never after convergence.
		int iterations = 100;
		do {
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0) {
				return 0; // the same point
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// on the equator cosSqAlpha is 0
			cos2SigmaM = (cosSqAlpha != 0) ? cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha : 0;
			double C = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha));
			lambdaP = lambda;
			lambda = L + (1 - C) * F * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterations > 0);
		
		if (iterations == 0) {
			return Double.NaN;
		}
		
		// u squared scales the second eccentricity squared by cos squared alpha; bigA and bigB are
		// the series coefficients of the arc-length correction.
		double uSq = cosSqAlpha * (A * A - B * B) / (B * B);
		double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		
		return B * bigA * (sigma - deltaSigma);
	}
}
