package com.talratix.oldservice;

import com.talratix.PartyListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends OldServiceTest {
    @Test
    public void menu() {
        PartyListActivity a = fromMenu(3, PartyListActivity.class);
        waitFor(() -> false, 2000);
        System.out.println("TEXT:\n" + text(a.getWindow().getDecorView()));
    }
}
