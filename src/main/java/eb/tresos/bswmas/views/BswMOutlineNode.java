package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.IdentifiableElement;

/**
 * Tree node that pairs a model element with its parent node. A null parent marks a top-level node.
 */
public class BswMOutlineNode {
	
	/**
	 * The IdentifiableElement is the navigation node in the model for the node
	 */
	private IdentifiableElement object;
	
	/**
	 * The BswMOutlineNode is the parent item in the representation formation of the tree view
	 */
	private BswMOutlineNode parent;
	
	public BswMOutlineNode(IdentifiableElement object, BswMOutlineNode parent) {
		this.object = object;
		this.parent = parent;
	}
	
	public static BswMOutlineNode[] createFromArray(Object[] arr){
		return createFromArray(arr, null);
	}
	
	/**
	 * A null array gives null, not an empty array. Every entry must be an IdentifiableElement, or
	 * the cast throws ClassCastException.
	 */
	public static BswMOutlineNode[] createFromArray(Object[] arr, BswMOutlineNode parent){
		if(arr == null){
			return null;
		} 
		BswMOutlineNode[] nodeArray = new BswMOutlineNode[arr.length];
		for (int i=0;i<arr.length;i++){
			nodeArray[i] = new BswMOutlineNode((IdentifiableElement)arr[i],parent);
		}
		return nodeArray;
	}
	
	public BswMOutlineNode getParent(){
		return parent;
	}

	public IdentifiableElement getObject(){
		return object;
	}
	
	/**
	 * True only at the third level: a top node and its children are never leaves, but their
	 * grandchildren always are.
	 */
	public boolean isLeaf(){
		if (parent != null && parent.getParent() != null && parent.getParent().getParent() == null) {
			return true;
		}else{
			return false;
		}
	}
}
