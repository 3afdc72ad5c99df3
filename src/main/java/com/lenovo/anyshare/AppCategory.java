package com.lenovo.anyshare;

/**
 * The groups apps are listed in; the id is the group's category id.
 */
public enum AppCategory {
    /**
     * The ids are set explicitly, so reordering the constants keeps GAME 0, OTHER 1 and SYSTEM 2.
     */
    GAME(0), OTHER(1), SYSTEM(2);

    private final int id;

    AppCategory(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
