package lib.editor.app.listener;

/**
 * Page events of a one-page-at-a-time list (VerticalLayoutManager).
 */
public interface PageChangeListener {

    /** A page left the screen; isNext is true when the list moved forward past it. */
    void onPageRelease(boolean isNext, int position);

    /** The list settled on a page; isBottom is true for the last page. */
    void onPageSelected(int position, boolean isBottom);
}
