// Stand-in for Umeng share's SnsPlatform (com.umeng.umsdk:share-board), which no registry here serves: the
// share board entry that was clicked.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
