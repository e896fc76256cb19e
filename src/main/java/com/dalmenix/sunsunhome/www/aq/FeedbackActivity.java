/*
 * Collects a feedback text and a contact number and sends them to the server as a "BY_Suggest_add"
 * request on the shared default request queue. On success the reply is shown in a custom centered
 * toast and the screen closes; on error a short failure toast appears and the input stays. The
 * activity watches its own feedback box, so the send button is turned off whenever that box
 * becomes empty. onSengMessge sends a separate device-linking log request whose context comes from
 * onJSONObject.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.util.GetModelInfo;
import com.dalmenix.sunsunhome.util.HttpRequest;
import com.dalmenix.sunsunhome.volley.MyJsonRequest;
import com.dalmenix.sunsunhome.volley.XErrorListener;
import com.dalmenix.sunsunhome.volley.XRequestListener;
import com.dalmenix.sunsunhome.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity  extends BaseActivity implements TextWatcher{

    ImageView fankuiback ;
    Button btnSend ;
    EditText ediContext ;

    EditText edittmodel ;
    int progress =0 ;
    private final int SUCCESS = 0x000 ;
     /**
      * Set to Null in onCreate; onSengMessge sends this value under "log".
      */
     AqDeviceMessage.AqDeviceMessageType messageType ;
    CheckBox CheckBox ;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);


        btnSend =(Button)findViewById(R.id.btnSend);
        ediContext =(EditText)findViewById(R.id.ediContext);
        edittmodel = (EditText)findViewById(R.id.edittmodel);
        fankuiback =(ImageView)findViewById(R.id.fankuiback);
        CheckBox = (CheckBox) findViewById(R.id.checkbox) ;
        // Only the feedback box is watched, so an empty contact number never disables sending.
        ediContext.addTextChangedListener(this);



        messageType = AqDeviceMessage.AqDeviceMessageType.Null ;


        fankuiback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
             sendFeedback();
            }
        });
    }


/**
 * Inflates R.layout.toast, puts the message into its toast_notice view and centers it on screen,
 * then finishes this activity, so every caller also closes the screen.
 */
protected void OnToast (String message, Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.toast, null);
    Toast toast = new Toast(context);
    toast.setView(v);
    TextView tv = (TextView) v.findViewById(R.id.toast_notice);
    tv.setText(message);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    this.finish();
}
    /**
     * The field values are read when the button is tapped, and uid is always "0". The ""+ prefix
     * turns each value into a string.
     */
    private void sendFeedback() {

        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_Suggest_add")
                .param("uid", "0")
                .param("text", "" + ediContext.getText().toString())
                .param("mobile", "" + edittmodel.getText().toString())
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String reply) {
                        // OnToast finishes the activity, so the toast uses the application
                        // context. The two fields are cleared after that call.
                        OnToast(""+reply,MyApplication.context);
                        ediContext.setText("");
                        edittmodel.setText("");
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                        // Any error shows a short failure toast, and the activity stays open with
                        // the typed text kept.
                        Toast.makeText(MyApplication.context,"反馈失败！", Toast.LENGTH_SHORT).show();
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }




    /**
     * The request sends the JSON from onJSONObject as "context", messageType as "log" and the
     * fixed type DEVICE_LINKING. A response is only logged and errors are ignored.
     */
    public void onSengMessge() throws JSONException{


        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100")
                .typeKey("BY_Log_deviceLog")
                .param( "context", onJSONObject())
                .param("log", messageType)
                .param("type","DEVICE_LINKING")
                        .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("aq", "AqDevice-------");

                    }

                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);


    }

    /**
     * Builds an object holding did (the current network type), type, an empty nested context and a
     * fixed log text.
     */
    public Object onJSONObject() throws JSONException{

  JSONObject json = new JSONObject();
    JSONObject context = new JSONObject();
        // Only the first put is guarded here; a JSONException from the later puts reaches the
        // caller.
        try {
            String networkType = GetModelInfo.GetNetworkType();
        json.put("did" ,networkType);
    } catch (JSONException e) {
        e.printStackTrace();
    }

        json.put("type" ,"DEVICE_LINKING");
        json.put("context" ,context);
           json.put("log" ,"一键配置超时");


        return json;
    }
    @Override

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override

    public void afterTextChanged(Editable s) {

        // This runs after every edit of the feedback box. Deleting the last character, e.g. "a" to
        // "", disables the button and shows a prompt, and any length of 1 or more re-enables it.
        if(ediContext.getText().length() <=0){

            Toast.makeText(MyApplication.context, "请输入反馈内容！", 3).show();
            btnSend.setEnabled(false);
            return;

        }else {
            btnSend.setEnabled(true);
        }



    }
}
