/*
 * Sends HTTP GET or POST requests built from a key/value map and reports the result through an
 * OnResponseListner. A 200 response body is read in full and decoded with the given charset into
 * onSucess, while any other status or exception goes to onError as text. getRequest and
 * postRequest block the calling thread, so they must be called off Android's main thread.
 * postRequestAsynTask packs its arguments into an array for MyAsynTask, which performs the same
 * POST on a background thread. All paths return early without calling the listener when it is
 * null.
 */
package com.belverio.bl.ble.menggou.net;

import android.os.AsyncTask;

import com.belverio.bl.ble.common.utils.Dbug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtlis {
    public void getRequest(String u, Map<String, String> map, String charset, OnResponseListner listner) {
        StringBuffer sb = new StringBuffer(u);
        sb.append("?");
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        // Drops the trailing & left by the loop; the map is known to be non-empty here, so at
        // least one & exists.
        sb.deleteCharAt(sb.length() - 1);
        if (listner == null) {
            return;
        }
        try {
            URL url = new URL(sb.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setDoInput(true);
            int code = conn.getResponseCode();
            if (code == 200) {
                onSucessResopond(charset, listner, conn);
            } else {
                onError(listner, "ResponseCode:" + conn.getResponseCode());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            onError(listner, e.toString());
        }
    }

    /**
     * Unlike getRequest, a null or empty map still sends the POST, with an empty body.
     */
    public void postRequest(String u, Map<String, Object> map, String charset, OnResponseListner listner) {
        StringBuffer sb = new StringBuffer();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            // Removes the final &, turning a=1&b=2& into a=1&b=2; the pair order follows the map's
            // iteration order.
            sb.deleteCharAt(sb.length() - 1);
        }
        Dbug.d(Dbug.getHeadStr(), "postRequest url:" + u + "/" + sb);
        if (listner == null) {
            return;
        }
        try {
            URL url = new URL(u);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);

            conn.setDoOutput(true);
            conn.setDoInput(true);

            // getBytes() with no argument encodes the body in the platform default charset; the
            // charset parameter is used only to decode the response.
            byte[] postData = sb.toString().getBytes();
            OutputStream out = conn.getOutputStream();
            out.write(postData);
            out.close();
            int code = conn.getResponseCode();
            if (code == 200) {
                onSucessResopond(charset, listner, conn);
            } else {
                onError(listner, "ResponseCode:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(listner, "" + e.toString());
        }
    }

    //for post request asynTask
    public void postRequestAsynTask(String u, Map<String, Object> map, String charset, OnResponseListner listner) {
        // The slot order u, map, charset, listener must match the casts in doInBackground.
        Object[] objects = new Object[4];
        objects[0] = u;
        objects[1] = map;
        objects[2] = charset;
        objects[3] = listner;
        new MyAsynTask().execute(objects);
    }

    private class MyAsynTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                Dbug.d(Dbug.getHeadStr(), "onPostExecute==success");
            } else {
                Dbug.d(Dbug.getHeadStr(), "onPostExecute==fail");
            }
        }

        @Override
        protected Integer doInBackground(Object... params) {
            if (params == null) {
                return -1;
            }
            String u = (String) params[0];
            Map<String, Object> map = (Map<String, Object>) params[1];
            String charset = (String) params[2];
            OnResponseListner listner = (OnResponseListner) params[3];
            StringBuffer sb = new StringBuffer();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    sb.append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            Dbug.d(Dbug.getHeadStr(), "postRequest url:" + u + "/" + sb);
            if (listner == null) {
                return -1;
            }
            OutputStream out = null;
            try {
                URL url = new URL(u);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10 * 1000);

                conn.setDoOutput(true);
                conn.setDoInput(true);

                byte[] postData = sb.toString().getBytes();

                out = conn.getOutputStream();
                out.write(postData);
                out.close();

                int code = conn.getResponseCode();
                if (code == 200) {
                    onSucessResopond(charset, listner, conn);
                    return 1;
                } else {
                    onError(listner, "ResponseCode:" + conn.getResponseCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(listner, "" + e.toString());
            } finally {
                // out has already been closed after writing; this close matters when an exception
                // came after getOutputStream but before that close.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return -1;
        }

    }

    /**
     * listner is never null here, because every caller returns early when it is null.
     */
    private void onError(OnResponseListner listner, String error) {
        listner.onError(error);
    }

    /**
     * Copies the body into memory in 1024-byte chunks and decodes it only after the stream ends,
     * so a multi-byte character split across chunks is still decoded whole. A null stream returns
     * without calling the listener, and an IOException goes to the caller's catch, which reports
     * it through onError.
     */
    private void onSucessResopond(String charset, OnResponseListner listner, HttpURLConnection conn) throws IOException {
        InputStream inputStream = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        if (inputStream == null) {
            return;
        }
        try {
            while ((len = inputStream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
        } finally {
            inputStream.close();
        }
        String response = new String(bos.toByteArray(), charset);
        bos.close();
        try {
            listner.onSucess(response);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    public interface OnResponseListner {
        void onSucess(String response);

        void onError(String errMessage);
    }
}
