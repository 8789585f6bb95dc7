/* Stand-in for the Baidu map SDK (a renderer, not served): a point of interest on the map. */
package com.baidu.mapapi.map;

public final class MapPoi {
}
