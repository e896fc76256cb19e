// Stand-in of the Baidu map SDK's OverlayOptions: the description of one thing drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
