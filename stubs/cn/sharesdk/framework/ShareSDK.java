// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: one Platform object per name (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        com.mob.moblink.MobLink.start(context); // the app's start of the Mob SDK; MobLink begins to watch for links
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        if (platforms.isEmpty()) {
            for (Platform p : new Platform[]{new QQ(), new QZone(), new Renren(), new SinaWeibo(),
                    new TencentWeibo(), new Wechat(), new WechatMoments()}) {
                platforms.put(p.getName(), p);
            }
        }
        return platforms.get(name);
    }
}
