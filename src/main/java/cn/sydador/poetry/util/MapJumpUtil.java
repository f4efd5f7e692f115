/*
 * Builds a route-planning URI for one of two map apps and fires a VIEW intent limited to that
 * app's package, started from the stored Application.
 */
package cn.sydador.poetry.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a route to the destination in a map app.
 */
public class MapJumpUtil {

    public static void jumpToAMap(String lon, String lat, String name) {
        // Both URIs put latitude before longitude, although the methods take lon first. Only the
        // name is URI-encoded.
        jump("com.autonavi.minimap", "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(name) + "&dev=0&t=0");
    }

    public static void jumpToBaiduMap(String lon, String lat, String name) {
        jump("com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + lat + "," + lon
                + "|name:" + Uri.encode(name) + "&coord_type=gcj02&mode=driving");
    }

    private static void jump(String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK is needed because the intent starts from the Application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextProvider.getApplication().startActivity(intent);
    }
}
