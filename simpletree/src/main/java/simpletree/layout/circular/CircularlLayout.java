package simpletree.layout.circular;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.layout.TreeLayout;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 *
 * @see Drawing Phylogenetic Trees. Extended Abstract by Christian Bachmaier, Ulrik Brandes, and Barbara Schlieper.
 *
 */
public class CircularlLayout implements TreeLayout {

	/**
	 * i counts leaves already placed and k is the total leaf count; both are reset at the start of
	 * each run.
	 */
	public int i;
	public int k;
	protected ArrayList<CircularNode> nodes;
	protected CircularNode root;
	
	/**
	 * Executes the algorithm and layout the nodes to the plane. Places the leaves on a circle evenly, with all edges of unit length.
	 * 
	 * @param tree the model of the phylogenetic tree
	 * @return the model with the positions of its instances.
	 */
	@Override
	public SimpleTreeModel execute(SimpleTreeModel tree) {
		
		// Without a selected connectivity or instances the model is returned unchanged.
		if (!init(tree)) {
			return tree;
		}
		
		i = 0;
		k = 0;
		for (CircularNode node : nodes) {
			// Every edge is set to unit length, so weights from the model have no effect here.
			node.distToParent = 1.0f;
			if (node.children.isEmpty()){
				k = k +1;
			}
		}
		// Must run before the preorder pass, which needs each node's c and its parent's final
		// position.
		postorderTraversal(this.root);  // setting some c values and the positions of external nodes. It calculates the values of positions for internal nodes. However it calculates these values with undefined positions and it is corrected in the preorderTraversal.
		preorderTraversal(this.root); // correct the positions of internal nodes.
		
		for (CircularNode node : nodes) {
			SimpleTreeInstance ti = tree.getInstanceById(node.id);
			if (ti != null) {
				ti.setX(node.x);
				ti.setY(node.y);
				// The circular layout reserves no wedge, so angles are set to zero.
				ti.reservedAngle = 0;
				ti.angleRightBorder = 0;
			}
		}
		
		return tree; 
	}
	
	/**
	 * Executes the algorithm and layout the nodes to the plane. Places the leaves on a circle evenly.
	 * 
	 * @param tree the node set of the phylogenetic tree
	 * @return the positions of the nodes, one row per node.
	 */
	@Override
	public AbstractMatrix execute(SimpleTree tree) {
		
		this.init(tree);
		i = 0;
		k = 0;
		for (CircularNode node : nodes) {
			// Edge weights are mapped to 1/(1+w), so a weight of 0 gives 1.0 and a weight of 3
			// gives 0.25.
			node.distToParent = 1.0f/(1.0f+node.distToParent);
			if (node.children.isEmpty()){
				k = k +1;
			}
		}
		this.postorderTraversal(this.root);  // setting some c values and the positions of external nodes. It calculates the values of positions for internal nodes. However it calculates these values with undefined positions and it is corrected in the preorderTraversal.

		// The root is pinned at the origin before the preorder pass.
		this.root.x = 0;
		this.root.y = 0;
		this.root.w = 2f*(float)Math.PI;
		this.root.t = 0;
		this.preorderTraversal(this.root); // correct the positions of internal nodes.
		
		DenseMatrix position = new DenseMatrix();
		int size = this.nodes.size();
		// for each node in the tree there is a CircularNode in the nodes list
		for (int i = 0; i < size; i++ ) {
			float vect[] = new float[2]; // store x and y
			// Rows follow the order of the nodes list, which matches the order of tree.getNode(i).
			vect[0] = nodes.get(i).x;
			vect[1] = nodes.get(i).y;
			ContentSimpleTree node = tree.getNode(i); // get the node with respective index.
			
			// obtain the vector of position and the node id
			DenseVector vector = new DenseVector(vect, node.getId(), 0f);			
			position.addRow(vector);			
		}
		return position; 
	}
	
	/**
	 * Initializes the nodes of the tree. This method should be called to initialize the attributes required to run the layout. 
	 * @param tree weighted phylogenetic tree with its nodes and root.
	 */
	protected void init(SimpleTree tree) {
		ArrayList<Edge> edges = tree.getEdges();
		int nrinstances = tree.getSize();
		
		nodes = new ArrayList<CircularNode>();
		for (int i = 0; i < nrinstances; i++) {
			int id = tree.getNode(i).getId();
			CircularNode node = new CircularNode(id);			
			nodes.add(node);
			// The node whose id equals the root id becomes the root; if none matches, root keeps
			// its earlier value.
			if (!(tree.getRootId() == id)) {
				// do nothing
			} else {
				root = node;
			}
		}

		// links the nodes from the tree edges
		// it stores the parent, children and distance to parent of each node
		for (Edge edge : edges) {
			// Edge ends must be known node ids; an unknown id gives null and the link throws.
			CircularNode parent = this.getNode(edge.getSource());
			CircularNode ch = this.getNode(edge.getTarget());
			ch.parent = parent;
			ch.distToParent = edge.getWeight();
			parent.children.add(ch);
		}
	}
	
	
	/**
	 * Initializes the nodes of the tree. This method should be called to initialize the attributes required to run the layout. 
	 * @param tree the model of the tree with its instances and root.
	 * @return false if the model has no selected connectivity or no instances.
	 */
	protected boolean init(SimpleTreeModel tree) {
		if (tree.getSelectedConnectivity() == null) 
			return false;
		
		ArrayList<Edge> edges = tree.getSelectedConnectivity().getEdges();
		ArrayList<AbstractInstance> instances = tree.getInstances(); // all instances as edges only have the node ids for source and target
		if (instances != null) {
			
			nodes = new ArrayList<CircularNode>();
			for (AbstractInstance instance : instances) {
				int id = instance.getId();
				CircularNode node = new CircularNode(id);			
				nodes.add(node);
				if (!(tree.getRoot() == id)) {
					// do nothing
				} else {
					root = node;
				}
			}
			// A root of -1 means none is set; the last instance is then taken as the root.
			if (tree.getRoot() == -1) {
				root = nodes.get(instances.size()-1);
			}

			// links the nodes from the tree edges
			// it stores the parent, children and distance to parent of each node
			for (Edge edge : edges) {
				CircularNode parent = this.getNode(edge.getSource());
				CircularNode ch = this.getNode(edge.getTarget());
				ch.parent = parent;
				ch.distToParent = edge.getWeight();
				parent.children.add(ch);
			}

		} else 
			return false;
		
		return true;
	}
	
	/**
	 * Recursively processes the node v and its children by traversing the induced tree order by level of processing. This traversal method setting some c values and the positions of external nodes. It calculates the values of positions for internal nodes. However it calculates these values with undefined positions and it is corrected in the preorderTraversal.
	 * @param v the root of the subtree.
	 */
	protected void postorderTraversal(CircularNode v) {

		for (CircularNode child : v.children) {
			this.postorderTraversal(child);
		}

		if (v.children.isEmpty()) {
			v.c = 0.0f;
			// Leaf number i of k is put on the unit circle at angle 2πi/k, e.g. leaf 1 of 4 sits
			// at (0, 1).
			v.x = (float) Math.cos(2.0d * Math.PI * i/k);
			v.y = (float) Math.sin(2.0d * Math.PI * i/k);
			i = i + 1;
		} else {
			float t;
			float se;
			v.s = 0.0f;
			if (v.parent != null)
				v.s = 1.0f/v.distToParent;
			for (CircularNode w : v.children) {
				// At the root each child adds its full 1/d; below it the weight is divided by the
				// child count.
				if (v == this.root) {
					v.s = v.s + 1.0f/w.distToParent;
				} else {
					v.s = v.s + 1.0f/((w.distToParent)*v.children.size());
				}
			}

			t = 0.0f;
			Point2D.Float weightedSum = new Point2D.Float(0.0f,0.0f);
			for (CircularNode w : v.children) {
				se = (v == this.root) ? 1.0f/w.distToParent : 1.0f/((w.distToParent)*v.children.size());
				t = t + ((se/v.s)*w.c);
				weightedSum.x = weightedSum.x + ((se/v.s)*w.x);
				weightedSum.y = weightedSum.y + ((se/v.s)*w.y);
			}
			if (v != this.root) {
				// c is this node's weight on its parent's position; the root keeps c unset, as it
				// has no parent.
				v.c = (1.0f/v.distToParent)/(v.s*(1.0f-t));
			}
			
			// The position is the weighted mean of the children divided by (1 − t); t must stay
			// below 1.
			v.x = weightedSum.x / (1.0f - t);
			v.y = weightedSum.y / (1.0f - t);
			
		}
	}
	/**
	 * Complete the layout of internal nodes by setting the descendents position with the value of c.
	 * @param v CircularNode
	 */
	private void preorderTraversal(CircularNode v) {
		
		// Children are fixed after their parent, so the parent's position is already final when it
		// is added.
		if (v != this.root) {
			CircularNode parent = v.parent;
			v.x = (v.c * parent.x) + v.x;
			v.y = (v.c * parent.y) + v.y;
		}

		for (CircularNode w : v.children) {
			this.preorderTraversal(w);
		}
	}
		
	/**
	 * Returns the node with the given id. 
	 * 
	 * @param id the id of the node.
	 * @return the node with that id, or null if there is none.
	 */
	protected CircularNode getNode(int id) {
		// Linear search, so linking all edges costs quadratic time in the node count.
		for (CircularNode node: nodes) {
			if (node.id == id){
				return node;
			}	
		}
		return null;
	}
	
	/**
	 * A node of the tree with the attributes used while computing the layout: its position, parent, children
	 * and distance to the parent. 
	 *
	 */
	public class CircularNode {
		
		public int id; // id of the node in the tree
		public float x, y; // coordinates of the node in the plane		
		public CircularNode parent;
		public float distToParent; // distance to parent
		public ArrayList<CircularNode> children = new ArrayList<CircularNode>();
		public int clusterSize = 0; // size of the cluster represented by a node.
		public float c; // used for the layout process
		public float s; // used for the layout process
		/**
		 * Angular fields only filled in the SimpleTree path here.
		 */
		public float w;
		public float t;
		
		/**
		 * Constructs a CircularNode representing a node with id from the phylogenetic tree. 
		 * @param id the id of the node in the phylogenetic tree.
		 */
		public CircularNode(int id) {
			this.id = id;
		}

			
		@Override
		public String toString(){
			return Integer.toString(this.id);
		}
	}
}
