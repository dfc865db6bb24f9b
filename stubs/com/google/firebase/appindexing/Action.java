/*
 * Stand-in for an App Indexing action of Firebase (not served): what the user does, on which page.
 */
package com.google.firebase.appindexing;

public class Action {

    private final String description;

    public Action(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
