/*
 * Holds display-name strings for tree techniques and inherits whatever GraphConstants declares.
 */
package simpletree.basics;

import simpletree.util.GraphConstants;

public interface SimpleTreeConstants extends GraphConstants {

	public final String NJ = "Neighbor-Joinning";
	public final String SNJ = "Neighbor-Joinning";
	public final String MST = "Minimum Spanning Tree";
	public final String HCT = "Hiearchical Cluster Tree";

}
