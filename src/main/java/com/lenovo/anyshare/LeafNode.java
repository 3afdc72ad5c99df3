/*
 * Path-tree end node; PathNode.setValue accepts only MediaItem values on leaves.
 */
package com.lenovo.anyshare;

class LeafNode extends PathNode {

	LeafNode(DirectoryNode parent, String name) {
		super(parent, name);
	}

}
