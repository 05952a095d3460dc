/*
 * Supplies fixed strings for .stree supertree files: a display description, a property key and the
 * extension without its dot.
 */
package simpletree.util.filter;

public class StreeFilter extends AbstractFilter {
	
	@Override
	public String getDescription() {
		return "SuperTree File (*.stree)";
	}

	@Override
	public String getProperty() {
		return "STREE.DIR";
	}
	
	@Override
	public String getFileExtension() {
		return "stree";
	}

}
