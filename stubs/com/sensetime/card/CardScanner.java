// Stand-in for the SenseTime OCR SDK's com.sensetime.card.CardScanner: the device has no camera here, so
// mCamera (read by reflection by the brivono scan screens) stays null and nothing is scanned.
package com.sensetime.card;

import android.hardware.Camera;

public class CardScanner {
    private Camera mCamera;
}
