// Stand-in of the Baidu bike-navigation SDK's RouteGuideKind: the kind of turn a route guide sign shows.
package com.baidu.mapapi.bikenavi.model;

public enum RouteGuideKind {
	FRONT, LEFT, RIGHT, BACK
}
