package com.dalmenix.dalnovex.constants;

/**
 * Server addresses and the fixed form fields of every API request. The API base comes from the
 * system property sunsunhome.api.url (default: the code's placeholder host).
 */
public class NetPublicConstant {

	public static final String URL = System.getProperty("sunsunhome.api.url", "http://api.example/index.php");
	public static final String WEB_URL = URL + "/Webview";
	public static final String IMAGE_URL = URL + "/Picture/index?id=";
	public static final String IMAGE2 = IMAGE_URL;

	public static final String Grant_Type_Key = "grant_type";
	public static final String Grant_Type_Value = "client_credentials";
	public static final String Client_Id_Key = "client_id";
	public static final String Client_Id_Value = "sunsunhome_android";
	public static final String Client_Secret_Key = "client_secret";
	public static final String Client_Secret_Value = "sunsunhome_secret";
	public static final String Time_Key = "timestamp";
	public static final String Alg_Key = "alg";
	public static final String Alg_Value = "md5";
	public static final String Notify_Id_Key = "notify_id";
	public static final String Access_Token_Key = "access_token";
	public static final String API_Ver_Key = "api_version";
	public static final String Data_Key = "data";
	public static final String Sign_Key = "sign";
}
