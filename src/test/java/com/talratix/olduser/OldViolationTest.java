/*
 * Tests violation lookup from start to finish: input checks, a search that lists violations, the
 * car manager, push alerts and car removal. Push traffic is simulated by calling
 * PushMessageReceiver.onReceive directly with intents that carry the push service's action names.
 * The first is a bind holding a user id, and the second is a message naming a plate. To add a car,
 * the form is started with the intent the manager launched for a result, and the form's own intent
 * is passed back as that result. Removal is checked in the manager's list and in the plate
 * suggestions of a new search screen.
 */
package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.CarManagerActivity;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.ViolationActivity;
import com.talratix.push.PushMessageReceiver;
import com.talratix.widget.AutoPopupEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Add a car, look up its violations, manage cars, violation alerts; from the home menu's 违章 tile. */
@RunWith(RobolectricTestRunner.class)
public class OldViolationTest extends OldUserTest {

    @Test
    public void looksUpViolationsAndManagesCars() {
        // The push service reports its binding, so cars are bound for alerts.
        Intent bound = new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("content", "{\"response_params\":{\"user_id\":\"u42\"}}".getBytes());
        // The bind is delivered before any car is saved. Its content is JSON passed as bytes.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), bound);

        MainMenuActivity home = home("7", "zhang", "13800000007");
        tapMenu(home, 9);
        ViolationActivity v = next(home, ViolationActivity.class);
        // This wait lets the screen settle before the first click.
        waitFor(() -> false, 300);
        tapUntilToast(v, R.id.violation_button, "请输入车架号后四位！");
        type(v, R.id.violation_vin, "6789");
        type(v, R.id.violation_car_number, "鲁F");
        // "鲁F" alone is rejected, while the full "鲁F12345" below is accepted.
        tapUntilToast(v, R.id.violation_button, "请输入正确的车牌号！");
        type(v, R.id.violation_car_number, "鲁F12345");
        // A plain click: the result is read from the list, and the latest toast is shown only if
        // the wait fails.
        v.findViewById(R.id.violation_button).performClick();
        android.widget.ListView list = v.findViewById(R.id.violation_list);
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> rows(list).contains("地  点：滨海中路")));
        assertTrue(rows(list).contains("行  为：闯红灯"));

        // Manage cars: the saved car is listed; add another one through the form.
        v.findViewById(R.id.more).performClick();
        CarManagerActivity cars = next(v, CarManagerActivity.class);
        assertTrue(waitFor(() -> text(cars.getWindow().getDecorView()).contains("鲁F12345")));
        cars.findViewById(R.id.more).performClick();
        Intent add = shadowOf(cars).getNextStartedActivityForResult().intent;
        // The form is started with the exact intent the manager sent, so it receives the manager's
        // extras.
        ViolationActivity form = start(ViolationActivity.class, add);
        type(form, R.id.violation_vin, "1111");
        type(form, R.id.violation_car_number, "鲁F9999");
        form.findViewById(R.id.violation_button).performClick();
        // When the add succeeds, the form finishes instead of listing violations.
        assertTrue(waitFor(form::isFinishing));
        // The form's own intent is passed back as the result data.
        shadowOf(cars).receiveResult(add, android.app.Activity.RESULT_OK, form.getIntent());
        assertTrue(waitFor(() -> text(cars.getWindow().getDecorView()).contains("鲁F9999")));

        // A violation alert for the car opens a direct search (the alert plays the default notification sound).
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), android.provider.Settings.System.DEFAULT_NOTIFICATION_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        // The message body is just a plate number. The receiver must then post the notification
        // that is checked next.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "鲁F12345"));
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(n.tickerText).equals("您有新的车辆违章记录"));
        // The intent saved in the pending intent is started as it is, so the search runs without
        // the form being filled in.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ViolationActivity direct = start(ViolationActivity.class, open);
        assertTrue(waitFor(() -> rows(direct.findViewById(R.id.violation_list)).contains("地  点：滨海中路")));

        // Removing a car: each row left shows and opens its own car, and the server (whose cars the search offers) forgets it.
        ListView carList = find(cars.getWindow().getDecorView(), ListView.class);
        // A 1000-millisecond hold opens the delete dialog, while the 50-millisecond hold below
        // acts as a tap.
        touch(cars, row(carList, "鲁F12345").findViewById(R.id.car_item_number), 1000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // Both parts must hold together: the removed plate is gone and the other plate is still
        // listed. The list text serves as the failure message.
        assertTrue(text(carList), waitFor(() -> !text(carList).contains("鲁F12345") && text(carList).contains("鲁F9999")));
        touch(cars, row(carList, "鲁F9999").findViewById(R.id.car_item_number), 50);
        // The remaining row must open the search with its own plate filled in.
        assertEquals("鲁F9999", ((TextView) next(cars, ViolationActivity.class).findViewById(R.id.violation_car_number)).getText().toString());
        tapMenu(home, 9);
        AutoPopupEditText number = next(home, ViolationActivity.class).findViewById(R.id.violation_car_number);
        // The dropdown is awaited before the prefix is typed.
        assertTrue(waitFor(() -> number.getPopupDropdown() != null));
        number.setText("鲁F");
        // After 鲁F is typed, only the remaining car may appear among the suggestions.
        String offered = rows(find(number.getPopupDropdown().getContentView(), ListView.class));
        assertTrue(offered, offered.contains("鲁F9999") && !offered.contains("鲁F12345"));
    }
}
