// Stand-in for MobLink's com.mob.moblink.Scene: a path and its parameters.
package com.mob.moblink;

import java.util.Map;

public class Scene {
    public String path;
    public Map<String, Object> params;
}
