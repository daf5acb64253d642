// Stand-in for the SenseTime OCR SDK's com.sensetime.card.Card: a recognised card (none is ever
// recognised by the stand-in scanner).
package com.sensetime.card;

import android.os.Parcelable;

public abstract class Card implements Parcelable {
}
