// Stand-in for the Yilan video SDK's PlayData: what the player is playing.
package com.yilan.sdk.player.entity;

public class PlayData {
}
