/*
 * Reads a whole InputStream into a String, passes it to the subclass's parseData, and returns the
 * result. Any failure while reading or parsing is printed and yields null, and the stream is
 * closed on every path.
 */
package com.sina.statistic.sdk.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public abstract class JsonBaseParser implements IParser {
    public abstract Object parseData(String dataJson) throws JSONException;

    public Object parser(InputStream in) {
        Object result = null;
        // A null stream returns null at once, without calling parseData.
        if(in == null){
            if(in != null){
                try {
                    in.close();
                    in = null;
                } catch (IOException e1) {

                }
            }
            return result;
        }
        try {
            String json = inputStream2String(in);
            // An empty stream arrives here as an empty string, so parseData has to handle that
            // input.
            result = parseData(json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e1) {

                }
            }
        }
        return result;
    }

    /**
     * inputStream转成 String
     */
    public static String inputStream2String(InputStream is) throws IOException {
        String result = "";
        if (is != null) {
            // Reads in 128-byte chunks until read returns -1; toString then decodes the collected
            // bytes with the platform default charset.
            byte[] buffer = new byte[128];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int cnt = 0;
            while ((cnt = is.read(buffer)) > -1) {
                baos.write(buffer, 0, cnt);
            }
            baos.flush();
            is.close();
            baos.close();

            result = baos.toString();
        }
        return result;
    }
}
