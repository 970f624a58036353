/*
 * Lets Retrofit read and write String bodies as raw text, with no JSON parsing. Each factory
 * method offers a converter only when the declared type is exactly String. Its position among the
 * registered converter factories matters, because Retrofit uses the first factory that returns a
 * converter for a type.
 */
package com.talrerix.dms.domain.netservice.common;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter for String bodies: a response is read as plain text, and a String request
 * body is sent as text/plain. Other types are left to the next factory.
 */
public class ToStringConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check uses exact equality, so a declared type such as List<String> or Object does
        // not match and is not handled here.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    // MEDIA_TYPE sets the Content-Type header to text/plain in UTF-8 and sends the
                    // string unchanged.
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}
