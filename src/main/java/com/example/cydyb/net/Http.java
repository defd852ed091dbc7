/*
 * Signs and sends server calls. sign builds an MD5 signature over a call's fields, and post sends
 * them as a form on a new thread, parses the JSON reply with Gson and delivers it through a
 * Handler. Callers fill the map, put the sign computed from it, and then call post.
 */
package com.example.cydyb.net;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Http {

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex digits, two per byte, with b &
     * 0xff giving 0 to 255; any failure is rethrown as IllegalStateException.
     */
    public static String md5_encrypt(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getKey() {
        return "YOUR_SIGN_KEY";
    }

    public static String getServce2(String name) {
        return "service" + name;
    }

    /**
     * Returns "service", then the name, then the key, with nothing between them.
     */
    public static String getServce(String name) {
        return getServce2(name) + getKey();
    }

    /** The sign of a call: its fields and the service, sorted by name, each name then value, then the key. */
    public static String sign(String service, Map<String, Object> map) {
        // The TreeMap copy orders fields by name without touching the caller's map, and the
        // service entry replaces any service field already there. For member_id=7, name=a and
        // service User.login, the hashed text is member_id7nameaserviceUser.login followed by the
        // key.
        Map<String, Object> sorted = new TreeMap<>(map);
        sorted.put("service", service);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            sb.append(e.getKey()).append(e.getValue());
        }
        return md5_encrypt(sb.append(getKey()).toString());
    }

    /**
     * POSTs the map as a form on a background thread and hands the reply, parsed into clazz, to the
     * handler as message what; obj is null when there is no reply.
     */
    public static void post(Context context, final String url, final Map<String, Object> map, final Handler handler,
                            final Class<?> clazz, final int what) {
        // Starts a new thread per call. Exceptions from the request or from Gson leave bean null,
        // so a failure still sends one message, with a null obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object bean = null;
                try {
                    bean = new Gson().fromJson(request(url, map), clazz);
                } catch (Exception e) {
                    bean = null;
                }
                handler.sendMessage(handler.obtainMessage(what, bean));
            }
        }).start();
    }

    private static String request(String url, Map<String, Object> map) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Status 400 and above read the error body, which is then parsed the same way.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
