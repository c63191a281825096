/*
 * Callback for a finished request's status, error, body and headers, tagged by key.
 */
package app.measurement;

import java.util.List;
import java.util.Map;

public interface ResponseCallback {
    void onResponse(String key, int status, Throwable error, byte[] body, Map<String, List<String>> headers);
}
