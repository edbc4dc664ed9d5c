/*
 * Constants come in pairs per operation, database first and then HTTP.
 */
package com.common.view;

/** 增删改的方式：本地数据库或网络 */
public enum OptTypeEnum {
	OptType_Add_DB, OptType_Add_Http,
	OptType_Update_DB, OptType_Update_Http,
	OptType_Delete_DB, OptType_Delete_Http
}
