/*
 * STAND-IN for com.contrarywind:Android-PickerView, which no registry here serves: what a picker
 * item shows, as the app's JsonBean gives it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
