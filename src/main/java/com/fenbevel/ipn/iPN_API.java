/*
 * Declares the status codes and static native entry points of a push-notification library reached
 * through JNI. Every method except iPN_Debug returns an int that callers compare against the error
 * constants below. The static block loads the native library the first time the class is used. If
 * loading fails, the error is only printed, so the class still loads and each native method call
 * then throws UnsatisfiedLinkError.
 */
package com.fenbevel.ipn;

public class iPN_API {

	/**
	 * iPN API 错误编号
	 */
    public static final int iPN_Error_Success = 0;   
    /**
     * TimeOut and Invalid_AuthCode share -1, so a -1 result matches both constants and the code
     * alone cannot tell them apart.
     */
    public static final int iPN_Error_TimeOut = -1;   
    public static final int iPN_Error_Invalid_AuthCode = -1;     
    public static final int iPN_Error_Invalid_Token = -2;     
    public static final int iPN_Error_Max_Event = -3;     
    public static final int iPN_Error_Event_Exist = -4;     
    public static final int iPN_Error_Event_NotExist = -5;     
    public static final int iPN_Error_SubscriberID_NotExist = -6; 
    public static final int iPN_Error_Internal_Error = -7;    
    public static final int iPN_Error_Table_NotExist = -8;    
    public static final int iPN_Error_Already_Published = -9;    
    public static final int iPN_Error_Already_Subscribed = -10;    
    public static final int iPN_Error_Already_Posted = -11;    
    
    /**
     * This is the only size constant here, and iPN_QueryToken is the only method that takes a
     * byte[] token buffer.
     */
    public static final int iPN_PROTO_TOKEN_SIZE=160;
    
	static{
		try{		     
			// The JVM maps the bare name to the platform file, for example libiPN_API.so on
			// Android or Linux.
			System.loadLibrary("iPN_API");	
		}catch(UnsatisfiedLinkError ule){
			// The error is swallowed here, so nothing stops later native calls from being made.
			System.out.println("loadLibrary(iPN_API)," + ule.getMessage());
		}
	}
	
	 
	public static native void iPN_Debug(int onoff,String strFilePath);  
	
	public static native int iPN_Initialize(String strDBPath, String AppID);
	
	public static native int iPN_DeInitialize(); 
	
	public static native int iPN_DirectPush_Wait(String strDBPath,String AppID, String strToken, String strEventName, int timeout); 
	
	public static native int iPN_QueryToken(String strDBPath,String strAppID, String strDeviceID, byte[] pTokenBuff,String strCate);   
	
    public static native int iPN_Subscribe_DirectPush(String strAppID, String strToken, String strEventName,String strRegID);   
    
    public static native int iPN_UnSubscribe_DirectPush(String strAppID, String strToken, int SubID);   
	
    public static native int iPN_Subscribe_Voip(String strAppID, String strToken, String strEventName, int[] pSubID);   
    
    public static native int iPN_UnSubscribe_Voip(String strAppID, String strToken, int SubID);    
    
    public static native int iPN_Subscribe_XinGe(String strAppID, String strToken, String strEventName, int[] pSubID);    

    public static native int iPN_UnSubscribe_XinGe(String strAppID, String strToken, int SubID);   
    
    public static native int iPN_Subscribe_Email(String strAppID, String strToken, String strEventName, int[] pSubID);   
    
    public static native int iPN_UnSubscribe_Email(String strAppID, String strToken, int SubID);   
    
    public static native int iPN_Subscribe_SMS(String strAppID, String strToken, String strEventName, int[] pSubID);   
    
    public static native int iPN_UnSubscribe_SMS(String strAppID, String strToken, int SubID); 
    
    public static native int iPN_Subscribe_MQTTMessage(String strAppID, String strToken, String strEventName, int[] pSubID);   
    
    public static native int iPN_UnSubscribe_MQTTMessage(String strAppID, String strToken, int SubID); 
    
    /**
     * SubID is a long here, while every UnSubscribe method takes an int SubID.
     */
    public static native int iPN_Post(String strAppID, String strToken, long SubID, String strContent);   
    
	public static native int iPN_Publish(String strAppID,String strAuth,String strToken,String strEventName,String strFilter,int ttl,String strDeviceID);   
  
	public static native int iPN_UnPublish(String strAppID,String strAuth,String strToken,String strEventName);   
	
}
