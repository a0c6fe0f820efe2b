/*
 * Supplies Retrofit with body converters. Request bodies always go through Gson. Response bodies
 * are matched by exact type: String, the eight scalar types in boxed or primitive form, JSONObject
 * and JSONArray each get a shared converter instance, and any other type gets a Gson type adapter.
 */
package com.galdenor.zydoctor.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitConverterFactory extends Converter.Factory {

    /**
     * Uses a default Gson with no registered custom adapters.
     */
    public static RetrofitConverterFactory create() {
        return create(new Gson());
    }

    public static RetrofitConverterFactory create(Gson gson) {
        return new RetrofitConverterFactory(gson);
    }

    private final Gson gson;

    private RetrofitConverterFactory(Gson gson) {
        // Rejects a null Gson at construction, since both converter methods call it.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every request type, including String, is serialized by Gson.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RetrofitRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are compared by identity, so only plain Class objects match. A parameterized type
        // such as List<String> never equals a Class and falls through to Gson.
        if (type == String.class) {
            return RetrofitResponseBodyConverters.StringResponseBodyConverter.INSTANCE;
        }
        if (type == Boolean.class || type == boolean.class) {
            return RetrofitResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE;
        }
        if (type == Byte.class || type == byte.class) {
            return RetrofitResponseBodyConverters.ByteResponseBodyConverter.INSTANCE;
        }
        if (type == Character.class || type == char.class) {
            return RetrofitResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE;
        }
        if (type == Short.class || type == short.class) {
            return RetrofitResponseBodyConverters.ShortResponseBodyConverter.INSTANCE;
        }
        if (type == Integer.class || type == int.class) {
            return RetrofitResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE;
        }
        if (type == Long.class || type == long.class) {
            return RetrofitResponseBodyConverters.LongResponseBodyConverter.INSTANCE;
        }
        if (type == Float.class || type == float.class) {
            return RetrofitResponseBodyConverters.FloatResponseBodyConverter.INSTANCE;
        }
        if (type == Double.class || type == double.class) {
            return RetrofitResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE;
        }
        if (type == JSONObject.class) {
            return RetrofitResponseBodyConverters.JsonObjectResponseBodyConverter.INSTANCE;
        }
        if (type == JSONArray.class) {
            return RetrofitResponseBodyConverters.JsonArrayResponseBodyConverter.INSTANCE;
        }
        // This method never returns null, so Retrofit stops at this factory for every response
        // type and never asks converter factories registered after it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RetrofitResponseBodyConverters.GsonResponseBodyConverter<>(gson, adapter);
    }


}
