// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves: an item that tells the option picker the text to show for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
