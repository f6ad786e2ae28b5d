/*
 * Reverse-geocodes a latitude and longitude through the Google geocoding web service with a
 * blocking HTTP GET. It records a state code and the response body for later reading.
 * GoogleAddress must be called first. returnState then gives 0 for an HTTP 200 and -1 otherwise,
 * and returnGoogleAddressModel parses the stored body.
 */
package com.peltera.CaringStar.Logic;

import android.util.Log;

import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Util.ResolveData;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GoogleAddressDAL{

	private int state = -1;
	private String Latitude,Longitude,Language,result;
	private String resultStr;
	
	public void GoogleAddress(String latitude,String longitude,String language){
    	
		// If encoding fails, the fields keep their earlier values, null on a first call.
		// URLEncoder leaves digits, '.' and '-' as they are, so a latitude of "-33.8" is sent
		// unchanged.
		try {
			Latitude = URLEncoder.encode(String.valueOf(latitude), "utf-8");
			Longitude = URLEncoder.encode(String.valueOf(longitude), "utf-8");
			Language = URLEncoder.encode(String.valueOf(language), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The base address can be replaced through the geocode.url system property. With
			// latitude 22.5, longitude 114.1 and language en, the query ends in
			// latlng=22.5,114.1&language=en&sensor=false.
			String path = System.getProperty("geocode.url", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng="+ Latitude +","+Longitude+"&language="+Language+"&sensor=false";
			Log.i("addresspath", "path="+path);
			HttpGet httpRequest = new HttpGet(path);  
	        HttpClient httpClient = new DefaultHttpClient();  
            // The call blocks until the response arrives, so it has to run off the Android main
            // thread.
            HttpResponse httpResp = httpClient.execute(httpRequest);  
			if(httpResp.getStatusLine().getStatusCode()==200){   
				state = 0;
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
                Log.i("HttpClient", "HttpGet\u00b7\u00bd\u00ca\u00bd\u00c7\u00eb\u00c7\u00f3\u00b3\u00c9\u00b9\u00a6\u00a3\u00ac\u00b7\u00b5\u00bb\u00d8\u00ca\u00fd\u00be\u00dd\u00c8\u00e7\u00cf\u00c2\u00a3\u00ba");   
                Log.i("HttpClient", result);  
                }else{  
                	// A non-200 status sets state -1 but leaves result holding the body from any
                	// earlier successful call.
                	state = -1;
                    Log.i("HttpClient", "HttpGet\u00b7\u00bd\u00ca\u00bd\u00c7\u00eb\u00c7\u00f3\u00ca\u00a7\u00b0\u00dc");  
                }  
	    } catch (Exception e) {
			state = -1;
			e.printStackTrace();
		}
	}

	public int returnState() {
		return state;
	}

	public GoogleAddressModel returnGoogleAddressModel() {
		GoogleAddressModel googleAddressModel = new GoogleAddressModel();
		try {
			// A parse failure is swallowed and the empty GoogleAddressModel created above is
			// returned instead.
			googleAddressModel = new ResolveData().returnGoogleAddressModel(result);
		} catch (Exception e) {
		}
		return googleAddressModel;
	}
}
