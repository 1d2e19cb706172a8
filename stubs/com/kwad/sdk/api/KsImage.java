// Stand-in for the Kuaishou ad SDK.
package com.kwad.sdk.api;

public interface KsImage {
    boolean isValid();

    String getImageUrl();
}
