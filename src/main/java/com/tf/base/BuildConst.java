package com.tf.base;

/**
 * Every primitive and non-null String field here is a compile-time constant, so javac copies its
 * value into each class that reads it. Changing one takes effect only after those classes are
 * recompiled too, and false boolean flags let the compiler drop the guarded code.
 */
public class BuildConst {


	public static final boolean IS_NEW_SPOPUP = true;

	public static final boolean USE_EXTRACTED_UI_BELOW_FROYO = true;
	public static final boolean ENABLE_FLAG_SECURE = false;

	public static final boolean ENABLE_SCREEN_SHARE = false;

	public static final boolean ENABLE_PRELOAD_SLIDE_ON_FLING_TIME = false;

	// show operation aids ( ex : bold, new, ... ) when document loaded.
	public static final boolean ENABLE_EDIT_ON_LOADING_TIME = true;

	public static final boolean ENABLE_SEND_WITH_SAVE_ON_EXIT = false;

	public static final boolean SDK_READ_ONLY 					= false;
	public static final boolean SDK_DEMO_TRIAL 					= false;
	public static final boolean SDK_SANDBOX_ONLY 				= true;


	// Partial loading.
	public static final boolean ENABLE_PARTIAL_LOADING			= true;


	/**
	 * Being a byte, this and the other byte fields must stay within -128 to 127.
	 */
	public static final byte ZOOM_TYPE = 6;

	/**
	 * PDF 엔진을 사용 할것인가 여부
	 *
	 * 해당 플래그가 켜져있다면 NATIVE 라이브러리를 통하여 PDF 뷰어가 동작 하게됩니다.
	 * 아닌 경우 위젯을사용하여 Pure Java기반으로 동작하게 됩니다.
	 */
	public static final boolean USE_NATIVE_PDF = true;

	/**
	 * libskia 의 사용 여부
	 *
	 * 해당 플래그가 켜져있다면 NATIVE 라이브러리를 통하여 그리는 엔진이 동작하게 됩니다.
	 */
	public static final boolean USE_LIBSKIA_TF = true;

	public static final boolean MODE_SPIDER = false;

	public static final String BUILD_LOCK = "";
	public static final String BUILD_BRANCH_NAME = "140912";
	public static final String BUILD_NUMBER = "201014(R356541)";

	public static final String DEMO_END_DAY = "2022-03-31";
	public static final String HWID_TYPE = "ADID";

	/**  Advertisement  */
	public static final boolean ENABLE_ADVERTISEMENT = false;

	public static final boolean ENABLE_EULA = false;

	/**  show menu of About  */
	public static final boolean SHOW_ABOUT_DIALOG = false;

	//==========================================
	// Product Properties
	//==========================================
	/**
	 * Device Activation(license level을 결정하는) 기능을 넣으면 true. <br/>
	 * if it's true, display license tab on the settings, and uses activation module.
	 */
	public static final boolean ENABLE_ACTIVATION = false;

	/**
	 * Module Activation(License Activation 이 된 Product 에 Feature 등록)<br/>
	 */
	public static final boolean ENABLE_MODULE_ACTIVATION = false;

	public static final boolean ENABLE_PDF_BOOKMARK = true;

	public static final boolean ENABLE_PDF_ZOOM_ACTION = true;

	public static final boolean ENABLE_SAMSUNG_POWERCTRL = false;

	public static final boolean ENABLE_PDF_ZOOMTOAST = true;

	/**
	 * ENABLE_BACKBTN_TOUP_DEFAULT
	 *
	 * Back Button을 눌렀을때 Up으로 동작 할것인가 Back으로 동작 할것인가에 대한 부분입니다.
     */
	public static final boolean ENABLE_BACKBTN_TOUP_DEFAULT = true;

	/**
	 * TFDRM 모듈 사용 할것인가 여부를 정함
	 */
	public static final boolean ENABLE_DRM_ACTIVATION = false;

    /** this flag control about 'recover state of PDF'.
     */
	public static final boolean ENABLE_PDF_RECOVER_STATE = true;

    /**
     * this flag control about using edit menu.
     */
    public static final boolean ENABLE_EDIT_MENU = true;

    /**
     * this flag control about drag and drop in PDF.
     */
	public static final boolean ENABLE_PDF_DRAG_AND_DROP = true;

	/**
	 * this flag control about edit in PDF.
	 */
	public static final boolean ENABLE_PDF_EDIT = true;

	/**
	 * this flag control about export in PDF.
	 */
	public static final boolean ENABLE_PDF_EXPORT = true;

    /**
     * this flag control about automatic encoding.
     */
    public static final boolean ENABLE_AUTO_SELECTED_ENCODING = true;


    /**
     * this flag control about Freeze pane.
     */
    public static final boolean ENABLE_FREEZE_PANE = true;


	public static final boolean ENABLE_SELECT_SHEET = false;

	public static final boolean ENABLE_DRAW_COMMENT_INDICATOR = false;

	public static final boolean ENABLE_CACHE_SERVICE = true;

	public static final boolean ENABLE_MANAGER_TOOL_TIP = false;

    public static final boolean ENABLE_ABOUT_OTHER_SUB_MENUS = true;

    public static final boolean ENABLE_ONO_AUTH = true;

	//==========================================
	// Product TYPE
	//==========================================
	public static final byte MARKET_TYPE = 1;
	public static final boolean ENABLE_B2B_MARKET_LICENSING = false;
	public static final String B2B_GO_MARKET_PACKAGE_NAME = "";
	public static final boolean ENABLE_FONT_DOWNLOAD = false;
	public static final boolean ENABLE_TEMPLATE_DOWNLOAD = false;

	/**
	 * PACKAGE_TYPE and VENDOR_CODE are int constants, inlined like the flags above.
	 */
	public static final int PACKAGE_TYPE = 1;

	public static final int VENDOR_CODE = 1;

	/**
	 * Empty strings are still compile-time constants and get inlined, unlike the null-valued
	 * fields further down.
	 */
	public static final String LICENSE_APK_PACKAGE_SUITE				= "";
	public static final String LICENSE_APK_PACKAGE_CALC					= "";
	public static final String LICENSE_APK_PACKAGE_SHOW					= "";
	public static final String LICENSE_APK_PACKAGE_WRITE				= "";


	//==========================================
	// Feature Flags
	//==========================================

	public static final boolean IS_NEO_WRITE = true;

	public static final boolean USE_HOME_DIR_TO_MYDOCUMENTS = true;

	public static final boolean ENABLE_THUMBNAIL_ON_FILE_LIST = false;

	/* if 'true', support slide flow. */
	public static final boolean ENABLE_SLIDE_FLOW				= true;

	/* if 'true', support Contents Select. */
	public static final boolean ENABLE_CONTENTS_SELECT				= true;

	/* if 'true', support view the HWP format documents */
	public static final boolean ENABLE_HWP							= true;

	/* if "true", support rich-text control in HCELL. */
	public static final boolean ENABLE_HCELL						= true;

	public static final boolean ENABLE_HWORD = false;
	public static final boolean ENABLE_HSHOW = true;

	public static final boolean ENABLE_STUPID_OUT_OF_STORAGE = false;

	public static final boolean ENABLE_DEFAULT_TEXT_HANDLER = true;

	/* allshareplay 의 instant on feature */
	public static final boolean ENABLE_ALLSHARE_DUAL = false;

	public static final boolean ENABLE_CAMERA_SUPPORT  				= true; // Camera Action을 포함함.
	public static final boolean ENABLE_CAMERA_VIDEO_SUPPORT  		= true;
	/** Media Picker가 MediaStore를 이용하는 것을 사용할 것인가 여부를 좌우함. */
	public static final boolean USE_CONTENT_SCHEME_FOR_MEDIA 		= false;
	public static final boolean ENABLE_MEDIA_SUPPORT  				= true;

	public static final boolean ENABLE_SESAME_SAVE  				= true;
	public static final boolean SESAME_SAVE_DEFULT  				= false;		// Sesame save on, off (default)

	public static final boolean ENABLE_ENFORCE_SYSTEM_ENCODING 		= false;
	public static final boolean ENABLE_IMMERSIVE_MODE 				= false;
	public static final boolean ENABLE_SNAPSHOT_ON_CLOSE 			= true;

	public static final boolean ENABLE_ALL_DOCUMENT_LIST 			= true;

	/** Files>에서 검색 시 External Storage 제외함. */
	public static final boolean IGNORE_EMULATED_STORAGE_ON_SEARCH = false;
    
    

	/** Set the policy for handling the font fallback. */
    public static final boolean FONT_FALLBACK_MOTOYALMARU = false;

	/** 드래프트 모드에서 편집 가능 옵션 활성화 */
	public static final boolean ENABLE_ONLY_EDITOR_MODE = true;
	public static final boolean ENABLE_EDITOR = true;
    public static final boolean ENABLE_NOTE = true;

	public static final boolean ENABLE_ANDROID_BEAM                 = false;
	public static final boolean ENABLE_USE_JAVA_WMF_RENDERER        = false;
	public static final boolean ENABLE_WMF_RENDERER_NATIVE_FONTS    = true;
	public static final boolean ENABLE_WMF_RENDERER_CUSTOM_SKIA     = true;
	public static final boolean ENABLE_EXTENDED_UPDATE_PARAM        = true;
	public static final boolean ENABLE_PACKAGING_HWP_VIEWER			= true;

	///////////////////////////////////////////////////////////

	public static final boolean ENABLE_1n1_ONLINE = false;
	public static final boolean STORAGE_1n1_TYPE = true;

	public static final boolean LAUNCHER_BUILD = true;

	public static final boolean ENABLE_TFONLINE = false;

	public static final String  DRM_SERVICE_PROVIDER = "${drmprovider}";
	
	/** Spopup 이 docking 될 것인지 아닌지에 대한 부분입니다. */
	public static final boolean SPOPUP_DOCKED_DEFAULT = true;

	public static final String ROOT_LIST = "";

	public static final boolean ENABLE_FILE_PROPERTIES = true;

	public static final boolean ENABLE_TFS = false;

	public static final boolean ENABLE_ABOUT_ACTION = true;

	public static final boolean ENABLE_ABOUT_DISPLAY_TITLE  = false;


	/**** motion acquisition  ***/
	public static final String MOTION_PROVIDER_CLASS = null;

	public static final int ONO_PRODUCT_TYPE_WEBDE = 1;
	public static final int ONO_PRODUCT_TYPE_WEBDE_TEST = 3;
	public static final int ONO_PRODUCT_TYPE_GMX = 2;
	public static final int ONO_PRODUCT_TYPE_GMX_TEST = 4;
	/**
	 * This resolves to 3, the _TEST value. Pointing it at another ONO_PRODUCT_TYPE_* constant
	 * changes the value that every reader compiles in.
	 */
	public static final int ONO_CURRENT_PRODUCT_TYPE = ONO_PRODUCT_TYPE_WEBDE_TEST;

	/**
	 * Android BEAM 의 CALL_BACK 설정용 Field
	 */
	public static final String ANDROID_BEAM_CALLBACK_CLASS = null;
	public static final boolean ENABLE_MANAGER_TAG         = false;
	public static final boolean ENABLE_MANAGER_CLOUD_SERVICE = false;

	public static final boolean IS_NOT_ICS_BUILD = true;

	public static final boolean ENABLE_SAVE_ACTION = true;
	
	public static final boolean ENABLE_SEND_ACTION = true;
	
	public static final boolean ENABLE_PREFERENCES_CREATE_BACKUP_COPY_ACTION = true;	

	public static final boolean ENABLE_PREFERENCES = true;
	
	public static final boolean ENABLE_PREFERENCES_BUILD_NUMBER_ACTION = true;
	
	public static final boolean ENABLE_PROPERTIES_LOCATION_ACTION = true;
	
	public static final boolean ENABLE_PROPERTIES_LASTMODIFIED_ACTION = true;
	
	public static final boolean ENABLE_SLIDESHOW_ACTION = true;	

	/** Save As 시 1 드라이브 메뉴 표시 */
	public static final boolean ENABLE_1DRIVE_SAVEAS_MENU = false;

	public static final boolean ENABLE_TTS = true;

	public static final boolean ENABLE_SDK_CALC = true;
	public static final boolean ENABLE_SDK_PDF = true;
	public static final boolean ENABLE_SDK_WRITE = true;
	public static final boolean ENABLE_SDK_SHOW = true;
	public static final boolean ENABLE_SDK_HWP = true;
	public static final int SDK_VERSION = 5;

	public static final boolean ENABLE_DOCUMENTSESSION_DATA_ON_SANDBOX = true;

	public static final boolean ENABLE_UNDO_REDO = true;

	public static final boolean ENABLE_CHOOSE_FOLDER_SELECTED = true;

	public static final boolean IS_JELLY_BEAN_MR1 					= false;

	public static final boolean ENABLE_BOOK_MARK					= false;

	public static final boolean CONTEXTMENU_ORIENTATION_HORIZONTAL					= true;
	public static final boolean ENALBLE_ICONCONTEXTMENU					= true;

	public static final boolean SUPPORT_CLOUD_SYNC_SERVICE = false;

	public static final boolean ENABLE_LARGE_HEAP = true;

	public static final boolean USE_NATIVE_MSOD3D = false;

    public static final boolean ENABLE_HELP = false;
    
    /******************************************************
	 * oss poen source license
	 *******************************************************/
    public static final boolean ENABLE_ABOUT_OPENSOURCE_LICENSE = true; 
    
    public static final boolean IS_EXTENDED_VIEWER = false;
    
    /**
     * Null, so not inlined. Readers see it at run time and must cope with null.
     */
    public static final String DENY_DEVICE_TYPE 		      	= null;

	public static final String TFMP_BIND_ACTION = "com.softwareimaging.print.service.domp.lg.PAGEPRINT";
	public static final int SUPPORTED_PRINT_VENDER = 0;

	/******************************************************
	 * volume License
	 *******************************************************/
	public static final String VOLUME_LICENSE_VENDOR                 = null;
	public static final String VOLUME_LICENSE_MODEL                  = null;
	public static final String REAR_GD_IMPL                          = null;
	public static final String[] SERVICE_HANDLER_CLAZZ               = null;

	public static final boolean APC_BUILD                            = false;
	
	public static final boolean ENABLE_AUTO_OVERWRITE_SAVE_ALWAYS           = false;
	public static final boolean ENABLE_AUTO_OVERWRITE_SAVE_ON_IDLETIME      = true;
	/**
	 * These two ints are the starting values for the auto-overwrite-save options, whose switches
	 * are the two boolean flags just above.
	 */
	public static final int AUTO_OVERWRITE_SAVE_ALWAYS_DEFAULT              = 1;
	public static final int AUTO_OVERWRITE_SAVE_ON_IDLETIME_DEFAULT         = 5;
	
	public static final boolean ENTER_ACTION_CELL_EDIT_MODE        = false;

    public static final boolean ENABLE_KITKAT_PRINT                           = false;

    /**
     * The FLAG_* values are distinct (1, 2, 5), so any caller comparing against them can tell them
     * apart. A new flag needs an unused byte value.
     */
    public static final byte FLAG_LOCAL_HOME_DIR                     = 1;
    public static final byte FLAG_LOCAL_ROOT_DIR                     = 2;
    public static final byte FLAG_LAUNCHER_HOME_TAB                  = 5;

    /**
     * just for debugging.
     */
    public static final boolean DISABLE_DISK_CACHE = false;

    public static final boolean SAVE_AS_SECONDARY_STORAGE                   = true;
    public static final boolean FREEDRAW_SHAPE_DETECT_DEFAULT               = false;
    public static final boolean ENABLE_FREEDRAW_SHAPE_DETECT                = false;
    
    public static final boolean REFLOW_DEFAULT                              = true;
    public static final boolean ENABLE_TEXT_REFLOW                          = false;

    public static final boolean ENABLE_BIDI                                 = true;
    public static final boolean ENABLE_FULLSCREEN                           = false;
    public static final boolean ENABLE_INTRO_DOCUMENT                       = false;
    public static final boolean ENABLE_BRANONIA_SERVICE                     = false;
    public static final boolean ENABLE_NIGHT_MODE                           = false;
    public static final boolean ENABLE_PDF_FLICKING_PERFORMANCE_OPTION_MENU = false;
    public static final boolean ENABLE_SHEET_COPY                           = false;
    public static final boolean ENABLE_UPDATER_AT_STARTUP                   = false;
    /**
     * A plain int constant, inlined like the boolean flags.
     */
    public static final int PDF_VIEW_TYPE                                   = 0;

	/*******************************************************
	 * .. marketlicensing ..
	 *******************************************************/
    public static final boolean ENABLE_MARKET_LICENSING                    = false;
}
