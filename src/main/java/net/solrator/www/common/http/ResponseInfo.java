/*
 * Reads an HTTP response entity fully into the body string, decoding with the charset from
 * Content-Type, or UTF-8 when none is given. The entity stream is closed after reading whether or
 * not the read succeeds.
 */
package net.solrator.www.common.http;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class ResponseInfo {
    public String body;

    // 응답 본문을 문자열로 읽음 (Content-Type 의 문자셋이 없으면 UTF-8)
    public ResponseInfo(CloseableHttpResponse response) throws Exception {
        response.getStatusLine().getStatusCode();
        String result = null;

        HttpEntity entity = response.getEntity();
        Charset charset = Charset.forName("utf-8");

        {
            // A response without an entity fails here with IllegalArgumentException; an entity
            // with no content stream leaves body null.
            Args.notNull(entity, "Entity");
            InputStream instream = entity.getContent();
            if (instream == null) {
                result = null;
            } else {
                try {
                    Args.check(entity.getContentLength() <= Integer.MAX_VALUE, "HTTP entity too large to be buffered in memory");

                    int i = (int) entity.getContentLength();
                    // A negative length means the length is unknown, so the buffer starts at 4096
                    // chars; with Content-Length 1500 it starts at 1500, and either way it grows
                    // as needed.
                    if (i < 0) {
                        i = 4096;
                    }

                    Charset contentCharset = null;

                    {
                        try {
                            ContentType contentType = ContentType.get(entity);
                            if (contentType != null) {
                                contentCharset = contentType.getCharset();
                            }
                        } catch (UnsupportedCharsetException ex) {
                            // Because charset already holds UTF-8, an unsupported charset name in
                            // Content-Type is ignored and decoding falls back to UTF-8.
                            if (charset == null) {
                                throw new UnsupportedEncodingException(ex.getMessage());
                            }
                        }
                    }

                    if (contentCharset != null) {
                        charset = contentCharset;
                    }

                    if (charset == null) {
                        charset = HTTP.DEF_CONTENT_CHARSET;
                    }

                    Reader reader = new InputStreamReader(instream, charset);
                    CharArrayBuffer charArrayBuffer = new CharArrayBuffer(i);
                    char[] tmpStr = new char[1024];

                    int l;
                    // Copies the decoded text in chunks of up to 1024 chars until the end of the
                    // stream.
                    while ((l = reader.read(tmpStr)) != -1) {
                        charArrayBuffer.append(tmpStr, 0, l);
                    }

                    result = charArrayBuffer.toString();
                } finally {
                    // Runs even when reading throws, so the stream is released on every path past
                    // the null check.
                    instream.close();
                }
            }
        }
        body = result;
    }
}
