// Stand-in for Kuaishou's KsAppDownloadListener: the progress of an app-download ad's download.
// The stand-in's ads open a page and download nothing.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
