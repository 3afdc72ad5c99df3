/*
 * Collects the JSON key names used in request and response payloads as string constants, so every
 * reader and writer spells a field the same way.
 */
package com.calterio.voiceguide.korea.data;

/**
 * 数据处理 通用字段定义
 */
public class JSONDataFlag {
	/**
	 * Keys match as exact strings, so each value must equal the server's spelling, including case
	 * and underscores. The constant names do not always mirror their values: JSON_FLAG_FILE_SIZE,
	 * for example, holds "filesize" with no underscore.
	 */
	public static final String JSON_FLAG_SIGN = "sign";
	public static final String JSON_FLAG_RET = "ret";
	public static final String JSON_FLAG_EMAIL = "email";
	public static final String JSON_FLAG_AUTHOR = "author";
	public static final String JSON_FLAG_MESSAGE = "message";
	public static final String JSON_FLAG_ID = "id";
	public static final String JSON_FLAG_LANG_ID = "lang_id";
	public static final String JSON_FLAG_UID = "uid";
	public static final String JSON_FLAG_ARCHIVE_ID = "archive_id";
	/**
	 * "ctime", "lasttime", "last_timestamp" and "timestamp" are four separate keys, so swapping
	 * one for another reads or writes a different field.
	 */
	public static final String JSON_FLAG_CTIME = "ctime";
	public static final String JSON_FLAG_FAV = "fav";
	public static final String JSON_FLAG_STATEMENT = "statement";
	public static final String JSON_FLAG_SUBJECT = "subject";
	public static final String JSON_FLAG_TEXT = "text";
	public static final String JSON_FLAG_VOICE = "voice";
	public static final String JSON_FLAG_COVER = "cover";
	public static final String JSON_FLAG_ICON = "icon";
	public static final String JSON_FLAG_NAME = "name";
	public static final String JSON_FLAG_LASTTIME = "lasttime";
	public static final String JSON_FLAG_COMMAND = "command";
	public static final String JSON_FLAG_DATA = "data";
	public static final String JSON_FLAG_TYPE = "type";
	/**
	 * Distinct from JSON_FLAG_TIMESTAMP further down; the two values differ only by the "last_"
	 * prefix.
	 */
	public static final String JSON_FLAG_LAST_TIMESTAMP = "last_timestamp";
	public static final String JSON_FLAG_OS = "os";
	public static final String JSON_FLAG_MODEL = "model";
	public static final String JSON_FLAG_MOBILE = "mobile";
	/**
	 * The same key that CorrectRequestModel writes as a literal "from". "from_user" on the next
	 * line is a different key.
	 */
	public static final String JSON_FLAG_FROM = "from";
	public static final String JSON_FLAG_FROM_USER = "from_user";
	public static final String JSON_FLAG_SCENE = "scene";
	/**
	 * "scene" and "scene_id" are separate keys, as are "lang_id" and "lang_name".
	 */
	public static final String JSON_FLAG_SCENE_ID = "scene_id";
	public static final String JSON_FLAG_LANG_NAME = "lang_name";
	public static final String JSON_FLAG_COMMENT = "comment";
	public static final String JSON_FLAG_DOWNLOAD = "download";
	public static final String JSON_FLAG_VOTE = "vote";
	public static final String JSON_FLAG_URL = "url";
	public static final String JSON_FLAG_FEE = "fee";
	public static final String JSON_FLAG_VER = "ver";
	public static final String JSON_FLAG_CHANNEL = "channel";
	public static final String JSON_FLAG_FILE_SIZE = "filesize";
	public static final String JSON_FLAG_SHAREUSERCOUNT = "shareusercount";
	public static final String JSON_FLAG_LICENSE = "license";
	public static final String JSON_FLAG_TIMESTAMP = "timestamp";
	public static final String JSON_FLAG_UNAME = "uname";
	public static final String JSON_FLAG_PASSWORD = "password";
	public static final String JSON_FLAG_MSG_TYPE = "msg_type";
	public static final String JSON_FLAG_MSG_CONTENT = "msg_content";
	/**
	 * The three device keys share the "device_" prefix. JSON_FLAG_DEIVCETYPE holds "device_type".
	 */
	public static final String JSON_FLAG_DEVICEID = "device_id";
	public static final String JSON_FLAG_DEVICENAME = "device_name";
	public static final String JSON_FLAG_DEIVCETYPE = "device_type";
	public static final String JSON_FLAG_PRODUCT_ID = "product_id";
	public static final String JSON_FLAG_APP_CODE = "app_code";
	public static final String JSON_FLAG_APP_NAME = "app_name";
	public static final String JSON_FLAG_APP_VER = "app_ver";
	public static final String JSON_FLAG_RANK = "rank";
}
