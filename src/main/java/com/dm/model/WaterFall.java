/*
 * Pairs a list of Topic records with one int i, null and 0 until set.
 */
package com.dm.model;

import java.util.List;

public class WaterFall {
    private List<Topic> topics;
    private int i;

    public int getI() {
        return i;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
