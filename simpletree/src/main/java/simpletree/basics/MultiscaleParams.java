/*
 * Bundles the settings for a multiscale run: a promotion switch, the PackageNJ algorithm type, the
 * dissimilarity type and a maximum id. All four are set by the constructor, and each also has a
 * setter. The object is therefore mutable, and every holder of a reference sees a change.
 */
package simpletree.basics;

import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.technique.packagenj.PackageNJ;

public class MultiscaleParams {

	private boolean promotion;

	private PackageNJ.NJAlgorithmType type;

	private DissimilarityFactory.DissimilarityType dissType;

	private int maxId;

	public MultiscaleParams(boolean promotion, PackageNJ.NJAlgorithmType type, DissimilarityFactory.DissimilarityType dissType,
			int maxId) {
		this.promotion = promotion;
		this.type = type;
		this.dissType = dissType;
		this.maxId = maxId;
	}

	public boolean isPromotion() {
		return promotion;
	}

	public void setPromotion(boolean promotion) {
		this.promotion = promotion;
	}

	public PackageNJ.NJAlgorithmType getType() {
		return type;
	}

	public void setType(PackageNJ.NJAlgorithmType type) {
		this.type = type;
	}

	public DissimilarityFactory.DissimilarityType getDissType() {
		return dissType;
	}

	public void setDissType(DissimilarityFactory.DissimilarityType dissType) {
		this.dissType = dissType;
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}
}
