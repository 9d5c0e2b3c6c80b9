// Stand-in for Beizi's NativeUnifiedAdResponse: one self-rendered feed ad, whose texts the app
// draws in its own views inside the ad's container.
package com.beizi.fusion;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface NativeUnifiedAdResponse {
    String getTitle();

    String getDescription();

    int getMaterialType();

    String getActionText();

    String getAdLogoUrl();

    List<String> getImgList();

    View getVideoView();

    ViewGroup getViewContainer();

    void registerViewForInteraction(List<View> views);

    boolean isVideo();
}
