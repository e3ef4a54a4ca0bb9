// Stand-in for the Baidu map SDK: a labelled point of the base map (passed to OnMapClickListener).
package com.baidu.mapapi.map;

/**
 * Carries nothing here; the real one has the place's name and position.
 */
public class MapPoi {
}
