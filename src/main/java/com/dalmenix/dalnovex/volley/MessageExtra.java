/*
 * Gson adapter that reads a MessagExtraBean stored as a JSON string holding JSON text, and parses
 * that inner text with snake_case field names; a JSON null gives null.
 */
package com.dalmenix.dalnovex.volley;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dalmenix.dalnovex.beans.MessagExtraBean;

import java.io.IOException;

public class MessageExtra extends TypeAdapter<MessagExtraBean> {

    @Override
    public void write(JsonWriter out, MessagExtraBean value) throws IOException {
        
    }

    @Override
    public MessagExtraBean read(JsonReader in) throws IOException {
        // 在这里定义json的解析规则
        MessagExtraBean bean= null;
        // The null token must be consumed so the reader moves past it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            // The value must be a string token; an object at this point makes nextString throw.
            String threadString = in.nextString();
            // Maps a Java field such as fooBar to the key foo_bar in the inner JSON.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            
            return gson.fromJson(threadString,MessagExtraBean.class);
            
        }
        return bean;
    }


}
