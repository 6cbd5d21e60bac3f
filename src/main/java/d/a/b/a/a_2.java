package d.a.b.a;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public abstract class a_2 {
    /**
     * Performs an HTTP request with the given parameters.
     */
    public abstract e_2 a(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
