package com.bradevik.customunityproject;

/**
 * Unity's scripts implement this to receive the advertising id from retrieveAdvertiserId.
 */
public interface AdvertiserIdListener {

	void onAdvertiserIdReceived(String advertiserId);
}
