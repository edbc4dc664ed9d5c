/*
 * Lets a row hand out its values by numeric index.
 */
package com.common.view;

/** 列表行的数据 */
public interface ViewData {
	Object getData(int index);
}
