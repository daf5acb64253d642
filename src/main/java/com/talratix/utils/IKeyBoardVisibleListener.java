package com.talratix.utils;

/**
 * Gets soft keyboard visibility changes, with the keyboard height.
 */
public interface IKeyBoardVisibleListener {
    /**
     * 监听键盘显示方法
     * @param isVisible 键盘是否显示
     * @param inputKeyboardHeight  输入法键盘高度
     */
    void onSoftKeyBoardVisible(boolean isVisible, int inputKeyboardHeight);

}
