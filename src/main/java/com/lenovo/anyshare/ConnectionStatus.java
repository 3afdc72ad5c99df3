/*
 * Role reported to status callbacks; toString returns each constant's lowercase label, such as
 * "client".
 */
package com.lenovo.anyshare;

public enum ConnectionStatus {
    IDLE("idle"), CLIENT("client"), SERVER("server") ;

    private final String label;
    ConnectionStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
