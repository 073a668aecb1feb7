/*
 * Holds one catalog kind as the kind table stores it: its id, a name and a display name, of which
 * only the display name can change after construction.
 */
package com.alrevia.data.serapp;

public class Kind {
    private Long id;
    private String name;
    private String showName;

    public Kind(Long id, String name, String showName) {
        this.id = id;
        this.name = name;
        this.showName = showName;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
