/*
 * Query callback: the result cursor is handed over first, then completion is signalled.
 */
package com.jaldavan.sdk.core.frequency.listener;

import android.database.Cursor;

public interface QueryListener {
    void onCursorReady(Cursor cursor);

    void onFinish();
}
