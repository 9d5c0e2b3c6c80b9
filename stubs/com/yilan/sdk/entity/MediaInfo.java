// Stand-in for the Yilan video SDK's MediaInfo: the video an item of the feed shows.
package com.yilan.sdk.entity;

public class MediaInfo {
}
