// Stand-in for MobLink's com.mob.moblink.SceneRestorable.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
