package com.talratix.bus;

/**
 * 公交"更多"页（MainActivity的第五个标签），即MoreFragment
 */
public class MoreFragment2 extends MoreFragment {
}
