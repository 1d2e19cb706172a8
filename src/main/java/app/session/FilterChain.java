package app.session;

import android.content.Context;

import java.util.LinkedList;

/**
 * The timed filters of a player or an export, in the order they were added.
 */
public class FilterChain {
    private final LinkedList<FilterEntry> entries = new LinkedList<>();

    public FilterChain(Context context) {
    }

    public void add(FilterEntry entry) {
        entries.add(entry);
    }

    public LinkedList<FilterEntry> getEntries() {
        return entries;
    }
}
