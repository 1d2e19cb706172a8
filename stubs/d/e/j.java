// Stand-in for PRDownloader's Progress (not served): bytes received so far and the total
// (-1 when the server sends no length).
package d.e;

public class j {

    public final long currentBytes;
    public final long totalBytes;

    public j(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
