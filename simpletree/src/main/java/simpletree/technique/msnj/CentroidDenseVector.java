package simpletree.technique.msnj;

import simpletree.matrix.dense.DenseVector;

/**
 * The class CentroidDenseVector.
 * It is used to implement centroid in Neighbor Joining algorithm
 */
public class CentroidDenseVector extends DenseVector implements Comparable {
	/**
	 * Constructor with parameters.
	 * @param pValues
	 */
	public CentroidDenseVector(float[] pValues) {
		super(pValues);
	}

	/**
	 * Constructor with parameters.
	 * @param pValues
	 * @param pId
	 */
	public CentroidDenseVector(float[] pValues, int pId) {
		super(pValues, pId);
	}

	/**
	 * Constructor with parameters.
	 * @param pValues
	 * @param pKlass
	 */
	public CentroidDenseVector(float[] pValues, float pKlass) {
		super(pValues, pKlass);
	}

	/**
	 * Constructor with parameters.
	 * @param pValues
	 * @param pId
	 * @param pKlass
	 */
	public CentroidDenseVector(float[] pValues, int pId, float pKlass) {
		super(pValues, pId, pKlass);
	}
	
	/**
	 * Compares this object with the specified object for order.  Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object.
	 *
	 * @param other the Object to be compared.
	 *
	 * @return a negative integer, zero, or a positive integer
	 * as this object is less than, equal to, or greater than
	 * the specified object.
	 *
	 * @throws ClassCastException if the specified object's type prevents it
	 * from being compared to this Object.
	 */
	@Override
	public int compareTo(Object other) {
		// Orders by class value only. Vectors with equal class compare as 0 whatever their values,
		// and a NaN class compares as 0 to everything. Any argument that is not a
		// CentroidDenseVector throws ClassCastException.
		if (klass < ((CentroidDenseVector) other).klass) {
			return -1;
		} else if (klass > ((CentroidDenseVector) other).klass) {
			return 1;
		} else {
			return 0;
		}
	}
}
