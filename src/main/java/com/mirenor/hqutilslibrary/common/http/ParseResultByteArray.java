package com.mirenor.hqutilslibrary.common.http;

import com.mirenor.hqutilslibrary.common.http.config.IParseResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 返回内容按字节读取：二进制内容得到 byte[]；文字内容（如服务器的错误说明）得到 String
 */
public class ParseResultByteArray implements IParseResponse<Object> {

    @Override
    public Object parseTypeOfValue(RequestBuilder builder, Response response) {
        try {
            ResponseBody body = response.body();
            MediaType type = body.contentType();
            // Reads the whole body into memory.
            byte[] bytes = body.bytes();
            // E.g. application/json; charset=GBK becomes a String decoded as GBK, while image/png
            // stays a byte[].
            if (type != null && ("text".equals(type.type()) || type.subtype().contains("json"))) {
                Charset charset = type.charset(Charset.forName("UTF-8"));
                return new String(bytes, charset);
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            // Null makes OkHttpUtil report READ_FAILED.
            return null;
        }
    }

    @Override
    public Object parseTypeOfFile(RequestBuilder builder, Response response) {
        return ParseResultJsonString.saveFile(builder, response);
    }
}
