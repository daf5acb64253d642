// Stand-in for the SenseTime OCR SDK's com.sensetime.idcard.IDCard: a recognised ID card side (none is
// ever recognised by the stand-in scanner).
package com.sensetime.idcard;

import com.sensetime.card.Card;

public abstract class IDCard extends Card {
    public enum Side { FRONT, BACK }

    public abstract Side getSide();

    public abstract String getFrontalInfo();
}
