// Stand-in for Kuaishou's KsContentPage: the content alliance's page of short videos for a
// position. Its view is a plain labelled View naming the position.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsContentPage {
    private final KsScene mScene;

    KsContentPage(KsScene scene) {
        mScene = scene;
    }

    public View getView(Context context) {
        return StandIn.view(context, "Kuaishou content page " + mScene.mPosId, null, null, null);
    }
}
