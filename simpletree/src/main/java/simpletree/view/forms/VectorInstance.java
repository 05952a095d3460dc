/*
 * Gives AbstractInstance a concrete subclass that adds no state, only passing the id through.
 */
package simpletree.view.forms;

import simpletree.model.AbstractInstance;

class VectorInstance extends AbstractInstance {

	public VectorInstance(int id){
		super(id);
	}
	
	
}
