// Stand-in for PRDownloader's Error (not served): why a download failed.
package d.e;

public class a_2 {

    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    public a_2(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{serverError=" + serverError + ", connectionError=" + connectionError
                + ", message=" + message + "}";
    }
}
