/*
 * Builds signed request headers. getAuthorizationHeaders adds the token, a fresh GMT date and a
 * random numeric key, then an Authorization value from getAuthorization, which joins those values
 * with the signing code and hashes them with Util.md5. The Date and Key headers carry exactly the
 * values that were signed.
 */
package com.drarevel.android.domain.base.request;

import com.drarevel.android.domain.base.Util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AuthorizationUtils {
    public static final String NEED_AUTHORIZATION_HEADER = "needAuthorization";
    private static String meituanCode = "YOUR_SIGNING_CODE";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Signature: key, path and each further field separated by the signing code, ending with the key again
    private static String getAuthorization(String key, String path, String token, String requestMethod, String date) {
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append(key).append(path).append(meituanCode).append(token)
                .append(meituanCode).append(requestMethod).append(meituanCode).append(date)
                .append(key);
        // Upper-casing first makes the hash ignore letter case in every input; the digest comes
        // back as lowercase hex.
        return Util.md5(stringToSign.toString().toUpperCase());
    }

    public static java.util.List<Pair<String, String>> getAuthorizationHeaders(String token, String path, String requestMethod) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<String, String>("Token", token));
        String date = getDate();
        String key = getRandom(8);
        pairs.add(new Pair<String, String>("Date", date));
        pairs.add(new Pair<String, String>("Key", key));
        pairs.add(new Pair<String, String>("Authorization",
                getAuthorization(key, path, token, requestMethod, date)));
        return pairs;
    }

    public static class Pair<F, S> {
        public final F first;
        public final S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    private static String getDate() {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the day and month names in English whatever the device locale is; the
        // day of month is not zero-padded.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(c.getTime());
    }

    private static String getRandom(int length) {
        // nextDouble lies in [0, 1), so the result runs from 0 to 10^length minus 1 with no
        // padding. For example, 0.00123456 times 10^8 gives 123456, which is only six digits.
        return "" + (int) (RANDOM.nextDouble() * Math.pow(10, length));
    }
}
