/*
 * Response converters for RetrofitConverterFactory: plain scalars read from the body text, org.json
 * values taken from the "result" of the server's {code, msg, result} reply (a non-zero code fails
 * the call with msg), and any other type read by Gson.
 */
package com.galdenor.zydoctor.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;

/**
 * Holds the converters; the private constructor keeps the holder from being instantiated.
 */
final class RetrofitResponseBodyConverters {

    private RetrofitResponseBodyConverters() {
    }

    /**
     * The reply's "result" when the body is the server envelope, else the parsed body itself.
     */
    static Object readJson(ResponseBody value) throws IOException {
        // Reads the whole body as text and parses its first JSON value. An object with a "code"
        // key is treated as the server envelope: code 0 yields its "result", which is null when
        // absent, and any other code throws with msg, e.g. {"code":1,"msg":"expired"} fails with
        // "expired". An array, or an object without "code", is returned unchanged.
        try {
            Object json = new JSONTokener(value.string()).nextValue();
            if (json instanceof JSONObject && ((JSONObject) json).has("code")) {
                JSONObject body = (JSONObject) json;
                // getInt also throws JSONException for a code that is not numeric; that exception
                // becomes an IOException below.
                if (body.getInt("code") != 0) {
                    throw new IOException(body.optString("msg"));
                }
                return body.opt("result");
            }
            return json;
        } catch (JSONException e) {
            // Parse errors are rethrown as IOException so that Retrofit reports them as a failed
            // call.
            throw new IOException(e);
        }
    }

    /**
     * Used for any type that is not a scalar or an org.json value; the adapter reads straight from
     * the body's character stream.
     */
    static final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                return adapter.read(gson.newJsonReader(value.charStream()));
            } finally {
                // The body is closed even when the adapter throws partway through.
                value.close();
            }
        }
    }

    static final class JsonObjectResponseBodyConverter implements Converter<ResponseBody, JSONObject> {
        static final JsonObjectResponseBodyConverter INSTANCE = new JsonObjectResponseBodyConverter();

        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            Object json = readJson(value);
            // A result that is not an object, such as an array, a string or a JSON null, gives
            // null rather than an error.
            return json instanceof JSONObject ? (JSONObject) json : null;
        }
    }

    static final class JsonArrayResponseBodyConverter implements Converter<ResponseBody, JSONArray> {
        static final JsonArrayResponseBodyConverter INSTANCE = new JsonArrayResponseBodyConverter();

        @Override
        public JSONArray convert(ResponseBody value) throws IOException {
            Object json = readJson(value);
            // A result that is not an array, such as an object or a JSON null, gives null.
            return json instanceof JSONArray ? (JSONArray) json : null;
        }
    }

    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {
            // Returns the raw body text; no envelope check is made here.
            return value.string();
        }
    }

    static final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
        static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

        @Override
        public Boolean convert(ResponseBody value) throws IOException {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text,
            // including "1", gives false.
            return Boolean.valueOf(value.string());
        }
    }

    static final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
        static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

        @Override
        public Byte convert(ResponseBody value) throws IOException {
            // Byte.valueOf throws NumberFormatException, not IOException, for text that is not a
            // decimal byte, e.g. "200" or " 5".
            return Byte.valueOf(value.string());
        }
    }

    static final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
        static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

        @Override
        public Character convert(ResponseBody value) throws IOException {
            String body = value.string();
            // The body must be exactly one character; for example "" or "ab" is rejected with its
            // length in the message.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            }
            return body.charAt(0);
        }
    }

    static final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
        static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

        @Override
        public Short convert(ResponseBody value) throws IOException {
            return Short.valueOf(value.string());
        }
    }

    static final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
        static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

        @Override
        public Integer convert(ResponseBody value) throws IOException {
            // A value outside the int range, such as "3000000000", throws NumberFormatException.
            return Integer.valueOf(value.string());
        }
    }

    static final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
        static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

        @Override
        public Long convert(ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    static final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
        static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

        @Override
        public Float convert(ResponseBody value) throws IOException {
            // Float.valueOf trims surrounding whitespace and also accepts forms such as "1e3" and
            // "NaN".
            return Float.valueOf(value.string());
        }
    }

    static final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
        static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

        @Override
        public Double convert(ResponseBody value) throws IOException {
            return Double.valueOf(value.string());
        }
    }
}
