/*
 * Gson adapter for a MessagExtraBean that arrives as a JSON string containing JSON. read takes
 * that string and parses it again with a second Gson that maps snake_case keys to camelCase
 * fields. A JSON null yields a null bean.
 */
package com.dalmenix.sunsunhome.volley;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dalmenix.sunsunhome.bean.MessagExtraBean;

import java.io.IOException;

public class MessageExtra extends TypeAdapter<MessagExtraBean> {

    @Override
    public MessagExtraBean read(JsonReader in) throws IOException {
        MessagExtraBean bean = null;
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past it.
            in.nextNull();
        } else {
            // An object token here makes nextString throw, so the value has to arrive quoted.
            String data = in.nextString();
            // Under this policy, a key such as a_b fills the field aB.
            final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            bean = gson.fromJson(data,MessagExtraBean.class);
        }
        return bean;
    }

    @Override
    public void write(JsonWriter out, MessagExtraBean value) throws IOException {

    }
}
