/*
 * Sends one multipart/form-data POST on a background thread. Each entry in params becomes a text
 * part, the file (when present) becomes a part named file, and a closing boundary ends the body.
 * The response body is read only on status 200. The file is deleted after the attempt whether it
 * succeeded or failed. Exceptions are printed and swallowed, while other throwables are rethrown
 * after the delete.
 */
package app.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FileUploadThread extends Thread {
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    public final File file;
    public final HashMap params;
    public final String url;

    public FileUploadThread(CrashHandler crashHandler, String url, HashMap params, File file) {
        this.url = url;
        this.params = params;
        this.file = file;
    }

    @Override
    public void run() {
        super.run();
        String url = this.url;
        Map params = this.params;
        File file = this.file;
        try {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("connection", "keep-alive");
                httpURLConnection.setRequestProperty("Charset", CHARSET);
                // The boundary in this header must match the string written before each part and
                // in the closing line, so all three have to change together.
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*********");
                StringBuilder sb = new StringBuilder();
                // Keys and values are cast to String, so an entry that is not a String throws
                // ClassCastException, which the catch below handles and which ends the upload.
                for(Object value : params.entrySet()){
                    Map.Entry entry = (Map.Entry) value;
                    sb.append(PREFIX);
                    sb.append("*********");
                    sb.append(LINE_END);
                    // Each text part consists of --boundary and CRLF, the Content-Disposition and
                    // Content-Type headers each ending in CRLF, a blank line, the value, and CRLF.
                    sb.append("Content-Disposition: form-data; name=\"" + ((String) entry.getKey()) + "\"" + LINE_END + "Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    sb.append((String) entry.getValue());
                    sb.append(LINE_END);
                }
                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dataOutputStream.write(sb.toString().getBytes());
                if (file != null) {
                    StringBuilder filePart = new StringBuilder();
                    filePart.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    // A blank line separates the file part's headers from its raw bytes.
                    dataOutputStream.write(("--*********" + LINE_END + filePart + LINE_END).getBytes());
                    InputStream inputStream = new FileInputStream(file);
                    // Copies the file in chunks of up to 1024 bytes until read returns -1.
                    byte[] bytes = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bytes);
                        if (read == -1) {
                            break;
                        } else {
                            dataOutputStream.write(bytes, 0, read);
                        }
                    }
                    inputStream.close();
                    // This CRLF ends the file bytes before the closing boundary.
                    dataOutputStream.write(LINE_END.getBytes());
                }
                // The two trailing dashes after the boundary mark the end of the multipart body.
                dataOutputStream.write(("--*********--" + LINE_END).getBytes());
                dataOutputStream.flush();
                // getResponseCode completes the request and waits for the status, within the 5000
                // ms read timeout set above.
                int responseCode = httpURLConnection.getResponseCode();
                // For an error status getInputStream throws an IOException, so control jumps to
                // the catch below.
                InputStream responseStream = httpURLConnection.getInputStream();
                if (responseCode == 200) {
                    StringBuilder response = new StringBuilder();
                    while (true) {
                        int ch = responseStream.read();
                        if (ch == -1) {
                            break;
                        }
                        response.append((char) ch);
                    }
                }
                dataOutputStream.close();
                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both success and caught failures, so each log file gets only one upload
            // attempt.
            if (file != null) {
                file.delete();
            }
        } catch (Throwable t) {
            if (file != null) {
                file.delete();
            }
            // Errors also delete the file first and are then rethrown.
            throw t;
        }
    }
}
