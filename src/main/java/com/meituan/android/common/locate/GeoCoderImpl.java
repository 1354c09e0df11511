package com.meituan.android.common.locate;

import android.location.Location;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the locate server for the address at a location ({"address": {province, city, district, detail}}, as in
 * GearsLocator's replies) and keeps each answer in LocationAddressCache, which nearby locations then share.
 */
public class GeoCoderImpl implements GeoCoder {

    private static final String GEO_URL = "https://api.locate.example/locate/v2/sdk/geo?";

    private final HttpClient httpClient;

    public GeoCoderImpl(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public AddressResult getAddress(Location location) throws IOException {
        AddressResult result = LocationAddressCache.getInstance().getAddress(location);
        if (result != null) {
            return result;
        }
        HttpGet get = new HttpGet(GEO_URL + "lat=" + location.getLatitude() + "&lng=" + location.getLongitude());
        String body = httpClient.execute(get, new BasicResponseHandler());
        try {
            JSONObject address = new JSONObject(body).optJSONObject("address");
            if (address == null) {
                return null;
            }
            result = new AddressResult();
            result.setProvince(address.optString("province"));
            result.setCity(address.optString("city"));
            result.setDistrict(address.optString("district"));
            result.setDetail(address.optString("detail"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        LocationAddressCache.getInstance().putAddress(location, result);
        return result;
    }
}
