/*
 * Keeps app-wide shared state in public static fields: the last known address and coordinates, a
 * grid of ChooseView controls, request codes for activity results, Intent extra keys, action-type
 * codes and a few flags and tokens. None of the fields is final, so any class can read and
 * overwrite them, and every reader in the process sees the last value written.
 */
package com.dalmevio.chow.module;

import com.dalmevio.chow.controlview.ChooseView;

public class Global {
    public static String Address;
    public static String Longitude;
    public static String Latitude;
    /**
     * Stays null until some caller assigns the grid, so readers have to check for null before
     * indexing it.
     */
    public static ChooseView[][] chooseViews = null;
    //Activity接收消息
    public static int INTENT_SEND = 1000;
    /**
     * Result codes run consecutively from 1000 to 1015; since they are not final, keeping each one
     * distinct is up to whoever changes them, or code comparing them would mistake one result for
     * another.
     */
    public static int CALENDAR_RESULT = 1001;
    public static int TIME_RESULT = 1002;
    public static int SINGLE_SELECT_RESULT = 1003;
    public static int MULTI_SELECT_RESULT = 1004;
    public static int FUZZY_QUERY_RESULT = 1005;
    public static int AREA_SELECT_RESULT = 1006;
    public static int DEPARTMENT_SELECT_RESULT = 1007;
    public static int ROOM_CODE_RESULT = 1008;
    public static int USER_SELECT_RESULT = 1009;
    public static int MAP_LOCATION_RESULT = 1010;
    public static int CHOOSE_RESULT = 1011;//筛选传值
    public static int COMMUNITY_SELECT_RESULT = 1012;//小区选择传值
    public static int QRCODE_RESULT = 1013;//扫描二维码结果

    public static int BOUND_RESULT = 1014;//扫描二维码结果返回判断是否绑定成功
    public static int IMAGESELECT_RESULT = 1015;//图片结果返回

    //画面之间使用intent传值的key
    public static String KEY_CALENDAR = "calendar";//日历控件
    /**
     * These keys must match as exact strings between the sender and the receiver of an Intent, so
     * changing a value breaks any screen still using the old text.
     */
    public static String KEY_CALENDAR_YEAR = "year";//年
    public static String KEY_CALENDAR_MOUNTH = "mounth";//月
    public static String KEY_TIME = "time";//时间
    public static String KEY_SINGLE_SELECT = "singleselect";//单选
    public static String KEY_SINGLE_SELECTED = "singleselected";
    public static String KEY_MULTI_SELECT = "multiselect";//多选
    public static String KEY_MULTI_SELECTED = "multiselected";
    public static String KEY_FUZZY_QUERY = "searchkey";//模糊查询
    public static String KEY_FUZZY_QUERY_VALUE = "searchkeyvalue";//模糊查询
    public static String KEY_AREA_SELECT = "areaselect";//区域多选
    public static String KEY_COMMUNITY_SELECT = "communityselect";//楼盘选择
    public static String KEY_AREA_SINGLE_SELECT = "areasingleselect";//区域单选
    public static String KEY_DEPARTMENT_SELECT = "departmentselect";//部门多选
    public static String KEY_ROOM_CODE = "roomcode";//房号
    public static String KEY_USER_SELECT = "userselect";//人员
    public static String KEY_MAP_LOCATION = "maplocation";//地图选择位置
    public static String KEY_CHOOSE = "choose";//筛选
    public static String DELETESTR = "";
    public static String KEY_BOUND = "bound";//绑定
    public static String SDCARD_PICTURES_DIR = "/Pictures/";

    /**
     * Action-type codes use their own range, 200 to 215, separate from the 1000-based result
     * codes.
     */
    public static int DEFAULT = 200;//请求
    public static int DIV = 201;//div无条件
    public static int POST = 202;//请求
    public static int INPUT = 203;//检索
    public static int DETAIL = 204;//详情
    public static int LIST = 205;//列表
    public static int MODAL = 206;//模态窗口
    public static int PHONE = 207;//拨打电话
    public static int CHOOSE = 208;//筛选
    public static int BACK = 209;//返回上一页
    public static int WAP = 210;//wap外链
    public static int OUTER = 211;//原生外链
    public static int CONFIRM = 212;//确认
    public static int MAP = 213;//地图
    public static int UPLOADIMAGE = 214;//拍照，相册页面
    public static int MAPROUND = 215;//地图查周边
    /**
     * Defaults are 0 and false; these values change only when other code assigns them.
     */
    public static int Back_Index = 0;//记录上个界面停留的标识
    public static boolean Back_refresh = false;
    public static boolean Back_Top = false;
    //退出凭证
    public static String LogoutToken = "";
    //上次播放视频 时间点
    public static int videoCurrentTime = 0;

    public static boolean isChangeApp = false;

    public static String u_deviceToken = "";
    public static boolean isPaid = false;
}
