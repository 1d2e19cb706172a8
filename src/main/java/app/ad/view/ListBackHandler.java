package app.ad.view;

/**
 * A list page that can take the back key (to return to its top) and tell whether it is at its top.
 */
public interface ListBackHandler {
    boolean onBackPressed();

    boolean isListTop();
}
