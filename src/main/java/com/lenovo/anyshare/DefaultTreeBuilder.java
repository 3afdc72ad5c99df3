package com.lenovo.anyshare;

import android.accounts.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree of ContentStore nodes: open pushes a node, close completes it, attaches it to its
 * parent and pops.
 */
public class DefaultTreeBuilder implements TreeBuilder {

    private final List stack = new ArrayList();
    private final List<TreeListener> listeners = new ArrayList<TreeListener>();
    private ContentStore current;
    private final int flags;
    private final Account account;

    public DefaultTreeBuilder() {
        // Delegates with no account; the ssoid argument is ignored by the other constructor.
        this(-1073741824, null, null);
    }

    @Deprecated
    public DefaultTreeBuilder(int flags, Account account, String ssoid) {
        this.flags = flags;
        this.account = account;
    }

    @Override
    public void begin() {
        for (TreeListener listener : listeners)
            listener.onBegin();
    }

    @Override
    public void add(final Token token) {
        // Requires a prior open; with no open node current is null.
        current.append(token);
    }

    public void addListener(final TreeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void finish() {
        for (TreeListener listener : listeners)
            listener.onFinish();
    }

    public void reset() {
        current = null;
        stack.clear();
    }

    @Override
    public void open() {
        current = new ContentStore(flags, account);
        stack.add(current);
    }

    @Override
    public void close() {
        // Listeners see the node after complete but before it is attached to its parent.
        current.complete();
        for (TreeListener listener : listeners)
            listener.onNodeClosed(current);
        int size = stack.size();
        if (size > 1) {
            ContentStore parent = (ContentStore) stack.get(size - 2);
            parent.addChild(current);
            current = parent;
        } else {
            // Closing the root leaves no current node, so add fails until the next open.
            current = null;
        }
        stack.remove(size - 1);
    }

}
