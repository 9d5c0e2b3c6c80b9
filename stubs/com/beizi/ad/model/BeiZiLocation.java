// Stand-in for Beizi's BeiZiLocation: a location the app may hand the SDK (the stand-in reads none).
package com.beizi.ad.model;

public class BeiZiLocation {
}
