/*
 * A React Native view manager, registered under the name "YilanKsLittleFragment", whose views are
 * inflated from the yilan_kslittle_fragment layout.
 */
package com.jalravel.yilan;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalravel.R;

import javax.annotation.Nonnull;

public class YilanKsLittleFragment extends SimpleViewManager<View> {
    @Nonnull
    @Override
    protected View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        // With a null root, the inflated view keeps no layout parameters from a parent. React sets
        // its size and position.
        return inflater.inflate(R.layout.yilan_kslittle_fragment, null);
    }

    @Nonnull
    @Override
    public String getName() {
        return "YilanKsLittleFragment";
    }
}
