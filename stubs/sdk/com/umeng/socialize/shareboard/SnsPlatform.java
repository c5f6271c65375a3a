// Stand-in for Umeng share's SnsPlatform (com.umeng.umsdk:share-board), which no registry here serves: what the
// share board hands its listener; the app reads nothing of it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
