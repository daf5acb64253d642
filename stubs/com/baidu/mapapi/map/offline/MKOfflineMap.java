// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.offline.MKOfflineMap: the stand-in map has no
// offline data, so an import adds nothing and reports no state.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {
    public boolean init(MKOfflineMapListener listener) {
        return true;
    }

    public void importOfflineData() {
    }
}
