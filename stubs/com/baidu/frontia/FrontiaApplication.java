// Stand-in for Baidu Frontia's com.baidu.frontia.FrontiaApplication: a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
