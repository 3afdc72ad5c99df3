/*
 * Keeps a process-wide tree of named nodes rooted at a static root, mapping slash-separated paths
 * to nodes that weakly refer to content objects. The static lookups split a path into segments,
 * then walk from the root, creating directory nodes as needed and, for leaves, a leaf at the last
 * segment. Every read or change of the tree runs under the PathNode.class lock.
 */
package com.lenovo.anyshare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PathNode {
	private final DirectoryNode parent;

	private final String name;

	/**
	 * Weak, so a node never keeps its ContentObject alive; getValue returns null once it is
	 * collected.
	 */
	private WeakReference valueRef;

	private static DirectoryNode rootNode = new DirectoryNode(null, "ROOT");

	PathNode(DirectoryNode parent, String name) {
		Preconditions.checkNotNull((Object) name);
		this.parent = parent;
		this.name = name;
	}

	public static PathNode getNodeByPath(String path) {
		Preconditions.checkNotNull((Object) path);
		synchronized (PathNode.class) {
			String[] segs = splitPath(path);
			DirectoryNode node;
			// An empty path, or just "/", has no segments and resolves to the root.
			if (segs.length == 0) {
				node = rootNode;
			} else {
				node = rootNode;
				for (int i = 0; i < segs.length - 1; i++) {
					node = node.getOrCreateDirectory(segs[i]);
				}
				node = node.getOrCreateDirectory(segs[segs.length - 1]);
				Preconditions.checkNotNull(node);
			}
			return node;
		}
	}

	public static PathNode getLeafByPath(String path) {
		Preconditions.checkNotNull((Object) path);
		synchronized (PathNode.class) {
			String[] segs = splitPath(path);
			// A leaf needs at least one segment, so "" or "/" fails here.
			Preconditions.checkArgument(segs.length > 0);
			DirectoryNode node = rootNode;
			for (int i = 0; i < segs.length - 1; i++) {
				node = node.getOrCreateDirectory(segs[i]);
			}
			LeafNode leaf = node.getOrCreateLeaf(segs[segs.length - 1]);
			Preconditions.checkNotNull(leaf);
			return leaf;
		}
	}

	private String[] getPathSegments() {
		synchronized (PathNode.class) {
			PathNode node = this;
			int size = 0;
			while (node != rootNode) {
				node = node.parent;
				size++;
			}
			String[] segs = new String[size];
			node = this;
			// The second pass fills the array from the end, so the segment nearest the root comes
			// first.
			while (node != rootNode) {
				size--;
				segs[size] = node.name;
				node = node.parent;
			}
			return segs;
		}
	}

	private static String[] splitPath(String path) {
		String[] segs;
		int len = path.length();
		if (len == 0) {
			segs = new String[0];
		} else {
			if (path.charAt(0) != '/') {
				throw new RuntimeException("malformed path:" + path);
			}
			ArrayList list = new ArrayList();
			int pos = 1;
			while (pos < len) {
				int p = pos;
				// Slashes inside braces do not split: "/file/{/sdcard}" yields "file" and
				// "{/sdcard}".
				int braceLevel = 0;
				while (p < len) {
					char ch = path.charAt(p);
					if (ch == '{') {
						braceLevel++;
					} else if (ch == '}') {
						braceLevel--;
					} else if (braceLevel == 0 && ch == '/') {
						break;
					}
					p++;
				}
				// Any nonzero level fails, including a stray "}" that drives the level negative.
				if (braceLevel != 0) {
					throw new RuntimeException("unbalanced brace in path:" + path);
				}
				// A trailing slash adds no empty segment ("/a/" gives just "a"), but "/a//b" gives
				// an empty middle segment.
				list.add(path.substring(pos, p));
				pos = p + 1;
			}
			segs = new String[list.size()];
			list.toArray(segs);
		}
		return segs;
	}

	public ContentObject getValue() {
		synchronized (PathNode.class) {
			return valueRef == null ? null : (ContentObject) valueRef.get();
		}
	}

	public void setValue(ContentObject item) {
		synchronized (PathNode.class) {
			Preconditions.checkArgument((item instanceof MediaItem && this instanceof LeafNode)
					|| (item instanceof ContentContainer && this instanceof DirectoryNode));
			// A null item fails the instanceof check above before this call is reached.
			item.setPathNode(this);
			valueRef = new WeakReference(item);
		}
	}

	@Override
	public String toString() {
		synchronized (PathNode.class) {
			StringBuilder buf = new StringBuilder();
			String[] segs = getPathSegments();
			for (int i = 0; i < segs.length; i++) {
				buf.append("/").append(segs[i]);
			}
			return buf.toString();
		}
	}
}
