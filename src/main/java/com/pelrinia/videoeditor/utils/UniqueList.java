/*
 * A LinkedList whose add(T) rejects an element equal to one already present and returns false for
 * it.
 */
package com.pelrinia.videoeditor.utils;

import java.util.LinkedList;

public class UniqueList<T> extends LinkedList<T> {
    @Override
    public boolean add(T t) {
        // Scans with equals, so each add takes time proportional to size; other insertion methods
        // are not overridden here.
        if (this.size() == 0) {
            return super.add(t);
        }
        boolean repeat = false;
        for (T e : this) {
            if (e.equals(t)) {
                repeat = true;
                break;
            }
        }
        if (!repeat) {
            return super.add(t);
        } else {
            return false;
        }
    }
}
