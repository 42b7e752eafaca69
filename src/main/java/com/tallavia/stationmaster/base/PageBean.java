package com.tallavia.stationmaster.base;

import java.util.List;

/**
 * One page of a list answer: its results and, while more pages follow, next (null on the last).
 */
public class PageBean<T> {

    private String next;
    private List<T> results;

    public String getNext() {
        return next;
    }

    public List<T> getResults() {
        return results;
    }
}
