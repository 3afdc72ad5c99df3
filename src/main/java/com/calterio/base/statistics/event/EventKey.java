/*
 * Holds only string constants: EventCode fields are event names and Key fields are parameter
 * names, grouped into a shared SDK set, a large Lvyoudianping set, then TravelNotes, TravelGuide
 * and VoiceGuide sets. Being plain Strings, they fit the event code argument and the map keys of
 * EventModel. Several values repeat across groups, so for those a value alone does not tell which
 * group it came from. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it, and a changed value reaches only classes compiled again afterwards.
 */
package com.calterio.base.statistics.event;

public class EventKey {
	
	/*
	 * 点评 通用 
	 */
	
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_login = "mfwsdk_login";
	/**
	 * All six SDK event values start with mfwsdk_, unlike every code in the later groups, so that
	 * prefix alone picks out this set.
	 */
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_auth = "mfwsdk_auth";
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_reg = "mfwsdk_reg";
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_follow = "mfwsdk_follow";
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_feedback = "mfwsdk_feedback";
	public static final String MFWClick_MFWSDK_EventCode_mfwsdk_push = "mfwsdk_push";

	/* 通用参数 */
	public static final String MFWClick_MFWSDK_Key_error = "error";
	/**
	 * Generic keys; command repeats MFWClick_Lvyoudianping_Key_command, and status and type
	 * reappear in later groups, so when keys from two groups go into one HashMap, equal values
	 * share a single entry and the later put replaces the earlier.
	 */
	public static final String MFWClick_MFWSDK_Key_command = "command";
	public static final String MFWClick_MFWSDK_Key_status = "status";
	public static final String MFWClick_MFWSDK_Key_content = "content";
	public static final String MFWClick_MFWSDK_Key_type = "type";
	public static final String MFWClick_MFWSDK_Key_click = "click";
	public static final String MFWClick_MFWSDK_Key_uid = "uid";
	public static final String MFWClick_MFWSDK_Key_uname = "uname";
	public static final String MFWClick_MFWSDK_Key_alert = "alert";
	
	/* 中文参数 */
	public static final String MFWClick_Lvyoudianping_Key_cn_DiSanFang = "第三方";
	/**
	 * The values in this set are Chinese text rather than ASCII identifiers, so the source must be
	 * compiled with an encoding that reads them as written, or the constants will hold different
	 * characters.
	 */
	public static final String MFWClick_Lvyoudianping_Key_cn_LaiZi = "来自";
	public static final String MFWClick_Lvyoudianping_Key_cn_DongZuo = "动作";
	public static final String MFWClick_Lvyoudianping_Key_cn_ZhuangTai = "状态";
	public static final String MFWClick_Lvyoudianping_Key_cn_LeiXing = "类型";
	/**
	 * ChengGong and ShiBai hold the Chinese words for success and failure.
	 */
	public static final String MFWClick_Lvyoudianping_Key_cn_ChengGong = "成功";
	public static final String MFWClick_Lvyoudianping_Key_cn_ShiBai = "失败";
	public static final String MFWClick_Lvyoudianping_Key_cn_TiJiaoQingKuang = "提交情况";
	public static final String MFWClick_Lvyoudianping_Key_cn_DengLuJieGuo = "登录结果";
	public static final String MFWClick_Lvyoudianping_Key_cn_FenXiangDao = "分享到";
	public static final String MFWClick_Lvyoudianping_Key_cn_ZhangHuLeiXing = "账户类型";
	public static final String MFWClick_Lvyoudianping_Key_cn_TiJiaoZhuangTai = "提交状态";
	/**
	 * MddShuLiang and POIShuLiang are the count labels of the set; POIShuLiang mixes ASCII letters
	 * with Chinese text.
	 */
	public static final String MFWClick_Lvyoudianping_Key_cn_MddShuLiang = "目的地数量";
	public static final String MFWClick_Lvyoudianping_Key_cn_POIShuLiang = "POI数量";
	
	/*
	 * 点评 参数 
	 */

	/* 公共参数 */
	public static final String MFWClick_Lvyoudianping_Key_mdd_id = "mdd_id";
	/**
	 * Common keys: mdd_id and mdd_name share values with the TravelNotes keys of the same suffix,
	 * and command repeats the SDK command key, so these pairs cannot be told apart once in a map.
	 */
	public static final String MFWClick_Lvyoudianping_Key_mdd_name = "mdd_name";
	public static final String MFWClick_Lvyoudianping_Key_poi_id = "poi_id";
	public static final String MFWClick_Lvyoudianping_Key_poi_type_id = "poi_type_id";
	public static final String MFWClick_Lvyoudianping_Key_guide_name = "guide_name";
	public static final String MFWClick_Lvyoudianping_Key_command = "command";
	
	/* 导航页 - 首页 */
	public static final String MFWClick_Lvyoudianping_EventCode_global_destination_changed="global_destination_changed";//切换最后活跃目的地
	/**
	 * Most codes here start with global_, but using_map does not, so a filter on that prefix would
	 * skip the map support code.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_global_app_structure_update="global_app_structure_update";//目的地下载完成
	public static final String MFWClick_Lvyoudianping_EventCode_global_share="global_share";//分享
	public static final String MFWClick_Lvyoudianping_EventCode_global_poi_favorite_num="global_poi_favorite_num";//我的足迹
	public static final String MFWClick_Lvyoudianping_EventCode_global_display_poi_preview="global_display_poi_preview";//展示POI点评
	public static final String MFWClick_Lvyoudianping_EventCode_global_display_poi_detail="global_display_poi_detail";//展示POI详情
	public static final String MFWClick_Lvyoudianping_EventCode_global_gps_enabled="global_gps_enabled";//GPS开启情况
	public static final String MFWClick_Lvyoudianping_EventCode_global_push_clicked="global_push_clicked";//推送情况
	public static final String MFWClick_Lvyoudianping_EventCode_using_map="using_map";//地图支持
	
	/**
	 * This value ends in panel_clicked, so a search for page_home_click, which matches the three
	 * home codes below, misses it.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_home_panel_clicked="page_home_panel_clicked";//启动页面是否点击
	
	
	/* 导航页 - 地图模式 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_map_click_list_mode ="page_map_click_list_mode";//返回列表模式
	/**
	 * page_map_poi_type_switch and page_attractions_poi_type_switch are distinct values for the
	 * switch on two screens, so counting every POI type switch needs both.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_map_poi_type_switch ="page_map_poi_type_switch";//切换POI分类

	/* 导航页 - 地图支持 */
	public static final String MFWClick_Lvyoudianping_EventCode_map_button_route ="map_button_route";//规划路线
	/**
	 * This value keeps camel case in startLocateUser, unlike the other event codes, which are
	 * lower case; string equality in Java is case sensitive, so any recasing makes a different
	 * code.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_map_button_startLocateUser ="map_button_startLocateUser";//定位到我的位置

	/* 主页 - */
	public static final String MFWClick_Lvyoudianping_EventCode_page_home_click_destination ="page_home_click_destination";//点击目的地
	public static final String MFWClick_Lvyoudianping_EventCode_page_home_click_person ="page_home_click_person";//点击我的
	public static final String MFWClick_Lvyoudianping_EventCode_page_home_click_setting ="page_home_click_setting";//点击设置

	/* 目的地页 - */
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_click_filter ="page_attractions_click_filter";//点击过滤
	/**
	 * Every code in this group begins with page_attractions_; the last two end in _failed and so
	 * name a failure rather than a click.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_click_order ="page_attractions_click_order";//点击排序
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_poi_type_switch ="page_attractions_poi_type_switch";//切换POI分类
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_map_mode ="page_attractions_map_mode";//进入地图模式
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_load_more ="page_attractions_load_more";//点击加载更多
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_get_tags_failed ="page_attractions_get_tags_failed";//获取POI分类失败
	public static final String MFWClick_Lvyoudianping_EventCode_page_attractions_get_poi_failed ="page_attractions_get_poi_failed";//获取POI数据失败

	/* POI详情 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_rate ="page_detail_rate";//评分情况
	/**
	 * page_detail_rate, page_detail_address, page_detail_call, page_detail_load_more_comment and
	 * page_detail_show_detail lack the click_ segment, so a prefix match on page_detail_click_
	 * covers only seven of the twelve detail codes.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_share ="page_detail_click_share";//点击分享
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_favorite ="page_detail_click_favorite";//点击收藏
	/**
	 * page_detail_click_favorite is a prefix of this value, so a startsWith test for the add code
	 * also matches the removal, while a whole-string comparison keeps them apart.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_favorite_remove ="page_detail_click_favorite_remove";//点击取消收藏
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_near ="page_detail_click_near";//点击周边
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_comment ="page_detail_click_comment";//点击评论
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_address ="page_detail_address";//点击地址
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_call ="page_detail_call";//出行建议中拨打电话事件
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_picture ="page_detail_click_picture";//点击图片
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_click_report_error ="page_detail_click_report_error";//点击报错
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_load_more_comment ="page_detail_load_more_comment";//加载更多评论
	public static final String MFWClick_Lvyoudianping_EventCode_page_detail_show_detail ="page_detail_show_detail";//显示详情
	
	/* 评论 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_comment_click_submit ="page_comment_click_submit";//点击发布
	/**
	 * The cancel codes of the comment and register screens share the click_cancel ending but
	 * differ in their screen segment, so they never collide.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_comment_click_cancel ="page_comment_click_cancel";//点击取消

	/* 反馈报错 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_feedback_click_send ="page_feedback_click_send";//点击发送

	/* 登录 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_login_click_login ="page_login_click_login";//点击登录
	/**
	 * page_login_click_register differs from the page_register_ codes below: its value starts with
	 * page_login_, so it counts under the login screen.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_login_click_register ="page_login_click_register";//点击注册

	/* 注册 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_register_click_submit ="page_register_click_submit";//点击提交注册
	public static final String MFWClick_Lvyoudianping_EventCode_page_register_click_cancel ="page_register_click_cancel";//点击取消

	/* 设置 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_setting_click ="page_setting_click";//点击设置

	/* 关于 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_about_click ="page_about_click";//点击关于

	/* 用户信息 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_useraccount_click_logout ="page_useraccount_click_logout";//点击

	/* 我的 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_person_remove_favorite ="page_person_remove_favorite";//取消收藏

	/* 帮助 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_startup_first_launch_click ="page_startup_first_launch_click";//点击
	/**
	 * The three startup codes share the page_startup_ prefix; first_launch and other_launch differ
	 * only in that middle segment.
	 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_startup_other_launch_click ="page_startup_other_launch_click";//点击
	public static final String MFWClick_Lvyoudianping_EventCode_page_startup_click_last_dest ="page_startup_click_last_dest";//点击

	/* 查看指引 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_guidedetail_pannel_hide_or_show ="page_guidedetail_pannel_hide_or_show";//点击
	public static final String MFWClick_Lvyoudianping_EventCode_page_guidedetail_switch_article ="page_guidedetail_switch_article";//点击
	
	/* 预览 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_preview_click_picture ="page_preview_click_picture";//点击图片

	/* 推荐应用 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_recommend_app_click ="page_recommend_app_click";//点击

	/* 查看图片 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_image_show_picture ="page_image_show_picture";//查看图片

	/* 第三方对接 - 详细 */
	public static final String MFWClick_Lvyoudianping_EventCode_page_sharesetting_bind_or_unbind ="page_sharesetting_bind_or_unbind";//绑定第三方账号

	/*
	 * 游记 
	 */
	
	/* 参数 */
	public static final String MFWClick_TravelNotes_EventCode_global_note_search = "global_note_search";//搜索游记
	/**
	 * Note codes: search, download, open and stat each start with global_note_, and the
	 * TravelGuide book codes use global_book_ in the same four places.
	 */
	public static final String MFWClick_TravelNotes_EventCode_global_note_download = "global_note_download";//下载游记
	public static final String MFWClick_TravelNotes_EventCode_global_note_open = "global_note_open";//打开游记
	public static final String MFWClick_TravelNotes_EventCode_global_note_stat = "global_note_stat";//游记统计
	
	/**
	 * These two ad banner values are identical to the TravelGuide and VoiceGuide ones, so an ad
	 * event carries no sign of which group sent it.
	 */
	public static final String MFWClick_TravelNotes_EventCode_global_ad_banner_click = "global_ad_banner_click";//点击广告
	public static final String MFWClick_TravelNotes_EventCode_global_ad_banner_close = "global_ad_banner_close";//关闭广告
	
	/**
	 * The field name ends in photo_album_open but the value starts with global_, so recorded
	 * events and searches use global_photo_album_open.
	 */
	public static final String MFWClick_TravelNotes_EventCode_photo_album_open = "global_photo_album_open";//打开相册

	/**
	 * keyword and page have the same values as the like-named TravelGuide and VoiceGuide keys, so
	 * any of them fills the same map entry.
	 */
	public static final String MFWClick_TravelNotes_Key_keyword = "keyword";
	public static final String MFWClick_TravelNotes_Key_page = "page";
	
	public static final String MFWClick_TravelNotes_Key_note_id = "note_id";
	public static final String MFWClick_TravelNotes_Key_note_name = "note_name";
	public static final String MFWClick_TravelNotes_Key_author_name = "author_name";
	/**
	 * mdd_id and mdd_name match the common Lvyoudianping keys, while TravelGuide uses the separate
	 * values p_mdd_id and p_mdd_name.
	 */
	public static final String MFWClick_TravelNotes_Key_mdd_id = "mdd_id";
	public static final String MFWClick_TravelNotes_Key_mdd_name = "mdd_name";

	/**
	 * status repeats the SDK, TravelGuide and VoiceGuide status keys; total appears here and in
	 * TravelGuide only.
	 */
	public static final String MFWClick_TravelNotes_Key_status = "status";
	public static final String MFWClick_TravelNotes_Key_total = "total";
	
	/**
	 * title and url also appear in TravelGuide and VoiceGuide, is_outer only in TravelGuide.
	 */
	public static final String MFWClick_TravelNotes_Key_title = "title";
	public static final String MFWClick_TravelNotes_Key_url = "url";
	public static final String MFWClick_TravelNotes_Key_is_outer = "is_outer";

	/*
	 * 目的地 
	 */
	
	/* 参数 */
	public static final String MFWClick_TravelGuide_EventCode_global_book_search = "global_book_search";//搜索
	/**
	 * The four book codes line up with the note codes, global_book_ in place of global_note_, so a
	 * report can pair them by suffix.
	 */
	public static final String MFWClick_TravelGuide_EventCode_global_book_download = "global_book_download";//下载
	public static final String MFWClick_TravelGuide_EventCode_global_book_open = "global_book_open";//打开目的地
	public static final String MFWClick_TravelGuide_EventCode_global_book_stat = "global_book_stat";//统计目的地
		
	/**
	 * Same values as the TravelNotes ad banner codes.
	 */
	public static final String MFWClick_TravelGuide_EventCode_global_ad_banner_click = "global_ad_banner_click";//点击广告
	public static final String MFWClick_TravelGuide_EventCode_global_ad_banner_close = "global_ad_banner_close";//关闭广告

	public static final String MFWClick_TravelGuide_Key_keyword = "keyword";
	public static final String MFWClick_TravelGuide_Key_page = "page";

	/**
	 * book_id, book_name, city_id, book_ver, p_mdd_id, p_mdd_name and trigger appear in no other
	 * group.
	 */
	public static final String MFWClick_TravelGuide_Key_book_id = "book_id";	
	public static final String MFWClick_TravelGuide_Key_book_name = "book_name";
	
	public static final String MFWClick_TravelGuide_Key_city_id = "city_id";
	public static final String MFWClick_TravelGuide_Key_book_ver = "book_ver";
	public static final String MFWClick_TravelGuide_Key_p_mdd_id = "p_mdd_id";
	public static final String MFWClick_TravelGuide_Key_p_mdd_name = "p_mdd_name";
	
	/**
	 * status, total, type, title, url and is_outer all duplicate values from earlier groups.
	 */
	public static final String MFWClick_TravelGuide_Key_status = "status";
	public static final String MFWClick_TravelGuide_Key_total = "total";
	public static final String MFWClick_TravelGuide_Key_trigger = "trigger";
	public static final String MFWClick_TravelGuide_Key_type = "type";
	public static final String MFWClick_TravelGuide_Key_title = "title";
	public static final String MFWClick_TravelGuide_Key_url = "url";
	public static final String MFWClick_TravelGuide_Key_is_outer = "is_outer";


	/*
	 * 景点句库 
	 */
	
	/* 参数 */
	public static final String MFWClick_VoiceGuide_EventCode_global_sentence_play = "global_sentence_play";//播放句子
	/**
	 * Sentence actions share the global_sentence_ prefix, while the download code uses
	 * global_pkg_, in line with the pkg_name and pkg_id keys.
	 */
	public static final String MFWClick_VoiceGuide_EventCode_global_sentence_translate = "global_sentence_translate";//翻译句子
	public static final String MFWClick_VoiceGuide_EventCode_global_sentence_share = "global_sentence_share";//分享句子
	public static final String MFWClick_VoiceGuide_EventCode_global_sentence_fav = "global_sentence_fav";//收藏句子
	public static final String MFWClick_VoiceGuide_EventCode_global_sentence_search = "global_sentence_search";//搜索句子
	public static final String MFWClick_VoiceGuide_EventCode_global_pkg_download = "global_pkg_download";//下载句子
		
	/**
	 * The third identical copy of the ad banner values.
	 */
	public static final String MFWClick_VoiceGuide_EventCode_global_ad_banner_click = "global_ad_banner_click";//点击广告
	public static final String MFWClick_VoiceGuide_EventCode_global_ad_banner_close = "global_ad_banner_close";//关闭广告

	public static final String MFWClick_VoiceGuide_Key_page = "page";
	public static final String MFWClick_VoiceGuide_Key_title = "title";
	/**
	 * from_code, to_code, pkg_name, share_to, sentence_id and pkg_id are keys found only in this
	 * group.
	 */
	public static final String MFWClick_VoiceGuide_Key_from_code = "from_code";
	public static final String MFWClick_VoiceGuide_Key_to_code = "to_code";
	public static final String MFWClick_VoiceGuide_Key_url = "url";
	public static final String MFWClick_VoiceGuide_Key_pkg_name = "pkg_name";
	public static final String MFWClick_VoiceGuide_Key_share_to = "share_to";
	public static final String MFWClick_VoiceGuide_Key_sentence_id = "sentence_id";
	/**
	 * status repeats the SDK, TravelNotes and TravelGuide status keys, and keyword the TravelNotes
	 * and TravelGuide ones.
	 */
	public static final String MFWClick_VoiceGuide_Key_status = "status";
	public static final String MFWClick_VoiceGuide_Key_keyword = "keyword";
	public static final String MFWClick_VoiceGuide_Key_pkg_id = "pkg_id";
}
