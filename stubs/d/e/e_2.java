// Stand-in for PRDownloader's OnProgressListener (not served); called on the main thread.
package d.e;

public interface e_2 {

    void a(j progress);
}
