// Stands in for TwinklingRefreshLayout's IBottomView: the footer shown while more is loading.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();
}
