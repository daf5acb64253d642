package com.talratix.olduser;

import static org.junit.Assert.assertTrue;

import com.talratix.MainMenuActivity;
import com.talratix.dangjian.DangjianMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** T17: the party-building section from the home menu's 党建 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OldPartyTest extends OldUserTest {

    @Test
    public void readsPartyBuildingNews() {
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 13);
        DangjianMainActivity dj = next(home, DangjianMainActivity.class);
        waitFor(() -> false, 3000);
        System.out.println("DBG DJ\n" + text(dj.getWindow().getDecorView()));
        assertTrue(waitFor(() -> text(dj.getWindow().getDecorView()).contains("社区党支部开展冬季志愿服务")));
    }
}
