/*
 * Interior node of the path tree, creating child nodes by name on demand under the same
 * PathNode.class lock that the tree's static lookups hold.
 */
package com.lenovo.anyshare;

class DirectoryNode extends PathNode {

	WeakValueMap children;

	DirectoryNode(DirectoryNode parent, String name) {
		super(parent, name);
	}

	public DirectoryNode getOrCreateDirectory(String name) {
		synchronized (PathNode.class) {
			DirectoryNode child = null;
			// The child map is created lazily, on the first lookup.
			if (children == null) {
				children = new WeakValueMap();
			}
			PathNode node = (PathNode) children.get(name);
			if (node != null) {
				// A name already bound to a leaf cannot be reused as a directory; the mirror check
				// in getOrCreateLeaf rejects the reverse.
				Preconditions.checkArgument(node instanceof DirectoryNode);
				child = (DirectoryNode) node;
			}
			if (child == null) {
				child = new DirectoryNode(this, name);
				children.put(name, child);
			}
			Preconditions.checkNotNull(child);
			return child;
		}
	}

	public LeafNode getOrCreateLeaf(String name) {
		synchronized (PathNode.class) {
			LeafNode node = null;
			if (children == null) {
				children = new WeakValueMap();
			}
			PathNode item = (PathNode) children.get(name);
			if (item != null) {
				Preconditions.checkArgument(item instanceof LeafNode);
				node = (LeafNode) item;
			}
			if (node == null) {
				node = new LeafNode(this, name);
				children.put(name, node);
			}
			Preconditions.checkNotNull(node);
			return node;
		}
	}

}
