// Stands in for Android-PickerView's IPickerViewData: an option item that gives its own text (others show toString()).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
