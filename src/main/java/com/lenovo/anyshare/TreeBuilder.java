package com.lenovo.anyshare;

/**
 * Calls must pair open and close around add.
 */
public interface TreeBuilder {
    void begin();
    void add(Token token);
    void open();
    void close();
    void finish();
}
