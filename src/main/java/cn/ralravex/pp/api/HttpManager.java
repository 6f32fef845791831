/*
 * Sends ApiParam requests over HttpURLConnection and maps their JSON replies through Gson.
 * processApi adds the stored account when the request has no username, posts the form, turns
 * non-200 replies into exceptions, and caches each good reply through CacheDao.
 * processApiWithCache can fall back to that cache, and getCached reads it directly.
 * processApiInRange adds a time range before sending.
 */
package cn.ralravex.pp.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.core.CommonLib;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.io.StreamUtils;
import cn.briletia.common.json.JSONBean;
import cn.ralravex.pp.R;
import cn.ralravex.pp.dao.CacheDao;
import cn.ralravex.pp.exception.APIException;
import cn.ralravex.pp.model.OldApiRespMsg;
import cn.ralravex.pp.model.SigninResp;

/**
 * Sends a request as a form-encoded POST to the base URL + its name and maps the JSON reply onto
 * its bean. A reply other than HTTP 200 is the server's error {result, errormsg}. Every reply is
 * kept in the cache under the request's name and parameters, the account left out.
 */
public class HttpManager {
	/**
	 * These keys mark a request as already carrying an account and are left out of cache keys.
	 */
	static final String KEY_USERNAME = "username";
	static final String KEY_PWD = "pwd";

	private static final Gson gson = new Gson();

	private HttpManager() {
	}

	public static JSONBean processApi(ApiParam param) throws CustomException {
		Context context = CommonLib.getContext();
		// Copied so that the stored account added below goes into this map only.
		Map<String, String> params = new LinkedHashMap<String, String>(param.getParams());
		// A request without an account of its own is sent with the stored signin's.
		SigninResp signin = params.containsKey(KEY_USERNAME) ? null : SigninResp.readFromPref(context);
		// A stored signin without a username adds nothing, and the request then goes out without
		// an account.
		if (signin != null && signin.username != null) {
			params.put(KEY_USERNAME, signin.username);
			params.put(KEY_PWD, signin.pwd);
		}
		String body;
		int status;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as empty; for example since=null becomes "since=".
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			URL url = new URL(context.getString(R.string.api_base_url) + param.getName());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Waits 10 s to connect and 20 s for each read before the IOException path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// A non-200 reply is read from the error stream, which may be null and leaves body
			// null.
			InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? null : StreamUtils.readString(in);
			conn.disconnect();
		} catch (IOException e) {
			// Every network or encoding failure is rethrown as a CustomException naming the
			// request.
			throw new CustomException("request " + param.getName() + " failed", e);
		}
		try {
			if (status != HttpURLConnection.HTTP_OK) {
				OldApiRespMsg error = gson.fromJson(body, OldApiRespMsg.class);
				// Gson returns null for a null body, so a missing body or one without errormsg
				// becomes a plain HTTP error, for example "request signin: HTTP 500".
				if (error == null || error.errormsg == null) {
					throw new CustomException("request " + param.getName() + ": HTTP " + status);
				}
				throw new APIException(error);
			}
			JSONBean bean = gson.fromJson(body, param.getBeanClass());
			if (bean == null) {
				throw new CustomException("request " + param.getName() + ": empty reply");
			}
			// Reached only after a non-null bean, so the cache never holds a reply that failed to
			// parse.
			new CacheDao(context).save(cacheKey(param), body);
			return bean;
		} catch (JsonParseException e) {
			throw new CustomException("request " + param.getName() + ": bad reply", e);
		}
	}

	/**
	 * The request runs and its reply is cached; when it fails and cacheFirst is set, the cached
	 * reply stands in for it.
	 */
	public static JSONBean processApiWithCache(ApiParam param, boolean cacheFirst, boolean cacheOnly)
			throws CustomException {
		try {
			return processApi(param);
		} catch (CustomException e) {
			// The cache is used only after a failure and only when cacheFirst is set. With nothing
			// cached, the original exception is rethrown.
			JSONBean cached = cacheFirst ? getCached(param) : null;
			if (cached == null) {
				throw e;
			}
			return cached;
		}
	}

	public static JSONBean processApiInRange(ApiParam param, long start, long end) throws CustomException {
		// Adds both times as decimal strings, so they become part of the request's cache key as
		// well.
		param.getParams().put("start_time", String.valueOf(start));
		param.getParams().put("end_time", String.valueOf(end));
		return processApi(param);
	}

	/** The last reply cached for this request, or null. */
	public static JSONBean getCached(ApiParam param) {
		String json = new CacheDao(CommonLib.getContext()).load(cacheKey(param));
		try {
			// A missing or unparsable entry gives null, never an exception.
			return json == null ? null : gson.fromJson(json, param.getBeanClass());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * The key is the name followed by &name=value for each non-account parameter in the map's
	 * order, for example "postList&id=5&more=0&hot=0&image=1". Replies for different accounts
	 * share one entry.
	 */
	private static String cacheKey(ApiParam param) {
		StringBuilder key = new StringBuilder(param.getName());
		for (Map.Entry<String, String> e : param.getParams().entrySet()) {
			if (!KEY_USERNAME.equals(e.getKey()) && !KEY_PWD.equals(e.getKey())) {
				key.append('&').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return key.toString();
	}
}
