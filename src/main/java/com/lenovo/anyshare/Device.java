/*
 * Mutable holder for a local or remote device: its id, display name, icon number and an optional
 * IP address. Every field can be changed after construction, and setNameAndIcon updates the name
 * and the icon in one call.
 */
package com.lenovo.anyshare;

public class Device {
    /**
     * Stays null unless setIp is called, and toString leaves it out then.
     */
    private String ip;
    private String id;
    private String name;
    private int icon;

    public Device() {
    }

    public Device(String id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameAndIcon(String name, int icon) {
        setName(name);
        setIcon(icon);
    }

    public int getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder()
                .append("Device [id = ")
                .append(id)
                .append(", icon = ")
                .append(icon)
                .append(", name = ")
                .append(name);
        // Only an IP that was set is printed, e.g. "Device [id = x, icon = 2, name = y]" when none
        // was set.
        if (ip != null) {
            s.append(", ip = ")
                    .append(ip);
        }
        s.append("]");
        return s.toString();
    }
}
