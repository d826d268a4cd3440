/*
 * Holds the service's base addresses, the page address for each menu and the menu display titles
 * as static strings.
 */
package com.lanrivio.fantasteen.common;

public class FantasteenUrl {
	
	// Real Url
	private static String HOME_URL = "http://m.service.example";  

	/**
	 * Returns the base address without a trailing slash, unlike DEFAULT_URL.
	 */
	public static String getFantasteenUrl() {
		return HOME_URL;
	}

	// 메뉴 1 로그인 후 Main  아래와 같은 Url을 가지고 각 단위별 Url이 결정 됨.
	public static String DEFAULT_URL = "http://m.service.example/";  
	/**
	 * Each page address is concatenated once at class initialization, so reassigning DEFAULT_URL
	 * later does not change these fields.
	 */
	public static String MENU1_URL  =  DEFAULT_URL + "stage/main/main_list.fly";  
	public static String MENU2_URL  =  DEFAULT_URL + "blog/main/index.fly";  
	public static String MENU3_URL  =  DEFAULT_URL +"blog/post_gallery.fly";  
	public static String MENU4_URL  =  DEFAULT_URL + "notification/notificationList.fly";  
	public static String MENU5_URL  =  DEFAULT_URL + "settings/index.fly";  

	public static String WRITE_SHOW_URL = DEFAULT_URL + "blog/view/post_view.fly";  
	/**
	 * Same path as WRITE_SHOW_URL; MENU3_URL and WRITE_SHOW_URL3 also share one path.
	 */
	public static String DETAILSHOW_URL = DEFAULT_URL + "blog/view/post_view.fly";  
	/**
	 * Same path as MENU5_URL.
	 */
	public static String STAGE_WRITE_SHOW_URL = DEFAULT_URL + "settings/index.fly";  
	public static String WRITE_SHOW_URL2 = DEFAULT_URL +"blog/post_list.fly";  
	public static String WRITE_SHOW_URL3 = DEFAULT_URL +"blog/post_gallery.fly";  
	
	// Menu별 String 정보 
	public static String MENU0_VIEW_NAME = "Login";
	/**
	 * Titles for menus one to five follow the numbering of the MENUn_URL fields.
	 */
	public static String MENU1_VIEW_NAME = "The Stage";
	public static String MENU2_VIEW_NAME = "Star";
	public static String MENU3_VIEW_NAME = "My FanClub";
	public static String MENU4_VIEW_NAME = "Alerts";
	public static String MENU5_VIEW_NAME = "Setting";
}
