/*
 * Holds one link's status and url as mapped from the database, plus the key of the node it came
 * from. setValues lets an entry that is already listed take a changed node's data without losing
 * that key.
 */
package com.calnelor.kickit.Model;

/**
 * One stream link of a match, as stored under gamestoday/<gameKey>/links/<linkKey>.
 */
public class Link {

    private String status;
    private String url;
    /**
     * The node key; not part of the stored fields, set by the listener.
     */
    private String linkKey;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkKey() {
        return linkKey;
    }

    public void setLinkKey(String linkKey) {
        this.linkKey = linkKey;
    }

    /**
     * Takes the other link's values but keeps this entry's own key.
     */
    public void setValues(Link link) {
        status = link.status;
        url = link.url;
    }
}
