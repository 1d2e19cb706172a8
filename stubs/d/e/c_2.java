// Stand-in for PRDownloader's OnDownloadListener (not served): a() on completion, a(error) on
// failure; both on the main thread.
package d.e;

public interface c_2 {

    void a();

    void a(a_2 error);
}
