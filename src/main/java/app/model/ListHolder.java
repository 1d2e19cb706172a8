/*
 * Serializable type with no fields and a public no-argument constructor.
 */
package app.model;

import java.io.Serializable;
import java.util.LinkedList;

public class ListHolder implements Serializable{
    public ListHolder() {
        new LinkedList<>();
        new LinkedList<>();
    }
}
