package simpletree.io.tree;

import java.util.Stack;

public class NewickConversor {

	/**
	 * Parses a input string containing a tree in the <bold>Newick format</bold>.
	 * @param newickString the tree in the Newick format.
	 * @return the root of the tree.
	 */
	public static Node parse(String newickString) {
		// The stack holds the enclosing parents while a nested group is read; the outermost parent
		// is never pushed, so it stays the root.
		Stack<Node> nodeStack = new Stack<Node>();
		StringBuilder branchContent = new StringBuilder();
		Node parent = null;
		Node root = null;
		Node node = null;
		// Only declared here; levels are kept on the nodes themselves.
		int level = -1;

		for(int i = 0;i < newickString.length();i++) {

			switch(newickString.charAt(i)) {
			case '(': // new parent
				// The first '(' creates the root; each later one saves the current parent before
				// opening a child group.
				if(parent == null) {
					parent = new Node();
					root = parent;
					node = null;
				} else {
					nodeStack.push(parent);
					parent = new Node();
					node = null;
				}
				break;


			case ',': // new leaf node added to the current parent
				
				// A null node means the branch just read is a leaf; otherwise it is the group that
				// ')' just closed.
				if(node == null) {
					node = new Node();
				} else {
					// update level
					for(Node child : node.children) {
						// A group's level becomes one more than its highest child, e.g. children
						// at levels 0 and 2 give level 3.
						if(child.level >= node.level)
							node.level = child.level + 1;
					}
				}
				
				// Each branch must read "id:distance", e.g. "51:10.0" gives id 51 and distance
				// 10.0; a missing id or distance throws.
				String branchValues[] = branchContent.toString().split(":");
				node.id = Integer.valueOf(branchValues[0]);
				node.parent = parent;
				parent.children.add(node);
				// Distances sit in the parent, at the same index as the child in its children
				// list.
				parent.distance.add(Double.valueOf(branchValues[1]));

				branchContent = new StringBuilder();
				node = null;

				break;

			case ')': // close up the parent
				branchValues = branchContent.toString().split(":");
				if(node == null) {
					node = new Node();
				} else {
					// update level
					for(Node child : node.children) {
						if(child.level >= node.level)
							node.level = child.level + 1;
					}
				}
				
				node.id = Integer.valueOf(branchValues[0]);
				node.parent = parent;
				parent.children.add(node);
				parent.distance.add(Double.valueOf(branchValues[1]));

				branchContent = new StringBuilder();
				// The closed group becomes the pending node, so the label after ')' is given to it
				// by the next ',', ')' or ';'.
				node = parent;
				// The outermost ')' has nothing stacked, so parent stays on the root.
				if(!nodeStack.empty())
					parent = nodeStack.pop();

				break;

			// After the last ')' the node is the root; ';' only names it and sets its level.
			case ';': // update level of the root
				// A lone node with no '(' leaves no node here; the result is then null.
				if(node == null)
					break;
				branchValues = branchContent.toString().split(":");
				node.id = Integer.valueOf(branchValues[0]);

				if(node.children.size() > 0) {
					// update level
					for(Node child : node.children) {
						if(child.level >= node.level)
							node.level = child.level + 1;
					}
				}
				break;

			default:
				branchContent.append(newickString.charAt(i));
			}
		}

		// Null when the string holds no '('.
		return root;
	}

	/**
	 * Build the Newick string from a tree given its root.
	 *  D( A:1.5, B:2.5, C:3.5);
	 * @param root the root of the tree in the Newick format.
	 */
	public static String buildString(Node root) {		
		StringBuilder result = new StringBuilder();
		buildStringHelper(root, result);
		// The root is written last with a fixed distance of 0.0, as in "(A:1.5,B:2.5)D:0.0;".
		result.append(root.id);
		result.append(":");
		result.append(0.0);
		result.append(";");
		return result.toString();
	}

	/**
	 * Helper functions for converting a Node to a Newick conversion.
	 * @param root current Node.
	 * @param buffer the current string.
	 */
	private static void buildStringHelper(Node root, StringBuilder buffer) {
		buffer.append("(");
		for(int i = 0; i < root.children.size();i++) {
			Node child = root.children.get(i);
			// Leaves are written as bare "id:distance"; only nodes with children open a nested
			// group.
			if(child.children.size() > 0) {
				buildStringHelper(child, buffer);
			}
			buffer.append(child.id);
			buffer.append(":");
			// The distance is read from the parent's list at the child's index.
			buffer.append(root.distance.get(i));
			if(i < root.children.size()-1)
				buffer.append(",");
		}
		buffer.append(")");
	}
	
	public static void main(String args[]) {
		String newickTree = "((51:10.000000000000000,49:10.000000000000000)96:4.142135623730951,50:10.000000000000000,52:10.000000000000000)97:0.0;";
				
		Node root = NewickConversor.parse(newickTree);
		NewickConversor.buildString(root);
		
		System.out.println("END!");
	}
}
