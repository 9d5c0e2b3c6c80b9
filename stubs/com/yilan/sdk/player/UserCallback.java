// Stand-in for the Yilan video SDK's UserCallback: the app's listener for player state changes.
// Returning true tells the player the app handled the event.
package com.yilan.sdk.player;

import com.yilan.sdk.player.entity.PlayData;

public interface UserCallback {
    boolean event(int state, PlayData playData, int currentPosition);
}
