// Stand-in for MobLink's com.mob.moblink.ActionListener.
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    void onError(Throwable throwable);
}
