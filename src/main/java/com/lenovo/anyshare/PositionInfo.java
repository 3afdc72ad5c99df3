package com.lenovo.anyshare;

/**
 * Where a row stands in its list: its position, and its depth and indent in a tree.
 */
public interface PositionInfo {
    int getPosition();

    int getDepth();

    int getIndent();
}
