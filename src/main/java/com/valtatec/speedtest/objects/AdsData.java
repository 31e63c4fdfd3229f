package com.valtatec.speedtest.objects;

/**
 * One entry of the fragment's ads lists.
 */
public class AdsData {
}
