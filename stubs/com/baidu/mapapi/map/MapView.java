// Stand-in of the Baidu map SDK's MapView: the map that overlays are put on; this stand-in renders nothing.
package com.baidu.mapapi.map;

public class MapView {
}
