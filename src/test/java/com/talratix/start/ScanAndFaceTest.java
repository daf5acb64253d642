/*
 * Runs the OCR library's bank-card and ID-card scan screens without a camera. Instead of scanning,
 * the tests call the screens' onCardDetected callbacks directly and read the result each screen
 * sets before finishing. Side supplies a card of a chosen side and parcels only the side's name.
 * The face test builds a subclass of FaceBaseDialog on a plain activity. The overlay and colour
 * helpers read the image buttons laid directly on the window's decor view.
 */
package com.talratix.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivono.facelib.dialog.FaceBaseDialog;
import com.brivono.ocrlib.activity.ScanBankCardActivity;
import com.brivono.ocrlib.activity.ScanIDCardActivity;
import com.brivono.ocrlib.impl.ScanSettings;
import com.sensetime.card.Card;
import com.sensetime.idcard.IDCard;
import com.talratix.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The OCR scan screens over the SDK stand-in, and the face dialog base. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndFaceTest extends AppTest {

    /** A card side as the scanner recognises it. */
    static class Side extends IDCard {
        /**
         * The side is fixed at construction. getSide and getFrontalInfo both report it, the latter
         * as the enum name.
         */
        final IDCard.Side side;

        Side(IDCard.Side side) {
            this.side = side;
        }

        @Override
        public IDCard.Side getSide() {
            return side;
        }

        @Override
        public String getFrontalInfo() {
            return side.name();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the side name is written, so a parcelled copy carries nothing else.
            dest.writeString(side.name());
        }
    }

    @Test
    public void theBankCardScreenShowsItsOverlayAndReturnsTheDetectedCard() {
        ScanBankCardActivity scan = start(ScanBankCardActivity.class, new Intent());
        // Robolectric offers no camera, so the screen shows its no-camera message in place of a
        // preview.
        assertTrue(text(scan.getWindow().getDecorView()).contains("没有相机，无法扫描银行卡"));
        List<ImageView> overlay = overlay(scan);
        // Exactly two image buttons sit on the decor. The flashlight is taken as the second by
        // child order.
        assertEquals(2, overlay.size());
        ImageView flash = overlay.get(1);
        // The top-left pixel of the button's picture stands for its state. A click must switch to
        // a picture whose pixel differs.
        int off = colour(flash);
        flash.performClick();
        assertNotEquals("开灯 and 关灯 in different colours", off, colour(flash));
        Card card = new Side(IDCard.Side.FRONT);
        // Passing no images is accepted. The screen must finish with result code 1 and put the
        // very same Card object under the scanResult extra.
        scan.onCardDetected(card, null, null);
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        assertSame(card, shadowOf(scan).getResultIntent().getParcelableExtra("com.sensetime.card.scanResult"));
    }

    @Test
    public void theIdCardScreenReturnsTheAskedSideWithItsImageAndAsksToTurnTheOther() {
        // ScanSettings.mode is a static value set before the screen starts. Under this mode a back
        // side is refused below.
        ScanSettings.mode = 1;
        Intent ask = new Intent().putExtra("com.sensetime.card.image", true);
        ScanIDCardActivity scan = start(ScanIDCardActivity.class, ask);
        assertTrue(text(scan.getWindow().getDecorView()).contains("没有相机，无法扫描身份证"));
        List<ImageView> overlay = overlay(scan);
        assertEquals(2, overlay.size());
        Bitmap image = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
        scan.onCardDetected(new Side(IDCard.Side.BACK), image, image, null);
        // The condition never becomes true, so this simply waits 100 for the toast to be posted.
        waitFor(() -> false, 100);
        assertEquals("请将身份证翻到正面", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        Side front = new Side(IDCard.Side.FRONT);
        scan.onCardDetected(front, image, image, null);
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(1, shadowOf(scan).getResultCode());
        assertSame(front, result.getParcelableExtra("com.sensetime.card.scanResult"));
        // The expected bytes come from compressing the same bitmap at ScanSettings.quality. The
        // screen must return identical JPEG bytes under the image extra.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, ScanSettings.quality, jpeg);
        assertArrayEquals(jpeg.toByteArray(), result.getByteArrayExtra("com.sensetime.card.image"));
    }

    /** A face-check prompt as a library user builds it on the base. */
    static class Prompt extends FaceBaseDialog {
        /**
         * Its onCreate builds the content view, sets a message and shows both buttons. Cancel
         * closes the dialog.
         */
        Prompt(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            buildContentView();
            setMessage("请正对屏幕");
            setButtonsVisibility(true, true);
        }

        @Override
        protected void onCancel() {
            close();
        }
    }

    @Test
    public void theFaceDialogShowsItsMessageAndButtonsIgnoresBackAndClosesOnCancel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Prompt dialog = new Prompt(host);
        dialog.show();
        waitFor(() -> false, 100);
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("请正对屏幕") && shown.contains(host.getString(com.talratix.R.string.icbc_ok))
                && shown.contains(host.getString(com.talratix.R.string.cancel)));
        // Back must leave the dialog open; only the cancel button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        String cancel = host.getString(com.talratix.R.string.cancel);
        // The cancel button is found by comparing its text with the cancel string.
        find(dialog.getWindow().getDecorView(), Button.class, b -> cancel.contentEquals(b.getText())).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The cast assumes the button's drawable is a BitmapDrawable. Pixel (0, 0) is enough to tell
     * the two pictures apart.
     */
    private static int colour(ImageView button) {
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The back and flashlight buttons the scan screen lays over the SDK's view, each with its picture. */
    private static List<ImageView> overlay(Activity scan) {
        // Only direct children of the decor are checked. Each ImageView found must already hold a
        // drawable.
        ViewGroup decor = (ViewGroup) scan.getWindow().getDecorView();
        List<ImageView> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ImageView) {
                assertNotNull(((ImageView) child).getDrawable());
                found.add((ImageView) child);
            }
        }
        return found;
    }
}
