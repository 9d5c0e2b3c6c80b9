// Stand-in for Pangle's TTImage: a picture of a self-rendered ad. The stand-in's ads carry none.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();
}
