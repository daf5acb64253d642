// Stands in for TwinklingRefreshLayout's OnAnimEndListener: told when the header's finish animation ends.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
