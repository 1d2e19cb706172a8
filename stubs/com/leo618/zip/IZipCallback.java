// Stand-in for ZipManager (com.leo618.zip, not served): the end of an unzip.
package com.leo618.zip;

public interface IZipCallback {
    void onFinish(boolean success);
}
