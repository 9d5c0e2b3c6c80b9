/*
 * A React Native view manager, registered under the name "YilanFeedFragment", whose views are
 * inflated from the yilan_feed_fragment layout.
 */
package com.jalravel.yilan;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalravel.R;

import javax.annotation.Nonnull;

public class YilanFeedFragment extends SimpleViewManager<View> {
    @Nonnull
    @Override
    protected View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        // With a null root, the inflated view keeps no layout parameters from a parent. React sets
        // its size and position.
        return inflater.inflate(R.layout.yilan_feed_fragment, null);
    }

    @Nonnull
    @Override
    public String getName() {
        return "YilanFeedFragment";
    }
}
