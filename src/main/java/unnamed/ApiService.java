/*
 * Declares Retrofit GET endpoints that each return the raw ResponseBody, so callers parse the
 * response themselves. The @Url methods take an address per call, while the QueryMap methods
 * append their options to fixed paths resolved against the Retrofit base URL.
 */
package unnamed;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

	/**
	 * fetchUrl, fetchApi and searchApi send a fixed Referer header, while fetchPlainUrl and
	 * fetchTracks send none.
	 */
	@GET
	@Headers({"Referer: com.calnedex.dangdutremixhousemusikmp3"})
	Call<ResponseBody> fetchUrl(@Url String urlApi);

	@GET("api.php")
	@Headers({"Referer: com.calnedex.dangdutremixhousemusikmp3"})
	Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> options);

	@GET
	Call<ResponseBody> fetchPlainUrl(@Url String urlApi);

	@GET("api_search.php")
	@Headers({"Referer: com.calnedex.dangdutremixhousemusikmp3"})
	Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> options);

	@GET("tracks")
	Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> options);
}
